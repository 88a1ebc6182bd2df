/*
 * Reply of the view-report call: a Status flag and the PaymentDetails list of ViewPaymentDetail
 * rows.
 */
package com.alrozo.e_challan.APIModel.ViewReportResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ViewReportResponseModel {

    /**
     * Null rather than empty when PaymentDetails is absent from the reply.
     */
    @SerializedName("PaymentDetails")
    @Expose
    public List<ViewPaymentDetail> viewPaymentDetails = null;

    @SerializedName("Status")
    @Expose
    public Boolean status;

    public ViewReportResponseModel(){

    }

    public ViewReportResponseModel(Boolean status,List<ViewPaymentDetail> viewPaymentDetails ){
        this.status = status;
        this.viewPaymentDetails = viewPaymentDetails;
    }
}

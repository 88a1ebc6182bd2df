/*
 * Gson model of the reply to the unpaid search, holding a boolean flag, a text field and a list of
 * PaidResponseData records.
 */
package com.alrozo.e_challan.APIModel.GetPayChallan;

import com.alrozo.e_challan.APIModel.UnpaidResponse.PaidResponseData;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetSearchUnpaidResponse {

    /**
     * Primitive boolean, so a reply missing "Status" leaves it false rather than null.
     */
    @SerializedName("Status")
    @Expose
    public boolean status;
    @SerializedName("Success")
    @Expose
    public String success;
    /**
     * Stays null, not empty, when the reply has no "data" key, so check it before iterating.
     */
    @SerializedName("data")
    @Expose
    public List<PaidResponseData> data = null;

    public GetSearchUnpaidResponse() {
    }

    public GetSearchUnpaidResponse(boolean status, String success, List<PaidResponseData> data) {
        this.status = status;
        this.success = success;
        this.data = data;
    }



}

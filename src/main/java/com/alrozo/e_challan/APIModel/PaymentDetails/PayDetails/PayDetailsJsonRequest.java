/*
 * Wraps a list of PayDetailsRequest records under the JSON key "json", so Gson sends them as an
 * array; the list is null until set.
 */
package com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PayDetailsJsonRequest {

    @SerializedName("json")
    @Expose
    public List<PayDetailsRequest> payDetailsRequests = null;

    public PayDetailsJsonRequest() {
    }

    public PayDetailsJsonRequest(List<PayDetailsRequest> payDetailsRequests) {
        this.payDetailsRequests = payDetailsRequests;
    }

}

/*
 * Sends the "json" key as one string value, instead of the object array that PayDetailsJsonRequest
 * writes under the same key.
 */
package com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayRequestStringText {

    @SerializedName("json")
    @Expose
    public String json;

    public PayRequestStringText() {
    }

    public PayRequestStringText(String json) {
        this.json = json;
    }

}

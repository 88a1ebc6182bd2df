/*
 * Gson model of the payment detail reply, with a nullable Boolean "Status", a "Message" string and
 * an Integer "id".
 */
package com.alrozo.e_challan.APIModel.PaymentDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentDetailsResponse {

    @SerializedName("Status")
    @Expose
    public Boolean status;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * Integer, so a missing id stays null, and unboxing it to int would throw.
     */
    @SerializedName("id")
    @Expose
    public Integer id;

    public PaymentDetailsResponse() {
    }

    public PaymentDetailsResponse(Boolean status, String message, Integer id) {
        this.status = status;
        this.message = message;
        this.id = id;
    }



}

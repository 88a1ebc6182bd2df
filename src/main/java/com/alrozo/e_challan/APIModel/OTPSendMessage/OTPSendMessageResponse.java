/*
 * Gson model of the message-send reply, with a "Message" string and a "Status" Boolean that is
 * null, not false, when that key is missing.
 */
package com.alrozo.e_challan.APIModel.OTPSendMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPSendMessageResponse {

    @SerializedName("Status")
    @Expose
    public Boolean status;
    @SerializedName("Message")
    @Expose
    public String message;

    public OTPSendMessageResponse() {
    }

    public OTPSendMessageResponse(Boolean status, String message) {
        this.status = status;
        this.message = message;
    }



}

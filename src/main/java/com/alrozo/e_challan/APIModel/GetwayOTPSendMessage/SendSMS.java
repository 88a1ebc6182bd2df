/*
 * Nested part of GetwayOTPSendMessageResponse that maps the "TransID" and "error" keys to strings;
 * both stay null when the reply omits them.
 */
package com.alrozo.e_challan.APIModel.GetwayOTPSendMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendSMS {
    @SerializedName("TransID")
    @Expose
    public String transID;
    @SerializedName("error")
    @Expose
    public String error;

    public SendSMS() {
    }

    public SendSMS(String transID, String error) {
        this.transID = transID;
        this.error = error;
    }

}

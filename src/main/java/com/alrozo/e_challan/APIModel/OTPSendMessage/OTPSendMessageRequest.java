/*
 * Gson request body for sending a text message, pairing one "mobile" value with one "message"
 * value, both strings.
 */
package com.alrozo.e_challan.APIModel.OTPSendMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OTPSendMessageRequest {



    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("message")
    @Expose
    public String message;

    public OTPSendMessageRequest() {
    }

    public OTPSendMessageRequest(String mobile, String message) {
        this.mobile = mobile;
        this.message = message;
    }


}

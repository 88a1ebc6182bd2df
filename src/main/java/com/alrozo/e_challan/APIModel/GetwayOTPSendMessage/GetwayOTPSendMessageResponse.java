/*
 * Gson wrapper for an SMS reply whose single "SendSMS" object is parsed into a SendSMS; the field
 * stays null when that key is absent.
 */
package com.alrozo.e_challan.APIModel.GetwayOTPSendMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetwayOTPSendMessageResponse {

    @SerializedName("SendSMS")
    @Expose
    public SendSMS sendSMS;

    public GetwayOTPSendMessageResponse() {
    }

    public GetwayOTPSendMessageResponse(SendSMS sendSMS) {
        this.sendSMS = sendSMS;
    }

}

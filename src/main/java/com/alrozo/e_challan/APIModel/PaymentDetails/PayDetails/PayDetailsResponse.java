/*
 * Gson model of the reply to a payment detail submission, mapping "Success" to a nullable Boolean
 * along with the "Message" and "NoticeId" strings.
 */
package com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayDetailsResponse {

    @SerializedName("Success")
    @Expose
    public Boolean success;
    @SerializedName("Message")
    @Expose
    public String message;
    /**
     * NoticeId is parsed as text, not as a number.
     */
    @SerializedName("NoticeId")
    @Expose
    public String noticeId;

    public PayDetailsResponse() {
    }

    public PayDetailsResponse(Boolean success, String message, String noticeId) {
        this.success = success;
        this.message = message;
        this.noticeId = noticeId;
    }



}

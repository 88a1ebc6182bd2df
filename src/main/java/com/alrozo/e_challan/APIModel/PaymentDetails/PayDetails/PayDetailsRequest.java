/*
 * Gson model of one payment detail record, sent inside the list of PayDetailsJsonRequest. It holds
 * thirteen string fields, including the challan id and the amount, which Gson writes under the
 * snake_case or camelCase keys exactly as annotated.
 */
package com.alrozo.e_challan.APIModel.PaymentDetails.PayDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PayDetailsRequest {

    /**
     * Unlike in PaymentDetailsRequest, the challan id here is a string, so it is written as a
     * quoted JSON value.
     */
    @SerializedName("challan_id")
    @Expose
    public String challanId;
    @SerializedName("challan_date")
    @Expose
    public String challanDate;
    @SerializedName("notice_number")
    @Expose
    public String noticeNumber;
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("amount")
    @Expose
    public String amount;
    @SerializedName("violation_type")
    @Expose
    public String violationType;
    @SerializedName("place")
    @Expose
    public String place;
    @SerializedName("mobile_no")
    @Expose
    public String mobileNo;
    @SerializedName("vehicle_number")
    @Expose
    public String vehicleNumber;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("ownerName")
    @Expose
    public String ownerName;
    /**
     * Present only in this model and not in PaymentDetailsRequest; its key keeps the spelling
     * shown.
     */
    @SerializedName("recivedDateAmount")
    @Expose
    public String recivedDateAmount;

    public PayDetailsRequest() {
    }

    /**
     * Thirteen positional string arguments in field order; swapping two of them still compiles, so
     * match the declaration order when calling.
     */
    public PayDetailsRequest(String challanId, String challanDate, String noticeNumber, String username, String status, String amount, String violationType, String place, String mobileNo, String vehicleNumber, String address, String ownerName, String recivedDateAmount) {
        super();
        this.challanId = challanId;
        this.challanDate = challanDate;
        this.noticeNumber = noticeNumber;
        this.username = username;
        this.status = status;
        this.amount = amount;
        this.violationType = violationType;
        this.place = place;
        this.mobileNo = mobileNo;
        this.vehicleNumber = vehicleNumber;
        this.address = address;
        this.ownerName = ownerName;
        this.recivedDateAmount = recivedDateAmount;
    }



}

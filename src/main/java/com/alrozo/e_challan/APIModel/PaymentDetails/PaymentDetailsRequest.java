/*
 * Gson model of a payment detail record with twelve fields; its keys match PayDetailsRequest
 * except that it lacks "recivedDateAmount" and holds the challan id as an Integer.
 */
package com.alrozo.e_challan.APIModel.PaymentDetails;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaymentDetailsRequest {

    /**
     * Integer, so Gson writes the id as an unquoted JSON number and leaves it out when it is null.
     */
    @SerializedName("challan_id")
    @Expose
    public Integer challanId;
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

    public PaymentDetailsRequest() {
    }

    /**
     * Twelve positional arguments in field order; only the first is not a string, so the compiler
     * does not catch misordered string arguments.
     */
    public PaymentDetailsRequest(Integer challanId, String challanDate, String noticeNumber, String username, String status, String amount, String violationType, String place, String mobileNo, String vehicleNumber, String address, String ownerName) {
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
    }



}

/*
 * One challan record in a search reply, with each field read by Gson from the JSON key of the same
 * name. Every value is a String, amount included, so any arithmetic needs parsing first. The
 * status and payment_status values are kept as separate fields. Gson can create instances through
 * the empty constructor.
 */
package com.alrozo.e_challan.APIModel.UnpaidResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PaidResponseData {

    @SerializedName("challanId")
    @Expose
    public String challanId;

    @SerializedName("challanDate")
    @Expose
    public String challanDate;

    @SerializedName("vehicleNo")
    @Expose
    public String vehicleNo;

    @SerializedName("noticeNo")
    @Expose
    public String noticeNo;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("violationType")
    @Expose
    public String violationType;

    @SerializedName("placeOfViolation")
    @Expose
    public String placeOfViolation;

    @SerializedName("address")
    @Expose
    public String address;

    @SerializedName("ownerName")
    @Expose
    public String ownerName;

    @SerializedName("payment_status")
    @Expose
    public String payment_status;

    public PaidResponseData(){

    }

    /**
     * The arguments are positional and all Strings, so two swapped values still compile. Pass them
     * in field order, from challanId through payment_status.
     */
    public PaidResponseData(String challanId,String challanDate,String vehicleNo,String noticeNo,String username,String status,
                            String amount,String violationType,String placeOfViolation,String address,String ownerName,String payment_status){

        this.challanId = challanId;
        this.challanDate = challanDate;
        this.vehicleNo = vehicleNo;
        this.noticeNo = noticeNo;
        this.username = username;
        this.status = status;
        this.amount = amount;
        this.violationType = violationType;
        this.placeOfViolation = placeOfViolation;
        this.address = address;
        this.ownerName = ownerName;
        this.payment_status = payment_status;

    }
}

/*
 * Carries one challan record as Gson maps it, with date, notice number, amount, payment status,
 * violation and place all kept as strings; each JSON key matches its field name.
 */
package com.alrozo.e_challan.ActivityPkg.Challan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChallanModel {
    @Expose
    @SerializedName("date")
    public String date;

    @Expose
    @SerializedName("noticeNumber")
    public String noticeNumber;

    @Expose
    @SerializedName("amount")
    public String amount;

    @Expose
    @SerializedName("paymentStatus")
    public String paymentStatus;

    @Expose
    @SerializedName("violation")
    public String violation;

    @Expose
    @SerializedName("place")
    public String place;

    /**
     * Gson uses a no-argument constructor to create instances when one exists; the six-argument
     * one builds a record directly.
     */
    public ChallanModel() { }

    public ChallanModel(String date, String noticeNumber, String amount, String paymentStatus,
                        String violation, String place) {
        this.date = date;
        this.noticeNumber = noticeNumber;
        this.amount = amount;
        this.paymentStatus = paymentStatus;
        this.violation = violation;
        this.place = place;
    }
}

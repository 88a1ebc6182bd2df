/*
 * One payment row of the view-report reply. Gson maps the snake_case keys vehicle_number,
 * notice_number and owner_name, plus username and amount, onto these fields.
 */
package com.alrozo.e_challan.APIModel.ViewReportResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewPaymentDetail {

    @SerializedName("vehicle_number")
    @Expose
    public String vehicleNumber;

    @SerializedName("notice_number")
    @Expose
    public String noticeNumber;

    @SerializedName("username")
    @Expose
    public String username;

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("owner_name")
    @Expose
    public String owner_name;

    public ViewPaymentDetail(){

    }

    /**
     * The String arguments follow field order. Amount stays text, so totals need parsing.
     */
    public ViewPaymentDetail(String vehicleNumber, String noticeNumber, String username, String amount, String owner_name){
        this.vehicleNumber = vehicleNumber;
        this.noticeNumber = noticeNumber;
        this.username = username;
        this.amount = amount;
        this.owner_name = owner_name;
    }
}

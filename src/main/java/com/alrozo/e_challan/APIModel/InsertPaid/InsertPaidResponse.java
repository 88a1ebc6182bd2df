/*
 * Gson model of the reply to the paid-notice insert; every field is text except "Data", which is
 * parsed as an Integer.
 */
package com.alrozo.e_challan.APIModel.InsertPaid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsertPaidResponse {



@SerializedName("IsSuccess")
@Expose
public String isSuccess;
@SerializedName("Message")
@Expose
public String message;
/**
 * Integer rather than int, so a missing or null "Data" yields null, and unboxing it would throw.
 */
@SerializedName("Data")
@Expose
public Integer data;
@SerializedName("TotalRecord")
@Expose
public String totalRecord;
@SerializedName("NoOfPages")
@Expose
public String noOfPages;


public InsertPaidResponse() {
        }


/**
 * Takes noOfPages before totalRecord, the reverse of the field order.
 */
public InsertPaidResponse(String isSuccess, String message, Integer data, String noOfPages, String totalRecord) {
        super();
        this.isSuccess = isSuccess;
        this.message = message;
        this.data = data;
        this.noOfPages = noOfPages;
        this.totalRecord = totalRecord;
        }


}

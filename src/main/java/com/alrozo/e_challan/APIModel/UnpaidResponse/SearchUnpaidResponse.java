/*
 * Envelope of the unpaid-challan search reply. It holds the success flag and message as strings,
 * plus the list of PaidResponseData records.
 */
package com.alrozo.e_challan.APIModel.UnpaidResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchUnpaidResponse {

    @SerializedName("IsSuccess")
    @Expose
    public String isSuccess;

    @SerializedName("Message")
    @Expose
    public String message;

    /**
     * This list stays null, not empty, when the reply has no Data key, so check it before
     * iterating.
     */
    @SerializedName("Data")
    @Expose
    public List<PaidResponseData> data = null;

    /**
     * Typed Object so any JSON type is accepted here and in totalRecord. Gson yields a Double for
     * a number and a String for a string.
     */
    @SerializedName("NoOfPages")
    @Expose
    public Object noOfPages;

    @SerializedName("TotalRecord")
    @Expose
    public Object totalRecord;


    public SearchUnpaidResponse(){

    }

    public SearchUnpaidResponse(String isSuccess,String message,List<PaidResponseData> data,String noOfPages,String totalRecord){

        this.isSuccess = isSuccess;
        this.message = message;
        this.data = data;
        this.noOfPages = noOfPages;
        this.totalRecord = totalRecord;

    }
}

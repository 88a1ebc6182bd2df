/*
 * Date-range request for the view-report call, sent as start_date and end_date. The strings go out
 * as given, with no format check here.
 */
package com.alrozo.e_challan.APIModel.ViewReportResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewReportRequestModel {

    @SerializedName("start_date")
    @Expose
    public String start_date;

    @SerializedName("end_date")
    @Expose
    public String end_date;

    public ViewReportRequestModel(){

    }

    public ViewReportRequestModel(String start_date, String end_date){
        this.start_date = start_date;
        this.end_date = end_date;
    }

}

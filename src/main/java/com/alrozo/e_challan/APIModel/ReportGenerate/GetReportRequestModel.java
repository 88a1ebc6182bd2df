/*
 * Request body for the report-generation call. Gson writes start_date and end_date under those
 * same JSON keys, and the empty constructor lets Gson build instances.
 */
package com.alrozo.e_challan.APIModel.ReportGenerate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetReportRequestModel {

    @SerializedName("start_date")
    @Expose
    public String start_date;

    @SerializedName("end_date")
    @Expose
    public String end_date;

    public GetReportRequestModel(){

    }

    public GetReportRequestModel(String start_date, String end_date){
        this.start_date = start_date;
        this.end_date = end_date;
    }
}

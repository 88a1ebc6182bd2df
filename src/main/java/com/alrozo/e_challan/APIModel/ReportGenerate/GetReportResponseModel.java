/*
 * Reply of the report-generation call. Gson fills Status and Url from same-named keys and leaves
 * either null when absent.
 */
package com.alrozo.e_challan.APIModel.ReportGenerate;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetReportResponseModel {

    @SerializedName("Status")
    @Expose
    public Boolean Status;

    @SerializedName("Url")
    @Expose
    public String Url;

}

/*
 * Gson request body carrying a single vehicle number under the JSON key "vehicleNo"; the
 * no-argument constructor lets Gson build it reflectively.
 */
package com.alrozo.e_challan.APIModel.GetPayChallan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetSearchUnpaidRequest {


    @SerializedName("vehicleNo")
    @Expose
    public String vehicleNo;

    public GetSearchUnpaidRequest() {
    }

    public GetSearchUnpaidRequest(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }



}

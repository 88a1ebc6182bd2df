/*
 * Request body for the unpaid-challan search. It carries only the vehicle number, under the JSON
 * key vehicleNo.
 */
package com.alrozo.e_challan.APIModel.UnpaidRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchUnpaidRequest {

    @SerializedName("vehicleNo")
    @Expose
    public String vehicleNo;

    public SearchUnpaidRequest(){

    }

    public SearchUnpaidRequest(String vehicleNo){
        this.vehicleNo = vehicleNo;
    }
}

/*
 * Wraps a challan for sending as JSON, pairing a raw json string with the structured challan
 * record under the keys json and dcmRequest.
 */
package com.alrozo.e_challan.APIModel.AddNewChallanRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddNewChallanRequest {

    public AddNewChallanRequest(String json, AddNewChallanDCMRequest dcmRequest) {
        this.json = json;
        this.dcmRequest = dcmRequest;
    }

    public AddNewChallanRequest() {
    }

    @SerializedName("json")
    @Expose
    public String json;
    @SerializedName("dcmRequest")
    @Expose
    public AddNewChallanDCMRequest dcmRequest;
}

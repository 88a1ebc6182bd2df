/*
 * Receives the server's reply to adding a challan. Gson maps the capitalized keys Status, Message,
 * TotalAmount and Amount, plus the lowercase id, onto these fields. Boxed types mean a key missing
 * from the reply leaves its field null rather than false or 0.
 */
package com.alrozo.e_challan.APIModel.AddNewChallanRequest;

import com.alrozo.e_challan.GenericModels.MultipleSelectItemGenericSpinnerModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AddNewChallanResponse {

    @SerializedName("Status")
    @Expose
    public Boolean status;
    @SerializedName("Message")
    @Expose
    public String message;
    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("TotalAmount")
    @Expose
    public String totalAmount;
    /**
     * Amount maps to a list of spinner items, not a single number.
     */
    @SerializedName("Amount")
    @Expose
    public List<MultipleSelectItemGenericSpinnerModel> amount = null;

    public AddNewChallanResponse(Boolean status, String message, Integer id, String totalAmount, List<MultipleSelectItemGenericSpinnerModel> amount) {
        this.status = status;
        this.message = message;
        this.id = id;
        this.totalAmount = totalAmount;
        this.amount = amount;
    }

    public AddNewChallanResponse() {
    }
}

/*
 * One offence type from the reply: title, amount and section as strings, plus a numeric id.
 */
package com.alrozo.e_challan.APIModel.getchallan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Offence {

    @SerializedName("title")
    @Expose
    public String title;

    @SerializedName("amount")
    @Expose
    public String amount;

    @SerializedName("section")
    @Expose
    public String section;

    /**
     * A primitive int, so an id missing from the JSON stays 0 rather than null.
     */
    @SerializedName("id")
    @Expose
    public int id;

    public Offence(){

    }

    public Offence(String title,String amount,String section,int id){
        this.title = title;
        this.amount = amount;
        this.section = section;
        this.id = id;
    }
}

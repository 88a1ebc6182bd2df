/*
 * Reply listing offence types. Gson reads the Offence array into Offence objects along with the
 * Status flag, and leaves the list null if the key is missing.
 */
package com.alrozo.e_challan.APIModel.getchallan;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetOffenceTypeResponse {

    @SerializedName("Offence")
    @Expose
    public List<Offence> Offence = null;

    @SerializedName("Status")
    @Expose
    public Boolean status;


    public GetOffenceTypeResponse(){

    }

    public GetOffenceTypeResponse(Boolean status,List<Offence> Offence ){
        this.status = status;
        this.Offence = Offence;
    }
}

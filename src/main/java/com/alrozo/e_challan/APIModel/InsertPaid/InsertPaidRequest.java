/*
 * Gson request body for recording a paid notice, with all five values, including the amount, sent
 * as strings under the exact key spellings shown.
 */
package com.alrozo.e_challan.APIModel.InsertPaid;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InsertPaidRequest {



@SerializedName("Noticno")
@Expose
public String noticno;
@SerializedName("vehicleno")
@Expose
public String vehicleno;
@SerializedName("receivedamount")
@Expose
public String receivedamount;

@SerializedName("UserName")
@Expose
public String userName;


@SerializedName("RecivedDate")
@Expose
public String recivedDate;

public InsertPaidRequest() {
}

/**
 * Parameter order differs from field order: the date comes fourth and the user name last, so
 * positional callers must follow this signature and not the declarations.
 */
public InsertPaidRequest(String noticno, String vehicleno, String receivedamount, String recivedDate, String userName) {
        super();
        this.noticno = noticno;
        this.vehicleno = vehicleno;
        this.receivedamount = receivedamount;
        this.recivedDate = recivedDate;
        this.userName = userName;
}

}

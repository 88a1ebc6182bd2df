/*
 * Gson request body for an SMS send call, with five string fields written under the keys "uid",
 * "pwd", "mobiles", "message" and "err".
 */
package com.alrozo.e_challan.APIModel.GetwayOTPSendMessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetwayOTPSendMessageRequest {





@SerializedName("uid")
@Expose
public String uid;
@SerializedName("pwd")
@Expose
public String pwd;
@SerializedName("mobiles")
@Expose
public String mobiles;
@SerializedName("message")
@Expose
public String message;
@SerializedName("err")
@Expose
public String err;

public GetwayOTPSendMessageRequest() {
}

/**
 * Arguments are taken in field order; any left null are left out of the JSON under Gson's default
 * settings.
 */
public GetwayOTPSendMessageRequest(String uid, String pwd, String mobiles, String message, String err) {
super();
this.uid = uid;
this.pwd = pwd;
this.mobiles = mobiles;
this.message = message;
this.err = err;
}



}

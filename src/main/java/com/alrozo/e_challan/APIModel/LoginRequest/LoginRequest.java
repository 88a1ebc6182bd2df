/*
 * Holds the user name and password that Gson writes as the JSON body of the login call, under the
 * keys username and password.
 */
package com.alrozo.e_challan.APIModel.LoginRequest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the login request.
 */
public class LoginRequest {
    @SerializedName("username")
    @Expose
    public String username;
    @SerializedName("password")
    @Expose
    public String password;

    public LoginRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }
}

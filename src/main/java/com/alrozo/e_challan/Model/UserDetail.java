/*
 * Maps a user's profile to and from JSON with Gson. Each SerializedName gives the JSON key, and
 * Expose marks the field for a Gson instance built to handle only exposed fields.
 */
package com.alrozo.e_challan.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserDetail {


    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("email")
    @Expose
    public String email;
    @SerializedName("country_code")
    @Expose
    public String countryCode;
    /**
     * Declared as Object, so Gson stores whatever JSON value arrives here, such as a string,
     * number, map or list, without forcing one type.
     */
    @SerializedName("language_code")
    @Expose
    public Object languageCode;
    @SerializedName("phone")
    @Expose
    public String phone;
    @SerializedName("ip_addr")
    @Expose
    public String ipAddr;
    @SerializedName("created_at")
    @Expose
    public String createdAt;

    public UserDetail() {
    }

    public UserDetail(String name, String email, String countryCode, Object languageCode, String phone, String ipAddr, String createdAt) {
        super();
        this.name = name;
        this.email = email;
        this.countryCode = countryCode;
        this.languageCode = languageCode;
        this.phone = phone;
        this.ipAddr = ipAddr;
        this.createdAt = createdAt;
    }
}

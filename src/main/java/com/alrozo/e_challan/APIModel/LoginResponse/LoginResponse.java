/*
 * Serves both as the Gson model of a login reply and as an ORMLite entity stored in the table
 * "loginDB", so an object read from the network can be persisted as it is. Each field uses the
 * same name for its JSON key and its column.
 */
package com.alrozo.e_challan.APIModel.LoginResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "loginDB")
public class LoginResponse {

    /**
     * With generatedId, ORMLite has the database assign this key when a row is created.
     */
    @SerializedName("id")
    @Expose
    @DatabaseField(columnName = "id", generatedId = true)
    public int id;

    @SerializedName("username")
    @Expose
    @DatabaseField(columnName = "username")
    public String username;


    @SerializedName("password")
    @Expose
    @DatabaseField(columnName = "password")
    public String password;

    /**
     * The capitalized field name matches both the JSON key and the column; as a Boolean it is null
     * when the reply omits it.
     */
    @SerializedName("Status")
    @Expose
    @DatabaseField(columnName = "Status")
    public Boolean Status;

    @SerializedName("token")
    @Expose
    @DatabaseField(columnName = "token")
    public String token;

    @SerializedName("mobile_no")
    @Expose
    @DatabaseField(columnName = "mobile_no")
    public String mobile_no;

    public LoginResponse() {
    }

    public LoginResponse(int id, String username, String password, Boolean status, String token, String mobile_no) {
        this.id = id;
        this.username = username;
        this.password = password;
        // Assigns the capitalized field from the lower-case parameter; the difference in case is
        // what keeps the two names apart.
        Status = status;
        this.token = token;
        this.mobile_no = mobile_no;
    }


}

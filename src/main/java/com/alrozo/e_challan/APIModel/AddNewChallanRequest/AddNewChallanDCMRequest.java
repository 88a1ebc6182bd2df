/*
 * Holds one challan's details for two uses at once: Gson annotations map each field to a JSON key
 * of the same name, and ORMLite annotations store the same fields as columns of the local printDB
 * table. Each persisted field uses its Java name as both JSON key and column name, so renaming one
 * annotation alone makes the JSON and database views disagree. The offence list travels only in
 * JSON because it has no database annotation, so a row read back from the table leaves it null.
 */
package com.alrozo.e_challan.APIModel.AddNewChallanRequest;

import com.alrozo.e_challan.GenericModels.MultipleSelectItemGenericSpinnerModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;

@DatabaseTable(tableName = "printDB")
public class AddNewChallanDCMRequest {

    /**
     * Marked generatedId, so ORMLite assigns this key when a row is created rather than relying on
     * the value a caller passes in.
     */
    @SerializedName("id")
    @Expose
    @DatabaseField(columnName = "id",generatedId = true)

    public int id;
    @SerializedName("challanId")
    @Expose
    @DatabaseField(columnName = "challanId")

    public String challanId;
    @SerializedName("challanDate")
    @Expose
    @DatabaseField(columnName = "challanDate")

    public String challanDate;
    @SerializedName("receivedDate")
    @Expose
    @DatabaseField(columnName = "receivedDate")

    public String receivedDate;
    @SerializedName("noticeNumber")
    @Expose
    @DatabaseField(columnName = "noticeNumber")

    public String noticeNumber;
    @SerializedName("username")
    @Expose
    @DatabaseField(columnName = "username")

    public String username;
    @SerializedName("status")
    @Expose
    @DatabaseField(columnName = "status")

    public String status;
    /**
     * Amounts are kept as text in both JSON and the table, so any arithmetic must parse them and
     * handle empty or non-numeric strings.
     */
    @SerializedName("amount")
    @Expose
    @DatabaseField(columnName = "amount")

    public String amount;
    @SerializedName("violationArea")
    @Expose
    @DatabaseField(columnName = "violationArea")

    public String violationArea;
    @SerializedName("place")
    @Expose
    @DatabaseField(columnName = "place")

    public String place;
    @SerializedName("mobileNo")
    @Expose
    @DatabaseField(columnName = "mobileNo")

    public String mobileNo;
    @SerializedName("vehicleNumber")
    @Expose
    @DatabaseField(columnName = "vehicleNumber")

    public String vehicleNumber;
    @SerializedName("address")
    @Expose
    @DatabaseField(columnName = "address")

    public String address;
    @SerializedName("ownerName")
    @Expose
    @DatabaseField(columnName = "ownerName")

    public String ownerName;
    @SerializedName("userNumber")
    @Expose
    @DatabaseField(columnName = "userNumber")

    public String userNumber;
    @SerializedName("licenseNumber")
    @Expose
    @DatabaseField(columnName = "licenseNumber")

    public String licenseNumber;
    @SerializedName("selectOffence")
    @Expose
    @DatabaseField(columnName = "selectOffence")

    public String selectOffence;
    @SerializedName("totalAmount")
    @Expose
    @DatabaseField(columnName = "totalAmount")

    public String totalAmount;
    /**
     * This is a primitive int, so JSON that lacks userid leaves it at 0 rather than null;
     * database_store_id behaves the same way.
     */
    @SerializedName("userid")
    @Expose
    @DatabaseField(columnName = "userid")

    public int userid;
    @SerializedName("receivedDateTime")
    @Expose
    @DatabaseField(columnName = "receivedDateTime")

    public String receivedDateTime;
    @SerializedName("database_store_id")
    @Expose
    @DatabaseField(columnName = "database_store_id")

    public int database_store_id;
    /**
     * Has no DatabaseField, so ORMLite neither creates a column for it nor restores it; it starts
     * null and is filled only by Gson or the single-argument constructor.
     */
    @SerializedName("listOffenceType")
    @Expose
    public ArrayList<MultipleSelectItemGenericSpinnerModel> listOffenceType = null;

    /**
     * Sets every persisted field in declaration order. The argument order must match exactly,
     * because most parameters are Strings and a swapped pair still compiles.
     */
    public AddNewChallanDCMRequest(int id, String challanId, String challanDate, String receivedDate,
                                   String noticeNumber, String username, String status, String amount, String violationArea,
                                   String place, String mobileNo, String vehicleNumber, String address, String ownerName,
                                   String userNumber, String licenseNumber, String selectOffence, String totalAmount,
                                   int userid, String receivedDateTime, int database_store_id) {
        this.id = id;
        this.challanId = challanId;
        this.challanDate = challanDate;
        this.receivedDate = receivedDate;
        this.noticeNumber = noticeNumber;
        this.username = username;
        this.status = status;
        this.amount = amount;
        this.violationArea = violationArea;
        this.place = place;
        this.mobileNo = mobileNo;
        this.vehicleNumber = vehicleNumber;
        this.address = address;
        this.ownerName = ownerName;
        this.userNumber = userNumber;
        this.licenseNumber = licenseNumber;
        this.selectOffence = selectOffence;
        this.totalAmount = totalAmount;
        this.userid = userid;
        this.receivedDateTime = receivedDateTime;
        this.database_store_id = database_store_id;
    }

    /**
     * ORMLite needs a no-argument constructor to build the objects it reads back from the table by
     * reflection.
     */
    public AddNewChallanDCMRequest() {
    }

    /**
     * Builds a request that carries only the offence list; every other field stays null or 0.
     */
    public AddNewChallanDCMRequest(ArrayList<MultipleSelectItemGenericSpinnerModel> listOffenceType) {
        this.listOffenceType = listOffenceType;
    }
}

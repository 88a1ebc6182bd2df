/*
 * Holds the names of the local database, its tables and their columns as string constants. Each
 * table is a nested class under TABLE with a TableName and one constant per column, and each
 * column constant's value equals its identifier. Changing a value therefore renames the stored
 * column while code that uses the constant still compiles. The database name itself is built from
 * FixLabels when the class is initialised.
 */
package com.alrozo.e_challan.ORMLite.DbStructureConfig;

import com.alrozo.e_challan.StartUp.FixLabels;

public class Database {
    /**
     * Grouping class with no fields of its own; constants are reached as
     * Database.TABLE.<table>.<column>.
     */
    public static class TABLE {
        /**
         * Columns for a stored login, with the token kept in the same row as mobile_no, username,
         * password and Status.
         */
        public static class loginDB {
            public static final String TableName = "loginDB";
            public static final String id = "id";
            public static final String mobile_no = "mobile_no";
            public static final String username = "username";
            public static final String password = "password";
            public static final String Status = "Status";
            public static final String token = "token";
        }

        /**
         * Uses the same column names and values as printDB except for the two that printDB adds,
         * so the two tables line up field by field.
         */
        public static class addNewChallanDB {
            public static final String TableName = "addNewChallanDB";
            public static final String id = "id";
            public static final String challanDate = "challanDate";
            public static final String noticeNumber = "noticeNumber";
            public static final String challanId = "challanId";
            public static final String licenseNumber = "licenseNumber";
            public static final String vehicleNumber = "vehicleNumber";
            public static final String receivedDate = "receivedDate";
            public static final String address = "address";
            public static final String place = "place";
            public static final String ownerName = "ownerName";
            public static final String selectOffence = "selectOffence";
            public static final String amount = "amount";
            public static final String status = "status";
            public static final String mobileNo = "mobileNo";
            public static final String violationArea = "violationArea";
            public static final String totalAmount = "totalAmount";
            public static final String userNumber = "userNumber";
            public static final String userid = "userid";
            public static final String username = "username";
        }

        /**
         * Adds database_store_id and receivedDateTime to the challan column set; every other name
         * and value matches addNewChallanDB.
         */
        public static class printDB {
            public static final String TableName = "printDB";
            public static final String id = "id";
            public static final String database_store_id = "database_store_id";
            public static final String challanDate = "challanDate";
            public static final String noticeNumber = "noticeNumber";
            public static final String challanId = "challanId";
            public static final String licenseNumber = "licenseNumber";
            public static final String vehicleNumber = "vehicleNumber";
            public static final String receivedDate = "receivedDate";
            public static final String receivedDateTime = "receivedDateTime";
            public static final String address = "address";
            public static final String place = "place";
            public static final String ownerName = "ownerName";
            public static final String selectOffence = "selectOffence";
            public static final String amount = "amount";
            public static final String status = "status";
            public static final String mobileNo = "mobileNo";
            public static final String violationArea = "violationArea";
            public static final String totalAmount = "totalAmount";
            public static final String userNumber = "userNumber";
            public static final String userid = "userid";
            public static final String username = "username";
        }
    }

    /**
     * Computed once: "db" is appended to FixLabels.DATABASE_NAME, so a base name of "app" gives
     * "appdb". Because the field is final, changing the base name at runtime later does not update
     * it.
     */
    public static final String DatabaseName = FixLabels.DATABASE_NAME + "db";
}

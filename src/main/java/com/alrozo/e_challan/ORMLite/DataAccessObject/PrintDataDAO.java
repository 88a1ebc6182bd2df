/*
 * Stores and reads AddNewChallanDCMRequest records, mostly through an ORMLite DAO fetched once
 * from the DatabaseHelper in the constructor. deleteAll and getAll run raw SQL on the helper's
 * SQLiteDatabase against a table named printDB. Single and batch inserts, update, delete, counting
 * and lookups by id or username all go through the DAO; they swallow SQLException and return 0 or
 * null. After clear() both the DAO and the helper are null, so any further call except clear
 * throws NullPointerException.
 */
package com.alrozo.e_challan.ORMLite.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.ORMLite.DatabaseHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class PrintDataDAO implements Serializable {

    private final static String TAG = "PrintDataDAO";
    /**
     * Null when getPrintDataDAO threw in the constructor, or after clear().
     */
    Dao<AddNewChallanDCMRequest, String> dao;

    private DatabaseHelper mDBHelper;

    public PrintDataDAO(DatabaseHelper mDatabaseHelper) {
        try {
            this.mDBHelper = mDatabaseHelper;
            dao = mDBHelper.getPrintDataDAO();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns ORMLite's inserted row count for this record, or 0 when the insert throws.
     */
    public int create(final AddNewChallanDCMRequest loginResponse) {

        int num = 0;
        try {
            num = dao.create(loginResponse);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * All inserts run in one transaction, so a failure on any item rolls back every item in the
     * list. Returns the number of rows inserted: the list's size, or 0 after a rollback.
     */
    public int create(final List<AddNewChallanDCMRequest> addNewChallanDCMRequestList) {

        try {

            // callInTransaction commits only if call() returns normally, and every create in the
            // loop shares that one transaction.
            new TransactionManager(dao.getConnectionSource()).callInTransaction(
                    new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            // An empty list commits an empty transaction, and the method then
                            // returns 0 from size().
                            for (AddNewChallanDCMRequest addNewChallanDCMRequest : addNewChallanDCMRequestList) {

                                dao.create(addNewChallanDCMRequest);

                            }
                            return null;
                        }
                    });
            return addNewChallanDCMRequestList.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Finds the row by the entity's id field and returns the rows changed, or 0 if none match or
     * the update throws.
     */
    public int update(AddNewChallanDCMRequest data) {

        int num = 0;
        try {
            num = dao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }


    /**
     * Matches by the id field in the same way; 0 means no row was removed or the delete threw.
     */
    public int delete(AddNewChallanDCMRequest data) {

        int num = 0;
        try {
            num = dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }

    public int deleteAll() {

        // Removes all rows of printDB with a null where clause, bypassing the DAO and working
        // directly on the helper's database.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete("printDB", null, null);
    }

    public List<AddNewChallanDCMRequest> getAll() throws SQLException {

        List<AddNewChallanDCMRequest> addNewChallanDCMRequests = new ArrayList<>();

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String query = "select * from printDB";
        Cursor cursor = db.rawQuery(query, null);
        // Every column name read below must exist in printDB, since getColumnIndex gives -1 for an
        // unknown name.
        while (cursor.moveToNext()) {

            // Rebuilds each row through the 21-argument constructor in column order. id, userid
            // and database_store_id are read as ints; all other columns, including amount and
            // totalAmount, are read as strings.
            AddNewChallanDCMRequest addNewChallanDCMRequest = new AddNewChallanDCMRequest(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("challanId")),
                    cursor.getString(cursor.getColumnIndex("challanDate")),
                    cursor.getString(cursor.getColumnIndex("receivedDate")),
                    cursor.getString(cursor.getColumnIndex("noticeNumber")),
                    cursor.getString(cursor.getColumnIndex("username")),
                    cursor.getString(cursor.getColumnIndex("status")),
                    cursor.getString(cursor.getColumnIndex("amount")),
                    cursor.getString(cursor.getColumnIndex("violationArea")),
                    cursor.getString(cursor.getColumnIndex("place")),
                    cursor.getString(cursor.getColumnIndex("mobileNo")),
                    cursor.getString(cursor.getColumnIndex("vehicleNumber")),
                    cursor.getString(cursor.getColumnIndex("address")),
                    cursor.getString(cursor.getColumnIndex("ownerName")),
                    cursor.getString(cursor.getColumnIndex("userNumber")),
                    cursor.getString(cursor.getColumnIndex("licenseNumber")),
                    cursor.getString(cursor.getColumnIndex("selectOffence")),
                    cursor.getString(cursor.getColumnIndex("totalAmount")),
                    cursor.getInt(cursor.getColumnIndex("userid")),
                    cursor.getString(cursor.getColumnIndex("receivedDateTime")),
                    cursor.getInt(cursor.getColumnIndex("database_store_id")));




            addNewChallanDCMRequests.add(addNewChallanDCMRequest);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return addNewChallanDCMRequests;
    }


    public int getCount() {
        long ct = 0;
        try {
            ct = dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Narrows the long count to int, so values above Integer.MAX_VALUE wrap; a failed count
        // gives 0.
        return (int) ct;

    }


    /**
     * Returns the first row with the given id. Gives null when nothing matches or the query
     * throws.
     */
    public AddNewChallanDCMRequest getDetail(int id) {

        QueryBuilder<AddNewChallanDCMRequest, String> detailQueryBuilder;
        try {
            detailQueryBuilder = dao.queryBuilder();

            // Builds a where clause matching the id column, which queryForFirst below turns into
            // at most one returned row.
            Where<AddNewChallanDCMRequest, String> where = detailQueryBuilder.where();
            where.eq("id", id);

            PreparedQuery<AddNewChallanDCMRequest> preparedQuery = detailQueryBuilder.prepare();
            AddNewChallanDCMRequest result = dao.queryForFirst(preparedQuery);
            if (result != null)
                return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Lists all rows whose username column equals customerId: empty when none match, and null only
     * when the query throws.
     */
    public List<AddNewChallanDCMRequest> getAllCustomerData(String customerId) {

        QueryBuilder<AddNewChallanDCMRequest, String> detailQueryBuilder;
        try {
            detailQueryBuilder = dao.queryBuilder();

            Where<AddNewChallanDCMRequest, String> where = detailQueryBuilder.where();
            where.eq("username", customerId);

            PreparedQuery<AddNewChallanDCMRequest> preparedQuery = detailQueryBuilder.prepare();
            List<AddNewChallanDCMRequest> result = dao.query(preparedQuery);
            if (result != null)
                return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Clears the DAO's object cache, then drops the DAO and the helper; calling it again does
     * nothing more because of the null check.
     */
    public void clear() {

        if (dao != null)
            dao.clearObjectCache();
        dao = null;
        mDBHelper = null;
    }

}

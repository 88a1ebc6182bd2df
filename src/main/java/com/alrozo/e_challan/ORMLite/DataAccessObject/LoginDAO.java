/*
 * Stores and reads LoginResponse records, mostly through an ORMLite DAO taken once from the
 * DatabaseHelper in the constructor. deleteAll and getAll instead run raw SQL on the helper's
 * SQLiteDatabase against a table named loginDB. Most methods catch SQLException, print it and
 * return 0 or null rather than throwing. clear() must come last: it nulls the DAO and helper,
 * after which every other method throws NullPointerException.
 */
package com.alrozo.e_challan.ORMLite.DataAccessObject;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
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

public class LoginDAO implements Serializable {

    private final static String TAG = "LoginDAO";
    /**
     * Stays null when the helper could not create the DAO in the constructor, and is set to null
     * again by clear().
     */
    Dao<LoginResponse, String> dao;

    private DatabaseHelper mDBHelper;

    public LoginDAO(DatabaseHelper mDatabaseHelper) {
        try {
            this.mDBHelper = mDatabaseHelper;
            dao = mDBHelper.getLoginDAO();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the row count ORMLite reports for the insert, or 0 when it throws.
     */
    public int create(final LoginResponse loginResponse) {

        int num = 0;
        try {
            num = dao.create(loginResponse);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * All inserts run in one transaction, so one failing row rolls back the whole list. Returns the
     * number of rows inserted: the list's size, or 0 when the transaction was rolled back.
     */
    public int create(final List<LoginResponse> loginResponseList) {

        try {

            new TransactionManager(dao.getConnectionSource()).callInTransaction(
                    new Callable<Void>() {

                        @Override
                        public Void call() throws Exception {
                            for (LoginResponse loginResponse : loginResponseList) {

                                dao.create(loginResponse);

                            }
                            return null;
                        }
                    });
            return loginResponseList.size();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * ORMLite matches the row by the entity's id field. The result is the number of rows changed,
     * or 0 when none match or the update throws.
     */
    public int update(LoginResponse data) {

        int num = 0;
        try {
            num = dao.update(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }


    /**
     * As in update, the row is found by the entity's id field; 0 means nothing was deleted or the
     * delete threw.
     */
    public int delete(LoginResponse data) {

        int num = 0;
        try {
            num = dao.delete(data);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return num;
    }

    public int deleteAll() {

        // Deletes every row because there is no where clause, going through the helper's
        // SQLiteDatabase rather than the DAO.
        SQLiteDatabase db = mDBHelper.getWritableDatabase();
        return db.delete("loginDB", null, null);
    }

    public List<LoginResponse> getAll() throws SQLException {

        List<LoginResponse> loginResponses = new ArrayList<>();

        SQLiteDatabase db = mDBHelper.getReadableDatabase();
        String query = "select * from loginDB";
        Cursor cursor = db.rawQuery(query, null);
        // Column names read below must match the table's, since getColumnIndex returns -1 for a
        // name it cannot find.
        while (cursor.moveToNext()) {

            // Rebuilds each row through the six-argument constructor. The integer Status column
            // becomes a boolean where any nonzero value is true: 1 or 2 give true, 0 gives false.
            LoginResponse loginResponse = new LoginResponse(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getString(cursor.getColumnIndex("username")),
                    cursor.getString(cursor.getColumnIndex("password")),
                    cursor.getInt(cursor.getColumnIndex("Status")) != 0,
                    cursor.getString(cursor.getColumnIndex("token")),
                    cursor.getString(cursor.getColumnIndex("mobile_no")));
            loginResponses.add(loginResponse);
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return loginResponses;
    }


    public int getCount() {
        long ct = 0;
        try {
            ct = dao.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The long count is cast to int, so a count above Integer.MAX_VALUE would wrap; 0 also
        // stands for a failed count.
        return (int) ct;

    }


    /**
     * Returns the first row with the given id. Gives null when nothing matches or the query
     * fails.
     */
    public LoginResponse getDetail(int id) {

        QueryBuilder<LoginResponse, String> detailQueryBuilder;
        try {
            detailQueryBuilder = dao.queryBuilder();

            Where<LoginResponse, String> where = detailQueryBuilder.where();
            where.eq("id", id);

            PreparedQuery<LoginResponse> preparedQuery = detailQueryBuilder.prepare();
            LoginResponse result = dao.queryForFirst(preparedQuery);
            if (result != null)
                return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }


    /**
     * Returns every row whose username column equals customerId, an empty list when none match,
     * and null only when building or running the query throws.
     */
    public List<LoginResponse> getAllCustomerData(String customerId) {

        QueryBuilder<LoginResponse, String> detailQueryBuilder;
        try {
            detailQueryBuilder = dao.queryBuilder();

            Where<LoginResponse, String> where = detailQueryBuilder.where();
            where.eq("username", customerId);

            PreparedQuery<LoginResponse> preparedQuery = detailQueryBuilder.prepare();
            List<LoginResponse> result = dao.query(preparedQuery);
            if (result != null)
                return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * Clears the DAO's object cache and drops both references; a second call finds dao null and
     * does nothing more.
     */
    public void clear() {

        if (dao != null)
            dao.clearObjectCache();
        dao = null;
        mDBHelper = null;
    }

}

/*
 * Opens the app's SQLite database through ORMLite and hands out DAOs for LoginResponse and
 * AddNewChallanDCMRequest. The constructor stores the databases folder path in the static DB_PATH,
 * then createDatabase checks whether the file opens. When it doesn't, getWritableDatabase makes
 * SQLite create the file and call onCreate, which builds both tables. Each DAO is created on first
 * request and cached until close(). A version change goes through onUpgrade or onDowngrade, which
 * first copy the database file to a timestamped backup in the app's files folder.
 */
package com.alrozo.e_challan.ORMLite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Environment;
import android.util.Log;

import com.alrozo.e_challan.APIModel.AddNewChallanRequest.AddNewChallanDCMRequest;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.ORMLite.DbStructureConfig.Database;
import com.alrozo.e_challan.StartUp.FixLabels;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String TAG = DatabaseHelper.class.getSimpleName();
    private static String DB_PATH = "";
    private static final String DATABASE_NAME = Database.DatabaseName + ".db";
    public static final String CURRENT_DATABASE_PATH = "data/data/" + TAG + "/databases/" + DATABASE_NAME;
    /**
     * Raising this makes existing installs run onUpgrade, which backs up the file and then drops
     * and recreates both tables, losing their rows.
     */
    private static final int DATABASE_VERSION = 1;
    private Context mContext;

    private Dao<LoginResponse, String> loginDao = null;
    private Dao<AddNewChallanDCMRequest, String> printDataDao = null;


    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null,DATABASE_VERSION);
        mContext = context;
        // Must be set before createDatabase below, since checkDatabase and backUPDb build the file
        // path from it.
        DB_PATH = "/data/data/" + context.getPackageName() + "/databases/";
        try {
            createDatabase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // If the first table fails, the second is not attempted; the failure is logged, not
            // thrown.
            TableUtils.createTable(connectionSource, LoginResponse.class);
            TableUtils.createTable(connectionSource, AddNewChallanDCMRequest.class);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // The backup runs first; if it throws IOException, neither table is dropped or
            // recreated.
            backUPDb();
            TableUtils.dropTable(connectionSource, LoginResponse.class, true);
            TableUtils.dropTable(connectionSource, AddNewChallanDCMRequest.class, true);
            onCreate(db, connectionSource);
        } catch (SQLException e) {
            Log.e(DatabaseHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void createDatabase() throws IOException {

        boolean dbExist = checkDatabase();
        if (!dbExist) {
            // SQLiteOpenHelper creates the file when it is missing and calls onCreate along the
            // way.
            this.getWritableDatabase();
        }
    }


    private boolean checkDatabase() {
        boolean checkdb = false;
        try {
            String myPath = DB_PATH + DATABASE_NAME;
            // Opening read-only fails with SQLiteException when the file is absent or cannot be
            // opened, which counts as not existing.
            SQLiteDatabase dbfile = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
            checkdb = dbfile != null;
            if (dbfile != null) {
                dbfile.close();
            }
        } catch (SQLiteException e) {
            return false;
        }
        return checkdb;
    }


    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Backs up the current file before onCreate runs against the downgraded database. The
            // base implementation is not called, because it refuses every downgrade.
            backUPDb();
            onCreate(db);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void upgradeDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (mContext == null) {
            return;
        }

        InputStream inputStream = null;

        try {
            backUPDb();
            // For version 1 to 2 the name is raw/from_1_to_2. A missing resource makes
            // getIdentifier return 0 and openRawResource throw, and the catch below absorbs that.
            String query = String.format("raw/from_%d_to_%d", oldVersion, newVersion);
            inputStream = mContext.getResources().openRawResource(mContext.getResources().getIdentifier(query, "raw", mContext.getPackageName()));

            if (inputStream != null) {
                BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

                db.beginTransaction();
                String str;
                // Each line of the script is run as one statement, so a statement must not span
                // lines.
                while ((str = in.readLine()) != null) {
                    db.execSQL(str);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Throwable e) {
            // a failing upgrade script is skipped silently
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Dao<LoginResponse, String> getLoginDAO() throws SQLException {
        // Created on the first call and reused until close() clears it.
        if (loginDao == null) {
            loginDao = DaoManager.createDao(getConnectionSource(),
                    LoginResponse.class);
        }
        return loginDao;
    }

    public Dao<AddNewChallanDCMRequest, String> getPrintDataDAO() throws SQLException {
        if (printDataDao == null) {
            printDataDao = DaoManager.createDao(getConnectionSource(),
                    AddNewChallanDCMRequest.class);
        }
        return printDataDao;
    }


    /**
     * Copies the database file in 1024-byte chunks to a file named from FixLabels.AppName plus a
     * yyyyMMdd_HHmmss timestamp. Two backups in the same second share a name, and the later one
     * overwrites the earlier. A missing database file makes the FileInputStream throw
     * FileNotFoundException.
     */
    public void backUPDb() throws IOException {
        SimpleDateFormat iDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String currentDateandTime = iDateFormat.format(new Date());
        File file = new File(DB_PATH + DATABASE_NAME);
        InputStream myInput = new FileInputStream(file);
        File outFile = new File(mContext.getFilesDir(), FixLabels.AppName + currentDateandTime + ".db");
        OutputStream myOutput = new FileOutputStream(outFile);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        myOutput.flush();
        myOutput.close();
        myInput.close();
    }

    @Override
    public void close() {
        // Dropping the cached DAOs makes the next getter call build new ones.
        loginDao = null;
        printDataDao = null;
        super.close();
    }
}

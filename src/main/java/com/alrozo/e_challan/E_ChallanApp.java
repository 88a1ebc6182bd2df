package com.alrozo.e_challan;

import android.app.Application;

import com.alrozo.e_challan.ORMLite.DatabaseHelper;

/**
 * Application class. It opens the app's database once at start and hands out the one helper to
 * every screen.
 */
public class E_ChallanApp extends Application {
    private static E_ChallanApp appInstance;
    private DatabaseHelper databaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        appInstance = this;
        databaseHelper = new DatabaseHelper(this);
    }

    public static E_ChallanApp getAppInstance() {
        return appInstance;
    }

    public DatabaseHelper getDatabaseHelper() {
        return databaseHelper;
    }
}

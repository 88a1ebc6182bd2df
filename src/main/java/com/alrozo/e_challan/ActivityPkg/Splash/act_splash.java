package com.alrozo.e_challan.ActivityPkg.Splash;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.Print.BroadcastReceiver.splashPrintBroadcastReceiver;
import com.alrozo.e_challan.ActivityPkg.Splash.Async.VersionChecker;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;
import com.alrozo.e_challan.E_ChallanApp;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.R;

/**
 * Splash screen. It compares the version label on screen with the latest version reported by
 * VersionChecker. If the install is current, it waits and then opens the vehicle search (when a
 * login is stored) or the login screen. If the install is outdated, it opens the store listing.
 */
public class act_splash extends AppCompatActivity {
    private act_splash activity;
    private Context context;
    private LoginDAO loginDAO;
    /**
     * Delay before leaving the splash, in milliseconds: 3000 = 3 seconds.
     */
    private final static long TIMEINMILLIS = 3000L;
    private TextView txtVersionCode;
    private splashPrintBroadcastReceiver myReceiver;
    /**
     * Request code for the INTERNET permission request. onRequestPermissionsResult matches on this
     * value.
     */
    private static final int INTERNET = 101;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case INTERNET:
                // Only the first result is read because a single permission was requested. A
                // denial or an empty result closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    continueExecution();
                } else {
                    Toast.makeText(context, "You must need to allow all permission to use app!", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_splash);

        //Initialize Object
        context = this;
        activity = this;

        //Set Fullscreen Flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getSupportActionBar().hide();

        //Get Instances
        loginDAO = new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper());

        //Findview From XML
        txtVersionCode = findViewById(R.id.txtVersionCode);

        // Runtime permission checks apply only from API 23 (M). Older versions go straight on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.INTERNET}, INTERNET);

            } else {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.INTERNET) == PackageManager.PERMISSION_GRANTED) {
                    continueExecution();
                } else {
                    continueExecution();
                }
            }
        } else {
            continueExecution();
        }
    }

    private void continueExecution() {
        //Create Object of VersionCodeCheck Function
        VersionChecker versionChecker = new VersionChecker(activity);
        // The check runs in the background and hands its result to onVersionChecked on the main
        // thread, so the splash never waits on the network.
        versionChecker.execute();
    }

    /**
     * Compares the server's latest version with the label. No answer, or a version that is not
     * dotted numbers, ends the app with a message.
     */
    public void onVersionChecked(String latestVersion) {
        try {
            // The label is expected as "v" plus a dotted version, e.g. "v1.5". Versions compare
            // part by part, so 1.10 is newer than 1.9 and 1 equals 1.0.
            String versionCode = txtVersionCode.getText().toString().replace("v", "");
            //Version Code Check
            if (compareVersions(versionCode, latestVersion) >= 0) {

                //VersionCode Are Matched Then Load Login Screen After 3 Second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Any stored login row counts as logged in and opens the search in
                            // "with_token" mode. A DAO error falls back to the login screen.
                            if (loginDAO.getAll().size() > 0) {

                                Intent goLogin = new Intent(activity, search_vehicle_activity.class);
                                goLogin.putExtra("check_login_status", "with_token");
                                startActivity(goLogin);
                                finish();
                            } else {
                                Intent goLogin = new Intent(activity, act_login.class);
                                startActivity(goLogin);
                                finish();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Intent goLogin = new Intent(activity, act_login.class);
                            startActivity(goLogin);
                            finish();
                        }

                    }
                }, TIMEINMILLIS);
                //Version Code Are Not Matched so Download New APK
            } else {
                // In the outdated case the splash is not finished and no further screen is opened.
                final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "Could not check the app version. Try again later.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Negative, zero or positive as version a is older than, the same as or newer than b; a
     * missing part counts as 0.
     */
    private static int compareVersions(String a, String b) {
        String[] partsA = a.trim().split("\\.");
        String[] partsB = b.trim().split("\\.");
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }

    /**
     * The print service's "MY_ACTION" broadcast reaches the receiver while the splash is visible.
     */
    @Override
    public void onStart() {
        myReceiver = new splashPrintBroadcastReceiver(activity);
        registerReceiver(myReceiver, new IntentFilter("MY_ACTION"));
        super.onStart();
    }

    @Override
    public void onStop() {
        unregisterReceiver(myReceiver);
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

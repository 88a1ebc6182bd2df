package com.alrozo.e_challan.ActivityPkg.Splash.Async;

import android.os.AsyncTask;

import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;
import com.alrozo.e_challan.StartUp.APILinks;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the server for the latest app version, in the background, and hands it to the splash as
 * text such as "1.0"; null when the server can't be reached.
 */
public class VersionChecker extends AsyncTask<Void, Void, String> {

    private final act_splash activity;

    public VersionChecker(act_splash activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(APILinks.APIAndroidVersion).openConnection();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            String version = reader.readLine();
            reader.close();
            return version == null ? null : version.trim();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Hands the answer to the splash, on the main thread.
     */
    @Override
    protected void onPostExecute(String version) {
        activity.onVersionChecked(version);
    }
}

/*
 * Launches the splash through the package's launch intent and checks where it routes. It opens
 * login after three seconds, the officer search when a login is stored, or the store listing when
 * the server publishes a newer version. When the version cannot be read, it ends with a toast
 * instead. One test holds the server's lock on another thread to show the splash is built while
 * its version check is still waiting. Two more cover a database file marked with a higher version
 * and a refused internet permission.
 */
package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;
import com.alrozo.e_challan.ORMLite.DataAccessObject.PrintDataDAO;
import com.alrozo.e_challan.ORMLite.DatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.ChallanServer;

/** Job 1: the splash checks the version, then routes to login or the officer search. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private act_splash launch() {
        // Launching with the package's launch intent starts the splash the way the home screen
        // would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alrozo.e_challan");
        return Robolectric.buildActivity(act_splash.class, launcher).setup().get();
    }

    @Test
    public void currentVersionOpensLoginAfterThreeSeconds() throws Exception {
        act_splash splash = launch();
        assertEquals("v1.0", TestSupport.text(splash.getWindow().getDecorView(), R.id.txtVersionCode));

        // After 2.9 s nothing has started; 200 ms more passes the 3 s delay and login opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        TestSupport.next(splash, act_login.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedLoginOpensOfficerSearch() throws Exception {
        TestSupport.logIn();
        act_splash splash = launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        search_vehicle_activity search = TestSupport.next(splash, search_vehicle_activity.class);
        // A stored login makes the splash open the search in officer mode.
        assertEquals("with_token", search.check_login_status);
    }

    @Test
    public void newerServerVersionOpensStoreListing() throws Exception {
        // The server's 1.1 is above the app's 1.0, shown as "v1.0", so the splash opens the store
        // page for its own package id.
        TestSupport.server().publishVersion("1.1");
        act_splash splash = launch();
        Intent[] started = new Intent[1];
        TestSupport.waitFor(() -> (started[0] = shadowOf(splash).getNextStartedActivity()) != null);
        Intent store = started[0];
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alrozo.e_challan", store.getDataString());
        // Once the store page has opened, the usual route to login never fires, even four seconds
        // on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void versionCheckDoesNotHoldTheSplashAndComparesVersionsPartByPart() throws Exception {
        ChallanServer server = TestSupport.server();
        server.publishVersion("1.9");
        CountDownLatch held = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean heldToTheEnd = new AtomicBoolean();
        // The thread holds the server's lock until release is counted down or 10 s pass;
        // heldToTheEnd is true only if the 10 s ran out.
        Thread busyServer = new Thread(() -> {
            synchronized (server) {
                held.countDown();
                try {
                    heldToTheEnd.set(!release.await(10, TimeUnit.SECONDS));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        busyServer.start();
        held.await();
        // launch() returns while the other thread still holds the lock, so building the splash
        // does not wait for the server.
        act_splash splash = launch();
        release.countDown();
        busyServer.join();
        assertFalse("the splash waited for the server", heldToTheEnd.get());

        // a build labelled 1.10 is newer than the server's 1.9
        ((TextView) splash.findViewById(R.id.txtVersionCode)).setText("v1.10");
        // Compared part by part as numbers, 10 is above 9, so no store page opens and login
        // follows as usual.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        TestSupport.next(splash, act_login.class);
    }

    @Test
    public void unreadableVersionEndsTheAppWithAMessage() throws Exception {
        // "soon" cannot be read as a version, so the splash shows the toast and finishes instead
        // of routing anywhere.
        TestSupport.server().publishVersion("soon");
        act_splash splash = launch();
        TestSupport.waitFor(splash::isFinishing);
        assertEquals("Could not check the app version. Try again later.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void databaseLeftByANewerVersionStillOpens() throws Exception {
        // Creates the database file first and marks it version 2, above the version 1 that the
        // helper ends up reporting.
        SQLiteDatabase newer = SQLiteDatabase.openOrCreateDatabase(
                RuntimeEnvironment.getApplication().getDatabasePath("E_Challandb.db"), null);
        newer.setVersion(2);
        newer.close();
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        assertTrue(new PrintDataDAO(helper).getAll().isEmpty());
        // Opening through the helper still gives a readable, empty table and leaves the file at
        // version 1.
        assertEquals(1, helper.getWritableDatabase().getVersion());
    }

    @Test
    public void refusedInternetPermissionEndsTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        act_splash splash = launch();
        // With the permission denied, the splash asks for it, which Robolectric records as a
        // started request-permissions activity.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        // Sends the denial back with request code 101; the splash then finishes without opening
        // any screen.
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

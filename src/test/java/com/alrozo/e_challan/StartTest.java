package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.alrozo.e_challan.ActivityPkg.Login.act_login;
import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;
import com.alrozo.e_challan.ActivityPkg.VehicleSearch.search_vehicle_activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Job 1: the splash checks the version, then routes to login or the officer search. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
    }

    private act_splash launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alrozo.e_challan");
        return Robolectric.buildActivity(act_splash.class, launcher).setup().get();
    }

    @Test
    public void currentVersionOpensLoginAfterThreeSeconds() throws Exception {
        act_splash splash = launch();
        assertEquals("v1.0", TestSupport.text(splash.getWindow().getDecorView(), R.id.txtVersionCode));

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
        assertEquals("with_token", search.check_login_status);
    }

    @Test
    public void newerServerVersionOpensStoreListing() throws Exception {
        TestSupport.server().publishVersion("1.1");
        act_splash splash = launch();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alrozo.e_challan", store.getDataString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void refusedInternetPermissionEndsTheApp() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.INTERNET);
        act_splash splash = launch();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        splash.onRequestPermissionsResult(101, new String[]{Manifest.permission.INTERNET},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}

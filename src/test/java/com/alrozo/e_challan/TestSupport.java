package com.alrozo.e_challan;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alrozo.e_challan.APIModel.LoginRequest.LoginRequest;
import com.alrozo.e_challan.APIModel.LoginResponse.LoginResponse;
import com.alrozo.e_challan.ORMLite.DataAccessObject.LoginDAO;
import com.alrozo.e_challan.RetrofitPkg.ApiClient;
import com.alrozo.e_challan.RetrofitPkg.ApiInterface;
import com.alrozo.e_challan.StartUp.FixLabels;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.concurrent.Callable;

import standin.ChallanServer;

/**
 * What the tests share: the stand-in server (one per test JVM, on a free port, reset for each
 * test), a login as the device would store it, and waiting for the server's answers.
 */
public final class TestSupport {
    private static ChallanServer server;

    private TestSupport() {
    }

    /** The stand-in server back at its data file, with FixLabels.Server pointing at it. */
    public static ChallanServer server() throws IOException {
        if (server == null) {
            server = new ChallanServer(0);
            FixLabels.Server = server.url();
        }
        server.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        return server;
    }

    public static ApiInterface api() {
        return ApiClient.getClient(FixLabels.Server).create(ApiInterface.class);
    }

    /** Logs officer1 in at the server and stores the reply, as the login screen does. */
    public static LoginResponse logIn() throws IOException {
        LoginResponse login = api().loginMethod(new LoginRequest("officer1", "secret1")).execute().body();
        new LoginDAO(E_ChallanApp.getAppInstance().getDatabaseHelper()).create(login);
        return login;
    }

    /** Runs the main looper until the condition holds, as the server's answers come in. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits for the screen that the activity starts next, and opens it. */
    public static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (!type.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0].getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** The message of the app's latest alert, once one is showing (progress dialogs aside). */
    public static String dialogMessage() throws Exception {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}

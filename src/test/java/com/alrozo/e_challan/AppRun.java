/*
 * Follows the launch path once and prints each screen. It starts the app's launcher activity and
 * lets the main looper run three seconds of simulated time. If the splash started another activity
 * in that time, it builds that activity from its intent and prints it too. Printing walks the view
 * tree depth first, and a view that is not visible is skipped together with all its children.
 */
package com.alrozo.e_challan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The app's start, for a person to try (not part of the test suite): launches act_splash from the
 * launcher under Robolectric against the stand-in server, waits out the splash, and prints what
 * each screen shows. Run: mvn -q test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server at " + TestSupport.server().url());
        // Uses the manifest's launcher entry, so the run begins where a tap on the app icon would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.alrozo.e_challan");
        Activity splash = Robolectric.buildActivity(act_splash.class, launcher).setup().get();
        show(splash);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next == null) {
            System.out.println("the splash stays: no next screen");
            return;
        }
        // The class of the next screen is read from the intent's component and built with that
        // same intent, so its extras reach it.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        show(Robolectric.buildActivity(type, next).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            // An edit field prints as [text] followed by its hint, so an empty field still shows
            // what it asks for.
            System.out.println("  [" + ((EditText) view).getText() + "] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

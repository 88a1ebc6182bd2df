package com.alrozo.e_challan;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.alrozo.e_challan.ActivityPkg.Splash.act_splash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    @Test
    public void splashShowsVersion() {
        act_splash splash = Robolectric.buildActivity(act_splash.class).setup().get();
        assertEquals("v1.0", ((TextView) splash.findViewById(R.id.txtVersionCode)).getText().toString());
    }
}

/*
 * Checks under Robolectric that the vertical and the horizontal splash activity each put one view
 * into their ad container and consume the back key without finishing while a splash id is set, and
 * that each finishes during setup when the id is empty.
 */
package com.mi.mobilead.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.android.gs.mi.GsAd;
import com.mi.mobilead.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {
    @Test
    public void placeholderShowsAndBackIsSwallowed() {
        GsAd.sSplashID = "splash-1";
        for (Class<? extends Activity> type : Arrays.asList(VerticalSplashAdActivity.class, HorizonSplashAdActivity.class)) {
            // setup() runs create, start, postCreate, resume and visible, so loading and showing
            // have happened before the checks.
            Activity activity = Robolectric.buildActivity(type).setup().get();
            ViewGroup container = activity.findViewById(R.id.splash_ad_container);
            assertEquals(1, container.getChildCount());
            // True means the key was consumed.
            assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(activity.isFinishing());
        }
        // a splash that fails leaves its activity
        GsAd.sSplashID = "";
        for (Class<? extends Activity> type : Arrays.asList(VerticalSplashAdActivity.class, HorizonSplashAdActivity.class)) {
            assertTrue(Robolectric.buildActivity(type).setup().get().isFinishing());
        }
    }
}

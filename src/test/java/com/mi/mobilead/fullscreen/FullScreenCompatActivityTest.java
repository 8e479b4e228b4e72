/*
 * Checks that FullScreenCompatActivity can be created, started and resumed under Robolectric, and
 * that its application info reports target SDK 21.
 */
package com.mi.mobilead.fullscreen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullScreenCompatActivityTest {
    @Test
    public void createsResumesAndReportsTargetSdk21() {
        Activity activity = Robolectric.buildActivity(FullScreenCompatActivity.class).create().start().resume().get();
        assertEquals(21, activity.getApplicationInfo().targetSdkVersion);
    }
}

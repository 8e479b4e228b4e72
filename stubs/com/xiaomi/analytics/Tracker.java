/* Stand-in for the analytics SDK's tracker: writes each event to the Android log, no upload. */
package com.xiaomi.analytics;

import android.util.Log;

public class Tracker {
    private static final String TAG = "Analytics";
    private final String name;

    Tracker(String name) {
        this.name = name;
    }

    public void track(String key, Action action) {
        Log.i(TAG, this.name + " " + key + " " + action.params);
    }
}

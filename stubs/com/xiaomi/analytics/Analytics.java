/* Stand-in for the analytics SDK's entry: hands out trackers that write to the Android log. */
package com.xiaomi.analytics;

import android.content.Context;

public final class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker getTracker(String name) {
        return new Tracker(name);
    }
}

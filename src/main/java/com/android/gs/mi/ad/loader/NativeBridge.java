package com.android.gs.mi.ad.loader;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps an online config in the app's preferences, under the key it was requested with.
 */
final class NativeBridge {
    /** The application context, handed in by AdController. */
    static Context context;

    /**
     * apply updates memory at once and writes to disk in the background. context must be set
     * before any call.
     */
    static void store(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}

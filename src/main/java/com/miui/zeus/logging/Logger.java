/*
 * Thin static wrappers over android.util.Log: d logs at debug, log at info, warn at warning, and
 * error at error level, where the tag-only form logs the fixed message error.
 */
package com.miui.zeus.logging;

import android.util.Log;

/**
 * Writes the library's log lines to the Android log.
 */
public final class Logger {
    private Logger() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag) {
        Log.e(tag, "error");
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}

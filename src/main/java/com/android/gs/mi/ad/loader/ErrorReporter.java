/*
 * Logs a throwable's full stack trace at error level.
 */
package com.android.gs.mi.ad.loader;

import android.util.Log;

final class ErrorReporter {
    private static final String TAG = "ErrorReporter";

    static void report(Throwable e) {
        Log.e(TAG, Log.getStackTraceString(e));
    }
}

/*
 * Static helpers that read facts about the running app and device: its process name, its version
 * name, the build type and the MIUI version property. Failures are logged and turned into a null
 * or empty result rather than thrown.
 */
package com.miui.zeus.utils.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;

import com.miui.zeus.logging.Logger;

import java.util.List;

public final class AppInfo {
    private static final String TAG = "AppInfo";

    private AppInfo() {
    }

    public static String getProcessName(Context context) {
        // The name is found by matching this process's pid among the running processes; a null
        // list or no match gives null.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == Process.myPid()) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /** True on a debuggable (userdebug or eng) system build. */
    public static boolean isDebug() {
        // Any build type other than exactly user counts as debug, a null type included.
        return !"user".equals(Build.TYPE);
    }

    public static String getVersionName(Context context) {
        try {
            // Any failure, such as the package not being found, is logged and gives null.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.error(TAG, "getVersionName", e);
            return null;
        }
    }

    /** The system property ro.miui.ui.version.name, or "" when unset. */
    public static String getMiuiName() {
        try {
            // SystemProperties is not in the public SDK, so its get(key, default) is reached by
            // reflection; any reflection failure also yields "".
            Class<?> properties = Class.forName("android.os.SystemProperties");
            return (String) properties.getMethod("get", String.class, String.class)
                    .invoke(null, "ro.miui.ui.version.name", "");
        } catch (Exception e) {
            Logger.error(TAG, "getMiuiName", e);
            return "";
        }
    }
}

package com.miui.zeus.crash;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.utils.CollectionUtils;
import com.miui.zeus.utils.app.AppInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class CrashMonitor implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashMonitor";
    private static final String PREFS_NAME = "crash_settings";
    private static final String CRASH_COUNT_KEY = "KEY_CRASH_COUNT";
    private static CrashMonitor INSTANCE = new CrashMonitor();
    private Set<String> filterKeywords = Collections.synchronizedSet(new HashSet<>());
    Context context;
    private boolean initialized;
    String moduleName;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private SharedPreferences prefs;
    private int crashCount;

    private CrashMonitor() {
    }

    public static CrashMonitor getInstance() {
        return INSTANCE;
    }

    private String buildHeader(Thread t) {
        String header = "ZEUS-FATAL-EXCEPTION: ";
        String threadName = t.getName();
        if (!TextUtils.isEmpty(threadName)) {
            threadName = t.getName().replaceAll("[0-9]+", "X");
        }

        header = header + "Module[" + this.moduleName
                + "] Process[" + AppInfo.getProcessName(this.context)
                + "] Thread[" + threadName
                + "] Debug[" + AppInfo.isDebug() + "]";
        return header;
    }

    private String stackTraceToString(Throwable tr) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    private void setCrashCount(int count) {
        this.crashCount = count;
        this.prefs.edit().putInt(CRASH_COUNT_KEY, this.crashCount).commit();
    }

    private boolean recordCrash(String header, Throwable tr) {
        if (tr != null && this.context != null) {
            String stack = this.stackTraceToString(tr);
            if (TextUtils.isEmpty(stack)) {
                return false;
            } else {
                String body = header + "\n" + stack;
                // once keywords are set, only crashes mentioning one of them are recorded
                if (!CollectionUtils.isEmpty(this.filterKeywords)) {
                    boolean matched = false;
                    Iterator<String> iterator = this.filterKeywords.iterator();

                    while (iterator.hasNext()) {
                        String keyword = iterator.next();
                        if (body.contains(keyword)) {
                            matched = true;
                            break;
                        }
                    }

                    if (!matched) {
                        return false;
                    }
                }

                this.setCrashCount(this.crashCount + 1);
                CrashRecorder.getInstance().saveCrash(body, this.context);
                return true;
            }
        } else {
            Logger.error(TAG, "tr or context is null");
            return false;
        }
    }

    private void scheduleCrashReport() {
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                CrashRecorder.getInstance().reportCrash(moduleName, context);
            }
        }, 5000L);
    }

    public CrashMonitor addKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.filterKeywords.add(keyword);
        }

        return this;
    }

    public CrashMonitor addKeywords(List<String> keywords) {
        if (!CollectionUtils.isEmpty(keywords)) {
            this.filterKeywords.addAll(keywords);
        }

        return this;
    }

    public CrashMonitor setDebug(boolean isDebug) {
        CrashRecorder.getInstance().setDebug(isDebug);
        return this;
    }

    public void init(Context context, String moduleName) {
        if (!this.initialized) {
            if (context == null) {
                throw new IllegalArgumentException("context can not null");
            } else if (TextUtils.isEmpty(moduleName)) {
                throw new IllegalArgumentException("moduleName can not null");
            } else {
                this.context = context;
                this.initialized = true;
                this.moduleName = moduleName;
                this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
                this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                this.crashCount = this.prefs.getInt(CRASH_COUNT_KEY, 0);
                Thread.setDefaultUncaughtExceptionHandler(this);
                this.scheduleCrashReport();
            }
        }
    }

    public int getCrashCount() {
        return this.crashCount;
    }

    public CrashMonitor addFilterKeyword(String keyword) {
        if (!TextUtils.isEmpty(keyword)) {
            this.filterKeywords.add(keyword);
        }

        return this;
    }

    public void resetCrashCount() {
        this.setCrashCount(0);
    }

    @Override
    public void uncaughtException(Thread t, Throwable tr) {
        String header = this.buildHeader(t);
        Logger.error(TAG, header, tr);
        int pid = android.os.Process.myPid();
        this.recordCrash(header, tr);
        if (this.defaultHandler != null) {
            Logger.error(TAG, header + ", HANDLE WITH DEFAULT HANDLER: " + this.defaultHandler + "!!!");
            this.defaultHandler.uncaughtException(t, tr);
        } else {
            Logger.error(TAG, header + ", ERROR STATE: NO DEFAULT HANDLER, KILL SELF!!!");
            android.os.Process.killProcess(pid);
            System.exit(0);
        }

    }
}

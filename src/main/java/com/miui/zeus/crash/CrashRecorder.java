package com.miui.zeus.crash;

import android.content.Context;
import android.text.TextUtils;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.utils.TaskExecutor;
import com.miui.zeus.utils.app.AppInfo;
import com.miui.zeus.utils.io.FileUtils;
import com.miui.zeus.utils.io.IoUtils;
import com.miui.zeus.utils.task.Task;
import com.xiaomi.analytics.Actions;
import com.xiaomi.analytics.Analytics;
import com.xiaomi.analytics.CustomAction;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;

public class CrashRecorder {
    private static final String TAG = "CrashMonitorRecorder";
    private static final String EVENT_TRACKER_NAME = "systemadsolution_crash";
    private static final String EXCEPTION_KEY = "exception";
    private static final String VERSION_KEY = "version";
    private static final String PACKAGE_NAME_KEY = "package_name";
    private static final String TIME_KEY = "time";
    private static final String SHA1_KEY = "sha1";
    private static final String MIUI_NAME_KEY = "miui_name";
    private static final String MODULE_NAME_KEY = "module_name";
    private static final String DEBUG_KEY = "debug";
    private static final String PACKAGE_NAME = "com.miui.systemAdSolution";
    private static final int MAX_FILES = 30;
    private static final String RECORDER_DIR = "crash/recorder/";
    private static volatile CrashRecorder INSTANCE;
    private String apkSha1;
    private boolean debug;

    private CrashRecorder() {
    }

    public static CrashRecorder getInstance() {
        if (INSTANCE == null) {
            synchronized (CrashRecorder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new CrashRecorder();
                }
            }
        }

        return INSTANCE;
    }


    private File getRecorderDir(Context context) {
        File dir = new File(context.getFilesDir(), RECORDER_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        FileUtils.setPermissions(dir);
        return dir;
    }


    private void trimOldFiles(File dir) {
        File[] files = dir.listFiles();
        if (files != null && files.length > MAX_FILES) {
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File lhs, File rhs) {
                    // newest first, so the oldest records are the ones past the limit
                    return Long.compare(rhs.lastModified(), lhs.lastModified());
                }
            });

            for (int i = MAX_FILES; i < files.length; ++i) {
                files[i].delete();
            }
        }

    }

    private void reportToAnalytics(String exception, String time, String moduleName, Context context) {
        if (!TextUtils.isEmpty(exception) && context != null && !TextUtils.isEmpty(time)) {
            CustomAction crashAction = Actions.newCustomAction();
            crashAction.addParam(EXCEPTION_KEY, exception);
            crashAction.addParam(VERSION_KEY, AppInfo.getVersionName(context));
            crashAction.addParam(PACKAGE_NAME_KEY, PACKAGE_NAME);
            crashAction.addParam(TIME_KEY, time);
            crashAction.addParam(SHA1_KEY, this.computeApkSha1(context));
            crashAction.addParam(MIUI_NAME_KEY, AppInfo.getMiuiName());
            crashAction.addParam(MODULE_NAME_KEY, moduleName);
            crashAction.addParam(DEBUG_KEY, String.valueOf(this.debug));
            Analytics analytics = Analytics.getInstance(context);
            analytics.getTracker(EVENT_TRACKER_NAME).track(PACKAGE_NAME, crashAction);
        }
    }

    private String computeApkSha1(Context context) {
        if (!TextUtils.isEmpty(this.apkSha1)) {
            return this.apkSha1;
        } else {
            String apkPath = context.getPackageResourcePath();
            File apkFile = new File(apkPath);
            if (!apkFile.exists()) {
                return null;
            } else {
                char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
                FileInputStream in = null;

                try {
                    in = new FileInputStream(apkFile);
                    byte[] buffer = new byte[524288];
                    MessageDigest digester = MessageDigest.getInstance("SHA-1");

                    int numRead;
                    while ((numRead = in.read(buffer)) != -1) {
                        digester.update(buffer, 0, numRead);
                    }

                    byte[] hash = digester.digest();
                    StringBuilder result = new StringBuilder(hash.length * 2);

                    for (byte b : hash) {
                        result.append(hexArray[(b & 240) >> 4]);
                        result.append(hexArray[b & 15]);
                    }

                    this.apkSha1 = result.toString();
                    return this.apkSha1;
                } catch (Exception e) {
                    Logger.error(TAG, "getApkSHA1", e);
                } finally {
                    IoUtils.closeQuietly(in);
                }

                return null;
            }
        }
    }

    private void deleteRecordFile(String fileName, Context context) {
        if (context != null) {
            FileUtils.delete(new File(context.getFilesDir(), RECORDER_DIR + fileName));
        }
    }

    final void handleExceptionFiles(String moduleName, Context context) {
        if (context != null) {
            File recorderDir = new File(context.getFilesDir(), RECORDER_DIR);
            if (recorderDir.exists()) {
                File[] crashRecords = recorderDir.listFiles();
                if (crashRecords != null) {
                    for (File crashRecord : crashRecords) {
                        if (crashRecord.isFile()) {
                            // record files are named by the time they were written
                            String fileName = crashRecord.getName();

                            try {
                                this.reportToAnalytics(FileUtils.readString(crashRecord), fileName, moduleName, context);
                                this.deleteRecordFile(fileName, context);
                            } catch (Exception e) {
                                Logger.error(TAG, "handleExceptionFiles");
                            }
                        }
                    }

                }
            }
        }
    }

    public void reportCrash(final String moduleName, final Context context) {
        TaskExecutor.executor.execute(new Task(TAG, "reportCrash") {
            @Override
            public void execute() {
                try {
                    handleExceptionFiles(moduleName, context);
                } catch (Exception e) {
                    Logger.error(TAG, "reportCrash");
                }
            }
        });
    }

    public void setDebug(boolean debug) {
        this.debug = debug || AppInfo.isDebug();
    }

    public void saveCrash(String content, Context context) {
        if (!TextUtils.isEmpty(content)) {
            File recorderDir = this.getRecorderDir(context);
            String fileName = String.valueOf(System.currentTimeMillis());
            File outputFile = new File(recorderDir, fileName);
            this.trimOldFiles(recorderDir);
            StringBuilder sb = new StringBuilder(content);
            sb.append("----------------------------------------------\n");
            RandomAccessFile randomFile = null;

            try {
                randomFile = new RandomAccessFile(outputFile, "rw");
                randomFile.write(sb.toString().getBytes());
            } catch (Exception e) {
                Logger.error(TAG, "saveCrash", e);
            } finally {
                IoUtils.closeQuietly(randomFile);
            }

        }
    }
}

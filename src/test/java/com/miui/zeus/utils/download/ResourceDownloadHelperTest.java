package com.miui.zeus.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.miui.zeus.utils.resource.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

@RunWith(RobolectricTestRunner.class)
public class ResourceDownloadHelperTest {
    private static final String URL = "http://127.0.0.1/app.apk";
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final DownloadCallback callback = new DownloadCallback() {
        @Override
        public void onSuccess() {
            events.add("success");
        }

        @Override
        public void onFailure(String errorCode) {
            events.add("failure " + errorCode);
        }
    };
    private final DownloadListener listener = new DownloadListener() {
        @Override
        public void onDownloadStart(String key) {
            events.add("start");
        }

        @Override
        public void onDownloadProgress(String key, int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onDownloadSuccess(String key) {
            events.add("done " + key);
        }

        @Override
        public void onDownloadFail(String key, String errorCode) {
            events.add("fail " + errorCode);
        }
    };

    /** Sets the download's status as the system would, then waits for the events it gives. */
    private void drive(Context context, long id, int status, String... expected) throws InterruptedException {
        events.clear();
        ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
        shadowOf(manager.getRequest(id)).setStatus(status);
        context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        for (int i = 0; i < 50 && events.size() < expected.length; i++) {
            Thread.sleep(100);
        }
        assertEquals(Arrays.asList(expected), events);
    }

    @Test
    public void downloadsAreEnqueuedOnceAndReportTheirStatus() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        ResourceDownloadHelper helper = ResourceDownloadHelper.getInstance(context);
        ResourceDownloadHelper.addListener(listener);
        Uri target = Uri.fromFile(new File(context.getCacheDir(), "app.apk"));
        try {
            assertFalse(helper.tryDownloadBySystemDownloadManager("", DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertEquals(Arrays.asList("failure url_empty"), events);

            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
            assertEquals(1, manager.getRequestCount());
            drive(context, 0, DownloadManager.STATUS_RUNNING, "progress 0");
            drive(context, 0, DownloadManager.STATUS_SUCCESSFUL, "success", "done " + URL);

            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertEquals(2, manager.getRequestCount());
            drive(context, 1, DownloadManager.STATUS_FAILED, "failure UNKNOWN ERROR", "fail UNKNOWN ERROR");
        } finally {
            ResourceDownloadHelper.removeListener(listener);
        }
    }
}

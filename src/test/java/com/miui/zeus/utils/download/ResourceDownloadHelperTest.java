/*
 * Tests the helper's system DownloadManager path under Robolectric, recording the per-request
 * callback and the listener into one shared event list. Each step sets a status on the shadow
 * request, or removes the request, then notifies the downloads URI and waits for the events. The
 * test expects an empty URL to fail at once and a repeat request for a pending URL to reuse its
 * download. It also expects progress from sizes past int range, one success report for several
 * changes, failures for a failed or removed download, and a new enqueue after that.
 */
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
    /**
     * Synchronized because the events may be added on another thread while drive polls the list.
     */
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

    /**
     * Sets the download's status as the system would, or removes it for status 0, tells the
     * observers of as many changes, then waits for the events they give.
     */
    private void drive(Context context, long id, int status, int changes, String... expected) throws InterruptedException {
        events.clear();
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // No DownloadManager status constant is 0, so drive uses 0 to mean removal.
        if (status == 0) {
            downloads.remove(id);
        } else {
            // The outer shadowOf gives the ShadowDownloadManager's enqueued Request, the inner one
            // its shadow, whose status later queries report.
            shadowOf(shadowOf(downloads).getRequest(id)).setStatus(status);
        }
        for (int i = 0; i < changes; i++) {
            context.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
        }
        // Waits up to 50 × 100 ms until enough events arrive; extra events already present still
        // fail the equality check.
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
            // The failure arrives before the call returns, as no wait precedes the check.
            assertFalse(helper.tryDownloadBySystemDownloadManager("", DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertEquals(Arrays.asList("failure url_empty"), events);

            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            ShadowDownloadManager manager = shadowOf((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE));
            // Two identical calls made one request.
            assertEquals(1, manager.getRequestCount());
            drive(context, 0, DownloadManager.STATUS_RUNNING, 1, "progress 0");
            // sizes past 2 GB
            shadowOf(manager.getRequest(0)).setTotalSize(3000000000L);
            shadowOf(manager.getRequest(0)).setBytesSoFar(1500000000L);
            // 1,500,000,000 × 100 / 3,000,000,000 = 50; the total exceeds Integer.MAX_VALUE
            // (2,147,483,647) and so does the product, so 50 needs long arithmetic.
            drive(context, 0, DownloadManager.STATUS_RUNNING, 1, "start", "progress 50");
            // several changes as the download ends report it once
            drive(context, 0, DownloadManager.STATUS_SUCCESSFUL, 3, "success", "done " + URL);

            // After success the same URL enqueues again, as request id 1.
            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertEquals(2, manager.getRequestCount());
            drive(context, 1, DownloadManager.STATUS_FAILED, 1, "failure UNKNOWN ERROR", "fail UNKNOWN ERROR");

            // a removed download fails, and a new request enqueues it again
            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            drive(context, 2, 0, 1, "failure UNKNOWN ERROR", "fail UNKNOWN ERROR");
            assertTrue(helper.tryDownloadBySystemDownloadManager(URL, DownloadManager.Request.NETWORK_WIFI, target, callback));
            assertTrue(manager.getRequest(3) != null);
        } finally {
            // addListener is static, so removing the listener keeps later tests from writing into
            // this list.
            ResourceDownloadHelper.removeListener(listener);
        }
    }
}

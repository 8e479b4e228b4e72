/*
 * Drives the crash monitor with real uncaught exceptions thrown on worker threads. After init, a
 * crash is expected to leave one record file under crash/recorder/ in the app's files dir and
 * raise the count to 1. Once a keyword is added, a crash whose text lacks it is neither recorded
 * nor counted. Advancing the main looper then lets the monitor report the stored record and empty
 * the directory; the report shows up as one Analytics log line from the stub tracker.
 */
package com.miui.zeus.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.miui.zeus.utils.io.FileUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CrashMonitorTest {
    /**
     * The handler runs on the crashing thread before that thread ends, so join returns only after
     * the crash is handled.
     */
    private static void crash(String message) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException(message);
        });
        thread.start();
        thread.join();
    }

    @Test
    public void crashIsRecordedFilteredAndReported() throws Exception {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // without a default handler the monitor kills the process
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { });
        try {
            Context context = RuntimeEnvironment.getApplication();
            CrashMonitor monitor = CrashMonitor.getInstance();
            monitor.init(context, "test-module");
            File dir = new File(context.getFilesDir(), "crash/recorder/");
            crash("first crash");
            File[] records = dir.listFiles();
            assertEquals(1, records.length);
            assertTrue(FileUtils.readString(records[0]).contains("first crash"));
            assertEquals(1, monitor.getCrashCount());

            monitor.addKeyword("NoSuchKeyword");
            crash("second crash");
            assertEquals(1, dir.listFiles().length);
            assertEquals(1, monitor.getCrashCount());

            // Five seconds of fake main-looper time run any delayed report task; the loop then
            // waits up to 5 s of real time for the directory to empty.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            for (int i = 0; i < 50 && dir.listFiles().length > 0; i++) {
                Thread.sleep(100);
            }
            assertEquals(0, dir.listFiles().length);
            List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
            assertEquals(1, events.size());
            assertTrue(events.get(0).msg.startsWith("systemadsolution_crash com.miui.systemAdSolution {exception="));
            assertTrue(events.get(0).msg.contains("first crash") && events.get(0).msg.contains("module_name=test-module"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}

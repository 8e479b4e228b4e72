/*
 * Drives the host app's whole path in one Robolectric test and prints each result instead of
 * asserting it. It first sets online configs in Gs and asks an AdController for every ad type. It
 * then starts the splash and full-screen activities the way Android would. Last it exercises crash
 * recording, an HTTP client against a local echo server, a DownloadManager download whose progress
 * the test feeds by hand, and a ResourceRepository built from an inline store and downloader.
 * Later steps reuse the first activity, the client and the url, so the steps must stay in this
 * order.
 */
package com.android.gs.mi.ad.loader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.gs.mi.GsAd;
import com.android.support.sdk.Gs;
import com.mi.mobilead.R;
import com.mi.mobilead.activity.HorizonSplashAdActivity;
import com.mi.mobilead.activity.VerticalSplashAdActivity;
import com.mi.mobilead.fullscreen.FullScreenCompatActivity;
import com.miui.zeus.crash.CrashMonitor;
import com.miui.zeus.utils.download.DownloadListener;
import com.miui.zeus.utils.download.ResourceDownloadHelper;
import com.miui.zeus.utils.network.HttpRequest;
import com.miui.zeus.utils.network.HttpResponse;
import com.miui.zeus.utils.network.NameValuePair;
import com.miui.zeus.utils.network.UrlClient;
import com.miui.zeus.utils.resource.DownloadCallback;
import com.miui.zeus.utils.resource.ResourceCallback;
import com.miui.zeus.utils.resource.ResourceDownloader;
import com.miui.zeus.utils.resource.ResourceRepository;
import com.miui.zeus.utils.resource.ResourceStore;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the host app under Robolectric and prints what each ad, activity and utility gives back.
 * The code reads its config keys through StringTable, whose strings stay hidden: each reads "".
 */
@RunWith(RobolectricTestRunner.class)
public class HostApp {
    /**
     * Each result goes to standard output as step, colon, value, so a run reads as a log rather
     * than as a pass or a fail.
     */
    private static void print(String step, Object what) {
        System.out.println(step + ": " + what);
    }

    /**
     * Reads to the end of the stream and decodes with the platform default charset; it serves
     * server request bodies and client responses alike.
     */
    private static String body(InputStream in) throws IOException {
        return new String(in.readAllBytes());
    }

    @Test
    public void run() throws Exception {
        // 1. Ads
        Gs.setConfig(AdController.GLOBAL_CONFIG_KEY, "{\"\":1}");
        // Every config key the code reads is "", so one "" entry set to 1 answers each field of
        // the global and banner configs, while the splash gets an empty object; interstitial and
        // reward video get no config in this run.
        Gs.setConfig(AdController.SPLASH_CONFIG_KEY, "{}");
        Gs.setConfig(AdController.BANNER_CONFIG_KEY, "{\"\":1}");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdController controller = new AdController(activity);
        // These are read straight after construction, so they show what the global config callback
        // had set by the time the constructor returned.
        print("switches", "splash=" + controller.splashEnabled + " banner=" + controller.bannerEnabled
                + " interstitial=" + controller.interstitialEnabled + " reward=" + controller.rewardEnabled
                + " interval=" + controller.adInterval + " limit=" + controller.adLimit);
        // Each show call requests its own config key, and every code its callback receives is
        // printed, meaning what GsAdCallback lists.
        controller.showSplash(activity, "splash-1", code -> print("splash", code));
        controller.showBanner(activity, new FrameLayout(activity), "banner-1", code -> print("banner", code));
        controller.showInterstitial(activity, "interstitial-1", code -> print("interstitial", code));
        controller.showRewardVideo(activity, "reward-1", code -> print("reward video", code));

        // 2. Activities that Android starts
        GsAd.sSplashID = "splash-1";
        // The activities get nothing from the test itself; their placement comes from
        // GsAd.sSplashID, which is set just above, before either one is built.
        for (Class<? extends Activity> type : Arrays.asList(VerticalSplashAdActivity.class, HorizonSplashAdActivity.class)) {
            Activity splash = Robolectric.buildActivity(type).setup().get();
            // dispatchKeyEvent returns true when the activity consumed the back press; only the
            // key-down half is sent.
            ViewGroup container = splash.findViewById(R.id.splash_ad_container);
            print(type.getSimpleName(), "ad placeholders=" + container.getChildCount() + ", back swallowed="
                    + splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        }
        // The activity is taken up to resume step by step, without the postCreate and visible
        // steps that setup() adds.
        Activity fullScreen = Robolectric.buildActivity(FullScreenCompatActivity.class).create().start().resume().get();
        print("FullScreenCompatActivity", "resumed, targetSdkVersion=" + fullScreen.getApplicationInfo().targetSdkVersion);

        // 3. Utilities
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> print("host's handler", e.getMessage()));
        // init runs after the host's default handler is in place; the host's handler line appears
        // only if the crash still reaches that handler.
        CrashMonitor.getInstance().init(activity.getApplicationContext(), "example");
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("example crash");
        });
        thread.start();
        // join waits until the thread has died and its uncaught exception was dealt with before
        // the crash folder is listed.
        thread.join();
        File crashDir = new File(activity.getFilesDir(), "crash/recorder/");
        // File.list returns null when the folder does not exist, and Arrays.toString prints that
        // as null.
        print("crash recorded", Arrays.toString(crashDir.list()) + ", count=" + CrashMonitor.getInstance().getCrashCount());
        // Idling the main looper for five seconds runs tasks posted with delays up to that, and
        // the sleep gives other threads time before the Analytics log is read; get(0) throws if
        // nothing was logged under that tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Thread.sleep(500);
        print("crash reported", ShadowLog.getLogsForTag("Analytics").get(0).msg.split("\n")[0]
                + ", left=" + Arrays.toString(crashDir.list()));

        // Port 0 lets the system pick a free loopback port. The handler for "/" serves every path
        // and echoes the method, a space and the request body, so a GET with no body comes back as
        // GET and a space.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] reply = (exchange.getRequestMethod() + " " + body(exchange.getRequestBody())).getBytes();
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner.png";
        UrlClient client = new UrlClient();
        print("UrlClient GET", body(client.sendRequest(new HttpRequest(url, HttpRequest.Method.GET, null, null)).getContent()));
        // The echoed POST body shows how the client encodes the two parameters, including b with
        // its empty value.
        HttpResponse post = client.sendRequest(new HttpRequest(url, HttpRequest.Method.POST, null,
                Arrays.asList(new NameValuePair("a", "1"), new NameValuePair("b", ""))));
        print("UrlClient POST", body(post.getContent()));

        ResourceDownloadHelper.addListener(new DownloadListener() {
            public void onDownloadStart(String key) {
                print("download start", key);
            }

            public void onDownloadProgress(String key, int progress) {
                print("download progress", progress);
            }

            public void onDownloadSuccess(String key) {
                print("download success", key);
            }

            public void onDownloadFail(String key, String errorCode) {
                print("download fail", errorCode);
            }
        });
        // The destination is cacheDir/banner.png, downloads are allowed over Wi-Fi only, and the
        // printed value is what the helper returns for the enqueue.
        print("download enqueued", ResourceDownloadHelper.getInstance(activity).tryDownloadBySystemDownloadManager(url,
                DownloadManager.Request.NETWORK_WIFI, Uri.fromFile(new File(activity.getCacheDir(), "banner.png")),
                new DownloadCallback() {
                    public void onSuccess() {
                        print("download callback", "success");
                    }

                    public void onFailure(String errorCode) {
                        print("download callback", errorCode);
                    }
                }));
        ShadowDownloadManager manager = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The loop sets request 0 to running at 40 of 100 bytes, then to successful at 100 of 100.
        // After each it notifies the downloads content URI and sleeps half a second before the
        // next change.
        for (int status : new int[] {DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_SUCCESSFUL}) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(0));
            request.setTotalSize(100);
            request.setBytesSoFar(status == DownloadManager.STATUS_RUNNING ? 40 : 100);
            request.setStatus(status);
            activity.getContentResolver().notifyChange(Uri.parse("content://downloads/my_downloads"), null);
            Thread.sleep(500);
        }

        // the repository's caller hands in where resources are kept and how they are fetched
        ResourceRepository repository = new ResourceRepository(new ResourceStore() {
            public String getTargetPath(String resource) {
                // For the url above this gives cacheDir/banner.png, the same file the
                // DownloadManager step targeted, so getCachedPath finds it only if that file
                // exists by then.
                return new File(activity.getCacheDir(), Uri.parse(resource).getLastPathSegment()).getPath();
            }

            public String getCachedPath(String resource) {
                File file = new File(getTargetPath(resource));
                return file.exists() ? file.getPath() : null;
            }
        }, new ResourceDownloader() {
            // Set through setCallback; download reports through it, so setCallback has to come
            // first.
            private ResourceCallback callback;

            public void setCallback(ResourceCallback callback) {
                this.callback = callback;
            }

            // The fetch runs on the caller's thread and force is ignored. The file gets the echo
            // server's reply, which begins with GET. Any exception, a write failure included, goes
            // to onFailure with its message.
            public void download(String resource, String targetPath, boolean force) {
                try (InputStream in = client.sendRequest(new HttpRequest(resource, HttpRequest.Method.GET, null, null)).getContent()) {
                    Files.write(new File(targetPath).toPath(), in.readAllBytes());
                    this.callback.onSuccess(resource, targetPath);
                } catch (Exception e) {
                    this.callback.onFailure(resource, e.getMessage(), e);
                }
            }
        });
        repository.setListener(new ResourceRepository.Listener() {
            public void onSuccess(String resource) {
                print("repository downloaded", resource);
            }

            public void onFailure(String resource) {
                print("repository failed", resource);
            }
        });
        // The same url is asked twice, so the second line shows the repository's answer after the
        // first fetch has had its effect on the cache file.
        print("repository first get", repository.getResource(url));
        print("repository second get", repository.getResource(url));
        server.stop(0);
    }
}

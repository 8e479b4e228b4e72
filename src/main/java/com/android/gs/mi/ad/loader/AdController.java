/*
 * Reads the online configs through Gs and shows the ads they allow. Construction stores the
 * application context for NativeBridge and requests the global config, which sets the switch and
 * limit fields. Each show method requests its own config key and hands the result to a
 * type-specific callback that keeps the controller, placement and activity. The load methods build
 * SDK workers through AdWorkerFactory with listeners that report GsAdCallback codes. A single
 * static progress dialog is shared by all controllers.
 */
package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.gs.mi.GsAdCallback;
import com.android.support.sdk.Gs;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.miui.zeus.mimo.sdk.ad.IAdWorker;
import com.miui.zeus.mimo.sdk.ad.IRewardVideoAdWorker;
import com.xiaomi.ad.common.pojo.AdType;

/**
 * The host app's entry: reads the online configs and shows the ads they allow.
 */
public class AdController {
    private static final String TAG = "AdController";
    /**
     * Each key is also the preference key a forwarded config is stored under, as AdControllerTest
     * checks for the global config.
     */
    static final String GLOBAL_CONFIG_KEY = "ad_config";
    static final String SPLASH_CONFIG_KEY = "splash_config";
    static final String BANNER_CONFIG_KEY = "banner_config";
    static final String INTERSTITIAL_CONFIG_KEY = "interstitial_config";
    static final String REWARD_VIDEO_CONFIG_KEY = "reward_video_config";
    /**
     * Static, so at most one loading dialog is tracked across every controller; prepareLoad
     * dismisses the one before.
     */
    private static ProgressDialog loadingDialog;

    int adInterval;
    int adLimit;
    boolean autoReload;
    boolean fallbackEnabled;
    boolean splashEnabled;
    boolean interstitialEnabled;
    boolean rewardEnabled;
    boolean bannerEnabled;
    String customPlaceId;
    String extraConfig;
    final AdConfig bannerConfig = new AdConfig();
    final AdConfig interstitialConfig = new AdConfig();
    final AdConfig rewardVideoConfig = new AdConfig();
    IAdWorker bannerWorker;
    IAdWorker interstitialAd;
    IAdWorker splashWorker;
    IRewardVideoAdWorker rewardWorker;
    /**
     * The decor view of the constructing activity; interstitials use it as their container and the
     * loading dialog uses its context, whichever activity is passed later.
     */
    final View rootView;

    public AdController(Activity activity) {
        this.rootView = activity.getWindow().getDecorView();
        // Set before the first config request, because storing a forwarded config in preferences
        // goes through this context.
        NativeBridge.context = activity.getApplicationContext();
        requestConfig(GLOBAL_CONFIG_KEY, new ConfigParseCallback(this));
    }

    private static void requestConfig(String key, Gs.ConfigCallback callback) {
        // Every config result passes through ConfigForwardCallback with its key, which forwards
        // the raw string to the given callback and stores it when flagged.
        Gs.getConfig(key, new ConfigForwardCallback(callback, key));
    }

    public void showSplash(Activity activity, String placeId, GsAdCallback callback) {
        requestConfig(SPLASH_CONFIG_KEY, new SplashConfigCallback(this, callback, placeId, activity));
    }

    public void showBanner(Activity activity, ViewGroup container, String placeId, GsAdCallback callback) {
        requestConfig(BANNER_CONFIG_KEY, new BannerConfigCallback(this, callback, placeId, activity, container));
    }

    public void showInterstitial(Activity activity, String placeId, GsAdCallback callback) {
        requestConfig(INTERSTITIAL_CONFIG_KEY, new InterstitialConfigCallback(this, callback, activity, placeId));
    }

    public void showRewardVideo(Activity activity, String placeId, GsAdCallback callback) {
        requestConfig(REWARD_VIDEO_CONFIG_KEY, new RewardVideoConfigCallback(this, callback, activity, placeId));
    }

    void loadBanner(Activity activity, ViewGroup container, String placeId, boolean reshow, GsAdCallback callback) {
        try {
            // Releasing first recycles any earlier banner, so the controller holds one banner
            // worker at a time. With reshow set, AdControllerTest sees 5, 1 and later 2 followed
            // by a fresh 5, 1.
            release();
            this.autoReload = reshow;
            this.bannerWorker = AdWorkerFactory.getAdWorker(activity, container,
                    new BannerAdListener(this, callback, reshow, activity, container, placeId), AdType.AD_BANNER);
            this.bannerWorker.loadAndShow(placeId);
        } catch (Exception e) {
            ErrorReporter.report(e);
            notifyResult(callback, 3);
        }
    }

    /** The listener shows the interstitial once it is loaded. */
    void loadInterstitial(Activity activity, String placeId, boolean reshow, GsAdCallback callback) {
        try {
            this.interstitialAd = AdWorkerFactory.getAdWorker(activity, (ViewGroup) this.rootView,
                    new InterstitialAdListener(this, callback, reshow, activity, placeId), AdType.AD_INTERSTITIAL);
            this.interstitialAd.load(placeId);
        } catch (Exception e) {
            ErrorReporter.report(e);
            notifyResult(callback, 3);
        }
    }

    /** fallbackId is a placement of the form placeId, separator, type. */
    void loadFallback(Activity activity, GsAdCallback callback, String fallbackId) {
        // The fallback placement goes through the reward video config, just as a placement passed
        // to showRewardVideo does.
        requestConfig(REWARD_VIDEO_CONFIG_KEY, new RewardVideoConfigCallback(this, callback, activity, fallbackId));
    }

    void release() {
        if (this.bannerWorker != null) {
            this.bannerWorker.recycle();
            // Nulling the field makes a second release, or clearBanner, do nothing.
            this.bannerWorker = null;
        }
    }

    /** Shows a progress dialog while a full-screen ad loads. */
    void prepareLoad() {
        // Dismissing first keeps a second prepareLoad from leaving the earlier dialog on screen;
        // the new one has no title or message and is indeterminate.
        finishLoading();
        loadingDialog = ProgressDialog.show(this.rootView.getContext(), null, null, true);
    }

    static void finishLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so a later call starts clean.
        loadingDialog = null;
    }

    static void clearBanner(AdController controller) {
        controller.release();
    }

    static void clearInterstitial(AdController controller) {
        if (controller.interstitialAd != null) {
            controller.interstitialAd.recycle();
            controller.interstitialAd = null;
        }
    }

    static void notifyResult(GsAdCallback callback, int code) {
        // A null callback is allowed; hosts may ask for an ad without one.
        if (callback != null) {
            callback.result(code);
        }
    }

    static void handleFailure(Context context, String placeId, String key, boolean autoShow, int code) {
        // The dialog is dismissed and a warning logged; nothing is reported to the host's callback
        // here.
        finishLoading();
        Log.w(TAG, "failure " + key + ", placeId: " + placeId + ", code: " + code);
    }
}

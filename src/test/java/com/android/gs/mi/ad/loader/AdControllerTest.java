/*
 * Checks AdController against configs set directly in Gs, with every result code collected in one
 * list so that both the codes and their order can be asserted. Since every config key reads "",
 * one "" entry in a JSON object answers each field the controller reads, and a placement list
 * never parses, so configured banners, interstitials and reward videos fail. Loaded-ad paths are
 * instead tested by calling the load methods directly, bypassing config.
 */
package com.android.gs.mi.ad.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.support.sdk.Gs;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.xiaomi.ad.common.pojo.AdType;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The code reads every config key and separator through StringTable, whose strings stay hidden:
 * each key is "" here, and a placement list never parses.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Each callback in a test appends here, so an assertion on the list checks both which codes
     * arrived and in what order.
     */
    private final List<Integer> codes = new ArrayList<Integer>();
    private Activity activity;

    @Before
    public void setUp() {
        for (String key : Arrays.asList(AdController.GLOBAL_CONFIG_KEY, AdController.SPLASH_CONFIG_KEY,
                AdController.BANNER_CONFIG_KEY, AdController.INTERSTITIAL_CONFIG_KEY, AdController.REWARD_VIDEO_CONFIG_KEY)) {
            // Gs keeps configs between tests, so every key is reset to null before a fresh
            // activity is built.
            Gs.setConfig(key, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * With the "" entry set to 1, all switches turn on and interval and limit both read 1. With
     * "{}", splash, fallback and reward turn off while interstitial and banner stay on, so those
     * two default to on.
     */
    @Test
    public void globalConfigSetsSwitchesOrLeavesDefaults() {
        Gs.setConfig(AdController.GLOBAL_CONFIG_KEY, "{\"\":1}");
        AdController controller = new AdController(activity);
        assertTrue(controller.splashEnabled && controller.fallbackEnabled && controller.rewardEnabled);
        assertTrue(controller.interstitialEnabled && controller.bannerEnabled);
        assertEquals(1, controller.adInterval);
        assertEquals(1, controller.adLimit);

        Gs.setConfig(AdController.GLOBAL_CONFIG_KEY, "{}");
        controller = new AdController(activity);
        assertFalse(controller.splashEnabled || controller.fallbackEnabled || controller.rewardEnabled);
        assertTrue(controller.interstitialEnabled && controller.bannerEnabled);
        assertEquals(0, controller.adInterval);
    }

    /**
     * The "" entry of 1 flags the global config; the preference then holds it with that entry at
     * 0. A config whose entry is 2 is forwarded unchanged and is not stored.
     */
    @Test
    public void forwardedConfigIsStoredOnlyWhenFlagged() {
        Gs.setConfig(AdController.GLOBAL_CONFIG_KEY, "{\"\":1}");
        AdController controller = new AdController(activity);
        assertTrue(controller.splashEnabled);
        assertEquals("{\"\":0}", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(AdController.GLOBAL_CONFIG_KEY, null));

        List<String> delegated = new ArrayList<String>();
        // Gs.ConfigCallback takes a single string, so a method reference serves as the wrapped
        // callback.
        new ConfigForwardCallback(delegated::add, "unflagged").onResult("{\"\":2}");
        assertEquals(Arrays.asList("{\"\":2}"), delegated);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("unflagged"));
    }

    /**
     * An empty splash config shows the ad as one new decor child; clicking it adds 4 after the 1
     * for shown. An empty placement, and a config that is not JSON, each give 3 and add no view.
     */
    @Test
    public void splashShowsAndReportsClickOrFailsWithoutPlacement() {
        Gs.setConfig(AdController.SPLASH_CONFIG_KEY, "{}");
        AdController controller = new AdController(activity);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int children = decor.getChildCount();
        controller.showSplash(activity, "splash-1", codes::add);
        assertEquals(children + 1, decor.getChildCount());
        decor.getChildAt(children).performClick();
        assertEquals(Arrays.asList(1, 4), codes);

        codes.clear();
        controller.showSplash(activity, "", codes::add);
        assertEquals(Arrays.asList(3), codes);
        assertEquals(children + 1, decor.getChildCount());

        codes.clear();
        Gs.setConfig(AdController.SPLASH_CONFIG_KEY, "not json");
        controller.showSplash(activity, "splash-1", codes::add);
        assertEquals(Arrays.asList(3), codes);
    }

    /**
     * Round one runs with no config and round two with a placement string that cannot be parsed;
     * both fail, giving six 3s in banner, interstitial and reward order, with no worker kept and
     * nothing added to the container.
     */
    @Test
    public void configuredAdsFailWithoutConfigOrParsablePlacements() {
        AdController controller = new AdController(activity);
        FrameLayout container = new FrameLayout(activity);
        for (int round = 0; round < 2; round++) {
            controller.showBanner(activity, container, "banner-1", codes::add);
            controller.showInterstitial(activity, "interstitial-1", codes::add);
            controller.showRewardVideo(activity, "reward-1", codes::add);
            Gs.setConfig(AdController.BANNER_CONFIG_KEY, "{\"\":\"1\"}");
            Gs.setConfig(AdController.INTERSTITIAL_CONFIG_KEY, "{\"\":\"1\"}");
            Gs.setConfig(AdController.REWARD_VIDEO_CONFIG_KEY, "{\"\":\"1\"}");
        }
        assertEquals(Arrays.asList(3, 3, 3, 3, 3, 3), codes);
        assertNull(controller.bannerWorker);
        assertNull(controller.interstitialAd);
        assertNull(controller.rewardWorker);
        assertEquals(0, container.getChildCount());
    }

    /**
     * A direct loadInterstitial reports 5 then 1, and recycling it brings 2 once the looper has
     * idled. The reward video reports 1, 6 and then 5. A banner with reshow set closes after 100
     * ms and loads again, yet the container still holds one view.
     */
    @Test
    public void loadedAdsShowAndReshowWhenAsked() {
        AdController controller = new AdController(activity);
        controller.loadInterstitial(activity, "interstitial-1", false, codes::add);
        assertEquals(Arrays.asList(5, 1), codes);
        AdController.clearInterstitial(controller);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Arrays.asList(5, 1, 2), codes);

        codes.clear();
        controller.rewardWorker = AdWorkerFactory.getRewardVideoAdWorker(activity, "reward-1", AdType.AD_REWARDED_VIDEO);
        controller.rewardWorker.setListener(new RewardVideoAdListener(controller, codes::add, activity, "reward-1", false));
        controller.rewardWorker.load();
        assertEquals(Arrays.asList(1, 6, 5), codes);

        codes.clear();
        FrameLayout container = new FrameLayout(activity);
        controller.loadBanner(activity, container, "banner-1", true, codes::add);
        assertEquals(Arrays.asList(5, 1), codes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList(5, 1, 2, 5, 1), codes);
        assertEquals(1, container.getChildCount());

        // a host may ask without a callback: a click must not crash
        controller.loadBanner(activity, container, "banner-2", false, null);
        container.getChildAt(0).performClick();
        // The last decor child is the interstitial view just shown; clicking it with a null
        // callback must not throw.
        ViewGroup decor = (ViewGroup) controller.rootView;
        controller.loadInterstitial(activity, "interstitial-2", false, null);
        decor.getChildAt(decor.getChildCount() - 1).performClick();
    }
}

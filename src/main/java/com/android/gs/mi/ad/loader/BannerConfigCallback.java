package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.android.gs.mi.GsAdCallback;
import com.android.support.sdk.Gs;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class BannerConfigCallback implements Gs.ConfigCallback {
    final AdController controller;
    final String placeId;
    final Activity activity;
    final ViewGroup container;
    final GsAdCallback callback;

    public BannerConfigCallback(AdController controller, GsAdCallback callback, String placeId, Activity activity, ViewGroup container) {
        this.controller = controller;
        this.callback = callback;
        this.placeId = placeId;
        this.activity = activity;
        this.container = container;
    }

    @Override
    public final void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                return;
            }
            JSONObject configObj = new JSONObject(result);
            int onlineSwitch = configObj.optInt(StringTable.lookup("", ""));
            int autoReloadSwitch = configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            int adInterval = configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            int adLimit = configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optString(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""), 1);
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optInt(StringTable.lookup("", ""), 1);
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optString(StringTable.lookup("", ""), "");

            this.controller.adInterval = adInterval;
            this.controller.adLimit = adLimit;

            String bannerPlacement = configObj.optString(StringTable.lookup("", ""));
            if (TextUtils.isEmpty(bannerPlacement)) {
                bannerPlacement = this.placeId;
            }
            if (TextUtils.isEmpty(bannerPlacement)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                String failureKey = StringTable.lookup("", "");
                StringTable.lookup("", "");
                AdController.handleFailure(this.activity, "", failureKey, false, 3);
                return;
            }
            if (TextUtils.isEmpty(this.controller.bannerConfig.lastConfig)
                    || !this.controller.bannerConfig.lastConfig.equals(bannerPlacement)) {
                List<AdConfig.AdConfigEntry> entries = new ArrayList<AdConfig.AdConfigEntry>();
                String[] groups = bannerPlacement.split(StringTable.lookup("", ""));
                if (groups != null && groups.length > 0) {
                    for (String group : groups) {
                        String[] parts = group.split(StringTable.lookup("", ""));
                        int type = Integer.parseInt(parts[1]);
                        entries.add(new AdConfig.AdConfigEntry(parts[0], type));
                    }
                    if (entries.size() > 0) {
                        this.controller.bannerConfig.lastConfig = bannerPlacement;
                        this.controller.bannerConfig.setEntries(entries);
                    }
                }
            }

            AdConfig.AdConfigEntry entry = this.controller.bannerConfig.currentEntry();
            if (onlineSwitch != 0 && entry != null) {
                StringTable.lookup("", "");
                StringTable.lookup("", "");
                this.controller.release();
                if (entry.type == 1) {
                    // type 1 entries are not loaded by this callback
                    return;
                } else if (entry.type == 0) {
                    boolean autoReload = autoReloadSwitch == 1;
                    try {
                        this.controller.release();
                        this.controller.autoReload = autoReload;
                        this.controller.bannerWorker = AdWorkerFactory.getAdWorker(this.activity, this.container,
                                new BannerAdListener(this.controller, this.callback, autoReload, this.activity, this.container, entry.placeId),
                                AdType.AD_BANNER);
                        this.controller.bannerWorker.loadAndShow(entry.placeId);
                        return;
                    } catch (Exception e) {
                        StringTable.lookup("", "");
                        Log.getStackTraceString(e);
                        AdController.notifyResult(this.callback, 3);
                        StringTable.lookup("", "");
                        return;
                    }
                } else if (this.controller.fallbackEnabled) {
                    if (entry.type == 3 || entry.type == 2 || entry.type == 4) {
                        this.controller.loadFallback(this.activity, this.callback,
                                entry.placeId + StringTable.lookup("", "") + entry.type);
                    } else {
                        StringTable.lookup("", "");
                        StringTable.lookup("", "");
                    }
                } else {
                    StringTable.lookup("", "");
                    StringTable.lookup("", "");
                }
            } else {
                if (this.callback != null) {
                    this.callback.result(7);
                }
                String failureKey = StringTable.lookup("", "");
                String.valueOf(configObj);
                AdController.handleFailure(this.activity, "", failureKey, false, 7);
            }
        } catch (Throwable e) {
            if (this.callback != null) {
                this.callback.result(3);
            }
            String failureKey = StringTable.lookup("", "");
            ErrorReporter.report(e);
            AdController.handleFailure(this.activity, "", failureKey, false, 3);
        }
    }
}

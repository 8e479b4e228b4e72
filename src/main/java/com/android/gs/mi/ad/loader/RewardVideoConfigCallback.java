package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.text.TextUtils;

import com.android.gs.mi.GsAdCallback;
import com.android.support.sdk.Gs;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.xiaomi.ad.common.pojo.AdType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class RewardVideoConfigCallback implements Gs.ConfigCallback {
    final AdController controller;
    final String fallbackId;
    final Activity activity;
    final GsAdCallback callback;

    public RewardVideoConfigCallback(AdController controller, GsAdCallback callback, Activity activity, String fallbackId) {
        this.controller = controller;
        this.callback = callback;
        this.activity = activity;
        this.fallbackId = fallbackId;
    }

    @Override
    public final void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                String failureKey = StringTable.lookup("", "");
                new StringBuilder().append(StringTable.lookup("", "")).append(result);
                AdController.handleFailure(this.activity, "", failureKey, false, 3);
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
            String placement = configObj.optString(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optString(StringTable.lookup("", ""), "");
            configObj.optInt(StringTable.lookup("", ""), 1);
            if (TextUtils.isEmpty(placement)) {
                placement = this.fallbackId;
            }

            this.controller.adInterval = adInterval;
            this.controller.adLimit = adLimit;

            if (TextUtils.isEmpty(placement)) {
                if (this.callback != null) {
                    this.callback.result(3);
                }
                String failureKey = StringTable.lookup("", "");
                StringTable.lookup("", "");
                AdController.handleFailure(this.activity, "", failureKey, false, 3);
                return;
            }
            if (TextUtils.isEmpty(this.controller.rewardVideoConfig.lastConfig)
                    || !this.controller.rewardVideoConfig.lastConfig.equals(placement)) {
                List<AdConfig.AdConfigEntry> entries = new ArrayList<AdConfig.AdConfigEntry>();
                String[] groups = placement.split(StringTable.lookup("", ""));
                if (groups != null && groups.length > 0) {
                    for (String group : groups) {
                        String[] parts = group.split(StringTable.lookup("", ""));
                        int type = Integer.parseInt(parts[1]);
                        entries.add(new AdConfig.AdConfigEntry(parts[0], type));
                    }
                    if (entries.size() > 0) {
                        this.controller.rewardVideoConfig.lastConfig = placement;
                        this.controller.rewardVideoConfig.setEntries(entries);
                    }
                }
            }

            AdConfig.AdConfigEntry entry = this.controller.rewardVideoConfig.currentEntry();
            if (onlineSwitch != 0 && entry != null) {
                GsAdCallback interstitialCallback = new GsAdCallback() {
                    @Override
                    public void result(int code) {
                        if (RewardVideoConfigCallback.this.callback != null) {
                            RewardVideoConfigCallback.this.callback.result(code);
                        }
                    }
                };
                GsAdCallback rewardCallback = new GsAdCallback() {
                    @Override
                    public void result(int code) {
                        if (RewardVideoConfigCallback.this.callback != null) {
                            RewardVideoConfigCallback.this.callback.result(code);
                        }
                    }
                };

                this.controller.prepareLoad();
                if (entry.type == 2) {
                    this.controller.loadInterstitial(this.activity, entry.placeId, autoReloadSwitch == 1, interstitialCallback);
                } else if (entry.type == 4) {
                    boolean autoReload = autoReloadSwitch == 1;
                    try {
                        this.controller.autoReload = autoReload;
                        this.controller.rewardWorker = AdWorkerFactory.getRewardVideoAdWorker(this.activity, entry.placeId,
                                AdType.AD_REWARDED_VIDEO);
                        this.controller.rewardWorker.setListener(
                                new RewardVideoAdListener(this.controller, rewardCallback, this.activity, entry.placeId, autoReload));
                        this.controller.rewardWorker.load();
                    } catch (Throwable e) {
                        e.printStackTrace();
                        rewardCallback.result(3);
                        String failureKey = StringTable.lookup("", "");
                        e.getMessage();
                        AdController.handleFailure(this.activity, entry.placeId, failureKey, autoReload, 3);
                    }
                } else {
                    rewardCallback.result(3);
                    AdController.handleFailure(this.activity, entry.placeId, StringTable.lookup("", ""), false, 3);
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

package com.android.gs.mi.ad.loader;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

final class ConfigParseCallback implements Gs.ConfigCallback {
    final AdController controller;

    ConfigParseCallback(AdController controller) {
        this.controller = controller;
    }

    @Override
    public final void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                return;
            }
            JSONObject configObj = new JSONObject(result);
            configObj.optInt(StringTable.lookup("", ""));
            int adInterval = configObj.optInt(StringTable.lookup("", ""));
            int adLimit = configObj.optInt(StringTable.lookup("", ""));
            configObj.optString(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optString(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""), 0);
            this.controller.splashEnabled = configObj.optInt(StringTable.lookup("", ""), 0) == 1;
            this.controller.fallbackEnabled = configObj.optInt(StringTable.lookup("", ""), 0) == 1;
            this.controller.interstitialEnabled = configObj.optInt(StringTable.lookup("", ""), 1) == 1;
            this.controller.rewardEnabled = configObj.optInt(StringTable.lookup("", ""), 0) == 1;
            this.controller.bannerEnabled = configObj.optInt(StringTable.lookup("", ""), 1) == 1;
            this.controller.customPlaceId = configObj.optString(StringTable.lookup("", ""), StringTable.lookup("", ""));
            this.controller.extraConfig = configObj.optString(StringTable.lookup("", ""), "");
            this.controller.adInterval = adInterval;
            this.controller.adLimit = adLimit;
        } catch (Throwable ignored) {
        }
    }
}

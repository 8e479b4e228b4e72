package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.gs.mi.GsAdCallback;
import com.android.support.sdk.Gs;
import com.miui.zeus.mimo.sdk.ad.AdWorkerFactory;
import com.xiaomi.ad.common.pojo.AdType;

import org.json.JSONObject;

public final class SplashConfigCallback implements Gs.ConfigCallback {
    final AdController controller;
    final String placeId;
    final Activity activity;
    final GsAdCallback callback;

    public SplashConfigCallback(AdController controller, GsAdCallback callback, String placeId, Activity activity) {
        this.controller = controller;
        this.callback = callback;
        this.placeId = placeId;
        this.activity = activity;
    }

    @Override
    public final void onResult(String result) {
        try {
            if (TextUtils.isEmpty(result)) {
                this.callback.result(3);
                return;
            }
            JSONObject configObj = new JSONObject(result);
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""));
            configObj.optString(StringTable.lookup("", ""));
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optInt(StringTable.lookup("", ""), 0);
            configObj.optString(StringTable.lookup("", ""), "");

            String splashPlacement = configObj.optString(StringTable.lookup("", ""));
            if (TextUtils.isEmpty(splashPlacement)) {
                splashPlacement = this.placeId;
            }
            ViewGroup container = (ViewGroup) this.activity.getWindow().getDecorView();
            this.controller.splashWorker = AdWorkerFactory.getAdWorker(
                    this.activity,
                    container,
                    new SplashAdListener(this, splashPlacement),
                    AdType.AD_SPLASH
            );
            this.controller.splashWorker.loadAndShow(splashPlacement);
        } catch (Throwable e) {
            AdController.notifyResult(this.callback, 3);
        }
    }
}

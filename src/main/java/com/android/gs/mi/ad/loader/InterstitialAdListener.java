package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.util.Log;

import com.android.gs.mi.GsAdCallback;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

final class InterstitialAdListener implements MimoAdListener {
    final AdController controller;
    final String placeId;
    final Activity activity;
    final GsAdCallback callback;
    final boolean shouldReshow;
    boolean clicked;

    InterstitialAdListener(AdController controller, GsAdCallback callback, boolean shouldReshow, Activity activity, String placeId) {
        this.controller = controller;
        this.callback = callback;
        this.shouldReshow = shouldReshow;
        this.activity = activity;
        this.placeId = placeId;
        this.clicked = false;
    }

    @Override
    public final void onAdClick() {
        AdController.notifyResult(this.callback, 4);
        this.clicked = true;
        StringTable.lookup("", "");
        StringTable.lookup("", "");
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdDismissed() {
        AdController.clearInterstitial(this.controller);
        AdController.notifyResult(this.callback, 2);
        StringTable.lookup("", "");
        StringTable.lookup("", "");
    }

    @Override
    public final void onAdFailed(String reason) {
        AdController.clearInterstitial(this.controller);
        AdController.notifyResult(this.callback, 3);
        StringTable.lookup("", "");
        new StringBuilder().append(StringTable.lookup("", "")).append(reason);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdLoaded(int code) {
        AdController.notifyResult(this.callback, 5);
        StringTable.lookup("", "");
        new StringBuilder().append(StringTable.lookup("", "")).append(code);
        try {
            if (this.controller.interstitialAd != null && this.controller.interstitialAd.isReady()) {
                this.controller.interstitialAd.show();
            }
        } catch (Exception e) {
            StringTable.lookup("", "");
            Log.getStackTraceString(e);
            AdController.notifyResult(this.callback, 3);
        }
    }

    @Override
    public final void onAdPresent() {
        StringTable.lookup("", "");
        StringTable.lookup("", "");
        AdController.notifyResult(this.callback, 1);
        if (!this.clicked && this.shouldReshow) {
            this.controller.rootView.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        InterstitialAdListener.this.controller.loadInterstitial(InterstitialAdListener.this.activity, InterstitialAdListener.this.placeId, true, InterstitialAdListener.this.callback);
                    }
                },
                200L
            );
        }
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onStimulateSuccess() {
        StringTable.lookup("", "");
        StringTable.lookup("", "");
    }
}

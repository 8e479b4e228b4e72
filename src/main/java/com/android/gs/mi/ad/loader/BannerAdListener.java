package com.android.gs.mi.ad.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.android.gs.mi.GsAdCallback;
import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

final class BannerAdListener implements MimoAdListener {
    final AdController controller;
    final String placeId;
    final Activity activity;
    final GsAdCallback callback;
    final boolean shouldReshow;
    boolean clicked;
    final ViewGroup container;

    BannerAdListener(AdController controller, GsAdCallback callback, boolean shouldReshow, Activity activity, ViewGroup container, String placeId) {
        this.controller = controller;
        this.callback = callback;
        this.shouldReshow = shouldReshow;
        this.activity = activity;
        this.container = container;
        this.placeId = placeId;
        this.clicked = false;
    }

    @Override
    public final void onAdClick() {
        AdController.notifyResult(this.callback, 4);
        StringTable.lookup("", "");
        StringTable.lookup("", "");
        this.clicked = true;
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdDismissed() {
        AdController.clearBanner(this.controller);
        AdController.notifyResult(this.callback, 2);
        StringTable.lookup("", "");
        StringTable.lookup("", "");
    }

    @Override
    public final void onAdFailed(String reason) {
        AdController.clearBanner(this.controller);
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
                        BannerAdListener.this.controller.loadBanner(BannerAdListener.this.activity, BannerAdListener.this.container, BannerAdListener.this.placeId, true, BannerAdListener.this.callback);
                    }
                },
                100L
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

package com.android.gs.mi.ad.loader;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

final class SplashAdListener implements MimoAdListener {
    final SplashConfigCallback configCallback;
    final String placeId;

    SplashAdListener(SplashConfigCallback configCallback, String placeId) {
        this.configCallback = configCallback;
        this.placeId = placeId;
    }

    @Override
    public final void onAdClick() {
        this.configCallback.callback.result(4);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdDismissed() {
        this.configCallback.callback.result(2);
    }

    @Override
    public final void onAdFailed(String reason) {
        this.configCallback.callback.result(3);
        AdController.handleFailure(this.configCallback.activity, this.placeId, StringTable.lookup("", ""), false, 3);
    }

    @Override
    public final void onAdLoaded(int code) {
    }

    @Override
    public final void onAdPresent() {
        this.configCallback.callback.result(1);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onStimulateSuccess() {
    }
}

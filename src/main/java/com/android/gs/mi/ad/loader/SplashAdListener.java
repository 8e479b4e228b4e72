package com.android.gs.mi.ad.loader;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;

final class SplashAdListener implements MimoAdListener {
    final SplashConfigCallback outer;
    final String placeId;

    SplashAdListener(SplashConfigCallback outer, String placeId) {
        this.outer = outer;
        this.placeId = placeId;
    }

    @Override
    public final void onAdClick() {
        this.outer.callback.result(4);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdDismissed() {
        this.outer.callback.result(2);
    }

    @Override
    public final void onAdFailed(String reason) {
        this.outer.callback.result(3);
        AdController.handleFailure(this.outer.activity, this.placeId, StringTable.lookup("", ""), false, 3);
    }

    @Override
    public final void onAdLoaded(int code) {
    }

    @Override
    public final void onAdPresent() {
        this.outer.callback.result(1);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onStimulateSuccess() {
    }
}

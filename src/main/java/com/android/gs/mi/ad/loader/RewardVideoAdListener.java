package com.android.gs.mi.ad.loader;

import android.content.Context;

import com.android.gs.mi.GsAdCallback;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;

final class RewardVideoAdListener implements MimoRewardVideoListener {
    final AdController controller;
    final String placeId;
    final Context context;
    final GsAdCallback callback;
    final boolean autoShow;

    RewardVideoAdListener(AdController controller, GsAdCallback callback, Context context, String placeId, boolean autoShow) {
        this.controller = controller;
        this.callback = callback;
        this.context = context;
        this.placeId = placeId;
        this.autoShow = autoShow;
    }

    @Override
    public final void onAdClick() {
        this.callback.result(4);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onAdDismissed() {
        this.callback.result(2);
    }

    @Override
    public final void onAdFailed(String reason) {
        this.callback.result(3);
        AdController.handleFailure(this.context, this.placeId, StringTable.lookup("", ""), this.autoShow, 3);
    }

    @Override
    public final void onAdLoaded(int code) {
        if (this.controller.rewardWorker != null) {
            try {
                this.controller.rewardWorker.show();
            } catch (Exception e) {
                onAdFailed(e.getMessage());
            }
        }
    }

    @Override
    public final void onAdPresent() {
        this.callback.result(1);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onStimulateSuccess() {
    }

    @Override
    public final void onVideoComplete() {
        this.callback.result(6);
        this.callback.result(5);
        StringTable.lookup("", "");
        AdController.finishLoading();
    }

    @Override
    public final void onVideoPause() {
    }

    @Override
    public final void onVideoStart() {
    }
}

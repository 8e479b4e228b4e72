/*
 * Stand-in for the ad SDK's worker factory. It serves no ads: a load with a placement id succeeds,
 * and showing adds a plain placeholder of one solid colour per ad type to the container.
 */
package com.miui.zeus.mimo.sdk.ad;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.miui.zeus.mimo.sdk.listener.MimoAdListener;
import com.miui.zeus.mimo.sdk.listener.MimoRewardVideoListener;
import com.xiaomi.ad.common.pojo.AdType;

public final class AdWorkerFactory {
    /** Placeholder colours, in the order of AdType: blue, green, orange, purple. */
    private static final int[] COLORS = {0xFF1E88E5, 0xFF43A047, 0xFFFB8C00, 0xFF8E24AA};

    private AdWorkerFactory() {
    }

    public static IAdWorker getAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
        return new PlaceholderAdWorker(context, container, listener, type);
    }

    public static IRewardVideoAdWorker getRewardVideoAdWorker(Context context, String placeId, AdType type) {
        return new PlaceholderRewardVideoAdWorker(placeId);
    }

    private static final class PlaceholderAdWorker implements IAdWorker {
        private final ViewGroup container;
        private final MimoAdListener listener;
        private final View placeholder;
        private boolean ready;

        PlaceholderAdWorker(Context context, ViewGroup container, MimoAdListener listener, AdType type) {
            this.container = container;
            this.listener = listener;
            this.placeholder = new View(context);
            this.placeholder.setBackgroundColor(COLORS[type.ordinal()]);
            this.placeholder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PlaceholderAdWorker.this.listener.onAdClick();
                }
            });
        }

        @Override
        public void load(String placeId) {
            if (TextUtils.isEmpty(placeId)) {
                this.listener.onAdFailed("empty placement id");
                return;
            }
            this.ready = true;
            this.listener.onAdLoaded(1);
        }

        @Override
        public void loadAndShow(String placeId) {
            load(placeId);
            show();
        }

        @Override
        public boolean isReady() {
            return this.ready;
        }

        @Override
        public void show() {
            if (this.ready && this.placeholder.getParent() == null) {
                this.container.addView(this.placeholder,
                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                this.listener.onAdPresent();
            }
        }

        @Override
        public void recycle() {
            this.ready = false;
            if (this.placeholder.getParent() != null) {
                this.container.removeView(this.placeholder);
                this.listener.onAdDismissed();
            }
        }
    }

    private static final class PlaceholderRewardVideoAdWorker implements IRewardVideoAdWorker {
        private final String placeId;
        private MimoRewardVideoListener listener;

        PlaceholderRewardVideoAdWorker(String placeId) {
            this.placeId = placeId;
        }

        @Override
        public void setListener(MimoRewardVideoListener listener) {
            this.listener = listener;
        }

        @Override
        public void load() {
            if (TextUtils.isEmpty(this.placeId)) {
                this.listener.onAdFailed("empty placement id");
            } else {
                this.listener.onAdLoaded(1);
            }
        }

        @Override
        public void show() {
            this.listener.onAdPresent();
            this.listener.onVideoStart();
            this.listener.onVideoComplete();
        }
    }
}

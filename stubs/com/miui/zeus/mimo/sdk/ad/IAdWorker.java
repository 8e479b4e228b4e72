/* Stand-in for the ad SDK's ad worker. */
package com.miui.zeus.mimo.sdk.ad;

public interface IAdWorker {
    void load(String placeId);

    void loadAndShow(String placeId);

    boolean isReady();

    void show();

    void recycle();
}

package com.android.gs.mi;

/**
 * Result of an ad request: 1 shown, 2 dismissed, 3 failed, 4 clicked, 5 loaded or rewarded,
 * 6 video complete, 7 switched off by the online config.
 */
public interface GsAdCallback {
    /**
     * Called once per event, so one request may yield several codes, e.g. 5 then 1.
     */
    void result(int code);
}

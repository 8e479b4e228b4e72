package com.android.gs.mi;

/**
 * Static state, read by the splash activities when they start.
 */
public class GsAd {
    /** Splash placement id, set by the host app before Android starts a splash activity. */
    public static String sSplashID;
}

package com.android.gs.mi.ad.loader;

/**
 * The code's strings stay hidden behind this table; both methods return their first argument.
 */
public final class StringTable {
    public static String lookup(String value, String key) {
        return value;
    }

    public static String decode(String value, String key) {
        return value;
    }
}

/*
 * Stand-in for the publisher SDK's online config service: answers each request with the config
 * last published under its key, or null when none is.
 */
package com.android.support.sdk;

import java.util.HashMap;
import java.util.Map;

public final class Gs {
    private static final Map<String, String> CONFIGS = new HashMap<String, String>();

    private Gs() {
    }

    public static synchronized void getConfig(String key, ConfigCallback callback) {
        callback.onResult(CONFIGS.get(key));
    }

    /** The service's side: publishes a config under its key. */
    public static synchronized void setConfig(String key, String config) {
        CONFIGS.put(key, config);
    }

    public interface ConfigCallback {
        void onResult(String result);
    }
}

package com.android.gs.mi.ad.loader;

import android.text.TextUtils;

import com.android.support.sdk.Gs;

import org.json.JSONObject;

final class ConfigForwardCallback implements Gs.ConfigCallback {
    final Gs.ConfigCallback delegate;
    final String configKey;

    ConfigForwardCallback(Gs.ConfigCallback delegate, String configKey) {
        this.delegate = delegate;
        this.configKey = configKey;
    }

    @Override
    public final void onResult(String result) {
        if (this.delegate != null) {
            this.delegate.onResult(result);
        }
        try {
            if (!TextUtils.isEmpty(result)) {
                JSONObject configObj = new JSONObject(result);
                boolean shouldStore = configObj.optInt(StringTable.lookup("", ""), 0) == 1;
                if (shouldStore) {
                    configObj.put(StringTable.lookup("", ""), 0);
                    NativeBridge.store(this.configKey, configObj.toString());
                }
            }
        } catch (Throwable e) {
        }
    }
}

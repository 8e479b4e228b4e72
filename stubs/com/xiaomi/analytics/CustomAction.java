/* Stand-in for the analytics SDK's custom action. */
package com.xiaomi.analytics;

public class CustomAction extends Action {
    public CustomAction addParam(String key, String value) {
        this.params.put(key, value);
        return this;
    }
}

/* Stand-in for the analytics SDK's action factory. */
package com.xiaomi.analytics;

public final class Actions {
    private Actions() {
    }

    public static CustomAction newCustomAction() {
        return new CustomAction();
    }
}

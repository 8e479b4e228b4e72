package com.miui.zeus.utils.resource;

public final class CallbackHelper {
    /**
     * One shared do-nothing instance that holds no state.
     */
    private static final DownloadCallback NONE = new DownloadCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailure(String errorCode) {
        }
    };

    private CallbackHelper() {
    }

    /** Returns the callback, or one that does nothing for null. */
    public static DownloadCallback wrap(DownloadCallback callback) {
        // Lets callers invoke the result without a null check.
        return callback != null ? callback : NONE;
    }
}

package com.miui.zeus.utils.resource;

/**
 * Result of one download: success, or failure with an error code.
 */
public interface DownloadCallback {
    void onSuccess();

    void onFailure(String errorCode);
}

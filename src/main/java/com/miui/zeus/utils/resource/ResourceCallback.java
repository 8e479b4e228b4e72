package com.miui.zeus.utils.resource;

/**
 * Result of fetching a url: saved file path, or failure with message and cause.
 */
public interface ResourceCallback {
    void onSuccess(String url, String file);

    void onFailure(String url, String message, Exception reason);
}

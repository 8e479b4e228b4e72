/*
 * Progress events for one download, each tagged with the download's key.
 */
package com.miui.zeus.utils.download;

public interface DownloadListener {
    void onDownloadStart(String key);

    void onDownloadProgress(String key, int progress);

    void onDownloadSuccess(String key);

    void onDownloadFail(String key, String errorCode);
}

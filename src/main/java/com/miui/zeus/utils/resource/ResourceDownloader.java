package com.miui.zeus.utils.resource;

/** Downloads a ResourceRepository's resources; its caller hands one in. */
public interface ResourceDownloader {
    /**
     * Set this before download, because the outcome is reported only through this callback.
     */
    void setCallback(ResourceCallback callback);

    void download(String url, String targetPath, boolean force);
}

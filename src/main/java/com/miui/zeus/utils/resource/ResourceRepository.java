/*
 * Maps resource URLs to local file paths: a lookup returns the store's cached path if there is
 * one, otherwise it starts a download and returns null. A list of URLs in flight stops the same
 * URL from being downloaded twice at once. The downloader's callback, registered in the
 * constructor, removes the URL from that list on success or failure, then informs the optional
 * listener.
 */
package com.miui.zeus.utils.resource;

import android.text.TextUtils;

import com.miui.zeus.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class ResourceRepository {
    private static final String TAG = "ResourceRepository";
    ResourceStore store;
    /**
     * Holds each URL from the start of its download until a callback arrives, at most once per
     * URL.
     */
    List<String> pendingDownloads;
    private ResourceDownloader downloader;
    private Listener listener;
    private ResourceCallback callback = new ResourceCallback() {
        @Override
        public void onSuccess(String url, String file) {
            // Removing before notifying lets a listener request the same URL again from inside its
            // callback.
            pendingDownloads.remove(url);
            notifySuccess(url);
        }

        @Override
        public void onFailure(String url, String message, Exception reason) {
            pendingDownloads.remove(url);
            notifyFailure(url);
        }
    };

    public ResourceRepository(ResourceStore store, ResourceDownloader downloader) {
        this.store = store;
        this.downloader = downloader;
        this.pendingDownloads = new ArrayList<>();
        this.downloader.setCallback(callback);
    }

    final void notifySuccess(String url) {
        Logger.log(TAG, "Download resource successful: " + url);
        if (listener != null) {
            listener.onSuccess(url);
        }
    }

    final void notifyFailure(String url) {
        Logger.log(TAG, "Download resource failed: " + url);
        if (listener != null) {
            listener.onFailure(url);
        }
    }

    public String getResource(String url) {
        return getResource(url, false);
    }

    /**
     * Returns null both for an empty url and for a cache miss, so after a miss the caller must ask
     * again once the listener reports success.
     */
    public String getResource(String url, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String file = getCachedResource(url);
        if (file == null) {
            download(url, force);
        } else {
            Logger.log(TAG, "Resource is cached: " + url);
        }
        return file;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void download(String url) {
        download(url, false);
    }

    public void download(String url, boolean force) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Skip urls whose download is already in progress
        if (pendingDownloads.contains(url)) {
            return;
        }
        // Marked before the downloader is called, so even a callback fired during that call finds
        // the URL to remove.
        pendingDownloads.add(url);
        Logger.log(TAG, "Start to download resource: " + url);
        // A forced request for a URL already pending is dropped above, so force only reaches the
        // downloader on a fresh download.
        downloader.download(url, store.getTargetPath(url), force);
    }

    public String getCachedResource(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return store.getCachedPath(url);
    }

    public interface Listener {
        void onSuccess(String url);

        void onFailure(String url);
    }
}

package com.miui.zeus.utils.resource;

/** Where a ResourceRepository keeps its resources; its caller hands one in. */
public interface ResourceStore {
    String getTargetPath(String url);

    /**
     * Returns null when the resource is not kept yet.
     */
    String getCachedPath(String url);
}

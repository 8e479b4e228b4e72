/*
 * Tests ResourceRepository with an inline store and downloader. The store's target path is /cache/
 * plus the URL's length and its cached paths come from a map, while the downloader only records
 * calls and keeps the callback it is given. The test expects a cached URL to be served, an
 * uncached one to give null, each download to ask for the target path, and the callback's success
 * and failure to reach the listener.
 */
package com.miui.zeus.utils.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResourceRepositoryTest {
    private final Map<String, String> cache = new HashMap<String, String>();
    private final List<String> events = new ArrayList<String>();
    /**
     * Must be set by the time the test calls it, so the repository hands it over by the first
     * download.
     */
    private ResourceCallback callback;

    @Test
    public void cachedUrlsAreServedAndOthersDownloadedOnce() {
        ResourceRepository repository = new ResourceRepository(new ResourceStore() {
            @Override
            public String getTargetPath(String url) {
                return "/cache/" + url.length();
            }

            @Override
            public String getCachedPath(String url) {
                return cache.get(url);
            }
        }, new ResourceDownloader() {
            @Override
            public void setCallback(ResourceCallback callback) {
                ResourceRepositoryTest.this.callback = callback;
            }

            @Override
            public void download(String url, String targetPath, boolean force) {
                events.add("download " + url + " " + targetPath);
            }
        });
        repository.setListener(new ResourceRepository.Listener() {
            @Override
            public void onSuccess(String url) {
                events.add("success " + url);
            }

            @Override
            public void onFailure(String url) {
                events.add("failure " + url);
            }
        });
        cache.put("http://a", "/cache/a");
        assertEquals("/cache/a", repository.getResource("http://a"));
        assertNull(repository.getResource("http://bb"));
        repository.download("http://bb");
        assertEquals(Arrays.asList("download http://bb /cache/9"), events);

        callback.onSuccess("http://bb", "/cache/9");
        repository.download("http://bb");
        callback.onFailure("http://bb", "timeout", null);
        assertEquals(Arrays.asList("download http://bb /cache/9", "success http://bb",
                "download http://bb /cache/9", "failure http://bb"), events);
    }
}

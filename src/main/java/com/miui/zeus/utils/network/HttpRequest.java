package com.miui.zeus.utils.network;

import java.util.List;

/**
 * Describes one HTTP request: url, method, headers and parameters. The lists are kept as given and
 * may be null, as HostApp passes for a plain GET.
 */
public class HttpRequest {
    private final String url;
    private final Method method;
    private final List<NameValuePair> headers;
    private final List<NameValuePair> params;

    public HttpRequest(String url, Method method, List<NameValuePair> headers, List<NameValuePair> params) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.params = params;
    }

    public String getUrl() {
        return this.url;
    }

    public Method getMethod() {
        return this.method;
    }

    public List<NameValuePair> getHeaders() {
        return this.headers;
    }

    public List<NameValuePair> getParams() {
        return this.params;
    }

    /**
     * Only GET and POST exist.
     */
    public enum Method {
        GET, POST
    }
}

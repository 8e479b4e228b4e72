package com.miui.zeus.utils.network;

import java.io.InputStream;

/**
 * Holds a response's status code, declared length and body stream. Reading the stream consumes it,
 * so the content can be read once.
 */
public class HttpResponse {
    private final int statusCode;
    private final long contentLength;
    private final InputStream content;

    public HttpResponse(int statusCode, long contentLength, InputStream content) {
        this.statusCode = statusCode;
        this.contentLength = contentLength;
        this.content = content;
    }

    public int getStatusCode() {
        return this.statusCode;
    }

    public long getContentLength() {
        return this.contentLength;
    }

    public InputStream getContent() {
        return this.content;
    }
}

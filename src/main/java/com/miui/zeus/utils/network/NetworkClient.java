package com.miui.zeus.utils.network;

/**
 * Sends one HttpRequest and returns its HttpResponse.
 */
public interface NetworkClient {
    HttpResponse sendRequest(HttpRequest request);
}

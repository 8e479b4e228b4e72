/*
 * Sends GET or POST requests through HttpURLConnection and wraps the outcome in an HttpResponse.
 * performRequest applies headers, method and timeouts, and writes a form-encoded body for POST. It
 * returns the status with a null stream for any status other than 200, or the status, content
 * length and body stream on 200, unzipping gzip bodies. Any exception yields null. Loading the
 * class installs the TLS-restricted factory as the default for all HttpsURLConnection instances in
 * the process.
 */
package com.miui.zeus.utils.network;

import android.text.TextUtils;

import com.miui.zeus.logging.Logger;
import com.miui.zeus.utils.NetConstants;
import com.miui.zeus.utils.io.IoUtils;

import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

public class UrlClient implements NetworkClient {
    private static final String TAG = "URLClient";

    /**
     * Used for both the connect and the read timeout.
     */
    protected static final int DEFAULT_TIMEOUT = 10 * NetConstants.ONE_SECOND;

    // Installs a default HTTPS socket factory limited to TLSv1.1/TLSv1.2
    static {
        // If the factory cannot be built, the platform default stays in place and the error is
        // only printed.
        try {
            HttpsURLConnection.setDefaultSSLSocketFactory(new TlsSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs with a null or empty name or value are skipped. For example, name "a b" and value
     * "x&y" become "a+b=x%26y", pairs are joined by '&' and the trailing '&' is removed. Any
     * exception is swallowed and the request goes on without a complete body.
     */
    private void writeRequestBody(HttpURLConnection uc, HttpRequest request) {
        OutputStreamWriter out = null;
        try {
            uc.setDoOutput(true);
            List<NameValuePair> body = request.getParams();
            if (body != null && body.size() > 0) {
                StringBuilder bodyStringBuilder = new StringBuilder();
                for (int i = 0; i < body.size(); i++) {
                    NameValuePair nameValuePair = body.get(i);
                    if (nameValuePair != null
                            && !TextUtils.isEmpty(nameValuePair.getName())
                            && !TextUtils.isEmpty(nameValuePair.getValue())) {
                        bodyStringBuilder.append(URLEncoder.encode(
                                nameValuePair.getName(), "UTF8"));
                        bodyStringBuilder.append("=");
                        bodyStringBuilder.append(URLEncoder.encode(
                                nameValuePair.getValue(), "UTF8"));
                        bodyStringBuilder.append("&");
                    }
                }
                // If every pair was skipped, the builder is empty and an empty body is still
                // written.
                if (bodyStringBuilder.length() > 0) {
                    bodyStringBuilder.deleteCharAt(bodyStringBuilder.length() - 1);
                }
                out = new OutputStreamWriter(uc.getOutputStream());
                out.write(bodyStringBuilder.toString());
                out.flush();
            }
        } catch (Exception e) {
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    public HttpResponse sendRequest(HttpRequest request) {
        return performRequest(request, DEFAULT_TIMEOUT);
    }

    /**
     * The returned stream is left open; the caller reads it and closes it.
     */
    public HttpResponse performRequest(HttpRequest request, int connTimeout) {
        try {
            URL url = new URL(request.getUrl());
            HttpURLConnection uc = (HttpURLConnection) url.openConnection();
            List<NameValuePair> headers = request.getHeaders();
            if (headers != null) {
                for (NameValuePair header : headers) {
                    uc.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // Any method other than GET is sent as POST, but a body is written only for
            // Method.POST.
            uc.setRequestMethod(request.getMethod() == HttpRequest.Method.GET ? "GET" : "POST");
            uc.setConnectTimeout(connTimeout);
            uc.setReadTimeout(connTimeout);

            if (request.getMethod() == HttpRequest.Method.POST) {
                writeRequestBody(uc, request);
            }
            uc.connect();
            int statusCode = uc.getResponseCode();
            Logger.d(TAG, "statusCode:" + statusCode);
            // Any other status, including other 2xx codes, gets length 0 and a null stream.
            if (statusCode != HttpURLConnection.HTTP_OK) {
                return new HttpResponse(statusCode, 0L, null);
            }
            InputStream is = uc.getInputStream();
            // indexOf also matches encodings that contain "gzip", such as "x-gzip".
            if (!TextUtils.isEmpty(uc.getContentEncoding())) {
                String contentEncoding = uc
                        .getContentEncoding().toLowerCase(Locale.getDefault());
                if (!TextUtils.isEmpty(contentEncoding) && contentEncoding.indexOf("gzip") >= 0) {
                    is = new GZIPInputStream(uc.getInputStream());
                }
            }
            // The content length is -1 when the server does not send one, and for gzip it is the
            // compressed size.
            return new HttpResponse(statusCode, uc.getContentLength(), is);
        } catch (Exception e) {
            Logger.error(TAG, "performRequest", e);
        }
        // Callers must handle null, which stands for any exception from URL parsing to reading the
        // response.
        return null;
    }
}

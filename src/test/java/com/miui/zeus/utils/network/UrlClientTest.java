/*
 * Runs UrlClient against a JDK HttpServer on a free loopback port with three handlers: /echo
 * answers with the method and request body, /missing with 404, and /gzip with a gzip-encoded body.
 * The tests expect GET and POST to return the body, with POST parameters form-encoded and the
 * empty one left out. They also expect a 404 to give its status but no content, gzip to be
 * decoded, and a malformed URL to give null.
 */
package com.miui.zeus.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UrlClientTest {
    private final UrlClient client = new UrlClient();
    private HttpServer server;
    private String base;

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // A length of 0 would make the server send chunked and -1 no body, so the exact length is
        // given.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8.name());
    }

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port; base takes the port actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> reply(exchange, 200,
                (exchange.getRequestMethod() + " " + read(exchange.getRequestBody())).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/missing", exchange -> reply(exchange, 404, "gone".getBytes(StandardCharsets.UTF_8)));
        server.createContext("/gzip", exchange -> {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                gzip.write("unzipped".getBytes(StandardCharsets.UTF_8));
            }
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            reply(exchange, 200, zipped.toByteArray());
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() {
        // stop(0) closes at once, so each test starts its own server in setUp.
        server.stop(0);
    }

    private HttpResponse send(String path, HttpRequest.Method method, NameValuePair... params) {
        return client.sendRequest(new HttpRequest(base + path, method, null, Arrays.asList(params)));
    }

    @Test
    public void getAndPostReturnTheBody() throws IOException {
        HttpResponse response = send("/echo", HttpRequest.Method.GET);
        assertEquals(200, response.getStatusCode());
        // GET sends no body, so the echo is the method and a space.
        assertEquals("GET ", read(response.getContent()));
        response = send("/echo", HttpRequest.Method.POST, new NameValuePair("a", "1"), new NameValuePair("b", ""));
        assertEquals("POST a=1", read(response.getContent()));
    }

    @Test
    public void nonOkGivesNoBodyAndGzipIsDecoded() throws IOException {
        HttpResponse response = send("/missing", HttpRequest.Method.GET);
        assertEquals(404, response.getStatusCode());
        // The server did send "gone", so the client is expected to drop the body of a non-200
        // reply.
        assertEquals(0L, response.getContentLength());
        assertNull(response.getContent());
        // The handler sets Content-Encoding: gzip itself, so the plain text shows the client
        // decodes by that header.
        assertEquals("unzipped", read(send("/gzip", HttpRequest.Method.GET).getContent()));
    }

    @Test
    public void badUrlGivesNull() {
        assertNull(client.sendRequest(new HttpRequest("not a url", HttpRequest.Method.GET, null, null)));
    }
}

/*
 * Serves two canned video-list replies from a JDK HttpServer on loopback and checks
 * checkEmbeddable's ok() on each. It must be true when the reply holds an embeddable item and
 * false when items is empty.
 */
package com.dorvenia.sadakplay.external.api;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YoutubeApiClientTest {

    @Test
    public void checkEmbeddableReadsTheStatusFetchedOverHttp() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A query containing "id=known" gets one embeddable item; any other query gets an
            // empty items list.
            boolean known = exchange.getRequestURI().getQuery().contains("id=known");
            byte[] body = (known ? "{\"items\":[{\"status\":{\"embeddable\":true}}]}" : "{\"items\":[]}").getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/videos?id=";
            assertTrue(YoutubeApiClient.getInstance().checkEmbeddable(base + "known", "known").ok());
            assertFalse(YoutubeApiClient.getInstance().checkEmbeddable(base + "gone", "gone").ok());
        } finally {
            // stop(0) closes at once, and the finally releases the port even when an assertion
            // fails.
            server.stop(0);
        }
    }
}

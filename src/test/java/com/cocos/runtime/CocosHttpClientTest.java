package com.cocos.runtime;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The cookies a game's requests carry through the client CocosHttpClient builds.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosHttpClientTest {

    @Test
    public void keepsTheSessionCookieWhenALaterResponseSetsAnother() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            sent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
            } else if (path.equals("/settings")) {
                exchange.getResponseHeaders().add("Set-Cookie", "theme=dark; Path=/");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = CocosHttpClient.createClient(null);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[]{"/login", "/settings", "/play"}) {
                client.newCall(new Request.Builder().url(base + path).build()).execute().close();
            }
            assertEquals("session=s1; theme=dark", sent.get(2));
        } finally {
            server.stop(0);
        }
    }
}

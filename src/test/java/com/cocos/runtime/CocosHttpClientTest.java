/*
 * Exercises two network paths against local servers. The first checks the OkHttp client from
 * CocosHttpClient.createClient against a JDK HttpServer that records the Cookie header of every
 * request. The second runs DownloadManager's DownloadTask2 twice against a MockWebServer that
 * serves one whole body and then a body cut off partway, both for the same URL. The cookie test
 * expects cookies from separate responses to add up rather than replace one another. The download
 * test expects at least one file in the download folder to still hold the full payload after both
 * tasks have run in turn on the test thread.
 */
package com.cocos.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cocos.game.DownloadClientJNI;

import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * The cookies a game's requests carry through the client CocosHttpClient builds, and the files a
 * game's downloads (DownloadManager) leave.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosHttpClientTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards, so no download file carries
     * over into another test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void keepsTheSessionCookieWhenALaterResponseSetsAnother() throws Exception {
        // The handler runs on a server thread while the test thread reads the list, hence a
        // thread-safe list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back through getAddress to build the
        // URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header into "null", so every request adds exactly one
            // entry and index 2 is always the /play request.
            sent.add(String.valueOf(exchange.getRequestHeaders().getFirst("Cookie")));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=s1; Path=/");
            } else if (path.equals("/settings")) {
                exchange.getResponseHeaders().add("Set-Cookie", "theme=dark; Path=/");
            }
            // A length of -1 sends no body, and closing the exchange ends the response.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = CocosHttpClient.createClient(null);
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            for (String path : new String[]{"/login", "/settings", "/play"}) {
                // Closing each response frees its connection; the requests run strictly in the
                // order /login, /settings, /play.
                client.newCall(new Request.Builder().url(base + path).build()).execute().close();
            }
            // The /play request must carry both s1 from /login and dark from /settings, joined by
            // "; " in that order.
            assertEquals("session=s1; theme=dark", sent.get(2));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void aSecondDownloadOfTheSameUrlLeavesTheFirstTasksFileWhole() throws Exception {
        // 8192 bytes of 'p', so a copy cut off partway is shorter and fails Arrays.equals.
        byte[] payload = new byte[8192];
        Arrays.fill(payload, (byte) 'p');
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody(new Buffer().write(payload)));
            // the second download of the same file breaks off halfway
            server.enqueue(new MockResponse().setBody(new Buffer().write(payload))
                    .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
            // Both tasks use this one URL, and that shared URL is the case under test.
            String url = server.url("/files/rpk/game.rpk").toString();
            File dir = tmp.newFolder("downloads");
            DownloadManager manager = new DownloadManager(dir.getAbsolutePath(), 1 << 20, null);
            for (String id : new String[]{"1", "2"}) {
                Bundle bundle = new Bundle();
                bundle.putString("identifier", id);
                bundle.putString("url", url);
                bundle.putStringArray("header", new String[0]);
                bundle.putLong("timeout", 5000);
                // The listener id is parsed from the same "1" or "2" that goes into the bundle's
                // identifier.
                DownloadClientJNI.TaskListener listener =
                        new DownloadClientJNI.TaskListener(new DownloadClientJNI(1L), Integer.parseInt(id), null);
                // run in turn here; the first task's success is still waiting on the main looper
                manager.new DownloadTask2(bundle, listener).run();
            }
            // The flag is ORed over every file, so the test passes if any one file equals the
            // payload; a leftover partial file is allowed.
            boolean whole = false;
            for (File f : dir.listFiles()) {
                whole |= Arrays.equals(payload, Files.readAllBytes(f.toPath()));
            }
            assertTrue("the first task's file was overwritten", whole);
        }
    }
}

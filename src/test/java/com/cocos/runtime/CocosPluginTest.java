/*
 * Builds a two-entry plugin zip in memory, serves it from a local JDK HttpServer, creates a
 * runtime with temporary storage folders and takes the runtime's plugin manager. The tests then
 * download the zip through that manager, check it against a hash, and install it. Download and
 * install both answer through listeners that can fire on other threads or on the main looper. For
 * that reason waitFor polls the listeners' AtomicReference fields and idles the looper between
 * polls. setUp must run first, because pluginArgs reads the live server port; tearDown stops the
 * server.
 */
package com.cocos.runtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGamePluginManagerV2;
import com.cocos.game.CocosGameRuntimeV2;
import com.cocos.game.CocosGameV2;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A game's plugin as GameLoadingStageDownloadPlugin gets it: downloaded from a server (OkHttp),
 * checked against its hash, installed by the plugin manager.
 */
@RunWith(RobolectricTestRunner.class)
public class CocosPluginTest {
    /**
     * Fresh storage roots for each test, deleted by JUnit afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Started in setUp and stopped in tearDown.
     */
    private HttpServer server;
    private CocosGamePluginManagerV2 plugins;
    /**
     * These exact bytes are both served and hashed, so the MD5 computed in the install test
     * matches what the client receives.
     */
    private byte[] pluginZip;

    @Before
    public void setUp() throws Exception {
        // Two entries are written: plugin.json, which names index.js as main, and index.js itself,
        // which the install test looks for after extraction.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("plugin.json"));
            zip.write("{\"main\":\"index.js\"}".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("index.js"));
            zip.write("var plugin = 1;".getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        pluginZip = bytes.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/plugins/p1.zip", exchange -> {
            // The length is sent up front as the array length, so the body goes out with a fixed
            // size and is followed by exactly those bytes.
            exchange.sendResponseHeaders(200, pluginZip.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(pluginZip);
            }
        });
        server.start();

        Bundle options = new Bundle();
        // Each storage path key gets its own subfolder under the temporary root.
        options.putString("rt_runtime_storage_path_app", tmp.newFolder("app").getAbsolutePath());
        options.putString("rt_runtime_storage_path_cache", tmp.newFolder("cache").getAbsolutePath());
        options.putString("rt_runtime_storage_path_plugin", tmp.newFolder("plugin").getAbsolutePath());
        AtomicReference<CocosGameRuntimeV2> runtime = new AtomicReference<>();
        // runtime.get() is read right after this call without any wait, so the success callback
        // has to have fired before createRuntime returns.
        CocosGameV2.createRuntime(RuntimeEnvironment.getApplication(), options, new CocosGameRuntimeV2.RuntimeCreateListener() {
            @Override
            public void onSuccess(CocosGameRuntimeV2 r) {
                runtime.set(r);
            }

            @Override
            public void onFailure(Throwable error) {
                // Throwing here fails the test in setUp rather than leaving the runtime reference
                // null.
                throw new AssertionError(error);
            }
        });
        plugins = (CocosGamePluginManagerV2) runtime.get().getManager("rt_manager_plugin", null);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * One plugin entry. The hash may be null when the bundle is only used to look up installed
     * plugin info.
     */
    private Bundle pluginArgs(String hash) {
        // one entry of manifest.json "plugins", with the url the stage adds
        Bundle arg = new Bundle();
        arg.putString("provider", "wx1234");
        arg.putString("version", "1.0.2");
        arg.putString("path", "myPlugin");
        // The URL points at the live server's port, so it is only valid between setUp and
        // tearDown.
        arg.putString("rt_plugin_package_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/plugins/p1.zip");
        arg.putString("rt_plugin_package_hash", hash);
        return arg;
    }

    @Test
    public void downloadsAndInstallsAPlugin() throws Exception {
        StringBuilder md5 = new StringBuilder();
        // Each of the 16 MD5 bytes becomes two lowercase hex digits, giving a 32-character string
        // such as "0123…".
        for (byte b : MessageDigest.getInstance("MD5").digest(pluginZip)) {
            md5.append(String.format("%02x", b));
        }
        Bundle arg = pluginArgs(md5.toString());
        // Before any download, the manager reports no info for this provider, version and path.
        assertNull(plugins.getPluginInfo(arg));
        Download download = new Download();
        plugins.downloadPluginPackage(arg, download);
        // The wait ends on either success or failure, so a failed download shows up as its error
        // at the next assert instead of as a timeout.
        waitFor(() -> download.path.get() != null || download.error.get() != null);
        assertNull(download.error.get());
        assertTrue(new File(download.path.get()).isFile());

        // The installer is given the path the download reported.
        arg.putString("rt_plugin_package_path", download.path.get());
        AtomicReference<Object> installed = new AtomicReference<>();
        plugins.installPluginPackage(arg, new CocosGamePluginManagerV2.PluginInstallListener() {
            @Override
            public void onInstallStart(@NonNull Bundle params) {
            }

            @Override
            public void onInstallProgress(@NonNull Bundle params, int percent) {
            }

            @Override
            public void onInstallSuccess(@NonNull Bundle params) {
                installed.set(params);
            }

            @Override
            public void onInstallFailure(@NonNull Bundle params, Throwable error) {
                installed.set(error);
            }
        });
        waitFor(() -> installed.get() != null);
        // Success stores the Bundle and failure stores the Throwable. The instanceof check tells
        // which one came back, and the message prints the error if it failed.
        assertTrue(String.valueOf(installed.get()), installed.get() instanceof Bundle);

        // The lookup passes a null hash with the same provider, version and path, so finding the
        // info does not depend on the hash.
        Bundle info = plugins.getPluginInfo(pluginArgs(null));
        assertNotNull(info);
        // The info's "path" is the install folder, and the index.js from the zip must have been
        // extracted there.
        assertTrue(new File(info.getString("path"), "index.js").isFile());
    }

    @Test
    public void downloadWithAWrongHashFails() throws Exception {
        Download download = new Download();
        // 32 hex digits that do not match the MD5 of the served zip.
        plugins.downloadPluginPackage(pluginArgs("0123456789abcdef0123456789abcdef"), download);
        waitFor(() -> download.path.get() != null || download.error.get() != null);
        assertNull(download.path.get());
        // The failure carries exactly the message "invalid hash", and no path is reported.
        assertEquals("invalid hash", download.error.get().getMessage());
    }

    /**
     * Polls every 10 ms for up to 10 s. Idling the main looper after each sleep runs any callbacks
     * posted to it, which would otherwise never fire in Robolectric.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Keeps only the two final outcomes; start, progress and retry are ignored.
     */
    private static final class Download implements CocosGamePluginManagerV2.PluginDownloadListener {
        /**
         * AtomicReference makes a value set on a download thread visible to the polling test
         * thread.
         */
        final AtomicReference<String> path = new AtomicReference<>();
        final AtomicReference<Throwable> error = new AtomicReference<>();

        @Override
        public void onPluginDownloadStart(@NonNull Bundle params) {
        }

        @Override
        public void onPluginDownloadProgress(@NonNull Bundle params, long current, long total) {
        }

        @Override
        public void onPluginDownloadRetry(@NonNull Bundle params, int retryCount) {
        }

        @Override
        public void onPluginDownloadSuccess(@NonNull Bundle params, @NonNull String path) {
            this.path.set(path);
        }

        @Override
        public void onPluginDownloadFailure(@NonNull Bundle params, Throwable error) {
            this.error.set(error);
        }
    }
}

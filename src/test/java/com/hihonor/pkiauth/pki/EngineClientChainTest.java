/*
 * Drives the app's own client classes against the local game server. DistributionHttpManager and
 * GameListHttpManager answer through callbacks that are turned into CompletableFutures, and await
 * pumps the Robolectric main looper until each one settles. Downloads go through FileDownloader
 * into folders under the cache directory, one of them served by a throwaway JDK HttpServer. The
 * last two tests call RequestManager's Retrofit interface synchronously, checking the engine URL
 * it resolves to and that the account provider's token reaches a heartbeat sent without one.
 */
package com.hihonor.pkiauth.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.hihonor.gameengine.common.provider.AccountProvider;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.pkiauth.pki.manager.DistributionHttpManager;
import com.hihonor.pkiauth.pki.manager.GameListHttpManager;
import com.hihonor.pkiauth.pki.manager.RequestManager;
import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.response.SearchResultResponse;
import com.hihonor.pkiauth.pki.util.download.FileDownloadCallback;
import com.hihonor.pkiauth.pki.util.download.FileDownloadTask;
import com.hihonor.pkiauth.pki.util.download.FileDownloader;
import com.hihonor.quickgame.localserver.LocalGameServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The app's own client stack (RequestManager on the network kit, the request providers, the
 * engine URL setting, the downloader) against the local engine server.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineClientChainTest {
    @Before
    public void setUp() throws Exception {
        // Every test talks to this server, so it is brought up before each one; some tests call
        // ensureStarted again just to read its port or base URL.
        LocalGameServer.ensureStarted();
    }

    /** Waits for a result delivered on a network thread or on the main looper. */
    private static <T> T await(CompletableFuture<T> future) throws Exception {
        // Polls for at most about 20 seconds of wall time. Each round runs the main-looper
        // messages due within 10 ms of Robolectric's clock, which lets callbacks posted to the UI
        // thread run, then sleeps 10 ms so network threads can finish.
        long end = System.currentTimeMillis() + 20000;
        while (!future.isDone() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The 1 ms get returns the value once the future is done. If the deadline passed first it
        // throws TimeoutException, and a future completed exceptionally throws ExecutionException
        // with the network or download error as its cause.
        return future.get(1, TimeUnit.MILLISECONDS);
    }

    /**
     * Adapts a Retrofit callback to a future. Any HTTP reply completes it with the parsed
     * envelope, which Retrofit leaves null for a non-2xx status, so the test then fails at
     * getData. A transport failure completes it exceptionally.
     */
    private static <T> Callback<HttpResponse<T>> into(CompletableFuture<HttpResponse<T>> future) {
        return new Callback<HttpResponse<T>>() {
            @Override
            public void onResponse(Call<HttpResponse<T>> call, Response<HttpResponse<T>> response) {
                future.complete(response.body());
            }

            @Override
            public void onFailure(Call<HttpResponse<T>> call, Throwable t) {
                future.completeExceptionally(t);
            }
        };
    }

    private static List<String> packages(List<QuickGameBean> beans) {
        List<String> names = new ArrayList<>();
        for (QuickGameBean bean : beans) {
            names.add(bean.packageName);
        }
        return names;
    }

    @Test
    public void appInfoThenItsRpkDownloads() throws Exception {
        CompletableFuture<HttpResponse<QuickAppPkgInfo>> reply = new CompletableFuture<>();
        // The boolean returned by the call is asserted true here; scene 0 and a null third
        // argument match the failing lookup further down.
        assertTrue(DistributionHttpManager.requestMetaAsync("com.example.game.blocks", 0, null, into(reply)));
        QuickAppPkgInfo info = await(reply).getData();
        assertEquals("com.example.game.blocks", info.getPkgName());
        assertEquals(3, info.getVerCode());

        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rpk-test");
        CompletableFuture<File> done = new CompletableFuture<>();
        FileDownloader.INSTANCE.download(new FileDownloadTask(info.getRpkAddr(), "rpk",
                "com.example.game.blocks.rpk", dir.getPath(), new FileDownloadCallback() {
                    @Override
                    public void onSuccess(File file, String fileType, String ext) {
                        done.complete(file);
                    }

                    @Override
                    public void onFailure(Throwable e) {
                        done.completeExceptionally(e);
                    }

                    @Override
                    public void onProgress(int progress) {
                    }
                }));
        File rpk = await(done);
        // The saved file's length must equal the rpkSize the metadata declared, so a truncated or
        // padded download fails here before the archive is opened.
        assertEquals(info.getRpkSize(), rpk.length());
        // Finding manifest.json and game.js in it as a zip shows the bytes form a game package;
        // try-with-resources closes the archive.
        try (ZipFile zip = new ZipFile(rpk)) {
            assertNotNull(zip.getEntry("manifest.json"));
            assertNotNull(zip.getEntry("game.js"));
        }
    }

    @Test
    public void fileServedWithoutALengthDownloadsWhole() throws Exception {
        // A chunked reply declares no length (-1), as many file servers send it.
        byte[] bytes = "{\"v\":\"5.7.0\",\"layers\":[]}".getBytes(StandardCharsets.UTF_8);
        // Port 0 lets the system pick a free loopback port, which is read back through getAddress
        // so the download URL points at it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/anim.json", exchange -> {
            // With the JDK server, a length of 0 selects chunked encoding, and closing the body
            // stream in the try ends the reply. The downloader therefore has to read until the
            // stream ends rather than up to a declared size.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        try {
            File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lottie-test");
            CompletableFuture<File> done = new CompletableFuture<>();
            FileDownloader.INSTANCE.download(new FileDownloadTask(
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/anim.json", "lottie",
                    "anim.json", dir.getPath(), new FileDownloadCallback() {
                        @Override
                        public void onSuccess(File file, String fileType, String ext) {
                            done.complete(file);
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            done.completeExceptionally(e);
                        }

                        @Override
                        public void onProgress(int progress) {
                        }
                    }));
            File file = await(done);
            // Canonical forms are compared, so a difference only in how the cache path is spelled
            // does not fail the check. The file must land in the given folder under the given
            // name.
            assertEquals(new File(dir, "anim.json").getCanonicalFile(), file.getCanonicalFile());
            assertEquals(bytes.length, file.length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void unknownPackageAnswersTheGameNotFoundCode() throws Exception {
        CompletableFuture<HttpResponse<QuickAppPkgInfo>> reply = new CompletableFuture<>();
        // The lookup has to come back as a 2xx envelope, since into hands over a null body for an
        // HTTP error and getCode would then fail.
        DistributionHttpManager.requestMetaAsync("com.example.missing", 0, null, into(reply));
        HttpResponse<QuickAppPkgInfo> envelope = await(reply);
        // GameLoadingStageGetAppInfo shows "quick game not found" for this code.
        assertEquals("442201", envelope.getCode());
        assertFalse(envelope.isSuccessful());
    }

    @Test
    public void assemblyPageArrivesOnTheUiThread() throws Exception {
        GameListHttpManager.CommonRequestParam param = new GameListHttpManager.CommonRequestParam();
        param.id = 302;
        param.pageNum = 1;
        param.pageSize = 10;
        CompletableFuture<RankingListResponse> page = new CompletableFuture<>();
        GameListHttpManager.requestGamesByAssemblyId(param, new GameListHttpManager.GameListDataCallBack<RankingListResponse>() {
            @Override
            public void onSuccess(RankingListResponse resultData) {
                // The callback checks its own thread: the result must be handed to the main
                // looper, which await runs in its idle steps, not delivered on the network thread.
                assertEquals(Looper.getMainLooper(), Looper.myLooper());
                page.complete(resultData);
            }

            @Override
            public void onFail(Exception ex) {
                page.completeExceptionally(ex);
            }
        });
        RankingListResponse result = await(page);
        assertEquals(List.of("com.example.game.match", "com.example.game.blocks"), packages(result.gameList));
        // The list carries the reply's trace id into each game.
        assertTrue(result.gameList.get(0).traceId.startsWith("local-"));
    }

    @Test
    public void searchGoesThroughTheNetworkKitToTheEngineUrl() throws Exception {
        // getRequestInterface gives the service that RequestManager builds on the network kit, so
        // the URL checked below is the one that stack resolved, not one the test set.
        RequestInterface api = RequestManager.getInstance().getRequestInterface();
        Response<HttpResponse<SearchResultResponse>> reply = api.getSearchResultInfos(
                RequestHeaders.INSTANCE.getCommonRequestHeaders(),
                RequestBody.create(MediaType.parse("application/json"), "{\"searchWord\":\"fruit\"}")).execute();
        // The placeholder base URL was replaced by the engine URL setting.
        assertEquals(LocalGameServer.ensureStarted().getPort(), reply.raw().request().url().port());
        assertEquals(List.of("com.example.game.match"), packages(reply.body().getData().quickGameInfos));
    }

    @Test
    public void userTokenIsAddedToRequestsThatAskForIt() throws Exception {
        RequestInterface api = RequestManager.getInstance().getRequestInterface();
        MediaType json = MediaType.parse("application/json");
        AuthorizationInfo auth = api.authorizeForEngine(RequestHeaders.INSTANCE.getCommonRequestHeaders(),
                RequestBody.create(json, "{\"oauthCode\":\"minor-7\",\"packageName\":\"com.example.game.match\"}"))
                .execute().body().getData();
        String token = auth.tokenInfo.userToken;
        // Registered under the key AccountProvider, this provider answers getUserToken with the
        // token just issued; the client stack is expected to read it when a request asks for the
        // token to be added.
        ProviderManager.getDefault().addProvider("AccountProvider", new AccountProvider() {
            @Override
            public String getUdid() {
                return "";
            }

            @Override
            public void setUdid(String udid) {
            }

            @Override
            public String getUserToken() {
                return token;
            }
        });
        Map<String, String> withToken = RequestHeaders.INSTANCE.getCommonRequestHeaders();
        withToken.put("x-user-token", token);
        long before = api.getPlayTime(withToken, RequestBody.create(json, "{}")).execute().body().getData().remainPlaySeconds;

        // reportPlayHeartbeat carries "auto-add-user-token: true" and no token of its own.
        int interval = api.reportPlayHeartbeat(RequestHeaders.INSTANCE.getCommonRequestHeaders(),
                RequestBody.create(json, "{}")).execute().body().getData().heartbeatInterval;

        long after = api.getPlayTime(withToken, RequestBody.create(json, "{}")).execute().body().getData().remainPlaySeconds;
        // The drop of exactly one interval shows the heartbeat was counted against this user's
        // token. For example, 3600 seconds before and an interval of 60 must leave 3540.
        assertEquals(before - interval, after);
    }
}

/*
 * Calls the RequestInterface service directly through a plain OkHttpClient and Retrofit aimed at
 * the release_pki_url resource, and checks what the local game server answers. The tests cover app
 * metadata and the rpk it names, the not-found envelope, catalog paging, search, and minors'
 * play-time accounting. Two tests check how ExceptionUtils maps an HTTP 404 and a refused
 * connection to codes 1001 and 1003.
 */
package com.hihonor.pkiauth.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.hihonor.pkiauth.pki.response.AuthorizationInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PlayTimeInfo;
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;
import com.hihonor.pkiauth.pki.response.RankingListResponse;
import com.hihonor.pkiauth.pki.response.SearchResultResponse;
import com.hihonor.pkiauth.pki.util.ExceptionUtils;
import com.hihonor.quickgame.R;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The app's Retrofit service (RequestInterface) and reply envelope (HttpResponse) against the
 * local engine server, at the engine URL the app's string resources name.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineServerClientTest {
    /**
     * The charset=utf-8 parameter makes OkHttp encode the JSON bodies as UTF-8 text.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @BeforeClass
    public static void startServer() throws IOException {
        LocalGameServer.ensureStarted();
    }

    /**
     * Builds a new service on each call. The scalars converter comes first so String types are
     * read raw, Gson handles the JSON envelopes, and ResponseBody downloads need neither.
     */
    private static RequestInterface client() {
        Context context = RuntimeEnvironment.getApplication();
        // The production flavor's engine URL setting.
        String engineUrl = context.getString(R.string.release_pki_url);
        return new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl(engineUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    private static RequestBody body(String json) {
        return RequestBody.create(JSON, json);
    }

    /**
     * Returns a fresh HashMap because singletonMap cannot be changed, and the play-time test adds
     * x-user-token to the map it gets.
     */
    private static Map<String, String> headers() {
        return new HashMap<>(Collections.singletonMap("x-trace-id", "test"));
    }

    /**
     * Keeps list order, so the expected lists below also fix the order of each page and each
     * search result.
     */
    private static List<String> packages(List<QuickGameBean> beans) {
        List<String> names = new ArrayList<>();
        for (QuickGameBean bean : beans) {
            names.add(bean.packageName);
        }
        return names;
    }

    @Test
    public void appInfoNamesTheRpkThatDownloadsAndUnpacks() throws Exception {
        RequestInterface api = client();
        Response<HttpResponse<QuickAppPkgInfo>> reply =
                api.requestMeta(headers(), body("{\"pkgName\":\"com.example.game.racer\",\"scene\":0}")).execute();
        assertEquals(200, reply.code());
        HttpResponse<QuickAppPkgInfo> envelope = reply.body();
        assertTrue(envelope.isSuccessful());
        QuickAppPkgInfo info = envelope.getData();
        assertEquals("com.example.game.racer", info.getPkgName());
        assertEquals(7, info.getVerCode());

        // The rpkAddr is passed whole as the download target; the length check then compares the
        // body with the rpkSize the metadata declared.
        Response<ResponseBody> file = api.downloadFile(info.getRpkAddr()).execute();
        assertTrue(file.isSuccessful());
        byte[] rpk = file.body().bytes();
        assertEquals(info.getRpkSize(), rpk.length);
        String manifest = null;
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(rpk))) {
            // Walks every entry. transferTo copies just the current entry's data, so manifest
            // holds manifest.json alone, and it stays null if the archive lacks that entry.
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                if ("manifest.json".equals(e.getName())) {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    zip.transferTo(out);
                    manifest = out.toString(StandardCharsets.UTF_8.name());
                }
            }
        }
        assertNotNull(manifest);
        assertTrue(manifest.contains("\"package\": \"com.example.game.racer\""));
    }

    @Test
    public void unknownPackageGetsTheNotFoundCode() throws Exception {
        Response<HttpResponse<QuickAppPkgInfo>> reply =
                client().requestMeta(headers(), body("{\"pkgName\":\"com.example.none\"}")).execute();
        HttpResponse<QuickAppPkgInfo> envelope = reply.body();
        assertFalse(envelope.isSuccessful());
        // The code GameLoadingStageGetAppInfo turns into "quick game not found".
        assertEquals(442201, envelope.getIntCode());
        assertNull(envelope.getData());
    }

    @Test
    public void catalogPagesFollowPageNumAndSize() throws Exception {
        RequestInterface api = client();
        // Assembly 301 holds three games. With pageSize 2, page 1 covers positions 1 and 2 (racer,
        // blocks) and page 2 holds position 3 alone (match), which the echoed pageNum of 2
        // confirms.
        RankingListResponse first = api.getGamesByAssemblyId(headers(),
                body("{\"assemblyId\":301,\"pageNum\":1,\"pageSize\":2}")).execute().body().getData();
        RankingListResponse second = api.getGamesByAssemblyId(headers(),
                body("{\"assemblyId\":301,\"pageNum\":2,\"pageSize\":2}")).execute().body().getData();
        assertEquals(List.of("com.example.game.racer", "com.example.game.blocks"), packages(first.gameList));
        assertEquals(List.of("com.example.game.match"), packages(second.gameList));
        assertEquals(2, second.pageNum);
    }

    @Test
    public void searchMatchesNamesAndCategories() throws Exception {
        RequestInterface api = client();
        // "puzzle" is matched through the games' categories and "Racer" through a name, so one
        // search word can hit either field.
        SearchResultResponse byCategory = api.getSearchResultInfos(headers(),
                body("{\"searchWord\":\"puzzle\"}")).execute().body().getData();
        SearchResultResponse byName = api.getSearchResultInfos(headers(),
                body("{\"searchWord\":\"Racer\"}")).execute().body().getData();
        assertEquals(List.of("com.example.game.blocks", "com.example.game.match"), packages(byCategory.quickGameInfos));
        assertEquals(List.of("com.example.game.racer"), packages(byName.quickGameInfos));
    }

    @Test
    public void missingFileIsAnHttpErrorThatMapsToCode1001() throws Exception {
        Response<ResponseBody> file = client()
                .downloadFile(LocalGameServer.ensureStarted().getBaseUrl() + "files/rpk/com.example.none.rpk").execute();
        // execute does not throw on a 404. The Response is wrapped in retrofit2.HttpException by
        // hand to get the code that ExceptionUtils gives HTTP errors.
        assertEquals(404, file.code());
        assertEquals(1001, ExceptionUtils.handleException(new retrofit2.HttpException(file)).getCode());
    }

    @Test
    public void minorsPlaySecondsFallWithEachHeartbeatOfTheirToken() throws Exception {
        RequestInterface api = client();
        // code-minor-1 yields a token whose isAdult is false, so the play-time figures below
        // belong to a minor.
        AuthorizationInfo auth = api.authorizeForEngine(headers(),
                body("{\"oauthCode\":\"code-minor-1\",\"clientId\":\"100002\",\"packageName\":\"com.example.game.racer\"}"))
                .execute().body().getData();
        assertFalse(auth.tokenInfo.isAdult);
        Map<String, String> withToken = headers();
        withToken.put("x-user-token", auth.tokenInfo.userToken);

        long before = api.getPlayTime(withToken, body("{}")).execute().body().getData().remainPlaySeconds;
        int interval = api.reportPlayHeartbeat(withToken, body("{}")).execute().body().getData().heartbeatInterval;
        HttpResponse<PlayTimeInfo> after = api.getPlayTime(withToken, body("{}")).execute().body();

        // For example, 7200 remaining and an interval of 60 must leave 7140; the same token is
        // sent on all three calls.
        assertEquals(before - interval, after.getData().remainPlaySeconds);
        Map<String, String> forged = headers();
        forged.put("x-user-token", auth.tokenInfo.userToken + "x");
        // A token altered by one trailing character gets an unsuccessful envelope, so play time is
        // tied to the exact token that was issued.
        assertFalse(api.getPlayTime(forged, body("{}")).execute().body().isSuccessful());
    }

    @Test
    public void serverNotListeningMapsToConnectionCode1003() throws Exception {
        int closedPort;
        // Binding port 0 on loopback picks a free port, and the try closes the socket at once,
        // leaving a port that nothing listens on for the request below.
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // This client points at that closed port; the call fails before any reply is parsed, so
        // one converter is enough.
        RequestInterface api = new Retrofit.Builder()
                .client(new OkHttpClient())
                .baseUrl("http://127.0.0.1:" + closedPort + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
        try {
            api.requestMeta(headers(), body("{\"pkgName\":\"com.example.game.racer\"}")).execute();
            // Reached only if execute returns. AssertionError is not an IOException, so the catch
            // below does not swallow it and the test fails.
            throw new AssertionError("expected a connection failure");
        } catch (IOException e) {
            // The refused connection surfaces from execute as an IOException, which ExceptionUtils
            // maps to 1003.
            assertEquals(1003, ExceptionUtils.handleException(e).getCode());
        }
    }
}

/*
 * Runs request tasks against a MockWebServer on this machine. Each test first calls create_request
 * through RequestFeature to get an instance id, then calls RequestTaskFeature actions with that
 * id. Start answers asynchronously, so its answers are polled from a blocking queue with a
 * five-second limit. setUp initialises NetworkUtils and starts the server, and tearDown shuts it
 * down after each test.
 */
package org.brivirel.features.request;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.hihonor.gameengine.common.utils.NetworkUtils;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.brivirel.bridge.AbstractExtension;
import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** service.request: a task made by create_request runs against an HTTP server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class RequestTaskFeatureTest {
    /**
     * One server per test instance; the order of enqueue sets what each incoming request receives.
     */
    private final MockWebServer server = new MockWebServer();
    private HybridManager hybridManager;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Given the application context before any feature runs; the abort test later changes the
        // network state of this same context.
        NetworkUtils.init(activity.getApplicationContext());
        hybridManager = new HybridManager(activity, "com.example.game");
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Sets the instance id that ties the request to a created task. Answers from the callback go
     * into the queue passed in, so each test decides which queue collects which action's answers.
     * Returns the feature's immediate response.
     */
    private Response call(AbstractExtension feature, int instanceId, String action, String params,
                          BlockingQueue<Response> answers) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        bundle.putString("1", params);
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setHybridManager(hybridManager);
        request.setInstanceId(instanceId);
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, feature.getInvocationMode(request), action));
        return feature.invoke(request);
    }

    /**
     * The id -1 is passed because no task exists yet; the immediate response's content is the new
     * task's id, as an Integer.
     */
    private int createTask(String params) {
        Response created = call(new RequestFeature(), -1, RequestFeature.ACTION_CREATE_REQUEST,
                params, new LinkedBlockingQueue<>());
        return (Integer) created.getContent();
    }

    @Test
    public void startRequestAnswersStatusHeaderAndBody() throws Exception {
        // The X-Game header must come back in the result's header object.
        server.enqueue(new MockResponse().setBody("hello").setHeader("X-Game", "yes"));
        JSONObject params = new JSONObject()
                .put("url", server.url("/score").toString())
                .put("method", "GET")
                .put("header", new JSONObject().put("X-Player", "p1"));
        int instId = createTask(params.toString());

        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_START_REQUEST,
                params.toString(), answers);

        // takeRequest waits up to five seconds; if nothing arrives it returns null and getPath
        // fails.
        RecordedRequest sent = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/score", sent.getPath());
        assertEquals("p1", sent.getHeader("X-Player"));
        Response answer = answers.poll(5, TimeUnit.SECONDS);
        // Code 0 marks success; the content is a JSON string with statusCode, data and header.
        assertEquals(0, answer.getCode());
        JSONObject content = new JSONObject(String.valueOf(answer.getContent()));
        assertEquals(200, content.getInt("statusCode"));
        assertEquals("hello", content.getString("data"));
        assertEquals("yes", content.getJSONObject("header").getString("X-Game"));
    }

    @Test
    public void emptyUrlGetsTheTaskError() throws Exception {
        // The task is created with an empty url and started with empty params; it answers 600 and
        // nothing reaches the server.
        int instId = createTask(new JSONObject().put("url", "").toString());
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_START_REQUEST, "{}", answers);

        Response answer = answers.poll(5, TimeUnit.SECONDS);
        assertEquals(600, answer.getCode());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void abortStopsTheRequestAfterTheNetworkDropped() throws Exception {
        // NO_RESPONSE keeps the connection open without answering, so the request is still running
        // when abort is called.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        JSONObject params = new JSONObject().put("url", server.url("/slow").toString());
        int instId = createTask(params.toString());
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_START_REQUEST,
                params.toString(), answers);
        server.takeRequest(5, TimeUnit.SECONDS);
        // The active network is cleared before aborting; abort must still succeed and the start
        // call must still receive a 600 answer.
        shadowOf(hybridManager.getActivity().getApplicationContext()
                .getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        Response aborted = call(new RequestTaskFeature(), instId,
                RequestTaskFeature.ACTION_ABORT_BY_TASK, "{}", new LinkedBlockingQueue<>());
        assertEquals(Response.CODE_SUCCESS, aborted.getCode());
        assertEquals(600, answers.poll(5, TimeUnit.SECONDS).getCode());
    }

    @Test
    public void getDataGoesIntoTheQueryAndTheCookiesStillReachTheResult() throws Exception {
        server.enqueue(new MockResponse().setBody("ok").addHeader("Set-Cookie", "sid=p1"));
        // For GET, the data object goes into the query, so level 3 becomes /score?level=3.
        JSONObject params = new JSONObject().put("url", server.url("/score").toString())
                .put("method", "GET").put("data", new JSONObject().put("level", 3));
        int instId = createTask(params.toString());
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_START_REQUEST,
                params.toString(), answers);

        assertEquals("/score?level=3", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        Response answer = answers.poll(5, TimeUnit.SECONDS);
        JSONObject content = new JSONObject(String.valueOf(answer.getContent()));
        // Each Set-Cookie value appears in the result's cookies array.
        assertEquals("sid=p1", content.getJSONArray("cookies").getString(0));
    }

    @Test
    public void chunksCarryTheWholeBodyInOrder() throws Exception {
        StringBuilder body = new StringBuilder();
        // Appends "0,1,2,..." until the body has at least 40000 characters; after four steps it
        // reads "0,1,2,3,".
        for (int i = 0; body.length() < 40000; i++) {
            body.append(i).append(',');
        }
        // a POST's answer is not cached, so the task reads the body straight from the interceptor
        server.enqueue(new MockResponse().setBody(body.toString()));
        JSONObject params = new JSONObject().put("url", server.url("/level").toString())
                .put("method", "POST").put("enableChunked", true);
        int instId = createTask(params.toString());
        BlockingQueue<Response> chunks = new LinkedBlockingQueue<>();
        // The chunk listener is registered before start, so every chunk's answer lands in chunks.
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_ON_CHUNK_RECEIVED, "{}",
                chunks);
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        call(new RequestTaskFeature(), instId, RequestTaskFeature.ACTION_START_REQUEST,
                params.toString(), answers);

        assertEquals(0, answers.poll(5, TimeUnit.SECONDS).getCode());
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        // After the final answer, each chunk's data is an array of byte values; written in arrival
        // order, they must rebuild the body exactly.
        for (Response chunk : chunks) {
            JSONArray data = ((JSONObject) chunk.getContent()).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                received.write(data.getInt(i));
            }
        }
        assertEquals(body.toString(), received.toString("UTF-8"));
    }
}

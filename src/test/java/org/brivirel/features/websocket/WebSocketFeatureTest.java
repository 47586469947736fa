/*
 * Drives the WebSocket feature through the bridge the way a game does. Each action is packed into
 * a Request whose callback drops every answer into a queue the test owns, and next() pumps the
 * main looper while polling that queue. A connection takes two steps: a sync call returns an
 * instance id, and an async call opens the socket for that id. Listener actions are registered on
 * their own queues before the open. setUp queues an upgrade to a server-side listener that echoes
 * each text with an "echo:" prefix and answers a close with the same code and reason, and tearDown
 * disposes the feature and stops the server.
 */
package org.brivirel.features.websocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.gameengine.common.utils.NetworkUtils;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;
import okio.ByteString;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** service.websocket against an echoing WebSocket server on this machine. */
@RunWith(RobolectricTestRunner.class)
public class WebSocketFeatureTest {
    /**
     * JUnit makes a new test object for each test, so each test gets its own server, started in
     * setUp after one upgrade response is queued.
     */
    private final MockWebServer server = new MockWebServer();
    private HybridManager hybridManager;
    /**
     * One test replaces this with a fresh feature partway through, so tearDown disposes whichever
     * instance is current at the end.
     */
    private WebSocketFeature feature;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NetworkUtils.init(activity.getApplicationContext());
        hybridManager = new HybridManager(activity, "com.example.game");
        feature = new WebSocketFeature();
        // MockWebServer hands out queued responses in order, so this upgrade answers the first
        // request that reaches the server.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                webSocket.send("echo:" + text);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                // Sending back the client's own code and reason completes the closing handshake
                // from the server side.
                webSocket.close(code, reason);
            }
        }));
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        // The feature is disposed before the server stops, so its sockets are let go while the
        // server still answers.
        feature.dispose(true);
        server.shutdown();
    }

    /**
     * Shorthand for calls on the feature itself, with -1 as the instance id, the value every call
     * on the feature uses.
     */
    private Response call(String action, String params, BlockingQueue<Response> answers) {
        return call(feature, -1, action, params, answers);
    }

    /**
     * Builds a Request as the bridge would. The Bundle holds the action under "0" and the JSON
     * params under "1". The callback ignores handle, mode and key and only queues the Response.
     * The returned Response is the sync answer, and async answers arrive through the queue.
     */
    private Response call(org.brivirel.bridge.AbstractExtension target, int instanceId, String action,
                          String params, BlockingQueue<Response> answers) {
        Bundle bundle = new Bundle();
        bundle.putString("0", action);
        bundle.putString("1", params);
        Request request = new Request();
        request.setAction(action);
        request.setRawParams(bundle);
        request.setHybridManager(hybridManager);
        request.setInstanceId(instanceId);
        // The mode comes from target.getInvocationMode(request), so the action must already be set
        // on the request, as it is above.
        request.setCallback(new Callback((response, handle, mode, key) -> answers.add(response),
                null, target.getInvocationMode(request), action));
        return target.invoke(request);
    }

    /**
     * Polls up to 100 times at 50 ms each, about 5 seconds in all, and idles the main looper
     * before each poll so answers posted there are delivered; it throws "no answer" if the queue
     * stays empty.
     */
    private static Response next(BlockingQueue<Response> answers) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Response response = answers.poll(50, TimeUnit.MILLISECONDS);
            if (response != null) {
                return response;
            }
        }
        throw new AssertionError("no answer");
    }

    @Test
    public void connectSendAndReceiveAnEcho() throws Exception {
        BlockingQueue<Response> connect = new LinkedBlockingQueue<>();
        BlockingQueue<Response> opened = new LinkedBlockingQueue<>();
        BlockingQueue<Response> messages = new LinkedBlockingQueue<>();
        BlockingQueue<Response> sent = new LinkedBlockingQueue<>();

        // The sync connect returns the new socket's instance id as Integer content, and the async
        // connect below names it in its params.
        int instId = (Integer) call("connectSocketSync", "{}", connect).getContent();
        // The open and message listeners are registered before the connect, so their queues are in
        // place when the first events arrive.
        call("onSocketOpen", "{}", opened);
        call("onSocketMessage", "{}", messages);
        // The server gives an http URL, and swapping the scheme to ws: gives the address the
        // feature connects to.
        String url = server.url("/game").toString().replace("http:", "ws:");
        call("connectSocketAsync", "{\"url\":\"" + url + "\",\"id\":" + instId + "}", connect);
        assertEquals(Response.CODE_SUCCESS, next(connect).getCode());
        assertEquals(Response.CODE_SUCCESS, next(opened).getCode());

        call("sendSocketMessage", "{\"data\":\"hello\"}", sent);
        assertEquals(Response.CODE_SUCCESS, next(sent).getCode());
        // An incoming message reaches the game as a JSONObject with the text under "data",
        // carrying the prefix the server's listener added.
        Object received = next(messages).getContent();
        assertTrue(received instanceof JSONObject);
        assertEquals("echo:hello", ((JSONObject) received).getString("data"));
    }

    @Test
    public void serverCloseWithoutACodeReachesTheGameAsThatClose() throws Exception {
        // A dispatcher replaces the queued upgrade, so in this test the server answers the
        // handshake itself.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The accept header must be the base64 of the SHA-1 of the client's key joined
                // with the protocol's fixed GUID; the client checks it before it treats the
                // upgrade as done.
                String key = request.getHeader("Sec-WebSocket-Key") + "258EAFA5-E914-47DA-95CA-C5AB0DC85B11";
                // the handshake's answer, then a close frame that carries no status code
                return new MockResponse().setResponseCode(101).setHeader("Connection", "Upgrade")
                        .setHeader("Upgrade", "websocket")
                        .setHeader("Sec-WebSocket-Accept", ByteString.encodeUtf8(key).sha1().base64())
                        .setBody(new Buffer().writeByte(0x88).writeByte(0));
            }
        });
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        BlockingQueue<Response> closed = new LinkedBlockingQueue<>();
        int instId = (Integer) call("connectSocketSync", "{}", answers).getContent();
        call("onSocketClose", "{}", closed);
        String url = server.url("/game").toString().replace("http:", "ws:");
        call("connectSocketAsync", "{\"url\":\"" + url + "\",\"id\":" + instId + "}", answers);
        // A close frame with no status makes the client report 1005, the code the WebSocket
        // standard reserves for that case, and the game's close event carries it.
        assertEquals(1005, ((JSONObject) next(closed).getContent()).getInt("code"));
    }

    @Test
    public void socketOfTheNextSessionOutlivesThePausedSessionsEnd() throws Exception {
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        // This connect has no url, and its answers land on the shared queue unchecked; the session
        // it belongs to is paused and disposed next.
        call("connectSocketAsync", "{}", answers);
        hybridManager.onPause();
        feature.dispose(true);

        // The new feature plays the next session, and tearDown disposes this one.
        feature = new WebSocketFeature();
        BlockingQueue<Response> opened = new LinkedBlockingQueue<>();
        BlockingQueue<Response> sent = new LinkedBlockingQueue<>();
        int instId = (Integer) call("connectSocketSync", "{}", answers).getContent();
        call("onSocketOpen", "{}", opened);
        String url = server.url("/game").toString().replace("http:", "ws:");
        call("connectSocketAsync", "{\"url\":\"" + url + "\",\"id\":" + instId + "}", answers);
        assertEquals(Response.CODE_SUCCESS, next(opened).getCode());
        // past the background delay the paused session started
        Thread.sleep(5500);
        // The send comes after the paused session's delay has passed, so it succeeds only if that
        // session's end left the new socket open.
        call("sendSocketMessage", "{\"data\":\"hello\"}", sent);
        assertEquals(Response.CODE_SUCCESS, next(sent).getCode());
    }

    @Test
    public void connectWithoutUrlAnswers409() throws Exception {
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        int instId = (Integer) call("connectSocketSync", "{}", answers).getContent();
        // The url key is left out, so the connect answers with an error.
        call("connectSocketAsync", "{\"id\":" + instId + "}", answers);
        Response response = next(answers);
        assertEquals(409, response.getCode());
        assertEquals("websocketUrl can not be empty", response.getContent());
    }

    @Test
    public void socketTaskSendsAndClosesItsOwnSocket() throws Exception {
        // The socket task picks its socket by the instance id passed with each request, not by
        // anything in the params.
        SocketTaskFeature task = new SocketTaskFeature();
        BlockingQueue<Response> answers = new LinkedBlockingQueue<>();
        BlockingQueue<Response> messages = new LinkedBlockingQueue<>();
        BlockingQueue<Response> closed = new LinkedBlockingQueue<>();
        BlockingQueue<Response> opened = new LinkedBlockingQueue<>();
        int instId = (Integer) call("connectSocketSync", "{}", answers).getContent();
        call(task, instId, "service.webSocket.socketTask.onMessage", "{}", messages);
        call(task, instId, "service.webSocket.socketTask.onClose", "{}", closed);
        call(task, instId, "service.webSocket.socketTask.onOpen", "{}", opened);
        String url = server.url("/game").toString().replace("http:", "ws:");
        call("connectSocketAsync", "{\"url\":\"" + url + "\",\"id\":" + instId + "}", answers);
        assertEquals(Response.CODE_SUCCESS, next(answers).getCode());

        assertEquals(Response.CODE_SUCCESS, next(opened).getCode());
        call(task, instId, "service.webSocket.socketTask.send", "{\"data\":\"ping\"}", answers);
        assertEquals(Response.CODE_SUCCESS, next(answers).getCode());
        assertEquals("echo:ping", ((JSONObject) next(messages).getContent()).getString("data"));

        call(task, instId, "service.webSocket.socketTask.close", "{\"code\":1000,\"reason\":\"bye\"}", answers);
        assertEquals(Response.CODE_SUCCESS, next(answers).getCode());
        next(closed);

        // instId + 1000 is an id no connect returned, so the send answers 203 instead of reaching
        // a socket.
        call(task, instId + 1000, "service.webSocket.socketTask.send", "{\"data\":\"ping\"}", answers);
        assertEquals(203, next(answers).getCode());
    }
}

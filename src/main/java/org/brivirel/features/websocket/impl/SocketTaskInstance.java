/*
 * Runs one WebSocket connection for a bridge instance: it opens the socket, passes its events to
 * script callbacks, sends messages and tears everything down when the socket ends.
 * connectWebSocket can connect at once over the default network. When Wi-Fi is up and cellular is
 * forced, it first asks ConnectivityManager for a cellular network and connects through that
 * network's socket factory. An okhttp listener hands each event to a handle method, which sends it
 * both through the instance manager and to the requests registered per action in callbackRequests.
 * An idle timer closes the socket after five minutes without incoming messages. A close or failure
 * ends in releaseResource, which drops the callbacks, timers and network request and removes the
 * instance from the manager.
 */
package org.brivirel.features.websocket.impl;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.os.CountDownTimer;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.okhttp3.websocket.NBSWebSocketListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;
import okhttp3.WebSocket;

import okio.ByteString;

import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.features.websocket.SocketTaskInstanceManager;
import org.brivirel.features.websocket.bean.CloseRequestParams;
import org.brivirel.features.websocket.bean.ConnectRequestParams;
import org.brivirel.features.websocket.httpclient.SocketFactoryWrapper;
import org.brivirel.features.websocket.httpclient.WebSocketInterceptor;
import org.brivirel.features.websocket.httpclient.WebSocketOkHttpClient;
import org.brivirel.features.websocket.util.WebSocketUtil;
import org.json.JSONObject;

/**
 * Two instances are equal exactly when their instId matches, so the manager can find or remove an
 * instance by id whichever object it holds.
 */
@NBSInstrumented
public class SocketTaskInstance implements InstanceManager.IInstance {
    private static final String LOG_TAG = "SocketTaskInstance";
    private static final String DATA_KEY = "data";
    /**
     * Close codes from the WebSocket protocol: 1000 is sent in reply to a peer close that had no
     * code, 1001 is sent by release(), and 1006 is reported to scripts on failure.
     */
    private static final int CLOSE_NORMAL = 1000;
    private static final int CLOSE_GOING_AWAY = 1001;
    /**
     * 1005 is reported locally when a close frame carries no status code. It may not be sent.
     */
    private static final int CLOSE_NO_STATUS = 1005;
    private static final int CLOSE_ABNORMAL = 1006;//客户端异常
    private static final String CLIENT_RELEASED_REASON = "client released";//close断开连接
    /**
     * onTick does nothing in either timer, so the interval only sets how often the timer wakes,
     * never what it does.
     */
    private static final long TICK_INTERVAL = 1000;
    /**
     * 300 000 ms, that is five minutes of no incoming message before release() closes the socket.
     */
    private static final long CLOSE_SOCKET_TIMEOUT = 300_000;
    /**
     * 20 000 ms, that is twenty seconds allowed for a cellular network to become available before
     * the forced-cellular connect is reported as failed.
     */
    private static final long FORCE_MOBILE_NETWORK_TIMEOUT = 20_000;
    private final String featureName;
    private final int instId;
    private final Activity activity;
    private final Context context;
    /**
     * Maps a socketTask action name to its registered requests. Lists are never changed in place:
     * registerCallback copies, adds and puts back, so a list being iterated by
     * callbackBySocketTaskAction stays stable.
     */
    private final Map<String, ArrayList<Request>> callbackRequests = new ConcurrentHashMap<>();
    /**
     * Non-null only between onOpen and the moment a close succeeds, the socket closes or it fails;
     * isConnected and sendMessage rely on this.
     */
    private WebSocket webSocket;
    private CountDownTimer closeSocketTimer;//关闭链接的时间计时器
    private CountDownTimer forceMobileNetworkTimer;//强制走移动网络请求计时器
    private String url;
    /**
     * Holds the handshake response headers for getOnOpenResponse. The field below holds the onOpen
     * payload that late onOpen registrations receive.
     */
    private Response onOpenResponse;
    private Response openParamsResponse;
    /**
     * The connect request, kept because on the cellular path its callback gets its success or
     * failure later, from the network callback or the timeout.
     */
    private Request hybridRequest;
    /**
     * Volatile because the network callback reads it on a ConnectivityManager thread to check that
     * it is still the current callback.
     */
    private volatile ConnectivityManager.NetworkCallback mobileNetworkCallback;

    public SocketTaskInstance(String featureName, Activity activity, int instId) {
        this.featureName = featureName;
        this.activity = activity;
        // The context comes from the runtime, not the activity; the activity is used only to reach
        // the UI thread for the timers.
        this.context = org.brivirel.runtime.Runtime.getInstance().getContext();
        this.instId = instId;
        // The timers are built asynchronously on the UI thread, so they can still be null just
        // after construction; every start and stop method checks for null.
        initTimers();
    }

    private void startForceMobileNetworkTimer() {
        WebSocketUtil.debug(LOG_TAG, "onForceMobileNetworkTimerStart()");
        if (forceMobileNetworkTimer != null) {
            forceMobileNetworkTimer.start();
        }
    }


    private void stopForceMobileNetworkTimer() {
        WebSocketUtil.debug(LOG_TAG, "onForceMobileNetworkTimerStop()");
        if (forceMobileNetworkTimer != null) {
            forceMobileNetworkTimer.cancel();
        }
    }

    /**
     * Synchronized so the forced-cellular timeout and releaseResource cannot both unregister the
     * same callback. Nulling the field also makes a late onAvailable from the old callback fail
     * its identity check.
     */
    private synchronized void unregisterMobileNetworkCallback() {
        if (mobileNetworkCallback != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            manager.unregisterNetworkCallback(mobileNetworkCallback);
            mobileNetworkCallback = null;
        }
    }


    /**
     * Tells both callback channels about the close before releaseResource clears the registered
     * requests; reversing the order would drop the onClose delivery.
     */
    private void handleSocketClose(int code, String reason) {
        JSONObject onCloseParam = WebSocketUtil.createCloseJSONObj(code, reason);
        SocketTaskInstanceManager.getInstance().callbackByQgAction(this, "onSocketClose", new Response(onCloseParam));
        callbackBySocketTaskAction("service.webSocket.socketTask.onClose", new Response(onCloseParam));
        releaseResource();
    }

    /**
     * Unlike a close, an error releases nothing; handleFailure follows it with a close when
     * needed.
     */
    private void handleSocketError(String msg) {
        JSONObject onErrorParam = WebSocketUtil.createErrorJSONObj(msg);
        SocketTaskInstanceManager.getInstance().callbackByQgAction(this, "onSocketError", new Response(onErrorParam));
        callbackBySocketTaskAction("service.webSocket.socketTask.onError", new Response(onErrorParam));
    }

    private void handleTextMessage(String message) {
        JSONObject onMsgParams = WebSocketUtil.createReceiveMsgJSON(message);
        SocketTaskInstanceManager.getInstance().callbackByQgAction(this, "onSocketMessage", new Response(onMsgParams));
        callbackBySocketTaskAction("service.webSocket.socketTask.onMessage", new Response(onMsgParams));
    }

    /**
     * Binary frames go to the same onSocketMessage and onMessage callbacks as text;
     * createReceiveMsgJSON is overloaded to wrap either kind.
     */
    private void handleBinaryMessage(ByteString message) {
        JSONObject onMsgParams = WebSocketUtil.createReceiveMsgJSON(message);
        SocketTaskInstanceManager.getInstance().callbackByQgAction(this, "onSocketMessage", new Response(onMsgParams));
        callbackBySocketTaskAction("service.webSocket.socketTask.onMessage", new Response(onMsgParams));
    }

    /**
     * Builds two payloads from one response. The header object goes to the manager and is kept for
     * getOnOpenResponse. The wrapped onOpen params go to the registered onOpen requests and are
     * replayed by registerCallback.
     */
    private void handleSocketOpen(okhttp3.Response response) {
        WebSocketUtil.debug(LOG_TAG, "onSocketOpen start");
        JSONObject onOpenResponseParam = WebSocketUtil.createResponseHeaderObj(response);
        onOpenResponse = new Response(onOpenResponseParam);
        SocketTaskInstanceManager.getInstance().callbackByQgAction(this, "onSocketOpen", onOpenResponse);
        JSONObject onOpenParams = WebSocketUtil.createOnOpenParams(onOpenResponseParam);
        openParamsResponse = new Response(onOpenParams);
        callbackBySocketTaskAction("service.webSocket.socketTask.onOpen", openParamsResponse);
    }

    /**
     * Nulling the timers after cancelling them turns any later start or reset call into a no-op,
     * so a late message cannot restart the idle timer.
     */
    private void releaseResource() {
        WebSocketUtil.debug(LOG_TAG, "releaseResource() start");
        callbackRequests.clear();
        stopCloseSocketTimer();
        stopForceMobileNetworkTimer();
        unregisterMobileNetworkCallback();
        closeSocketTimer = null;
        forceMobileNetworkTimer = null;
        // Removing the instance last means the manager no longer routes requests to an instance
        // whose callbacks and timers are gone.
        SocketTaskInstanceManager.getInstance().removeSocketTaskInstance(this);
        WebSocketUtil.debug(LOG_TAG, "releaseResource() end");
    }

    /**
     * Looks up the client's own interceptor and socket factory wrapper and sets this connection's
     * options on them; if either is absent, its settings are skipped. The default path passes a
     * null factory. The cellular path passes the Network's factory, whose sockets are bound to
     * that cellular network.
     */
    private void configureConnection(OkHttpClient okHttpClient, SocketFactory factory, ConnectRequestParams requestParams) {
        WebSocketInterceptor interceptor = (WebSocketInterceptor) WebSocketUtil.getInterceptor(okHttpClient, WebSocketInterceptor.class);
        if (interceptor != null) {
            interceptor.setTimeout(requestParams.getTimeout());
            interceptor.setPerMessageDeflate(requestParams.isPerMessageDeflate());
        }
        SocketFactoryWrapper socketFactoryWrapper = (SocketFactoryWrapper) WebSocketUtil.getSocketFactory(okHttpClient, SocketFactoryWrapper.class);
        if (socketFactoryWrapper != null) {
            socketFactoryWrapper.setTcpNoDelay(requestParams.isTcpNoDelay());
            socketFactoryWrapper.setSocketFactory(factory);
        }
    }

    /**
     * The reason prefers the HTTP status message over the exception text. For example, a handshake
     * refused with a 403 reports the response message, while a DNS failure with no response
     * reports the exception's toString.
     */
    private void handleFailure(Throwable throwable, okhttp3.Response response) {
        String reason = "";
        if (response != null) {
            reason = response.message();
        } else if (throwable != null) {
            reason = throwable.toString();
        }
        stopCloseSocketTimer();
        // A null socket means onOpen never ran, so scripts get an error and then a 1006 close. An
        // open socket that fails gets only the 1006 close.
        if (webSocket == null) {
            WebSocketUtil.debug(LOG_TAG, "onFailure websocket not connected：" + reason);
            handleSocketError(reason);
            handleSocketClose(CLOSE_ABNORMAL, reason);
        } else {
            WebSocketUtil.debug(LOG_TAG, "onFailure websocket is connected：" + reason);
            handleSocketClose(CLOSE_ABNORMAL, reason);
        }
    }

    /**
     * okhttp's close returns false when the socket is already closing, closed or cancelled, and
     * then nothing changes. On success the field is cleared at once, so sends fail while the close
     * handshake runs; the close is reported later by onClosed.
     */
    private boolean closeWebSocket(int code, String reason) {
        WebSocketUtil.debug(LOG_TAG, "closeWebSocket start code:" + code + " reason:" + reason);
        if (webSocket != null && webSocket.close(code, reason)) {
            webSocket = null;
            WebSocketUtil.debug(LOG_TAG, "closeWebSocket success");
            return true;
        } else {
            WebSocketUtil.debug(LOG_TAG, "closeWebSocket fail");
            return false;
        }
    }

    private void requestMobileNetworkConnect(Context context, ConnectRequestParams params, okhttp3.Request connectRequest) {
        WebSocketUtil.debug(LOG_TAG, "forceMobileNetworkRequest start");
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest request = builder.build();
        // Reports success to the connect request only once a cellular network is available, then
        // connects through it. The request stays registered afterwards until releaseResource
        // unregisters it.
        mobileNetworkCallback = new ConnectivityManager.NetworkCallback() {
            private boolean answered;

            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                // answered stops a second onAvailable from opening a second socket. The identity
                // check drops a callback that the timeout or release has already unregistered: if
                // the 20 s timer fires first, the field is null and a later onAvailable returns
                // here.
                if (answered || mobileNetworkCallback != this) {
                    return;
                }
                answered = true;
                WebSocketUtil.debug(LOG_TAG, "forceMobileNetworkRequest onAvailable is mobile network");
                stopForceMobileNetworkTimer();
                WebSocketUtil.callback(hybridRequest.getCallback(), Response.SUCCESS);
                OkHttpClient okHttpClient = WebSocketOkHttpClient.getInstance().getOkHttpClient(context);
                configureConnection(okHttpClient, network.getSocketFactory(), params);
                newWebSocketConnection(okHttpClient, connectRequest);
            }
        };
        manager.requestNetwork(request, mobileNetworkCallback);
        // The timer starts after requestNetwork, so a network that never arrives is reported with
        // the force-mobile-fail code after twenty seconds.
        startForceMobileNetworkTimer();
        WebSocketUtil.debug(LOG_TAG, "forceMobileNetworkRequest end");
    }

    /**
     * Adds the instance id and url to the timer logs, because several instances can log under the
     * same tag.
     */
    private String buildLogPrefix() {
        return "instId:" + instId + " webUrl:" + url + " ";
    }

    private void initTimers() {
        // Both CountDownTimers are created on the UI thread, so their onFinish callbacks run there
        // and not on the caller's thread.
        activity.runOnUiThread((Runnable) new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                closeSocketTimer = new CountDownTimer(CLOSE_SOCKET_TIMEOUT, TICK_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        WebSocketUtil.debug(LOG_TAG, buildLogPrefix() + "closeSocketTimer onFinish() after 5min");
                        // Closes idle sockets with 1001. The cleanup itself happens when onClosed
                        // arrives and runs handleSocketClose.
                        release();
                    }
                };
                forceMobileNetworkTimer = new CountDownTimer(FORCE_MOBILE_NETWORK_TIMEOUT, TICK_INTERVAL) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        WebSocketUtil.debug(LOG_TAG, buildLogPrefix() + "forceMobileNetworkTimer onFinish() after 10s");
                        // Unregisters before reporting, so a network that turns up after the
                        // timeout cannot still open a socket after the script was told it failed.
                        // The instance itself is not removed here.
                        unregisterMobileNetworkCallback();
                        WebSocketUtil.callback(hybridRequest.getCallback(), new Response(WebSocketUtil.CODE_WEBSOCKET_FORCE_MOBILE_REQUEST_FAIL, "force mobile request fail"));
                    }
                };
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * On false, the caller's callback has already had the mobile-disabled code and the instance is
     * removed from the manager, so the caller only needs to return.
     */
    private boolean ensureMobileDataEnabled(Request request) {
        if (!NetworkUtils.isMobileDataEnabled(context)) {
            WebSocketUtil.debug(LOG_TAG, "forceMobileNetworkRequest failed: isMobileDataEnabled is off");
            WebSocketUtil.callback(request.getCallback(), new Response(WebSocketUtil.CODE_WEBSOCKET_MOBILE_NETWORK_DISABLE, "mobile network disable"));
            SocketTaskInstanceManager.getInstance().removeSocketTaskInstance(this);
            return false;
        }
        return true;
    }


    private void newWebSocketConnection(OkHttpClient okHttpClient, okhttp3.Request connectRequest) {
        WebSocketUtil.debug(LOG_TAG, "newWebSocket start");
        // okhttp calls these methods on its own threads. Each one updates the socket field and the
        // timers and then hands the event to the matching handle method.
        NBSWebSocketListener webSocketListener = new NBSWebSocketListener() {

            @Override
            public void onClosed(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosed(webSocket, code, reason);
                WebSocketUtil.debug(LOG_TAG, "onClosed code " + code + " reason：" + reason);
                // Cleared before handleSocketClose, so isConnected is false while the onClose
                // callbacks run.
                SocketTaskInstance.this.webSocket = null;
                handleSocketClose(code, reason);
                stopCloseSocketTimer();
            }

            @Override
            public void onClosing(@NonNull WebSocket webSocket, int code, @NonNull String reason) {
                super.onClosing(webSocket, code, reason);
                WebSocketUtil.debug(LOG_TAG, "onClosing code " + code + " reason：" + reason);
                // Answers the peer's close with its own code so the handshake can finish. The code
                // 1005 cannot be sent, so a peer close with no status is answered with 1000.
                webSocket.close(code == CLOSE_NO_STATUS ? CLOSE_NORMAL : code, reason);
            }

            @Override
            public void onFailure(@NonNull WebSocket webSocket, @NonNull Throwable t, @Nullable okhttp3.Response response) {
                super.onFailure(webSocket, t, response);
                // handleFailure runs while the field still holds the socket, so it can tell an
                // open socket from a failed handshake; the field is cleared only afterwards.
                handleFailure(t, response);
                SocketTaskInstance.this.webSocket = null;
            }

            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull String text) {
                super.onMessage(webSocket, text);
                WebSocketUtil.debug(LOG_TAG, "onMessage text：" + text);
                // Only incoming messages restart the five-minute idle timer; sendMessage does not
                // touch it.
                resetCloseSocketTimer();
                handleTextMessage(text);
            }


            @Override
            public void onMessage(@NonNull WebSocket webSocket, @NonNull ByteString bytes) {
                super.onMessage(webSocket, bytes);
                resetCloseSocketTimer();
                handleBinaryMessage(bytes);
            }

            @Override
            public void onOpen(@NonNull WebSocket webSocket, @NonNull okhttp3.Response response) {
                super.onOpen(webSocket, response);
                WebSocketUtil.debug(LOG_TAG, "onOpen");
                // The socket is stored before the callbacks run, so an onOpen handler can already
                // send messages.
                SocketTaskInstance.this.webSocket = webSocket;
                handleSocketOpen(response);
                // Closes the socket if no message arrives within five minutes of opening.
                startCloseSocketTimer();
            }

        };
        OkHttpClient client = okHttpClient;
        okhttp3.Request request = connectRequest;
        NBSWebSocketListener listener = webSocketListener;
        // Any non-null client takes the second branch, which opens the socket through the
        // instrumentation wrapper with the same request and listener.
        if (!(client instanceof OkHttpClient)) {
            client.newWebSocket(request, listener);
        } else {
            NBSOkHttp3Instrumentation.newWebSocket(client, request, listener);
        }
        WebSocketUtil.debug(LOG_TAG, "newWebSocket end");
    }

    /**
     * cancel followed by start restarts the countdown from the full five minutes.
     */
    private void resetCloseSocketTimer() {
        WebSocketUtil.debug(LOG_TAG, "onCloseSocketTimerReset()");
        if (closeSocketTimer != null) {
            closeSocketTimer.cancel();
            closeSocketTimer.start();
        }
    }

    private void startCloseSocketTimer() {
        WebSocketUtil.debug(LOG_TAG, "onCloseSocketTimerStart()");
        if (closeSocketTimer != null) {
            closeSocketTimer.start();
        }
    }

    private void stopCloseSocketTimer() {
        WebSocketUtil.debug(LOG_TAG, "onCloseSocketTimerStop()");
        if (closeSocketTimer != null) {
            closeSocketTimer.cancel();
        }
    }

    /**
     * Delivers one Response object to every request registered for the action, in registration
     * order. A missing or empty list delivers nothing, and null entries are skipped.
     */
    public void callbackBySocketTaskAction(String action, Response response) {
        List<Request> requestsList = callbackRequests.get(action);
        if (requestsList == null || requestsList.isEmpty()) {
        } else {
            WebSocketUtil.debug(LOG_TAG, "callbackBySocketTaskAction  requestsList.size " + requestsList.size() + " action:" + action);
            for (Request request : requestsList) {
                if (request != null) {
                    WebSocketUtil.callback(request.getCallback(), response);
                }
            }
        }
    }


    /**
     * Every early failure reports through the request's callback and removes the instance from the
     * manager, so a failed connect leaves nothing registered.
     */
    public void connectWebSocket(Request request, ConnectRequestParams requestParams) {
        if (requestParams == null) {
            WebSocketUtil.debug(LOG_TAG, "requestParams is null");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_REQUEST_PARAMS_IS_EMPTY, "request params is empty");
            WebSocketUtil.callback(request.getCallback(), response);
            SocketTaskInstanceManager.getInstance().removeSocketTaskInstance(this);
            return;
        }
        WebSocketUtil.debug(LOG_TAG, "connectWebSocket start");
        if (!NetworkUtils.isNetworkAvailable()) {
            WebSocketUtil.debug(LOG_TAG, "connectWebSocket fail: network not connected");
            WebSocketUtil.callback(request.getCallback(), new Response(WebSocketUtil.CODE_NETWORK_NOT_CONNECT, "network not connected"));
            SocketTaskInstanceManager.getInstance().removeSocketTaskInstance(this);
            return;
        }
        // Saved before the connect request is built, because the cellular timeout and onAvailable
        // report through this request later and the timer logs use the url.
        hybridRequest = request;
        url = requestParams.getUrl();
        okhttp3.Request connectRequest = WebSocketUtil.createConnectRequest(requestParams);
        if (connectRequest == null) {
            WebSocketUtil.debug(LOG_TAG, "connectRequest is null");
            WebSocketUtil.callback(request.getCallback(), Response.ERROR);
            SocketTaskInstanceManager.getInstance().removeSocketTaskInstance(this);
            return;
        }
        // The cellular path runs only when Wi-Fi is connected and cellular is forced. For example,
        // with Wi-Fi off and forceCellular true, the default path is used.
        if (!NetworkUtils.isWifiConnected() || !requestParams.isForceCellularNetwork()) {
            OkHttpClient okHttpClient = WebSocketOkHttpClient.getInstance().getOkHttpClient(context);
            configureConnection(okHttpClient, null, requestParams);
            newWebSocketConnection(okHttpClient, connectRequest);
            // SUCCESS here means the connection attempt has started; the socket's actual opening
            // reaches scripts later through onOpen.
            WebSocketUtil.callback(request.getCallback(), Response.SUCCESS);
        } else {
            if (!ensureMobileDataEnabled(request)) {
                return;
            }
            requestMobileNetworkConnect(context, requestParams, connectRequest);
        }
        WebSocketUtil.debug(LOG_TAG, "connectWebSocket end");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SocketTaskInstance that = (SocketTaskInstance) o;
        return instId == that.instId;
    }

    /**
     * Synchronized with sendMessage and registerCallback, so a send never sees the socket cleared
     * halfway through. Success means okhttp accepted the close; the onClose event follows from
     * onClosed.
     */
    public synchronized boolean executeCloseWebSocket(Request request) {
        WebSocketUtil.debug(LOG_TAG, "executeCloseWebSocket start");
        CloseRequestParams requestParams = WebSocketUtil.parseCloseRequestParams(request);
        boolean result = closeWebSocket(requestParams.getCode(), requestParams.getReason());
        if (result) {
            WebSocketUtil.debug(LOG_TAG, "executeCloseWebSocket success");
            WebSocketUtil.callback(request.getCallback(), Response.SUCCESS);
        } else {
            WebSocketUtil.debug(LOG_TAG, "executeCloseWebSocket failed");
            WebSocketUtil.callback(request.getCallback(), Response.ERROR);
        }
        return result;
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    public int getInstId() {
        return instId;
    }

    public Response getOnOpenResponse() {
        return onOpenResponse;
    }

    @Override
    public int hashCode() {
        return Objects.hash(instId);
    }

    /**
     * True from onOpen until a close is accepted or the socket closes or fails, even while the
     * peer's close is still in progress.
     */
    public boolean isConnected() {
        return webSocket != null;
    }

    public synchronized void registerCallback(Request request) {
        WebSocketUtil.debug(LOG_TAG, "registerCallback action:" + request.getAction());
        String action = request.getAction();
        // An action other than these four is ignored; registering the same request twice makes it
        // receive each event twice.
        switch (action) {
            case "service.webSocket.socketTask.onOpen":
                // already connected: deliver the open result right away, then register
                if (webSocket != null) {
                    Response response = openParamsResponse;
                    if (response == null) {
                        response = Response.SUCCESS;
                    }
                    WebSocketUtil.callback(request.getCallback(), response);
                }
            case "service.webSocket.socketTask.onClose":
            case "service.webSocket.socketTask.onError":
            case "service.webSocket.socketTask.onMessage":
                ArrayList<Request> requestsList = callbackRequests.get(action);
                if (requestsList == null) {
                    requestsList = new ArrayList<>();
                } else {
                    // Copies the existing list instead of adding to it, so an iteration in
                    // callbackBySocketTaskAction running on another thread is not disturbed.
                    requestsList = new ArrayList<>(requestsList);
                }
                requestsList.add(request);
                callbackRequests.put(action, requestsList);
                break;
        }
    }

    @Override
    public void release() {
        WebSocketUtil.debug(LOG_TAG, "release()");
        closeWebSocket(CLOSE_GOING_AWAY, CLIENT_RELEASED_REASON);
        stopCloseSocketTimer();
    }


    /**
     * Fails without sending when no network is available or the socket is not open. The offline
     * case calls the callback directly rather than through WebSocketUtil.
     */
    public synchronized void sendMessage(Request request) {
        if (!NetworkUtils.isNetworkAvailable()) {
            request.getCallback().callback(new Response(WebSocketUtil.CODE_NETWORK_NOT_CONNECT, "network not connected"));
            return;
        }
        if (webSocket == null) {
            WebSocketUtil.err(LOG_TAG, "sendMessage failed: websocket is not connected");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_IS_NOT_CONNECT, "websocket is not connect");
            WebSocketUtil.callback(request.getCallback(), response);
            return;
        }
        Object sendData = request.getParams();
        boolean isSendSuccess = false;
        // A byte array goes out as a binary frame and a JSONObject as a text frame taken from its
        // data key. An empty array, a missing or empty data value, or any other type counts as a
        // failure.
        if (sendData instanceof byte[]) {
            byte[] sendMsg = (byte[]) sendData;
            WebSocketUtil.debug(LOG_TAG, "sendMessage is success: " + Arrays.toString(sendMsg));
            ByteString byteString = ByteString.of(sendMsg);
            // okhttp's send returns false when the socket is closing or its outgoing buffer is
            // full, which is reported as a generic error.
            isSendSuccess = byteString.size() > 0 && webSocket.send(byteString);
        } else if (sendData instanceof JSONObject) {
            JSONObject object = (JSONObject) sendData;
            String msg = object.optString(DATA_KEY);
            isSendSuccess = !TextUtils.isEmpty(msg) && webSocket.send(msg);
        } else {
            WebSocketUtil.err(LOG_TAG, "sendMessage failed: Type not supported");
        }
        if (isSendSuccess) {
            WebSocketUtil.debug(LOG_TAG, "sendMessage is success ");
            WebSocketUtil.callback(request.getCallback(), Response.SUCCESS);
        } else {
            WebSocketUtil.err(LOG_TAG, "sendMessage is failed ");
            WebSocketUtil.callback(request.getCallback(), new Response(Response.CODE_GENERIC_ERROR, "sendMessage failed"));
        }
    }

}

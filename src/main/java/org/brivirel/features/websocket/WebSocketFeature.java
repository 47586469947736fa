/*
 * Declares the websocket feature's actions to the bridge and sends each call to the shared
 * SocketTaskInstanceManager. It also ties open sockets to the host lifecycle. After an async
 * connect it listens for pause and resume, and a pause schedules all sockets to close after five
 * seconds unless a resume cancels that first. Dispose removes the listener, cancels any pending
 * countdown and closes every socket.
 */
package org.brivirel.features.websocket;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.executors.Future;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.websocket.util.WebSocketUtil;
import org.brivirel.log.HLog;

/**
 * Each action's mode tells the bridge how to invoke it. The four on* actions use CALLBACK mode and
 * end up in startRegister, which keeps their requests for later event delivery.
 */
@FeatureExtensionAnnotation(
        name = WebSocketFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = WebSocketFeature.ACTION_CONNECT_SOCKET_SYNC, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = WebSocketFeature.ACTION_CONNECT_SOCKET_ASYNC, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = WebSocketFeature.ACTION_SEND_SOCKET_MESSAGE, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = WebSocketFeature.ACTION_ON_OPEN_BY_QG, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = WebSocketFeature.ACTION_ON_MESSAGE_BY_QG, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = WebSocketFeature.ACTION_ON_ERROR_BY_QG, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = WebSocketFeature.ACTION_ON_CLOSE_BY_QG, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = WebSocketFeature.ACTION_CLOSE_BY_QG, mode = Extension.Mode.ASYNC),
        }
)
public class WebSocketFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "service.websocket";
    public static final String ACTION_CONNECT_SOCKET_SYNC = "connectSocketSync";
    public static final String ACTION_CONNECT_SOCKET_ASYNC = "connectSocketAsync";
    public static final String ACTION_SEND_SOCKET_MESSAGE = "sendSocketMessage";
    public static final String ACTION_ON_OPEN_BY_QG = "onSocketOpen";
    public static final String ACTION_ON_MESSAGE_BY_QG = "onSocketMessage";
    public static final String ACTION_ON_ERROR_BY_QG = "onSocketError";
    public static final String ACTION_ON_CLOSE_BY_QG = "onSocketClose";
    public static final String ACTION_CLOSE_BY_QG = "closeSocket";
    private static final String TAG = "WebSocketFeature";
    // Delay in milliseconds between a pause and the forced close of every socket: 5000 ms, or five
    // seconds.
    private static final long BACKGROUND_DELAY_MS = 5000;
    private HybridManager hybridManager;
    // Handle of the pending background-close task, or null when none is scheduled or the last one
    // was cancelled.
    private Future countDownFuture;
    private final LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onPause() {
            handlePause(WebSocketFeature.this);
        }

        @Override
        public void onResume() {
            handleResume(WebSocketFeature.this);
        }
    };

    public static void handleResume(WebSocketFeature feature) {
        feature.cancelCountDown();
    }

    public static void handlePause(WebSocketFeature feature) {
        feature.startCountDown();
    }

    private void cancelCountDown() {
        // cancel(true) also interrupts the task if it has already started, and the field is
        // cleared so a later call does nothing.
        if (countDownFuture != null && !countDownFuture.isCancelled()) {
            HLog.info(TAG, "cancelCountDownAfterInBackground");
            countDownFuture.cancel(true);
            countDownFuture = null;
        }
    }

    private void startCountDown() {
        HLog.info(TAG, "startCountDownAfterInBackground: start");
        // The close runs on the shared scheduled executor 5000 ms after the pause. If onResume
        // cancels it first, the sockets stay open.
        countDownFuture = Executors.scheduled().executeWithDelay(() -> {
            HLog.info(TAG, "startCountDownAfterInBackground: execute after 5s");
            SocketTaskInstanceManager.getInstance().closeAllWebSocket();
        }, BACKGROUND_DELAY_MS);
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public void dispose(boolean force) {
        super.dispose(force);
        WebSocketUtil.debug(TAG, "dispose force:" + force);
        // Removing the listener before the cancel means no later pause can schedule a new
        // countdown after it.
        if (hybridManager != null) {
            hybridManager.removeLifecycleListener(lifecycleListener);
        }
        cancelCountDown();
        SocketTaskInstanceManager.getInstance().closeAllWebSocket();
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        // The manager from the first request is kept for later listener registration and removal
        // in dispose.
        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        WebSocketUtil.debug(TAG, "invokeInner: action=" + action);

        if (ACTION_CONNECT_SOCKET_SYNC.equals(action)) {
            return SocketTaskInstanceManager.getInstance().startConnectSync(request);
        } else if (ACTION_CONNECT_SOCKET_ASYNC.equals(action)) {
            // Lifecycle tracking starts only with an async connect, so a sync connect alone never
            // schedules a background close.
            hybridManager.addLifecycleListener(lifecycleListener);
            return SocketTaskInstanceManager.getInstance().startConnectAsync(request);
        } else if (ACTION_SEND_SOCKET_MESSAGE.equals(action)) {
            return SocketTaskInstanceManager.getInstance().startSendMessage(request);
        } else if (ACTION_CLOSE_BY_QG.equals(action)) {
            return SocketTaskInstanceManager.getInstance().startClose(request);
        } else if (ACTION_ON_MESSAGE_BY_QG.equals(action) || ACTION_ON_ERROR_BY_QG.equals(action) || ACTION_ON_CLOSE_BY_QG.equals(action) || ACTION_ON_OPEN_BY_QG.equals(action)) {
            return SocketTaskInstanceManager.getInstance().startRegister(request);
        }
        // Any action not matched above is answered with NO_ACTION.
        return Response.NO_ACTION;
    }


}

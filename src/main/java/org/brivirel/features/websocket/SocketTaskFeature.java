/*
 * Routes socket-task actions from the script to the SocketTaskInstance found by the request's
 * instance id. Each call first checks the network and then looks up the instance in
 * SocketTaskInstanceManager. The four on* actions register the request as a callback, send
 * forwards a message, and close closes the socket. createSocketTaskInstance builds instances that
 * carry this feature's name.
 */
package org.brivirel.features.websocket;

import android.app.Activity;

import com.hihonor.gameengine.common.utils.NetworkUtils;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.websocket.impl.SocketTaskInstance;
import org.brivirel.features.websocket.util.WebSocketUtil;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(
        name = SocketTaskFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_SEND_BY_TASK,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_CLOSE_BY_TASK,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_ON_OPEN_BY_TASK,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_ON_MESSAGE_BY_TASK,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_ON_CLOSE_BY_TASK,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(
                        name = SocketTaskFeature.ACTION_ON_ERROR_BY_TASK,
                        mode = Extension.Mode.CALLBACK)
        })
public class SocketTaskFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "service.webSocket.socketTask";

    // Action names are full dotted paths that start with FEATURE_NAME.
    public static final String ACTION_SEND_BY_TASK = "service.webSocket.socketTask.send";
    public static final String ACTION_ON_OPEN_BY_TASK = "service.webSocket.socketTask.onOpen";
    public static final String ACTION_ON_MESSAGE_BY_TASK = "service.webSocket.socketTask.onMessage";
    public static final String ACTION_ON_CLOSE_BY_TASK = "service.webSocket.socketTask.onClose";
    public static final String ACTION_ON_ERROR_BY_TASK = "service.webSocket.socketTask.onError";
    public static final String ACTION_CLOSE_BY_TASK = "service.webSocket.socketTask.close";
    private static final String TAG = "SocketTaskFeature";

    // Every instance gets this feature's name, plus the activity and id the caller passes in;
    // invokeInner later looks instances up by request.getInstanceId().
    public static SocketTaskInstance createSocketTaskInstance(Activity activity, int instId) {
        return new SocketTaskInstance(FEATURE_NAME, activity, instId);
    }

    // Only adds a debug log after the base class has disposed.
    @Override
    public void dispose(boolean forceDestroy) {
        super.dispose(forceDestroy);
        WebSocketUtil.debug(TAG, "dispose force:" + forceDestroy);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        SocketTaskInstanceManager instanceManager = SocketTaskInstanceManager.getInstance();
        // The network check comes before the lookup. With no connection, every action, even
        // registering a listener or closing, answers CODE_NETWORK_NOT_CONNECT and returns
        // NO_ACTION.
        if (!NetworkUtils.isNetworkAvailable()) {
            WebSocketUtil.debug(TAG, "invokeInner fail: network not connected");
            WebSocketUtil.callback(request.getCallback(), new Response(WebSocketUtil.CODE_NETWORK_NOT_CONNECT,
                    "network not connected"));
            return Response.NO_ACTION;
        }
        SocketTaskInstance socketTaskInstance =
                instanceManager.getSocketTaskInstanceByInstId(request.getInstanceId());
        // An unknown instance id is answered on the callback with code 203 and returns ERROR.
        if (socketTaskInstance == null) {
            WebSocketUtil.debug(TAG, "invokeInner: socketInstance is null");
            LogHelper.callbackError(203, "no such socketTask instance", request.getCallback());
            return Response.ERROR;
        }
        final String action = request.getAction();
        WebSocketUtil.debug(TAG, "invokeInner: action=" + action);
        switch (action) {
            // The four events share registerCallback, which receives the whole request, including
            // its action name.
            case ACTION_ON_MESSAGE_BY_TASK:
            case ACTION_ON_OPEN_BY_TASK:
            case ACTION_ON_CLOSE_BY_TASK:
            case ACTION_ON_ERROR_BY_TASK:
                socketTaskInstance.registerCallback(request);
                break;
            case ACTION_SEND_BY_TASK:
                socketTaskInstance.sendMessage(request);
                break;
            case ACTION_CLOSE_BY_TASK:
                socketTaskInstance.executeCloseWebSocket(request);
                break;
            default:
                break;
        }
        // Returns SUCCESS after dispatch, also for unrecognised actions. Send and close are ASYNC,
        // so their outcome is left to the instance, which receives the request and its callback.
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Reports this feature as built in.
    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}

/*
 * Keeps one shared registry of socket task instances, plus the bridge requests registered for
 * socket events, and routes connect, register, send, close and event delivery through it. A sync
 * connect checks the network and the five-instance cap, creates an instance and returns its id. An
 * async connect then finds that instance by id, checks the URL and headers, and asks it to
 * connect, dropping it from the list on failure. Send, close, open replay and event callbacks act
 * only on the instance at index 0, the oldest one still listed. The list and map are concurrent
 * collections, and the connect, register and close entry points are synchronized on the singleton.
 */
package org.brivirel.features.websocket;

import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.features.websocket.bean.ConnectRequestParams;
import org.brivirel.features.websocket.impl.SocketTaskInstance;
import org.brivirel.features.websocket.util.WebSocketUtil;
import org.brivirel.log.HLog;
import org.json.JSONObject;

public class SocketTaskInstanceManager {
    private static final String TAG = "SocketTaskInstanceManager";
    /**
     * 限制最多5个连接
     */
    public static final int MAX_CONNECT_QUANTITY = 5;
    /**
     * socketTask实例队列(存放业务方创建的实例)
     */
    private final List<SocketTaskInstance> taskInstanceList = new CopyOnWriteArrayList<>();
    /**
     * 存放回调的websocket事件
     */
    private final Map<String, Request> requestMap = new ConcurrentHashMap<>();

    private SocketTaskInstanceManager() {
    }

    public static SocketTaskInstanceManager getInstance() {
        return SocketTaskInstanceManager.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {
        /**
         * The JVM builds INSTANCE when SingletonHolder is first initialized, on the first
         * getInstance call, and does so once and thread-safely, so no explicit locking is needed.
         */
        private static final SocketTaskInstanceManager INSTANCE = new SocketTaskInstanceManager();

        private SingletonHolder() {
        }

        public static SocketTaskInstanceManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 根据instanceId获取socketTask实例
     */
    public SocketTaskInstance getSocketTaskInstanceByInstId(int instId) {
        if (taskInstanceList.isEmpty()) {
            WebSocketUtil.info(TAG, "getTaskInstance return null");
            return null;
        }
        // Linear scan in insertion order that returns the first instance whose id matches. If
        // several share an id, the earliest added wins. It returns null both for an empty list and
        // for no match.
        for (SocketTaskInstance socketTaskInstance : taskInstanceList) {
            if (socketTaskInstance.getInstId() == instId) {
                WebSocketUtil.debug(TAG, "getTaskInstance return instId:" + instId);
                return socketTaskInstance;
            }
        }
        WebSocketUtil.info(TAG, "getTaskInstance return null");
        return null;
    }

    /**
     * WebSocket Feature dispose 回调
     */
    public void dispose(HybridManager hybridManager, boolean force) {
        WebSocketUtil.debug(TAG, "dispose start");
        // With force false this loop does nothing. With force true each instance is released but
        // stays in the list, unlike closeAllWebSocket, which also clears it.
        for (SocketTaskInstance socketTaskInstance : taskInstanceList) {
            if (force) {
                socketTaskInstance.release();
            }
        }
    }

    /**
     * 同步创建websocket
     */
    public synchronized Response startConnectSync(Request request) {
        // The network check runs before the cap check, so an offline call reports the network
        // error even when five instances already exist.
        if (!NetworkUtils.isNetworkAvailable()) {
            WebSocketUtil.debug(TAG, "startConnectSync fail: network not connected");
            return new Response(WebSocketUtil.CODE_NETWORK_NOT_CONNECT, "network not connected");
        }
        // The cap counts every listed instance, connected or not. With five listed, a sixth call
        // fails here and creates nothing until one is removed.
        if (taskInstanceList.size() >= MAX_CONNECT_QUANTITY) {
            WebSocketUtil.debug(TAG, "startConnectSync fail: websocket count exceeds 5");
            return new Response(WebSocketUtil.CODE_EXCEEDING_MAXIMUM_CONNECT_QUANTITY, "websocket Quantity exceeds " + MAX_CONNECT_QUANTITY);
        }
        // The new instance is appended, so the first one created since the list was last emptied
        // stays at index 0 and is the one send, close and event delivery use.
        int instanceId = createTaskInstance(request).getInstId();
        WebSocketUtil.debug(TAG, "startConnectSync success instanceId:" + instanceId);
        return new Response(Integer.valueOf(instanceId));
    }

    /**
     * 异步创建WebSocket连接
     */
    public synchronized Response startConnectAsync(Request hybridRequest) {
        // The parsed params carry the id returned by startConnectSync, which links this async call
        // to an instance created earlier.
        ConnectRequestParams requestParams = WebSocketUtil.parseConnectRequestParams(hybridRequest);
        WebSocketUtil.debug(TAG, "startConnectAsync start: " + requestParams);
        // With no params there is no id to look up, so nothing is removed from the list here.
        if (requestParams == null) {
            WebSocketUtil.err(TAG, "startConnectAsync fail: request params is empty");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_REQUEST_PARAMS_IS_EMPTY, "request params is empty");
            WebSocketUtil.callback(hybridRequest.getCallback(), response);
            return response;
        }

        if (TextUtils.isEmpty(requestParams.getUrl())) {
            WebSocketUtil.err(TAG, "verifyOk false: websocketUrl is null");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_URL_CAN_NOT_BE_EMPTY, "websocketUrl can not be empty");
            WebSocketUtil.callback(hybridRequest.getCallback(), response);
            // An instance that fails validation is removed so it no longer counts toward the
            // five-connection cap.
            removeSocketTaskInstanceById(requestParams.getInstId());
            return response;
        }
        // The header key match ignores case, so "referer" or "REFERER" is rejected as well.
        if (hasRefererHeader(requestParams.getHeader())) {
            WebSocketUtil.err(TAG, "startConnectAsync fail: Referer cannot be set in the header");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_REFERER_CANNOT_BE_SET_IN_THE_HEADER, "Referer cannot be set in the header");
            WebSocketUtil.callback(hybridRequest.getCallback(), response);
            removeSocketTaskInstanceById(requestParams.getInstId());
            return response;
        }

        SocketTaskInstance socketTaskInstance = getSocketTaskInstanceByInstId(requestParams.getInstId());
        // An unknown id only reports an error; no other instance is touched.
        if (socketTaskInstance == null) {
            WebSocketUtil.err(TAG, "startConnectAsync fail: socketInstance is null");
            Response response = new Response(203, "no such socketTask instance instId：" + requestParams.getInstId());
            WebSocketUtil.callback(hybridRequest.getCallback(), response);
            return response;
        }
        // Any exception thrown while starting the connection goes to the caller's callback with
        // its message, and the instance is dropped from the list.
        try {
            socketTaskInstance.connectWebSocket(hybridRequest, requestParams);
        } catch (Exception e) {
            HLog.err(TAG, "startConnectAsync fail: connectWebSocket ", e);
            Response response = new Response(Response.CODE_GENERIC_ERROR, e.getMessage());
            WebSocketUtil.callback(hybridRequest.getCallback(), response);
            removeSocketTaskInstanceById(socketTaskInstance.getInstId());
            return response;
        }

        WebSocketUtil.debug(TAG, "startConnectAsync end");
        // SUCCESS here only means connectWebSocket returned without throwing.
        return Response.SUCCESS;
    }

    private boolean hasRefererHeader(JSONObject headerMap) {
        if (headerMap == null) {
            return false;
        }
        // Walks every key of the header object; a null object counts as having no Referer.
        Iterator<String> keys = headerMap.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if ("Referer".equalsIgnoreCase(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 注册websocket事件
     */
    public synchronized Response startRegister(Request request) {
        // Registration always binds to the first listed instance, or to none when the list is
        // empty.
        SocketTaskInstance socketTaskInstance = null;
        if (!taskInstanceList.isEmpty()) {
            socketTaskInstance = taskInstanceList.get(0);
        }
        String action = request.getAction();
        int actionType = -1;
        // Unknown actions keep actionType at -1, store nothing and still return SUCCESS.
        switch (action) {
            case WebSocketFeature.ACTION_ON_OPEN_BY_QG:
                actionType = 0;
                break;
            case WebSocketFeature.ACTION_ON_MESSAGE_BY_QG:
                actionType = 1;
                break;
            case WebSocketFeature.ACTION_ON_CLOSE_BY_QG:
                actionType = 2;
                break;
            case WebSocketFeature.ACTION_ON_ERROR_BY_QG:
                actionType = 3;
                break;
            default:
        }

        // Registering for open while the first instance is already connected replays its stored
        // open response at once, or SUCCESS if none is stored. The request is then stored so a
        // later open is delivered too.
        if (actionType == 0) {
            //注册open事件立即回调onOpen
            if (socketTaskInstance != null && socketTaskInstance.isConnected()) {
                Response response = socketTaskInstance.getOnOpenResponse() == null ?
                        Response.SUCCESS : socketTaskInstance.getOnOpenResponse();
                WebSocketUtil.callback(request.getCallback(), response);
            }
            requestMap.put(action, request);
        } else if (actionType == 1 || actionType == 2 || actionType == 3) {
            // Each action keeps only its latest request; a second registration for the same action
            // replaces the first in the map.
            requestMap.put(action, request);
        }
        return Response.SUCCESS;
    }

    /**
     * 执行关闭websocket 只让第一个connect开启的websocket可以关闭
     * （关闭是指快应用调关闭或js切到后台超过指定时长后自动关闭）
     */
    public synchronized Response startClose(Request request) {
        WebSocketUtil.debug(TAG, "qg close websocket start");
        //第一个挂列表的socketTask不是connected状态也返回失败
        if (taskInstanceList.isEmpty()) {
            WebSocketUtil.info(TAG, "close websocket failed: websocket is not connect");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_IS_NOT_CONNECT, "websocket is not connect");
            request.getCallback().callback(response);
            return response;
        } else {
            // Only the instance at index 0 can be closed. If it exists but is not connected, the
            // call fails with the same not-connected code as an empty list.
            SocketTaskInstance instance = taskInstanceList.get(0);
            if (instance == null || !instance.isConnected()) {
                WebSocketUtil.err(TAG, "close websocket failed: socketTaskInstance is null");
                Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_IS_NOT_CONNECT, "websocket is not connect");
                request.getCallback().callback(response);
                return response;
            } else {
                // The close request is handed to the instance, and SUCCESS is returned without
                // waiting for the close to finish.
                instance.executeCloseWebSocket(request);
            }
        }
        WebSocketUtil.debug(TAG, "qg close websocket end");
        return Response.SUCCESS;
    }

    /**
     * 发送websocket消息
     */
    public Response startSendMessage(Request request) {

        if (taskInstanceList.isEmpty()) {
            WebSocketUtil.debug(TAG, "startSendMessage fail: taskInstanceList.isEmpty");
            Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_IS_NOT_CONNECT, "websocket is not connect");
            WebSocketUtil.callback(request.getCallback(), response);
            return response;
        } else {
            // Messages always go to the instance at index 0, and only while it reports connected.
            SocketTaskInstance socketTaskInstance = taskInstanceList.get(0);
            if (socketTaskInstance == null || !socketTaskInstance.isConnected()) {
                WebSocketUtil.debug(TAG, "startSendMessage fail: websocket is not connected");
                Response response = new Response(WebSocketUtil.CODE_WEBSOCKET_IS_NOT_CONNECT, "websocket is not connect");
                WebSocketUtil.callback(request.getCallback(), response);
                return response;
            } else {
                socketTaskInstance.sendMessage(request);
            }
        }
        return Response.SUCCESS;
    }

    private SocketTaskInstance createTaskInstance(Request request) {
        // The id passed in is whatever InstanceManager reports at this moment. If it repeats
        // across calls, lookup by id finds only the earliest instance, while removal by id removes
        // all of them.
        SocketTaskInstance socketTaskInstance = SocketTaskFeature.createSocketTaskInstance(request.getHybridManager().getActivity(), InstanceManager.getInstance().getInstanceId());
        taskInstanceList.add(socketTaskInstance);
        return socketTaskInstance;
    }

    /**
     * 结果仅回调给列表中的第一个实例
     */
    public void callbackByQgAction(SocketTaskInstance socketTaskInstance, String action, Response response) {
        // Delivery needs three things: a non-empty list, a non-null instance, and a request
        // registered for this action.
        if (taskInstanceList.isEmpty()) {
            return;
        }
        if (socketTaskInstance == null) {
            //socketTaskInstance为null不回调
            return;
        }
        // indexOf compares with equals, so an instance no longer in the list gets -1 and is
        // dropped like any other non-first instance. For example, with instances A and B listed,
        // events from B are ignored.
        int socketTaskInstanceIndex = taskInstanceList.indexOf(socketTaskInstance);
        // 仅回调第一个连接的事件
        if (socketTaskInstanceIndex != 0) {
            WebSocketUtil.debug(TAG, "callbackByAction return not first socket");
            return;
        }
        Request request = requestMap.get(action);
        if (request == null) {
            return;
        }
        WebSocketUtil.debug(TAG, "callbackByAction instId:" + socketTaskInstance.getInstId() + " action: " + action);
        WebSocketUtil.callback(request.getCallback(), response);
    }

    /**
     * 关闭所有websocket
     */
    public void closeAllWebSocket() {
        WebSocketUtil.debug(TAG, "closeAllWebSocket() start size:" + taskInstanceList.size());
        // CopyOnWriteArrayList iterates over a snapshot, so a release that changes the list cannot
        // disturb this loop. Every instance is released before the list is cleared.
        for (SocketTaskInstance socketTaskInstance : taskInstanceList) {
            if (socketTaskInstance != null) {
                socketTaskInstance.release();
            }
        }
        taskInstanceList.clear();
        WebSocketUtil.debug(TAG, "closeAllWebSocket() end");
    }

    public void removeSocketTaskInstance(SocketTaskInstance socketTaskInstance) {
        if (taskInstanceList.isEmpty()) {
            WebSocketUtil.debug(TAG, "removeSocketTaskInstance taskInstanceList is empty");
            return;
        }
        WebSocketUtil.debug(TAG, "removeSocketTaskInstance before size:" + taskInstanceList.size());
        // Removes only the first element equal to the argument; an instance not in the list leaves
        // it unchanged.
        taskInstanceList.remove(socketTaskInstance);
        WebSocketUtil.debug(TAG, "removeSocketTaskInstance after size:" + taskInstanceList.size());
    }

    public void removeSocketTaskInstanceById(int instanceId) {
        if (taskInstanceList.isEmpty()) {
            WebSocketUtil.debug(TAG, "removeSocketTaskInstanceById: taskInstanceList is empty");
            return;
        }
        WebSocketUtil.debug(TAG, "removeSocketTaskInstanceById before size:" + taskInstanceList.size());
        // Unlike lookup by id, this removes every instance carrying the id, not just the first.
        taskInstanceList.removeIf(socketTaskInstance -> socketTaskInstance.getInstId() == instanceId);
        WebSocketUtil.debug(TAG, "removeSocketTaskInstanceById after size:" + taskInstanceList.size());
    }

}

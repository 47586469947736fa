/*
 * Routes request strings to registered clients and cached ResponseHolder handlers. A client must
 * be registered under a key before execute is called with that key. execute parses the request,
 * looks up the client, finds or builds a ResponseHolder for the request key and action, runs it,
 * and reports any non-zero result through the client's callback. Both caches are concurrent maps
 * shared by every user of the singleton; clear empties both.
 */
package com.hihonor.gameengine.sdk.remote;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.aidl.IGameClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.log.HLog;

public class RequestExecutor {
    private static final String TAG = "SDK.RequestExecutor";

    private static RequestExecutor sInstance;

    /**
     * Clients keyed by the caller-supplied client key; registering the same key again replaces the
     * earlier client.
     */
    private final Map<String, QuickGameClient> clients = new ConcurrentHashMap<>();

    /**
     * Handlers keyed by the request key alone, or by the request key plus "_" plus the action when
     * an action is present.
     */
    private final Map<String, ResponseHolder> responseHolders = new ConcurrentHashMap<>();

    private RequestExecutor() {
    }

    /**
     * Lazily creates the single instance, re-checking inside the class lock so that concurrent
     * first callers build only one.
     */
    public static RequestExecutor getInstance() {
        if (sInstance == null) {
            HLog.debug(TAG, "sRequestExecutor is null");
            synchronized (RequestExecutor.class) {
                if (sInstance == null) {
                    sInstance = new RequestExecutor();
                } else {
                    HLog.debug(TAG, "sRequestExecutor already create");
                }
            }
        }
        return sInstance;
    }

    /**
     * For example, key "pay" with action "query" uses cache key "pay_query", and with no action
     * just "pay". On a miss the holder is built by reflection. If that fails, the error is logged,
     * null is returned and nothing is cached, so the next matching request tries again.
     */
    private ResponseHolder getResponseHolder(RemoteRequest request) {
        String action = request.getAction();
        ResponseHolder responseHolder = null;
        if (TextUtils.isEmpty(action)) {
            responseHolder = responseHolders.get(request.getRequestKey());
        } else {
            responseHolder = responseHolders.get(request.getRequestKey() + "_" + action);
        }
        if (responseHolder == null) {
            try {
                responseHolder = ResponseHolder.create(request.getRequestKey(), action);
            } catch (Exception exception) {
                HLog.err(TAG, "getResponseHolder exception: ", exception);
            }
            if (responseHolder != null) {
                if (TextUtils.isEmpty(action)) {
                    responseHolders.put(request.getRequestKey(), responseHolder);
                } else {
                    responseHolders.put(request.getRequestKey() + "_" + action, responseHolder);
                }
            }
        }
        return responseHolder;
    }

    /**
     * 清除缓存的应答者数据
     */
    public void clear() {
        clients.clear();
        responseHolders.clear();
    }

    /**
     * 执行应答者相关操作
     * @param context 上下文信息
     * @param clientKey 客户端唯一标识
     * @param requestStr 请求数据
     */
    public void execute(Context context, String clientKey, String requestStr) {
        if (TextUtils.isEmpty(clientKey)) {
            HLog.err(TAG, "execute failed!");
            return;
        }
        RemoteRequest request = RemoteRequest.fromJsonString(requestStr);
        if (request == null) {
            HLog.err(TAG, "execute failed! request is null!, requestJson: " + requestStr);
            return;
        }
        QuickGameClient client = clients.get(clientKey);
        if (client == null) {
            HLog.err(TAG, "execute failed! client not register");
            return;
        }

        // A missing handler class or matching method is reported to the client as -404 with null
        // data.
        ResponseHolder responseHolder = getResponseHolder(request);
        if (responseHolder == null) {
            HLog.err(TAG, "execute failed! ResponseHolder is null!");
            client.callback(requestStr, -404, null);
            return;
        }
        // exec returns 0 on success. Only non-zero codes are sent back to the client here.
        int resultCode = responseHolder.exec(context, request, client);
        if (resultCode != 0) {
            client.callback(requestStr, resultCode, null);
        }
    }

    public QuickGameClient getClient(String clientKey) {
        return clients.get(clientKey);
    }

    /**
     * 注册客户端信息
     * @param clientKey 客户端唯一标识
     * @param iGameClient 客户端对象
     * @param rpkVersionCode rpk包版本信息
     */
    public void registerClient(String clientKey, IGameClient iGameClient, int rpkVersionCode) {
        if (iGameClient == null || TextUtils.isEmpty(clientKey)) {
            HLog.err(TAG, "registerClient failed! , client: " + iGameClient);
            return;
        }
        clients.put(clientKey, new QuickGameClient(clientKey, iGameClient, rpkVersionCode));
    }

    /**
     * 取消注册客户端信息
     * @param clientKey 客户端唯一标识
     */
    public void unregisterClient(String clientKey) {
        // Empty or unknown keys are logged and ignored.
        if (TextUtils.isEmpty(clientKey) || !clients.containsKey(clientKey)) {
            HLog.err(TAG, "unregisterClient failed of empty client key.");
            return;
        }
        clients.remove(clientKey);
    }
}

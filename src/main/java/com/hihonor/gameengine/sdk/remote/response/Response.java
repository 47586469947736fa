/*
 * Base for replies to one remote request. It holds the context, the request and the client, and
 * sends a result code back through the client, together with either a JSON string or a Bundle,
 * keyed by the request serialized to JSON. Subclasses can post work to the main thread through a
 * Handler that is built on first use and then kept. updateRequest swaps all three held objects, so
 * a later callback is keyed by the new request.
 */
package com.hihonor.gameengine.sdk.remote.response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;

public abstract class Response {

    /**
     * 平台版本过低的异常时回复的CODE
     */
    public static final int ERROR_COMPATIBLE = -404;

    /**
     * 方法体执行异常时回复的CODE。
     */
    public static final int ERROR_EXECUTE = -500;

    /**
     * 方法参数非法时回复的CODE。
     */
    public static final int ERROR_PARAM_ILLEGAL = -501;

    /**
     * 方法执行成功时回复的CODE。
     */
    public static final int SUCCESS = 0;

    private Context mContext;

    /**
     * Built lazily from mContext's main looper by the runOnUiThread methods and then reused;
     * updateRequest does not reset it, so it stays bound to the first context's looper.
     */
    private Handler mHandler;

    private RemoteRequest mRequest;

    private QuickGameClient mClient;

    /**
     * 构造函数。
     *
     * @param context 上下文
     * @param request 请求
     * @param client  客户端
     */
    public Response(Context context, RemoteRequest request, QuickGameClient client) {
        this.mRequest = request;
        this.mContext = context;
        this.mClient = client;
    }

    /**
     * 执行方法的回调函数。
     *
     * @param code      返回码，成功：code = 0； 失败：code < 0
     * @param jsonValue 回参，json字符串
     */
    public void callback(int code, String jsonValue) {
        // The request is serialized again on every call, so the client always gets whichever
        // request is held at that moment; code is SUCCESS (0) on success and negative on failure.
        mClient.callback(mRequest.toJsonString(), code, jsonValue);
    }

    /**
     * 执行方法的回调函数。
     *
     * @param code 返回码，成功：code = 0； 失败：code < 0
     * @param b    回参，Bundle
     */
    public void callbacks(int code, Bundle b) {
        mClient.callbacks(mRequest.toJsonString(), code, b);
    }

    /**
     * 平台版本号获取方法。
     *
     * @return 平台版本号
     */
    public int getClientVersion() {
        return mClient.getClientVersion();
    }

    /**
     * <p>
     * 获取平台上下文
     * </p>
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * <p>
     * 获取请求
     * </p>
     */
    public RemoteRequest getRequest() {
        return mRequest;
    }

    /**
     * <p>
     * 将方法体抛到主线程执行
     * </p>
     */
    public void runOnUiThread(Runnable action) {
        // A null action is dropped without posting anything.
        if (null == action) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(mContext.getMainLooper());
        }
        mHandler.post(action);
    }

    /**
     * 将方法体抛到主线程执行
     *
     * @param r           方法体
     * @param delayMillis 延迟时间(ms)
     */
    public void runOnUiThreadDelay(Runnable r, long delayMillis) {
        if (null == r) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(mContext.getMainLooper());
        }
        // The delay counts from now, and this method shares the same lazily created Handler with
        // runOnUiThread.
        mHandler.postDelayed(r, delayMillis);
    }

    /**
     * <p>
     * 在当前进程更新一个请求
     * </p>
     */
    public void updateRequest(Context context, RemoteRequest request, QuickGameClient client) {
        // Lets one instance be reused for a new request in the same process; mHandler is kept as
        // is.
        this.mRequest = request;
        this.mContext = context;
        this.mClient = client;
    }
}

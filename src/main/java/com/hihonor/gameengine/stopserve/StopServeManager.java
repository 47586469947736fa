/*
 * Singleton entry point for ending service. It either wipes the app's user data through
 * ActivityManager, or sends a stop-service or logout request on the IO executor so the network
 * call runs off the caller's thread. The outcome of a request is reported through the given
 * callback.
 */
package com.hihonor.gameengine.stopserve;

import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.executors.Executors;

import org.brivirel.log.HLog;

/**
 * 停服工具类
 */
public class StopServeManager {
    /**
     * 需要停止服务
     */
    public static final int TYPE_STOP_SERVICE = 1;
    /**
     * 需要注销登录
     */
    public static final int TYPE_LOGOUT_SERVICE = 2;
    private static final String TAG = "StopServeManager";
    /**
     * 获取单例对象
     *
     * @return StopServeManager 带返回值
     */
    public static StopServeManager getInstance() {
        return StopServeManager.InstanceHolder.getInstance();
    }

    /**
     * 清除应用全部用户数据
     *
     * @param context 上下文
     */
    public void clearApplicationUserData(Context context) {
        if (context == null) {
            HLog.err(TAG, "clearApplicationUserData, context is null");
            return;
        }
        // Per the platform, this erases the app's own data and the app is killed as part of it;
        // the boolean result is ignored here.
        context.getSystemService(ActivityManager.class).clearApplicationUserData();
    }
    /**
     * 在IO线程发送停服或注销请求，结果通过回调返回
     * @param type 停服类型
     * @param callback 停服回调
     */
    public void resolveStopServe(int type, @NonNull StopServeRequest.StopServeCallback callback) {
        // type is passed on unchecked; any value other than 1 (stop) or 2 (logout) is rejected in
        // StopServeRequest, which then calls onFail.
        Executors.io().execute(() -> StopServeRequest.stopRemoteServe(type, callback));
    }
    /**
     * 私有构造函数
     */
    private StopServeManager() {
    }
    /**
     * StopServeManager单例holder
     */
    public static class InstanceHolder {
        private static final StopServeManager INSTANCE = new StopServeManager();
        private InstanceHolder() {
        }
        public static StopServeManager getInstance() {
            return INSTANCE;
        }
    }
}

/*
 * Keeps at most one OnDownloadStatusChangedListener per ad unique id, grouped by package name, and
 * calls it when a status change for that exact package and id is reported, for example by
 * PpsDownloadListenerManager for each AdDIInfo it receives. Every public entry point is static and
 * forwards to one private instance created by the nested holder class. The two map levels are
 * ConcurrentHashMaps, so adds, removes and dispatches may come from different threads. Adding with
 * an id already present replaces the earlier listener, and removing the last id of a package drops
 * that package's entry.
 */
package com.hihonor.adsdk.base.download.status;

import android.text.TextUtils;

import com.hihonor.adsdk.base.download.OnDownloadStatusChangedListener;
import com.hihonor.adsdk.common.log.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载状态管理类，负责处理下载状态变更的通知分发和监听器维护。
 */
public final class DownloadStatusManager {

    // 日志标签
    private static final String TAG = "DownloadStatusManager";

    // 静态内部类实现单例
    public static class InstanceHolder {
        // 单例实例
        private static final DownloadStatusManager INSTANCE = new DownloadStatusManager();

        /**
         * Blocks instantiation of the holder itself.
         */
        private InstanceHolder() {
        }

        // 获取单例实例
        public static DownloadStatusManager getInstance() {
            // INSTANCE is built once, when the holder class is first initialized, and the JVM's
            // class-initialization locking makes every thread see that same object.
            return INSTANCE;
        }
    }

    // 获取单例实例的方法
    private static DownloadStatusManager getInstance() {
        // All static methods of the outer class reach the instance only through here.
        return InstanceHolder.getInstance();
    }

    /**
     * 通知下载状态变更。
     *
     * @param packageName 应用包名
     * @param status      新的下载状态
     * @param adUniqueId  广告唯一标识符
     */
    public static void notifyStatusChanged(String packageName, int status, String adUniqueId) {
        // 获取实例并分发状态变更
        getInstance().dispatchStatusChanged(packageName, status, adUniqueId);
    }

    // 监听器映射表，键为包名，值为广告唯一标识符与监听器的映射
    private final ConcurrentHashMap<String, Map<String, OnDownloadStatusChangedListener>> listenerMap =
            new ConcurrentHashMap<>();

    // 私有构造函数，防止外部实例化
    private DownloadStatusManager() {
        // 空构造函数
    }

    /**
     * 添加下载状态变更监听器。
     *
     * @param packageName 应用包名
     * @param adUniqueId  广告唯一标识符
     * @param listener    下载状态变更监听器
     */
    public static void addListener(String packageName, String adUniqueId,
                                   OnDownloadStatusChangedListener listener) {
        // 获取实例并添加监听器
        getInstance().addListenerInternal(packageName, adUniqueId, listener);
    }

    /**
     * 添加下载状态变更监听器的内部实现。
     *
     * @param packageName 应用包名
     * @param adUniqueId  广告唯一标识符
     * @param listener    下载状态变更监听器
     */
    private void addListenerInternal(String packageName, String adUniqueId,
                                     OnDownloadStatusChangedListener listener) {
        // 日志记录添加监听器
        AdLog.info(TAG, "addListener packageName=" + packageName + " adUniqueId="
                + adUniqueId + " listener=" + listener);
        // 检查参数是否有效
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(adUniqueId) || listener == null) {
            // A null or empty package or id, or a null listener, is dropped after the log line, so
            // no empty key is ever stored.
            return;
        }
        // 获取包名对应的监听器映射
        Map<String, OnDownloadStatusChangedListener> idListener = listenerMap.get(packageName);
        // No map exists yet for this package, so one is created and published.
        if (idListener == null) {
            // 线程安全的方式创建新的映射
            idListener = new ConcurrentHashMap<>();
            // putIfAbsent settles a race between two first-time adds for one package. If threads A
            // and B both saw null, A's call stores A's map and returns null, while B's call
            // returns A's map.
            Map<String, OnDownloadStatusChangedListener> oldListener =
                    listenerMap.putIfAbsent(packageName, idListener);
            if (oldListener != null) {
                // Switching to the stored map keeps B's listener reachable instead of leaving it
                // in a map no one holds.
                idListener = oldListener;
            }
        }
        // 添加监听器到映射
        idListener.put(adUniqueId, listener);
    }

    /**
     * 移除下载状态变更监听器。
     *
     * @param packageName 应用包名
     * @param adUniqueId  广告唯一标识符
     */
    public static void removeListener(String packageName, String adUniqueId) {
        // 获取实例并移除监听器
        getInstance().removeListenerInternal(packageName, adUniqueId);
    }

    /**
     * 分发下载状态变更通知的私有方法。
     *
     * @param packageName 应用包名
     * @param status      新的下载状态
     * @param adUniqueId  广告唯一标识符
     */
    private void dispatchStatusChanged(String packageName, int status, String adUniqueId) {
        // 检查包名是否为空
        if (TextUtils.isEmpty(packageName)) {
            // Reports without a package cannot match any entry, so they are dropped.
            AdLog.info(TAG, "changed packageName is null");
            return;
        }
        // 检查广告唯一标识符是否为空
        if (TextUtils.isEmpty(adUniqueId)) {
            // Reports without an id are dropped as well, matching the guard used when adding.
            AdLog.warn(TAG, "changed adUniqueId is null");
            return;
        }
        // 获取包名对应的监听器映射
        Map<String, OnDownloadStatusChangedListener> idListener = listenerMap.get(packageName);
        if (idListener == null) {
            // Most reports end here when nothing was registered for the package, because reports
            // arrive for every tracked download.
            return;
        }
        // 获取广告唯一标识符对应的监听器
        OnDownloadStatusChangedListener listener = idListener.get(adUniqueId);
        if (listener == null) {
            // Only an exact id match is called. With only "id2" registered under a package, a
            // report for "id1" stops here. The callback runs on the reporting thread.
            return;
        }
        // 调用监听器的状态变更回调
        listener.onStatusChanged(status);
    }

    /**
     * 移除下载状态变更监听器的内部实现。
     *
     * @param packageName 应用包名
     * @param adUniqueId  广告唯一标识符
     */
    private void removeListenerInternal(String packageName, String adUniqueId) {
        // 日志记录移除监听器
        AdLog.info(TAG, "removeListener packageName=" + packageName + " adUniqueId=" + adUniqueId);
        // 检查参数是否有效
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(adUniqueId)) {
            // Empty keys were never stored, so there is nothing to remove.
            return;
        }
        // 获取包名对应的监听器映射
        Map<String, OnDownloadStatusChangedListener> idListener = listenerMap.get(packageName);
        if (idListener == null) {
            // Removing an unknown package or id changes nothing.
            return;
        }
        // 移除广告唯一标识符对应的监听器
        idListener.remove(adUniqueId);
        // 如果映射为空，移除包名对应的映射
        if (idListener.isEmpty()) {
            // Drops the package's map once its last id is gone, so empty maps do not pile up in
            // listenerMap.
            listenerMap.remove(packageName);
        }
    }
}

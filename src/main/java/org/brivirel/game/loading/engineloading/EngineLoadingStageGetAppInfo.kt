/*
 * Implements the first loading stage, which settles the app's item data and then raises the shared
 * getAppInfoResult flag. execute reports the stage finished right away so the manager moves on. It
 * then picks an item on the IO executor: the cached item for debugger local installs, the server
 * item already passed in the bundle, or a fresh server request guarded by a 3 s timeout that falls
 * back to the cached item. A successful request copies selected fields into the runtime's AppItem
 * and, when they differ from the cached item, asks the main process to update.
 * isCancelRequestAppItem and timeoutFuture tie the timeout and the request callbacks together.
 */
package org.brivirel.game.loading.engineloading

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import com.hihonor.gameengine.apps.items.AppItem
import com.hihonor.gameengine.common.executors.Executors
import com.hihonor.gameengine.common.executors.Future
import com.hihonor.gameengine.sdk.QuickGame
import com.hihonor.gameengine.sdk.SdkRequest
import com.hihonor.pkiauth.pki.response.QuickAppPkgInfo
import org.brivirel.cache.CacheStorage
import org.brivirel.debug.DebugUtils
import org.brivirel.game.GameRuntime
import org.brivirel.game.loading.IGameLoadingStage
import org.brivirel.game.loading.guest.GetAppInfoManager
import org.brivirel.log.HLog
import org.brivirel.runtime.RuntimeActivity
import org.json.JSONObject

class EngineLoadingStageGetAppInfo
/**
 * 第一阶段：获取包数据
 *
 */
    (
    private val activity: Activity?,
    /**
     * 各阶段执行的顺序回调
     */
    private val stageCallback: IGameLoadingStage.StageCallback?,
    /**
     * 获取包数据是否已完成，与其他加载阶段共享
     */
    private val getAppInfoResult: ObservableBoolean?,
) : IGameLoadingStage {
    // Set by the timeout task so that a server answer arriving after the fallback is ignored;
    // reset at the start of each request.
    private var isCancelRequestAppItem = false
    // Handle of the pending timeout task; null until the first request starts.
    private var timeoutFuture: Future<*>? = null

    private fun getAppInfoAsync(bundle: Bundle?) {
        HLog.info(TAG, "getAppInfoAsync")
        // Runs off the calling thread. The cache JSON and the server JSON are both parsed from the
        // bundle before a branch is chosen.
        Executors.io().execute {
            try {
                val packageName = GameRuntime.getInstance().packageName
                val isAppReady = bundle?.getBoolean("EXTRA_IS_APP_READY", false)
                val appItemFromCache = getAppItemFromCache(bundle)
                val appItemFromServer = getAppItemFromServer(bundle)
                // Debugger mode counts as on if either EXTRA_FROM_DEBUGGER or ENABLE_DEBUG is
                // true. A missing bundle or key gives install type -1.
                if (DebugUtils.isFromDebuggerLocalInstall(
                        bundle?.getBoolean("EXTRA_FROM_DEBUGGER", false) == true || bundle?.getBoolean(
                            "ENABLE_DEBUG",
                            false
                        ) == true,
                        bundle?.getInt("EXTRA_FROM_DEBUGGER_INSTALL_TYPE", -1) ?: -1
                    )
                ) {
                    HLog.info(TAG, "getAppInfoAsync isFromDebuggerLocalInstall")
                    // Debugger local installs never go to the network. A null cache item here
                    // leaves the runtime item marked as cached.
                    markAppInfoReady(appItemFromCache)
                } else if (appItemFromServer == null) {
                    HLog.info(TAG, "serverAppItem from GameLoading is null")
                    // There is no server item in the bundle, so a request is made, with the cached
                    // item kept as the fallback for failure and timeout.
                    requestAppItemFromServer(isAppReady, appItemFromCache, packageName)
                } else {
                    HLog.info(TAG, "serverAppItem from GameLoading is not null")
                    markAppInfoReady(appItemFromServer)
                }
            } catch (throwable: Throwable) {
                HLog.err(TAG, "getAppInfoAsync: error", throwable)
                // The shared flag is still raised on any throwable, but the runtime's cached flag
                // is left as it was.
                getAppInfoResult?.set(true)
            }
        }
    }

    // Marks the runtime's AppItem as cached or not before raising the shared flag, so anything
    // observing the flag sees the updated state. A null item counts as cached: a failed request
    // with no cache JSON sets cached=true on the runtime item, while a server item, flagged false
    // by its parser, sets it to false.
    private fun markAppInfoReady(appItem: AppItem? = null) {
        HLog.info(TAG, "mGetAppInfoResult.value = true")
        var isCached = true
        if (appItem != null) {
            isCached = appItem.isCached
        }
        setAppItemCached(isCached)
        getAppInfoResult?.set(true)
    }

    // Parses the app_item_from_cache JSON string. A missing or empty string, or a parse error,
    // yields null; a parsed item is flagged cached=true.
    private fun getAppItemFromCache(bundle: Bundle?): AppItem? {
        val appInfoJson = bundle?.getString("app_item_from_cache")
        if (appInfoJson == null || appInfoJson.isEmpty()) {
            HLog.info(TAG, "getAppItemFromCache: appInfoJson is null or empty")
            return null
        }

        try {
            HLog.info(TAG, "getAppItemFromCache: started to parse appInfoJson")
            val appItemFromCache = AppItem.generateAppItemFromJson(JSONObject(appInfoJson))
            if (appItemFromCache != null) {
                appItemFromCache.setCached(true)
            }
            return appItemFromCache
        } catch (e: Exception) {
            HLog.err(TAG, "getAppItemFromCache: error parsing appInfoJson", e)
        }

        return null
    }

    // Same as getAppItemFromCache, but reads app_item_from_server and flags the parsed item
    // cached=false, which markAppInfoReady later copies to the runtime item.
    private fun getAppItemFromServer(bundle: Bundle?): AppItem? {
        val appInfoJson = bundle?.getString("app_item_from_server")
        if (appInfoJson == null || appInfoJson.isEmpty()) {
            HLog.info(TAG, "getAppItemFromServer: appInfoJson is null or empty")
            return null
        }

        try {
            HLog.info(TAG, "getAppItemFromServer: start parse AppItem")
            val appItemFromServer = AppItem.generateAppItemFromJson(JSONObject(appInfoJson))
            if (appItemFromServer != null) {
                appItemFromServer.setCached(false)
            }
            return appItemFromServer
        } catch (e: Exception) {
            HLog.err(TAG, "getAppItemFromServer: error parsing appInfoJson", e)
        }

        return null
    }

    /**
     * 接参后处理虚拟包数据
     *
     * @param pkg           客户端请求传参
     * @param serverAppItem 服务器相关包数据
     */
    private fun handleVirtualPkg(pkg: String?, serverAppItem: AppItem?) {
        if (pkg == null || pkg.isEmpty() || serverAppItem == null) {
            HLog.info(TAG, "handleVirtualPkg: pkg or serverAppItem is null or empty.")
            return
        }

        val mainPkg = serverAppItem.packageName

        if (pkg.startsWith("yinghe.")) {
            val runtimeActivity = activity as? RuntimeActivity

            if (runtimeActivity != null) {
                runtimeActivity.updatePackageNameFromVirtualPkg(mainPkg)
            }

            val virtualPkgList = mutableListOf(pkg)

            CacheStorage.getInstance(activity)
                .dispatchPackageInfoFromSubForVirtual(activity, mainPkg, virtualPkgList, true)

            HLog.info(TAG, "handleVirtualPkg: updated by virtual package prefix.")
            return
        }

        val virtualPkgList = serverAppItem.virtualPkgNameList

        if (virtualPkgList != null && virtualPkgList.isNotEmpty()) {
            CacheStorage.getInstance(activity).dispatchPackageInfoFromSubForVirtual(
                activity,
                mainPkg,
                serverAppItem.virtualPkgNameList,
                false
            )

            HLog.info(TAG, "handleVirtualPkg: updated by virtualPkgNameList.")
            return
        }

        HLog.info(TAG, "handleVirtualPkg: no need to create or update virtual package.")
    }

    // Logs only whether the splash ad unit id is empty, never its value, plus the frequency
    // configuration. Null package info or null splash data just logs and returns.
    private fun printSplashAdInfo(quickAppPkgInfo: QuickAppPkgInfo?) {
        if (quickAppPkgInfo == null) {
            HLog.err(TAG, "printSplashAdInfo: quickAppPkgInfo is null")
            return
        }

        val splashAdInfo = quickAppPkgInfo.splashAdV2Info

        if (splashAdInfo == null) {
            HLog.info(TAG, "printSplashAdInfo: splashAdInfo is null")
            return
        }

        if (TextUtils.isEmpty(splashAdInfo.adUnitId)) {
            HLog.info(TAG, "printSplashAdInfo: adUnitId is empty")
        } else {
            HLog.info(TAG, "printSplashAdInfo: adUnitId isn't empty")
        }

        HLog.info(TAG, "printSplashAdInfo: frequency=" + splashAdInfo.frequencyConfig)
    }

    private fun requestAppItemFromServer(
        isAppReady: Boolean?,
        appItem: AppItem?,
        packageName: String
    ) {
        HLog.info(TAG, "requestAppItemFromServer: $isAppReady, $packageName")
        // Cleared before the countdown starts so that a flag left over from an earlier timeout
        // does not drop this request's result.
        isCancelRequestAppItem = false

        // The countdown starts before the request, so a request that never answers still ends in
        // markAppInfoReady after REQUEST_TIMEOUT_MS.
        startRequestCountdown(appItem)

        GetAppInfoManager.getAppInfoFromServer(
            packageName, 1,
            object : GetAppInfoManager.OnGetAppInfoCallback {
                override fun onResultFailed(errorCode: String, reason: String) {
                    // After a timeout the fallback has already been applied, so a late failure is
                    // dropped.
                    if (isCancelRequestAppItem) {
                        HLog.info(TAG, "requestAppItemFromServer failed: isCancelRequestAppItem is true")
                        return
                    }

                    cancelRequestCountdown()

                    HLog.err(
                        TAG, "requestAppItemFromServer failed: " + errorCode
                                + ", reason: " + reason
                    )

                    // Failure falls back to the cached item, or to cached=true when the bundle
                    // held no cached item.
                    markAppInfoReady(appItem)
                }

                override fun onResultSucceed(
                    code: String?,
                    rpkName: String?,
                    quickAppPkgInfo: QuickAppPkgInfo?
                ) {
                    HLog.info(TAG, "requestAppItemFromServer success: $rpkName")
                    // A late success after the timeout is dropped entirely: the runtime item keeps
                    // the fallback state and the main process gets no update.
                    if (isCancelRequestAppItem) {
                        HLog.info(
                            TAG,
                            "requestAppItemFromServer success return: isCancelRequestAppItem is true"
                        )
                        return
                    }

                    cancelRequestCountdown()
                    printSplashAdInfo(quickAppPkgInfo)

                    // The fresh server item is handled in order: flagged not cached, given the
                    // local vConsole setting, copied into the runtime item, announced through the
                    // shared flag, then compared with the cached item for the main process.
                    val serverAppItem = AppItem.generateAppItemFromServer(quickAppPkgInfo)
                    if (serverAppItem != null) {
                        serverAppItem.setCached(false)
                    }

                    updateAppItemInfo(serverAppItem)
                    syncAppItemToRuntime(serverAppItem)
                    markAppInfoReady(serverAppItem)
                    sendUpdateToMainProcess(serverAppItem, appItem)
                }
            }
        )
    }

    private fun cancelRequestCountdown() {
        // No-op when no countdown was started or it was already cancelled; cancel(true) may
        // interrupt the timeout task if it is running.
        if (timeoutFuture != null && !timeoutFuture!!.isCancelled) {
            HLog.info(TAG, "cancelRequestAppItemFromServerCountdown")
            timeoutFuture!!.cancel(true)
        }
    }

    private fun startRequestCountdown(appItem: AppItem?) {
        HLog.info(TAG, "requestAppItemFromServerCountdownStart: enter")
        // Fires once after REQUEST_TIMEOUT_MS on the scheduled executor. It sets the cancel flag
        // first so that callbacks arriving later return early, then applies the cached item.
        timeoutFuture =
            Executors.scheduled().executeWithDelay(Runnable {
                HLog.info(TAG, "requestAppItemFromServer timeout：3s")
                isCancelRequestAppItem = true
                markAppInfoReady(appItem)

            }, REQUEST_TIMEOUT_MS)
    }

    private fun sendUpdateToMainProcess(serverAppItem: AppItem?, cachedAppItem: AppItem?) {
        // Kotlin != compares with equals and is null-safe, so two null values count as equal; with
        // no cached item, an update is needed only where the server value is non-null. Example:
        // matching auth control and splash frequency but a different extInfo give true, false,
        // false, and the request is sent.
        val isNeedUpdateExtInfo = serverAppItem?.extInfo != cachedAppItem?.extInfo
        val isNeedUpdateAuthControl =
            serverAppItem?.accountAuthControl != cachedAppItem?.accountAuthControl
        val isNeedUpdateSplashAdInfo =
            serverAppItem?.splashAdFrequencyConfig != cachedAppItem?.splashAdFrequencyConfig
        val isNeedUpdate =
            isNeedUpdateExtInfo || isNeedUpdateAuthControl || isNeedUpdateSplashAdInfo


        HLog.info(
            TAG, """
                        sendMainProcessMessage: 
                        needUpdateExtInfo=$isNeedUpdateExtInfo, 
                        needUpdateAuthControl=$isNeedUpdateAuthControl, 
                        needUpdateSplashAdInfo=$isNeedUpdateSplashAdInfo, 
                        needUpdate=$isNeedUpdate
                        """.trimIndent()
        )

        if (!isNeedUpdate) {
            HLog.info(TAG, "sendMainProcessMessage: no need update.")
            return
        }

        val appItemJson = AppItem.parseAppItemToJson(serverAppItem)
        // Nothing is sent if the server item does not serialize to a non-empty JSON string.
        if (appItemJson == null || appItemJson.isEmpty()) {
            HLog.info(TAG, "sendMainProcessMessage: appItemJson is null or empty.")
            return
        }

        // All three flags are sent together with the full item JSON; no callback is passed, so no
        // result is handled here.
        val request = SdkRequest("UpdateAppItemAsync")
        request.addParam("appItemJson", appItemJson)
        request.addParam("isNeedUpdateExtInfo", isNeedUpdateExtInfo)
        request.addParam("isNeedUpdateAuthControl", isNeedUpdateAuthControl)
        request.addParam("isNeedUpdateSplashAdInfo", isNeedUpdateSplashAdInfo)

        QuickGame.execute(activity, request, null)
        HLog.info(TAG, "sendMainProcessMessage: update executed.")
    }

    // Copies the vConsole switch from the locally stored app info for the same package onto the
    // server item, so the item keeps the local setting. A missing cache leaves the item unchanged.
    private fun updateAppItemInfo(serverAppItem: AppItem?) {
        if (serverAppItem == null) {
            HLog.err(TAG, "updateAppItemInfo: serverAppItem is null")
            return
        }

        val cacheStorage = CacheStorage.getInstance(activity)
        val cache = cacheStorage.getCache(serverAppItem.packageName)

        if (cache == null) {
            HLog.err(TAG, "updateAppItemInfo: cache is null")
            return
        }

        val appInfo = cache.appInfo
        if (appInfo != null) {
            serverAppItem.setEnableVConsole(appInfo.isEnableVConsole)
        }
    }

    private fun syncAppItemToRuntime(item: AppItem?) {
        val localAppItem = GameRuntime.getInstance().appItem
        // With either item missing, it only raises the shared flag. In the success path
        // markAppInfoReady then raises it again, which leaves it true.
        if (item == null || localAppItem == null) {
            getAppInfoResult?.set(true)
            return
        }

        // Copies only these five fields; the runtime item is updated in place rather than
        // replaced.
        localAppItem.setCached(item.isCached)
        localAppItem.setExtInfo(item.extInfo)
        localAppItem.setAccountAuthControl(item.accountAuthControl)
        localAppItem.setSplashAdUnitId(item.splashAdUnitId)
        localAppItem.setFrequencyConfigBean(item.splashAdFrequencyConfig)
    }

    private fun setAppItemCached(isCached: Boolean) {
        // Does nothing when the runtime has no AppItem yet.
        val localAppItem = GameRuntime.getInstance().appItem
        if (localAppItem != null) {
            localAppItem.setCached(isCached)
        }
    }

    override fun cancel() {
        HLog.err(TAG, "cancel")
    }

    override fun execute(params: Bundle?) {
        HLog.info(TAG, "call onLoadFinish()")
        if (stageCallback != null) {
            // onLoadFinish is called before the async work starts, so the manager runs the next
            // stage from inside this call. Later stages learn that app info is settled only
            // through getAppInfoResult.
            stageCallback.onLoadFinish()
        }
        getAppInfoAsync(params)
    }

    companion object {
        private const val TAG = "EngineGetAppInfo"
        /**
         * 3000 ms, matching the 3 s in the timeout log.
         */
        private const val REQUEST_TIMEOUT_MS: Long = 3000 //网络请求上限时间
    }
}

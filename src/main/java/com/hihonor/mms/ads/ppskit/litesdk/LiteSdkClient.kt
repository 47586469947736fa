package com.hihonor.mms.ads.ppskit.litesdk

import android.os.Bundle
import android.os.RemoteException
import com.hihonor.adsdk.common.task.TaskExecutor
import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.adsdk.common.safe.SafeConcurrentHashMap
import com.hihonor.adsdk.common.safe.list.SafeList
import com.hihonor.mms.ads.ipc.AdsListener
import com.hihonor.mms.ads.ipc.IHnCustomController
import com.hihonor.mms.ads.ipc.SdkController
import com.hihonor.mms.ads.ppskit.base.PpsHnAds
import com.hihonor.mms.ads.ppskit.base.PpsKitSettings
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.IpcEvent
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.base.utils.RemoteDelegate
import com.hihonor.mms.ads.ppskit.base.utils.putContent
import unnamed.LogHelper
import java.util.concurrent.atomic.AtomicBoolean

class LiteSdkClient(val packageName: String) {
    companion object {
        private const val TAG = "LiteSdkClient"
        private var activeClient: LiteSdkClient? = null
        private val clients = SafeConcurrentHashMap<String, LiteSdkClient>()
        private val closeListeners = SafeList<ClientCloseListener>()
        public fun getActiveClient(): LiteSdkClient? = activeClient

        public fun getTag(): String = TAG

        public fun setActiveClient(client: LiteSdkClient) {
            activeClient = client
        }

        fun closeAll() {
            // Each open client removes itself and notifies listeners before the map is cleared;
            // clients already closed are skipped by their guard.
            for (client in clients.values) client.onClientClose()
            clients.clear()
        }

        /** Get or create client for the given call package. */
        fun getOrCreateClient(packageName: String): LiteSdkClient {
            return clients[packageName]
                ?: LiteSdkClient(packageName).also { clients[packageName] = it }
        }

        /** Get client by package name; returns null if not created. */
        fun getClient(packageName: String): LiteSdkClient? {
            return clients[packageName]
        }

        /** Get custom controller for the given call package; encapsulates map access. */
        fun getCustomController(packageName: String): IHnCustomController? {
            return clients[packageName]?.customController
        }

        /** Get sdk controller for the given call package; encapsulates map access. */
        fun getSdkController(packageName: String): SdkController? {
            return clients[packageName]?.sdkController
        }

        /**
         * Snapshot of all clients.
         */
        fun getAllClients(): List<LiteSdkClient> {
            return clients.values.toList()
        }

        /** Register a listener to be notified when any client is closed. */
        fun addCloseListener(listener: ClientCloseListener) {
            // A listener already present is not added twice, so it is notified once per close.
            if (!closeListeners.contains(listener)) {
                closeListeners.add(listener)
            }
        }

        /** Unregister a close listener. */
        fun removeCloseListener(listener: ClientCloseListener): Boolean {
            return closeListeners.remove(listener)
        }
        /**
         * @param obj data object; nothing is sent when its encoded content is null.
         */
        @Suppress("TooGenericExceptionCaught")
        fun broadcastEvent(obj: Any) {
            val content = CompressConfig.encode(obj)
            if (content != null) {
                for (client in clients.values) {
                    try {
                        // An exception from one client is logged and the loop goes on to the next
                        // client.
                        client.sdkController?.onSdkEvent(3, Bundle().apply {
                            putString("key_class", obj.javaClass.canonicalName)
                            putString("key_content", content)
                        })
                    } catch (e: Exception) {
                        AdLog.e(TAG, LogHelper.concatPair("post error=", e.message))
                    }
                }
            }
        }

        /**
         * Send event to sdk controller for the given call package.
         * If packageName is null, do nothing.
         */
        @Throws(RemoteException::class)
        public fun sendEvent(packageName: String?, what: Int, data: Bundle?) {
            if (packageName == null) return
            getSdkController(packageName)?.onSdkEvent(what, data)
        }

        /**
         * Prepare callback for sdk controller: e.g. add data to bundle, then call onSdkEvent.
         * If packageName is null, do nothing.
         */
        public fun invokeEventCallback(
            packageName: String?,
            block: (sendEvent: (Int) -> Unit, putString: (String) -> Unit, putBundle: ((Bundle) -> Unit) -> Unit) -> Unit
        ) {
            if (packageName == null) return
            val controller = getSdkController(packageName) ?: return
            var bundle: Bundle? = null
            // The bundle is created on the first put and shared by all puts; sending before any
            // put passes a null bundle.
            fun ensureBundle(): Bundle = bundle ?: Bundle().also { bundle = it }
            block(
                { what -> controller.onSdkEvent(what, bundle) },
                { key -> ensureBundle().putContent(key) },
                { putter -> putter(ensureBundle()) }
            )
        }

        interface ClientCloseListener {
            /**
             * Called after the client has been removed from the registry.
             * @param clientPkgName package name of the closed client
             */
            fun onClientClosed(clientPkgName: String)
        }
    }

    private val closed = AtomicBoolean(false)

    // Re-arm the close guard so the client can be closed again.
    fun resetClosed() {
        // Only turns true into false, so it has no effect on a client that was never closed.
        closed.compareAndSet(true, false)
    }

    // Delegate for custom controller.
    var customController: IHnCustomController? by RemoteDelegate(IHnCustomController::class.java, packageName)

    // Delegate for sdk controller.
    var sdkController: SdkController? by RemoteDelegate(SdkController::class.java, packageName)

    // Delegate for ads listener; its callback closes this client.
    var adsListener: AdsListener? by RemoteDelegate(AdsListener::class.java, packageName) {
        onClientClose()
    }

    fun scheduleReport() {
        // Skip when an active client has already been recorded.
        if (activeClient != null) return

        // Runs off the caller's thread; sdkController is read when the task runs, and a null
        // controller sends nothing.
        TaskExecutor.execute {
            sdkController?.onSdkEvent(4, Bundle().apply {
                putString(PpsKitSettings.sdkEventItem.key, PpsKitSettings.sdkEventItem.value().toString())
            })
        }
    }

    init {
        // The count excludes this client, since getOrCreateClient stores it only after
        // construction; the first client logs 0.
        AdLog.i(TAG, "sdk client init:$packageName----${clients.size}")
        IpcEvent(packageName, 0).report()
        // Record this client as the active one unless the host package is com.hihonor.id.
        PpsHnAds.get()?.context?.let {
            // A null host packageName makes the comparison false, so no active client is recorded
            // then.
            if (it.packageName?.contains("com.hihonor.id") == false) activeClient = this
        }
    }

    @Suppress("TooGenericExceptionCaught")
        private fun onClientClose() {
        // The close path runs at most once per client; later calls from adsListener's callback or
        // closeAll only log.
        if (!closed.compareAndSet(false, true)) {
            AdLog.i(TAG, LogHelper.concatPair("onClientClose second pkg=", packageName))
            return
        }
        AdLog.i(TAG, LogHelper.concatPair("onClientClose pkg=", packageName))
        IpcEvent(packageName, 2).report()
        // Removal comes before the listeners run, so a listener never finds this client still
        // registered.
        clients.remove(packageName)
        // The try wraps the whole loop, so one throwing listener skips the remaining ones; the
        // failure is reported as close event 2 with its message.
        try {
            for (listener in closeListeners) {
                listener.onClientClosed(packageName)
            }
        } catch (e: Throwable) {
            IpcEvent(packageName, 2, msg = e.message).report()
        }
    }
}

/*
 * Starts a download-and-install task through DownloadInstallClient and passes its callbacks on to
 * one AMDownloadListener. startDownloadByListener stores the listener and context, resets the
 * traffic flag, registers the single shared callback object and starts a task that requires Wi-Fi
 * and uses dialog tips. The service reports either through the typed callbacks or through
 * onDownloadInstallCallback, which unpacks a Bundle and dispatches by event code to those same
 * methods. Start, install start, install success, pause, waiting and failure events reach the
 * listener; progress and download success are only logged. unregisterListener and clearListener
 * drop the listener and unregister the callback.
 */
package org.brivirel.installapp

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.hihonor.dlinstall.DownloadInstallClient
import com.hihonor.dlinstall.DownloadInstallTask
import com.hihonor.dlinstall.DownloadInstallV4Listener
import org.brivirel.installapp.InstallConstants.AMDownloadListener
import org.brivirel.log.HLog
import unnamed.LogHelper

class AppMarketDownloadHelper {
    /**
     * Used only by onTrafficDownload, which opens the traffic page when this is an Activity; with
     * any other context that callback only logs.
     */
    private var context: Context? = null
    /**
     * Every relay uses a safe call, so while this is null, events are only logged.
     */
    var amListener: AMDownloadListener? = null
    /**
     * Stays false until the first waiting callback after a start. The listener receives the value
     * before it flips, so the first waiting event reports false and later ones report true.
     */
    private var trafficOpen = false
    /**
     * A single instance shared by every task this helper starts; registering and unregistering in
     * the public methods always pass this same object.
     */
    private val downloadInstallListener: DownloadInstallV4Listener =
        object : DownloadInstallV4Listener {
            override fun onDownloadStart(
                channel: Int,
                pkgName: String?,
                currSize: Long,
                totalSize: Long,
                taskType: Int
            ) {
                // This task-typed overload is the one that passes a start on to the listener; the
                // two-argument onDownloadStart only logs.
                amListener?.onDownloadStart(pkgName)
            }

            override fun onServiceShutdown() {
                HLog.info(TAG, "onServiceShutdown")
            }

            override fun onInstallStart(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onInstallStart: $pkgName chanel: $channel")
                amListener?.onInstallStart(pkgName)
            }

            override fun onInstallSuccess(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onInstallSuccess: $pkgName chanel: $channel")
                // Install success is the only relay that also passes the channel to the listener.
                amListener?.onInstallSuccess(channel, pkgName)
            }

            override fun onTrafficDownload(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onTrafficDownload: $pkgName isOpen: $trafficOpen")
                (context as? Activity)?.let {
                    DownloadInstallClient.openTrafficDownloadPage(
                        it,
                        channel, pkgName
                    )
                }
            }

            override fun onDownloadStart(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onDownloadStart: $pkgName chanel: $channel ")
            }

            override fun onDownloadSuccess(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onDownloadSuccess: $pkgName chanel: $channel ")
            }

            override fun onDownloadFail(
                channel: Int,
                pkgName: String?,
                errorCode: Int,
                errorMessage: String?,
                taskType: Int
            ) {
                HLog.info(TAG, "onDownloadFail: $pkgName code:$errorCode msg:$errorMessage")
                // Download failure, install failure and onFailResult all end in the same
                // onFailure, so the listener can tell them apart only by error code and message.
                amListener?.onFailure(pkgName, errorCode, errorMessage)
            }

            override fun onDownloadPause(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onDownloadPause: $pkgName chanel: $channel")
                // Both pause overloads pass only the package name to the listener.
                amListener?.onDownloadPause(pkgName)
            }

            override fun onDownloadWaiting(
                channel: Int,
                pkgName: String?,
                currSize: Long,
                totalSize: Long,
                waitingState: Int,
                taskType: Int
            ) {
                HLog.info(
                    TAG,
                    "onDownloadWaiting: $pkgName state: $waitingState taskType: $taskType"
                )
                // The current flag is reported before it is set. The first waiting call passes
                // false, and the flag then stays true until clearListener or the next start resets
                // it.
                amListener?.onDownloadWaiting(pkgName, trafficOpen, waitingState)
                if (!trafficOpen) {
                    trafficOpen = true
                }
            }

            override fun onDownloadWaiting(channel: Int, pkgName: String?) {
                HLog.info(TAG, "onDownloadWaiting: $pkgName chanel: $channel ")
                // The short overload reports waiting state 0, the same default the Bundle path
                // uses when that key is missing.
                amListener?.onDownloadWaiting(pkgName, trafficOpen,0)
                if (!trafficOpen) {
                    trafficOpen = true
                }
            }

            override fun onDownloadProgress(
                channel: Int,
                pkgName: String?,
                currSize: Long,
                totalSize: Long,
                speed: Float
            ) {
                try {
                    // The percentage is currSize divided by totalSize, scaled to 100 and
                    // truncated. For example, 3,500,000 of 10,000,000 bytes gives "35%". The value
                    // is only logged, and any throwable here is swallowed.
                    val progress = (currSize.toFloat() / totalSize * 100).toInt().toString() + "%"
                    HLog.info(
                        TAG,
                        "onDownloadProgress:  speed: $speed progress $progress"
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onDownloadProgress(
                channel: Int,
                pkgName: String?,
                currSize: Long,
                totalSize: Long,
                speed: Float,
                taskType: Int
            ) {
                try {
                    // Same computation as the five-argument overload, with taskType added to the
                    // log; nothing is passed to the listener.
                    val progress = (currSize.toFloat() / totalSize * 100).toInt().toString() + "%"
                    HLog.info(
                        TAG,
                        "onDownloadProgress: $speed taskType: $taskType progress $progress"
                    )
                } catch (e: Throwable) {
                }
            }

            override fun onDownloadPause(
                channel: Int,
                pkgName: String?,
                currSize: Long,
                totalSize: Long,
                taskType: Int
            ) {
                HLog.info(TAG, "onDownloadPause")
                amListener?.onDownloadPause(pkgName)
            }

            override fun onDownloadFail(
                channel: Int,
                pkgName: String?,
                errorCode: Int,
                errorMessage: String?
            ) {
                HLog.info(TAG, "onDownloadFail: $pkgName code:$errorCode msg:$errorMessage")
                amListener?.onFailure(pkgName, errorCode, errorMessage)
            }

            override fun onDownloadSuccess(channel: Int, pkgName: String?, currSize: Int) {
                HLog.info(
                    TAG,
                    "onDownloadSuccess: $pkgName chanel: $channel $currSize "
                )
            }

            override fun onInstallFail(
                channel: Int,
                pkgName: String?,
                errorCode: Int,
                errorMessage: String?
            ) {
                HLog.err(TAG, "onInstallFail: $pkgName code:$errorCode msg:$errorMessage")
                amListener?.onFailure(pkgName, errorCode, errorMessage)
            }

            override fun onFailResult(
                channel: Int,
                pkgName: String?,
                errorCode: Int,
                errorMessage: String?
            ) {
                HLog.err(TAG, "onInstallFail: $pkgName code:$errorCode msg:$errorMessage")
                amListener?.onFailure(pkgName, errorCode, errorMessage)
            }

            override fun onDownloadInstallCallback(event: Int, data: Bundle?) {
                // Without a Bundle there is nothing to dispatch, so the event is logged and
                // dropped.
                if (data == null) {
                    HLog.err(
                        TAG,
                        "onDownloadInstallCallback event: $event  error by data is null"
                    )
                    return
                }
                // Missing keys fall back to defaults: -1 for sizes, speed and error code; 0 for
                // channel, waiting state and task type; and an empty string for package name and
                // error message.
                val channel = data.getInt("key_channel")
                val pkgName = data.getString("key_package_name") ?: ""
                val currSize = data.getLong("key_current_size", -1)
                val totalSize = data.getLong("key_total_size", -1)
                val waitingState =
                    data.getInt("key_download_waiting_state", 0)
                val taskType = data.getInt("key_task_type", 0)
                val speed = data.getFloat("key_speed", -1f)
                val errorCode = data.getInt("key_error_code", -1)
                val errorMessage = data.getString("key_error_message") ?: ""
                data.getString("key_ext_sdk_callback_params")
                HLog.info(TAG, "onDownloadInstallCallback: $pkgName event: $event")
                // Event codes delivered by the download-install service
                when (event) {
                    // Each event code maps to the typed callback with matching arguments, so both
                    // delivery paths reach the listener through the same methods. For example,
                    // event 5 goes to the six-argument onDownloadProgress, and codes 1 and 7 both
                    // become onDownloadFail.
                    4 -> onDownloadPause(
                        channel, pkgName, currSize, totalSize, taskType
                    )
                    2 -> onDownloadWaiting(
                        channel, pkgName, currSize, totalSize, waitingState, taskType
                    )
                    3 -> onDownloadStart(
                        channel, pkgName, currSize, totalSize, taskType
                    )
                    5 -> onDownloadProgress(
                        channel, pkgName, currSize, totalSize, speed, taskType
                    )
                    1, 7 -> onDownloadFail(
                        channel, pkgName, errorCode, errorMessage, taskType
                    )
                    8 -> onInstallStart(
                        channel,
                        pkgName
                    )
                    9 -> onInstallSuccess(
                        channel,
                        pkgName
                    )
                    10 -> onInstallFail(
                        channel,
                        pkgName,
                        errorCode,
                        errorMessage
                    )
                    11 -> onTrafficDownload(
                        channel,
                        pkgName
                    )
                    14 -> onFailResult(
                        channel,
                        pkgName,
                        errorCode,
                        errorMessage
                    )
                    6 -> onDownloadSuccess(
                        channel,
                        pkgName,
                        taskType
                    )
                    else -> HLog.err("AppMarketDownloadHelper", "onEvent: unsupported event is $event")
                }
            }
        }

    /**
     * Builds a task for pkgName that requires Wi-Fi, uses dialog tips and carries a fixed caller
     * version string. The result is nullable, and the caller skips starting when it is null.
     */
    private fun buildTask(context: Context?, pkgName: String?): DownloadInstallTask? {
        return DownloadInstallClient
            .newTaskBuilder(context, pkgName)
            .setWifiRequired(true)
            .setUseDialogTip(true)
            .setCallerApkVer("160027600")
            .build()
    }

    fun startDownloadByListener(
        context: Context?,
        pkgName: String?,
        listener: AMDownloadListener? = null
    ) {
        // When no listener is given, including the default null, the whole setup is skipped and no
        // task starts.
        listener?.let {
            LogHelper.logWithTag("startDownloadByListener ", pkgName, TAG)
            amListener = listener
            this.context = context
            // Reset on every start, so the first waiting event of this download reports false
            // again.
            trafficOpen = false
            // Registered before the task starts, so callbacks from the new task reach this helper.
            DownloadInstallClient.registerListener(downloadInstallListener)
            val task: DownloadInstallTask? = buildTask(context, pkgName)
            task?.start()
        }
    }

    /**
     * Unlike clearListener, this leaves trafficOpen unchanged; both methods keep the stored
     * context.
     */
    fun unregisterListener() {
        HLog.info(TAG, "unregisterListener")
        amListener = null
        DownloadInstallClient.unregisterListener(downloadInstallListener)
    }

    /**
     * Also resets trafficOpen, returning the helper to its state before a start except for the
     * stored context.
     */
    fun clearListener() {
        HLog.info(TAG, "clearListener")
        amListener = null
        trafficOpen = false
        DownloadInstallClient.unregisterListener(downloadInstallListener)
    }

    companion object {
        const val TAG = "AppMarketDownloadHelper"
    }

}

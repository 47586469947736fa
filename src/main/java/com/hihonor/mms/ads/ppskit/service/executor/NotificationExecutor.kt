/*
 * Dispatches notification contracts by their type string to ad-related actions: cancelling a video
 * cache, deactivating or activating a download handler, dropping a pending install notice, or
 * reporting tracking. Most branches decode the ad from the JSON under pps_key_ad_info with
 * CompressConfig. They stop silently if the key is absent or decoding yields null. No branch calls
 * the result callback.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.adsdk.common.video.cache.VideoDownloadCache
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo
import com.hihonor.mms.ads.ipc.bean.contract.NotificationContract
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl
import com.hihonor.mms.ads.ppskit.base.dialog.AppInstallNotifyControl
import com.hihonor.mms.ads.ppskit.base.download.AdDIHandler
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper
import com.hihonor.mms.ads.ppskit.base.utils.CompressConfig
import com.hihonor.mms.ads.ppskit.litesdk.ReportTrackingHandler
import com.hihonor.mms.ads.ppskit.litesdk.RemoteCallHandler

class NotificationExecutor : RemoteCallHandler {

    companion object {
        private const val TAG = "PpsNotificationExecutor"
    }

    override fun onRemoteCall(
            contract: BaseRemoteContract?,
            callback: RemoteCallResultCallback?
    ) {
        // A null or non-NotificationContract input returns without logging.
        val notContract = contract as? NotificationContract ?: return
        AdLog.d(TAG, "execute:${notContract.type}")
        val param = notContract.param
        when (notContract.type) {
            "get_service_type_cancel_cache" -> {
                val adInfoStr = param?.get("pps_key_ad_info") ?: return
                val baseAdInfo = CompressConfig.fromJson(adInfoStr, BaseAdInfo::class.java) ?: return
                VideoDownloadCache.getInstance()
                    .getCacheManager()
                    .cancelCache(baseAdInfo.video?.videoUrl)
            }

            "get_service_type_remove_di" -> {
                val adInfoStr = param?.get("pps_key_ad_info") ?: return
                val baseAdInfo = CompressConfig.fromJson(adInfoStr, BaseAdInfo::class.java) ?: return
                // A fresh BaseAdImpl wraps the decoded info so AdDIHandler can look up the handler
                // for that ad. A null handler turns the following calls into no-ops.
                val baseAdImpl = BaseAdImpl(baseAdInfo)
                val diHandler = AdDIHandler.getHandler(baseAdImpl)
                // This is the reverse of the get_status branch, which sets the same handler active
                // again.
                diHandler?.setActive(false)
                diHandler?.setStateChangeListener(null)
            }

            "get_service_type_get_status" -> {
                val adInfoStr = param?.get("pps_key_ad_info") ?: return
                val baseAdInfo = CompressConfig.fromJson(adInfoStr, BaseAdInfo::class.java) ?: return
                val baseAdImpl = BaseAdImpl(baseAdInfo)
                val diHandler = AdDIHandler.getHandler(baseAdImpl)
                diHandler?.setActive(true)
                try {
                    // The scene defaults to 0 when pps_key_ad_scene is missing. A non-numeric
                    // value throws from toInt and is caught below, so getAppStatus is skipped and
                    // only an error is logged.
                    diHandler?.getAppStatus(null, param["pps_key_ad_scene"]?.toInt() ?: 0)
                } catch (e: Exception) {
                    AdLog.e(TAG, "getAppStatus error = ${e.message}")
                }
            }

            "get_service_type_ad_release" -> {
                val adInfoStr = param?.get("pps_key_ad_info") ?: return
                val baseAdInfo = CompressConfig.fromJson(adInfoStr, BaseAdInfo::class.java) ?: return
                // An ad without a key ends the branch, so nothing is removed.
                val adKey = AdHelper.getAdKey(baseAdInfo) ?: return
                AppInstallNotifyControl.getInstance().removeInvalidDownloadAdInfo(adKey)
            }

            "key_report_tracking" -> {
                reportTracking(notContract)
            }

            else -> {
                AdLog.e(TAG, "error type = $notContract")
            }
        }
    }

    private fun reportTracking(notContract: NotificationContract) {
        val param = notContract.param ?: return
        // A missing or non-Int action, missing ad info or a failed decode each drop the report
        // silently.
        val action = param["pps_key_action"] as? Int ?: return
        val adInfo = param["pps_key_ad_info"]?: return
        val baseAdInfo = CompressConfig.fromJson(adInfo, BaseAdInfo::class.java) ?: return
        // baseMap and sdkContext are passed through unchecked to ReportTrackingHandler.
        val base =  notContract.baseMap
        val sdkContext = notContract.sdkContext

        // 调用上报跟踪
        ReportTrackingHandler.report(
            action,
            baseAdInfo,
            base,
            sdkContext
        )
    }
}

/*
 * Forwards each EventContract to two reporters in turn, HaReportManager first and then
 * EventReporter. Other contracts are only logged as errors.
 */
package com.hihonor.mms.ads.ppskit.service.executor

import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ipc.BaseRemoteContract
import com.hihonor.mms.ads.ipc.RemoteCallResultCallback
import com.hihonor.mms.ads.ipc.bean.contract.EventContract
import com.hihonor.mms.ads.ppskit.base.event.report.EventReporter
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.HaReportManager
import com.hihonor.mms.ads.ppskit.litesdk.RemoteCallHandler

class ReportExecutor : RemoteCallHandler {

    companion object {
        private const val TAG = "PpsReportExecutor"
    }

    override fun onRemoteCall(
            contract: BaseRemoteContract?,
            callback: RemoteCallResultCallback?
    ) {
        if (contract is EventContract) {
            AdLog.d(TAG, "executor report:${contract.eventId}")
            // Both reporters receive the same contract object, and the callback goes unused in
            // this handler.
            HaReportManager.reportEvent(contract)
            EventReporter.report(contract)
        } else {
            AdLog.e(TAG, "contract is not EventContract:$contract")
        }
    }
}

/*
 * Builds an IPC analytics event from a package name, a numeric code and an optional message.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean

/**
 * IPC event <br></br>
 *
 */
class IpcEvent(
    pkgName: String?,
    ipcEventCode: Int,
    baseInnerBean: AdBaseEventBean? = null,
    msg: String? = null
) : BaseEvent("", baseInnerBean) {
    override val eventId: String
        get() = "8817000073"

    override val eventType: Int
        get() = 1

    override val eventVersion: Int
        get() = 1

    init {
        // A code of 7 is stored as "7"; package_name is stored even if null, while msg is skipped
        // when null.
        eventMap["ipc_event_code"] =
            ipcEventCode.toString()
        eventMap["package_name"] =
            pkgName
        if (msg != null) {
            eventMap["msg"] = msg
        }
    }
}

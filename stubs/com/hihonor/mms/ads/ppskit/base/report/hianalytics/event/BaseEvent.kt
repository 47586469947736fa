// Stand-in for the ads kit's analytics event base (the kit's reporting is not here):
// an event id, type and version with its parameters (the bean's public ones, the ad unit, its own).
// Reporting writes the event to the log; nothing is sent.
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.adsdk.common.log.AdLog
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean

abstract class BaseEvent(adUnitId: String?, eventBean: AdBaseEventBean?) {
    abstract val eventId: String

    open val eventType: Int
        get() = 1

    open val eventVersion: Int
        get() = 1

    @JvmField
    protected val params: MutableMap<String, String?> = LinkedHashMap()

    val eventMap: MutableMap<String, String?>
        get() = params

    init {
        eventBean?.let { params.putAll(it.params) }
        if (!adUnitId.isNullOrEmpty()) {
            params["adunit_id"] = adUnitId
        }
    }

    fun putParam(key: String, value: String?) {
        params[key] = value
    }

    fun report() {
        AdLog.i("HaReport", "event $eventId type $eventType version $eventVersion: $params")
    }
}

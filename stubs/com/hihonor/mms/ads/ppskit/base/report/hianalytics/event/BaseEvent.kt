// Stand-in for the ads kit's analytics event base (the kit's reporting is not in the first commit):
// an event id, type and version with its parameters (the bean's public ones, the ad unit, its own); nothing is sent.
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean

abstract class BaseEvent(adUnitId: String?, eventBean: AdBaseEventBean?) {
    abstract val eventId: String

    abstract val eventType: Int

    abstract val eventVersion: Int

    val eventMap: MutableMap<String, String?> = LinkedHashMap()

    init {
        eventBean?.let { eventMap.putAll(it.params) }
        if (!adUnitId.isNullOrEmpty()) {
            eventMap["adunit_id"] = adUnitId
        }
    }

    fun putParam(key: String, value: String?) {
        eventMap[key] = value
    }
}

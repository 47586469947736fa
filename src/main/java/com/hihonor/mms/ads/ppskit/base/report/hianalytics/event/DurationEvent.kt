/*
 * Builds an analytics event carrying one load duration, on top of public parameters from
 * AnalyticsUtils unless a bean is given.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils.AnalyticsUtils

/**
 * Event related to duration <br></br>
 *
 */
class DurationEvent(
    loadDuration: Long,
    adBaseEventBean: AdBaseEventBean = AnalyticsUtils.createPublicParams()
) : BaseEvent("", adBaseEventBean) {
    override val eventId: String
        get() = "8817000074"

    /**
     * Runs after BaseEvent's constructor; a duration of 1500 is stored as the string "1500".
     */
    init {
        eventMap["duration"] =
            loadDuration.toString()
    }

    override val eventType: Int
        get() = 1

    override val eventVersion: Int
        get() = 1
}

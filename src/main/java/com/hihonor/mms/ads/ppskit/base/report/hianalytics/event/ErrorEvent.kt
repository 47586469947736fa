/*
 * Builds an error analytics event from a command, a package name and an optional message, with no
 * base bean passed to BaseEvent.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event

/**
 * Error catches <br></br>
 *
 */
class ErrorEvent(
    pkg: String? = "",
    cmd: String? = "",
    msg: String? = null,
    throable: Throwable? = null
) : BaseEvent("", null) {
    override val eventId: String
        get() = "8817000076"

    override val eventType: Int
        get() = 1

    override val eventVersion: Int
        get() = 1

    init {
        // cmd and pkg are stored even when null; msg is added only if present.
        eventMap["cmd"] = cmd
        eventMap["package_name"] = pkg
        if (msg != null) {
            eventMap["msg"] = msg
        }
    }
}

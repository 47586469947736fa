package org.brivirel.common.utils

/**
 * The report info of the experiment items the server sent with the last game's splash ad config
 * (JSON text), read when ads are reported.
 */
object ExItemReportInfoConfig {
    @Volatile
    var getExItemReportInfo: String? = null
        private set

    fun setExItemReportInfo(info: String?) {
        getExItemReportInfo = info
    }
}

/*
 * Sends one exposure report per game in an exit-recommendation list, walking the list in order and
 * tagging each game with its list index. The conversion and report calls run inside runCatching,
 * so an exception stops the remaining items without reaching the caller.
 */
package org.brivirel.gamecenter.report

import com.hihonor.pkiauth.pki.response.QuickGameBean
import com.hihonor.pkiauth.pki.response.appconfig.ExitRecommendGameBean
import org.brivirel.log.HLog

object ExitRecommendReportHelper {

    private const val TAG = "ExitRecommendReportHelper"

    fun reportGameItem(
        popId: String,
        exitRecommendGameBean: ExitRecommendGameBean,
        dataList: List<QuickGameBean>,
        pageType: String
    ) {
        HLog.debug(TAG, "reportGameItem start")
        runCatching {
            for (index in 0 until dataList.size) {
                val quickGameBean = dataList[index]
                val quickGameInfo = quickGameBean.toQuickGameInfo()
                // Every item gets the same literal 0 argument; only the index placed in the item
                // JSON changes from item to item.
                AssemblyReportHelper.reportExposureData(
                    exitRecommendGameBean, pageType, 0,
                    AssemblyReportHelper.getItemJsonObject(
                        popId,
                        index,
                        quickGameInfo,
                        exitRecommendGameBean,
                        pageType
                    )
                )
            }
        }
    }
}

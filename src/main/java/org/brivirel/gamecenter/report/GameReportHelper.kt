/*
 * Reports exposure for game cards that a RecyclerView shows on screen, once per card. A scroll
 * listener added by addMoreScrollViewListener calls reportGameItem. That method reads the visible
 * positions, gets the game data from one of three known adapter types, checks that each card's
 * view is visible and reports it. Cards already reported are remembered in exposedKeys, which
 * every list and page type shares until clear() empties it.
 */
package org.brivirel.gamecenter.report

import androidx.recyclerview.widget.RecyclerView
import com.hihonor.pkiauth.pki.response.AssemblyInfo
import com.hihonor.pkiauth.pki.response.QuickGameInfo
import org.brivirel.game.menubar.adpter.GameInfoAdapter
import org.brivirel.game.menubar.adpter.GameInfoGridAdapter
import org.brivirel.game.menubar.recentGames.RecentGameInfoAdapter
import org.brivirel.gamecenter.report.utils.RecyclerViewReportUtils
import org.brivirel.gamecenter.report.utils.RecyclerViewUtils
import org.brivirel.log.HLog

object GameReportHelper {

    private const val TAG = "GameReportHelper"
    private const val SEPARATOR = "_"

    /**
     * Holds keys of the form pageType_appId_position. For example, page "home" with appId 1001 at
     * position 3 gives "home_1001_3". The list only grows between clear() calls.
     */
    private val exposedKeys = ArrayList<String>()

    fun addMoreScrollViewListener(
        rv: RecyclerView, pageType: String, assembly: AssemblyInfo?, assPos: Int
    ) {
        // Each scroll callback rescans the whole visible range, and the key check in
        // reportGameItem stops repeated callbacks from reporting the same card twice.
        rv.addOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
            override fun reportRv(rv: RecyclerView, isOnScrolled: Boolean) {
                HLog.debug(TAG, "addMoreScrollViewListener reportRv start")
                reportGameItem(rv, pageType, assembly, assPos)
            }
        })
    }

    fun clear() {
        HLog.debug(TAG, "clear")
        // After this, every card on any page can be reported again the next time it is seen.
        exposedKeys.clear()
    }

    fun reportGameItem(
        recyclerView: RecyclerView, pageType: String, assemblyInfo: AssemblyInfo?, assPos: Int
    ) {
        HLog.debug(TAG, "reportGameItem start")
        // Because runCatching is inline, the returns below exit reportGameItem itself. Any
        // exception, such as a failed QuickGameInfo cast, silently ends the scan.
        runCatching {
            val visibleItem = RecyclerViewUtils.getVisibleItem(recyclerView, false)
            if (visibleItem == null) {
                return
            }
            // An adapter other than these three yields null, and nothing is reported.
            val gameInfoList: List<Any?>? =
                when (val adapter: RecyclerView.Adapter<*>? = recyclerView.adapter) {
                    is GameInfoGridAdapter -> {
                        adapter.getDataList()
                    }

                    is GameInfoAdapter -> {
                        adapter.getDataList()
                    }

                    is RecentGameInfoAdapter -> {
                        adapter.getDataList()
                    }

                    else -> {
                        null
                    }
                }
            gameInfoList ?: return

            for (visibleItemIndex in visibleItem) {
                if (visibleItemIndex in gameInfoList.indices) {
                    val gameInfo: QuickGameInfo = gameInfoList[visibleItemIndex] as QuickGameInfo
                    if (gameInfo.getItemType() == 2) { // 类型为2的条目不上报曝光
                        continue
                    }
                    val layoutManager = recyclerView.layoutManager
                    layoutManager ?: continue
                    val holder = layoutManager.findViewByPosition(visibleItemIndex)
                    if (holder != null && RecyclerViewReportUtils.isRectVisible(
                            holder, visibleItemIndex, null, recyclerView
                        )
                    ) {
                        // The position is part of the key, so the same app shown at another index
                        // is reported again. The same app at the same index on the same page type
                        // is reported only once, even across different lists.
                        val key =
                            pageType + SEPARATOR + (gameInfo.appId.toString() + SEPARATOR + visibleItemIndex)
                        if (!exposedKeys.contains(key)) {
                            exposedKeys.add(key)
                            AssemblyReportHelper.reportExposureData(
                                assemblyInfo, pageType, null, assPos,
                                AssemblyReportHelper.getItemJsonObject(
                                    visibleItemIndex, gameInfoList[visibleItemIndex]
                                        as QuickGameInfo, assemblyInfo, pageType, null
                                )
                            )
                        }
                    }
                }
            }
        }
    }
}

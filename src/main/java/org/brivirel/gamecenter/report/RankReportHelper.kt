/*
 * Reports exposure for a ranking page whose RecyclerView uses a ConcatAdapter made of a header
 * adapter and a game list adapter. reportRankGameItem is triggered by the scroll listener from
 * addRankScrollViewListener. It looks up the list of reported positions for the key
 * pageType_rankId and passes it to reportTopThree for header games and to reportRankItems for list
 * games, so both record into the same list. Header games are numbered from 0, and list games get
 * their data index plus 3. clear() drops one ranking's list so its items can be reported again.
 */
package org.brivirel.gamecenter.report

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.hihonor.pkiauth.pki.response.RankInfo
import org.brivirel.gamecenter.adapter.RankingGameListAdapter
import org.brivirel.gamecenter.adapter.RankingGameListHeaderAdapter
import org.brivirel.gamecenter.report.utils.RecyclerViewReportUtils
import org.brivirel.gamecenter.report.utils.RecyclerViewUtils
import org.brivirel.log.HLog

object RankReportHelper {

    private const val TAG = "GameReportHelper"

    private const val SEPARATOR = "_"

    /**
     * Maps pageType_rankId to the positions already reported for that ranking. A null rankInfo
     * gives a key ending in "_null".
     */
    private val exposedPositions = HashMap<String, MutableList<Int>>()

    private fun reportRankItems(
        adapter: RankingGameListAdapter,
        reportItems: MutableList<Int>?,
        rankInfo: RankInfo?,
        recyclerView: RecyclerView,
        pageType: String
    ) {
        val visibleItem = RecyclerViewUtils.getVisibleItem(recyclerView, false)
        if (visibleItem == null) {
            return
        }
        // Shifts RecyclerView positions down by one to get data indices, because the header
        // occupies adapter position 0. For example, visible [0, 1, 2] becomes [-1, 0, 1], and the
        // range check below drops -1.
        for (i in visibleItem.indices) {
            visibleItem[i]--
        }
        val dataList = adapter.getItems()
        if (dataList.isEmpty()) {
            return
        }

        for (visibleItemIndex in visibleItem) {
            if (visibleItemIndex >= 0 && visibleItemIndex < dataList.size) {
                // When reportItems is null the comparison is not false, so nothing is reported.
                // Otherwise data index 0 is recorded and reported as position 3, and index 1 as 4.
                if (reportItems?.contains(visibleItemIndex + 3) == false) {
                    val layoutManager = recyclerView.layoutManager
                    layoutManager ?: continue
                    // The view is looked up at data index plus 1, which is its adapter position.
                    val holder = layoutManager.findViewByPosition(visibleItemIndex + 1)
                    if (holder != null && RecyclerViewReportUtils.isRectVisible(
                            holder, visibleItemIndex + 1, null, recyclerView
                        )
                    ) {
                        reportItems.add(visibleItemIndex + 3)
                        AssemblyReportHelper.reportExposureData(
                            null, pageType, rankInfo, 0,
                            AssemblyReportHelper.getItemJsonObject(
                                visibleItemIndex + 3, dataList[visibleItemIndex].toQuickGameInfo(),
                                null, pageType, rankInfo
                            )
                        )
                    }
                }
            }
        }
    }

    private fun reportTopThree(
        adapter: RankingGameListHeaderAdapter,
        reportItems: MutableList<Int>?,
        rankInfo: RankInfo?,
        recyclerView: RecyclerView,
        pageType: String
    ) {
        // Only the header row at adapter position 0 is checked. If that row is not laid out or not
        // visible, no header game is reported.
        val index = 0
        val layoutManager = recyclerView.layoutManager
        layoutManager ?: return
        val itemView = layoutManager.findViewByPosition(index)
        itemView ?: return
        if (!RecyclerViewReportUtils.isRectVisible(itemView, 0, null, recyclerView)) {
            HLog.debug(TAG, "addTop3ExposureList is not RectVisible return")
            return
        }
        // headerIndex advances only when a game is reported. On the first pass, three games record
        // 0, 1 and 2. On a later pass it stays at 0, which is already recorded, so every header
        // game is skipped.
        var headerIndex = 0
        adapter.getItem()?.let {
            it.getQuickGameInfoList()?.forEach { item ->
                if (reportItems?.contains(headerIndex) == false) {
                    reportItems.add(headerIndex)
                    val jsonObject = AssemblyReportHelper.getItemJsonObject(
                        headerIndex, item.toQuickGameInfo(), null, pageType, rankInfo
                    )
                    headerIndex += 1
                    AssemblyReportHelper.reportExposureData(
                        null, pageType, rankInfo, 0, jsonObject
                    )
                }
            }
        }
    }

    fun addRankScrollViewListener(
        rv: RecyclerView, pageType: String, rankInfo: RankInfo?
    ) {
        rv.addOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
            override fun reportRv(rv: RecyclerView, isOnScrolled: Boolean) {
                HLog.debug(TAG, "addRankScrollViewListener reportRv start")
                reportRankGameItem(rv, pageType, rankInfo)
            }
        })
    }

    /**
     * Uses the same pageType_rankId key as reportRankGameItem, so the next scan of that ranking
     * reports its items afresh.
     */
    fun clear(pageType: String, rankInfo: RankInfo) {
        val key = pageType + SEPARATOR + rankInfo.rankId
        val removedPositions = exposedPositions.remove(key)
        HLog.debug(TAG, "clear key=$key, success=$removedPositions")
        // The removed list is emptied as well. removedPositions is null when the key had no entry.
        removedPositions?.clear()
    }

    fun reportRankGameItem(
        recyclerView: RecyclerView, pageType: String, rankInfo: RankInfo?
    ) {
        HLog.debug(TAG, "reportRankGameItem start")
        runCatching {
            // These returns leave reportRankGameItem itself, since runCatching is inline.
            // Exceptions from the child reports are swallowed.
            val adapter = recyclerView.adapter ?: return
            if (adapter !is ConcatAdapter) {
                return
            }
            val key = pageType + SEPARATOR + rankInfo?.rankId
            // The list is created once per key, so later scans and both child reports share it.
            if (!exposedPositions.containsKey(key)) {
                exposedPositions[key] = ArrayList()
            }
            val reportItems = exposedPositions[key]
            // Children are visited in ConcatAdapter order, and adapters of other types are
            // ignored.
            for (childAdapter in adapter.adapters) {
                when (childAdapter) {
                    is RankingGameListHeaderAdapter -> {
                        reportTopThree(childAdapter, reportItems, rankInfo, recyclerView, pageType)
                    }

                    is RankingGameListAdapter -> {
                        reportRankItems(childAdapter, reportItems, rankInfo, recyclerView, pageType)
                    }
                }
            }
        }
    }
}

/*
 * Reports item exposures for nested game lists, sending each visible item to statistics at most
 * once per dedup key. Scroll listeners from addScrollViewListener, addMoreScrollViewListener and
 * reportChildRvExposure call reportGameItem or reportExposureList. These pick the data list and
 * assembly details by adapter type, then test each visible position for a laid-out view that
 * passes the rect visibility check. Game items go through buildGameItemJson and
 * recordExposureEvent, while tab and gift items have their own reporters. Dedup state lives in
 * this singleton's collections until a clear method runs, so callers must clear it before items
 * can be reported again.
 */
package org.brivirel.game.menubar.report

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.hihonor.gameengine.AppStatisticsManager
import com.hihonor.gameengine.PlatformStatisticsManager
import com.hihonor.gameengine.common.environment.EnvironmentUtil
import com.hihonor.gameengine.common.provider.GlobalContext
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.pkiauth.pki.response.AssemblyInfo
import com.hihonor.pkiauth.pki.response.QuickGameInfo
import com.hihonor.pkiauth.pki.response.RankInfo
import com.hihonor.quickgame.R
import org.brivirel.common.utils.JsonUtil
import org.brivirel.game.menubar.GameTitleTabView
import org.brivirel.game.menubar.adpter.GameBottomSheetListAdapter
import org.brivirel.game.menubar.adpter.GameBrieflyInfoAdapter
import org.brivirel.game.menubar.adpter.GameInfoAdapter
import org.brivirel.game.menubar.adpter.GameInfoGridAdapter
import org.brivirel.game.menubar.adpter.GameTabAdapter
import org.brivirel.game.menubar.gift.GiftBriefInfo
import org.brivirel.game.menubar.gift.GiftBrieflyInfoAdapter
import org.brivirel.game.menubar.recentGames.RecentGameBrieflyInfoAdapter
import org.brivirel.game.menubar.recentGames.RecentGameInfoAdapter
import org.brivirel.gamecenter.report.utils.RecyclerViewReportUtils
import org.brivirel.gamecenter.report.utils.RecyclerViewUtils
import org.brivirel.log.HLog
import org.brivirel.statistics.Source
import unnamed.LogHelper

object MenuGameListReportHelper {

    private const val TAG = "MenuGameListReportHelper"

    /**
     * Joins the parts of the string dedup keys, e.g. page type, app id and position in
     * reportGameItem.
     */
    private const val separator = "_"

    // 按页面与资源位记录已上报曝光的 item 位置
    private val reportedExposureIndexes = HashMap<String, MutableList<Int>>()

    private var reportedSingleGameKeys = ArrayList<String>()

    /**
     * Keys of the form page_appId_position already reported by reportGameItem. A key stays until
     * clear or clearGameItemList, so an item scrolled out and back in is not reported again.
     */
    private var reportedGameItemKeys = ArrayList<String>()

    /**
     * setOnScrollListener replaces the listener previously set this way instead of adding one, so
     * calling this again on the same list does not stack reports. Each scroll callback re-walks
     * the child lists through reportMenuGameListExposure.
     */
    fun addScrollViewListener(rv: RecyclerView, childRvId: Int, pageType: String, hasRequestTabData: Boolean = false) {
        rv.setOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
            override fun reportRv(rv: RecyclerView, isOnScrolled: Boolean) {
                HLog.debug(TAG, "addScrollViewListener reportRv start")
                reportMenuGameListExposure(rv, childRvId, pageType, hasRequestTabData)
            }
        })
    }

    /**
     * Reports visible QuickGameInfo items of a single list. Grid and recent-game adapters send no
     * assembly. A GameInfoAdapter with sourceType 1 sends a fixed type 25 style 4 assembly under
     * id F01, and other GameInfoAdapters keep the given assembly and its id. Any exception, such
     * as an entry that is not a QuickGameInfo, is swallowed by runCatching.
     */
    fun reportGameItem(recyclerView: RecyclerView, pageType: String, assemblyInfo: AssemblyInfo?, assPos: Int) {
        var exposureAssemblyInfo = assemblyInfo
        HLog.debug(TAG, "reportGameItem start")
        runCatching {
            // Since runCatching is inline, this return leaves reportGameItem itself; nothing is
            // reported when no visible range is known.
            val visibleItems = recyclerView.let {
                RecyclerViewUtils.getVisibleItem(
                    it, false
                )
            } ?: return
            val adapter = recyclerView.adapter

            val listData: List<*>
            var assId = ""
            when (adapter) {
                is GameInfoGridAdapter -> {
                    listData = adapter.dataList
                    exposureAssemblyInfo = null
                }

                is GameInfoAdapter -> {
                    if (adapter.sourceType == 1) {
                        assId = "F01"
                        exposureAssemblyInfo = AssemblyInfo().apply {
                            type = 25
                            style = 4
                        }
                    } else {
                        assemblyInfo?.let {
                            assId = it.id.toString()
                        }
                    }

                    listData = adapter.dataList
                }

                is RecentGameInfoAdapter -> {
                    listData = adapter.dataList
                    exposureAssemblyInfo = null
                }

                else -> {
                    // Lists with any other adapter are not reported.
                    return
                }
            }

            for (r in visibleItems) {
                // Visible positions outside the data list are skipped.
                if (r < 0 || r >= listData.size) {
                    continue
                }

                val gameModel = listData[r] as QuickGameInfo

                // 跳过 itemType 为 2 的条目
                if (gameModel.getItemType() == GameInfoAdapter.ITEM_TYPE_LOAD_MORE) {
                    continue
                }

                // 判断是否展示
                val layoutManager = recyclerView.layoutManager ?: continue

                // A position without a laid-out view cannot be measured, so it is skipped now and
                // may be reported on a later scroll.
                val view = layoutManager.findViewByPosition(r) ?: continue

                val isVisible = RecyclerViewReportUtils.isRectVisible(view, r, null, recyclerView)
                if (!isVisible) continue

                // Example: page type menu, app id 123 at position 2 gives menu_123_2; the same
                // game at another position gets a separate key.
                val pageExposureKey = "${pageType}${separator}${gameModel.getAppId()}${separator}$r"
                if (reportedGameItemKeys.contains(pageExposureKey)) {
                    continue
                }

                // The key is stored before the JSON is built and sent, so if either step throws,
                // the item still counts as reported.
                reportedGameItemKeys.add(pageExposureKey)

                // rankInfo is passed as null, so the source tag comes only from assId.
                var json = buildGameItemJson(r, gameModel, exposureAssemblyInfo, pageType, null, assId)

                // 发送上报
                recordExposureEvent(exposureAssemblyInfo, pageType, null, assPos, json, assId)
            }
        }
    }

    /**
     * This appends with addOnScrollListener, so each call adds one more listener to the same list.
     * The key set still limits any item to one event.
     */
    fun addMoreScrollViewListener(rv: RecyclerView, pageType: String, assembly: AssemblyInfo?, assPos: Int) {
        rv.addOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
            override fun reportRv(rv: RecyclerView, isOnScrolled: Boolean) {
                HLog.debug(TAG, "addMoreScrollViewListener reportRv start")
                reportGameItem(rv, pageType, assembly, assPos)
            }
        })
    }

    /**
     * Builds the tab exposure fields in two passes. First the tab's string resource sets type 1, 2
     * or 3 and its localized name, then a non-null vajraConfig overrides type and name. Config
     * types 1 to 3 map to themselves and any other value to 4, e.g. type 7 sends 4. red_num is 1
     * when settingDotCount is positive and 0 otherwise, and only the type-2 branches write it.
     */
    private fun reportVajraItemExposure(vajraMode: GameTitleTabView.TabInfo?, index: Int) {
        // 8833000402：筋斗云卡片曝光上报
        val eventId = "8833000402"

        val exMap = HashMap<String, String>().apply {
            if (vajraMode?.tabNameId == R.string.game_bottom_dialog_restart_game) {
                // 重启游戏
                put("type", "1")
                put("name", GlobalContext.getContext().getString(R.string.game_bottom_dialog_restart_game))
            } else if (vajraMode?.tabNameId == R.string.check_update) {
                // 游戏更新
                put("type", "2")
                if (vajraMode.settingDotCount > 0) {
                    put("red_num", "1")
                } else {
                    put("red_num", "0")
                }
                put("name", GlobalContext.getContext().getString(R.string.check_update))
            } else if (vajraMode?.tabNameId == R.string.game_bottom_sheet_help_support) {
                // 帮助设置
                put("type", "3")
                put("name", GlobalContext.getContext().getString(R.string.game_bottom_sheet_help_support))
            }

            if (vajraMode != null && vajraMode.vajraConfig != null) {

                val type = vajraMode.vajraConfig.type.toString()
                if (type == "1") {
                    put("type", "1")
                } else if (type == "2") {
                    put("type", "2")
                    if (vajraMode.settingDotCount > 0) {
                        put("red_num", "1")
                    } else {
                        put("red_num", "0")
                    }
                } else if (type == "3") {
                    put("type", "3")
                } else {
                    put("type", "4")
                }

                val name = vajraMode.vajraConfig.name
                if (name != null) {
                    put("name", name)
                }
            }

            // Sent one-based: index 0 goes out as 1.
            put("gameItemPos", (index + 1).toString())
        }
        AppStatisticsManager.getDefault().recordCountEvent(eventId, exMap)
    }

    /**
     * Reports every child list currently exposed under the parent list.
     */
    fun reportMenuGameListExposure(rv: RecyclerView, childRvId: Int, pageType: String, hasRequestTabData: Boolean = false) {
        reportChildRvExposure(rv, childRvId, pageType, hasRequestTabData)
    }

    /**
     * The util calls back with each child list and its position in the parent, and the assembly is
     * read from that position of the parent GameBottomSheetListAdapter. With any other parent
     * adapter nothing is reported. The child is reported at once, then its own scroll listener,
     * replacing one set earlier, reports items that become visible later.
     */
    private fun reportChildRvExposure(rv: RecyclerView, childRvId: Int, pageType: String, hasRequestTabData: Boolean = false) {
        HLog.debug(TAG, "addChildScrollViewListener start")
        RecyclerViewReportUtils.reportChildRvExposureMenuGame(rv, object : RecyclerViewReportUtils.RvChildReportListener {
            override fun reportChildRv(rvChild: RecyclerView, assPos: Int) {
                HLog.debug(TAG, "addChildScrollViewListener reportChildRv")
                val assAdapter = rv.adapter as? GameBottomSheetListAdapter ?: return
                val assItem = assAdapter.getItem(assPos)
                val assemblyInfo = assItem?.assemblyInfo
                reportListExposure(assPos, rvChild, pageType, assemblyInfo, hasRequestTabData)
                rvChild.setOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
                    override fun reportRv(rv: RecyclerView, isOnScrolled: Boolean) {
                        HLog.debug(TAG, "addChildScrollViewListener reportRv")
                        reportListExposure(assPos, rvChild, pageType, assemblyInfo, hasRequestTabData)
                    }
                })
            }
        }, childRvId)
    }

    /**
     * Public wrapper over reportExposureList with the arguments reordered.
     */
    fun reportListExposure(
        assPos: Int,
        rv: RecyclerView,
        pageType: String,
        assemblyInfo: AssemblyInfo?,
        hasRequestTabData: Boolean = false,
    ) {
        reportExposureList(rv, assPos, pageType, assemblyInfo, hasRequestTabData)
    }

    /**
     * The first and last visible positions are used only for the log and, via start, the range
     * check. Any exception, such as one from an empty visible array, is logged and dropped.
     */
    private fun reportExposureList(rv: RecyclerView, assPos: Int = 0, pgType: String, assemblyInfo: AssemblyInfo?, hasRequestTabData: Boolean = false) {
        try {
            val visibleItems = RecyclerViewUtils.getVisibleItem(rv, false) ?: return
            val start = visibleItems[0]
            val end = visibleItems[visibleItems.size - 1]

            HLog.debug(TAG, "reportExposureList:ass_pos=${assPos + 1},:$start -> $end")

            reportExposureListInner(rv, assPos, start, visibleItems, pgType, assemblyInfo, hasRequestTabData)
        } catch (e: Exception) {
            LogHelper.logError(e, LogHelper.textBuilder("reportExposureList: "), TAG)
        }
    }

    /**
     * Chooses the data list and assembly details by adapter type, then reports each visible,
     * laid-out position not yet reported under the card's key. Tab and gift adapters hand off to
     * their own reporters and return early, so only recent-game and brief game adapters reach the
     * loop below.
     */
    private fun reportExposureListInner(
        rv: RecyclerView,
        assPos: Int,
        start: Int,
        visibleItems: IntArray?,
        pgType: String,
        assemblyInfo: AssemblyInfo?,
        hasRequestTabData: Boolean = false,
    ) {
        HLog.debug(TAG, "reportExposureListInner start")

        val listDataRelated: List<QuickGameInfo>?
        val adapter = rv.adapter
        var exposureAssemblyInfo = assemblyInfo
        var assId = ""

        when (adapter) {
            is GameTabAdapter -> {
                HLog.debug(TAG, "GameTabAdapter hasRequestTabData:${hasRequestTabData}")
                if (hasRequestTabData) {
                    // Tabs are reported only when the caller says tab data has been requested;
                    // otherwise this list sends nothing.
                    reportExposureVajraListInner(rv, assPos, start, visibleItems, adapter.dataList)
                }
                return
            }

            is RecentGameBrieflyInfoAdapter -> {
                // Each converted recent game is marked not preloaded and cached, so is_preload 0
                // and is_cache 1 are what get sent.
                listDataRelated = adapter.dataList?.map {
                    val quickGameInfoRelated = it.toQuickGameInfo()
                    quickGameInfoRelated.setIsPreload(0)
                    quickGameInfoRelated.setIsCache(1)
                    quickGameInfoRelated
                } ?: return

                // A fixed type 25 style 4 assembly replaces the given one only when one was given;
                // with none, items go out without assembly fields.
                exposureAssemblyInfo = assemblyInfo?.let {
                    AssemblyInfo().apply {
                        type = 25
                        style = 4
                    }
                }

                // A card with an assembly reports under id -1; without one, the key uses an empty
                // id.
                assId = if (assemblyInfo != null) "-1" else ""
            }

            is GameBrieflyInfoAdapter -> {
                listDataRelated = adapter.dataList

                exposureAssemblyInfo = if (adapter.sourceType == 1) {
                    AssemblyInfo().apply {
                        type = 25
                        style = 4
                    }
                } else {
                    assemblyInfo?.let {
                        // assemblyId wins unless it is 0: assemblyId 0 with id 57 gives 57, while
                        // assemblyId 900 gives 900.
                        assId = it.assemblyId.takeIf { id1 -> id1 != 0L }?.toString() ?: it.id.toString()
                        it
                    }
                }

                // sourceType 1 always reports under F01 with the fixed assembly, whatever was
                // passed in.
                assId = if (adapter.sourceType == 1) {
                    "F01"
                } else assId
            }

            is GiftBrieflyInfoAdapter -> {
                // The adapter's own exposure hook runs once per adapter instance, guarded by its
                // exposed flag, before per-gift reporting.
                if (!adapter.exposed) {
                    adapter.onRecycleViewExpose()
                    adapter.exposed = true
                }
                // Gifts use page id F22_1 and the incoming assembly unchanged.
                reportGiftItemExposure(adapter.mDataList, visibleItems, pgType, "F22_1", exposureAssemblyInfo, assPos, rv)
                return
            }

            else -> {
                return
            }
        }

        if (listDataRelated == null) {
            return
        }

        // start is the first visible position; if it falls outside the data list, the whole batch
        // is dropped.
        if (start < 0 || start >= listDataRelated.size) {
            return
        }

        if (visibleItems == null || visibleItems.isEmpty()) {
            return
        }

        // Example: pgType menu, assembly id 57 and assPos 3 give menu_57_+3. With no assembly and
        // assId -1 they give menu_-1_+3. Every item of one card shares this key.
        val pageExposureKey = if (assemblyInfo == null) "${pgType}${separator}${assId}${separator}+$assPos" else {
            "${pgType}${separator}${assemblyInfo.id}${separator}+$assPos"
        }
        if (!reportedExposureIndexes.containsKey(pageExposureKey)) {
            reportedExposureIndexes[pageExposureKey] = ArrayList()
        }
        // Each key owns a list of positions already reported, kept until clear.
        val reportedExposureHistory = reportedExposureIndexes[pageExposureKey]

        for (i in visibleItems) {
            HLog.debug(TAG, "reportExposureListInner index:${i}")

            if (reportedExposureHistory == null || reportedExposureHistory.contains(i)) {
                HLog.debug(TAG, "reportExposureListInner:ass_pos=${assPos + 1},index=$i has report ,continue")
                continue
            }

            // 是否可见
            val layoutManager = rv.layoutManager ?: continue
            val view = layoutManager.findViewByPosition(i) ?: continue
            // No parent list is passed to this visibility check, unlike in reportGameItem.
            val isVisible = RecyclerViewReportUtils.isRectVisible(view, i, null, null)

            if (!isVisible) {
                HLog.debug(TAG, "reportExposureListInner:ass_pos=${assPos + 1},index=$i isVisibleRect false continue")
                continue
            }

            // The position is stored before the event is built, so it is not retried if sending
            // throws.
            reportedExposureHistory.add(i)

            // getOrNull lets a visible position past the end of the data still build an event,
            // with null game fields.
            var json = buildGameItemJson(i, listDataRelated.getOrNull(i), exposureAssemblyInfo, pgType, null, assId)

            // 发送上报
            recordExposureEvent(exposureAssemblyInfo, pgType, null, assPos, json, assId)
        }
    }

    /**
     * Runs the same once-per-position loop as reportExposureListInner, but for tab items, sending
     * reportVajraItemExposure instead of a game event.
     */
    private fun reportExposureVajraListInner(
        rv: RecyclerView,
        assPos: Int,
        start: Int,
        visibleItems: IntArray?,
        listData: List<GameTitleTabView.TabInfo>?,
    ) {
        HLog.debug(TAG, "reportExposureVajraListInner start")
        if (listData.isNullOrEmpty()) {
            return
        }

        if (start < 0 || start >= listData.size) {
            return
        }

        if (visibleItems == null || visibleItems.isEmpty()) {
            return
        }

        // The key is assPos followed by the config name of the tab at index assPos. For example,
        // assPos 0 with name Help gives 0Help, and with no config name it is just 0.
        val pageExposureKey = StringBuilder().run {
            append(assPos)
            listData[assPos]?.vajraConfig?.name?.let { append(it) }
            toString()
        }
        if (!reportedExposureIndexes.containsKey(pageExposureKey)) {
            reportedExposureIndexes[pageExposureKey] = ArrayList()
        }
        val reportedExposureHistory = reportedExposureIndexes[pageExposureKey]

        for (i in visibleItems) {
            HLog.debug(TAG, "reportExposureVajraListInner index:${i}")

            if (reportedExposureHistory == null || reportedExposureHistory.contains(i)) {
                HLog.debug(TAG, "reportExposureVajraListInner:ass_pos=${assPos + 1},index=$i has report ,continue")
                continue
            }

            // 是否可见
            val layoutManager = rv.layoutManager ?: continue

            val view = layoutManager.findViewByPosition(i) ?: continue

            val isVisible = RecyclerViewReportUtils.isRectVisible(view, i, null, null)

            if (!isVisible) {
                HLog.debug(TAG, "reportExposureListInner:ass_pos=${assPos + 1},index=$i isVisibleRect false continue")
                continue
            }

            reportedExposureHistory.add(i)

            // Passes the zero-based list index, which reportVajraItemExposure sends one-based.
            reportVajraItemExposure(listData.getOrNull(i), i)
        }
    }

    /**
     * Reports gifts one position at a time through the platform gift event, with keys built like
     * the game list keys but without the plus sign. A missing assembly goes out as an empty page
     * id and -1 for type and style.
     */
    private fun reportGiftItemExposure(
        listData: MutableList<GiftBriefInfo>,
        visibleItems: IntArray?,
        pgType: String,
        pageId: String,
        assemblyInfo: AssemblyInfo?,
        assPos: Int,
        rv: RecyclerView,
    ) {
        if (listData.isNullOrEmpty()) {
            return
        }
        if (visibleItems == null || visibleItems.isEmpty()) {
            return
        }
        // Example: pgType menu, no assembly, pageId F22_1 and assPos 2 give menu_F22_1_2; with an
        // assembly, its id replaces F22_1.
        val pageExposureKey = "$pgType${separator}${assemblyInfo?.id ?: pageId}$separator$assPos"
        val reportedExposureHistory = reportedExposureIndexes.getOrPut(pageExposureKey) { arrayListOf() }
        for (i in visibleItems) {
            HLog.debug(TAG, "reportGiftItemExposure index:${i}")
            // 是否已上报
            if (reportedExposureHistory.contains(i)) {
                HLog.debug(TAG, "reportGiftItemExposure:ass_pos=${assPos + 1},index=$i has report ,continue")
                continue
            }
            // 是否可见
            val view = rv.layoutManager?.findViewByPosition(i) ?: continue
            val isVisible = RecyclerViewReportUtils.isRectVisible(view, i, null, null)
            if (!isVisible) {
                HLog.debug(TAG, "reportGiftItemExposure:ass_pos=${assPos + 1},index=$i isVisibleRect false continue")
                continue
            }
            reportedExposureHistory.add(i)
            val giftInfo = listData.getOrNull(i)
            // Position i and assPos are passed as they are, without the +1 that the game events
            // add here.
            PlatformStatisticsManager.getDefault().recordGiftItemExposureEvent(
                giftInfo?.giftId,
                assPos,
                i,
                assemblyInfo?.pageId ?: "",
                pageId,
                assemblyInfo?.type ?: -1,
                assemblyInfo?.style ?: -1
            )
        }
    }

    /**
     * Builds the per-item payload merged into the exposure event. gameItemPos is one-based, game
     * fields are null when gameModel is null, and the algorithm trace id comes from the assembly.
     * ssd is assId when non-empty, else a value built from R and the rank id when rankInfo exists,
     * else unset. The source, assembly and game then yield tracking_parameter.
     */
    private fun buildGameItemJson(gameItemPos: Int, gameModel: QuickGameInfo?, assemblyInfo: AssemblyInfo?, pgType: String,
        rankInfo: RankInfo?, assId: String): JsonObject {
        val json = JsonObject()
        json.addProperty("gameItemPos", gameItemPos + 1)
        json.addProperty("rpkPackage", gameModel?.getPackageName())
        json.addProperty("cateId", gameModel?.getCateId())
        val algotraceId = assemblyInfo?.algoInfo?.algoTraceId
        json.addProperty("algotrace_id", algotraceId)
        json.addProperty("ex_item_report_info", gameModel?.getExItemReportInfo())
        json.addProperty("is_cache", gameModel?.getIsCache())
        json.addProperty("is_preload", gameModel?.getIsPreload())

        EnvironmentUtil.isPreviewFlavor()

        // 构建 source
        val source = Source().apply {
            pg = pgType
            pos = gameItemPos
        }
        if (!TextUtils.isEmpty(assId)) {
            source.ssd = assId
        } else if (rankInfo != null) {
            source.ssd = LogHelper.charBuilder('R').append(rankInfo.rankId).toString()
        }
        // 将 Source 对象转换为字符串
        val trackingParameter: String? = DispatcherUtils.createTrackingParameter(source, assemblyInfo, gameModel)
        json.addProperty("tracking_parameter", trackingParameter)
        return json
    }

    /**
     * Sends the shared game exposure event. Assembly fields go in only when an assembly exists,
     * with ass_pos one-based, e.g. assPos 0 is sent as 1. Rank fields go in only when there is a
     * rank and no assembly. The JSON fields are added last, so a JSON key matching an earlier one
     * overwrites it.
     */
    private fun recordExposureEvent(
        assemblyInfo: AssemblyInfo?,
        pgType: String,
        rankInfo: RankInfo?,
        assPos: Int,
        json: JsonObject,
        assId: String,
    ) {
        val eventId = "8833061802" // 事件ID

        val exMap = HashMap<String, String>().apply {
            put("pageType", pgType)
            if (assemblyInfo != null) {
                put("ass_id", assId)
                put("ass_type", assemblyInfo.type.toString())
                put("ass_style", assemblyInfo.style.toString())
                put("ass_pos", (assPos + 1).toString())
            } else if (rankInfo != null) {
                put("ass_id", LogHelper.charBuilder('R').append(rankInfo.rankId).toString())
                put("rank_name", rankInfo.rankName.toString())
                put("rank_type", rankInfo.rankType.toString())
                put("rank_id", rankInfo.rankId.toString())
            }

            // 添加JSON数据
            val jsonMap = JsonUtil.convertToStringMap(json)
            if (jsonMap.isNotEmpty()) {
                putAll(jsonMap)
            }
        }
        AppStatisticsManager.getDefault().recordCountEvent(eventId, exMap)
    }

    /**
     * 清除游戏内记录
     */
    fun clear() {
        // Empties all three dedup stores, so every list, tab and gift item can be reported again.
        HLog.debug(TAG, "clear")
        reportedSingleGameKeys.clear()
        reportedExposureIndexes.clear()
        reportedGameItemKeys.clear()
    }

    fun clearGameItemList() {
        // Resets only the reportGameItem keys; card, tab and gift positions stay reported.
        HLog.debug(TAG, "clearGameItemList")
        reportedGameItemKeys.clear()
    }

    fun clearSingleGameList() {
        // Empties reportedSingleGameKeys alone and leaves the other stores untouched.
        HLog.debug(TAG, "clearSingleGameList")
        reportedSingleGameKeys.clear()
    }
}

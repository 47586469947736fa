/*
 * Records exposure statistics events for home-page game components. reportHomeExposure covers two
 * cases: items inside nested child RecyclerViews, found through RecyclerViewReportUtils callbacks,
 * and top-level rows whose style equals 10000. addScrollViewListener makes parent scrolls run it
 * again. Two shared collections, reportedPositions and reportedKeys, stop an item from being
 * reported twice until clear() is called. For each item, getItemJsonObject builds the item fields
 * and tracking parameter, and reportExposureData merges them with assembly, rank or exit-recommend
 * fields before recording one count event.
 */
package org.brivirel.gamecenter.report

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.hihonor.gameengine.AppStatisticsManager
import com.hihonor.gameengine.common.environment.EnvironmentUtil
import com.hihonor.gameengine.dispatcher.DispatcherUtils
import com.hihonor.pkiauth.pki.response.AssemblyInfo
import com.hihonor.pkiauth.pki.response.QuickGameInfo
import com.hihonor.pkiauth.pki.response.RankInfo
import com.hihonor.pkiauth.pki.response.appconfig.ExitRecommendGameBean
import org.brivirel.common.utils.JsonUtil
import org.brivirel.gamecenter.adapter.GameBrieflyCardListAdapter
import org.brivirel.gamecenter.adapter.GameBrieflyOneRowListAdapter
import org.brivirel.gamecenter.adapter.GameComponentListAdapter
import org.brivirel.gamecenter.report.utils.RecyclerViewReportUtils
import org.brivirel.gamecenter.report.utils.RecyclerViewUtils
import org.brivirel.log.HLog
import org.brivirel.statistics.Source
import org.json.JSONException
import org.json.JSONObject

object AssemblyReportHelper {
    private const val TAG = "AssemblyReportHelper"
    private const val SEPARATOR = "_"
    /**
     * Maps a key built from pageType, assembly id and assPos to the child positions already
     * reported for that nested list.
     */
    private val reportedPositions: HashMap<String, MutableList<Int>> = HashMap()
    /**
     * Holds pageType_appId_position strings for top-level single rows that were already reported.
     * Lookup is a linear contains.
     */
    private val reportedKeys: ArrayList<String> = ArrayList()

    /**
     * 首页曝光
     */

    fun reportHomeExposure(rv: RecyclerView, childRvId: Int, pageType: String) {
        // Handles nested lists first, then the parent's own single-game rows. Repeated calls are
        // safe for counting because both paths check the dedup stores.
        addChildScrollListener(rv, childRvId, pageType)
        reportSingleItem(rv, pageType)

    }

    private fun addChildScrollListener(rv: RecyclerView, childRvId: Int, pageType: String) {
        HLog.debug(TAG, "addChildScrollViewListener start")
        RecyclerViewReportUtils.reportChildRvExposure(rv, object : RecyclerViewReportUtils.RvChildReportListener {
            override fun reportChildRv(child: RecyclerView, assPos: Int) {
                HLog.debug(TAG, "addChildScrollViewListener reportChildRv")
                // The first wrapped adapter must be a GameComponentListAdapter, and its item at
                // assPos must be an AssemblyInfo. Otherwise the casts below throw.
                val concatAdapter = rv.adapter as? ConcatAdapter ?: return
                val pair = concatAdapter.getWrappedAdapterAndPosition(0)
                val homeListAdapter = pair.first as GameComponentListAdapter
                val assemblyBean = homeListAdapter.getItem(assPos) as AssemblyInfo
                reportChildExposure(assPos, child, pageType, assemblyBean)
                // setOnScrollListener keeps a single listener, so each new callback for this child
                // replaces the previous one instead of stacking another.
                child.setOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
                    override fun reportRv(rv: RecyclerView, state: Boolean) {
                        HLog.debug(TAG, "addChildScrollViewListener reportRv")
                        reportChildExposure(assPos, child, pageType, assemblyBean)
                    }
                })
            }
        }, childRvId, true)
    }

    fun addScrollViewListener(rv: RecyclerView, childRvId: Int, pageType: String) {
        // addOnScrollListener adds a new listener on every call, so call this once per
        // RecyclerView or each scroll reports once per listener.
        rv.addOnScrollListener(object : RecyclerViewReportUtils.RecyclerScrollListener(true) {
            override fun reportRv(rv: RecyclerView, state: Boolean) {
                HLog.debug(TAG, "addScrollViewListener reportRv start")
                reportHomeExposure(rv, childRvId, pageType)
            }
        })
    }

    /**
     * 首页child
     */
    private fun reportChildExposure(index: Int, childRv: RecyclerView, pageType: String, assemblyBean: AssemblyInfo) {
        reportExposureList(childRv, index, pageType, assemblyBean)
    }

    private fun reportExposureList(childRv: RecyclerView, assPos: Int = 0, pageType: String, assemblyBean: AssemblyInfo) {
        try {
            // data holds visible adapter positions of the child list. If it is empty, data[0]
            // throws, and the catch below logs the error.
            val data = RecyclerViewUtils.getVisibleItem(childRv, false) ?: return
            val start = data[0]
            HLog.debug(TAG, "reportExposureList:ass_pos=${assPos + 1},:$start -> ${data[data.size - 1]}")
            reportExposureListInner(childRv, assPos, start, data, pageType, assemblyBean)
        } catch (e: Exception) {
            HLog.e(TAG, "reportExposureList: ", e)
        }
    }


    private fun reportExposureListInner(
        childRv: RecyclerView, assPos: Int, start: Int, data: IntArray, pageType: String,
        assemblyBean: AssemblyInfo
    ) {
        HLog.debug(TAG, "reportExposureListInner start")
        val rvAdapter = childRv.adapter
        // Only these two adapter types expose a dataList. Any other child adapter is skipped
        // without reporting.
        val dataList = when (rvAdapter) {
            is GameBrieflyOneRowListAdapter -> rvAdapter.dataList
            is GameBrieflyCardListAdapter -> rvAdapter.dataList
            else -> null
        } ?: return
        if (start < 0 || start >= dataList.size || data.isEmpty()) return
        // For example, pageType "home", assembly id 42 and assPos 3 give "home_42_+3". The '+' is
        // part of the key as written.
        val key = "${pageType}${SEPARATOR}${assemblyBean.id}${SEPARATOR}+${assPos}"
        if (!reportedPositions.containsKey(key)) reportedPositions[key] = ArrayList()
        val list = reportedPositions[key]
        data.forEach { index ->
            HLog.debug(TAG, "reportExposureListInner index:$index")
            if (list == null || list.contains(index)) {
                HLog.debug(TAG, "reportExposureListInner:ass_pos=${assPos + 1},index=$index has report ,continue")
            } else {
                val findViewLayoutManager = childRv.layoutManager
                // findViewByPosition returns null for positions that are not laid out. Such
                // indices are not recorded, so a later scroll can still report them.
                val itemView = findViewLayoutManager?.findViewByPosition(index)
                if (itemView != null) {
                    // Items that fail the visible-rect check are also not recorded, so they can be
                    // reported once they come into view.
                    if (!RecyclerViewReportUtils.isRectVisible(itemView, index, null, null)) {
                        HLog.debug(TAG, "reportExposureListInner:ass_pos=${assPos + 1},index=$index isVisibleRect false continue")
                        return@forEach
                    }
                    // The index is recorded before the event is sent, so a repeat callback for the
                    // same list will skip it.
                    list.add(index)
                    reportExposureData(
                        assemblyBean, pageType, null, assPos, getItemJsonObject(
                            index, dataList.getOrNull(index)?.toQuickGameInfo(), assemblyBean, pageType, null
                        )
                    )
                }
            }
        }
    }


    private fun reportSingleItem(rv: RecyclerView, pageType: String) {
        HLog.debug(TAG, "reportSingleItem start")
        // runCatching swallows exceptions from the adapter cast and lookups. Because runCatching
        // is inline, the bare returns exit reportSingleItem itself.
        kotlin.runCatching {
            val concatAdapter = rv.adapter as? ConcatAdapter ?: return
            val singleGameListAdapter = concatAdapter.adapters[0] as GameComponentListAdapter
            val list = singleGameListAdapter.items
            if (list.isEmpty()) return
            // singleIndex is the first position flagged isLast, or 0 if none is flagged. It
            // becomes ass_pos for every single row, so isLast at 4 gives ass_pos "5".
            var singleIndex = 0
            for (i in list.indices) {
                if (list[i].isLast) {
                    singleIndex = i
                    break
                }
            }
            //属于父布局的child
            val singleData = RecyclerViewUtils.getVisibleItem(rv, false) ?: return
            singleData.forEach {
                if (it < 0 || it >= list.size) return@forEach
                val assemblyBean = list[it]
                if (assemblyBean.style != 10000) return@forEach
                val findViewLayoutManager = rv.layoutManager
                val itemView = findViewLayoutManager?.findViewByPosition(it) ?: return@forEach
                if (!RecyclerViewReportUtils.isRectVisible(itemView, it, null, rv)) return@forEach
                // The key combines appId and parent position, so the same game at a different
                // position is reported again.
                val visibleKey = "${pageType}${SEPARATOR}${assemblyBean.quickGameBean.appId}${SEPARATOR}${it}"
                if (reportedKeys.contains(visibleKey)) return@forEach
                reportedKeys.add(visibleKey)
                //用真实id去上报
                reportExposureData(assemblyBean, pageType, null, singleIndex,
                    getItemJsonObject(
                        it - singleGameListAdapter.notSingleGameListSize, list[it].quickGameBean.toQuickGameInfo(), assemblyBean, pageType, null
                    )
                )
            }

        }
    }

    /**
     * This object is a process-wide singleton, so without this call an item already reported is
     * never reported again.
     */
    fun clear() {
        HLog.debug(TAG, "clear")
        reportedKeys.clear()
        reportedPositions.clear()
    }

    /**
     * Builds the per-item fields for a component or rank item. Gson stores null values as JSON
     * null rather than leaving the key out.
     */
    fun getItemJsonObject(
        itemPos: Int, itemData: QuickGameInfo?, assemblyInfo: AssemblyInfo?,
        pageType: String, rankInfo: RankInfo?
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("gameItemPos", itemPos + 1) // 位置从1 开始
        jsonObject.addProperty("rpkPackage", itemData?.packageName)
        jsonObject.addProperty("cateId", itemData?.cateId)
        jsonObject.addProperty("algotrace_id", assemblyInfo?.algoInfo?.algoTraceId)
        jsonObject.addProperty("ex_item_report_info", itemData?.exItemReportInfo)
        jsonObject.addProperty("is_cache", itemData?.isCache)
        jsonObject.addProperty("is_preload", itemData?.isPreload)
        //构造埋点参数
        EnvironmentUtil.isPreviewFlavor()
        val source = Source()
        source.pg = pageType
        // source.pos stays zero-based while gameItemPos is one-based.
        source.pos = itemPos
        if (assemblyInfo != null) {
            val trackId = assemblyInfo.assemblyId
            // ssd uses assemblyId when it is nonzero and falls back to id. With only rankInfo,
            // rankId 12 gives "R12". With neither, ssd is left unset.
            if (trackId != 0L) {
                source.ssd = trackId.toString()
            } else {
                source.ssd = assemblyInfo.id.toString()
            }
        } else if (rankInfo != null) {
            source.ssd = "R" + rankInfo.rankId
        }
        jsonObject.addProperty("tracking_parameter", DispatcherUtils.createTrackingParameter(source, assemblyInfo, itemData))
        return jsonObject
    }

    /**
     * Builds the event params for an assembly or rank item. An assembly takes precedence when both
     * are given.
     */
    fun reportExposureData(
        assemblyInfo: AssemblyInfo?, pageType: String, rankInfo: RankInfo?, assPos: Int,item:JsonObject
    ) {
        val params = HashMap<String, String>()
        params["pageType"] = pageType
        if (assemblyInfo != null) {
            val trackId = assemblyInfo.assemblyId
            if (trackId != 0L) {
                params["ass_id"] = trackId.toString()
            } else {
                params["ass_id"] = assemblyInfo.id.toString()
            }
            params["ass_type"] = assemblyInfo.type.toString()
            params["ass_style"] = assemblyInfo.style.toString()
            // page_id is added only when present, so the event can have no page_id key.
            if (assemblyInfo.pageId != null) {
                params["page_id"] = assemblyInfo.pageId
            }
            // ass_pos is set only in the assembly branch. Rank events carry rank fields without
            // any ass_pos.
            params["ass_pos"] = (assPos + 1).toString() // 位置从1 开始
        } else if (rankInfo != null) {
            params["ass_id"] = "R" + rankInfo.rankId
            params["rank_name"] = rankInfo.rankName.toString()
            params["rank_type"] = rankInfo.rankType.toString()
            params["rank_id"] = rankInfo.rankId.toString()
        }
        // Item entries are merged last, so any item key that matches a key above overwrites it.
        val map = JsonUtil.convertToStringMap(item)
        if(map.isNotEmpty()){
            params.putAll(map)
        }
        AppStatisticsManager.getDefault()
            .recordCountEvent("8833061802", params)

    }
    /**
     * Exit-recommend version: each of the three assembly ids is added only when it is non-null,
     * and ass_pos is set only when the bean exists.
     */
    fun reportExposureData(
        exitRecommendGameBean: ExitRecommendGameBean?, pageType: String, assPos: Int,item:JsonObject
    ) {
        val params = HashMap<String, String>()
        params["pageType"] = pageType
        if (exitRecommendGameBean != null) {
            exitRecommendGameBean.assemblyId?.let {
                params["ass_id"] = it
            }
            exitRecommendGameBean.assemblyTypeId?.let {
                params["ass_type"] = it
            }
            exitRecommendGameBean.assemblyStyleId?.let {
                params["ass_style"] = it
            }
            params["ass_pos"] = (assPos + 1).toString() // 位置从1 开始
        }
        val map = JsonUtil.convertToStringMap(item)
        if(map.isNotEmpty()){
            params.putAll(map)
        }
        AppStatisticsManager.getDefault()
            .recordCountEvent("8833061802", params)

    }
    /**
     * Item fields for the exit-recommend popup. It adds pop_id and sell_point_id, and reads
     * algotrace_id from the item's report JSON instead of from an AssemblyInfo.
     */
    fun getItemJsonObject(
        popId: String,itemPos: Int, itemData: QuickGameInfo?,  exitRecommendGameBean: ExitRecommendGameBean?,
        pageType: String,
    ): JsonObject {
        val jsonObject = JsonObject()
        jsonObject.addProperty("pop_id", popId)
        jsonObject.addProperty("gameItemPos", itemPos + 1) // 位置从1 开始
        jsonObject.addProperty("rpkPackage", itemData?.packageName)
        jsonObject.addProperty("cateId", itemData?.cateId)
        jsonObject.addProperty("ex_item_report_info", itemData?.exItemReportInfo)
        jsonObject.addProperty("is_cache", itemData?.isCache)
        jsonObject.addProperty("is_preload", itemData?.isPreload)
        jsonObject.addProperty("sell_point_id", itemData?.saleIds)
        //构造埋点参数
        EnvironmentUtil.isPreviewFlavor()
        val source = Source()
        source.pg = pageType
        source.pos = itemPos
        if (exitRecommendGameBean != null) {
            // A missing assemblyId gives an empty ssd rather than a null one.
            source.ssd = exitRecommendGameBean.assemblyId?:""
            //算法举报透传参数
            try {
                itemData?.exItemReportInfo?.let{
                    val reportInfoJson  =JSONObject(it)
                    // optString returns an empty string when algoId is absent. If parsing fails,
                    // the error is logged and the object is returned without algotrace_id.
                    jsonObject.addProperty("algotrace_id", reportInfoJson.optString("algoId"))
                }
            } catch (e:JSONException){
                HLog.e(TAG, "Exception:",e)
            }
        }
        // No AssemblyInfo is passed here, so the tracking parameter is built only from source and
        // itemData.
        jsonObject.addProperty("tracking_parameter", DispatcherUtils.createTrackingParameter(source, null, itemData))
        return jsonObject
    }

}

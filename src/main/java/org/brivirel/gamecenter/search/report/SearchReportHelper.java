/*
 * Sends search-page analytics events to AppStatisticsManager: exposures and clicks for search
 * words, history words and game cards, plus request-success events. Scroll listeners set on a
 * RecyclerView call reportSearchGameExposure or reportSearchHistoryWord. These read the adapter's
 * data list, keep positions whose views are on screen, build one JsonObject per item and send one
 * event for each. Three static lists hold keys already reported, so an item is sent once until the
 * matching clear method runs. Game items also carry a pipe-separated string from
 * createTrackingParameter and a JSON string from createExternalParams.
 */
package org.brivirel.gamecenter.search.report;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.pkiauth.pki.response.AlgoInfo;
import com.hihonor.pkiauth.pki.response.QuickGameBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.brivirel.common.utils.JsonUtil;
import org.brivirel.gamecenter.adapter.SearchHistoryAdapter;
import org.brivirel.gamecenter.adapter.SearchResultAdapter;
import org.brivirel.gamecenter.adapter.SearchSuggestionAdapter;
import org.brivirel.gamecenter.report.utils.RecyclerViewReportUtils;
import org.brivirel.gamecenter.report.utils.RecyclerViewUtils;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchReportHelper {
    /**
     * Entrance codes are sent as the entrance parameter, and mapEntranceToSearchType turns them
     * into SearchType values for the external JSON.
     */
    public static final int ENTRANCE_FROM_ACTIVE = 0;
    public static final int ENTRANCE_FROM_RESULT = 1;
    public static final int ENTRANCE_FROM_HOT_WORD = 2;
    public static final int ENTRANCE_FROM_MANUAL_INPUT = 3;
    public static final int ENTRANCE_FROM_HISTORY = 4;
    private static final String PARAM_SEPARATOR = "|";
    private static final String LOG_TAG = "SearchReportHelper";
    /**
     * Keys of the form word_position for history words already reported. The list is static, so
     * every caller shares it, and only clearHistoryWordExposure empties it.
     */
    private static final List<String> exposedHistoryWords = new ArrayList<>();
    /**
     * Keys of the form pageType-appId-position for page type 106 cards already reported; only
     * clearSuggestGameExposure empties it.
     */
    private static final List<String> exposedSuggestGames = new ArrayList<>();
    /**
     * Keys for page type 107 cards already reported; only clearResultGameExposure empties it.
     */
    private static final List<String> exposedResultGames = new ArrayList<>();
    /**
     * Written as the v= field of every tracking string built by createTrackingParameter.
     */
    private static final int TRACKING_VERSION = 3;

    /**
     * build游戏卡片数据
     */
    private static JsonArray buildGameExposureArray(RecyclerView gameListView,
            int[] visibleArr, List<QuickGameBean> dataList, int pageType, AlgoInfo algoInfo,
            String externalParams) {
        // Missing input gives an empty array, never null, so callers only need to test isEmpty.
        JsonArray jsonArray = new JsonArray();
        if (visibleArr == null || visibleArr.length == 0 || dataList == null
                || dataList.isEmpty()) {
            return jsonArray;
        }
        if (gameListView == null) {
            return jsonArray;
        }
        RecyclerView.LayoutManager layoutManager = gameListView.getLayoutManager();
        if (layoutManager == null) {
            return jsonArray;
        }
        for (int i : visibleArr) {
            // Visible positions that fall outside the data list are skipped, so dataList.get
            // cannot throw.
            if (i >= 0 && i < dataList.size()) {
                View view = layoutManager.findViewByPosition(i);
                // A view that is attached but fails the isRectVisible check is not counted as
                // exposed.
                if (view != null && RecyclerViewReportUtils.INSTANCE.isRectVisible(view, i, null,
                        gameListView)) {
                    QuickGameBean bean = dataList.get(i);
                    // Example: pageType 107, appId 42 at index 3 gives key 107-42-3. The same game
                    // shown at index 5 makes a new key and is reported again.
                    String key = pageType + "-" + bean.appId + "-" + i;
                    //去重，本次已上报不再上报
                    if (pageType == 107
                            && exposedResultGames.contains(key)) {
                        continue;
                    }
                    //去重，本次已上报不再上报
                    if (pageType == 106
                            && exposedSuggestGames.contains(key)) {
                        continue;
                    }
                    // Only page types 106 and 107 are deduplicated. For any other page type, every
                    // visible card is reported on every call.
                    if (pageType == 107) {
                        exposedResultGames.add(key);
                    }
                    if (pageType == 106) {
                        exposedSuggestGames.add(key);
                    }
                    JsonObject jsonObject = new JsonObject();
                    // Reported positions are one-based, so index 0 is sent as 1.
                    jsonObject.addProperty("gameItemPos", i + 1);
                    jsonObject.addProperty("rpkPackage", bean.packageName);
                    jsonObject.addProperty("cateId", bean.thirdCateId);
                    if (null != algoInfo) {
                        jsonObject.addProperty("algotrace_id", algoInfo.getAlgoTraceId());
                    }
                    jsonObject.addProperty("ex_item_report_info", bean.exItemReportInfo);
                    jsonObject.addProperty("is_preload", 0);
                    jsonObject.addProperty("is_cache", 0);
                    // The index passed here is zero-based, and createTrackingParameter adds one,
                    // so pos matches gameItemPos.
                    jsonObject.addProperty("tracking_parameter", createTrackingParameter(pageType,
                            bean, algoInfo, i, "F18"));
                    // externalJson is left out when createExternalParams returned an empty string.
                    if (!TextUtils.isEmpty(externalParams)) {
                        jsonObject.addProperty("externalJson", externalParams);
                    }
                    jsonArray.add(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    /**
     * 添加游戏列表监听
     */
    public static void setSearchGameScrollViewListener(RecyclerView gameItemViews, int pageType,
            String word, AlgoInfo algoInfo, int entrance, String eventId, String statFrom) {
        // setOnScrollListener replaces any listener set earlier. The pageType, word, algoInfo and
        // entrance captured here stay in use for all later scrolls until this method is called
        // again.
        gameItemViews.setOnScrollListener(new RecyclerViewReportUtils.RecyclerScrollListener(true) {
            @Override
            public void reportRv(@NonNull RecyclerView recyclerView, boolean isCurrentPair) {
                SearchReportHelper.reportSearchGameExposure(recyclerView, pageType, word, algoInfo,
                        entrance, eventId, statFrom);
            }
        });
    }

    /**
     * 添加搜索历史监听
     */
    public static void addSearchHistoryWordScrollViewListener(final RecyclerView hotWordView,
            String statFrom) {
        // This replaces any earlier scroll listener on the view, and the captured statFrom is used
        // for every later report.
        hotWordView.setOnScrollListener(new RecyclerViewReportUtils.RecyclerScrollListener(true) {
            @Override
            public void reportRv(@NonNull RecyclerView recyclerView, boolean isCurrentPair) {
                SearchReportHelper.reportSearchHistoryWord(recyclerView, statFrom);
            }
        });
    }

    /**
     * build搜索历史数据
     */
    private static JsonArray buildHistoryWordArray(int[] visibleArr,
            List<String> dataList, RecyclerView hotWordView) {
        JsonArray jsonArray = new JsonArray();
        // Filters positions in range and on screen in the same way as buildGameExposureArray, but
        // deduplicates every call by word and position, with no page-type condition.
        if (visibleArr == null || visibleArr.length == 0 || dataList == null || dataList.isEmpty()
                || hotWordView == null || hotWordView.getLayoutManager() == null) {
            return jsonArray;
        }
        RecyclerView.LayoutManager layoutManager = hotWordView.getLayoutManager();
        for (int i : visibleArr) {
            if (i >= 0 && i < dataList.size()) {
                View view = layoutManager.findViewByPosition(i);
                if (view != null && RecyclerViewReportUtils.INSTANCE.isRectVisible(view, i, null,
                        hotWordView)) {
                    String word = dataList.get(i);
                    // Example: word "abc" at index 2 gives key abc_2. If the same word moves to
                    // index 0 it makes a new key and is reported again.
                    String key = word + "_" + i;
                    //去重，本次已上报不再上报
                    if (exposedHistoryWords.contains(key)) {
                        continue;
                    }
                    exposedHistoryWords.add(key);
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.addProperty("gameItemPos", i + 1);
                    jsonObject.addProperty("word", word);
                    jsonArray.add(jsonObject);
                }
            }
        }
        return jsonArray;
    }

    /**
     * 创建Tracking参数
     *
     * @param pageType 页面
     * @param item 游戏数据
     * @param algoInfo 算法参数
     * @param pos 在列表中位置
     */
    public static String createTrackingParameter(int pageType, QuickGameBean item,
            AlgoInfo algoInfo, int pos, String assId) {
        // A null item gives an empty string rather than a partial parameter.
        if (item == null) {
            HLog.info(LOG_TAG, "createTrackingParameter Fail quickGameBean == null || source "
                    + "== null");
            return "";
        }
        // Example: pageType 107, pos 0, assId F18, traceId t1 and impId i1 give
        // gm00403|v=3|pg=107|ssd=F18|pos=1|reqId=t1|impId=i1. Then |asId= and |aId= follow when
        // exItemReportInfo holds those keys.
        StringBuilder builder = new StringBuilder();
        builder.append("gm00403");
        builder.append(PARAM_SEPARATOR);
        //tracking参数版本
        builder.append("v=" + TRACKING_VERSION);
        builder.append(PARAM_SEPARATOR);
        //页面
        builder.append("pg=" + pageType);
        builder.append(PARAM_SEPARATOR);
        //资源ID
        builder.append("ssd=" + assId);
        builder.append(PARAM_SEPARATOR);
        //位置
        builder.append("pos=" + (pos + 1));
        builder.append(PARAM_SEPARATOR);
        //请求id
        builder.append("reqId=" + item.traceId);
        builder.append(PARAM_SEPARATOR);
        //游戏
        builder.append("impId=" + item.impId);
        // exItemReportInfo is parsed as a JSON object. optString returns an empty string for a
        // missing key, so that field is left out. A parse failure is logged, and the string built
        // so far is still returned.
        if (null != item.exItemReportInfo) {
            try {
                JSONObject jsonObject = new JSONObject(item.exItemReportInfo);
                String algoSceneId = jsonObject.optString("algoSceneId");
                String algoId = jsonObject.optString("algoId");
                //场景ID
                if (!TextUtils.isEmpty(algoSceneId)) {
                    builder.append(PARAM_SEPARATOR);
                    builder.append("asId=" + algoSceneId);
                }
                //算法ID
                if (!TextUtils.isEmpty(algoId)) {
                    builder.append(PARAM_SEPARATOR);
                    builder.append("aId=" + algoId);
                }
            } catch (JSONException e) {
                HLog.err(LOG_TAG, "Exception:", e);
            }
        }
        HLog.debug(LOG_TAG, "createTrackingParameter: " + builder);
        return builder.toString();
    }

    /**
     * 搜索曝光点
     */
    public static void reportSearchViewExposure(int pageType, String word) {
        //为空不上报
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("ass_id", "F16");
        params.put("word", word);
        recordStatistics("8833061602", params);
    }

    /**
     * 搜索点击点
     */
    public static void reportSearchViewClick(int pageType, String word) {
        // Unlike reportSearchViewExposure, this sends the event even when the word is null or
        // empty.
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("ass_id", "F16");
        params.put("word", word);
        recordStatistics("8833061605", params);
    }

    /**
     * 搜索历史上报
     */
    public static void reportSearchHistoryWord(RecyclerView hotWordView, String statFrom) {
        // Any exception while collecting or reporting is logged and swallowed, so a scroll
        // callback does not propagate it.
        try {
            if (hotWordView == null) {
                HLog.err(LOG_TAG, "reportSearchHistoryWord recyclerView is null");
                return;
            }
            int[] visibleArr = RecyclerViewUtils.INSTANCE.getVisibleItem(hotWordView, false);
            if (visibleArr == null || visibleArr.length == 0) {
                HLog.err(LOG_TAG, "reportSearchHistoryWord visibleArr is Empty");
                return;
            }
            // If the adapter is not a SearchHistoryAdapter, this list stays empty,
            // buildHistoryWordArray returns nothing and no event is sent.
            List<String> dataList = new ArrayList<>();
            if (hotWordView.getAdapter() instanceof SearchHistoryAdapter) {
                SearchHistoryAdapter adapter = (SearchHistoryAdapter) hotWordView.getAdapter();
                if (adapter != null && adapter.getDataList() != null) {
                    if (adapter.getDataList().isEmpty()) {
                        HLog.err(LOG_TAG, "reportSearchHistoryWord dataList is Empty");
                        return;
                    }
                    dataList = adapter.getDataList();
                } else {
                    HLog.err(LOG_TAG, "reportSearchHistoryWord dataList is Empty");
                    return;
                }
            }
            JsonArray jsonArray = buildHistoryWordArray(visibleArr, dataList, hotWordView);
            if (jsonArray.isEmpty()) {
                return;
            }
            // One event is sent for each word that has not been reported before.
            for (JsonElement jsonElement : jsonArray) {
                reportHistoryWordItem((JsonObject) jsonElement, statFrom);
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "reportSearchHistoryWord exception:  ", e);
        }
    }

    /**
     * 搜索历史上报点击参数
     */
    public static void reportSearchHistoryWordClick(int position, String word, String statFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "105");
        params.put("ass_id", "F17");
        // The position is sent exactly as given, without the +1 that exposure events apply.
        params.put("gameItemPos", "" + position);
        params.put("word", word);
        params.put("from_page_type", statFrom);
        recordStatistics("8833081705", params);
    }

    /**
     * 搜索历史上报
     */
    private static void reportHistoryWordItem(JsonObject item, String statFrom) {
        Map<String, String> params = new HashMap<>();
        params.put("pageType", "105");
        params.put("ass_id", "F17");
        params.put("from_page_type", statFrom);
        if (item != null) {
            // Adds the gameItemPos and word fields from the item built by buildHistoryWordArray.
            params.putAll(JsonUtil.convertToStringMap(item));
        }
        recordStatistics("8833081702", params);
    }

    /**
     * 搜索结果点击
     */
    public static void reportSearchGameClick(String searchWord, int pageType,
            int position, AlgoInfo algoInfo,
            String itemJsonDataString, QuickGameBean bean, int entrance, String eventId,
            String externalParams, String statFrom) {
        if (bean == null) {
            HLog.info(LOG_TAG, "reportSearchGameClick Fail: quickGameBean is null");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("ass_id", "F18");
        params.put("requestId", bean.traceId);
        params.put("word", searchWord);
        params.put("entrance", entrance + "");
        // The position arrives zero-based and is reported one-based, to match the exposure events.
        params.put("gameItemPos", (position + 1) + "");
        params.put("rpkPackage", bean.packageName);
        params.put("cateId", bean.thirdCateId + "");
        params.put("ex_item_report_info", bean.exItemReportInfo);
        if (null != algoInfo) {
            params.put("algotrace_id", algoInfo.getAlgoTraceId());
        }
        params.put("is_preload", "0");
        params.put("is_cache", "0");
        // The caller's string is used as is; this method does not call createTrackingParameter
        // itself.
        params.put("tracking_parameter", itemJsonDataString);
        params.put("externalJson", externalParams);
        params.put("from_page_type", statFrom);
        // The event code comes from the caller, while most other reports here use a fixed code.
        recordStatistics(eventId, params);
    }

    /**
     * 搜索结果请求成功
     */
    public static void reportSearchResultReqSuccess(String searchWord, int pageType,
            String reqId, int entrance, String statFrom) {
        // Request-success events carry no ass_id field.
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("requestId", reqId);
        params.put("word", searchWord);
        params.put("entrance", entrance + "");
        params.put("from_page_type", statFrom);
        recordStatistics("8833100050", params);
    }

    /**
     * 搜索联想请求成功
     */
    public static void reportSearchSuggestReqSuccess(String searchWord, int pageType,
            String reqId, int entrance, String statFrom) {
        // Sends the same fields as reportSearchResultReqSuccess under a different fixed event
        // code.
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("requestId", reqId);
        params.put("word", searchWord);
        params.put("entrance", entrance + "");
        params.put("from_page_type", statFrom);
        recordStatistics("8833090050", params);
    }

    /**
     * 上报游戏卡片曝光
     */
    public static void reportSearchGameExposure(final RecyclerView recyclerView,
            int pageType, String word, AlgoInfo algoInfo, int entrance, String eventId,
            String statFrom) {
        try {
            if (recyclerView == null) {
                HLog.err(LOG_TAG, "reportSearchGameExposure recyclerView is null");
                return;
            }
            int[] visibleArr = RecyclerViewUtils.INSTANCE.getVisibleItem(recyclerView, false);
            if (visibleArr == null || visibleArr.length == 0) {
                HLog.err(LOG_TAG, "reportSearchGameExposure visibleArr is Empty");
                return;
            }
            List<QuickGameBean> dataList;
            // Only SearchSuggestionAdapter and SearchResultAdapter supply data. Any other adapter
            // leaves an empty list, and the report stops at the check below.
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            if (adapter instanceof SearchSuggestionAdapter) {
                dataList = ((SearchSuggestionAdapter) adapter).getDataList();
            } else if (adapter instanceof SearchResultAdapter) {
                dataList = ((SearchResultAdapter) adapter).getDataList();
            } else {
                dataList = new ArrayList<>();
            }
            if (dataList == null || dataList.isEmpty()) {
                HLog.err(LOG_TAG, "reportSearchGameExposure dataList is Empty");
                return;
            }
            // The external JSON is built once per call and shared by every item in the array.
            JsonArray jsonArray = buildGameExposureArray(recyclerView, visibleArr, dataList,
                    pageType, algoInfo, createExternalParams(entrance, word));
            if (jsonArray.isEmpty()) {
                return;
            }
            //上报reqid 需要从数据里面取出来
            String reqId = dataList.get(0).traceId;
            for (JsonElement jsonElement : jsonArray) {
                if (!(jsonElement instanceof JsonObject)) {
                    continue;
                }
                reportSearchGameExposure(eventId, pageType, reqId, statFrom, word, entrance,
                        (JsonObject) jsonElement);
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "reportSearchGameExposure exception:  ", e);
        }
    }

    /**
     * 搜索游戏上报
     */
    public static void reportSearchGameExposure(String eventId, int pageType, String reqId,
            String statFrom, String word, int entrance, JsonObject item) {
        // The common fields are set first. Then the item's fields from buildGameExposureArray,
        // such as gameItemPos, rpkPackage and tracking_parameter, are merged in.
        Map<String, String> params = new HashMap<>();
        params.put("pageType", pageType + "");
        params.put("ass_id", "F18");
        params.put("requestId", reqId);
        params.put("word", word);
        params.put("entrance", entrance + "");
        params.put("from_page_type", statFrom);
        if (item != null) {
            params.putAll(JsonUtil.convertToStringMap(item));
        }
        recordStatistics(eventId, params);
    }

    /**
     * Every event in this class reaches AppStatisticsManager here, as an event code with a map of
     * strings.
     */
    private static void recordStatistics(String code, Map<String, String> params) {
        AppStatisticsManager.getDefault().recordCountEvent(code, params);
    }

    /**
     * 清除搜索历史词曝光记录
     */
    public static void clearHistoryWordExposure() {
        HLog.info(LOG_TAG, "clearHistoryWordExposure");
        // After clearing, the same words can be reported again. Without clearing, the list keeps
        // growing with each new key.
        exposedHistoryWords.clear();
    }

    public static void clearSuggestGameExposure() {
        HLog.info(LOG_TAG, "clearHistoryWordExposure");
        // Clears the deduplication keys for page type 106 cards.
        exposedSuggestGames.clear();
    }

    public static void clearResultGameExposure() {
        HLog.info(LOG_TAG, "clearHistoryWordExposure");
        // Clears the deduplication keys for page type 107 cards.
        exposedResultGames.clear();
    }

    /**
     * 搜索入口id 对应接口类型
     */
    private static int mapEntranceToSearchType(int entrance) {
        // Example: entrance 2 gives 1 and entrance 4 gives 2. Any other value, including
        // ENTRANCE_FROM_RESULT and unknown codes, gives 4.
        switch (entrance) {
            case ENTRANCE_FROM_HOT_WORD:
                return SearchType.TYPE_INPUT_DARK_WORD;
            case ENTRANCE_FROM_HISTORY:
                return SearchType.TYPE_CLICK_HISTORICAL_WORD;
            default:
                return SearchType.TYPE_CLICK_ACTIVE_SEARCH;
        }
    }

    /**
     * 构建搜索入口与接口关联的extern参数
     */
    public static String createExternalParams(int entrance, String word) {
        int searchType = mapEntranceToSearchType(entrance);
        // Example: entrance 4 with word "abc" gives {"searchType":2,"searchWord":"abc"}. A null
        // word leaves searchWord out.
        JsonObject object = new JsonObject();
        try {
            object.addProperty("searchType", searchType);
            if (word != null) {
                object.addProperty("searchWord", word);
            }
            return object.toString();
        } catch (Exception e) {
            HLog.err(LOG_TAG, "createExternalParams exception:", e);
        }
        // Reached only when building the JSON throws, in which case callers get an empty string.
        return "";
    }
}

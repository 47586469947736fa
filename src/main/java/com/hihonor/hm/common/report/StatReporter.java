/*
 * Accumulates statistics per service tag and event id in a local database and sends them as one
 * aggregated HiAnalytics stream event per day. A Committer gathers StatInfo rows. Its commit
 * queues a database merge and then a query-and-submit task on the single-thread ReportExecutor, so
 * the write for an event finishes before the read for it. Merging combines each incoming row with
 * a matching stored row for the current date according to its StatMethod. Submission converts the
 * rows returned by getHistoryDataByEventId into per-day JSON, sends them, and then deletes those
 * rows.
 */
package com.hihonor.hm.common.report;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hianalytics.process.HiAnalyticsConfig;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.hm.common.R;
import com.hihonor.hm.common.log.CommonLogger;
import com.hihonor.hm.common.report.db.StatDatabase;
import com.hihonor.hm.common.report.db.dao.StatDao;
import com.hihonor.hm.common.report.db.entity.StatInfo;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对HiAnalyticsReport的外观封装.
 * 统计数据先按天累积到数据库，再按天汇总上报到hianalytics。
 */
@SuppressWarnings({"TypeParameterHidesVisibleType", "unchecked"})
public abstract class StatReporter {

    private final static String TAG = "StatReporter";

    private final static String APP_ID = "com.hihonor.hm";
    private static final int DEFAULT_REPORT_TYPE = 0;

    public StatDao mStatDao;
    // Null when no instance exists for the tag and creation also returns null. Every submission
    // path then does nothing, while database accumulation still runs.
    private HiAnalyticsInstance analyticsInstance;
    public StatReporter(@NonNull Context ctx) {
        this(ctx, null);
    }

    // getServiceTag is called here, before any subclass constructor body runs, so implementations
    // must return their tag without relying on subclass instance fields.
    public StatReporter(@NonNull Context ctx, @Nullable String haCollectUrl) {
        final StatDatabase database = StatDatabase.getInstance(ctx);
        mStatDao = database.statDao();

        // An existing instance for the tag is reused as it is. The collect URL argument and the
        // resource value apply only when an instance is created here.
        HiAnalyticsInstance hiAnalytics = HiAnalyticsManager.getInstanceByTag(getServiceTag());
        if (hiAnalytics == null) {

            // A null argument means the collect_url string resource is used.
            String haUrl = (haCollectUrl == null) ? ctx.getString(R.string.collect_url) : haCollectUrl;
            final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                    .setCollectURL(haUrl)
                    .build();

            hiAnalytics =
                    new HiAnalyticsInstance.Builder(ctx)
                            .setOperConf(config)
                            .create(getServiceTag());
            if (hiAnalytics != null) {
                hiAnalytics.setAppid(APP_ID);
            }
        }
        this.analyticsInstance = hiAnalytics;
    }

    // Merges a stored row with an incoming one. COUNT ignores the incoming value and adds 1, so a
    // stored 5 becomes 6. For a stored 5 and an incoming 3, SUM gives 8, MAX gives 5 and MIN gives
    // 3. Any other method replaces the value with the incoming one. A null statMethod throws in
    // the switch, and updateToDatabase catches that.
    @NonNull
    private Long mergeStatValue(@NonNull StatInfo dbInfo, @NonNull StatInfo updateInfo) {
        switch (updateInfo.statMethod) {
            case COUNT: {
                return dbInfo.statValue + 1L;
            }
            case SUM: {
                return dbInfo.statValue + updateInfo.statValue;
            }
            case MAX: {
                return Math.max(dbInfo.statValue, updateInfo.statValue);
            }
            case MIN: {
                return Math.min(dbInfo.statValue, updateInfo.statValue);
            }
            default: {
                return updateInfo.statValue;
            }
        }
    }

    // Converts each value with String.valueOf, so 3 becomes "3" and null becomes "null". A null
    // map gives an empty map, and the LinkedHashMap keeps the source map's iteration order.
    @NonNull
    private LinkedHashMap<String, String> toStringMap(Map<String, ?> map) {
        final LinkedHashMap<String, String> resultMap = new LinkedHashMap<>();
        if (map == null) {
            return resultMap;
        }

        for (Map.Entry<String, ?> entry : map.entrySet()) {
            resultMap.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return resultMap;
    }

    /**
     * 合并数据库中的旧数据和新进入数据.
     * @param dbEntityList 数据库中数据
     * @param newInfoList 本次最新收集到的数据
     * @return 合并后的统计数据列表
     */
    @NonNull
    private List<StatInfo> mergeEntities(@NonNull List<StatInfo> dbEntityList, @NonNull List<StatInfo> newInfoList) {
        // Null entries are skipped. Each new entry is compared with the stored rows through
        // isSame: the first match has its value merged in place and is queued for writing,
        // otherwise the new entry is queued as a fresh row. When two new entries match the same
        // stored row, that row object is merged twice and queued twice.
        List<StatInfo> updateOrInsertList = new ArrayList<>();
        for (StatInfo newInfo : newInfoList) {
            if (newInfo == null) {
                continue;
            }

            boolean isInsert = true;
            for (StatInfo dbEntity : dbEntityList) {
                if (dbEntity.isSame(newInfo)) {
                    dbEntity.statValue = mergeStatValue(dbEntity, newInfo);
                    updateOrInsertList.add(dbEntity);
                    isInsert = false;
                    break;
                }
            }
            if (isInsert) {
                updateOrInsertList.add(newInfo);
            }
        }

        return updateOrInsertList;
    }

    // Locks the reporter while reading, sending and deleting, so these steps are not interleaved
    // with another call on the same instance.
    private synchronized void queryAndSubmit(final String eventId) {
        // Without an analytics instance the rows are left in the database rather than deleted.
        if (analyticsInstance == null) {
            return;
        }
        try {
            // A new formatter is made per call. The date uses the device's default time zone and
            // an English locale, in year-month-day form.
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            final String dateStr = sdf.format(new Date());
            // Which dates qualify relative to today's date string is decided by the DAO query.
            final List<StatInfo> queryResultList = mStatDao.getHistoryDataByEventId(dateStr, eventId);
            if (queryResultList == null || queryResultList.isEmpty()) {
                return;
            }
            final List<DailyReportEvent> list = convertToReportEvent(eventId, queryResultList);
            submitEvents(list);
            // Deletion comes after submission, so if sending throws, the catch below skips the
            // delete and the rows stay in the database.
            mStatDao.delete(queryResultList);
        } catch (Exception e) {
            CommonLogger.w(TAG, "[queryAndSubmit] " + e.getMessage());
        }
    }

    // Sends each daily event at once through onStreamEvent, with its custom data flattened to
    // strings.
    private void submitEvents(@NonNull List<DailyReportEvent> eventList) {
        if (analyticsInstance != null) {
            for (DailyReportEvent e : eventList) {
                // 同步收集数据上报
                analyticsInstance.onStreamEvent(DEFAULT_REPORT_TYPE, e.getEventId(),
                        toStringMap(e.getCustomData()));
                CommonLogger.d(TAG, "submit event done. eventId= " + e.getEventId());
            }
        }
    }

    // Queued after the database task in commit, on the same executor, so it sees that task's
    // write. The instrumentation calls run before and after it.
    private void queryAndSubmitAsync(final String eventId) {
        final ReportExecutor executor = ReportExecutor.getInstance();
        executor.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                queryAndSubmit(eventId);
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    // Runs on the executor thread. Any failure, including a null list from the DAO, is logged as a
    // warning, and the incoming stats are not written.
    private void updateToDatabase(String eventId, List<StatInfo> infoList) {
        try {
            final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            // 取出数据库中当天的旧数据，与新数据合并后写回
            final String dateStr = sdf.format(new Date());
            CommonLogger.d(TAG, "[updateToDatabase] time start=" + System.currentTimeMillis());
            final List<StatInfo> dbEntityList = mStatDao.getTodayDataByEventId(dateStr, eventId);
            // With no stored rows for today, the incoming list is inserted as it is, without the
            // merging or null skipping that mergeEntities does.
            if (dbEntityList.isEmpty()) {
                mStatDao.insertAll(infoList);
            } else {
                final List<StatInfo> updateOrInsertList = mergeEntities(dbEntityList, infoList);
                // Merged existing rows and fresh rows are both written through the same insertAll
                // call.
                mStatDao.insertAll(updateOrInsertList);
            }
            CommonLogger.d(TAG, "[updateToDatabase] time end=" + System.currentTimeMillis());
        } catch (Exception e) {
            CommonLogger.w(TAG, "[updateToDatabase] update database error: " + e.getMessage());
        }
    }

    /**
     * 将数据库中的统计数据按天转换为hianalytics上报事件.
     * 每天一条事件，customData的"data"为当天的json：
     * "date"为日期；有dimension时，dimension对应一个数组，元素为{statObj, statMethod, statValue}；
     * 没有dimension时，statObj直接对应statValue。
     *
     * @param eventId 事件ID
     * @param queryResultList 查询结果
     * @return 用来组装hiAnalytics上报数据列表，出错时返回空列表
     */
    @NonNull
    public List<DailyReportEvent> convertToReportEvent(@NonNull String eventId,
            @NonNull List<StatInfo> queryResultList) {
        List<DailyReportEvent> eventList = new ArrayList<>();
        try {
            // The outer object is keyed by each row's own date string, so rows from several days
            // produce separate daily objects. For example, on one day a row (dimension "net",
            // statObj "wifi", COUNT, 3) and a row (no dimension, "open", SUM, 2) give
            // {"date":d,"net":[{"statObj":"wifi","statMethod":"COUNT","statValue":3}],"open":2}.
            final JSONObject allDaysJSONObj = new JSONObject();
            for (StatInfo statInfo : queryResultList) {
                String dateStr = statInfo.getDateStr();
                // 天
                JSONObject dailyJSONObj = allDaysJSONObj.optJSONObject(dateStr);
                if (dailyJSONObj == null) {
                    dailyJSONObj = new JSONObject();
                    allDaysJSONObj.put(dateStr, dailyJSONObj);
                    dailyJSONObj.put("date", dateStr);
                }
                // Dimension names, the statObj names of rows without a dimension, and "date" all
                // share one key space in the day's object, so an equal name replaces the earlier
                // value.
                String dimension = statInfo.dimension;
                if (dimension != null) {
                    // 维度+统计对象
                    JSONArray jsonArray = dailyJSONObj.optJSONArray(dimension);
                    if (jsonArray == null) {
                        jsonArray = new JSONArray();
                        dailyJSONObj.put(dimension, jsonArray);
                    }
                    JSONObject methodValueJSONObj = new JSONObject();
                    methodValueJSONObj.put("statObj", statInfo.statObj);
                    // A null statMethod throws here, which sends the whole conversion to the
                    // empty-list fallback.
                    methodValueJSONObj.put("statMethod", statInfo.statMethod.name());
                    methodValueJSONObj.put("statValue", statInfo.statValue);
                    jsonArray.put(methodValueJSONObj);
                } else {
                    // 无维度：统计对象 -> 统计值
                    dailyJSONObj.put(statInfo.statObj, statInfo.statValue);
                }
            }
            // 每天组装json上报事件
            Iterator<String> keys = allDaysJSONObj.keys();
            while (keys.hasNext()) {
                String dateStr = keys.next();
                final JSONObject dailyJSONObj = allDaysJSONObj.optJSONObject(dateStr);
                Map<String, String> customData = new LinkedHashMap<>();
                // Each event carries the whole day, serialized, under the single key "data".
                customData.put("data", dailyJSONObj.toString());
                eventList.add(new DailyReportEvent(dateStr, eventId, customData));
            }
            return eventList;
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    // Called from the constructor to pick the HiAnalytics instance, and by newCommitter to stamp
    // every StatInfo that a Committer builds.
    @NonNull
    public abstract String getServiceTag();

    // Each call returns a new, empty Committer. It is an inner class bound to this reporter, whose
    // DAO and analytics instance its commit uses.
    public Committer newCommitter(String eventId) {
        return new Committer(getServiceTag(), eventId);
    }

    // Refreshes the existing instance's collect URL. With no instance, the built config is
    // discarded.
    public void updateCollectUrl(String newCollectUrl) {
        final HiAnalyticsConfig config = new HiAnalyticsConfig.Builder()
                .setCollectURL(newCollectUrl)
                .build();
        if (analyticsInstance != null) {
            CommonLogger.d(TAG, "updateCollectUrl:" + " service_tag=" + getServiceTag()
                    + ", newUrl=" + newCollectUrl);
            analyticsInstance.refresh(DEFAULT_REPORT_TYPE, config);
        }
    }

    // Accumulates StatInfo entries for one service tag and event id. The builder methods return
    // this so calls can be chained.
    public class Committer {

        private final String serviceTag;
        private final String eventId;
        /**
         * Passed by reference to the database task in commit, which reads it later on the executor
         * thread.
         */
        private final List<StatInfo> statInfos = new ArrayList<>();

        private Committer(String serviceTag, String eventId) {
            this.serviceTag = serviceTag;
            this.eventId = eventId;
        }

        /**
         * COUNT entries start at 1, and mergeStatValue adds 1 per merged entry whatever this value
         * is.
         */
        public Committer addCountStat(@Nullable String dimension, @NonNull String statObj) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.COUNT;
            info.statValue = 1L;
            statInfos.add(info);
            return this;
        }

        public Committer addCountStat(@NonNull String statObj) {
            return addCountStat(null, statObj);
        }

        public Committer addSumStat(@Nullable String dimension, @NonNull String statObj, long statVal) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = StatInfo.StatMethod.SUM;
            info.statValue = statVal;
            statInfos.add(info);
            return this;
        }

        public Committer addSumStat(@NonNull String statObj, long statVal) {
            return addSumStat(null, statObj, statVal);
        }

        /**
         * 添加StatInfo
         *
         * @param dimension  统计维度
         * @param statObj    统计对象
         * @param statMethod 统计方式
         * @param statValue  统计对象对应的数值
         * @return Committer
         */
        public Committer addStat(@Nullable String dimension, @NonNull String statObj, StatInfo.StatMethod statMethod,
                long statValue) {
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.dimension = dimension;
            info.statObj = statObj;
            info.statMethod = statMethod;
            info.statValue = statValue;
            statInfos.add(info);
            return this;
        }

        /**
         * 添加StatInfo
         *
         * @param statObj    统计对象
         * @param statMethod 统计方式
         * @param statValue  统计对象对应的数值
         * @return Committer
         */
        public Committer addStat(@NonNull String statObj, StatInfo.StatMethod statMethod, long statValue) {
            // Unlike the four-argument addStat, this does not assign dimension, so it keeps
            // whatever StatInfo's constructor gives it.
            StatInfo info = new StatInfo(serviceTag, eventId);
            info.statObj = statObj;
            info.statMethod = statMethod;
            info.statValue = statValue;
            statInfos.add(info);
            return this;
        }

        public Committer addStatInfo(@NonNull StatInfo... statInfos) {
            return addStatInfoList(Arrays.asList(statInfos));
        }

        /**
         * Entries are added as given; their own service tag and event id are not replaced with
         * this committer's.
         */
        public Committer addStatInfoList(@NonNull List<StatInfo> statInfos) {
            this.statInfos.addAll(statInfos);
            return this;
        }

        /**
         * Queues the database write and then the submission on the same single-thread executor, so
         * the merge for eventId is stored before the query reads it.
         */
        public void commit() {
            ReportExecutor executor = ReportExecutor.getInstance();
            executor.execute(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    updateToDatabase(eventId, statInfos);
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });

            queryAndSubmitAsync(eventId);
        }
    }
}

/*
 * Sends stored track records to the server from a dedicated background looper thread. start stores
 * the record database and config, starts the thread, and posts the first pass. Later passes are
 * posted when the network returns, when the database reports new data, or right after a pass that
 * sent records. Each pass picks up to ten records, and the looper thread blocks on a latch while
 * they are sent with a limited number of attempts. The records are deleted on success or after the
 * last failure, and a final failure also sends a summary analytics event.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.os.Handler;
import android.os.HandlerThread;

import com.hihonor.gamecenter.attributionsdk.recordreport.IAttributionConfig;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The type Track report looper.
 */
public class TrackReportLooper implements TrackListener, NetworkMonitor.Listener {
    /**
     * These are the record limits for the two kinds of query a pass tries: one record, or a batch
     * of ten.
     */
    private static final int singleQuerySize = 1;
    private static final int batchSize = 10;
    private static final long shortDelayMs = 1000;
    /**
     * With a count of 4 a batch is sent at most four times. Each failure, including the fourth, is
     * followed by a 10 s sleep, so a batch that keeps failing is dropped after about 40 s of
     * waiting.
     */
    private static final int retryCount = 4;
    private static final long retryDelayMs = 1000 * 10;
    private static final int maxRetry = 4;
    private static final String logTag = "TrackReportLooper";
    private AttributeTrack trackDatabase;
    private IAttributionConfig config;
    private volatile Handler handler;
    private volatile HandlerThread handlerThread;
    private long lastQueryTime;
    /**
     * This flag lets the listener callbacks skip posting a new pass while one is already running.
     * Passes themselves run one at a time on the handler thread.
     */
    private AtomicBoolean reporting = new AtomicBoolean(false);
    private AtomicBoolean started = new AtomicBoolean(false);
    private String reportSdkVersion;

    private void scheduleReport(long delay) {
        postTask(() -> {
            reportCache();
        }, delay);
    }

    /**
     * Work posted before start, or while handler is null, is silently dropped.
     */
    private void postTask(Runnable runnable, long delay) {
        if (started.get() && handler != null) {
            handler.postDelayed(runnable, delay);
        }
    }

    /**
     * The error code and message passed in start as "0000" and null, and are replaced by those of
     * each failed attempt. When the count reaches zero, the summary event therefore carries the
     * last failure.
     */
    private void reportWithRetry(final List<TrackRecord> list, int count, CountDownLatch latch, String errorCode, String errorMessage) {
        if (count == 0) {
            // retries exhausted: drop the records and report the failure
            trackDatabase.deleteBatch(list);
            reportBatch(list, errorCode, errorMessage);
            try {
                latch.countDown();
            } catch (Exception e) {
            }
        } else {
            // The count goes down by one on each failed send. For example, 4 becomes 3, then 2,
            // then 1, then 0, which ends the retries.
            int nextCount = count - 1;
            TrackReporter2.reportTracks(config, list, new TrackReporter2.Callback2() {
                @Override
                public void onSuccess(final List<TrackRecord> trackRecords) {
                    trackDatabase.deleteBatch(list);
                    try {
                        latch.countDown();
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onError(String errorCode, String errorMessage, final List<TrackRecord> trackRecords) {
                    // This sleep runs on whichever thread delivers the failure. If the enqueue
                    // itself throws, TrackReporter2 calls onError on the looper thread, so the
                    // whole retry chain runs there synchronously.
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    reportWithRetry(list, nextCount, latch, errorCode, errorMessage);
                }
            });
        }
    }

    /**
     * Each record's raw event and extra strings go into a JSON array. If building it throws, the
     * error is swallowed and the array stops at the records added so far.
     */
    private void reportBatch(List<TrackRecord> list, String errorCode, String errorMessage) {
        JSONArray body = new JSONArray();
        try {
            for (TrackRecord o : list) {
                String event = o.getEvent();
                String extra = o.getExtra();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("event", event);
                jsonObject.put("extra", extra);
                body.put(jsonObject);
            }
        } catch (Exception e) {
        }
        // A LinkedHashMap keeps these fields in insertion order for the analytics event.
        // sdkVersion carries AppContext's channel id, and nonce is a fresh UUID for each event.
        final LinkedHashMap<String, String> extrabatch = new LinkedHashMap<>();
        extrabatch.put("errorCode", errorCode);
        extrabatch.put("errorMsg", errorMessage);
        extrabatch.put("body", body.toString());
        extrabatch.put("sdkVersion", AppContext.getInstance().getChannelId());
        extrabatch.put("mediaVersion", config.getMediaVersion());
        extrabatch.put("reportSdkVersion", reportSdkVersion);
        extrabatch.put("hType", config.gethType());
        extrabatch.put("terminalType", config.getTerminalType());
        extrabatch.put("engineVersion", config.getEngineVersion());
        extrabatch.put("nonce", UUID.randomUUID().toString());
        extrabatch.put("pName", config.getpName());
        extrabatch.put("udid", config.getUdid());
        extrabatch.put("oaidHw", config.getOaidHw());
        extrabatch.put("oaidRy", config.getOaidRy());
        extrabatch.put("openId", config.getOpenId());
        extrabatch.put("uid", config.getUid());
        HiAnalyticsManager2.getInstance().reportEvent("886100000201", extrabatch, config.getpName());
    }

    /**
     * Runs only on the handler thread. A pass that sends records always schedules the next pass,
     * so batches keep draining until all four queries come back empty.
     */
    private void reportCache() {
        try {
            if (reporting.get()) {
                return;
            }
            AttributionLogger.debug(logTag, "reportCache start");
            reporting.set(true);
            // With no network or no event database the pass ends, and onNetworkAvailable or
            // onDataChanged starts the next.
            if (!NetworkUtils.isNetworkAvailable(AppContext.getInstance().getContext()) || !trackDatabase.isDatabaseExists()) {
                reporting.set(false);
                return;
            }
            List<TrackRecord> list;
            // Four queries are tried in order, and the first one that returns records is used:
            // queryFrom with 1 and a limit of one, then with 0 and a limit of ten, then
            // queryBefore with the same two pairs. All of them use the time that start recorded.
            list = trackDatabase.queryFrom(lastQueryTime, 1, singleQuerySize);
            if (list == null || list.isEmpty()) {
                AttributionLogger.debug(logTag, "reportCache queryAfterTime first empty");
                list = trackDatabase.queryFrom(lastQueryTime, 0, batchSize);
            }
            if (list == null || list.isEmpty()) {
                AttributionLogger.debug(logTag, "reportCache queryAfterTime default empty");
                list = trackDatabase.queryBefore(lastQueryTime, 1, singleQuerySize);
            }
            if (list == null || list.isEmpty()) {
                AttributionLogger.debug(logTag, "reportCache queryBeforeTime first empty");
                list = trackDatabase.queryBefore(lastQueryTime, 0, batchSize);
            }
            if (list != null && !list.isEmpty()) {
                AttributionLogger.info(logTag, "reportCache#Track database count=" + list.size());
                // The latch turns the asynchronous send into a blocking one. The looper thread
                // waits until a success or a final failure counts it down.
                CountDownLatch latch = new CountDownLatch(1);
                long nextDelay = 0;
                try {
                    reportWithRetry(list, retryCount, latch, "0000", null);
                    latch.await();
                } catch (Exception e) {
                    latch.countDown();
                    nextDelay = shortDelayMs;
                } finally {
                    reporting.set(false);
                    // The flag is cleared before the next pass is posted, so the new pass does not
                    // return early at the reporting check.
                    scheduleReport(nextDelay);
                }
            } else {
                reporting.set(false);
            }
        } catch (Exception e) {
            // Any other exception, for example one from a query, ends the pass without scheduling
            // another. The next pass then waits for a network or data-change callback.
            AttributionLogger.error(logTag, "reportCache e=" + e.getMessage());
            reporting.set(false);
        }
    }

    /**
     * The callback is ignored while a pass is running, because a pass that sends records already
     * schedules the one after it.
     */
    @Override
    public void onNetworkAvailable() {
        if (reporting.get()) {
            return;
        }
        scheduleReport(0);
    }

    /**
     * Start.
     *
     * @param trackDatabase    the track database
     * @param iAttributionConfig the i attribution config
     * @param reportSdkVersion the report sdk version
     */
    public void start(AttributeTrack trackDatabase, IAttributionConfig iAttributionConfig, String reportSdkVersion) {
        // lastQueryTime is set only here, so every pass compares records against the moment start
        // ran.
        lastQueryTime = System.currentTimeMillis();
        this.trackDatabase = trackDatabase;
        this.config = iAttributionConfig;
        this.reportSdkVersion = reportSdkVersion;
        handlerThread = new HandlerThread("attribution_sdk-loop");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // started is set only after handler exists, and then the first pass is posted immediately.
        started.set(true);
        scheduleReport(0);
    }

    /**
     * Sets config.
     *
     * @param config the config
     */
    public void setConfig(final IAttributionConfig config) {
        // The new config is used by later sends and summary events, not by a send that is already
        // in flight.
        this.config = config;
    }

    /**
     * Works like onNetworkAvailable: a pass is posted now unless one is already running.
     */
    @Override
    public void onDataChanged() {
        if (reporting.get()) {
            return;
        }
        scheduleReport(0);
    }
}

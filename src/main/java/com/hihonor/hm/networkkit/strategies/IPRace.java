/*
 * Reorders a host's IP list by measured reachability delay without making the caller wait.
 * preferIps returns the list in its current order. When the host has more than one IP and its last
 * race is older than the refresh interval, it starts a background thread. That thread probes every
 * IP in parallel, sorts them by delay and writes the new order to DnsDao, so later lookups see it.
 * Per-host race times are kept in a concurrent map shared across threads.
 */
package com.hihonor.hm.networkkit.strategies;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.db.DnsDao;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import unnamed.LogHelper;

/**
 * ip优选
 */
public class IPRace implements IpsHandler {

    private static final String TAG = "IPRace";

    /**
     * 每次竞速循环执行的时间间隔
     */
    private long refreshIntervalMillis = TimeUnit.MINUTES.toMillis(10);
    /**
     * 每个域名竞速的最后时间记录
     */
    private final ConcurrentHashMap<String, Long> lastRaceTimes = new ConcurrentHashMap<>();

    /**
     * 返回域名的ip列表，必要时在后台发起竞速
     *
     * @param host 域名
     * @param ips 当前ip列表
     * @return ip列表的副本
     */
    @Override
    @NonNull
    public List<String> preferIps(@NonNull String host, @NonNull List<String> ips) {
        // The caller gets a copy, kept apart from the list that the background race clears and
        // refills.
        return new ArrayList<>(raceIfNeeded(host, ips));
    }

    @NonNull
    private List<IpReachTask> toRaceTasks(List<String> ips) {
        List<IpReachTask> raceTasks = new ArrayList<>();
        for (String ip : ips) {
            raceTasks.add(new IpReachTask(ip));
        }
        return raceTasks;
    }

    @NonNull
    private List<String> raceIfNeeded(@NonNull String host, @NonNull List<String> ips) {
        List<String> result;
        if (ips.size() == 0) {
            // ignore
            result = Collections.emptyList();
        } else {
            // ip竞速：
            // 1. 竞速并在之后更新数据库中的顺序
            // 2. 本次按数据数据库中的返回
            result = new ArrayList<>(ips);
            // A single IP has nothing to compare against, so there is no race and no timestamp is
            // stored.
            if (ips.size() > 1) {
                Long lastTime = lastRaceTimes.get(host);
                lastTime = (null == lastTime) ? 0L : lastTime;
                long time = System.currentTimeMillis();
                // With the 10-minute interval, a host raced at minute 0 races again only on a call
                // after minute 10. A host never raced counts from 0, so it races at once.
                if (time - lastTime > refreshIntervalMillis) {
                    // The time is stored before the race runs, so a failed race still waits a full
                    // interval before the next try.
                    lastRaceTimes.put(host, System.currentTimeMillis());
                    new Thread(() -> runRace(result, host)).start();
                }
            }
        }
        return result;
    }

    private void runRace(List<String> ips, String host) {
        // IP竞速
        ExecutorService exService = Executors.newFixedThreadPool(ips.size());
        try {
            // 提交任务
            List<Future<IpRaceResult>> futures = exService.invokeAll(toRaceTasks(ips));
            // 获取结果
            List<IpRaceResult> results = new ArrayList<>();
            for (Future<IpRaceResult> future : futures) {
                // get does not wait here, because invokeAll already did. A probe that threw
                // surfaces as ExecutionException, and then the database is not updated.
                results.add(future.get());
            }
            // 排序
            Collections.sort(results);
            // 更新ips
            ips.clear();
            // Results were sorted by ascending delay, and unreachable IPs carry the 1000 ms
            // timeout, so they land at or after reachable ones. The sort is stable, which keeps
            // equal delays in input order.
            for (IpRaceResult result : results) {
                ips.add(result.ip);
            }
            NKLogger.d(TAG, "IP race done. update cache.");
            // 更新数据
            DnsDao.getInstance().updateIps(host, ips);
        } catch (ExecutionException e) {
            DnsLog.w(TAG, "getBestIp: " + e.getMessage(), e);
        } catch (InterruptedException e) {
            DnsLog.w(TAG, "getBestIp: " + e.getMessage(), e);
        } finally {
            // Runs on success and failure alike, so the pool's threads do not outlive the race.
            exService.shutdown();
        }
    }

    /**
     * 设置竞速的时间间隔
     *
     * @param time 间隔
     * @param unit 时间单位
     */
    public void setRefreshInterval(long time, @NonNull TimeUnit unit) {
        refreshIntervalMillis = unit.toMillis(time);
    }

    public static class IpRaceResult implements Comparable<IpRaceResult> {
        public boolean reachable;
        public long delayMs;
        public String ip;

        private IpRaceResult() {
        }

        @Override
        public int compareTo(@NonNull IpRaceResult o) {
            return (int) (this.delayMs - o.delayMs);
        }
    }

    @NBSInstrumented
    public static class IpReachTask implements Callable<IpRaceResult> {
        private static final int REACH_TIMEOUT = 1000;
        private static final String TASK_TAG = "IPRaceTask";

        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        private final String ip;

        public IpReachTask(String ip) {
            this.ip = ip;
        }

        @Override
        public IpRaceResult call() throws Exception {
            NBSRunnableInstrumentation.preRunMethod(this);
            IpRaceResult result = probeReachability();
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }

        /**
         * 进行IP可达性探测
         *
         * @return 返回探测结果
         */
        public IpRaceResult probeReachability() {
            NBSRunnableInstrumentation.preRunMethod(this);
            IpRaceResult result = new IpRaceResult();
            result.ip = ip;
            try {
                long startTs = System.currentTimeMillis();
                // isReachable waits up to REACH_TIMEOUT milliseconds for an answer.
                boolean success = InetAddress.getByName(ip).isReachable(REACH_TIMEOUT);
                long delay = System.currentTimeMillis() - startTs;
                result.reachable = success;
                // Failed probes score REACH_TIMEOUT, e.g. an unreachable IP scores 1000 while one
                // answering in 40 ms scores 40 and is sorted first.
                result.delayMs = success ? delay : REACH_TIMEOUT;
                NKLogger.d(TASK_TAG, "IP:" + ip
                        + ",success:" + result.reachable
                        + ",delayMs:" + result.delayMs);
            } catch (IOException e) {
                // Errors such as an unresolvable address are logged and scored like an unreachable
                // IP.
                NKLogger.e(TASK_TAG, LogHelper.builderOf("IP (")
                        .append(ip)
                        .append(") 竞速失败: ")
                        .append(e)
                        .toString());
                result.reachable = false;
                result.delayMs = REACH_TIMEOUT;
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }
    }
}

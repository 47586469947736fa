/*
 * Resolves host names to IP data through a local resolver plus an ordered list of configured
 * services, caches what it finds in an IDnsCache, and reports each outcome as an event. Lookups
 * read the cache first. A miss resolves under a per-host lock, while a stale hit is returned at
 * once and refreshed by one background task. Preloading and full-cache refresh run as batch
 * lookups on DnsExecutor. setConfig copies a Config into volatile fields that every query reads;
 * until it is called there are no remote services and only the local resolver answers.
 */
package com.hihonor.hm.httpdns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.dns.LocalDns;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.EventTask;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsExecutor;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Dns管理器
 */
public class DnsManager {
    private static final String TAG = "DnsManager";

    // 数据缓存
    private final IDnsCache cache;

    // 本地DNS解析服务
    private final LocalDns localDns = new LocalDns();

    /**
     * Optional handler that lookupIps passes every IP list through before returning it; when null,
     * lists are returned as resolved.
     */
    private volatile IpsHandler ipsHandler;

    /**
     * Hosts allowed to reach the remote services. A null or empty list allows every host, and
     * local lookups ignore it.
     */
    private volatile List<String> whiteList;

    /**
     * Remote services, tried in list order. Null until setConfig supplies them, which leaves only
     * the local resolver.
     */
    private volatile List<IDns> dnsServices;

    /**
     * Default order when a lookup passes no options: true tries the remote services before the
     * local resolver.
     */
    private volatile boolean httpPriority = false;

    private volatile List<DnsEventListener> eventListeners;

    private volatile IDataReporter reporter;

    /**
     * TTL in seconds that replaces the TTL of every successful result when above zero; zero keeps
     * each result's own TTL.
     */
    private volatile long ttl;

    private volatile HttpDns.Config config;

    /**
     * 数据刷新中的host集合
     */
    private final Collection<String> refreshingHosts = Collections.synchronizedSet(new HashSet<>(8));

    /**
     * 数据刷新的锁
     */
    private final ConcurrentHashMap<String, ReentrantLock> hostLocks = new ConcurrentHashMap<>(8);

    /**
     * DnsCache管理器
     */
    public DnsManager() {
        this(MemoryCache.getInstance());
    }

    public DnsManager(IDnsCache cache) {
        this.cache = cache;
    }

    /**
     * 判断给定host是否处于白名单中
     */
    private boolean isInWhiteList(@Nullable List<String> whiteList, @NonNull String host) {
        // A null or empty whitelist lets every host through; otherwise the match is an exact
        // string comparison, so letter case matters.
        return whiteList == null || whiteList.size() == 0 || whiteList.contains(host);
    }

    /**
     * 刷新指定host
     */
    private void refreshHost(boolean httpPriority, String host) {
        // Runs on DnsExecutor for a stale cache entry, and a failed query leaves the old entry
        // untouched. Removing the host from refreshingHosts afterwards lets a later stale hit
        // schedule a new refresh.
        DnsData dnsData = queryDns(httpPriority, host);
        if (dnsData != null) {
            cache.saveDnsList(Collections.singletonList(dnsData));
        }
        refreshingHosts.remove(host);
    }

    /**
     * Reads httpPriority when the task runs, not when the preload was requested. Only successful
     * results are stored, so failed hosts simply stay uncached.
     */
    private void fetchHosts(String[] hosts) {
        // 独立到当前处理，可以进行批处理
        List<DnsData> temp = queryDnsList(httpPriority, Arrays.asList(hosts));
        if (temp != null && temp.size() > 0) {
            cache.saveDnsList(temp);
            for (DnsData data : temp) {
                reportEvent(EventType.ANALYSIS, data);
            }
        }
    }

    /**
     * Re-resolves every cached host in one batch; when the batch yields nothing, the existing
     * entries stay in use.
     */
    private void refreshAllCache() {
        List<DnsData> list = cache.getAllDnsList();
        if (list == null || list.size() == 0) {
            DnsLog.i(TAG, "Cache is no data, ignore operation.");
            return;
        }
        ArrayList<String> hosts = new ArrayList<>(list.size());
        for (DnsData item : list) {
            hosts.add(item.getHost());
        }
        List<DnsData> temp = queryDnsList(httpPriority, hosts);
        if (temp != null && temp.size() > 0) {
            cache.saveDnsList(temp);
            DnsLog.d(TAG, "Refresh all DnsCache success.");
            for (DnsData data : temp) {
                reportEvent(EventType.ANALYSIS, data);
            }
        } else {
            DnsLog.d(TAG, "Refresh all DnsCache failure. continue to use old cache data");
        }
    }

    @Nullable
    private DnsData queryDns(boolean httpPriority, String host) {
        // Each list is read once, so the whole query uses one list even if setConfig replaces the
        // field meanwhile.
        List<IDns> dnsServicesLocal = this.dnsServices;
        List<String> whiteListLocal = this.whiteList;
        DnsData result;
        // With remote priority, a remote miss (host off the whitelist, no services, or every
        // service failing) falls back to the local resolver; otherwise the order is reversed.
        if (httpPriority) {
            result = lookupRemote(dnsServicesLocal, whiteListLocal, host);
            if (result == null) {
                result = lookupLocal(host);
            }
        } else {
            result = lookupLocal(host);
            if (result == null) {
                result = lookupRemote(dnsServicesLocal, whiteListLocal, host);
            }
        }
        return result;
    }

    @Nullable
    private DnsData lookupLocal(String host) {
        DnsData result = localDns.lookup(host);
        if (result == null) {
            reportEvent(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, localDns.getDnsType()));
        } else {
            // A positive configured TTL overrides the resolver's own: with ttl 120, every result
            // gets a 120-second lifetime.
            if (ttl > 0) {
                result = result.newBuilder().setTtl(ttl).build();
            }
            reportEvent(EventType.DNS_SERVICE_SUCCESS, result);
        }
        return result;
    }

    /**
     * Hosts off the whitelist never reach a service. Services are tried in list order: each null
     * answer reports a failure event, and the first non-null answer ends the loop.
     */
    @Nullable
    private DnsData lookupRemote(List<IDns> dnsServicesLocal, @Nullable List<String> whiteListLocal,
        String host) {
        boolean inWhiteList = isInWhiteList(whiteListLocal, host);
        DnsData result = null;
        if (!inWhiteList) {
            DnsLog.w(TAG, "The host: " + host + " is not on whitelist.");
            return null;
        }
        if (dnsServicesLocal != null) {
            for (IDns service : dnsServicesLocal) {
                result = service.lookup(host);
                if (result != null) {
                    if (ttl > 0) {
                        result = result.newBuilder().setTtl(ttl).build();
                    }
                    reportEvent(EventType.DNS_SERVICE_SUCCESS, result);
                    break;
                } else {
                    reportEvent(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, service.getDnsType()));
                }
            }
        }
        return result;
    }

    /**
     * Batch form of queryDns with the same ordering. The fallback runs only when the first source
     * yields no successful entry at all, so a partial answer is not topped up from the other
     * source. The local path never returns null, so the else branch needs no null check, though
     * the method can still return null from the remote path.
     */
    @Nullable
    private List<DnsData> queryDnsList(boolean httpPriority, @NonNull List<String> hosts) {
        List<IDns> dnsServicesLocal = this.dnsServices;
        List<String> whiteListLocal = this.whiteList;
        List<DnsData> result;
        if (httpPriority) {
            result = lookupRemoteList(dnsServicesLocal, whiteListLocal, hosts);
            if (result == null || result.size() == 0) {
                result = lookupLocalList(hosts);
            }
        } else {
            result = lookupLocalList(hosts);
            if (result.size() == 0) {
                result = lookupRemoteList(dnsServicesLocal, whiteListLocal, hosts);
            }
        }
        return result;
    }

    /**
     * Keeps only successful entries and reports a success or failure event for each item; returns
     * an empty list rather than null, which queryDnsList relies on.
     */
    @NonNull
    private List<DnsData> lookupLocalList(List<String> hosts) {
        List<DnsData> temp = localDns.multiLookup(hosts);
        ArrayList<DnsData> result = new ArrayList<>(temp.size());
        if (temp.size() > 0) {
            for (DnsData item : temp) {
                if (item.isSuccess()) {
                    DnsData dnsData = item;
                    if (ttl > 0) {
                        dnsData = item.newBuilder().setTtl(ttl).build();
                    }
                    reportEvent(EventType.DNS_SERVICE_SUCCESS, dnsData);
                    result.add(dnsData);
                } else {
                    reportEvent(EventType.DNS_SERVICE_FAILURE, item);
                }
            }
        }
        return result;
    }

    /**
     * Only the first service whose multiLookup returns a non-empty list is used, even if every
     * entry in it failed. A service returning an empty list reports one failure per searched host,
     * and the next service is then tried. Returns null when there are no services, no whitelisted
     * hosts, or every service returned an empty list.
     */
    @Nullable
    private List<DnsData> lookupRemoteList(@Nullable List<IDns> dnsServicesLocal,
        @Nullable List<String> whiteListLocal, @NonNull List<String> hosts) {
        ArrayList<DnsData> result = null;
        if (dnsServicesLocal != null) {
            List<String> searchList = filterWhiteList(whiteListLocal, hosts);
            if (searchList == null || searchList.size() == 0) {
                return result;
            }
            for (IDns service : dnsServicesLocal) {
                List<DnsData> temp = service.multiLookup(searchList);
                if (temp.size() > 0) {
                    result = new ArrayList<>(temp.size());
                    for (DnsData item : temp) {
                        if (item.isSuccess()) {
                            DnsData dnsData = item;
                            if (ttl > 0) {
                                dnsData = item.newBuilder().setTtl(ttl).build();
                            }
                            result.add(dnsData);
                            reportEvent(EventType.DNS_SERVICE_SUCCESS, dnsData);
                        } else {
                            reportEvent(EventType.DNS_SERVICE_FAILURE, item);
                        }
                    }
                    break;
                } else {
                    for (String host : searchList) {
                        reportEvent(EventType.DNS_SERVICE_FAILURE, DnsData.newFailureData(host, service.getDnsType()));
                    }
                }
            }
        }
        return result;
    }

    /**
     * Synchronized so that two threads asking for a new host cannot each create their own lock;
     * the get-then-put pair is not atomic by itself. Each host keeps one lock for the manager's
     * lifetime.
     */
    private synchronized ReentrantLock getHostLock(String host) {
        ReentrantLock lock = hostLocks.get(host);
        if (lock == null) {
            DnsLog.d(TAG, "The host: " + host + " lock is null, create new one.");
            lock = new ReentrantLock();
            hostLocks.put(host, lock);
        }
        return lock;
    }

    /**
     * 上报事件
     */
    private void reportEvent(@NonNull EventType eventType, @NonNull DnsData data) {
        // A task is submitted only when a reporter or listener is configured, so managers without
        // either skip the executor entirely.
        if (reporter != null || eventListeners != null) {
            DnsExecutor.getInstance().submitReport(EventTask.create(eventType, data, eventListeners, reporter));
        }
    }

    /**
     * For hosts [a, b, a] and whitelist [a], the result is [a, a] and [b] is logged as escaped.
     * Returns null only for null hosts.
     */
    private List<String> filterWhiteList(@Nullable List<String> whiteListLocal,
        @Nullable List<String> hosts) {
        if (hosts == null) {
            return null;
        }
        // Keeps the caller's order and duplicates; a null or empty whitelist leaves every host in.
        ArrayList<String> result = new ArrayList<>(hosts);
        ArrayList<String> escapes = new ArrayList<>(hosts);
        if (whiteListLocal != null && !whiteListLocal.isEmpty()) {
            result.retainAll(whiteListLocal);
            escapes.removeAll(whiteListLocal);
            if (escapes.size() > 0) {
                DnsLog.w(TAG, "Found host is not on whitelist, such as: " + escapes);
            }
        }
        return result;
    }

    /**
     * Synchronized with setConfig; returns the last Config applied, or null before any.
     */
    public synchronized HttpDns.Config getConfig() {
        return config;
    }

    /**
     * A null host returns null. Per-call options override the manager's httpPriority. A cached
     * entry is returned even when stale; staleness only schedules a background refresh.
     */
    @Nullable
    @WorkerThread
    public DnsData lookupDnsData(String host, HttpDns.LookupOptions lookupOptions) {
        if (host == null) {
            return null;
        }
        boolean httpPriorityForHost;
        if (lookupOptions == null) {
            httpPriorityForHost = this.httpPriority;
        } else {
            httpPriorityForHost = lookupOptions.httpPriority;
        }
        DnsData result = cache.getDns(host);
        if (result != null) {
            if (result.isNeedUpdate()) {
                ReentrantLock urlLock = getHostLock(host);
                // tryLock keeps a stale hit from blocking: if another thread holds this host's
                // lock, this thread just returns the old data. refreshingHosts then allows one
                // pending refresh per host until refreshHost finishes.
                if (urlLock.tryLock()) {
                    DnsLog.d(TAG,
                        "The host: " + host + " cache is need update at thread " + Thread.currentThread().getName());
                    if (!refreshingHosts.contains(host)) {
                        DnsLog.d(TAG, "The host: " + host + " addon refreshing host list at thread "
                            + Thread.currentThread().getName() + ", wait for execute.");
                        refreshingHosts.add(host);
                        // 触发刷新，同一个host只能发起一次
                        DnsExecutor.getInstance().submit(() -> refreshHost(httpPriorityForHost, host));
                    } else {
                        DnsLog.d(TAG, "The host: " + host + " is refreshing cache, can do noting at current thread.");
                    }
                    urlLock.unlock();
                } else {
                    DnsLog.d(TAG,
                        "The host: " + host + " is refreshing, get lock fail, and do nothing at current thread.");
                }
            }
            DnsLog.d(TAG, "The host: " + host + " result from cache. ");
            reportEvent(EventType.ANALYSIS, result);
            return result;
        }

        // 处理并发的ip初次查询
        ReentrantLock lock = getHostLock(host);
        lock.lock();
        DnsData dnsData = cache.getDns(host);
        if (dnsData == null) { // double check的意义所在
            dnsData = queryDns(httpPriorityForHost, host);
            if (dnsData != null) {
                cache.saveDnsList(Collections.singletonList(dnsData));
            }
        }
        lock.unlock();
        if (dnsData != null) {
            reportEvent(EventType.ANALYSIS, dnsData);
            return dnsData;
        }
        return null;
    }

    @Nullable
    @WorkerThread
    public String lookupIp(@NonNull String host) {
        return lookupIp(host, null);
    }

    @NonNull
    @WorkerThread
    public List<String> lookupIps(@NonNull String host) {
        return lookupIps(host, null);
    }

    @Nullable
    @WorkerThread
    public String lookupIp(@NonNull String host, @Nullable HttpDns.LookupOptions optionsForHost) {
        List<String> temp = lookupIps(host, optionsForHost);
        // Takes the first address after ipsHandler has processed the list; an empty list yields
        // null.
        return temp.isEmpty() ? null : temp.get(0);
    }

    @NonNull
    @WorkerThread
    public List<String> lookupIps(String host, HttpDns.LookupOptions lookupOptions) {
        // A failed lookup gives an empty list, never null, and the list still passes through
        // ipsHandler.preferIps when a handler is set.
        DnsData dnsData = lookupDnsData(host, lookupOptions);
        List<String> result = dnsData == null ? Collections.emptyList() : dnsData.getIps();
        return ipsHandler != null ? ipsHandler.preferIps(host, result) : result;
    }

    /**
     * Returns at once; resolution and caching happen on DnsExecutor through fetchHosts.
     */
    public void preloadHosts(@Nullable String[] hosts) {
        if (hosts == null || hosts.length == 0) {
            DnsLog.w(TAG, "Preload fail because hosts is null");
            return;
        }
        DnsExecutor.getInstance().submit(() -> fetchHosts(hosts));
    }

    /**
     * Only rewrites an existing entry. The given ips go first, followed by old ones not already
     * listed, with duplicates dropped: given [2, 1] and cached [1, 3], the entry becomes [2, 1,
     * 3]. Other fields are carried over through newBuilder.
     */
    public boolean preferIpFirstToCache(@NonNull String host, @NonNull List<String> ips) {
        DnsData dnsData = cache.getDns(host);
        if (dnsData == null) {
            DnsLog.i(TAG, "Cache is not host:'" + host + "', ignore operation.");
            return false;
        }
        try {
            List<String> oldIps = dnsData.getIps();
            LinkedHashSet<String> temp = new LinkedHashSet<>(ips);
            if (oldIps != null && !oldIps.isEmpty()) {
                temp.addAll(oldIps);
            }
            DnsData newCache = dnsData.newBuilder().setIps(new ArrayList<>(temp)).build();
            // 直接覆盖
            cache.saveDnsList(Collections.singletonList(newCache));
            DnsLog.d(TAG, "Dns cache refresh success. Special ips move to first.");
            return true;
        } catch (Exception e) {
            DnsLog.w(TAG, "PreferIpsFirst error, so return false. cause is: " + e.getMessage());
            return false;
        }
    }

    /**
     * Asynchronous; the work is done by refreshAllCache on DnsExecutor.
     */
    public void refreshCache() {
        DnsExecutor.getInstance().submit(this::refreshAllCache);
    }

    /**
     * Blocks the caller while querying, uses the manager-level httpPriority rather than per-call
     * options, and only refreshes hosts already cached. On failure the old entry stays and false
     * is returned.
     */
    public boolean refreshCacheSync(String host) {
        DnsData old = cache.getDns(host);
        if (old == null) {
            DnsLog.i(TAG, "Cache is not host:'" + host + "', ignore operation.");
            return false;
        }
        DnsData temp = queryDns(httpPriority, host);
        if (temp != null) {
            cache.saveDnsList(Collections.singletonList(temp));
            DnsLog.d(TAG, "Refresh DnsCache '" + host + "' success.");
            reportEvent(EventType.ANALYSIS, temp);
            return true;
        } else {
            DnsLog.d(TAG, "Refresh DnsCache '" + host + "' failure. continue to use old cache data");
            return false;
        }
    }

    /**
     * Copies each setting into its own volatile field. Synchronization only orders this with
     * getConfig; lookups read the fields individually.
     */
    public synchronized void setConfig(@NonNull HttpDns.Config config) {
        this.httpPriority = config.isHttpPriority();
        this.reporter = config.getDataReporter();
        this.eventListeners = config.getDnsEventListeners();
        this.dnsServices = config.getDnsService();
        this.whiteList = config.getWhiteList();
        this.ttl = config.getTTL();
        this.ipsHandler = config.getIpsHandler();
        this.config = config;
    }

}

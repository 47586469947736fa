/*
 * Resolves a host by racing a background local DNS lookup against a remote lookup, preferring the
 * remote answer. getDnsByHost lets only one thread per host call the remote loader at a time and
 * caches its result per host. Concurrent callers wait on a per-host lock before reading that
 * cache. When the remote list is empty or missing, it waits for the local result and then tries
 * local resolution once more. Every path that returns after a lookup hands a report to the report
 * executor.
 */
package com.hihonor.hm.httpdns.loader;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.lifecycle.ApplicationProvider;
import com.hihonor.hm.httpdns.net.NetworkUtils;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsExecutor;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Resolves a host through the remote loader, falling back to an asynchronous local DNS lookup.
 */
public class DnsLoaderProxy implements IDnsLoader {
    private static final String TAG = "DnsLoaderProxy";

    private IDnsLoader remoteLoader;
    private IDataReporter reporter;
    private final LocalDnsLoader localLoader = new LocalDnsLoader();

    //缓存正在请求的host，防止并发请求导致多次的网络请求
    private final ConcurrentHashMap<String, Boolean> requestingHosts = new ConcurrentHashMap<>(10);

    /**
     * One lock per host, created lazily and kept for the life of the proxy.
     */
    private final ConcurrentHashMap<String, ReentrantLock> hostLocks = new ConcurrentHashMap<>(10);

    /**
     * Holds the latest remote result per host; each remote call overwrites it, and nothing here
     * evicts it.
     */
    private final ConcurrentHashMap<String, List<DnsData>> remoteDnsCache = new ConcurrentHashMap<>(
        10);

    public DnsLoaderProxy(IDnsLoader httpDnsLoader, IDataReporter reporter) {
        remoteLoader = httpDnsLoader;
        this.reporter = reporter;
    }


    /**
     * Counts down before logging, so the waiting caller is released as soon as the lookup
     * finishes.
     */
    private void queryLocalDns(final AtomicReference<DnsData> localDns, final String host,
        final CountDownLatch countDownLatch) {
        DnsData dnsData = localLoader.getDnsByHost(host);
        localDns.set(dnsData);
        countDownLatch.countDown();
        DnsLog.debug(TAG, ">> async local dns is:" + localDns.get().getIps().get(0));
    }

    private void reportRemoteDns(final List<DnsData> remoteDns) {
        reportEvent(EventType.REQUEST, remoteDns.get(0));
    }

    private void reportLocalDns(final AtomicReference<DnsData> localDns) {
        reportEvent(EventType.REQUEST, localDns.get());
    }

    private void reportDnsResult(final DnsData dnsData) {
        reportEvent(EventType.REQUEST, dnsData);
    }

    /**
     * With no reporter nothing is sent. A null result is reported as is_success 0 plus the client
     * IP; otherwise the record's fields are added.
     */
    private void reportEvent(EventType eventType, DnsData dnsData) {
        if (reporter != null) {
            HashMap<String, Object> params = new HashMap<>();
            if (dnsData == null) {
                params.put("is_success", 0);
            } else {
                params.put("is_success", 1);
                params.put("analysis_type", dnsData.getType());
                params.put("host", dnsData.getHost());
                params.put("analysis_ip", dnsData.getIps());
                params.put("ttl", dnsData.getTtl());
                params.put("dns_server_ip", dnsData.getServerIp());
                params.put("is_cache", dnsData.getIsFromCache());
            }
            params.put("client_ip", NetworkUtils.getClientIp(ApplicationProvider.getApp()));
            reporter.onEvent(eventType, params);
        }
    }

    @Override
    public DnsData getDnsByHost(String host) {
        if (host == null) {
            DnsLog.error(TAG, ">> host is empty, won't request");
            return null;
        }
        //1. 异步发起本地 dns请求
        final CountDownLatch asyncLocalDnsLatch = new CountDownLatch(1);

        final AtomicReference<DnsData> localDnsRef = new AtomicReference<>();
        DnsExecutor.getInstance()
            .submitLocal(() -> queryLocalDns(localDnsRef, host, asyncLocalDnsLatch));

        ReentrantLock lock;
        //2. 网络请求远端获取dns
        synchronized (hostLocks) {
            lock = hostLocks.get(host);
            if (lock == null) {
                lock = new ReentrantLock();
                hostLocks.put(host, lock);
            }
        }

        // The first caller marks the host as requesting and queries remotely while holding the
        // lock; later callers take the else branch and wait.
        if (!Boolean.TRUE.equals(requestingHosts.get(host))) {
            requestingHosts.put(host, Boolean.TRUE);
            DnsLog.debug(TAG, "Thread:" + Thread.currentThread().getName()
                + ", need request dns data from remote.");
            lock.lock();
            List<DnsData> httpDnsDataList = remoteLoader
                .getDnsListByHosts(Collections.singletonList(host));
            remoteDnsCache.put(host, httpDnsDataList);
            // Clearing the flag lets the next call for this host query remotely again instead of
            // waiting.
            requestingHosts.put(host, Boolean.FALSE);
            lock.unlock();
        } else {
            DnsLog.debug(TAG, "Thread:" + Thread.currentThread().getName()
                + ", is Requesting, so lock the thread..");
            try {
                // Waits up to ten seconds for the in-flight request, then releases the lock at
                // once, since it serves only as a signal. On timeout it reads whatever the cache
                // holds.
                boolean isLocked = lock.tryLock(10L, TimeUnit.SECONDS);
                if (isLocked && lock.isHeldByCurrentThread()) {
                    lock.unlock();
                }
            } catch (InterruptedException e) {
                DnsLog.waring(TAG, "lock interrupted.");
            }
        }

        // Example: the remote loader returns [A, B] for the host, so A is returned and the local
        // result is ignored; an empty list falls through to local.
        final List<DnsData> remoteDnsList = remoteDnsCache.get(host);
        if (remoteDnsList != null && !remoteDnsList.isEmpty()) {
            DnsLog.debug(TAG,
                ">> return remote dns:" + remoteDnsList.get(0).getIps().get(0));
            DnsExecutor.getInstance().submitReport(() -> reportRemoteDns(remoteDnsList));
            return remoteDnsList.get(0);
        }

        try {
            // Blocks without a timeout until the background local lookup has counted down.
            asyncLocalDnsLatch.await();
            if (localDnsRef.get() != null) {
                DnsLog.debug(TAG,
                    ">> return local dns:" + localDnsRef.get().getIps().get(0));
                DnsExecutor.getInstance().submitReport(() -> reportLocalDns(localDnsRef));
                return localDnsRef.get();
            }
        } catch (InterruptedException e) {
            DnsLog.error(TAG, ">> CountDownLatch await error", e);
        }
        //不论获取成功，都返回
        final DnsData dnsData = localLoader.getDnsByHost(host);
        DnsExecutor.getInstance().submitReport(() -> reportEvent(EventType.REQUEST, dnsData));
        return dnsData;
    }


    /**
     * Batch requests skip the local race, the locking and the cache, and go straight to the remote
     * loader.
     */
    @Override
    public List<DnsData> getDnsListByHosts(List<String> hosts) {
        if (hosts == null || hosts.isEmpty()) {
            DnsLog.error(TAG, ">> hosts is empty, won't request");
            return Collections.emptyList();
        }
        return remoteLoader.getDnsListByHosts(hosts);
    }

    public DnsData getLocalDnsByHost(String host) {
        return localLoader.getDnsByHost(host);
    }
}

/*
 * Keeps DNS records in a process-wide concurrent map keyed by host, offering the same cache
 * interface as the database-backed cache. The single instance is created lazily by the holder
 * class on the first getInstance call. Saved records are rebuilt with fromCache set to true before
 * storing, so anything read back is marked cached, and a later save for the same host replaces the
 * earlier entry. Null or empty host lists give an empty result or do nothing.
 */
package com.hihonor.hm.httpdns.data.cache;

import com.hihonor.hm.httpdns.data.entity.DnsData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存
 */
public class MemoryCache implements IDnsCache {

    /**
     * 懒加载单例持有者模式, 获取实例
     */
    public static MemoryCache getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * dns数据缓存池
     */
    private final Map<String, DnsData> entries = new ConcurrentHashMap<>();

    private MemoryCache() {
    }

    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialised, which the JVM does once and
         * thread-safely, so no locking is needed.
         */
        private static final MemoryCache INSTANCE =
                new MemoryCache();

        private InstanceHolder() {
        }

        public static MemoryCache getInstance() {
            return INSTANCE;
        }
    }

    @Override
    public void clearDns() {
        entries.clear();
    }

    @Override
    public List<DnsData> getAllDnsList() {
        // Returns a new list copied from the map's values, so callers can modify it without
        // touching the cache.
        return new ArrayList<>(entries.values());
    }

    @Override
    public DnsData getDns(String host) {
        return entries.get(host);
    }

    @Override
    public List<DnsData> getDnsList(List<String> hosts) {
        if (null == hosts || hosts.isEmpty()) {
            return Collections.emptyList();
        }
        List<DnsData> dnsData = new ArrayList<>();
        // Hosts with no entry are skipped, so the result can be shorter than the input and is not
        // aligned with it by index.
        for (String host : hosts) {
            DnsData data = entries.get(host);
            if (null != data) {
                dnsData.add(data);
            }
        }
        return dnsData;
    }

    @Override
    public void removeDnsList(List<String> hosts) {
        if (null == hosts || hosts.isEmpty()) {
            return;
        }
        for (String host : hosts) {
            entries.remove(host);
        }
    }

    /**
     * 保存dns数据到内存
     */
    @Override
    public void saveDnsList(List<DnsData> dnsList) {
        if (null == dnsList || dnsList.isEmpty()) {
            return;
        }
        for (DnsData dnsData: dnsList) {
            // Stores a copy marked as coming from cache rather than the caller's object; the host
            // key comes from the copy.
            DnsData d = dnsData.newBuilder().setFromCache(true).build();
            entries.put(d.getHost(), d);
        }
    }
}

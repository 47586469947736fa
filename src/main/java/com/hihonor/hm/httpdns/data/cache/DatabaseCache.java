/*
 * Persists DNS records through the shared DnsDao singleton, adapting the cache interface to its
 * SQLite calls. Building an instance opens the database with the given context, so it must happen
 * before reads return data; until then DAO reads give empty lists and writes are skipped or
 * logged. getDns reuses getDnsList for one host. Saves and removals make one DAO call per entry
 * and ignore null or empty lists.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.db.DnsDao;

import java.util.Collections;
import java.util.List;

/**
 * 基于数据库的dns数据缓存实现
 */
public class DatabaseCache implements IDnsCache {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile DatabaseCache instance = null;

    public DatabaseCache(Context context) {
        DnsDao.getInstance().open(context);
    }

    /**
     * Only the context passed on the first call is used; later contexts are ignored once the
     * instance exists.
     */
    public static DatabaseCache getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (DatabaseCache.class) {
                if (instance == null) {
                    instance = new DatabaseCache(context);
                }
            }
        }

        return instance;
    }

    /**
     * 清空数据库的dns数据
     */
    @Override
    public void clearDns() {
        DnsDao.getInstance().clean();
    }

    /**
     * 获取数据库的dns数据
     */
    @NonNull
    @Override
    public List<DnsData> getAllDnsList() {
        return DnsDao.getInstance().queryAll();
    }

    @Override
    public DnsData getDns(String host) {
        // Runs a one-host query and takes its first row, giving null when the host has no stored
        // row.
        List<DnsData> dnsList = getDnsList(Collections.singletonList(host));
        if (dnsList.size() > 0) {
            return dnsList.get(0);
        }
        return null;
    }

    @NonNull
    @Override
    public List<DnsData> getDnsList(List<String> hosts) {
        return DnsDao.getInstance().query(hosts.toArray(new String[0]));
    }

    /**
     * 移除dns数据
     */
    @Override
    public void removeDnsList(List<String> hosts) {
        if (hosts != null && hosts.size() > 0) {
            for (String host : hosts) {
                DnsDao.getInstance().delete(host);
            }
        }
    }

    @Override
    public synchronized void saveDnsList(List<DnsData> dnsDataList) {
        if (dnsDataList != null && dnsDataList.size() > 0) {

            for (DnsData dnsData : dnsDataList) {
                DnsDao.getInstance().insertOrUpdate(dnsData);
            }
        }
    }
}

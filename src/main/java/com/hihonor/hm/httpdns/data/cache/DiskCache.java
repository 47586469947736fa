/*
 * Keeps DNS records in a Room SQLite database and serves the IDnsCache operations by passing each
 * one straight to DnsDataDao. init must run with a Context before any other method, because
 * dnsDataDao stays null until then. The compare-and-set in init means repeated or concurrent calls
 * build the database only once. putDnsList marks each record as cached and can override its ttl
 * before a replacing insert, so a later write for the same host overwrites the earlier row.
 */
package com.hihonor.hm.httpdns.data.cache;

import android.content.Context;

import androidx.room.Room;

import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.db.DnsDataDao;
import com.hihonor.hm.httpdns.db.DnsDatabase;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Disk cache implementation using Room database. Persists DNS records to disk.
 */
public class DiskCache implements IDnsCache {
    private static final String DATABASE_NAME = "dns_data.db";

    /**
     * Guards init so the database is built at most once. It is set before the build runs, so a
     * build that throws still leaves it true.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    private DnsDatabase database;
    private DnsDataDao dnsDataDao;

    private DiskCache() {
    }

    public static DiskCache getInstance() {
        return DiskCache.SingletonHolder.getInstance();
    }

    @Override
    public void clearDns() {
        dnsDataDao.deleteAll();
    }

    @Override
    public List<DnsData> getAllDnsList() {
        return dnsDataDao.loadAll();
    }

    @Override
    public DnsData getDns(String host) {
        return dnsDataDao.load(host);
    }

    @Override
    public List<DnsData> getDnsList(List<String> hosts) {
        return dnsDataDao.load(hosts);
    }

    @Override
    public void init(Context context) {
        if (initialized.compareAndSet(false, true)) {
            // Uses the application context, so the database does not keep a reference to a
            // short-lived caller context such as an Activity.
            database = Room.databaseBuilder(context.getApplicationContext(),
                            DnsDatabase.class,
                            DATABASE_NAME)
                    .build();

            dnsDataDao = database.dnsDataDao();
        }
    }

    @Override
    public void putDnsList(List<DnsData> dnsDataList, long ttl) {
       if (dnsDataList == null || dnsDataList.isEmpty()) {
           DnsLog.debug("DnsCache", ">> putDnsList error, dns data is null");
            return;
        }

        List<DnsData> tempList = new ArrayList<>();
       for (DnsData data : dnsDataList) {
           DnsData temp = data.clone();
           // A ttl of zero or below keeps whatever ttl clone() returned. For example, a ttl of 60
           // sets 60 on every stored record.
           if (ttl > 0) {
               temp.setTtl(ttl);
           }
           // Every row written through this cache carries is_from_cache = 1, so records read back
           // later show that flag.
           temp.setIsFromCache(1);
           tempList.add(temp);
       }
       // The whole batch goes to one replacing insert, so a host that is already stored gets its
       // row overwritten.
       dnsDataDao.insertOrUpdate(tempList);
    }

    @Override
    public void removeDnsList(List<String> hosts) {
        dnsDataDao.delete(hosts);
    }

    /**
     * Singleton initialization for DNS disk cache.
     */
    public static class SingletonHolder {
        /**
         * Built when SingletonHolder is first initialized, which happens on the first getInstance
         * call; class initialization makes this thread-safe without locking.
         */
        private static final DiskCache INSTANCE = new DiskCache();
        private SingletonHolder() {
        }

        public static DiskCache getInstance() {
            return INSTANCE;
        }
    }
}

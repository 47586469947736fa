package com.hihonor.hm.httpdns;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.filter.IDegradationFilter;
import com.hihonor.hm.httpdns.loader.IDnsLoader;
import com.hihonor.hm.httpdns.sa.IDataReporter;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Configuration information for initializing HttpDnsService objects.
 *
 * <p> you can create a new instance of this class with the help of {@link Builder}.
 */
public class HttpDnsConfig {

    /**
     * Only consulted when cachedIpEnabled is true; without caching the service returns loader
     * results before any expiry check.
     */
    private final boolean expiredIpEnabled;
    private final boolean cachedIpEnabled;
    private final List<String> preLoadHostList;
    private final IDegradationFilter degradationFilter;
    private final IDnsLoader dnsLoader;
    private final IDnsCache dnsCache;
    /**
     * Held in seconds; setTtl converts from the caller's unit.
     */
    private final long ttl;
    private final IDataReporter dataReporter;
    private final boolean printLog;
    private final boolean refreshOnNetworkChanged;

    /**
     * Every field is read from the builder here. Later builder calls do not change this config,
     * but preLoadHostList is the same list object the builder held.
     */
    public HttpDnsConfig(Builder builder) {
        expiredIpEnabled = Builder.getExpiredIpEnabled(builder);
        cachedIpEnabled = Builder.getCachedIpEnabled(builder);
        preLoadHostList = Builder.getPreLoadHostList(builder);
        degradationFilter = Builder.getDegradationFilter(builder);
        dnsLoader = Builder.getDnsLoader(builder);
        dnsCache = Builder.getDnsCache(builder);
        ttl = Builder.getTtl(builder);
        dataReporter = Builder.getDataReporter(builder);
        printLog = Builder.isPrintLog(builder);
        refreshOnNetworkChanged = Builder.isRefreshOnNetworkChanged(builder);
    }

    /**
     * Set whether return the expired ip result
     * when there is a cache but the cache have already expired.(expired ip address) default is true
     * @return whether return the expired ip result
     */
    public boolean isExpiredIpEnabled() {
        return expiredIpEnabled;
    }

    /**
     * Set whether return the cached ip result
     * when there is a cache and the cache have not yet expired.(cached but not yet expired ip address)
     * default is true
     * @return Whether return the cached IP result
     */
    public boolean isCachedIpEnabled() {
        return cachedIpEnabled;
    }

    public List<String> getPreLoadHostList() {
        return preLoadHostList;
    }

    /**
     * Get the {@link IDegradationFilter},which
     * provide a strategy for whether should use local dns.
     *
     * @return A degradation filter instance.
     */
    public IDegradationFilter getDegradationFilter() {
        return degradationFilter;
    }

    /**
     * set DnsLoader to load remote dns info when there is no cache or cache expired.default is null
     * @return a implement of dns loader
     */
    public IDnsLoader getDnsLoader() {
        return dnsLoader;
    }

    public IDnsCache getDnsCache() {
        return dnsCache;
    }

    /**
     * set the TTL of the result of HttpDns in seconds, the default value is -1
     * @return ttl
     */
    public long getTtl() {
        return ttl;
    }

    /**
     * report httpd's inner events，default is null ,no report
     * @return dataReporter
     */
    public IDataReporter getDataReporter() {
        return dataReporter;
    }

    /**
     * set whether print debug log
     * @return whether print dubug log
     */
    public boolean isPrintLog() {
        return printLog;
    }

    /**
     * Set whether to refresh the DNS cache when network changes. The default is true.
     *
     * @return Whether to refresh the DNS cache when network changes.
     */
    public boolean isRefreshOnNetworkChanged() {
        return refreshOnNetworkChanged;
    }

    /**
     * A simple Builder class to construct a HttpDnsConfig
     */
    public static class Builder {

        private boolean expiredIpEnabled = true;
        private boolean cachedIpEnabled = true;
        /**
         * Null or empty means the service preloads nothing.
         */
        private List<String> preLoadHostList;
        /**
         * Null means no host is ever degraded to local dns.
         */
        private IDegradationFilter degradationFilter;
        /**
         * Stays null unless set, and HttpDnsService.init throws IllegalArgumentException when it
         * is null. build() itself does not check it.
         */
        private IDnsLoader dnsLoader;
        /**
         * The default is the MemoryCache singleton, so configs built without setCache share one
         * cache. Setting null makes init fail when it calls init on the cache.
         */
        private IDnsCache dnsCache = MemoryCache.getInstance();
        /**
         * Passed as is to the cache on every put; -1 stays unless setTtl is called.
         */
        private long ttl = -1L;
        /**
         * Null disables all event reporting.
         */
        private IDataReporter dataReporter;
        private boolean printLog = false;
        private boolean refreshOnNetworkChanged = true;

        /**
         * These static readers are how the HttpDnsConfig constructor copies the builder's fields.
         */
        public static boolean getExpiredIpEnabled(Builder builder) {
            return builder.expiredIpEnabled;
        }

        public static boolean getCachedIpEnabled(Builder builder) {
            return builder.cachedIpEnabled;
        }

        public static List<String> getPreLoadHostList(Builder builder) {
            return builder.preLoadHostList;
        }

        public static IDegradationFilter getDegradationFilter(Builder builder) {
            return builder.degradationFilter;
        }

        public static IDnsLoader getDnsLoader(Builder builder) {
            return builder.dnsLoader;
        }

        public static IDnsCache getDnsCache(Builder builder) {
            return builder.dnsCache;
        }

        public static long getTtl(Builder builder) {
            return builder.ttl;
        }

        public static IDataReporter getDataReporter(Builder builder) {
            return builder.dataReporter;
        }

        public static boolean isPrintLog(Builder builder) {
            return builder.printLog;
        }

        public static boolean isRefreshOnNetworkChanged(Builder builder) {
            return builder.refreshOnNetworkChanged;
        }

        /**
         * Set whether to allow returning a dns data which has cached but expired.
         *
         * @param expiredIpEnabled use to configure cache
         * @return {@link Builder}
         */
        public Builder setExpiredIpEnabled(boolean expiredIpEnabled) {
            this.expiredIpEnabled = expiredIpEnabled;
            return this;
        }

        /**
         * Set whether to allow returning a dns data which has cached and still available.
         *
         * @param cachedIpEnabled use to configure cache
         * @return {@link Builder}
         */
        public Builder setCachedIpEnabled(boolean cachedIpEnabled) {
            this.cachedIpEnabled = cachedIpEnabled;
            return this;
        }

        /**
         * Host used for pre-loading cache DNS,or the host which needs pre-resolve.
         *
         * @param preLoadHostList list of host that needs pre resolving.
         * @return {@link Builder}
         */
        public Builder setPreLoadHostList(List<String> preLoadHostList) {
            this.preLoadHostList = preLoadHostList;
            return this;
        }

        /**
         * Set a {@link IDegradationFilter} instance,which
         * provide a strategy for decide whether to use local dns
         *
         * @param degradationFilter use to decide whether to use local dns.
         * @return {@link Builder}
         */
        public Builder setDegradationFilter(IDegradationFilter degradationFilter) {
            this.degradationFilter = degradationFilter;
            return this;
        }

        /**
         * Set the implementation of a {@link IDnsLoader}
         * which provide the ability of resolving host with dns servers.
         *
         * @param dnsLoader use to resolve a host into a {@link com.hihonor.hm.httpdns.data.entity.DnsData}.
         * @return {@link Builder}
         */
        public Builder setDnsLoader(IDnsLoader dnsLoader) {
            this.dnsLoader = dnsLoader;
            return this;
        }

        /**
         * Set the implementation of a {@link IDnsCache}
         * which provide the ability of store dns data and support query
         * dns data from the cache.
         *
         * @param dnsCache use to cache dns data.
         * @return {@link Builder}
         */
        public Builder setCache(IDnsCache dnsCache) {
            this.dnsCache = dnsCache;
            return this;
        }

        /**
         * set the TTL of the result of HttpDns, the default value is -1
         *
         * @param ttl ttl
         * @param timeUnit the unit of ttl, converted to seconds
         * @return {@link Builder}
         */
        public Builder setTtl(long ttl, @NonNull TimeUnit timeUnit) {
            // toSeconds truncates, so 1500 ms becomes 1 and 999 ms becomes 0.
            this.ttl = timeUnit.toSeconds(ttl);
            return this;
        }

        /**
         * report httpd's inner events
         *
         * @param dataReporter dataReporter
         * @return {@link Builder}
         */
        public Builder setDataReporter(IDataReporter dataReporter) {
            this.dataReporter = dataReporter;
            return this;
        }

        /**
         * set whether print debug log
         *
         * @param printLog printLog
         * @return {@link Builder}
         */
        public Builder setPrintLog(boolean printLog) {
            this.printLog = printLog;
            return this;
        }

        /**
         * Set whether to refresh the DNS cache when network changes. The default is true.
         *
         * @param refreshOnNetworkChanged refreshOnNetworkChanged
         * @return {@link Builder}
         */
        public Builder setRefreshOnNetworkChanged(boolean refreshOnNetworkChanged) {
            this.refreshOnNetworkChanged = refreshOnNetworkChanged;
            return this;
        }

        /**
         * Build is used to build a HttpDnsConfig class
         *
         * @return {@link HttpDnsConfig}
         */
        public HttpDnsConfig build() {
            // No validation happens here; a missing loader is only caught by HttpDnsService.init.
            return new HttpDnsConfig(this);
        }
    }
}

package com.hihonor.hm.httpdns;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.entity.DnsData;
import com.hihonor.hm.httpdns.lifecycle.ApplicationProvider;
import com.hihonor.hm.httpdns.loader.DnsLoaderProxy;
import com.hihonor.hm.httpdns.net.IOnNetworkChangedListener;
import com.hihonor.hm.httpdns.net.NetworkChangeManager;
import com.hihonor.hm.httpdns.net.NetworkUtils;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.utils.DnsExecutor;
import com.hihonor.hm.httpdns.utils.DnsLog;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The HttpDns service provide DNS related functions.
 * Should init once before usage,suggest do it as earlier as possible.
 *
 * {@link #init} init is required before {@link #getIpByHostSync} to make
 * getIpByHostSync work.otherwise, a exception will be raised.
 */
public class HttpDnsService implements IOnNetworkChangedListener {

    private static final String TAG = "HttpDnsService";

    /**
     * Singleton
     */
    public static HttpDnsService getInstance() {
        // The holder class creates the instance on first use, with class initialisation making
        // that thread-safe.
        return HttpDnsService.SingletonHolder.getInstance();
    }

    public static class SingletonHolder {

        private static final HttpDnsService INSTANCE = new HttpDnsService();

        private SingletonHolder() {}

        public static HttpDnsService getInstance() {
            return SingletonHolder.INSTANCE;
        }
    }

    private final AtomicBoolean initialized = new AtomicBoolean();

    private Context context;

    private HttpDnsConfig config;

    private DnsLoaderProxy dnsLoaderProxy;

    private IDnsCache dnsCache;

    private HttpDnsService() {}

    /**
     * Initialize the network change listener service and load dns data.
     *
     * @param context context
     * @param config the config of httpDns
     */
    public synchronized void init(@NonNull Context context, @NonNull HttpDnsConfig config) {
        // Only the first call with a loader does anything; later calls, even with another config,
        // are ignored without error.
        if (!initialized.get()) {
            if (config.getDnsLoader() == null) {
                throw new IllegalArgumentException("dnsLoader is not provide !");
            }
            DnsLog.init(config.isPrintLog());
            this.config = config;
            this.context = ApplicationProvider.getApp(context);
            this.dnsCache = config.getDnsCache();
            this.dnsCache.init(this.context);

            this.dnsLoaderProxy = new DnsLoaderProxy(config.getDnsLoader()
                    , config.getDataReporter());
            initialized.set(true);

            NetworkChangeManager.install(this.context);
            // This is registered after dnsLoaderProxy is set, since a network change triggers a
            // refresh that uses it.
            NetworkChangeManager.setNetworkChangedListener(this);
            preLoadHosts();
        }
    }

    /**
     * Preload cache hostnames that need to be preloaded
     */
    private void preLoadHosts() {
        // Preloading runs on the executor so init does not wait for network lookups.
        DnsExecutor.getInstance().submit(this::doPreLoadHosts);
    }

    /**
     * Perform the operation of loading cached hostnames
     */
    private void doPreLoadHosts() {
        DnsLog.debug(TAG, ">> start preLoadHost");
        List<String> hosts = config.getPreLoadHostList();
        if (hosts == null || hosts.isEmpty()) {
            return;
        }

        // With caching on, only hosts without an OK cache entry are fetched. Otherwise every
        // non-degraded host is fetched. Either way the results are written to the cache.
        if (config.isCachedIpEnabled()) {
            List<DnsData> cacheDnsList = dnsCache.getDnsList(hosts);
            List<String> hostsToLoad = filterDegradedHosts(findHostsToLoad(hosts, cacheDnsList));
            List<DnsData> finalDnsList = dnsLoaderProxy.getDnsListByHosts(hostsToLoad);
            dnsCache.putDnsList(finalDnsList, config.getTtl());
        } else {
            List<String> hostsToLoad = filterDegradedHosts(hosts);
            List<DnsData> finalDnsList = dnsLoaderProxy.getDnsListByHosts(hostsToLoad);
            dnsCache.putDnsList(finalDnsList, config.getTtl());
        }
    }

    /**
     * Collect the hosts that have no cached dns data in OK status
     *
     * @param hosts List of hostnames to filter
     * @param cacheDnsList cached dns data of the hosts
     * @return List of filtered hostnames
     */
    private List<String> findHostsToLoad(List<String> hosts, List<DnsData> cacheDnsList) {
        List<String> hostsToLoad = new ArrayList<>();
        if (cacheDnsList == null || cacheDnsList.isEmpty()) {
            hostsToLoad.addAll(hosts);
        } else {

            for (String host : hosts) {
                // indexOf relies on DnsData.equals. A cached entry is found only if equals treats
                // this host-only probe as equal to it.
                int index = cacheDnsList.indexOf(new DnsData(host));
                if (index == -1) {
                    hostsToLoad.add(host);
                    continue;
                }

                DnsData dnsData = cacheDnsList.get(index);
                if (dnsData.getStatus() == DnsData.DnsStatus.OK) {
                    continue;
                }
                // Any non-OK status, such as NEED_UPDATE or EXPIRE, is fetched again.
                hostsToLoad.add(host);
            }
        }
        return hostsToLoad;
    }

    /**
     * filter degraded host
     *
     * @param preLoadHostList preLoadHostList
     * @return filter degraded hosts
     */
    private List<String> filterDegradedHosts(List<String> preLoadHostList) {
        List<String> preLoadHosts = new ArrayList<>();
        for (String host : preLoadHostList) {
            // Degraded hosts are left out of preloading; without a filter none are.
            boolean degraded = (config.getDegradationFilter() != null
                    && config.getDegradationFilter().needDegradeHttpDns(host));
            if (!degraded) {
                preLoadHosts.add(host);
            }
        }
        return preLoadHosts;
    }

    /**
     * Get the default dns resolution result synchronously.
     *
     * @param host host
     * @return the first resolved ip, or null if none is found
     */
    public String getIpByHostSync(String host) {
        if (!initialized.get()) {
            throw new IllegalStateException("please call HttpDnsService"
                    + ".getInstance().init first");
        }
        List<String> ips = getIpsByHostSync(host);
        if (ips == null || ips.isEmpty()) {
            return null;
        } else {
            DnsLog.debug(TAG, ">> host:" + host + " ip:" + ips.get(0));
            return ips.get(0);
        }
    }

    /**
     * Get the default dns resolution result synchronously.
     *
     * @param host host
     * @return the resolved ips; if none is found, returns an empty list
     */
    public List<String> getIpsByHostSync(String host) {
        if (!initialized.get()) {
            throw new IllegalStateException("please call HttpDnsService"
                    + ".getInstance().init first");
        }
        if (host == null) {
            return Collections.emptyList();
        }

        DnsData dnsData = resolveDns(host);
        // This is reported even on failure; a null dnsData is sent as is_success 0.
        DnsExecutor.getInstance().submitReport(() -> reportEvent(EventType.ANALYSIS, dnsData));
        if (dnsData == null) {
            return Collections.emptyList();
        }
        return dnsData.getIps();
    }

    /**
     * Replace the host value in the URL with the IP and return an HTTP URL
     *
     * @param domainUrl domainUrl
     * @return replaceUrl
     */
    public String replaceUrlDomain(String domainUrl) {
        try {
            // Any exception, including the IllegalStateException before init, is logged, and the
            // original URL is returned unchanged.
            URL url = new URL(domainUrl);
            String host = url.getHost();

            String ip = getIpByHostSync(host);
            if (ip != null) {
                // replaceFirst treats host as a regular expression and replaces its earliest
                // match. The authority comes before path and query, so that is normally where the
                // match is.
                return url.toString().replaceFirst(host, ip);
            }
        } catch (Exception e) {
            DnsLog.error(TAG, e.getMessage(), e);
        }

        return domainUrl;
    }

    /**
     * Resolves the host based on the configuration information
     *
     * @param host input
     * @return DnsData
     */
    private DnsData resolveDns(String host) {

        //need degrade return local dns
        if (config.getDegradationFilter() != null
                && config.getDegradationFilter().needDegradeHttpDns(host)) {
            // Degraded hosts skip the cache entirely, and their local result is never cached here.
            return dnsLoaderProxy.getLocalDnsByHost(host);
        }

        //has cache
        DnsData dnsData = null;
        // A cache miss, or caching being off, falls through to the loader below.
        if (config.isCachedIpEnabled()) {
            dnsData = dnsCache.getDns(host);
        }

        //no cache
        if (dnsData == null) {
            dnsData = dnsLoaderProxy.getDnsByHost(host);
        }

        if (dnsData == null) {
            return null;
        }
        // Without caching, the result is returned without being stored and without status checks.
        if (!config.isCachedIpEnabled()) {
            return dnsData;
        }

        // A value of 0 marks freshly loaded data, which is stored; cache hits are not written
        // back.
        if (dnsData.getIsFromCache() == 0) {
            cacheDns(dnsData);
        }

        //need update
        if (dnsData.getStatus() == DnsData.DnsStatus.NEED_UPDATE) {
            // The current data is returned now, and the refresh happens in the background.
            DnsExecutor.getInstance().submit(() -> cacheDns(dnsLoaderProxy.getDnsByHost(host)));
        }

        //expired
        if (dnsData.getStatus() == DnsData.DnsStatus.EXPIRE) {
            // When expired data is allowed it is returned now and refreshed in the background.
            // Otherwise the caller waits for a new load, which may return null.
            if (config.isExpiredIpEnabled()) {
                DnsExecutor.getInstance().submit(() -> cacheDns(dnsLoaderProxy.getDnsByHost(host)));
            } else {
                //load new
                dnsData = dnsLoaderProxy.getDnsByHost(host);
                cacheDns(dnsData);
            }
        }
        return dnsData;
    }

    /**
     * Cache the dns data
     *
     * @param dnsData dnsData
     */
    private void cacheDns(DnsData dnsData) {
        if (dnsData == null) {
            return;
        }
        // dns data of type 1 is not cached
        if (dnsData.getType() == 1) {
            // Returning here also skips the SAVE report.
            return;
        }
        dnsCache.putDnsList(Collections.singletonList(dnsData), config.getTtl());
        DnsExecutor.getInstance().submitReport(() -> reportEvent(EventType.SAVE, dnsData));
    }

    @Override
    public void onNetworkChanged() {
        if (!initialized.get()) {
            throw new IllegalStateException("please call HttpDnsService" + ".getInstance().init first");
        }

        if (!config.isRefreshOnNetworkChanged()) {
            DnsLog.debug(TAG, "onNetworkChange: The refresh on network changed is disabled.");
            return;
        }

        DnsLog.debug(TAG, "onNetworkChange: The refresh on network changed is enabled.");
        // network type 0 is unknown
        if (NetworkUtils.getNetworkType(context) != 0) {
            // The refresh runs on the executor so the network callback is not blocked by lookups.
            DnsExecutor.getInstance().submit(this::refreshAllDnsCache);
        } else {
            DnsLog.waring(TAG, "onNetworkChange: The networkType is Unknown. Do not refresh Dns cache.");
        }
    }

    /**
     * This interface can flush all DNS caches
     */
    public void forceRefreshAllCache() {
        DnsExecutor.getInstance().submit(this::refreshAllDnsCache);
    }

    /**
     * Clear the dns cache and reload the dns data of every host that was cached.
     */
    private void refreshAllDnsCache() {
        // The list must be read before clearing so the hosts to reload are known. Between clear
        // and put, lookups miss the cache and go to the loader.
        List<DnsData> originList = dnsCache.getAllDnsList();
        dnsCache.clearDns();

        //query DNS data
        if (originList == null || originList.isEmpty()) {
            // With nothing cached before, nothing is reloaded, and the cache stays empty.
            return;
        }
        List<String> hosts = new ArrayList<>();
        for (DnsData dnsData : originList) {
            hosts.add(dnsData.getHost());
        }
        List<DnsData> newDnsList = dnsLoaderProxy.getDnsListByHosts(hosts);
        dnsCache.putDnsList(newDnsList, config.getTtl());
        DnsLog.debug(TAG, ">> updated " + newDnsList.size() + " dns data !");
    }

    /**
     * Clear all cached dns data
     */
    public void cleanDnsCache() {
        dnsCache.clearDns();
    }

    /**
     * Report the resolved content and the way in which the resolution is obtained
     *
     * @param eventType event
     * @param dnsData   data need to report
     */
    private void reportEvent(EventType eventType, DnsData dnsData) {
        // Without a reporter nothing is built or sent.
        if (config.getDataReporter() == null) {
            return;
        }
        Map<String, Object> valueMap = new HashMap<>();
        if (dnsData == null) {
            valueMap.put("is_success", 0);
        } else {
            valueMap.put("is_success", 1);
            valueMap.put("analysis_type", dnsData.getType());
            valueMap.put("host", dnsData.getHost());
            valueMap.put("analysis_ip", dnsData.getIps());
            valueMap.put("ttl", dnsData.getTtl());
            valueMap.put("dns_server_ip", dnsData.getServerIp());
            valueMap.put("is_cache", dnsData.getIsFromCache());
        }
        // The client ip is added for both success and failure events.
        valueMap.put("client_ip", NetworkUtils.getClientIp(context));
        config.getDataReporter().onEvent(eventType, valueMap);
    }

}

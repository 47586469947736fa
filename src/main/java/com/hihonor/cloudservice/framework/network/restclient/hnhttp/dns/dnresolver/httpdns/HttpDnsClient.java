/*
 * Resolves domains through an HTTP DNS service, with a cache in front and system DNS as the
 * fallback. queryIpsSync checks the cache first and returns valid entries directly. It returns
 * stale entries while starting a background refresh, and otherwise runs a CombinedDNSCallable and
 * waits a bounded time for it. Background and blocking queries share pendingFutures under lock, so
 * a domain that already has an unfinished lookup reuses it rather than starting another.
 * Per-domain and global back-off windows kept in shared preferences suppress HTTP DNS queries and
 * send callers to system DNS instead.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.httpdns;

import android.text.TextUtils;

import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.DnsUtil;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.cache.HttpDnsCache;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.hihonor.cloudservice.framework.network.util.ContextUtil;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.PLSharedPreferences;
import com.hihonor.framework.common.Utils;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpDnsClient {
    private static final String BATCH_RESOLVE_PATH = "/batch-resolve";
    private static final String DOMAINS_PARAM = "?domains=";
    private static final int LAZY_POOL_SIZE = 5;

    private static final String LAZY_TAG = "HttpDnsClient_lazy";

    private static final int STATUS_EXPIRED = 2;

    private static final int STATUS_STALE = 1;

    private static final int STATUS_VALID = 0;

    private static final String SYNC_TAG = "HttpDnsClient_sync";

    private static final String TAG = "HttpDnsClient";

    private static final String VERSION_PATH = "/v1/";

    private String baseUrl;

    private final Object lock = new Object();

    /**
     * Cached pool that runs blocking lookups, their two sub-lookups and batch queries.
     */
    private ExecutorService syncExecutor = ExecutorsUtils.newCachedThreadPool(SYNC_TAG);

    /**
     * Fixed pool of five that runs background refreshes together with their two sub-lookups.
     */
    private ExecutorService lazyExecutor = ExecutorsUtils.newFixedThreadPool(LAZY_POOL_SIZE, LAZY_TAG);

    /**
     * Holds the lookup in progress for each domain. queryIpsSync removes its entry after waiting,
     * while lazyUpdate entries stay until a finished one is replaced.
     */
    private ConcurrentHashMap<String, Future<DomainResult>> pendingFutures = new ConcurrentHashMap<>();

    private final HttpDnsCache cache = new HttpDnsCache();

    private final HttpDnsHelper helper = new HttpDnsHelper();

    private PLSharedPreferences preferences = new PLSharedPreferences(ContextUtil.getContext(),
            "networkkit_httpdns");

    /**
     * Built during field initialization, so helper and preferences, declared above, are already
     * set when getBaseUrl runs here.
     */
    private final HttpDnsProcessor processor = new HttpDnsProcessor(getBaseUrl(), this.preferences);

    public static HttpDnsCache getCache(HttpDnsClient httpDnsClient) {
        return httpDnsClient.cache;
    }

    public static HttpDnsProcessor getProcessor(HttpDnsClient httpDnsClient) {
        return httpDnsClient.processor;
    }

    private boolean isRetryAfterActive() {
        return isWithinDelay("RetryAfter");
    }

    // The stored value has the form "<start time>-<delay duration>"; expired entries are removed.
    private boolean isWithinDelay(String delayKey) {
        // Example: a stored "1000-5000" with current time 3000 gives 2000 < 5000, so the domain is
        // still delayed; at 7000 it is not. Math.abs makes a start time later than now count as
        // well. A part that fails to parse leaves delay false, so that entry is removed too.
        boolean delay = false;
        String spKey = "delay_" + delayKey;
        String delayValue = this.preferences.getString(spKey);
        if (!TextUtils.isEmpty(delayValue)) {
            String[] time = delayValue.split("-");
            // Values that do not split into exactly two parts are ignored and left stored.
            if (time.length == 2) {
                try {
                    delay = Math.abs(Utils.getCurrentTime(false) - Long.parseLong(time[0])) < Long.parseLong(time[1]);
                } catch (NumberFormatException e) {
                    Logger.v(TAG, "isSpExpire spValue NumberFormatException.");
                }
                if (!delay) {
                    this.preferences.remove(spKey);
                }
            }
        }
        return delay;
    }

    private HttpDnsResult getCachedResult(String domain) {
        HttpDnsResult result = this.cache.lookup(domain);
        // Never returns null: a miss or an empty entry becomes a new empty HttpDnsResult, so
        // callers only need to test the IP list.
        if (result == null || result.isEmpty()) {
            Logger.v(TAG, "domain is " + domain + ", result from cache is empty");
            HttpDnsResult httpDnsResult = new HttpDnsResult();
            return httpDnsResult;
        }
        return result;
    }

    private DomainResult resolveFromCacheOrLocal(String domain) {
        DomainResult result = getCachedResult(domain);
        if (DnsUtil.isIpListEmpty(result)) {
            return queryLocalDns(domain);
        }
        return result;
    }

    private void lazyUpdate(String domain) {
        if (TextUtils.isEmpty(domain)) {
            Logger.w(TAG, "queryIpsAsync error, param is null ");
            return;
        }
        Logger.v(TAG, "lazyUpdate: " + domain);
        // Both back-off checks run before locking; either one skips the refresh and leaves the
        // stale answer in use.
        boolean withinDelay = isWithinDelay(domain);
        boolean retryAfterActive = isRetryAfterActive();
        if (withinDelay || retryAfterActive) {
            return;
        }
        synchronized (this.lock) {
            Future<DomainResult> lazyFuture = this.pendingFutures.get(domain);
            // Only a missing or finished future is replaced, so repeated stale hits for one domain
            // start one refresh at a time.
            if (lazyFuture == null || lazyFuture.isDone()) {
                Logger.i(TAG, "create asyncHttpDNS future");
                lazyFuture = this.lazyExecutor.submit(new CombinedDNSCallable(domain, this.processor, this.lazyExecutor, this.cache));
                this.pendingFutures.put(domain, lazyFuture);
            }
        }
    }

    private DomainResult queryLocalDns(String domain) {
        DomainResult dnsResult = new DomainResult();
        try {
            // Failures leave an empty DomainResult rather than null.
            dnsResult = DnsUtil.convertAddress(InetAddress.getAllByName(domain));
        } catch (IllegalArgumentException | NullPointerException | UnknownHostException e) {
            Logger.w(TAG, "LocalCallable query failed:" + domain, e);
        }
        return dnsResult;
    }

    public void batchQueryAsync(final List<String> domainList) {
        // An active global RetryAfter window drops the whole batch; otherwise only domains inside
        // their own back-off window are left out.
        if (domainList != null && !domainList.isEmpty() && !isRetryAfterActive()) {
            final ArrayList<String> highPriorityList = new ArrayList<>();
            for (String domain : domainList) {
                if (!isWithinDelay(domain)) {
                    highPriorityList.add(domain);
                }
            }
            if (!highPriorityList.isEmpty()) {
                this.syncExecutor.execute(new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        // One request covers the remaining domains, and each returned entry goes
                        // to the cache, which is where later queryIpsSync calls find it.
                        for (HttpDnsResult res : HttpDnsClient.this.processor.batchQuery(highPriorityList)) {
                            HttpDnsClient.this.cache.saveValidIP(res.getDomain(), res);
                        }
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
            }
        }
    }

    public String getBaseUrl() {
        // A non-empty URL is computed once; an empty one is recomputed on each call until helper
        // supplies both parts.
        if (!TextUtils.isEmpty(this.baseUrl)) {
            return this.baseUrl;
        }
        String httpDnsServer = this.helper.getHttpDnsUrl();
        String key = this.helper.getAccountId();
        if (!TextUtils.isEmpty(httpDnsServer) && !TextUtils.isEmpty(key)) {
            // Yields server + "/v1/" + accountId + "/batch-resolve?domains=", ending with the
            // domains query parameter awaiting its value.
            this.baseUrl = httpDnsServer + VERSION_PATH + key + BATCH_RESOLVE_PATH + DOMAINS_PARAM;
        } else {
            this.baseUrl = "";
        }
        return this.baseUrl;
    }

    public DomainResult getEmergencyResult(String domain) {
        // Builds a result from the emergency JSON stored with the cached entry, carrying its
        // creation time and source 8; a cache miss returns an empty result with default fields.
        HttpDnsResult res = this.cache.lookup(domain);
        int ttl = 0;
        DomainResult result = new DomainResult();
        if (res != null && !res.isEmpty()) {
            result.setCreateTime(res.getCreateTime());
            result.setSource(8);
            String monitorValue = res.getEmergency();
            if (!TextUtils.isEmpty(monitorValue)) {
                try {
                    JSONObject monitorObject = new JSONObject(monitorValue);
                    ttl = monitorObject.getInt("ttl");
                    // TTL is in seconds. It is capped at 604800 (7 days), and a negative value
                    // becomes 600. It is then multiplied by 1000 so that DomainResult compares it
                    // in milliseconds; 900000 becomes 604800000.
                    if (ttl > 604800) {
                        ttl = 604800;
                    } else if (ttl < 0) {
                        ttl = 600;
                    }
                    int ttlS = ttl * 1000;
                    JSONArray addrArray = monitorObject.getJSONArray("values");
                    ArrayList<DomainResult.Address> addresses = new ArrayList<>();
                    // Every value is typed A. The list is set only after the loop, so a JSON error
                    // anywhere leaves the address list empty.
                    for (int j = 0; j < addrArray.length(); j++) {
                        addresses.add(new DomainResult.Address.Builder().type("A").value(addrArray.getString(j)).ttl(ttlS).build());
                    }
                    result.setAddressList(addresses);
                } catch (JSONException e) {
                    Logger.w(TAG, "JSONException", e.getClass().getSimpleName());
                }
            }
            Logger.v(TAG, "domain is " + domain + ", getEmergencyResult is " + result);
        }
        return result;
    }

    public HttpDnsCache getHttpDnsCache() {
        return this.cache;
    }

    public HttpDnsHelper getHttpDnsHelper() {
        return this.helper;
    }

    public DomainResult queryIpsSync(String domain) {
        if (TextUtils.isEmpty(domain)) {
            return new DomainResult();
        }
        // The HTTP DNS server's own hostname is resolved from cache or system DNS only, so finding
        // the service never depends on the service.
        if (domain.equals(this.helper.getHttpDnsHostname())) {
            return resolveFromCacheOrLocal(domain);
        }
        HttpDnsResult res = getCachedResult(domain);
        if (!DnsUtil.isIpListEmpty(res)) {
            int status = res.getStatus();
            // Status 0 matches STATUS_VALID and is returned directly. Status 1 (STATUS_STALE) or
            // the lazy-update flag returns the cached IPs and refreshes them in the background.
            // Other statuses fall through to a blocking lookup.
            if (status == 0) {
                return res;
            }
            if (res.isLazyUpate() || status == 1) {
                lazyUpdate(domain);
                return res;
            }
        }
        boolean withinDelay = isWithinDelay(domain);
        boolean retryAfterActive = isRetryAfterActive();
        // Inside a back-off window HTTP DNS is skipped entirely and the system resolver answers.
        if (withinDelay || retryAfterActive) {
            return queryLocalDns(domain);
        }
        Future<DomainResult> future;
        DomainResult result = null;
        synchronized (this.lock) {
            future = this.pendingFutures.get(domain);
            // A future left by lazyUpdate that is still running is reused here, since both paths
            // key the same map.
            if (future == null || future.isDone()) {
                Logger.i(TAG, "create httpDNS future");
                future = this.syncExecutor.submit(new CombinedDNSCallable(domain, this.processor, this.syncExecutor, this.cache));
                this.pendingFutures.put(domain, future);
            }
        }
        try {
            // Timeout, failure, cancellation or interruption leave result null, unlike the other
            // branches, which return a DomainResult.
            result = future.get(DnsUtil.getDnstime(), TimeUnit.MILLISECONDS);
        } catch (ExecutionException | TimeoutException | CancellationException | InterruptedException e) {
            Logger.w(TAG, "combinedDns query failed", e);
        }
        // Removed whether or not the wait succeeded, so a later caller starts a fresh lookup.
        this.pendingFutures.remove(domain);
        return result;
    }
}

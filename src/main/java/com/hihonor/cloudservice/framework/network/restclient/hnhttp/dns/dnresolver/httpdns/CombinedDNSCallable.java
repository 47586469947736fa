/*
 * Resolves one domain by racing a system DNS lookup against an HTTP DNS query and returning
 * whichever usable answer is ready in time. call_2 submits both lookups to the supplied executor,
 * then waits on two latches: firstCountDown opens when either lookup finishes, and secondCountDown
 * opens when both have. The lookups share domainResult under lock. The HTTP DNS answer overwrites
 * any system answer, and the system answer is used only while nothing non-empty is stored. After
 * call_2 returns, a reporting task waits for both lookups and sends the collected timing and
 * address data as an analytics event.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.httpdns;

import com.hihonor.cloudservice.framework.common.hianalytics.HianalyticsHelper;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.DnsConfig;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.DnsUtil;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.cache.HttpDnsCache;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.dnresolver.dnkeeper.DomainResult;
import com.hihonor.framework.common.ExecutorsUtils;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.Utils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

@NBSInstrumented
public class CombinedDNSCallable implements Callable {
    private static final String KEY_LOCALDNS_TIME = "localdns_time";
    private static final String KEY_LOCALDNS_VALUE = "localdns_value";
    private static final String TAG = "CombinedDNSCallable";
    /**
     * Shared by every instance, so analytics reports run one at a time in submission order.
     */
    private static ExecutorService hianalyticsExecutor = ExecutorsUtils.newSingleThreadExecutor("report_httpdns");
    private HttpDnsCache httpDnsCache;
    private String domain;
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * Starts empty; a lookup that stores a non-empty answer replaces it, and call_2 returns
     * whatever it holds when its waits end.
     */
    private DomainResult domainResult = new DomainResult();
    /**
     * Counted down by both lookups; the first count opens it.
     */
    private CountDownLatch firstCountDown = new CountDownLatch(1);
    private CountDownLatch secondCountDown = new CountDownLatch(2);
    private HttpDnsHianalyticsData httpDnsData = new HttpDnsHianalyticsData();
    /**
     * Filled by the system lookup with its addresses and elapsed time, then merged into
     * httpDnsData by the reporting task.
     */
    private LinkedHashMap<String, String> data = new LinkedHashMap<>();
    private final Object lock = new Object();
    private HttpDnsProcessor httpDnsProcessor;
    private ExecutorService taskExecutor;

    public CombinedDNSCallable(String domain, HttpDnsProcessor processor, ExecutorService taskExecutor, HttpDnsCache cache) {
        this.domain = domain;
        this.httpDnsProcessor = processor;
        this.taskExecutor = taskExecutor;
        this.httpDnsCache = cache;
    }

    /**
     * Each address is typed A or AAAA by its IP version; a null or empty array yields an empty
     * result.
     */
    private DomainResult convertAddress(InetAddress inetAddresses[]) {
        DomainResult converted = new DomainResult();
        if (inetAddresses != null && inetAddresses.length > 0) {
            for (InetAddress address : inetAddresses) {
                // System-resolver addresses get the default cache TTL.
                converted.addAddress(new DomainResult.Address.Builder().type(DnsUtil.isIPv4(address) ? "A" : "AAAA").ttl(DnsConfig.getDefaultCacheTtl()).value(address.getHostAddress()).build());
            }
        }
        return converted;
    }

    @Override
    public Object call() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        DomainResult result = this.call_2();
        NBSRunnableInstrumentation.sufRunMethod(this);
        return result;
    }

    public DomainResult call_2() throws Exception {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Both lookups go to taskExecutor, which HttpDnsClient also uses to run this callable
        // itself. The futures are only logged, because results arrive through domainResult and the
        // latches.
        Future future = this.taskExecutor.submit(new HttpDnsCallable(this.domain));
        StringBuilder futuresMessage = new StringBuilder().append("localCallFuture=").append(this.taskExecutor.submit(new LocalDnsCallable(this.domain)));
        futuresMessage.append("dnsCallFuture=");
        futuresMessage.append(future);
        Logger.v(TAG, futuresMessage.toString());
        long startTime = Utils.getCurrentTime(true);
        StringBuilder firstAwaitMessage = new StringBuilder().append("firstCountDown await isZero:");
        // Waits up to 10 s for the first lookup to finish.
        firstAwaitMessage.append(this.firstCountDown.await(10000, TimeUnit.MILLISECONDS));
        Logger.v(TAG, firstAwaitMessage.toString());
        // Example: if the first lookup finished after 3000 ms, 7000 ms remain for the second wait.
        // A value above 10000 can only come from the clock going backward, and that case skips the
        // second wait.
        long remainingTime = 10000 - (Utils.getCurrentTime(true) - startTime);
        // The second wait happens only when the first finisher left no IPs, for instance a failed
        // system lookup. This gives the other lookup a chance within the same 10 s budget.
        if (DnsUtil.isIpListEmpty(this.domainResult) && remainingTime > 0 && remainingTime <= 10000) {
            StringBuilder secondAwaitMessage = new StringBuilder().append("secondCountDown result await isZero:");
            secondAwaitMessage.append(this.secondCountDown.await(remainingTime, TimeUnit.MILLISECONDS));
            Logger.v(TAG, secondAwaitMessage.toString());
        }
        StringBuilder resultMessage = new StringBuilder().append(this.domain);
        resultMessage.append(" query from local or httpdns result:");
        resultMessage.append(this.domainResult);
        Logger.i(TAG, resultMessage.toString());
        // Reporting runs after call_2 returns so the caller is not held up. It waits up to 10 s
        // more for both lookups so that the report includes both results.
        hianalyticsExecutor.execute(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                try {
                    StringBuilder message = new StringBuilder().append("countHianaly await isZero:");
                    message.append(CombinedDNSCallable.this.secondCountDown.await(10000, TimeUnit.MILLISECONDS));
                    Logger.v(CombinedDNSCallable.TAG, message.toString());
                } catch (InterruptedException e) {
                    Logger.w(CombinedDNSCallable.TAG, "httpDNS hianalytics is interrupted", e);
                }
                CombinedDNSCallable.this.httpDnsData.put(CombinedDNSCallable.this.data);
                Logger.v(CombinedDNSCallable.TAG, "httpdns report data to aiops is: %s", CombinedDNSCallable.this.httpDnsData.get());
                HianalyticsHelper.getInstance().onEvent(CombinedDNSCallable.this.httpDnsData.get(), "networkkit_httpdns");
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        // Read without the lock, so a lookup that finishes later may still replace domainResult
        // after this value is returned.
        DomainResult result = this.domainResult;
        NBSRunnableInstrumentation.sufRunMethod(this);
        return result;
    }

    @NBSInstrumented
    public class LocalDnsCallable implements Callable {
        private String domain;
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        public LocalDnsCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public Object call() throws Exception {
            NBSRunnableInstrumentation.preRunMethod(this);
            DomainResult result = this.call_2();
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }

        public DomainResult call_2() {
            NBSRunnableInstrumentation.preRunMethod(this);
            DomainResult domainResult = new DomainResult();
            domainResult.setSource(4);
            long startTime = Utils.getCurrentTime(true);
            try {
                // On exception the empty result created above is kept, so the recorded IP list is
                // empty.
                domainResult = CombinedDNSCallable.this.convertAddress(InetAddress.getAllByName(this.domain));
            } catch (IllegalArgumentException | NullPointerException | UnknownHostException e) {
                StringBuilder message = new StringBuilder().append("LocalCallable query failed:");
                message.append(this.domain);
                Logger.w(CombinedDNSCallable.TAG, message.toString(), e);
            }
            long endTime = Utils.getCurrentTime(true);
            // Recorded whether the lookup succeeded or failed, for the analytics report.
            CombinedDNSCallable.this.data.put(CombinedDNSCallable.KEY_LOCALDNS_VALUE, Arrays.toString(domainResult.getIpList().toArray()));
            CombinedDNSCallable.this.data.put(CombinedDNSCallable.KEY_LOCALDNS_TIME, new StringBuilder().append(endTime - startTime).toString());
            try {
                synchronized (CombinedDNSCallable.this.lock) {
                    // The system answer is taken only when it has IPs and nothing usable is stored
                    // yet, so it never overwrites an HTTP DNS answer.
                    if (!DnsUtil.isIpListEmpty(domainResult) && DnsUtil.isIpListEmpty(CombinedDNSCallable.this.domainResult)) {
                        CombinedDNSCallable.this.domainResult = domainResult;
                    }
                }
            } catch (Throwable e) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                throw e;
            }
            // Counted down after the store so that a waiter woken by the latch sees this answer.
            // If the locked block throws, neither latch is counted and the waits run to their
            // timeouts.
            CombinedDNSCallable.this.firstCountDown.countDown();
            CombinedDNSCallable.this.secondCountDown.countDown();
            NBSRunnableInstrumentation.sufRunMethod(this);
            return domainResult;
        }
    }

    @NBSInstrumented
    public class HttpDnsCallable implements Callable {
        private String domain;
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        public HttpDnsCallable(String domain) {
            this.domain = domain;
        }

        @Override
        public Object call() throws Exception {
            NBSRunnableInstrumentation.preRunMethod(this);
            DomainResult result = this.call_2();
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }

        public DomainResult call_2() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Passes httpDnsData so the processor records its details into the same analytics
            // record that the reporting task sends.
            HttpDnsResult result = CombinedDNSCallable.this.httpDnsProcessor.query(this.domain, CombinedDNSCallable.this.httpDnsData);
            result.setSource(7);
            try {
                synchronized (CombinedDNSCallable.this.lock) {
                    // A non-empty HTTP DNS answer replaces whatever is stored, including a system
                    // answer. It is also saved to the cache for later queryIpsSync calls.
                    if (!DnsUtil.isIpListEmpty(result)) {
                        CombinedDNSCallable.this.domainResult = result;
                        CombinedDNSCallable.this.httpDnsCache.saveValidIP(this.domain, result);
                    }
                }
            } catch (Throwable e) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                throw e;
            }
            // Counted even when the query returned no IPs, so call_2 can move on to its second
            // wait instead of timing out.
            CombinedDNSCallable.this.firstCountDown.countDown();
            CombinedDNSCallable.this.secondCountDown.countDown();
            NBSRunnableInstrumentation.sufRunMethod(this);
            return result;
        }
    }
}

/*
 * Exposes a process-wide HttpDns singleton that wraps one DnsManager, plus a static factory for
 * independent managers. init runs once: it turns the given context into an application context
 * where needed, chooses a database-backed cache with a memory fallback, and can apply a Config and
 * preload hosts. Lookup and refresh methods require init, validate the host, then delegate to the
 * DnsManager. Config and its Builder gather the services, whitelist, TTL, listeners, reporter and
 * IP handler that DnsManager.setConfig copies in, while LookupOptions overrides the service order
 * for a single call.
 */
package com.hihonor.hm.httpdns;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.hihonor.hm.httpdns.data.cache.DatabaseCache;
import com.hihonor.hm.httpdns.data.cache.IDnsCache;
import com.hihonor.hm.httpdns.data.cache.MemoryCache;
import com.hihonor.hm.httpdns.dns.IDns;
import com.hihonor.hm.httpdns.dns.IpsHandler;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.httpdns.utils.Utils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Dns解析服务
 */
public class HttpDns {
    private static final String TAG = "HttpDns";

    /**
     * Set once by init's compareAndSet; every public lookup, refresh and config call checks it
     * first.
     */
    private final AtomicBoolean initialized = new AtomicBoolean();

    /**
     * Created in init and null until then, which is why checkInitialized guards each use.
     */
    private DnsManager dnsManager;

    /**
     * Also overwritten by each newManager call, so it holds whichever context init or newManager
     * set last.
     */
    private Context context;

    /**
     * The manager has no config, so it resolves only through the local resolver until setConfig is
     * called on it.
     */
    @NonNull
    public static DnsManager newManager(@NonNull Context context) {
        return newManager(context, null);
    }

    /**
     * 检测是否为有效域名
     */
    private void checkHost(String host) {
        // A null host passes this check; the manager then returns null or an empty list for it.
        if (host != null && !Utils.checkHostValid(host)) {
            throw new IllegalArgumentException("The host: [" + host + "] is invalid.");
        }
    }

    /**
     * 注意: 不能直接引用调用context，避免与上下文绑定
     */
    @NonNull
    private static Context toAppContext(@NonNull Context context) {
        // Activity and Service contexts are swapped for the application context so the singleton
        // does not keep them; any other context is kept as given.
        if (context instanceof Activity || context instanceof Service) {
            return context.getApplicationContext();
        }
        return context;
    }

    /**
     * 获取data cache
     */
    private static IDnsCache getDnsCache(@NonNull Context context) {
        // Any exception while opening the database cache is logged and the memory cache is used
        // instead, so entries then live only in memory.
        try {
            return DatabaseCache.getInstance(context);
        } catch (Exception exp) {
            DnsLog.w(TAG, "[getDnsCache]:" + exp.getMessage());
        }
        return MemoryCache.getInstance(); // 降低级别
    }

    public static class InstanceHolder {
        /**
         * Holder idiom: the instance is created on first access to this class, and class
         * initialization makes that creation thread-safe.
         */
        @SuppressLint("StaticFieldLeak")
        private static final HttpDns INSTANCE = new HttpDns();

        /**
         * 统一获取HttpDns
         *
         * @return 返回HttpDns对象
         */
        public static HttpDns getInstance() {
            return INSTANCE;
        }
    }

    private void checkInitialized() {
        if (!initialized.get()) {
            throw new IllegalStateException("HttpDns is not initialized, call HttpDns.getInstance().init() first.");
        }
    }

    /**
     * 预加载一些域名进行缓存
     */
    private void preloadHosts(@Nullable String[] hosts) {
        // Every host is validated before any preload, so one invalid host throws
        // IllegalArgumentException and nothing is preloaded.
        if (hosts != null) {
            for (String host : hosts) {
                checkHost(host);
            }
        }
        this.dnsManager.preloadHosts(hosts);
    }

    public static HttpDns getInstance() {
        return InstanceHolder.getInstance();
    }

    public Context getContext() {
        return context;
    }

    public void init(@NonNull Context context) {
        init(context, null);
    }

    public boolean isInit() {
        return initialized.get();
    }

    /**
     * DnsCache管理器
     *
     * @param context 上下文
     * @return 返回DnsManager类，每次调用都新建实例
     */
    @NonNull
    public static DnsManager newManager(@NonNull Context context, @Nullable Config config,
        @Nullable String... hosts) {
        // Builds a separate DnsManager on each call. It needs no init and does not mark the
        // singleton initialized, but it does replace the singleton's stored context.
        HttpDns inst = HttpDns.getInstance();
        inst.context = toAppContext(context);
        DnsManager manager = new DnsManager(getDnsCache(inst.context));
        if (config != null) {
            manager.setConfig(config);
        }
        if (hosts != null && hosts.length > 0) {
            manager.preloadHosts(hosts);
        }
        return manager;
    }

    public void init(@NonNull Context context, Config config, String... hosts) {
        // Only the first call has any effect; later calls, along with their config and hosts, are
        // ignored, so settings must be changed through updateConfig.
        if (initialized.compareAndSet(false, true)) {
            this.context = toAppContext(context);
            this.dnsManager = new DnsManager(getDnsCache(this.context));
            if (config != null) {
                // initialized is already true at this point, so updateConfig's check passes.
                updateConfig(config, hosts);
            }
        }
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

    /**
     * 获取指定域名的ip地址
     *
     * @see #lookupIp(String, LookupOptions)
     */
    @Nullable
    @WorkerThread
    public String lookupIp(@NonNull String host, @Nullable LookupOptions options) {
        // Throws IllegalStateException before init and IllegalArgumentException for an invalid
        // host.
        checkInitialized();
        checkHost(host);
        return dnsManager.lookupIp(host, options);
    }

    /**
     * 获取指定域名的ip地址
     *
     * @param host 域名
     * @return 返回ips的集合，可能为空, 但是不会为null
     * @see #lookupIps(String, LookupOptions)
     */
    @NonNull
    @WorkerThread
    public List<String> lookupIps(String host, @Nullable LookupOptions options) {
        checkInitialized();
        checkHost(host);
        return dnsManager.lookupIps(host, options);
    }

    /**
     * Returns null if no config has been applied yet.
     */
    public Config obtainConfig() {
        checkInitialized();
        return dnsManager.getConfig();
    }

    public void refreshCache() {
        checkInitialized();
        this.dnsManager.refreshCache();
    }

    public boolean refreshCacheSync(@NonNull String host) {
        checkInitialized();
        return this.dnsManager.refreshCacheSync(host);
    }

    /**
     * 设置全局的配置，只支持后续的查询
     *
     * @param config 配置
     * @param hosts 将要预加载的域名组
     */
    public void updateConfig(@NonNull Config config, String... hosts) {
        // Affects only lookups started afterwards; the hosts are validated, then preloaded in the
        // background with the new settings.
        checkInitialized();
        this.dnsManager.setConfig(config);
        if (hosts != null && hosts.length > 0) {
            preloadHosts(hosts);
        }
    }

    @NonNull
    @WorkerThread
    public String replaceUrl(String url) {
        // Any failure, including a parse error, an uninitialized singleton or an invalid host, is
        // logged and the original url is returned. Otherwise the first occurrence of the host text
        // in the URL is replaced by the first resolved IP.
        try {
            URL parsedUrl = new URL(url);
            String host = parsedUrl.getHost();
            String newIp = lookupIp(host);
            if (newIp != null) {
                return parsedUrl.toString().replaceFirst(host, newIp);
            }
        } catch (Exception e) {
            DnsLog.e(TAG, e.getMessage(), e);
        }
        return url;
    }

    private HttpDns() {}

    /**
     * Settings holder whose fields are fixed at build time; the list fields keep the same list
     * objects the Builder held.
     */
    public static class Config {
        private final boolean httpPriority;

        private final IDataReporter dataReporter;

        private final List<DnsEventListener> dnsEventListeners;

        private final List<IDns> dnsServices;

        private final List<String> whiteList;

        private final long ttl;

        private final IpsHandler ipsHandler;

        private Config(@NonNull Builder builder) {
            this.httpPriority = builder.httpPriority;
            this.dataReporter = builder.dataReporter;
            this.dnsEventListeners = builder.dnsEventListeners;
            this.dnsServices = builder.dnsServices;
            this.whiteList = builder.whiteList;
            this.ttl = builder.ttl;
            this.ipsHandler = builder.ipsHandler;
        }

        /**
         * Forwards to the singleton's updateConfig, so it throws before init.
         */
        @Deprecated
        public void apply() {
            HttpDns.getInstance().updateConfig(this);
        }

        @Nullable
        public IDataReporter getDataReporter() {
            return dataReporter;
        }

        public List<DnsEventListener> getDnsEventListeners() {
            return dnsEventListeners;
        }

        @NonNull
        public List<IDns> getDnsService() {
            return dnsServices;
        }

        public IpsHandler getIpsHandler() {
            return ipsHandler;
        }

        @Deprecated
        public long getLocalTTL() {
            return getTTL();
        }

        public long getTTL() {
            return ttl;
        }

        @Nullable
        public List<String> getWhiteList() {
            return whiteList;
        }

        public boolean isHttpPriority() {
            return httpPriority;
        }

        public Config.Builder newBuilder() {
            return new Builder(this);
        }

        public static class Builder {
            private boolean httpPriority;

            private IDataReporter dataReporter;

            private List<DnsEventListener> dnsEventListeners;

            private List<IDns> dnsServices;

            private List<String> whiteList;

            private long ttl;

            private IpsHandler ipsHandler;

            public Builder() {}

            public Builder(@NonNull Config config) {
                this.httpPriority = config.httpPriority;
                this.dataReporter = config.dataReporter;
                this.dnsEventListeners = config.dnsEventListeners;
                this.dnsServices = config.dnsServices;
                this.whiteList = config.whiteList;
                this.ttl = config.ttl;
                this.ipsHandler = config.ipsHandler;
            }

            /**
             * Appends to the current list, creating one if none exists; unlike
             * setDnsEventListener, earlier listeners are kept.
             */
            public Builder addDnsEventListener(@NonNull DnsEventListener... dnsEventListener) {
                if (dnsEventListeners == null) {
                    dnsEventListeners = new ArrayList<>();
                }
                dnsEventListeners.addAll(Arrays.asList(dnsEventListener));
                return this;
            }

            /**
             * A null service is ignored. Services keep insertion order, which is the order lookups
             * try them in.
             */
            public Builder addDnsService(@Nullable IDns service) {
                if (service == null) {
                    return this;
                }
                if (dnsServices != null) {
                    dnsServices.add(service);
                } else {
                    dnsServices = new ArrayList<>();
                    dnsServices.add(service);
                }
                return this;
            }

            public Config build() {
                return new Config(this);
            }

            public Builder setDataReporter(IDataReporter dataReporter) {
                this.dataReporter = dataReporter;
                return this;
            }

            /**
             * A null argument clears the listeners; otherwise the list is replaced by a new list
             * of the arguments.
             */
            public Builder setDnsEventListener(@Nullable DnsEventListener... dnsEventListener) {
                this.dnsEventListeners = dnsEventListener == null
                    ? null
                    : new ArrayList<>(Arrays.asList(dnsEventListener));
                return this;
            }

            public Builder setDnsEventListeners(@Nullable List<DnsEventListener> dnsEventListeners) {
                this.dnsEventListeners = dnsEventListeners;
                return this;
            }

            /**
             * A null argument clears the services; otherwise the list is replaced by a new list in
             * argument order.
             */
            public Builder setDnsService(@Nullable IDns... services) {
                dnsServices = services == null ? null : new ArrayList<>(Arrays.asList(services));
                return this;
            }

            public Builder setHttpPriority(boolean prior) {
                this.httpPriority = prior;
                return this;
            }

            public Builder setIpsHandler(IpsHandler ipsHandler) {
                this.ipsHandler = ipsHandler;
                return this;
            }

            @Deprecated
            public Builder setLocalTTL(long ttl, @NonNull TimeUnit timeUnit) {
                return setTTL(ttl, timeUnit);
            }

            @Deprecated
            public Builder setRemoteDns(IDns... remoteDns) {
                return setDnsService(remoteDns);
            }

            /**
             * 设置ip的时效
             *
             * @param ttl 为0时，使用时效的TTL值，否则统一使用指定的时效
             * @param timeUnit 时间单位
             */
            public Builder setTTL(long ttl, @NonNull TimeUnit timeUnit) {
                // Stored in whole seconds with truncation: 1500 ms becomes 1 and 500 ms becomes 0,
                // and 0 means no TTL override.
                this.ttl = timeUnit.toSeconds(ttl);
                return this;
            }

            /**
             * Every entry is validated first, so one invalid host throws and leaves the previous
             * whitelist in place. An empty array gives an empty list, which DnsManager treats as
             * allowing every host.
             */
            public Builder setWhiteList(@Nullable String[] whiteList) {
                if (whiteList == null) {
                    this.whiteList = null;
                } else {
                    for (String host : whiteList) {
                        if (!Utils.checkHostValid(host)) {
                            throw new IllegalArgumentException(
                                "The host: [" + host + "] is invalid.");
                        }
                    }
                    this.whiteList = Arrays.asList(whiteList);
                }
                return this;
            }
        }
    }

    /**
     * Per-call override of the Config's service order. A new instance has httpPriority false, so
     * passing one without setting it means local-first even when the Config prefers remote.
     */
    public static class LookupOptions {
        public boolean httpPriority;
    }
}

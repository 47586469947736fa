/*
 * Plugs a custom DNS into an OkHttp client and retries a request once after refreshing the DNS
 * cache when the connection itself fails. The no-argument instance, registered as an IStrategy
 * service, serves as a factory whose build creates a configured instance from JSON. Configured
 * constructors also register a version provider with ReportManager. initClient must run before
 * proceed can retry, because dnsImpl is created there. DnsConfig holds the parsed settings, filled
 * from JSON or through chained setters, with nested types for provider credentials and report
 * settings.
 */
package com.hihonor.hm.networkkit.strategies;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.hihonor.hm.httpdns.sa.DnsEventListener;
import com.hihonor.hm.networkkit.base.AbsNetworkStrategy;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategies.okhttp.OkHttpDnsImpl;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * DNS策略
 *
 */
@AutoService(IStrategy.class)
public class DnsStrategy extends AbsNetworkStrategy implements IConfigStrategy {
    private static final String TAG = "DnsStrategy";
    public static final String STRATEGY_NAME = "dns";
    private final String VERSION_KEY = "dns_strategy_version";

    private Context context;
    private DnsConfig config;

    private OkHttpDnsImpl dnsImpl;

    /**
     * getName
     *
     * @return 策略名称
     */
    @Override
    public String getName() {
        return STRATEGY_NAME;
    }

    @Override
    public IStrategy build(Context context, JSONObject config) {
        return new DnsStrategy(context, config);
    }

    /**
     * JSON is parsed into a DnsConfig first, and a null or malformed json still yields a DnsConfig
     * with defaults. The null check below therefore fires only when a null DnsConfig is passed
     * directly.
     */
    public DnsStrategy(@NonNull Context context, @Nullable JSONObject config) {
        this(context, new DnsConfig(config));
    }

    /**
     * Leaves context and config null; build is what creates a configured instance.
     */
    public DnsStrategy() {
    }

    public DnsStrategy(@NonNull Context context, @Nullable DnsConfig config) {
        if (config == null) {
            NKLogger.e(TAG, "init httpDns error,config is null");
            throw new NullPointerException("dns config is null");
        }
        this.context = context;
        this.config = config;

        // Each configured construction adds one more provider, so ReportManager's list grows by
        // one per instance.
        registerReportInfo();
    }



    private void registerReportInfo() {
        ReportManager.getInstance().addReportInfoProvider(this::getVersionInfo);
    }

    private Map getVersionInfo() {
        return LogHelper.mapOf(VERSION_KEY, "1.5.3");
    }

    public DnsConfig getStrategyConfig() {
        return config;
    }

    @Override
    public void initClient(OkHttpClient.Builder builder) {
        // dnsImpl is kept so proceed can refresh its cache and updateStrategyConfig can pass it
        // new settings.
        dnsImpl = new OkHttpDnsImpl(context, config);
        builder.dns(dnsImpl);
    }

    private final String connectFailureMessage = "failed to connect to";

    private boolean isConnectFailure(String msg) {
        if (null == msg) {
            return false;
        }
        // Lower-casing with Locale.ROOT makes "Failed to connect to" match whatever the device
        // locale is; a null message never matches.
        msg = msg.toLowerCase(Locale.ROOT);
        return msg.contains(connectFailureMessage);
    }

    @NonNull
    @Override
    public Response proceed(@NonNull Interceptor.Chain chain, @NonNull Request request) throws IOException {
        try {
            return super.proceed(chain, request);
        } catch (IOException e) {
            // java.net.ConnectException: Failed to connect to /xxx.xxx.xxx.xxx:xx
            // java.net.SocketTimeoutException: failed to connect to /xxx.xxx.xxx.xxx (port xx) from /xx.xx.xxx.xx (port xxx) after xms
            if (!(e instanceof ConnectException
                    || (e instanceof SocketTimeoutException && isConnectFailure(e.getMessage())))
                    || null == dnsImpl
                    || null == dnsImpl.getDnsManager()) {
                // Rethrows unchanged unless a DNS manager exists and the error is either a
                // ConnectException or a SocketTimeoutException whose message says the connect
                // failed; a timeout whose message lacks that text does not match.
                throw e;
            }
            // 刷新缓存同步返回
            String host = request.url().host();
            // Blocks until the host's cache is refreshed, and if the refresh fails the original
            // exception is rethrown without retrying. Only one retry follows a successful refresh,
            // and its exception propagates as is.
            boolean flag = dnsImpl.getDnsManager().refreshCacheSync(host);
            if (flag) {
                NKLogger.i(TAG, "Connection Failure, refresh dns cache success.");
            } else {
                NKLogger.i(TAG, "Connection Failure, refresh dns cache failure.");
                throw e;
            }
            // 再次重试，并响应其结果
            return super.proceed(chain, request);
        }
    }

    public void updateStrategyConfig(DnsConfig config) {
        // The new config is pushed to the live DNS implementation if initClient has created one;
        // otherwise it takes effect at the next initClient.
        this.config = config;
        if (dnsImpl != null) {
            dnsImpl.updateStrategyConfig(config);
        }

    }

    /**
     * Mutable settings whose setters return this for chaining. Unset fields keep Java defaults,
     * except ttl, which starts at 60.
     */
    public static class DnsConfig {
        private boolean httpPriority;
        private String[] whiteList;
        private long ttl = 60;
        private String[] preloadHosts;
        private TencentDnsConfig tencentDnsConfig;

        private DnsReportConfig reportConfig;

        private boolean ipRaceEnabled;
        private long ipRaceTime;

        private Map<String, Collection<String>> alternateIps;

        /**
         * 数据上报的监听 {@link DnsEventListener}
         */
        private List<DnsEventListener> dnsEventListeners;

        public DnsConfig() {
        }

        public DnsConfig(@Nullable JSONObject json) {
            resetFromJson(json);
        }

        /**
         * Keys are read in order inside one try, and httpPriority, whiteList, preloadHosts,
         * enableIpRace and ipRaceTimeMinutes are required. A missing or mistyped required key
         * throws, is logged, and leaves every later field unread at its prior value. A null json
         * fails on the first read, so all fields keep their defaults.
         */
        private void resetFromJson(@Nullable final JSONObject config) {
            try {
                this.httpPriority = config.getBoolean("httpPriority");
                this.whiteList = this.jsonArrayToStrings(config.getJSONArray("whiteList"));
                // Takes ttl, falls back to localTTL, then to 0, e.g. {"localTTL":30} gives 30;
                // unlike setTTL, this assignment keeps 0 or negative values.
                this.ttl = config.optLong("ttl", config.optLong("localTTL"));
                this.preloadHosts = this.jsonArrayToStrings(config.getJSONArray("preloadHosts"));
                // This block has its own catch, so a bad tencentConfig value does not stop the
                // keys after it from being read.
                if (config.has("tencentConfig")) {
                    try {
                        JSONObject tencentCfg = config.getJSONObject("tencentConfig");
                        TencentDnsConfig tencentDnsConfig = null;
                        // Branch order decides: with id, desKey and aesKey all present the first
                        // branch wins and aesKey is ignored, and token is used only when neither
                        // id pair exists. A missing timeoutMillis reads as 0, which the
                        // constructors ignore, keeping 2000.
                        if (tencentCfg.has("id") && tencentCfg.has("desKey")) {
                            tencentDnsConfig = new TencentDnsConfig(
                                    tencentCfg.getString("id"),
                                    tencentCfg.getString("desKey"),
                                    tencentCfg.optInt("timeoutMillis"));
                        } else if (tencentCfg.has("id") && tencentCfg.has("aesKey")) {
                            tencentDnsConfig = new TencentDnsConfig(
                                    tencentCfg.getString("id"),
                                    tencentCfg.getString("aesKey"),
                                    tencentCfg.optString("desKey"),
                                    tencentCfg.optInt("timeoutMillis"));
                        } else if (tencentCfg.has("token")) {
                            tencentDnsConfig = new TencentDnsConfig(tencentCfg.getString("token"),
                                    tencentCfg.optInt("timeoutMillis"));
                        }
                        // When no branch matched, any config set earlier is kept.
                        if (null != tencentDnsConfig) {
                            this.tencentDnsConfig = tencentDnsConfig;
                        }
                    } catch (JSONException e) {
                        NKLogger.e(TAG, "[resetFromJson]: getTencentConfig error: " + e.getMessage());
                    }
                }
                // intervalDays and collectUrl are read from the reportConfig object. They default
                // to 10 and an empty string.
                if (config.has("reportConfig")) {
                    // A reportConfig that is not an object, such as a string, reads as null and is
                    // treated as an empty object.
                    JSONObject reportCfg = config.optJSONObject("reportConfig");
                    if (reportCfg == null) {
                        reportCfg = new JSONObject();
                    }
                    int intervalDays = reportCfg.optInt("intervalDays", 10);
                    String collectUrl = reportCfg.optString("collectUrl");
                    reportConfig = new DnsReportConfig(intervalDays, collectUrl);
                }

                // If either of these keys is missing, the read throws to the outer catch and
                // alternateIps is never read.
                ipRaceEnabled = config.getBoolean("enableIpRace");
                ipRaceTime = config.getLong("ipRaceTimeMinutes");
                if (config.has("alternateIps")) {
                    JSONArray alternateIpsJson = config.getJSONArray("alternateIps");
                    int len = alternateIpsJson.length();
                    // An empty array leaves alternateIps as it was, which is null on a fresh
                    // config.
                    if (len > 0) {
                        // Sized so len entries fit under HashMap's 0.75 load factor without
                        // resizing, e.g. 3 hosts give (int)(3 / 0.75) + 1 = 5.
                        int initialCapacity = (int) (len / .75f) + 1;
                        Map<String, Collection<String>> alternateIps = new HashMap<>(initialCapacity);
                        for (int i = 0; i < len; i++) {
                            JSONObject host = alternateIpsJson.getJSONObject(i);
                            String hostname = host.getString("host");
                            String[] anIps = jsonArrayToStrings(host.getJSONArray("ips"));
                            // A later entry for the same host replaces the earlier one.
                            alternateIps.put(hostname, Arrays.asList(anIps));
                        }
                        this.alternateIps = alternateIps;
                    }
                }
            } catch (Exception e) {
                NKLogger.e(TAG, "getDnsConfig error:" + e.getMessage());
            }
        }

        private String[] jsonArrayToStrings(JSONArray jsonArray) {
            // Null or empty input gives an empty array. An element that getString rejects is
            // logged and left null, so the result always has the input's length.
            if (null == jsonArray || 0 >= jsonArray.length()) {
                return new String[0];
            }
            String[] result = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    result[i] = jsonArray.getString(i);
                } catch (JSONException e) {
                    NKLogger.e(TAG, "jsonArrayToArray error:" + e.getMessage());
                }
            }
            return result;
        }

        public DnsConfig setHttpPriority(boolean httpPriority) {
            this.httpPriority = httpPriority;
            return this;
        }

        public boolean isHttpPriority() {
            return this.httpPriority;
        }

        public DnsConfig setWhiteArray(String[] whiteList) {
            this.whiteList = whiteList;
            return this;
        }

        public String[] getWhiteArray() {
            return this.whiteList;
        }

        /**
         * 与{@link #setLocalTTL(long)}完全一致
         *
         * @param timeToLive {@link #setLocalTTL(long) localTTL}
         * @return {@link DnsConfig}
         */
        public DnsConfig setTTL(long timeToLive) {
            // Values of 0 or less are ignored, keeping the previous ttl, which is 60 by default.
            if (timeToLive > 0) {
                this.ttl = timeToLive;
            }
            return this;
        }

        /**
         * 与{@link #setTTL(long)}完全一致
         *
         * @param timeToLive 缓存ip存活时间，仅大于0时生效
         * @return {@link DnsConfig}
         */
        @Deprecated
        public DnsConfig setLocalTTL(long timeToLive) {
            return setTTL(timeToLive);
        }

        public long getTTL() {
            return this.ttl;
        }

        public DnsConfig setPreloadHosts(String[] preloadHosts) {
            this.preloadHosts = preloadHosts;
            return this;
        }

        public String[] getPreloadHosts() {
            return preloadHosts;
        }

        public TencentDnsConfig getTencentDnsConfig() {
            return this.tencentDnsConfig;
        }

        public DnsConfig setTencentDnsConfig(TencentDnsConfig tencentDnsConfig) {
            this.tencentDnsConfig = tencentDnsConfig;
            return this;
        }

        public DnsConfig setReportConfig(DnsReportConfig reportConfig) {
            this.reportConfig = reportConfig;
            return this;
        }

        @Nullable
        public DnsReportConfig getReportConfig() {
            return reportConfig;
        }

        public DnsConfig setIpRaceTime(long time, @NonNull TimeUnit unit) {
            if (time > 0) {
                // Stored as whole minutes, truncated: 90 seconds becomes 1, and 30 seconds passes
                // the > 0 check but stores 0.
                this.ipRaceTime = unit.toMinutes(time);
            }
            return this;
        }

        public long getIpRaceTime() {
            return ipRaceTime;
        }

        public DnsConfig setIpRaceEnabled(boolean enabled) {
            this.ipRaceEnabled = enabled;
            return this;
        }

        public boolean isIpRaceEnabled() {
            return ipRaceEnabled;
        }

        public DnsConfig setAlternateIps(@Nullable Map<String, Collection<String>> ips) {
            this.alternateIps = ips;
            return this;
        }

        public Map<String, Collection<String>> getAlternateIps() {
            return alternateIps;
        }

        public static class TencentDnsConfig {
            private String id;
            private String desKey;
            private String aesKey;
            private String token;
            /**
             * Defaults to 2000 ms; every constructor keeps that unless given a positive value.
             */
            private int timeoutMillis = 2000;

            public TencentDnsConfig(@NonNull String tencentDnsId, @NonNull String desKey) {
                this(tencentDnsId, desKey, 2000);

            }

            public TencentDnsConfig(@NonNull String tencentDnsId, @NonNull String desKey, int timeoutMillis) {
                this.id = tencentDnsId;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public TencentDnsConfig(String tencentDnsId, String aesKey, String desKey, int timeoutMillis) {
                this.id = tencentDnsId;
                this.aesKey = aesKey;
                this.desKey = desKey;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            /**
             * Token-only form: id and both keys stay null.
             */
            public TencentDnsConfig(String token, int timeoutMillis) {
                this.token = token;
                if (timeoutMillis > 0) {
                    this.timeoutMillis = timeoutMillis;
                }
            }

            public int getTimeoutMillis() {
                return timeoutMillis;
            }

            public String getAesKey() {
                return aesKey;
            }

            public String getDesKey() {
                return desKey;
            }

            public String getId() {
                return id;
            }

            public String getToken() {
                return this.token;
            }
        }

        public static class DnsReportConfig {
            private final int intervalDays;
            private final String collectUrl;

            public DnsReportConfig(int intervalDays, String collectUrl) {
                this.intervalDays = intervalDays;
                this.collectUrl = collectUrl;
            }

            public int getIntervalDays() {
                return intervalDays;
            }

            public String getCollectUrl() {
                return collectUrl;
            }
        }

        public DnsConfig setDnsEventListeners(List<DnsEventListener> dnsEventListeners) {
            // The list reference is stored as given, so later add and remove calls act on that
            // same list.
            this.dnsEventListeners = dnsEventListeners;
            return this;
        }

        public List<DnsEventListener> getDnsEventListeners() {
            return dnsEventListeners;
        }

        public DnsConfig addDnsEventListener(DnsEventListener dnsEventListener) {
            // The list is created on the first add.
            if (this.dnsEventListeners == null) {
                this.dnsEventListeners = new ArrayList<>();
            }
            this.dnsEventListeners.add(dnsEventListener);
            return this;
        }

        public DnsConfig removeDnsEventListener(DnsEventListener dnsEventListener) {
            // Removing before any list exists does nothing; remove drops only the first equal
            // listener.
            if (this.dnsEventListeners != null) {
                this.dnsEventListeners.remove(dnsEventListener);
            }
            return this;
        }

    }

}

/*
 * Holds the settings of one named network client, read from a JSON object with an optional second
 * JSON object as a fallback. Scalar settings resolve in three tiers: the key in configJson, else
 * the same key in defConfig, else the field's built-in default. The last tier works because the
 * setters ignore non-positive numbers and the URL getters fill empty values from string resources.
 * Strategy sections are kept as raw JSONObjects in a map keyed by section name, which
 * getStrategyConfig reads. The context passed at construction is kept for those resource lookups.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.NoSuchPropertyException;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.networkkit.lite.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络库配置表
 */
public class NetworkKitConfig {
    /** 网络库名 */
    public static final String KEY_NAME = "name";
    public static final String KEY_GRS = "grs";
    public static final String KEY_DNS = "dns";
    public static final String KEY_ENCRYPT_DECRYPT = "encryptDecrypt";
    public static final String KEY_EXCEPTION = "exception";
    public static final String KEY_CACHE = "cache";
    public static final String KEY_LOGGER = "logger";
    public static final String KEY_TIME_LIMITED_RETRY = "timeLimitedRetry";
    public static final String KEY_HEADER = "header";
    public static final String KEY_QUIC = "quic";
    public static final String KEY_DETECTION = "detection";
    public static final String KEY_TIMEOUT = "timeout";
    public static final String KEY_REPORT = "report";
    public static final String KEY_RETRY = "retry";
    private static final String KEY_AUTH = "auth";
    private static final String KEY_BASE_URL = "baseUrl";
    private static final String KEY_CONNECT_TIMEOUT = "connectTimeout";
    private static final String KEY_COLLECT_URL = "collectUrl";
    private static final String KEY_READ_TIMEOUT = "readTimeout";
    private static final String KEY_WRITE_TIMEOUT = "writeTimeout";
    private static final String KEY_MAX_REQUESTS = "maxRequests";
    private static final String KEY_MAX_REQUESTS_PER_HOST = "maxRequestsPerHost";
    /**
     * Filled in the constructor for every section key, with a null value when a section is absent,
     * so a lookup returns null both for a missing section and for an unknown key.
     */
    private final HashMap<String, JSONObject> strategyConfigs = new HashMap<>();
    private Context context;
    private String name = "default";
    /** 基准URL */
    private String baseUrl;
    private String collectUrl;
    /** 连接超时时间 */
    private long connectTimeout = 5 * 1000L;
    /** 读取超时时间 */
    private long readTimeout = 10 * 1000L;
    /** 写入超时时间 */
    private long writeTimeout = 10 * 1000L;
    /** 最大并发请求数 */
    private int maxRequests = 64;
    /** 每个 host 最大请求数 */
    private int maxRequestsPerHost = 5;

    public NetworkKitConfig(@NonNull JSONObject configJson, @NonNull Context context) {
        this(configJson, null, context);
    }

    public NetworkKitConfig(
            @NonNull JSONObject configJson,
            @Nullable JSONObject defConfig,
            @NonNull Context context) {
        this.context = context;

        // The name is the only required key: getString throws when it is missing, and the
        // exception is rethrown as an unchecked NoSuchPropertyException so construction fails.
        try {
            name = configJson.getString(KEY_NAME);
        } catch (JSONException e) {
            throw new NoSuchPropertyException(
                    "Not found client name in network_kit_config.json: " + e);
        }

        // When neither object has the key, the fallback is an empty string; getBaseUrl later
        // replaces it with the string resource.
        setBaseUrl(
                configJson.optString(
                        KEY_BASE_URL,
                        defConfig == null ? "" : defConfig.optString(KEY_BASE_URL)));

        setCollectUrl(
                configJson.optString(
                        KEY_COLLECT_URL,
                        defConfig == null ? "" : defConfig.optString(KEY_COLLECT_URL)));

        // A fallback of 0 is rejected by the positive-only setter, so a key missing from both
        // objects keeps the default; for example, connectTimeout absent everywhere makes optLong
        // return 0, and the field stays 5 * 1000.
        setConnectTimeout(
                configJson.optLong(
                        KEY_CONNECT_TIMEOUT,
                        defConfig == null ? 0 : defConfig.optLong(KEY_CONNECT_TIMEOUT, 0)));

        setReadTimeout(
                configJson.optLong(
                        KEY_READ_TIMEOUT,
                        defConfig == null ? 0 : defConfig.optLong(KEY_READ_TIMEOUT, 0)));

        setWriteTimeout(
                configJson.optLong(
                        KEY_WRITE_TIMEOUT,
                        defConfig == null ? 0 : defConfig.optLong(KEY_WRITE_TIMEOUT, 0)));

        // The request limits follow the same tiering: with maxRequests at 0 or missing in both
        // objects, the value stays 64.
        setMaxRequests(
                configJson.optInt(
                        KEY_MAX_REQUESTS,
                        defConfig == null ? 0 : defConfig.optInt(KEY_MAX_REQUESTS, 0)));

        setMaxRequestsPerHost(
                configJson.optInt(
                        KEY_MAX_REQUESTS_PER_HOST,
                        defConfig == null ? 0 : defConfig.optInt(KEY_MAX_REQUESTS_PER_HOST, 0)));

        // Strategy sections come from configJson alone, without consulting defConfig, and a key
        // whose value is not a JSON object is stored as null.
        putStrategyConfig(KEY_AUTH, configJson.optJSONObject(KEY_AUTH));
        putStrategyConfig(KEY_CACHE, configJson.optJSONObject(KEY_CACHE));
        putStrategyConfig(KEY_DNS, configJson.optJSONObject(KEY_DNS));
        putStrategyConfig(KEY_ENCRYPT_DECRYPT, configJson.optJSONObject(KEY_ENCRYPT_DECRYPT));
        putStrategyConfig(KEY_EXCEPTION, configJson.optJSONObject(KEY_EXCEPTION));
        putStrategyConfig(KEY_GRS, configJson.optJSONObject(KEY_GRS));
        putStrategyConfig(KEY_HEADER, configJson.optJSONObject(KEY_HEADER));
        putStrategyConfig(KEY_LOGGER, configJson.optJSONObject(KEY_LOGGER));
        putStrategyConfig(
                KEY_TIME_LIMITED_RETRY,
                configJson.optJSONObject(KEY_TIME_LIMITED_RETRY));
        putStrategyConfig(KEY_RETRY, configJson.optJSONObject(KEY_RETRY));
        putStrategyConfig(KEY_QUIC, configJson.optJSONObject(KEY_QUIC));
        putStrategyConfig(KEY_DETECTION, configJson.optJSONObject(KEY_DETECTION));
        putStrategyConfig(KEY_TIMEOUT, configJson.optJSONObject(KEY_TIMEOUT));
        putStrategyConfig(KEY_REPORT, configJson.optJSONObject(KEY_REPORT));
    }

    public String getBaseUrl() {
        // Resolved lazily and cached: the first call with an empty or null baseUrl reads the
        // base_url resource and stores it. Later calls return it without another lookup, unless
        // setBaseUrl empties it again.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = context.getResources().getString(R.string.base_url);
        }
        return baseUrl;
    }

    public String getCollectUrl() {
        // Uses the same lazy fallback as getBaseUrl, with the ha_track_url resource.
        if (TextUtils.isEmpty(collectUrl)) {
            collectUrl = context.getResources().getString(R.string.ha_track_url);
        }
        return collectUrl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public String getName() {
        return name;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    @Nullable
    public JSONObject getStrategyConfig(String key) {
        return strategyConfigs.get(key);
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    /**
     * Overwrites any earlier config under the same key; a null config is stored too, and
     * getStrategyConfig then returns null for that key.
     */
    public void putStrategyConfig(@NonNull String key, @Nullable JSONObject config) {
        strategyConfigs.put(key, config);
    }

    /**
     * Accepts an empty string, in which case the resource default applies on the next getBaseUrl
     * call.
     */
    public void setBaseUrl(@NonNull String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCollectUrl(@NonNull String collectUrl) {
        this.collectUrl = collectUrl;
    }

    /**
     * 设置连接超时时间
     */
    public void setConnectTimeout(long connectTimeout) {
        // Zero and negative values are ignored and the previous value stays, which is what lets
        // the constructor pass 0 for a missing key.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    /** 设置最大并发请求数 */
    public void setMaxRequests(int maxRequests) {
        if (maxRequests > 0) {
            this.maxRequests = maxRequests;
        }
    }

    /**
     * 设置每个 host 最大请求数
     */
    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost > 0) {
            this.maxRequestsPerHost = maxRequestsPerHost;
        }
    }

    /**
     * 设置读取超时时间
     */
    public void setReadTimeout(long readTimeout) {
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    /**
     * 设置写入超时时间
     */
    public void setWriteTimeout(long writeTimeout) {
        if (writeTimeout > 0) {
            this.writeTimeout = writeTimeout;
        }
    }
}

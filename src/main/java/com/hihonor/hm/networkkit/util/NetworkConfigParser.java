/*
 * Turns per-client JSON settings into a configured DefaultNetworkKitClient.Builder.
 * setEnableLoadConfig tells the shared ConfigParamsParser where configs come from, and initConfig
 * reads the logging switch from the loaded JSON. loadClientBuilder fetches the named client's
 * config together with the default client's config. It then sets OkHttp timeouts, dispatcher
 * limits, the base URL and the collect URL, and builds each ServiceLoader-discovered strategy.
 * Strategy settings come from deep-merging the default client's JSON with the client's own JSON,
 * with the client's values winning.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.common.load.ConfigParamsParser;
import com.hihonor.hm.common.load.EnableLoadConfig;
import com.hihonor.hm.common.report.TrackReporterProvider;
import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.config.NetworkKitConfig;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting Network config util
 */
public class NetworkConfigParser {
    /**
     * 默认的 Client name
     */
    public static final String CLIENT_DEFAULT_NAME = "default";
    /**
     * Shared by every static method, so the load settings given to setEnableLoadConfig apply to
     * all later config reads.
     */
    private static ConfigParamsParser configParamsParser = new ConfigParamsParser();
    /**
     * Replaced with a new list on each loadClientBuilder call that finds client config.
     */
    private static List<IStrategy> strategies;
    private static String ENABLE_LOGGER_KEY = "enableLogger";
    private static final String TAG = "ConfigFileParser";
    private static final String CONFIG_FILE_NAME = "network_kit_config.json";

    /**
     * client在json中的键名
     */
    private static final String CLIENTS_KEY = "clients";

    @Nullable
    private static JSONObject mergeStrategyConfig(
            String strategyName, @NonNull NetworkKitConfig networkKitConfig,
            @Nullable NetworkKitConfig defaultConfigData) {
        // Returns null when the client has no section for this strategy, even if the default
        // client has one. Otherwise the client's values override the default ones.
        JSONObject strategyConfigJson = networkKitConfig.getStrategyConfig(strategyName);
        JSONObject defaultStrategyConfig = defaultConfigData == null
                ? null
                : defaultConfigData.getStrategyConfig(strategyName);
        if (strategyConfigJson == null) {
            return null;
        }
        return combineJson(defaultStrategyConfig, strategyConfigJson);
    }

    /**
     * 合并两个JSONObject对象
     *
     * @param defaultJsonObject 默认json
     * @param strategyJsonObject 外部json
     * @return json json对象
     */
    public static JSONObject combineJson(JSONObject defaultJsonObject, JSONObject strategyJsonObject) {
        // If either side is null, the other object itself is returned. Otherwise the default
        // object is modified in place and returned, so it holds the merged values afterwards.
        if (defaultJsonObject == null) {
            return strategyJsonObject;
        } else if (strategyJsonObject == null) {
            return defaultJsonObject;
        }
        try {
            Iterator<String> it = strategyJsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();

                Object value = strategyJsonObject.opt(key);
                // Nested objects merge recursively, while arrays and scalars from the strategy
                // side replace the default value. Example: merging default
                // {"a":1,"b":{"x":1,"y":2}} with {"b":{"y":3}} gives {"a":1,"b":{"x":1,"y":3}}.
                if (value instanceof JSONObject) {
                    defaultJsonObject.put(key,
                            combineJson((JSONObject) defaultJsonObject.opt(key),
                                    (JSONObject) value));
                } else {
                    defaultJsonObject.put(key, strategyJsonObject.opt(key));
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, and the partly merged default object is returned.
            Log.w(TAG, "[combineJson]: " + e.getMessage());
        }
        return defaultJsonObject;
    }

    /**
     * Default client builder builder.
     *
     * @param context the context
     * @return the builder
     */
    @NonNull
    public static DefaultNetworkKitClient.Builder defaultClientBuilder(@NonNull Context context) {
        return loadClientBuilder(context, CLIENT_DEFAULT_NAME);
    }

    /**
     * Get network file config network kit config.
     *
     * @param context the context
     * @param clientName the client name
     * @return the network kit config
     */
    @Nullable
    public static NetworkKitConfig getNetworkParamsConfig(@NonNull Context context, @NonNull String clientName) {
        try {

            // The default client is matched case-insensitively and is built from its own JSON
            // alone.
            if (clientName.equalsIgnoreCase(CLIENT_DEFAULT_NAME)) {
                JSONObject defaultJsonObject = configParamsParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);
                return defaultJsonObject == null ? null : new NetworkKitConfig(defaultJsonObject, context);
            }

            JSONObject clientJson = configParamsParser.getComponentConfigJson(context, clientName);
            JSONObject defaultJsonObject = configParamsParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);

            if (clientJson == null) {
                return null;
            }
            // A named client needs its own section. The default section, which may be null, is
            // passed to NetworkKitConfig as fallback values.
            return new NetworkKitConfig(clientJson, defaultJsonObject, context);
        } catch (Exception e) {
            NKLogger.e(TAG, "[getNetworkFileConfig]: " + e.getMessage(), e);
            return null;
        }

    }

    /**
     * 初始化Network，设置 enableLogger 默认为 false
     *
     * @param context the context
     */
    public static void initConfig(@NonNull Context context) {
        try {
            // On failure, including a null result, the error is logged and the logger switch is
            // left as it was. optBoolean gives false when the key is missing.
            JSONObject json = configParamsParser.loadJsonConfig(context);
            boolean enableLogger = json.optBoolean(ENABLE_LOGGER_KEY);
            NKLogger.setEnabled(enableLogger);
        } catch (Exception e) {
            Log.i(TAG, "[initConfig]: " + e.getMessage());
        }
    }

    /**
     * Load client builder default network kit client . builder.
     *
     * @param context the context
     * @param clientName the client name
     * @return the default network kit client . builder
     */
    public static DefaultNetworkKitClient.Builder loadClientBuilder(@NonNull Context context, @NonNull String clientName) {
        // The builder is returned even when no config exists, so callers get an unconfigured
        // builder instead of null.
        final DefaultNetworkKitClient.Builder builder = new DefaultNetworkKitClient.Builder(context);
        NetworkKitConfig clientConfigData = getNetworkParamsConfig(context, clientName);
        // 非默认的,采用默认值补充
        NetworkKitConfig defaultConfigData = !clientName.equals(CLIENT_DEFAULT_NAME)
                ? getNetworkParamsConfig(context, CLIENT_DEFAULT_NAME)
                : null;

        // Without client config, nothing is applied: no OkHttp builder, URLs or strategies are
        // set.
        if (clientConfigData != null) {
            final OkHttpClient.Builder okClientBuilder = new OkHttpClient.Builder();
            // The configured timeouts are read as milliseconds.
            okClientBuilder.connectTimeout(clientConfigData.getConnectTimeout(), TimeUnit.MILLISECONDS);
            okClientBuilder.readTimeout(clientConfigData.getReadTimeout(), TimeUnit.MILLISECONDS);
            okClientBuilder.writeTimeout(clientConfigData.getWriteTimeout(), TimeUnit.MILLISECONDS);
            // 需要对 Dispatcher 的 maxRequestsPerHost/maxRequests 单独设置
            final Dispatcher dispatcher = new Dispatcher();
            // A new Dispatcher per built client keeps these request limits separate from other
            // clients' dispatchers.
            dispatcher.setMaxRequestsPerHost(clientConfigData.getMaxRequestsPerHost());
            dispatcher.setMaxRequests(clientConfigData.getMaxRequests());
            okClientBuilder.dispatcher(dispatcher);
            builder.setOkHttpBuilder(okClientBuilder);

            // An empty base URL or collect URL leaves the existing value untouched.
            if (!TextUtils.isEmpty(clientConfigData.getBaseUrl())) {
                builder.setBaseUrl(clientConfigData.getBaseUrl());
            }

            if (!TextUtils.isEmpty(clientConfigData.getCollectUrl())) {
                TrackReporterProvider.updateCollectUrl(clientConfigData.getCollectUrl());
            }

            // Strategies are discovered through service-provider entries for IStrategy. Each
            // discovered instance's build method produces the instance that is added to the list.
            ServiceLoader<IStrategy> serviceLoader = ServiceLoader.load(IStrategy.class);

            strategies = new ArrayList<>();

            for (IStrategy strategy : serviceLoader) {
                NKLogger.d(TAG, "load strategy: " + strategy.getClass().getName() + "策略方法名："
                        + strategy.getName());
                // A strategy is built only when the merged config is non-null, which means the
                // client itself configures it. The brotli strategy is the exception and is built
                // even with a null config. The merge is repeated for the build call, so
                // combineJson runs again on the same default object.
                if (mergeStrategyConfig(strategy.getName(), clientConfigData, defaultConfigData) != null) {
                    IStrategy newStrategy =
                            strategy.build(
                                    context,
                                    mergeStrategyConfig(strategy.getName(), clientConfigData, defaultConfigData));
                    strategies.add(newStrategy);
                } else if ("brotli".equals(strategy.getName())) {
                    IStrategy newStrategy =
                            strategy.build(
                                    context, mergeStrategyConfig(strategy.getName(), clientConfigData, defaultConfigData));
                    strategies.add(newStrategy);
                }
            }
            NKLogger.d(TAG, "parse all Strategy: " + strategies);
            // addStrategies is skipped when no strategy was built.
            if (!strategies.isEmpty()) {
                builder.addStrategies(strategies);
            }
        }
        return builder;
    }

    /**
     * 设置加载Config的相关策略
     */
    public static void setEnableLoadConfig(@Nullable EnableLoadConfig enableLoadConfig) {
        // Null selects file-only loading from network_kit_config.json, with client sections under
        // the clients key and remote loading turned off. A non-null setting is passed through as
        // given.
        if (enableLoadConfig == null) {
            // 默认走文件
            EnableLoadConfig newEnableLoadConfig = new EnableLoadConfig();
            newEnableLoadConfig.setLoadFileConfigName(CONFIG_FILE_NAME)
                    .setJSONConfigKey(CLIENTS_KEY)
                    .setEnableRemote(false);
            configParamsParser.setEnableLoadConfig(newEnableLoadConfig);
        } else {
            configParamsParser.setEnableLoadConfig(enableLoadConfig);
        }
    }
}

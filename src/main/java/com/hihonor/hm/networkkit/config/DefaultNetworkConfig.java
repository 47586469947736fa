/*
 * Adapts the INetworkClientConfig interface onto one DefaultNetworkKitClient.Builder created from
 * the constructor's Context: each setter forwards its value to that builder, and build() returns
 * whatever the builder builds. Interceptors and strategies both go into the builder as strategies.
 * Null items, and null or empty lists, are dropped before they reach it.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;

import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.interfaces.INetworkClientConfig;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * @see DefaultNetworkKitClient
 * @see DefaultNetworkKitClient.Builder
 */
@Deprecated
public class DefaultNetworkConfig implements INetworkClientConfig {
    private final DefaultNetworkKitClient.Builder mBuilder;

    public DefaultNetworkConfig(Context context) {
        mBuilder = new DefaultNetworkKitClient.Builder(context);
    }

    @Override
    public void addInterceptor(int priority, Interceptor interceptor) {
        // Null interceptors are skipped; a non-null one joins the builder's strategy list through
        // addStrategy, the same call used for IStrategy objects.
        if (interceptor != null) {
            mBuilder.addStrategy(interceptor);
        }
    }

    @Override
    public void addNetworkMapStrategies(List<IStrategy> networkStrategies) {
        // Because null and empty lists are skipped, the builder's addStrategies is only called
        // with at least one element.
        if (networkStrategies != null && !networkStrategies.isEmpty()) {
            mBuilder.addStrategies(networkStrategies);
        }
    }

    @Override
    public void addNetworkStrategy(IStrategy networkStrategy) {
        if (networkStrategy != null) {
            mBuilder.addStrategy(networkStrategy);
        }
    }

    @Override
    public void addRetrofitHandler(IRetrofitHandler handler) {
        mBuilder.setRetrofitBuildingFilter(handler);
    }

    @Override
    public List<IStrategy> getNetworkStrategies() {
        return mBuilder.listStrategy();
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        mBuilder.setBaseUrl(baseUrl);
    }

    /**
     * 设置OkHttp客户端构造器
     *
     * @param okhttpBuilder okhttp客户端
     */
    @Override
    public void setOkhttpBuilder(OkHttpClient.Builder okhttpBuilder) {
        mBuilder.setOkHttpBuilder(okhttpBuilder);
    }

    /**
     * 构造网络请求客户端
     *
     * @return 网络请求客户端
     */
    @Override
    public DefaultNetworkKitClient build() {
        return mBuilder.build();
    }
}

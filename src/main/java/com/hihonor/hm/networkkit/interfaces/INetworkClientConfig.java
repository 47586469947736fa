/*
 * Gathers a network client's settings, namely ranked interceptors, network strategies, Retrofit
 * handlers, the base URL and an OkHttp builder, and then turns them into a client with build().
 */
package com.hihonor.hm.networkkit.interfaces;

import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Collects the settings of a network client and builds it.
 */
public interface INetworkClientConfig {
    void addInterceptor(int priority, Interceptor interceptor);

    void addNetworkMapStrategies(List<IStrategy> networkStrategies);

    void addNetworkStrategy(IStrategy networkStrategy);

    void addRetrofitHandler(IRetrofitHandler handler);

    List<IStrategy> getNetworkStrategies();

    void setBaseUrl(String baseUrl);

    void setOkhttpBuilder(OkHttpClient.Builder okhttpBuilder);

    INetworkClient build();
}

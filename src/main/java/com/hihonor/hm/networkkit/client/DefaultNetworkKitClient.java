/*
 * Builds an OkHttpClient from an ordered chain of interceptors and strategies, and wraps it with a
 * Retrofit instance created on first use. The nested Builder keeps global strategies in insertion
 * order, plus per-name lists of extras to place just before or just after the strategy of that
 * name. build walks the chain once, adding interceptors in that sequence, then installs one event
 * listener factory that combines every registered factory. Each constructed client registers a
 * report-info provider with ReportManager, and getHttpClient and getRetrofit hand the built
 * objects to callers.
 */
package com.hihonor.hm.networkkit.client;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.networkkit.interceptor.StrategyInterceptor;
import com.hihonor.hm.networkkit.interfaces.INetworkClient;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.listener.EventListenerWrapper;
import com.hihonor.hm.networkkit.listener.IEventReportListener;
import com.hihonor.hm.networkkit.listener.NetworkKitEvenListener;
import com.hihonor.hm.networkkit.report.ReportManager;
import com.hihonor.hm.networkkit.strategy.IConfigStrategy;
import com.hihonor.hm.networkkit.strategy.INetworkStrategy;
import com.hihonor.hm.networkkit.strategy.IStrategy;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Holds a ready OkHttpClient and creates the Retrofit instance on demand from it, the base URL and
 * an optional handler.
 */
public class DefaultNetworkKitClient implements INetworkClient {
    private final OkHttpClient httpClient;
    private final String baseUrl;
    /**
     * Null until the first getRetrofit call; it is written and read only inside that synchronized
     * method.
     */
    private Retrofit retrofit;
    private final IRetrofitHandler retrofitHandler;
    /**
     * Key under which buildReportInfo publishes the fixed lite version string.
     */
    private final String liteVersion = "lite_version";

    public DefaultNetworkKitClient(OkHttpClient client, String baseUrl) {
        this(client, baseUrl, null);
    }

    public DefaultNetworkKitClient(OkHttpClient client, String baseUrl, IRetrofitHandler retrofitHandler) {
        this.httpClient = client;
        this.baseUrl = baseUrl;
        this.retrofitHandler = retrofitHandler;
        // Runs on every construction, so each client instance adds its own provider to the shared
        // ReportManager.
        registerReportInfo();
    }

    private void registerReportInfo() {
        ReportManager.getInstance().addReportInfoProvider(this::buildReportInfo);
    }

    /**
     * Builds a new single-entry map on each call, pairing the liteVersion key with a fixed version
     * string.
     */
    private Map buildReportInfo() {
        Map<String, String> info = new HashMap<>();
        info.put(liteVersion, "1.5.3");
        return info;
    }

    @NonNull
    @Override
    public OkHttpClient getHttpClient() {
        // Returns the client given to the constructor; only when that is null does it fall back to
        // the Retrofit instance's call factory, cast to OkHttpClient.
        if (httpClient != null) {
            return httpClient;
        }
        return (OkHttpClient) getRetrofit().callFactory();
    }

    @NonNull
    @Override
    public synchronized Retrofit getRetrofit() {
        // Creation happens under the method's lock, so concurrent first calls build one Retrofit
        // and all callers share it. Scalars is added before Gson, and Retrofit tries converters in
        // the order they were added, so String and primitive bodies go to the scalars converter
        // before Gson sees them.
        if (retrofit == null) {
            Retrofit.Builder builder = new Retrofit.Builder()
                    .client(httpClient)
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create());

            // The handler receives a builder that already holds the client, the base URL and both
            // converters, and whatever builder it returns is the one built, so it can add to or
            // override those settings.
            if (retrofitHandler != null) {
                builder = retrofitHandler.getRetrofitConfig(builder);
            }
            retrofit = builder.build();

        }

        return retrofit;
    }

    /**
     * Collects interceptors, strategies and event listener factories in order; build reads them
     * without clearing them.
     */
    @NBSInstrumented
    public static class Builder {
        @Nullable
        private OkHttpClient.Builder okHttpBuilder;
        /**
         * The global chain in insertion order; it holds only Interceptor and IStrategy objects,
         * since every adder takes one of those types.
         */
        @NonNull
        private final List<Object> strategies;
        /**
         * Keyed by the string passed as host, which build compares against IStrategy.getName();
         * each list is applied right before the strategy of that name.
         */
        @Nullable
        private Map<String, List<Object>> beforeStrategies;
        /**
         * Keyed the same way as beforeStrategies; each list is applied right after the named
         * strategy.
         */
        @Nullable
        private Map<String, List<Object>> afterStrategies;
        @Nullable
        private String baseUrl;
        @Nullable
        private IRetrofitHandler retrofitHandler;

        @Nullable
        private List<EventListener.Factory> eventListenerFactories;
        @Nullable
        private Context context;
        @NonNull
        private final NetworkKitEvenListener.Factory networkKitListenerFactory;

        /**
         * Registers the NetworkKitEvenListener factory first, so it sits at the head of
         * eventListenerFactories and the list is non-null from here on.
         */
        public Builder(@NonNull Context context) {
            strategies = new ArrayList<>();
            this.context = context;
            this.networkKitListenerFactory = new NetworkKitEvenListener.Factory(context);
            addEventListenerFactory(networkKitListenerFactory);
        }

        /**
         * Ignores objects that are neither IStrategy nor Interceptor; otherwise it creates the map
         * and the per-key list on first use and appends, so duplicates are kept and the order of
         * addition is the order of application.
         */
        private void putBeforeStrategy(@NonNull String host, @NonNull Object strategy) {
            if (!(strategy instanceof IStrategy || strategy instanceof Interceptor)) {
                return;
            }
            if (beforeStrategies == null) {
                beforeStrategies = new HashMap<>();
            }

            List<Object> beforeOfHost = beforeStrategies.get(host);
            if (beforeOfHost == null) {
                beforeOfHost = new ArrayList<>();
                beforeStrategies.put(host, beforeOfHost);
            }
            beforeOfHost.add(strategy);
        }

        /**
         * Mirrors putBeforeStrategy for the after map, with the same filtering and ordering.
         */
        private void putAfterStrategy(@NonNull String host, @NonNull Object strategy) {
            if (!(strategy instanceof IStrategy || strategy instanceof Interceptor)) {
                return;
            }
            if (afterStrategies == null) {
                afterStrategies = new HashMap<>();
            }

            List<Object> afterOfHost = afterStrategies.get(host);
            if (afterOfHost == null) {
                afterOfHost = new ArrayList<>();
                afterStrategies.put(host, afterOfHost);
            }
            afterOfHost.add(strategy);
        }

        /**
         * Applies a before or after list: an Interceptor is added as is, an IConfigStrategy
         * configures the builder, and an INetworkStrategy is wrapped in StrategyInterceptor. An
         * object implementing both strategy kinds gets both steps, config first. Entries applied
         * here get no before or after lists of their own.
         */
        private void applyStrategies(OkHttpClient.Builder httpBuilder, @NonNull List<Object> strategies) {
            for (Object strategy : strategies) {
                if (strategy instanceof Interceptor) {
                    httpBuilder.addInterceptor((Interceptor) strategy);
                } else if (strategy instanceof IStrategy) {
                    if (strategy instanceof IConfigStrategy) {
                        ((IConfigStrategy) strategy).initClient(httpBuilder);
                    }
                    if (strategy instanceof INetworkStrategy) {
                        httpBuilder.addInterceptor(new StrategyInterceptor((INetworkStrategy) strategy));
                    }
                }
            }
        }

        /**
         * The returned factory hands back the same listener for every call, so one listener
         * instance receives the events of all calls, including concurrent ones.
         */
        private EventListener.Factory wrapEventListener(EventListener eventListener) {
            return call -> passThroughListener(eventListener, call);
        }

        /**
         * 监听Okhttp请求事件
         */
        public DefaultNetworkKitClient.Builder addEventListener(@NonNull EventListener eventListener) {
            return addEventListenerFactory(wrapEventListener(eventListener));
        }

        public DefaultNetworkKitClient.Builder addEventListenerFactory(@NonNull EventListener.Factory eventListenerFactory) {
            if (eventListenerFactories == null) {
                eventListenerFactories = new ArrayList<>();
            }
            eventListenerFactories.add(eventListenerFactory);
            return this;
        }

        public DefaultNetworkKitClient.Builder addEventListenerFactoryList(@NonNull List<EventListener.Factory> eventListenerFactories) {
            if (this.eventListenerFactories == null) {
                this.eventListenerFactories = new ArrayList<>();
            }
            this.eventListenerFactories.addAll(eventListenerFactories);
            return this;
        }


        /**
         * The index is ignored; the interceptor is appended to the end of the global chain, as
         * with addInterceptor(interceptor).
         */
        @Deprecated
        public DefaultNetworkKitClient.Builder addInterceptor(int index, @NonNull Interceptor interceptor) {
            return addInterceptor(interceptor);
        }

        @NonNull
        public DefaultNetworkKitClient.Builder addInterceptor(@NonNull Interceptor interceptor) {
            return addStrategy(interceptor);
        }

        public DefaultNetworkKitClient.Builder addInterceptorOnAfter(@NonNull String host, @NonNull Interceptor interceptor) {
            return addStrategyOnAfter(host, interceptor);
        }

        public DefaultNetworkKitClient.Builder addInterceptorOnBefore(@NonNull String host, @NonNull Interceptor interceptor) {
            return addStrategyOnBefore(host, interceptor);
        }

        @Deprecated
        public DefaultNetworkKitClient.Builder addNetworkMapStrategies(@NonNull List<IStrategy> strategies) {
            return addStrategies(strategies);
        }

        @Deprecated
        public DefaultNetworkKitClient.Builder addNetworkStrategy(@NonNull IStrategy strategy) {
            return addStrategy(strategy);
        }

        @Deprecated
        public DefaultNetworkKitClient.Builder addRetrofitHandler(@NonNull IRetrofitHandler handler) {
            return setRetrofitBuildingFilter(handler);
        }

        public DefaultNetworkKitClient.Builder addStrategies(@NonNull List<IStrategy> strategies) {
            this.strategies.addAll(strategies);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategy(@NonNull Interceptor interceptor) {
            this.strategies.add(interceptor);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategy(@NonNull IStrategy strategy) {
            this.strategies.add(strategy);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategyOnAfter(@NonNull String host, @NonNull IStrategy strategy) {
            putAfterStrategy(host, strategy);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategyOnAfter(@NonNull String host, @NonNull Interceptor interceptor) {
            putAfterStrategy(host, interceptor);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategyOnBefore(@NonNull String host, @NonNull IStrategy strategy) {
            putBeforeStrategy(host, strategy);
            return this;
        }

        public DefaultNetworkKitClient.Builder addStrategyOnBefore(@NonNull String host, @NonNull Interceptor interceptor) {
            putBeforeStrategy(host, interceptor);
            return this;
        }


        @NonNull
        public DefaultNetworkKitClient build() {
            // If setOkHttpBuilder supplied no builder, a new default one is used.
            if (okHttpBuilder == null) {
                okHttpBuilder = new OkHttpClient.Builder();
            }
            if (!strategies.isEmpty()) {
                // Example: strategies [A, B] with beforeStrategies {"B": [X]} and afterStrategies
                // {"A": [Y]}, all of them network strategies, give interceptors in the order A, Y,
                // X, B. A plain Interceptor entry is added directly and never gets before or after
                // lists.
                for (Object strategyObj : strategies) {
                    if (strategyObj instanceof Interceptor) {
                        okHttpBuilder.addInterceptor((Interceptor) strategyObj);
                    } else if (strategyObj instanceof IStrategy) {
                        IStrategy strategy = (IStrategy) strategyObj;
                        //如果有在每个策略之前添加的拦截器，则依次添加进去
                        List<Object> objectList = beforeStrategies == null ? null : beforeStrategies.get(strategy.getName());
                        if (objectList != null) {
                            applyStrategies(okHttpBuilder, objectList);
                        }
                        if (strategyObj instanceof IConfigStrategy) {
                            ((IConfigStrategy) strategyObj).initClient(okHttpBuilder);
                        }
                        if (strategyObj instanceof INetworkStrategy) {
                            okHttpBuilder.addInterceptor(new StrategyInterceptor((INetworkStrategy) strategyObj));
                        }

                        objectList = afterStrategies == null ? null : afterStrategies.get(strategy.getName());
                        if (objectList != null) {
                            applyStrategies(okHttpBuilder, objectList);
                        }
                    }
                }
            }
            // Setting this factory replaces any factory the builder already had, which is why
            // setOkHttpBuilder copies that factory into the list beforehand.
            EventListener.Factory eventListenerFactory = new EventListenerWrapper.EventListenerWrapperFactory(eventListenerFactories);
            okHttpBuilder.eventListenerFactory(eventListenerFactory);
            // okHttpBuilder is non-null at this point, so the instanceof test holds and the client
            // comes from NBSOkHttp3Instrumentation.builderInit.
            OkHttpClient okHttpClient = !(okHttpBuilder instanceof OkHttpClient.Builder) ? okHttpBuilder.build() : NBSOkHttp3Instrumentation.builderInit(okHttpBuilder);
            // baseUrl may still be null here; it is only read when getRetrofit first runs.
            return new DefaultNetworkKitClient(okHttpClient, baseUrl, retrofitHandler);
        }

        /**
         * Returns the builder's own list rather than a copy, so changes made by the caller show up
         * in later build calls.
         */
        @Nullable
        public List<EventListener.Factory> getEventListenerFactoryList() {
            return eventListenerFactories;
        }


        /**
         * Matches case-insensitively, returns the first match in insertion order, skips
         * Interceptor entries, and returns null when nothing matches; build, by contrast, matches
         * before and after keys case-sensitively.
         */
        @Nullable
        public IStrategy getStrategy(String name) {
            for (Object obj : strategies) {
                if (obj instanceof IStrategy) {
                    IStrategy s = (IStrategy) obj;
                    if (s.getName().equalsIgnoreCase(name)) {
                        return s;
                    }
                }
            }

            return null;
        }

        /**
         * Returns a new list on each call holding only the IStrategy entries, in insertion order.
         */
        @NonNull
        public List<IStrategy> listStrategy() {
            ArrayList<IStrategy> list = new ArrayList<>();

            for (Object obj : strategies) {
                if (obj instanceof IStrategy) {
                    list.add((IStrategy) obj);
                }
            }
            return list;
        }

        public Builder setBaseUrl(@NonNull String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 自定义 的okhttp builder，用于扩展okhttp的定制化功能
         */
        public DefaultNetworkKitClient.Builder setOkHttpBuilder(@Nullable OkHttpClient.Builder okHttpBuilder) {
            // Passing null makes build fall back to a new default builder; a factory copied in by
            // an earlier call stays in the list.
            this.okHttpBuilder = okHttpBuilder;
            if (okHttpBuilder != null) {
                //保留使用方builder中已设置的EventListener.Factory
                EventListener.Factory factory = okHttpBuilder.getEventListenerFactory$okhttp();
                if (factory != null) {
                    addEventListenerFactory(factory);
                }
            }
            return this;
        }

        /**
         * Forwards to the NetworkKitEvenListener factory made in the constructor, so it affects
         * only that listener.
         */
        public DefaultNetworkKitClient.Builder setReportEventListener(@NonNull IEventReportListener eventReportListener) {
            networkKitListenerFactory.setReportEventListener(eventReportListener);
            return this;
        }

        public Builder setRetrofitBuildingFilter(@Nullable IRetrofitHandler retrofitHandler) {
            this.retrofitHandler = retrofitHandler;
            return this;
        }

        /**
         * Ignores the call and returns the given listener unchanged.
         */
        public static EventListener passThroughListener(EventListener listener, Call call) {
            return listener;
        }
    }
}

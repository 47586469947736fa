/*
 * Builds a Retrofit instance on top of an OkHttp client from options gathered in the nested
 * Builder. The constructor copies the Builder's settings, fills an SdkConfig with context,
 * timeout, secret key, log level and base URL, and initialises GlobalStore. It then creates the
 * client and registers converter and call-adapter factories in the order they were added. The
 * client gets a network logging interceptor, then application interceptors: optional auth first,
 * then the parameter interceptor, then the caller's. It passes through an instrumentation helper
 * before use.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import okhttp3.logging.HttpLoggingInterceptor.Level;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

@NBSInstrumented
public final class HttpClientFactory {

    public static final String TAG = "XHttp";

    private final Context context;

    private final List<Interceptor> interceptors;

    private final List<retrofit2.Converter.Factory> converterFactories;

    private final List<CallAdapter.Factory> callAdapterFactories;

    private final HostnameVerifier hostnameVerifier;

    private final SSLSocketFactory sslSocketFactory;

    private final X509TrustManager trustManager;

    private final Level logLevel;

    private final ApiConfig apiConfig;

    private final boolean authEnabled;

    private Retrofit retrofit;
    private final SdkConfig requestOptions;

    /**
     * @param builder 配置类
     */
    private HttpClientFactory(Builder builder) {
        // Keeps the application context rather than the one passed in, so an Activity given to the
        // Builder is not retained. The Builder's context must not be null.
        context = builder.getContext().getApplicationContext();
        requestOptions = new SdkConfig();

        authEnabled = builder.isAuthEnabled();
        requestOptions.setContext(context);
        requestOptions.setTimeout(builder.getTimeout());
        // The Builder's tag is stored as the secret key, and ParamInterceptor later receives that
        // same value.
        requestOptions.setSecretKey(builder.getTag());
        requestOptions.setLogLevel(builder.getLogLevel());
        interceptors = builder.getInterceptors();
        converterFactories = builder.getConverterFactories();
        callAdapterFactories = builder.getCallAdapterFactories();
        hostnameVerifier = builder.getHostnameVerifier();
        sslSocketFactory = builder.getSslSocketFactory();
        trustManager = builder.getTrustManager();
        logLevel = builder.getLogLevel();
        apiConfig = builder.getApiConfig();
        // GlobalStore receives the Context exactly as given to the Builder, not the application
        // context kept above.
        GlobalStore.init(builder.getContext());
        // createHttpClient reads the fields assigned above (SSL options, verifier, log level, auth
        // flag, apiConfig, requestOptions), so it must run after them.
        OkHttpClient httpClient = createHttpClient(builder);
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit.Builder.baseUrl throws if this value is null or not a valid URL, which makes
        // the base URL required.
        String appId = builder.getBaseUrl();
        retrofitBuilder.baseUrl(appId);
        // appId is set after the interceptors were created with requestOptions. They share this
        // same object, so the value is in place before any request can run.
        requestOptions.setAppId(appId);
        retrofitBuilder.client(httpClient);
        if (converterFactories != null && !converterFactories.isEmpty()) {
            for (Converter.Factory factory : converterFactories) {
                retrofitBuilder.addConverterFactory(factory);
            }
        }
        if (callAdapterFactories != null && !callAdapterFactories.isEmpty()) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                retrofitBuilder.addCallAdapterFactory(factory);
            }
        }
        retrofit = retrofitBuilder.build();
    }

    private OkHttpClient createHttpClient(Builder builder) {
        // A caller-supplied OkHttpClient.Builder is used as is. The 10-second timeouts, retry on
        // connection failure, and the SSL and hostname options below apply only when none was
        // given. Logging and interceptors are added in both cases. The Builder's timeout never
        // reaches these OkHttp timeouts; it goes only to requestOptions.
        OkHttpClient.Builder httpBuilder = builder.getClientBuilder();
        if (httpBuilder == null) {
            httpBuilder = new OkHttpClient.Builder();

            // 设置连接超时
            httpBuilder.connectTimeout(10, TimeUnit.SECONDS);
            // 设置读取超时
            httpBuilder.readTimeout(10, TimeUnit.SECONDS);
            // 设置写入超时
            httpBuilder.writeTimeout(10, TimeUnit.SECONDS);
            // 错误重连
            httpBuilder.retryOnConnectionFailure(true);

            // A trust manager given without a socket factory is not applied.
            if (sslSocketFactory != null && trustManager != null) {
                // 自定义SSLSocketFactory和TrustManager
                httpBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            } else if (sslSocketFactory != null) {
                // 自定义 SSLSocketFactory
                httpBuilder.sslSocketFactory(sslSocketFactory);
            }

            if (hostnameVerifier != null) {
                // 自定义 HostnameVerifier
                httpBuilder.hostnameVerifier(hostnameVerifier);
            }
        }

        // 创建日志拦截器
        HttpLoggingInterceptor logInterceptor = new HttpLoggingInterceptor(message -> logMessage(message));
        // 设置日志级别
        // 控制台日志需要设置的日志级别
        logInterceptor.setLevel(logLevel);
        httpBuilder.addNetworkInterceptor(logInterceptor);

        // 添加自定义的拦截器
        if (authEnabled) {
            // Application interceptors run in the order added, so caller interceptors see each
            // request after the auth and parameter interceptors have processed it.
            httpBuilder.addInterceptor(new AuthInterceptor(context, builder.getBaseUrl(), apiConfig,
                    requestOptions));
        }
        httpBuilder.addInterceptor(new ParamInterceptor(context, requestOptions.getSecretKey()));
        if (interceptors != null && !interceptors.isEmpty()) {
            for (Interceptor interceptor : interceptors) {
                httpBuilder.addInterceptor(interceptor);
            }
        }
        // The configured builder goes through the instrumentation helper, which returns the client
        // that Retrofit uses.
        return NBSOkHttp3Instrumentation.builderInit(httpBuilder);
    }

    /**
     * 日志回调
     *
     * @param message message
     */
    private static void logMessage(String message) {
        AttributionLogger.debug(TAG, message);
    }

    /**
     * 日志输出等级构建判定
     *
     * @return isBody
     */
    private boolean isBodyLogging() {
        boolean isBody = false; // 默认不输出 HTTP Body
        if (logLevel == null) {
            return false;
        }

        isBody = logLevel == Level.BODY;
        return isBody;
    }

    public final Context getContext() {
        return context;
    }

    public final Retrofit getRetrofit() {
        return retrofit;
    }

    /**
     * 构建配置类 Builder模式
     */
    public static class Builder {

        private List<Interceptor> interceptors;

        private List<Converter.Factory> converterFactories;

        private List<CallAdapter.Factory> callAdapterFactories;

        private HostnameVerifier hostnameVerifierOpt;

        private SSLSocketFactory sslSocketFactoryOpt;

        private X509TrustManager trustManagerOpt;

        /**
         * Defaults to NONE, so HTTP logging stays off unless setLogLevel is called.
         */
        private Level logLevel = Level.NONE;

        private Context context;

        private OkHttpClient.Builder clientBuilder;

        private String baseUrl;

        /**
         * Stays 0 unless setTimeout is called. It is copied only into SdkConfig.
         */
        private long timeout;

        private ApiConfig apiConfig;

        private boolean authEnabled; // 控制是否启用认证模块
        private String tag;

        /**
         * Auth is on by default; disableAuth is the only way to turn it off.
         */
        public Builder(Context context) {
            this.context = context;
            this.authEnabled = true;
        }

        public Context getContext() {
            return context;
        }

        public boolean isAuthEnabled() {
            return authEnabled;
        }

        public X509TrustManager getTrustManager() {
            return trustManagerOpt;
        }

        public ApiConfig getApiConfig() {
            return apiConfig;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public OkHttpClient.Builder getClientBuilder() {
            return clientBuilder;
        }

        public long getTimeout() {
            return timeout;
        }

        public String getTag() {
            return tag;
        }

        public Level getLogLevel() {
            return logLevel;
        }

        /**
         * These lists are null when nothing was added. The factory checks for null before
         * iterating, and the add methods put only the matching type in each list.
         */
        public List getInterceptors() {
            return interceptors;
        }

        public List getConverterFactories() {
            return converterFactories;
        }

        public List getCallAdapterFactories() {
            return callAdapterFactories;
        }

        public HostnameVerifier getHostnameVerifier() {
            return hostnameVerifierOpt;
        }

        public SSLSocketFactory getSslSocketFactory() {
            return sslSocketFactoryOpt;
        }

        /**
         * 设置请求 timeout
         *
         * @param timeout timeout
         * @return Builder
         */
        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public Builder setApiConfig(ApiConfig apiConfig) {
            this.apiConfig = apiConfig;
            return this;
        }

        /**
         * 设置请求的 baseUrl
         *
         * @param baseUrl baseUrl
         * @return Builder
         */
        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        /**
         * 设置自定义主机名验证器
         *
         * @param hostnameVerifier hostnameVerifier
         * @return Builder
         */
        public Builder setHostnameVerifier(HostnameVerifier hostnameVerifier) {
            hostnameVerifierOpt = hostnameVerifier;
            return this;
        }

        /**
         * 设置自定义SSL套接字工厂
         *
         * @param sslSocketFactory sslSocketFactory
         * @return Builder
         */
        public Builder setSslSocketFactory(SSLSocketFactory sslSocketFactory) {
            this.sslSocketFactoryOpt = sslSocketFactory;
            return this;
        }

        /**
         * 设置自定义信任管理器
         *
         * @param trustManager trustManager
         * @return Builder
         */
        public Builder setTrustManager(X509TrustManager trustManager) {
            this.trustManagerOpt = trustManager;
            return this;
        }

        /**
         * 添加拦截器
         *
         * @param interceptor interceptor
         * @return Builder
         */
        public Builder addInterceptor(Interceptor interceptor) {
            if (interceptors == null) {
                interceptors = new ArrayList<>();
            }
            interceptors.add(interceptor);
            return this;
        }

        /**
         * 设置Builder
         *
         * @param clientBuilder com.hihonor.gamecenter.attributionsdk.core.Builder
         * @return Builder
         */
        public Builder setClientBuilder(OkHttpClient.Builder clientBuilder) {
            // When set, the factory keeps this builder's own timeouts and TLS settings and ignores
            // this Builder's SSL and hostname options.
            this.clientBuilder = clientBuilder;
            return this;
        }

        /**
         * 设置日志级别
         *
         * @param logLevel level
         * @return Builder
         */
        public Builder setLogLevel(Level logLevel) {
            // Must not be null, because the level is passed directly to
            // HttpLoggingInterceptor.setLevel, which rejects null.
            this.logLevel = logLevel;
            return this;
        }

        /**
         * 添加CallAdapterFactory
         *
         * @param factory CallAdapterFactory
         * @return Builder
         */
        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            if (callAdapterFactories == null) {
                callAdapterFactories = new ArrayList<>();
            }
            callAdapterFactories.add(factory);
            return this;
        }

        /**
         * 添加Converter工厂
         *
         * @param factory Converter.Factory
         * @return Builder
         */
        public Builder addConverterFactory(Converter.Factory factory) {
            if (converterFactories == null) {
                converterFactories = new ArrayList<>();
            }
            converterFactories.add(factory);
            return this;
        }

        /**
         * 构建HttpClientFactory实例
         *
         * @return HttpClientFactory
         */
        public HttpClientFactory build() {
            // Each call creates a new client and Retrofit instance and runs GlobalStore.init
            // again.
            return new HttpClientFactory(this);
        }

        public Builder disableAuth() {
            authEnabled = false;
            return this;
        }

        public Builder setTag(String tag) {
            // The tag becomes the secret key in SdkConfig and the value handed to
            // ParamInterceptor.
            this.tag = tag;
            return this;
        }
    }
}

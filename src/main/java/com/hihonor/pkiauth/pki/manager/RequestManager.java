/*
 * Lazily creates one shared manager whose Retrofit RequestInterface is built through the network
 * kit. The client gets millisecond timeouts and custom SSL, plus three interceptors. The first
 * rewrites the placeholder base URL, the second adds the user token on request, the third signs
 * headers. It also gets DNS and retry strategies. getInstance runs initContext and initNetworkKit
 * once with the global context, and callers then reach endpoints through getRequestInterface.
 * getOkHttpClientFromNetworkKit builds separate clients from a caller's own builder, reusing the
 * same DNS and retry setup but not these interceptors.
 */
package com.hihonor.pkiauth.pki.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.environment.EncryptedKeyProvider;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.provider.AccountProvider;
import com.hihonor.gameengine.common.provider.GlobalContext;
import com.hihonor.gameengine.common.provider.ProviderManager;
import com.hihonor.gameengine.common.utils.SkitAppUtil;
import com.hihonor.gameengine.pkiService.R;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.httpdns.sa.EventType;
import com.hihonor.hm.httpdns.sa.IDataReporter;
import com.hihonor.hm.httpdns.tencent.TencentDns;
import com.hihonor.hm.httpdns.utils.DnsLog;
import com.hihonor.hm.networkkit.config.DefaultNetworkConfig;
import com.hihonor.hm.networkkit.config.RetryStrategyConfig;
import com.hihonor.hm.networkkit.strategies.DnsStrategy;
import com.hihonor.hm.networkkit.strategies.RetryStrategy;
import com.hihonor.hm.networkkit.util.NKLogger;
import com.hihonor.pkiauth.pki.RequestHeaders;
import com.hihonor.pkiauth.pki.RequestInterface;
import com.hihonor.pkiauth.pki.ServerRequestConstants;
import com.hihonor.pkiauth.pki.interceptor.CloudHeaderSignInterceptor;
import com.hihonor.pkiauth.pki.response.ChallengeInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.secure.android.common.ssl.SecureSSLSocketFactory;
import com.hihonor.secure.android.common.ssl.SecureX509TrustManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.brivirel.log.HLog;

import retrofit2.HttpException;

public class RequestManager {
    public static final String KEY_PERSONALIZED_CONTENT_RECOMMEND = "x-personal-content-recommend";
    public static final String KEY_PERSONALIZED_AD_RECOMMEND = "x-personal-ad-recommend";
    private static final String KEY_AUTO_ADD_USER_TOKEN = "auto-add-user-token";
    /**
     * All three timeouts are applied with TimeUnit.MILLISECONDS, so 30000 means 30 seconds each
     * for connect, read and write.
     */
    public static final long CONNECT_TIMEOUT = 30000L;
    public static final long READ_TIMEOUT = 30000L;
    public static final long WRITE_TIMEOUT = 30000L;
    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";
    private static final String LOG_TAG = "RequestManager";
    /**
     * 86400 seconds is one day; it is given to the network-kit DNS config as a bare number.
     */
    private static final long DNS_TTL_SECONDS = 86400;
    /**
     * These three values go into RetryStrategyConfig; how the attempts and delays combine is
     * decided by RetryStrategy.
     */
    private static final int MAX_RETRY_ATTEMPTS = 3;
    private static final long RETRY_INCREMENT_DELAY_MS = 50;
    private static final long BASE_RETRY_DELAY_MS = 100;
    public static final MediaType MEDIA_TYPE_JSON = MediaType
            .parse("application/json; charset=utf-8");
    /**
     * Assigned in getInstance only after initContext has returned without throwing.
     */
    private static RequestManager instance;
    public Context mContext;
    /**
     * Set once by initNetworkKit and shared by every caller of getRequestInterface.
     */
    private RequestInterface requestInterface;

    private RequestManager() {
    }

    /**
     * Any exception from the secure socket factory or trust manager is only logged, and the
     * builder keeps the SSL settings it already had; a null builder is skipped.
     */
    private void configureSsl(Context context, OkHttpClient.Builder builder) {
        try {
            if (builder != null) {
                builder.sslSocketFactory(SecureSSLSocketFactory.getInstance(context),
                                new SecureX509TrustManager(context))
                        .hostnameVerifier(SecureSSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "addSslSocketConfig: Exception: " + e.toString());
        }
    }

    private void applyExtraConfig(OkHttpClient.Builder builder) {}

    /**
     * Built fresh on each call, so the shared client and each client from
     * getOkHttpClientFromNetworkKit get identical DNS settings but separate strategy objects.
     */
    private DnsStrategy buildDnsStrategy(Context context) {
        EncryptedKeyProvider encryptedKeyProvider = EncryptedKeyProvider.INSTANCE;
        String httpDnsAes = encryptedKeyProvider.getHTTP_DNS_AES();
        String httpDnsDes = encryptedKeyProvider.getHTTP_DNS_DES();
        // True when either key is non-empty; the id-plus-keys config is then used, otherwise the
        // token-only config.
        boolean httpDnsHasDoubleKeys = !TextUtils.isEmpty(httpDnsAes) || !TextUtils.isEmpty(httpDnsDes);
        DnsStrategy.DnsConfig.TencentDnsConfig tencentDnsConfig =
                httpDnsHasDoubleKeys
                        ? new DnsStrategy.DnsConfig.TencentDnsConfig(
                        context.getString(R.string.httpdns_id),
                        httpDnsAes,
                        httpDnsDes,
                        2000)
                        : new DnsStrategy.DnsConfig.TencentDnsConfig(
                        context.getString(R.string.httpdns_token_quick_engine), 2000);
        DnsStrategy.DnsConfig dnsConfig =
                new DnsStrategy.DnsConfig()
                        .setHttpPriority(true)
                        .setTTL(DNS_TTL_SECONDS)
                        .setTencentDnsConfig(tencentDnsConfig)
                        .setIpRaceEnabled(true)
                        .setReportConfig(
                                new DnsStrategy.DnsConfig.DnsReportConfig(7, EnvironmentUtil.getHAUrl(context)));
        return new DnsStrategy(context, dnsConfig);
    }

    /**
     * Only HTTP 429 and 503 get retry rules here, both in EXP mode, with attempts capped at 3, a
     * 100 ms base delay and a 50 ms increment; other statuses have no rule from this method.
     */
    private RetryStrategy buildRetryStrategy(Context context) {
        RetryStrategyConfig retryStrategyConfig = new RetryStrategyConfig();
        retryStrategyConfig.setMaximumAttempts(MAX_RETRY_ATTEMPTS);
        retryStrategyConfig.setBaseDelayTimeMs(BASE_RETRY_DELAY_MS);
        retryStrategyConfig.setIncrementDelayMs(RETRY_INCREMENT_DELAY_MS);
        // Create RetryStrategy instance
        RetryStrategy retryStrategy = new RetryStrategy(context, retryStrategyConfig);
        // Add retry for 429/503.
        retryStrategy.addHttpRetryStrategy(429, RetryStrategy.RetryMode.EXP);
        retryStrategy.addHttpRetryStrategy(503, RetryStrategy.RetryMode.EXP);
        return retryStrategy;
    }

    /**
     * mContext must be stored first, because initNetworkKit reads it for SSL, the base URL, the
     * DNS and retry strategies, and inside the URL-rewriting interceptor.
     */
    private void initContext(Context context) {
        mContext = context;
        initNetworkKit();
    }

    /**
     * Builds the single client behind requestInterface; network-kit and DNS logging are switched
     * on only in the preview flavor.
     */
    private void initNetworkKit() {
        HLog.info(LOG_TAG, "initFromNetworkKit");
        NKLogger.setEnabled(EnvironmentUtil.isPreviewFlavor());
        DnsLog.setEnabled(EnvironmentUtil.isPreviewFlavor());
        // Create okhttp builder
        OkHttpClient.Builder okhttpBuilder = new OkHttpClient.Builder();
        okhttpBuilder.connectTimeout(CONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        okhttpBuilder.readTimeout(READ_TIMEOUT, TimeUnit.MILLISECONDS);
        okhttpBuilder.writeTimeout(WRITE_TIMEOUT, TimeUnit.MILLISECONDS);
        configureSsl(mContext, okhttpBuilder);
        applyExtraConfig(okhttpBuilder);
        // Create DefaultNetworkConfig
        DefaultNetworkConfig defaultNetworkConfig = new DefaultNetworkConfig(mContext);
        // Set okhttp builder
        defaultNetworkConfig.setOkhttpBuilder(okhttpBuilder);
        // Use dynamic base url
        defaultNetworkConfig.setBaseUrl(mContext.getString(R.string.dynamic_base_url));
        // Replace the dynamic base url with the real host for requests with a body
        defaultNetworkConfig.addInterceptor(
                0,
                new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request origRequest = chain.request();
                        // A request without a body keeps its URL untouched. A request with a body
                        // has the placeholder text in its URL replaced by
                        // ServerRequestConstants.getHost and is rebuilt as a POST with the
                        // original headers and body.
                        if (origRequest.body() == null) {
                            return chain.proceed(origRequest);
                        } else {
                            // getHost is called on every request, so whatever it returns at that
                            // moment is used.
                            Request newRequest =
                                    new Request.Builder()
                                            .url(origRequest.url().toString()
                                                    .replace(mContext.getString(R.string.dynamic_base_url), ServerRequestConstants
                                                            .getHost(mContext)))
                                            .headers(origRequest.headers())
                                            .post(origRequest.body()).build();
                            return chain.proceed(newRequest);
                        }
                    }
                });
        // Add the user token to requests that ask for it
        defaultNetworkConfig.addInterceptor(1, new RequestManager.UserTokenInterceptor());
        // Registered at position 2, after the URL rewrite at 0 and the user-token interceptor at
        // 1.
        defaultNetworkConfig.addInterceptor(2, new CloudHeaderSignInterceptor());
        // Create DnsStrategy
        defaultNetworkConfig.addNetworkStrategy(buildDnsStrategy(mContext));
        // Retry strategy
        defaultNetworkConfig.addNetworkStrategy(buildRetryStrategy(mContext));
        // Build the client and create the request interface
        requestInterface = defaultNetworkConfig.build().getRetrofit().create(RequestInterface.class);
    }

    private void initHttpDns() {
        DnsLog.setEnabled(EnvironmentUtil.isPreviewFlavor());
        String httpDnsAes = SkitAppUtil.decrypt(mContext, mContext.getString(R.string.httpdns_aes));
        String httpDnsDes = SkitAppUtil.decrypt(mContext, mContext.getString(R.string.httpdns_des));
        boolean httpDnsHasDoubleKeys = !TextUtils.isEmpty(httpDnsAes) || !TextUtils.isEmpty(httpDnsDes);
        TencentDns tencentDns = httpDnsHasDoubleKeys
                ? TencentDns.createByHttp(mContext.getString(R.string.httpdns_id), httpDnsAes, httpDnsDes)
                : TencentDns.createByHttps(mContext.getString(R.string.httpdns_token_quick_engine));
        HttpDns.Config httpDnsConfig =
                new HttpDns.Config.Builder()
                        .setHttpPriority(true)
                        .setTTL(DNS_TTL_SECONDS, TimeUnit.SECONDS)
                        .setRemoteDns(tencentDns)
                        .setDataReporter(
                                new IDataReporter() {
                                    @Override
                                    public void onEvent(EventType eventType, Map<String, Object> map) {
                                        HLog.debug(LOG_TAG, "onEvent, eventType = " + eventType + ", map = " + map);
                                    }
                                })
                        .build();
        HttpDns.getInstance().init(mContext, httpDnsConfig);
    }

    /**
     * The first call builds the whole network stack on the calling thread while holding the class
     * lock, so concurrent first callers wait. GlobalContext must already hold a context by then.
     */
    public static RequestManager getInstance() {
        RequestManager manager = instance;
        if (manager == null) {
            synchronized (RequestManager.class) {
                manager = instance;
                if (manager == null) {
                    manager = new RequestManager();
                    // Initialization runs before the assignment, so if initContext throws,
                    // instance stays null and the next call tries again.
                    manager.initContext(GlobalContext.INSTANCE.getContext());
                    instance = manager;
                }
            }
        }
        return manager;
    }

    private static synchronized ChallengeInfo syncGetChallenge() throws Exception {
        HLog.info(LOG_TAG, "syncGetChallenge()");
        Map<String, String> headers = RequestHeaders.INSTANCE.getPublicHeaders();
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_JSON, "");
        retrofit2.Response<HttpResponse<ChallengeInfo>> response = getInstance().getRequestInterface().requestGetChallenge(headers, requestBody).execute();
        if (response.code() == HttpURLConnection.HTTP_OK) {
            if (response.body() != null && response.body().getData() != null && TextUtils.equals("0", response.body().getCode())) {
                return response.body().getData();
            } else {
                return null;
            }
        } else {
            throw new HttpException(response);
        }
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Builds an OkHttpClient through the network kit, with DNS and retry strategies added.
     */
    public OkHttpClient getOkHttpClientFromNetworkKit(
            OkHttpClient.Builder originBuilder, Context context, String baseUrl) {
        // Only the application context is used; a null context, or one with no application
        // context, yields null instead of a client.
        Context appContext = context == null ? null : context.getApplicationContext();
        if (appContext == null) {
            HLog.err(LOG_TAG, "getOkHttpClientFromNetworkKit, appContext or baseUrl is null");
            return null;
        }
        HLog.info(LOG_TAG, "getOkHttpClientFromNetworkKit");
        // A null or empty baseUrl falls back to the dynamic_base_url resource.
        String baseUrlF = TextUtils.isEmpty(baseUrl) ? appContext.getString(R.string.dynamic_base_url) : baseUrl;
        DefaultNetworkConfig defaultNetworkConfig = new DefaultNetworkConfig(appContext);
        defaultNetworkConfig.setOkhttpBuilder(originBuilder);
        defaultNetworkConfig.setBaseUrl(baseUrlF);
        // Create DnsStrategy
        defaultNetworkConfig.addNetworkStrategy(buildDnsStrategy(appContext));
        defaultNetworkConfig.addNetworkStrategy(buildRetryStrategy(appContext));
        // originBuilder must be non-null here. Its interceptors are copied into the kit config at
        // positions 0, 1, 2 and so on, in their existing order; a builder holding A then B gives A
        // at 0 and B at 1.
        List<Interceptor> oldInterceptors = originBuilder.interceptors();
        int realIndex = 0;
        for (int i = 0, size = oldInterceptors.size(); i < size; i++) {
            defaultNetworkConfig.addInterceptor(realIndex++, oldInterceptors.get(i));
        }
        // Returns the built OkHttpClient itself, not a Retrofit interface.
        return defaultNetworkConfig.build().getHttpClient();
    }

    public RequestInterface getRequestInterface() {
        return requestInterface;
    }

    /**
     * The private constructor means only RequestManager creates it. It adds a token only for
     * requests that opt in through a header.
     */
    public static final class UserTokenInterceptor implements Interceptor {

        private UserTokenInterceptor() {
        }

        /**
         * Both conditions must hold. No x-user-token and auto-add-user-token exactly "true" adds a
         * token. An existing token is left alone, and a value of "TRUE" does not match.
         */
        private boolean shouldAddUserToken(Request request) {
            return TextUtils.isEmpty(request.header("x-user-token"))
                    && ("true".equals(request.header(KEY_AUTO_ADD_USER_TOKEN)));
        }

        /**
         * With no AccountProvider registered the request goes out unchanged; otherwise
         * x-user-token is set to whatever getUserToken returns.
         */
        private Request addUserToken(Request request) {
            AccountProvider accountProvider = (AccountProvider) ProviderManager.getDefault()
                    .getProvider("AccountProvider");
            if (accountProvider != null) {
                String userToken = accountProvider.getUserToken();
                request =
                        request.newBuilder().header("x-user-token", userToken).build();
            }
            return request;
        }

        @NonNull
        @Override
        public Response intercept(@NonNull Chain chain) throws IOException {
            Request request = chain.request();
            // Any Throwable from the check or the lookup is logged and swallowed, so the request
            // still proceeds, in the form it had before the failed step.
            try {
                if (shouldAddUserToken(request)) {
                    request = addUserToken(request);
                }
            } catch (Throwable e) {
                HLog.err(LOG_TAG, "UserTokenInterceptor.intercept: " + e);
            }
            return chain.proceed(request);
        }
    }
}

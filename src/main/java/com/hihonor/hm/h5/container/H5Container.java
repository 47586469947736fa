/*
 * Process-wide entry point for the H5 container: a lazily created singleton that holds app-level
 * settings (app id and secret, dark mode, DNS, resource interception, cookies, custom JS groups,
 * chrome client) and forwards preload and pre-download requests to the preload and pre-download
 * managers. init(Context) must run first; until it has, each preload request routed through
 * runWhenInitialized is logged as an error and dropped rather than queued. The deprecated
 * LoadListener entry points wrap the listener so that failures reach it as the exception's string
 * form.
 */
package com.hihonor.hm.h5.container;

import android.content.Context;
import android.content.MutableContextWrapper;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.hihonor.hm.h5.container.js.permission.JsGroup;
import com.hihonor.hm.h5.container.preload.DownloadResInfo;
import com.hihonor.hm.h5.container.preload.DownloadResInfoKt;
import com.hihonor.hm.h5.container.preload.DownloadResListener;
import com.hihonor.hm.h5.container.preload.LoadListener;
import com.hihonor.hm.h5.container.preload.PreDownloadManager;
import com.hihonor.hm.h5.container.preload.PreloadListener;
import com.hihonor.hm.h5.container.preload.PreloadManager;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.h5.container.strategy.IStrategy;
import com.hihonor.hm.h5.container.strategy.StrategyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.ContainerIdleHandler;

public class H5Container {

    private static final String TAG = "H5Container";

    /**
     * volatile is needed for the double-checked locking in getInstance, so other threads never see
     * a partly built instance.
     */
    private static volatile H5Container instance;

    /**
     * Flips once from false to true in init and never back; it gates tracking setup and the
     * preload entry points.
     */
    private final AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Null until the first addJsGroup call, so getUserJsGroups can return null.
     */
    private List<JsGroup> userJsGroups;
    private Context context;
    private WebChromeClient webChromeClient;
    private String appId = "";
    private String appSecret = "";
    private boolean appendThemeForUrl = true;
    private boolean supportDarkMode = true;
    private boolean useDns = false;
    private boolean shouldInterceptResource = true;

    /**
     * 自定义WebSettings 注：慎重使用
     */
    @Deprecated
    public Consumer<WebSettings> webSettings;

    /**
     * 自定义cookies内容
     */
    public Map<String, String> cookies;

    /**
     * When initialized, the action runs synchronously on the caller's thread; otherwise it is
     * discarded with an error log, and the listener captured in it is never called.
     */
    private void runWhenInitialized(InitializedAction action) {
        if (!initialized.get()) {
            H5Logger.e(TAG, "H5Container has not initialized, should call init() first");
            return;
        }
        action.execute();
    }

    /**
     * 创建一个WebView
     *
     * @return 始终返回false
     */
    private boolean createWebView() {
        WebView tmpView = new WebView(new MutableContextWrapper(context));
        return false;
    }

    private void preLoadUrls(String[] url, LoadListener listener) {
        // Wraps the old-style LoadListener in a LoadListenerAdapter so PreloadManager only deals
        // with PreloadListener.
        PreloadManager.getInstance().preLoadUrl(Arrays.asList(url), new LoadListenerAdapter(this, listener));
    }

    /**
     * The first unsynchronized check keeps later calls lock-free; the second check inside the lock
     * stops two racing threads from each creating an instance.
     */
    public static H5Container getInstance() {
        if (instance == null) {
            synchronized (H5Container.class) {
                if (instance == null) {
                    instance = new H5Container();
                }
            }
        }
        return instance;
    }

    /**
     * 配置自定义的jsapi
     *
     * @param jsGroup jsapi实现类
     * @return 框架结构
     */
    public H5Container addJsGroup(@NonNull JsGroup jsGroup) {
        // Groups accumulate in call order; duplicates are not filtered and the list is not
        // synchronized.
        if (userJsGroups == null) {
            userJsGroups = new ArrayList<>();
        }
        userJsGroups.add(jsGroup);
        return this;
    }

    /**
     * 添加策略
     */
    public void addStrategy(IStrategy strategy) {
        StrategyManager.getInstance().addStrategy(strategy);
    }

    public String getAppId() {
        return appId;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public boolean getAppendThemeForUrl() {
        return appendThemeForUrl;
    }

    public Context getContext() {
        return context;
    }

    public List<JsGroup> getUserJsGroups() {
        return userJsGroups;
    }

    public WebChromeClient getWebChromeClient() {
        return webChromeClient;
    }

    /**
     * H5Container初始化
     */
    public void init(Context appContext) {
        // These steps run on every call, even a repeated one, so a later init replaces the stored
        // application context and re-initializes the three managers before the flag is checked.
        context = appContext.getApplicationContext();
        StrategyManager.getInstance().init(context);
        PreDownloadManager.init(context);
        PreloadManager.init(context);
        // Only the first successful compareAndSet starts tracking and goes on to register the idle
        // handler; later calls log and return.
        if (initialized.compareAndSet(false, true)) {
            H5Tracker.initTracking(appContext);
        } else {
            H5Logger.i(TAG, "H5Container has initialized");
            return;
        }
        // Off the main thread the idle handler is not registered, and because the flag is already
        // set, a later init on the main thread will not register it either.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            H5Logger.w(TAG, "H5Container init in non main thread");
            return;
        }
        Looper.myQueue().addIdleHandler(new ContainerIdleHandler(this));
    }

    /**
     * 判断该URL是否已经预加载
     */
    @Deprecated
    public boolean isPreLoadedUrl(String url) {
        // Same guard as runWhenInitialized, written out because this method returns a value; false
        // means either not initialized or not preloaded.
        if (!initialized.get()) {
            H5Logger.e(TAG, "H5Container has not initialized, should call init() first");
            return false;
        }
        return PreloadManager.getInstance().isPreLoadedUrl(url);
    }

    public boolean isShouldInterceptResource() {
        return shouldInterceptResource;
    }

    public boolean isSupportDarkMode() {
        return supportDarkMode;
    }

    public boolean isUseDns() {
        return useDns;
    }

    public void preDownLoadUrl(DownloadResListener listener, String... url) {
        // The varargs URLs become a list of DownloadResInfo and go through the list overload,
        // which holds the initialization check.
        preDownLoadUrl(listener, DownloadResInfoKt.toDownloadResInfoList(url));
    }

    /**
     * 预加载H5端插件包
     */
    public void preLoadH5Plugin(PreloadListener listener, List<String> packageNames) {
        runWhenInitialized(() -> PreloadManager.getInstance().preLoadH5Plugin(packageNames, listener));
    }

    /**
     * 预加载URL列表 - 预加载URL的资源
     *
     * @param url 预加载URL地址
     */
    public void preLoadUrl(PreloadListener listener, List<String> url) {
        runWhenInitialized(() -> PreloadManager.getInstance().preLoadUrl(url, listener));
    }

    /**
     * 设置当前应用的 appId
     */
    public void setAppId(String appId) {
        this.appId = appId;
    }

    public H5Container setAppSecret(String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    /**
     * 设置是否为URL追加主题
     *
     * @param appendThemeForUrl true - 追加， false - 不追加
     */
    public void setAppendThemeForUrl(boolean appendThemeForUrl) {
        this.appendThemeForUrl = appendThemeForUrl;
    }

    public void setCookies(Map<String, String> cookies) {
        this.cookies = cookies;
    }

    /**
     * 设置 H5Container 是否支持暗黑模式(默认支持)
     *
     * @param supportDarkMode false-禁用,  true-开启
     */
    public void setDarkMode(boolean supportDarkMode) {
        this.supportDarkMode = supportDarkMode;
    }

    public void setShouldInterceptResource(boolean shouldInterceptResource) {
        this.shouldInterceptResource = shouldInterceptResource;
    }

    /**
     * 设置 H5Container 是否使用DNS(默认不使用)
     *
     * @param useDns false-不使用DNS,  true-使用DNS
     */
    public void setUseDns(boolean useDns) {
        this.useDns = useDns;
    }

    public void setWebChromeClient(WebChromeClient webChromeClient) {
        this.webChromeClient = webChromeClient;
    }

    /**
     * 设置 WebSettings
     *
     * @param webSettings 自定义WebSettings内容
     */
    @Deprecated
    public void setWebSettings(Consumer<WebSettings> webSettings) {
        this.webSettings = webSettings;
    }

    /**
     * 功能描述 预下载H5资源
     */
    public void preDownLoadUrl(DownloadResListener listener, List<DownloadResInfo> resUrlList) {
        runWhenInitialized(() -> PreDownloadManager.getInstance().preDownLoadUrl(resUrlList, listener));
    }

    /**
     * 预加载H5插件
     */
    public void preLoadH5Plugin(PreloadListener listener, String... names) {
        // The varargs overloads delegate to the list forms, so the initialization check applies to
        // them too.
        preLoadH5Plugin(listener, Arrays.asList(names));
    }

    public void preLoadUrl(PreloadListener listener, String... urls) {
        preLoadUrl(listener, Arrays.asList(urls));
    }

    @Deprecated
    public void preLoadH5Plugin(LoadListener loadListener, String... name) {
        // Inline adapter doing the same as LoadListenerAdapter: success passes through and
        // failures are handed on as e.toString().
        PreloadListener listener = new PreloadListener() {
            @Override
            public void onFail(@Nullable String url, @NonNull H5Exception e) {
                loadListener.onFail(url, e.toString());
            }

            @Override
            public void onSuccess(@Nullable String url) {
                loadListener.onSuccess(url);
            }
        };
        preLoadH5Plugin(listener, name);
    }

    /**
     * 预加载URL列表 - 预加载URL的资源
     *
     * @param url 预加载URL地址
     */
    @Deprecated
    public void preLoadUrl(LoadListener listener, String... url) {
        // The initialization check happens here; the URL array is turned into a list before it
        // reaches PreloadManager.
        runWhenInitialized(() -> preLoadUrls(url, listener));
    }

    /**
     * 准备WebView
     *
     * @return 始终返回false
     */
    public boolean prepareWebView() {
        // Returns false in every case, so the result cannot signal whether the WebView was
        // created.
        return createWebView();
    }

    public interface LoadInterceptor {
        /**
         * WebView加载回调
         *
         * @param view  webView
         * @param url   url
         */
        boolean intercept(WebView view, String url, boolean state);
    }

    /**
     * Work item for runWhenInitialized; with its single method, callers pass a lambda.
     */
    @FunctionalInterface
    public interface InitializedAction {
        void execute();
    }

}

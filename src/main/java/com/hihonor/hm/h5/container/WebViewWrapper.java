/*
 * Hosts a WebView inside a RelativeLayout and acts as the bridge between that page and the native
 * side. Construction creates the WebView, wraps its WebViewClient and WebChromeClient in proxies,
 * applies settings once, and registers one instance of each JS bridge class found by the
 * ServiceLoader. Page scripts subscribe to event names through registerListener, and native
 * signals (keyboard height, network type, screenshots, rotation, folding, visibility) are turned
 * into notifyJsEvent calls that reach only matching subscribers. Activity and permission results
 * are forwarded to the cached JS objects, and detaching from the window releases observers,
 * listeners and those objects.
 */
package com.hihonor.hm.h5.container;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.core.util.Consumer;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import com.hihonor.hm.h5.container.js.BaseJsObject;
import com.hihonor.hm.h5.container.js.IJsApiProxy;
import com.hihonor.hm.h5.container.js.IWebView;
import com.hihonor.hm.h5.container.js.SupportEvents;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.strategy.StrategyManager;
import com.hihonor.hm.h5.container.utils.AppUtils;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.NetworkUtils;
import com.hihonor.hm.h5.container.utils.ScreenShotUtil;
import com.hihonor.hm.h5.container.utils.ServiceLoader;
import com.hihonor.hm.h5.container.utils.ThreadHelper;
import com.hihonor.hm.h5.container.utils.UIUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

import unnamed.EvaluateJsTask;
import unnamed.UrlFilterClient;

/**
 * 接管webview的生命周期，处理观察者回调，添加webChromeClient、webviewClient的代理，管理js的实例化。
 */
@NBSInstrumented
public class WebViewWrapper extends RelativeLayout implements IWebView, IJsApiProxy {
    private static final String TAG = "WebViewWrapper";
    /**
     * One live bridge object per class, keyed by its class; filled by addJavascriptInterface and
     * emptied by release, so results arriving after release reach no object.
     */
    public final Map<Class<? extends BaseJsObject>, BaseJsObject> jsCache = new ConcurrentHashMap<>(4);
    /**
     * Maps each JS-side notifier to the event names it subscribed to, in registration order.
     * Registering the same notifier again replaces its list, and the map itself is the lock held
     * while notifyJsEvent iterates it.
     */
    private final Map<IJsApiProxy.INotifyJsEvent, List<String>> listeners = Collections.synchronizedMap(new LinkedHashMap<>());
    /**
     * Bridge classes shared by every wrapper in the process, copied once from the ServiceLoader
     * when the class is first loaded.
     */
    private static final Set<Class<? extends BaseJsObject>> jsObjectClasses;

    static {
        ServiceLoader serviceLoader = ServiceLoader.getInstance();
        jsObjectClasses = new HashSet<>();
        jsObjectClasses.addAll(serviceLoader.getAllClasses());
    }

    /**
     * Orientation seen last, taken on attach; onConfigurationChanged compares against it so only
     * real rotations produce an onRotate event.
     */
    private int lastOrientation;
    /**
     * Fold state from the last check, so onFold fires only when the expanded state actually flips.
     */
    private boolean folderExpanded;
    /**
     * Holds the visible frame height used as baseline for keyboard detection, not a keyboard size;
     * 0 means no baseline yet.
     */
    private int keyboardHeight;
    private View contentView;
    private boolean initialized = false;
    /**
     * Detects the soft keyboard from the visible frame height of the activity content view.
     * Example: baseline 2000, frame shrinks to 1200, difference 800 > 200 so true is emitted and
     * 1200 becomes the baseline; growing back to 2000 emits false. Changes of 200 px or less leave
     * the baseline unchanged.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            contentView.getWindowVisibleDisplayFrame(r);
            int screenHeight = r.height();

            // The first layout has no baseline yet, so it only stores the current height.
            if (keyboardHeight == 0) {
                keyboardHeight = screenHeight;
                H5Logger.d(TAG, "onKeyboardStateChange baseline: " + keyboardHeight);
            } else {
                if (keyboardHeight == screenHeight) {
                    return;
                }

                // Positive when the visible area shrank, which is read as the keyboard opening;
                // the 200 px margin filters small layout changes.
                int heightDifference = keyboardHeight - screenHeight;
                if (heightDifference > 200) {
                    emitSupportEvent(SupportEvents.onKeyboardStateChange, true);
                    keyboardHeight = screenHeight;
                    H5Logger.d(TAG, "onKeyboardStateChange: " + keyboardHeight + ":" + true);
                } else if ((screenHeight - keyboardHeight) > 200) {
                    emitSupportEvent(SupportEvents.onKeyboardStateChange, false);
                    keyboardHeight = screenHeight;
                    H5Logger.d(TAG, "onKeyboardStateChange: " + keyboardHeight + ":" + false);
                }
            }
        }
    };

    public WebView mWebView;
    private UrlFilterClient webViewClientProxy;
    private WebChromeClientProxy chromeClientProxy;
    private IJsApiProxy.IImplByActivity activityImpl;
    private final Consumer<ScreenShotUtil.ScreenShotInfo> screenShotConsumer = this::onScreenShotTaken;
    private ScreenShotUtil screenShotUtil;
    /**
     * Switches the cache mode with connectivity: normal loading when online, cached copies first
     * when offline, matching the choice made in initSettings.
     */
    private final NetworkUtils.OnNetworkStatusChangedListener cacheNetworkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        @Override
        public void onDisconnected() {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    };

    /**
     * Translates the connection type into the string sent to JS with onNetChange; a lost
     * connection sends "NO".
     */
    private final NetworkUtils.OnNetworkStatusChangedListener netChangeListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            String netType = null;
            if (networkType == NetworkUtils.NetworkType.NETWORK_2G) {
                netType = "2G";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_3G) {
                netType = "3G";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_4G) {
                netType = "4G";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_5G) {
                netType = "5G";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_WIFI) {
                netType = "WIFI";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_ETHERNET) {
                netType = "ETHERNET";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_UNKNOWN) {
                netType = "UNKNOWN";
            } else if (networkType == NetworkUtils.NetworkType.NETWORK_NO) {
                netType = "NO";
            }

            // A type not listed above leaves netType null, so nothing is emitted for it.
            if (!TextUtils.isEmpty(netType)) {
                emitSupportEvent(SupportEvents.onNetChange, netType);
            }
        }

        @Override
        public void onDisconnected() {
            emitSupportEvent(SupportEvents.onNetChange, "NO");
        }
    };
    private JsRuleManager jsRuleManager;

    public WebViewWrapper(Context context) {
        super(context);
        // Every constructor builds the internal WebView immediately, so mWebView exists before
        // inflation finishes.
        initInConstructor();
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initInConstructor();
    }

    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initInConstructor();
    }

    @Override
    public void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // VISIBLE is reported as onResume; INVISIBLE and GONE both report onPause, and only when
        // some listener subscribed to that event.
        if (visibility == VISIBLE) {
            if (isListening(SupportEvents.onResume)) {
                emitSupportEvent(SupportEvents.onResume, null);
            }
        } else {
            if (isListening(SupportEvents.onPause)) {
                emitSupportEvent(SupportEvents.onPause, null);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Seeds the rotation baseline so the first configuration change is compared against the
        // attach-time orientation.
        lastOrientation = getResources().getConfiguration().orientation;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    @Override
    public void showLoadingView(boolean isShown) {
        // The activity may replace the default spinner; when it returns true nothing is shown or
        // hidden here.
        if (activityImpl != null && activityImpl.interceptDefaultLoadingView(isShown)) {
            return;
        }
        // Posted to the UI thread because callers may show or hide the spinner from other threads.
        ThreadHelper.postOnUi(() -> toggleLoadingView(isShown));
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyForceDark();

        // lastOrientation is updated only while someone listens for onRotate; values other than
        // portrait or landscape update it but emit nothing.
        if (isListening(SupportEvents.onRotate) && lastOrientation != newConfig.orientation) {
            lastOrientation = newConfig.orientation;
            if (lastOrientation == Configuration.ORIENTATION_PORTRAIT) {
                emitSupportEvent(SupportEvents.onRotate, "false");
            } else if (lastOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                emitSupportEvent(SupportEvents.onRotate, "true");
            }
        }

        //监听折叠屏
        boolean folderExpand = DeviceUtil.isFolderExpand(getContext());
        // Emits only on a change of fold state, while the stored state is refreshed on every
        // configuration change regardless of listeners.
        if (folderExpanded != folderExpand) {
            if (isListening(SupportEvents.onFold)) {
                emitSupportEvent(SupportEvents.onFold, String.valueOf(folderExpand));
            }
        }
        folderExpanded = folderExpand;
    }

    private boolean isListening(SupportEvents supportEvents) {
        if (listeners.isEmpty()) {
            return false;
        }
        // True as soon as any notifier lists the event name; used to skip building events nobody
        // wants.
        for (Map.Entry<IJsApiProxy.INotifyJsEvent, List<String>> entry : listeners.entrySet()) {
            if (entry.getValue().contains(supportEvents.name())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void evaluateJavascript(String js, ValueCallback<String> resultCallback) {
        // The script runs later on the UI thread through EvaluateJsTask, so callers on any thread
        // may use this.
        ThreadHelper.postOnUi(new EvaluateJsTask(this, js, resultCallback));
    }

    private void runJavascript(String js, ValueCallback callback) {
        mWebView.evaluateJavascript(js, callback);
    }

    @Override
    public Activity getActivity() {
        return UIUtils.getActivity(getContext());
    }

    public JsRuleManager getJsRuleManager() {
        return jsRuleManager;
    }

    public WebSettings getWebSettings() {
        return mWebView.getSettings();
    }

    /**
     * Unlike evaluateJavascript this calls the WebView directly, so it must be called on the UI
     * thread as WebView requires.
     */
    public void evaluateJs(String js, ValueCallback callback) {
        mWebView.evaluateJavascript(js, callback);
    }

    @Override
    public IJsApiProxy getIJsApiProxy() {
        return this;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Index 0 holds the WebView made in the constructor, so a second child declared in XML
        // shows up at index 1.
        if (getChildCount() == 2) { //可能是通过xml方式使用
            View child = getChildAt(1);
            if (child instanceof WebView) {
                WebView webview = (WebView) child;
                // The internal WebView is dropped and the XML one takes its place; clearing
                // initialized lets settings, cookies and bridge objects be applied to it,
                // replacing the cached bridge instances.
                removeView(mWebView);
                mWebView = webview;
                attachClientProxies();
                initialized = false;
                initWebView();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A file pick is forwarded on RESULT_OK with its data; a cancelled pick, or one without
        // data, answers the chooser with no file. All JS objects then get every result, whatever
        // its request code.
        if (requestCode == 255160665) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    onFileChosen(data != null ? data.getData() : null);
                    break;
                default:
                    onFileChosen(null);
                    break;
            }
        }
        // Every cached JS object gets the result, including after the file chooser was answered
        // above.
        if (!jsCache.isEmpty()) {
            jsCache.values().forEach(baseJsObject -> baseJsObject.onActivityResult(requestCode, resultCode, data));
        }
    }

    public void initInConstructor() {
        try {
            // Failures anywhere in this setup are logged and not rethrown, so the constructor
            // always returns.
            mWebView = new WebView(getContext());
            webViewClientProxy = new UrlFilterClient();
            // Route the client through the monitoring instrumentation
            if (!(mWebView instanceof WebView)) {
                mWebView.setWebViewClient(webViewClientProxy);
            } else {
                NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClientProxy);
            }
            // The proxy starts out wrapping the global chrome client from H5Container;
            // setWebChromeClient later swaps only its delegate.
            chromeClientProxy = new WebChromeClientProxy(H5Container.getInstance().getWebChromeClient());
            try {
                if (getContext() instanceof ComponentActivity) {
                    // registerForActivityResult only works while the activity is not yet started,
                    // so building the wrapper later throws and is logged here; the chosen uri,
                    // null on cancel, is passed to the chooser as a one-element array.
                    ActivityResultLauncher<String> launcher = ((ComponentActivity) getContext()).registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> chromeClientProxy.fileChooserResult(new Uri[]{uri}));
                    chromeClientProxy.setFileChooserLauncher(launcher);
                }
            } catch (NoClassDefFoundError | Exception e) {
                H5Logger.e(TAG, "registerForActivityResult error:" + e.getMessage());
            }
            mWebView.setWebChromeClient(chromeClientProxy);
            addView(mWebView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            initWebView();
        } catch (Exception e) {
            H5Logger.e(TAG, "init webvieWraper failed :" + e);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView() {
        initSettings();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initSettings() {
        // Makes settings setup run once per WebView; replaceWebView and onFinishInflate clear the
        // flag to repeat it for a new view.
        if (initialized) {
            return;
        }
        initialized = true;
        folderExpanded = DeviceUtil.isFolderExpand(getContext());
        WebSettings webSettings = mWebView.getSettings();
        // A container-wide settings consumer replaces all defaults below, including the
        // geolocation and force-dark handling; cookies, the cache listener and bridge objects are
        // still set up afterwards.
        if (H5Container.getInstance().webSettings != null) {
            H5Container.getInstance().webSettings.accept(webSettings);
        } else {
            setGeolocationEnabled(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            //在https的站点中包含非https的资源
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            // Initial cache mode mirrors cacheNetworkListener, which keeps it in sync once
            // registered below.
            if (NetworkUtils.isNetWorkConnected(getContext())) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            } else {
                webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            }

            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            applyForceDark();
        }


        // Cookies are written before any page loads so the first request already carries them.
        syncCookies();
        NetworkUtils.registerNetworkStatusChangedListener(getContext(), cacheNetworkListener);
        // 设置js通信接口的对象名称和需要关联的对象实例
        addJavascriptInterface(jsObjectClasses);
    }

    public void loadUrl(@NotNull String url) {
        // A strategy may handle the URL itself; then nothing is loaded and settings are left
        // untouched.
        if (StrategyManager.getInstance().checkInterceptByStrategies(url, mWebView, null)) {
            return;
        }
        // No-op once initialized; it only matters if settings were never applied to the current
        // WebView.
        initSettings();
        if (H5Container.getInstance().getAppendThemeForUrl()) {
            url = AppUtils.urlAppendTheme(getContext(), url);
        }
        mWebView.loadUrl(url);
    }

    public void loadUrl(@NotNull String url, @NotNull ILoadUrlCallback callback) {
        if (StrategyManager.getInstance().checkInterceptByStrategies(url, mWebView, callback)) {
            return;
        }
        initSettings();
        if (H5Container.getInstance().getAppendThemeForUrl()) {
            url = AppUtils.urlAppendTheme(getContext(), url);
        }
        // The callback sees the final URL, after any theme parameter was appended.
        callback.onPrepareLoad(url);
        mWebView.loadUrl(url);
    }

    public boolean notifyJsEvent(String eventName, Object data) {
        return notifyJsEvent(eventName, data, null);
    }

    public boolean notifyJsEvent(String eventName, Object data, Consumer<String> resultCallback) {
        // Returns false when nobody subscribed; otherwise true only if at least one notifier lists
        // eventName.
        if (listeners.isEmpty()) {
            H5Logger.w(TAG, "notifyJsEvent fail,hashMap is null");
            return false;
        }
        boolean isNotify = false;
        // A synchronized map needs its own lock held while iterating, or concurrent register and
        // clear calls could break the loop.
        synchronized (listeners) {
            for (Map.Entry<IJsApiProxy.INotifyJsEvent, List<String>> entry : listeners.entrySet()) {
                if (entry.getValue().contains(eventName)) {
                    entry.getKey().notifyJsEvent(eventName, data, resultCallback);
                    isNotify = true;
                }
            }
        }

        return isNotify;
    }

    @Override
    public void setTitleBarVisible(boolean isVisible) {
        if (activityImpl != null) {
            activityImpl.setTitleBarVisible(isVisible);
        }
    }

    @Override
    public void setTitleBar(String title, int bg, int textColor, int iconColor, int leftIcon) {
        if (activityImpl != null) {
            activityImpl.setTitleBar(title, bg, textColor, iconColor, leftIcon);
        }
    }

    @Override
    public void registerListener(List<String> eventNames, IJsApiProxy.INotifyJsEvent iNotifyJsEvent) {
        // Stores the names before starting native observers so events from them find the listener.
        listeners.put(iNotifyJsEvent, eventNames);
        updateEventRegistrations(eventNames, true);
    }

    private void updateEventRegistrations(List<String> eventNames, boolean isRegister) {
        // Unregistering by names clears every listener from the map, not just those names; only
        // the native observers below are stopped per event.
        if (!isRegister) {
            listeners.clear();
        }
        // Each native source is started or stopped only when its event name appears in the list;
        // names not handled here just stay in the listener map.
        if (eventNames.contains(SupportEvents.onNetChange.name())) {
            if (isRegister) {
                NetworkUtils.registerNetworkStatusChangedListener(getContext(), netChangeListener);
            } else {
                NetworkUtils.unregisterNetworkStatusChangedListener(getContext(), netChangeListener);
            }
        }
        if (eventNames.contains(SupportEvents.onScreenShot.name())) {
            if (isRegister) {
                if (screenShotUtil == null) {
                    screenShotUtil = new ScreenShotUtil(getContext().getApplicationContext());
                }
                screenShotUtil.registerObserver(screenShotConsumer);
            } else {
                if (screenShotUtil != null) {
                    screenShotUtil.unRegisterObserver(screenShotConsumer);
                }
            }
        }
        if (eventNames.contains(SupportEvents.onKeyboardStateChange.name())) {
            if (isRegister) {
                if (contentView == null) {
                    // The content view is looked up once and reused, so removal later targets the
                    // same tree observer the listener was added to.
                    contentView = getActivity().findViewById(android.R.id.content);
                }
                contentView.getViewTreeObserver().addOnGlobalLayoutListener(keyboardListener);
            } else {
                if (contentView == null) {
                    contentView = getActivity().findViewById(android.R.id.content);
                }
                contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
            }
        }
    }

    private boolean emitSupportEvent(SupportEvents se, Object data) {
        return notifyJsEvent(se.name(), data);
    }

    @Override
    public void unregisterListener(List<String> eventNames) {
        // A null or empty list stops all native observers but keeps the listener map; release
        // clears the map afterwards.
        if (eventNames == null || eventNames.isEmpty()) {
            unregisterAllObservers();
        } else {
            updateEventRegistrations(eventNames, false);
        }
    }


    private void onFileChosen(Uri uri) {
        // Passes a single-element array whose entry is null when nothing was chosen.
        chromeClientProxy.fileChooserResult(new Uri[]{uri});
    }

    private void onScreenShotTaken(ScreenShotUtil.ScreenShotInfo screenShotInfo) {
        emitSupportEvent(SupportEvents.onScreenShot, screenShotInfo.getPath());
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each JS object receives the raw result first; the intercept pass below runs only if
        // every permission was granted.
        if (jsCache == null || jsCache.isEmpty()) {
            return;
        }
        for (BaseJsObject baseJsObject : jsCache.values()) {
            baseJsObject.onPermissionResult(requestCode, permissions, grantResults);
        }

        // Any denial ends here. An empty grantResults array counts as all granted, so the
        // intercept pass still runs.
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Objects are asked in cache order, and the first one that returns true stops the rest
        // from being asked.
        for (BaseJsObject baseJsObject : jsCache.values()) {
            if (baseJsObject.interceptPermissionsResult(requestCode)) {
                break;
            }
        }
    }

    public void release() {
        // Order matters: observers are detached while the listener map and content view are still
        // known, then each JS object is destroyed before the cache is cleared. initialized stays
        // true, so a later attach does not re-create the objects.
        unregisterListener(null);
        NetworkUtils.unregisterNetworkStatusChangedListener(getContext(), cacheNetworkListener);
        jsCache.values().forEach(BaseJsObject::onDestroy);
        jsCache.clear();
        listeners.clear();
    }


    private void toggleLoadingView(boolean isShown) {
        // The loading view is found by id, so a show while it is already present adds nothing; a
        // hide without it does nothing.
        View view = findViewById(R.id.view_loading);
        if (isShown) {
            if (view == null) {
                // Inflated with this as parent for layout params but added separately, so it sits
                // above the WebView.
                view = LayoutInflater.from(getContext()).inflate(R.layout.container_loading_layout, this, false);
                addView(view);
            }
        } else {
            if (view != null) {
                removeView(view);
            }
        }
    }

    private void unregisterAllObservers() {
        // Stops only the observers started for subscribed events; cacheNetworkListener is removed
        // separately in release.
        NetworkUtils.unregisterNetworkStatusChangedListener(getContext(), netChangeListener);
        if (screenShotUtil != null) {
            screenShotUtil.unRegisterObserver(screenShotConsumer);
        }
        if (contentView != null) {
            contentView.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
        }
    }

    public void addJavascriptInterface(Set<Class<? extends BaseJsObject>> objectClasses) {
        if (objectClasses == null || objectClasses.isEmpty()) {
            return;
        }
        for (Class<? extends BaseJsObject> objectClass : objectClasses) {
            addJavascriptInterface(objectClass);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Class<? extends BaseJsObject> objectClass) {
        BaseJsObject object;
        try {
            // Requires an accessible no-argument constructor; any failure is wrapped in a
            // RuntimeException and propagates to the caller.
            object = objectClass.newInstance();
            object.setIWebView(this);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // The object is exposed to page scripts under the name it reports itself.
        mWebView.addJavascriptInterface(object, object.getJsName());
        // Adding the same class again replaces the cached instance, so only the newest receives
        // results and onDestroy.
        jsCache.put(objectClass, object);
    }

    public void setWebChromeClient(WebChromeClient client) {
        // After construction the proxy already exists, so the usual path keeps the proxy installed
        // and only changes what it forwards to.
        if (chromeClientProxy == null) {
            chromeClientProxy = new WebChromeClientProxy(client);
            mWebView.setWebChromeClient(chromeClientProxy);
        } else {
            chromeClientProxy.setDelegate(client);
        }
    }

    public void setWebViewClient(WebViewClient client) {
        // Same pattern as the chrome client: the URL-filtering proxy stays installed and the given
        // client becomes its delegate.
        if (webViewClientProxy == null) {
            webViewClientProxy = new UrlFilterClient(client);
            if (!(mWebView instanceof WebView)) {
                mWebView.setWebViewClient(webViewClientProxy);
            } else {
                NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClientProxy);
            }
        } else {
            webViewClientProxy.setDelegate(client);
        }
    }

    private void syncCookies() {
        Map<String, String> cookies = H5Container.getInstance().cookies;
        if (cookies == null || cookies.isEmpty()) {
            return;
        }
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptThirdPartyCookies(mWebView, true);
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            // Each value may hold several cookies separated by ';'. Example: "a=1;b=2" for one URL
            // gives two setCookie calls, "a=1" and "b=2"; pieces are not trimmed.
            String[] split = entry.getValue().split(";");
            for (String value : split) {
                cm.setCookie(entry.getKey(), value);
            }
        }
        // Flushing persists the cookies to storage right away.
        cm.flush();
    }

    public void setBlackList(List<String> blackList) {
        // Reuses the existing URL-filtering proxy; a new one is created and installed only if none
        // exists yet. setWhiteList follows the same rule.
        if (webViewClientProxy != null) {
            webViewClientProxy.setBlackList(blackList);
        } else {
            webViewClientProxy = new UrlFilterClient();
            webViewClientProxy.setBlackList(blackList);
            if (!(mWebView instanceof WebView)) {
                mWebView.setWebViewClient(webViewClientProxy);
            } else {
                NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClientProxy);
            }
        }
    }


    public void setWhiteList(List<String> whiteList) {
        if (webViewClientProxy != null) {
            webViewClientProxy.setWhiteList(whiteList);
        } else {
            webViewClientProxy = new UrlFilterClient();
            webViewClientProxy.setWhiteList(whiteList);
            if (!(mWebView instanceof WebView)) {
                mWebView.setWebViewClient(webViewClientProxy);
            } else {
                NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClientProxy);
            }
        }
    }

    private void applyForceDark() {
        //是否设置了全局黑暗模式
        if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) && H5Container.getInstance().isSupportDarkMode()) {
            boolean isDarkMode = DeviceUtil.isDarkModeCompat(getContext());
            WebSettingsCompat.setForceDark(mWebView.getSettings(), isDarkMode ?
                    WebSettingsCompat.FORCE_DARK_ON : WebSettingsCompat.FORCE_DARK_OFF);

            // From Android 13 onward, dark mode also turns off algorithmic darkening where
            // supported; errors from that call are logged and ignored.
            if (isDarkMode && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)) {
                try {
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(mWebView.getSettings(), false);
                    }
                } catch (Exception e) {
                    H5Logger.w(TAG, "[setPageForceDark]:" + e.getMessage());
                }
            }
        }
    }

    public void setIImplByActivity(IJsApiProxy.IImplByActivity iImplByActivity) {
        this.activityImpl = iImplByActivity;
    }

    public void setJsRuleManager(JsRuleManager jsRuleManager) {
        this.jsRuleManager = jsRuleManager;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Re-installs the existing proxies on a new WebView so filtering and chrome callbacks carry
     * over after a swap.
     */
    private void attachClientProxies() {
        if (webViewClientProxy != null) {
            NBSWebLoadInstrument.setWebViewClient(mWebView, webViewClientProxy);
        }
        if (chromeClientProxy != null) {
            mWebView.setWebChromeClient(chromeClientProxy);
        }
    }

    public void setGeolocationEnabled(boolean enabled) {
        if (mWebView != null) {
            mWebView.getSettings().setGeolocationEnabled(enabled);
        }
    }

    public void replaceWebView(WebView newWebView) {
        // Only the old view is removed here; newWebView is not added to this layout by this
        // method.
        removeView(mWebView);
        mWebView = newWebView;
        attachClientProxies();
        // Clearing the flag makes initWebView apply settings, cookies and bridge objects to the
        // new view.
        initialized = false;
        initWebView();
    }
}

/*
 * Shows one web page inside the app in a WebView, with a title bar, a progress bar and
 * pull-to-refresh, and provides static launchers that pack the url and title options into Intent
 * extras. The extras are read into fields by parseIntent, which runs from initData and again from
 * onNewIntent. If the base onCreate leaves mWebView set, onCreate configures it and loads the url;
 * agreement pages get language and theme query parameters appended. Two nested clients hold weak
 * references to the activity and use the static accessors to drive the progress bar,
 * pull-to-refresh end, history clearing, force-dark, the privacy bridge and page titles.
 */
package com.hihonor.gameengine.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.webkit.WebViewFeature;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.enums.BarBackgroundType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.common.utils.AppUtilsKt;
import com.hihonor.gameengine.common.utils.GestureNavigationUtilsKt;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.privacy.PrivacyJsInterface;
import com.hihonor.uikit.hwswiperefreshlayout.widget.HwRefreshHeadView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwswiperefreshlayout.widget.HwSwipeRefreshLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.brivirel.honorcard.utils.StatusBarUtilsKt;
import org.brivirel.log.HLog;
import org.brivirel.runtime.Runtime;

/**
 * Activity that hosts the WebView. The instrumentation annotation pairs with the begin/end hook
 * calls wrapped around each lifecycle method below.
 */
@NBSInstrumented
public class BaseWebViewActivity extends BaseAppCompatActivity {
    /**
     * When this extra is present, even as an empty string, getToolbarTitle returns it and
     * parseIntent treats the title as custom.
     */
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_URL = "url";
    private static final String TAG = "BaseWebViewActivityTag";
    /**
     * Int extra holding a string resource id for the title; -1 means none was given.
     */
    private static final String TITLE_RES_EXTRA = "titleRes";
    /**
     * Boolean extra; when true, titles reported by the loaded page replace the toolbar title
     * through ProgressChromeClient.onReceivedTitle.
     */
    private static final String SHOW_URL_TITLE_EXTRA = "showUrlTitle";
    /**
     * These suffixes start with '&' and are concatenated directly onto the url, with no check for
     * an existing query string.
     */
    private static final String DARK_THEME_PARAM = "&themeName=dark";
    private static final String LANG_CODE_PARAM = "&langCode=";
    private static final String LIGHT_BG_PARAM = "&bgColor=gray";

    /**
     * WebView
     */
    public WebView mWebView;

    /**
     * customized web view client
     */
    private WebViewClient webViewClient;

    /**
     * Holds -1 when no resource was passed, which getToolbarTitle and parseIntent both test for.
     */
    @StringRes
    private int titleRes;

    private String title;
    private String url;
    private String amsUrl;
    /**
     * True when any title source was supplied; isSupportHideTitle returns its negation.
     */
    private boolean hasCustomTitle;
    /**
     * Set by onNewIntent, then consumed and reset by PageEventClient.onPageFinished, so the
     * history is cleared once after the new url finishes loading.
     */
    private boolean clearHistoryOnLoad;
    private boolean showUrlTitle;
    /**
     * The swipe layout and progress bar are bound in initView only while still null, so values set
     * earlier are kept.
     */
    private HwSwipeRefreshLayout swipeRefreshLayout;
    private HwProgressBar progressBar;

    /**
     * Shared by the title-resource and url-title launchers. A null activity or an empty url
     * records an error event and starts nothing. A missing activity target is only logged, so
     * callers receive no failure signal.
     */
    private static void launchWebView(Activity activity, String url, @StringRes int titleRes,
            boolean showUrlTitle) {
        if (activity == null) {
            recordErrorEvent("startActivity: activity is null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            recordErrorEvent("startActivity: url is empty");
            return;
        }

        try {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(TITLE_RES_EXTRA, titleRes);
            intent.putExtra(SHOW_URL_TITLE_EXTRA, showUrlTitle);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * 初始化Webview相关配置
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // Runs first because configureDarkMode reads the url field to pick the force-dark mode, so
        // parseIntent must already have filled it.
        configureDarkMode();
        WebView.setWebContentsDebuggingEnabled(false);
        WebSettings settings = mWebView.getSettings();
        // 启用Javascript
        settings.setJavaScriptEnabled(true);
        // 自动加载图片
        settings.setLoadsImagesAutomatically(true);
        // 允许从网络获取图片
        settings.setBlockNetworkImage(false);
        // 规避任意文件读取漏洞
        settings.setAllowFileAccess(false);
        // 规避文件域漏洞
        settings.setAllowFileAccessFromFileURLs(false);
        // Together with the file-access settings above, this keeps pages loaded from file urls
        // from reading other files or origins.
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 禁止加载混合内容
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // 禁用地理定位
        settings.setGeolocationEnabled(false);
        // 禁用 ContentProvider 访问
        settings.setAllowContentAccess(false);
        // DOM storage is on, and pinch zoom is allowed while the on-screen zoom buttons are hidden
        // by setDisplayZoomControls(false) below.
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        // A wide viewport combined with overview mode opens pages zoomed out to fit the screen
        // width.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);
        // 支持插件
        settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        // 拼接UA
        settings.setUserAgentString(settings.getUserAgentString() + " " + getPackageName());
        // Removes these interfaces by name before any page loads.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        // The delegate from setWebViewClient is only picked up here, so it must be set before
        // onCreate runs initWebView.
        WebViewClient pageClient = new PageEventClient(this);
        if (webViewClient != null) {
            ((PageEventClient) pageClient).setDelegateClient(webViewClient);
        }
        // Routes the client through the instrumentation helper when the view is a WebView, and
        // otherwise falls back to the plain setter.
        if (mWebView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(mWebView, pageClient);
        } else {
            mWebView.setWebViewClient(pageClient);
        }
        // The chrome client feeds load progress to the progress bar and page titles to the
        // toolbar.
        mWebView.setWebChromeClient(new ProgressChromeClient(this));
        // Pull-to-refresh is allowed only while the page is at its top; at scrollY 120 the layout
        // is disabled, and back at 0 it is enabled again.
        mWebView.setOnScrollChangeListener(
                (v, scrollX, scrollY, oldScrollX, oldScrollY) -> swipeRefreshLayout.setSwipeRefreshLayoutDisabled(
                        scrollY > 0));
        // Attaches or removes the privacy bridge for the first url before loading. Later pages are
        // handled in PageEventClient.onPageStarted.
        updatePrivacyBridge(url, mWebView, this);
    }

    /**
     * Passes "" as the title, which is non-null, so the toolbar shows an empty title and
     * hasCustomTitle becomes true.
     */
    public static void startActivity(Activity activity, String url) {
        startActivity(activity, url, "");
    }

    /**
     * Runs the same checks as launchWebView but puts a title string instead of a resource, so
     * titleRes reads back as -1 and showUrlTitle as false.
     */
    public static void startActivity(Activity activity, String url, String title) {
        if (activity == null) {
            recordErrorEvent("startActivity: activity is null");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            recordErrorEvent("startActivity: url is empty");
            return;
        }

        try {
            Intent intent = new Intent(activity, BaseWebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "startActivity error: " + e.getMessage());
        }
    }

    /**
     * Start activity by scheme
     *
     * @param uri      uri
     * @param activity activity
     * @return boolean
     */
    public static boolean startActivityByScheme(Uri uri, Activity activity) {
        // Parses the uri as an intent: uri and adds the BROWSABLE category. It clears the
        // component and selector so the target is resolved from action, data and categories rather
        // than from an explicit class named in the uri. Any exception, such as a parse error or no
        // matching app, is logged and yields false.
        try {
            if (uri == null || activity == null) {
                HLog.err(TAG, "shouldOverrideUrlLoading: uri or activity is null");
                return false;
            }
            // A uri without the intent scheme, such as "tel:123", parses into a VIEW intent that
            // carries that uri as its data.
            Intent intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setComponent(null);
            intent.setSelector(null);
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            HLog.err(TAG, "shouldOverrideUrlLoading: error=" + e.getMessage());
        }
        return false;
    }

    /**
     * start WebView with toolbar
     *
     * @param activity activity
     * @param url      url
     */
    public static void startActivityWithUrlTitle(Activity activity, String url) {
        // Passes no title resource but enables url titles, so the toolbar shows the page's own
        // title.
        launchWebView(activity, url, -1, true);
    }

    /**
     * start WebView without toolbar
     *
     * @param activity activity
     * @param url      url
     */
    public static void startActivityWithoutTitle(Activity activity, String url) {
        // Passes no title source at all, so hasCustomTitle stays false and isSupportHideTitle
        // returns true.
        launchWebView(activity, url, -1, false);
    }

    /**
     * set the background color of pocket screen area C
     */
    private void applyPocketAreaBackground() {
        // Gradient start and end colors for the pocket screen's C area, applied to this window.
        int gradualStartColor = getColor(R.color.pocket_area_c_bg_start);
        int gradualEndColor = getColor(R.color.pocket_area_c_bg_end);
        PocketScreenManager.setAreaCBackgroundColor(getWindow(), gradualStartColor, gradualEndColor);
    }

    /**
     * A prefix match against the environment's summary url; a null url returns false.
     */
    private static boolean isAmsSummaryUrl(String url) {
        String amsSummaryUrl = EnvironmentUtil.getAmsSummaryUrl(Runtime.getInstance().getContext());
        return url != null && url.startsWith(amsSummaryUrl);
    }

    /**
     * The privacy bridge serves only the agreement (AMS) pages; any other page loses it.
     */
    private static void updatePrivacyBridge(String url, WebView view, Activity activity) {
        // Called for the first url and again on every page start, so moving from an agreement page
        // to any other page removes the interface.
        if (isAmsUrl(url) || isAmsSummaryUrl(url)) {
            view.addJavascriptInterface(new PrivacyJsInterface(activity), "hicareJsInterface");
        } else {
            view.removeJavascriptInterface("hicareJsInterface");
        }
    }

    /**
     * True when the url starts with either the current or the old agreement base url; null returns
     * false.
     */
    private static boolean isAmsUrl(String url) {
        String amsUrl = EnvironmentUtil.getAmsUrl(Runtime.getInstance().getContext());
        String amsUrlOld = EnvironmentUtil.getAmsUrlOld(Runtime.getInstance().getContext());
        return url != null && (url.startsWith(amsUrl) || url.startsWith(amsUrlOld));
    }

    /**
     * URL是否为浏览器需要打开的链接
     *
     * @param url WebView加载url
     * @return 是否WEB页面跳转到WEB页面的链接
     */
    public static boolean isWebBrowserUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String hyPUrl = "^(http://|https://|ftp://|file://)";
        Pattern pattern = Pattern.compile(hyPUrl);
        Matcher matcher = pattern.matcher(url);
        return matcher.find();
    }

    /**
     * Disables pull-to-refresh whenever the page is scrolled below its top.
     */
    private void onWebScrollChanged(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        swipeRefreshLayout.setSwipeRefreshLayoutDisabled(scrollY > 0);
    }

    /**
     * A null intent or a missing url extra finishes the activity. Otherwise all title fields are
     * re-read from this intent, replacing earlier values.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            HLog.err(TAG, "parseIntent: intent is null");
            finish();
            return;
        }
        url = intent.getStringExtra(EXTRA_URL);
        if (url == null) {
            HLog.err(TAG, "parseIntent: url is null");
            finish();
            return;
        }
        // Defaults to -1 when the extra is absent, which is the "no resource" sentinel.
        titleRes = intent.getIntExtra(TITLE_RES_EXTRA, -1);
        title = intent.getStringExtra(EXTRA_TITLE);
        showUrlTitle = intent.getBooleanExtra(SHOW_URL_TITLE_EXTRA, false);
        // For example, with showUrlTitle false, titleRes -1 and a null title, the result is false
        // and the title bar may be hidden.
        hasCustomTitle = showUrlTitle || titleRes != -1 || title != null;
        amsUrl = EnvironmentUtil.getAmsUrl(this);
    }

    /**
     * 设置是否启用 WebView 强制深色模式
     *
     * @param url     url
     * @param thisArg WebView
     */
    private static void updateForceDarkSetting(String url, WebView thisArg) {
        // Does nothing without the FORCE_DARK feature or on API 33 and above. configureDarkMode
        // covers those versions through algorithmic darkening.
        if (!WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)
                || Build.VERSION.SDK_INT >= 33) {
            return;
        }
        // Agreement pages, but not summary pages, always get force-dark off, whatever the system
        // mode.
        if (isAmsUrl(url)) {
            HLog.debug(TAG, "setForceDark FORCE_DARK_OFF");
            thisArg.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
            return;
        }
        // Reads the night bits from the runtime context's configuration. For example, uiMode 0x21
        // masked with 0x30 gives 0x20, which equals UI_MODE_NIGHT_YES, so FORCE_DARK_ON is set.
        boolean isDarkModeNew = (Runtime.getInstance()
                .getContext()
                .getResources()
                .getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
        if (isDarkModeNew) {
            HLog.debug(TAG, "setForceDark FORCE_DARK_ON");
            thisArg.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
        } else {
            HLog.debug(TAG, "setForceDark FORCE_DARK_OFF");
            thisArg.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    /**
     * Sets the background, then prefers algorithmic darkening on API 33 and above, falls back to
     * per-url force dark, and otherwise only logs a warning.
     */
    private void configureDarkMode() {
        mWebView.setBackgroundColor(getColor(R.color.transparent));
        // Replaces the transparent color set just above with the card background resource.
        mWebView.setBackgroundResource(R.color.magic_color_bg_cardview);
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)
                && android.os.Build.VERSION.SDK_INT >= 33) {
            HLog.info(TAG, "setWebViewDarkMode: setAlgorithmicDarkeningAllowed");
            mWebView.getSettings().setAlgorithmicDarkeningAllowed(true);
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            HLog.info(TAG, "setWebViewDarkMode: setForceDark");
            updateForceDarkSetting(url, mWebView);
            // Stops the view-level system force-dark from also darkening the WebView, leaving the
            // WebSettings value just chosen in control.
            mWebView.setForceDarkAllowed(false);
        } else {
            HLog.warn(TAG, "setWebViewDarkMode failed: not support");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web_view;
    }

    /**
     * Priority is the title extra, then the title resource, then "". A bad resource id makes
     * getString throw, and that is caught and yields "".
     */
    @Override
    public String getToolbarTitle() {
        if (title != null) {
            return title;
        }
        String str = "";
        try {
            return titleRes != -1 ? getString(titleRes) : str;
        } catch (Throwable e) {
            HLog.err("BaseWebViewActivityTag", "String resource ID error:", e);
            return str;
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        parseIntent(getIntent());
    }

    /**
     * Views are looked up only when their fields are still null. Navigation padding is applied
     * before the refresh callback is installed.
     */
    @Override
    public void initView() {
        initBarColor(BarBackgroundType.FITS_BOTTOM_BAR);
        refreshTitleBar(getToolbarTitle());
        getWindow().getDecorView().setBackgroundResource(R.color.magic_color_bg_cardview);
        if (mWebView == null) {
            mWebView = findViewById(R.id.webview);
        }
        if (progressBar == null) {
            progressBar = findViewById(R.id.progress_bar);
        }
        HwRefreshHeadView refreshHeadView = findViewById(R.id.hwswiperefreshlayout_headview);
        refreshHeadView.setBackgroundResource(R.color.magic_color_bg_cardview);
        if (swipeRefreshLayout == null) {
            swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        }
        applyNavigationBarPadding();
        swipeRefreshLayout.setCallback(
                new com.hihonor.uikit.hwswiperefreshlayout.widget.HwSwipeRefreshLayout.Callback() {
            /**
             * Called when pull-down-refresh starts.
             */
            @Override
            public void onRefreshStart() {
                // With no WebView the refresh ends at once. Otherwise the page reloads, and
                // PageEventClient.onPageFinished ends the refresh.
                if (mWebView == null) {
                    getSwipeRefreshLayout(BaseWebViewActivity.this).notifyRefreshStatusEnd();
                } else {
                    mWebView.reload();
                }
            }

            @Override
            public void onScrollUp() {
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public boolean needToWait() {
                return true;
            }
        });
    }

    /**
     * The title bar can be hidden only when no title source was given.
     */
    @Override
    public boolean isSupportHideTitle() {
        return !hasCustomTitle;
    }

    @Override
    public boolean isSupportHideStatusBar() {
        return true;
    }

    /**
     * The toolbar back icon acts exactly like the system back key, including stepping back through
     * page history.
     */
    @Override
    public void onBackIconPressed() {
        onBackPressed();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Goes back through the web history first and leaves the activity only when no history
     * remains. After onNewIntent clears the history, back leaves immediately.
     */
    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.copyBackForwardList();
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Padding is re-applied because the navigation bar height can change with the configuration.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyNavigationBarPadding();
    }

    /**
     * Bottom padding equal to the navigation bar height is added only under gesture navigation.
     */
    private void applyNavigationBarPadding() {
        if (GestureNavigationUtilsKt.isGestureNavigation(this)) {
            swipeRefreshLayout.setPadding(0, 0, 0, StatusBarUtilsKt.navigationBarHeight(this));
        }
    }

    /**
     * The base onCreate runs first. Setup and loading happen only if mWebView was bound by then,
     * and a null view is only logged.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        applyPocketAreaBackground();
        if (mWebView != null) {
            initWebView();
            // Picks the dark or light url. For example, in dark mode with language zh-CN, an
            // agreement url U loads as U&langCode=zh-CN&themeName=dark.
            mWebView.loadUrl(AppUtilsKt.isDarkMode(this) ? buildDarkModeUrl(url) : buildLightModeUrl(url));
        } else {
            HLog.err(TAG, "mWebView is null");
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Loads a blank page and clears history, then detaches the view from its parent before
     * destroy, and nulls the field so later null checks skip it. The base onDestroy runs last.
     */
    @Override
    public void onDestroy() {
        if (mWebView != null) {
            mWebView.loadDataWithBaseURL(null, "", "text/html",
                    "utf-8", null);
            // 清空历史记录
            mWebView.clearHistory();
            ViewParent parent = mWebView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mWebView);
            }
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }

    /**
     * 接收新的intent，重新解析并加载新的url
     *
     * @param intent callback intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent(intent);
        refreshTitleBar(getToolbarTitle());
        if (null != mWebView) {
            clearHistoryOnLoad = true;
            // 页面加载完成前隐藏WebView
            mWebView.setVisibility(View.INVISIBLE);
            mWebView.loadUrl(AppUtilsKt.isDarkMode(this) ? buildDarkModeUrl(url) : buildLightModeUrl(url));
        }
    }

    /**
     * The restart, resume, start and stop overrides only wrap the base calls with instrumentation
     * hooks.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    /**
     * A null url records an error and returns "". Agreement and summary urls get the language and
     * dark-theme suffixes, and any other url is returned unchanged.
     */
    private String buildDarkModeUrl(String originWebUrl) {
        if (originWebUrl == null) {
            BaseWebViewActivity.recordErrorEvent("getAmsDarkUrl url is null");
            return "";
        }
        if (isAmsUrl(originWebUrl) || isAmsSummaryUrl(originWebUrl)) {
            return originWebUrl + LANG_CODE_PARAM + getWebLanguageCode() + DARK_THEME_PARAM;
        }
        return originWebUrl;
    }

    /**
     * Unlike the dark variant, only agreement urls, not summary urls, get the language and
     * gray-background suffixes.
     */
    private String buildLightModeUrl(String originWebUrl) {
        if (originWebUrl == null) {
            BaseWebViewActivity.recordErrorEvent("getAmsLightUrl url is null");
            return "";
        }
        if (isAmsUrl(originWebUrl)) {
            return originWebUrl + LANG_CODE_PARAM + getWebLanguageCode() + LIGHT_BG_PARAM;
        }
        return originWebUrl;
    }

    /**
     * Maps en-GB to en-US, ignoring case, so "EN-gb" becomes "en-US". Every other code passes
     * through unchanged.
     */
    private String getWebLanguageCode() {
        String langCode = LocaleUtil.getCanonicalLanguage();
        if (langCode.equalsIgnoreCase("en-GB")) {
            langCode = "en-US";
        }
        return langCode;
    }

    /**
     * 设置代理WebViewClient
     *
     * @param webViewClient WebViewClient
     */
    public void setWebViewClient(WebViewClient webViewClient) {
        this.webViewClient = webViewClient;
    }

    public static void recordErrorEvent(String errorMessage) {
        recordErrorEvent(errorMessage, true);
    }

    /**
     * With printed false the log line is skipped but the statistics event is still recorded,
     * always under code 1002.
     */
    public static void recordErrorEvent(String errorMessage, boolean printed) {
        if (printed) {
            HLog.err(TAG, errorMessage);
        }
        PlatformStatisticsManager.getDefault().recordErrorEvent(1002, errorMessage);
    }

    public static void startActivity(Activity activity, String url, @StringRes int titleRes) {
        launchWebView(activity, url, titleRes, false);
    }

    /**
     * Static accessors like this one give the nested clients access to private activity state.
     */
    public static HwSwipeRefreshLayout getSwipeRefreshLayout(BaseWebViewActivity baseWebViewActivity) {
        return baseWebViewActivity.swipeRefreshLayout;
    }

    public static HwProgressBar getProgressBar(BaseWebViewActivity baseWebViewActivity) {
        return baseWebViewActivity.progressBar;
    }

    /**
     * Returns the value passed in, not the previous one.
     */
    public static boolean setClearHistoryOnLoad(BaseWebViewActivity baseWebViewActivity, boolean clearHistoryOnLoad) {
        baseWebViewActivity.clearHistoryOnLoad = clearHistoryOnLoad;
        return clearHistoryOnLoad;
    }

    public static boolean isClearHistoryOnLoad(BaseWebViewActivity baseWebViewActivity) {
        return baseWebViewActivity.clearHistoryOnLoad;
    }

    public static boolean isShowUrlTitle(BaseWebViewActivity baseWebViewActivity) {
        return baseWebViewActivity.showUrlTitle;
    }

    public static void applyForceDark(String url, WebView thisArg) {
        updateForceDarkSetting(url, thisArg);
    }

    public static void setTitleBarTitle(BaseWebViewActivity baseWebViewActivity, String title) {
        baseWebViewActivity.refreshTitleBar(title);
    }

    /**
     * Holds the activity through a weak reference so the WebView does not keep it alive. Each
     * callback tolerates the activity having been collected.
     */
    @NBSInstrumented
    public static class PageEventClient extends NBSWebViewClient {

        private final WeakReference<BaseWebViewActivity> activityRef;
        /**
         * The delegate is also held weakly, so the caller must keep its own strong reference or
         * delegation silently stops. Only onPageStarted and shouldOverrideUrlLoading are forwarded
         * to it.
         */
        private WeakReference<WebViewClient> delegateRef;

        public PageEventClient(BaseWebViewActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void setDelegateClient(WebViewClient client) {
            delegateRef = new WeakReference<>(client);
        }

        /**
         * 页面开始加载设置各个状态
         *
         * @param view WebView
         * @param url  url
         * @param icon favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap icon) {
            super.onPageStarted(view, url, icon);
            BaseWebViewActivity activity = activityRef.get();
            // Force-dark and the privacy bridge are re-evaluated for every page before its content
            // runs.
            BaseWebViewActivity.applyForceDark(url, view);
            BaseWebViewActivity.updatePrivacyBridge(url, view, activity);
            if (activity != null && BaseWebViewActivity.getProgressBar(activity) != null) {
                BaseWebViewActivity.getProgressBar(activity).setVisibility(View.VISIBLE);
            }
            if (delegateRef != null && delegateRef.get() != null) {
                delegateRef.get().onPageStarted(view, url, icon);
            }
        }

        /**
         * 页面加载结束恢复各个界面控件
         *
         * @param view view
         * @param url  url
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            HLog.debug(TAG, "onPageFinished url = " + url);
            // Restores visibility after onNewIntent hid the view.
            view.setVisibility(View.VISIBLE);
            BaseWebViewActivity activity = activityRef.get();
            if (activity != null && BaseWebViewActivity.isClearHistoryOnLoad(activity)) {
                HLog.info(TAG, "onPageFinished clearHistory");
                // Clears history once after the page loaded for a new intent, then resets the flag
                // so later navigations keep their history.
                view.clearHistory();
                BaseWebViewActivity.setClearHistoryOnLoad(activity, false);
            }
            if (activity != null && BaseWebViewActivity.getProgressBar(activity) != null) {
                BaseWebViewActivity.getProgressBar(activity).setVisibility(View.GONE);
            }
            // Ends the pull-to-refresh started by onRefreshStart.
            if (activity != null && BaseWebViewActivity.getSwipeRefreshLayout(activity) != null) {
                BaseWebViewActivity.getSwipeRefreshLayout(activity).notifyRefreshStatusEnd();
            }
        }

        /**
         * 页面跳转处理：网页链接在WebView内加载，其他scheme尝试通过外部应用打开
         *
         * @param view    WebView
         * @param request url
         * @return boolean
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // When a delegate is present it decides alone, and none of the handling below runs.
            if (delegateRef != null && delegateRef.get() != null) {
                return delegateRef.get().shouldOverrideUrlLoading(view, request);
            }
            Uri uri = request.getUrl();
            // Web schemes are loaded in this WebView and return false. Other schemes are handed to
            // an external app, and if that fails the default handling applies.
            if (uri != null && BaseWebViewActivity.isWebBrowserUrl(uri.toString())) {
                view.loadUrl(uri.toString());
                HLog.info(TAG, "shouldOverrideUrlLoading isWebBrowserUrl.");
                return false;
            }
            // If the activity has been collected, the reference yields null and
            // startActivityByScheme returns false.
            if (BaseWebViewActivity.startActivityByScheme(uri, activityRef.get())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        /**
         * 记录页面加载错误
         *
         * @param view    WebView
         * @param request url
         * @param error   error
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("onReceivedError: url = ").append(request.getUrl())
                    .append(", errorCode = ").append(error.getErrorCode())
                    .append(", errorDescription = ").append(error.getDescription());
            // Recorded with printed false, so it only reaches statistics and is not logged.
            BaseWebViewActivity.recordErrorEvent(errorMsg.toString(), false);
        }

        /**
         * 处理http请求错误
         *
         * @param view          WebView
         * @param request       WebResourceRequest
         * @param errorResponse WebResourceResponse
         */
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            StringBuilder errorMsg = new StringBuilder();
            errorMsg.append("onReceivedHttpError: url = ").append(request.getUrl())
                    .append(", statusCode = ").append(errorResponse.getStatusCode())
                    .append(", errorDescription = ").append(errorResponse.getReasonPhrase());
            BaseWebViewActivity.recordErrorEvent(errorMsg.toString(), false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The load is cancelled on any certificate error, and the error is both logged and
            // recorded.
            BaseWebViewActivity.recordErrorEvent("onReceivedError: error = " + error);
            handler.cancel();
        }
    }

    /**
     * 自定义WebChromeClient，用于设置进度条
     */
    public static class ProgressChromeClient extends WebChromeClient {
        private final WeakReference<BaseWebViewActivity> activityRef;

        public ProgressChromeClient(BaseWebViewActivity baseWebViewActivity) {
            activityRef = new WeakReference<>(baseWebViewActivity);
        }

        /**
         * 加载进度回调
         *
         * @param view        WebView
         * @param newProgress 进度值
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Forwards the progress value, 0 to 100, to the bar if the activity and bar still
            // exist.
            super.onProgressChanged(view, newProgress);
            BaseWebViewActivity activity = activityRef.get();
            if (activity != null && BaseWebViewActivity.getProgressBar(activity) != null) {
                BaseWebViewActivity.getProgressBar(activity).setProgress(newProgress);
            }
        }

        /**
         * 获取Web页中的标题
         *
         * @param view  WebView
         * @param title 页面title
         */
        @Override
        public void onReceivedTitle(WebView view, String title) {
            HLog.debug(TAG, "onReceivedTitle: title = " + title);
            BaseWebViewActivity activity = activityRef.get();
            // Page titles replace the toolbar title only when showUrlTitle was requested;
            // otherwise the toolbar keeps its title.
            if (activity != null && BaseWebViewActivity.isShowUrlTitle(activity)) {
                BaseWebViewActivity.setTitleBarTitle(activity, title);
            }
            super.onReceivedTitle(view, title);
        }
    }
}

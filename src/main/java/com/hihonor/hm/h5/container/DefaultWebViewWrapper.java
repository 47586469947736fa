/*
 * Hosts a web view inside a fixed layout that has a title bar, a status-bar spacer and an offline
 * panel, and loads URLs into it on the UI thread. Page progress, network callbacks and
 * page-finished events all update a shared set of flags: errorShown, inErrorState, needsRefresh,
 * skipRefresh and nightModeReloading. Those flags decide whether the web view or the offline panel
 * is visible, and which message the panel shows. The agreement, author and campaign flags choose
 * how a network change is handled. The title-bar back button and the hardware back key walk the
 * web history before closing the activity. A downward swipe that starts and stays at the top of
 * the page notifies a listener.
 */
package com.hihonor.hm.h5.container;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.hihonor.hm.h5.container.utils.BarUtils;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.NetworkUtils;
import com.hihonor.hm.h5.container.utils.QuickClickUtil;
import com.hihonor.hm.h5.container.utils.ThreadHelper;
import com.hihonor.hm.h5.container.utils.UIUtils;
import com.hihonor.shadowlibrary.ShadowLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.Map;

/**
 * Setup must finish before most public methods are used, because initInConstructor is where
 * rootView, the views and mWebView are assigned. setTitle, setBackgroundColor and setBackKey
 * dereference those views with no null check.
 */
@NBSInstrumented
public class DefaultWebViewWrapper extends WebViewWrapper {
    private static final String ABOUT_BLANK_URL = "about:blank";
    private static final String NOT_FOUND_TITLE = "404 not found";
    private static final String WEBPAGE_UNAVAILABLE_TITLE = "webpage not available";
    private static final String NIGHT_MODE_SCRIPT = "javascript:changeNightMode";
    private static final String HTTP_PREFIX = "http";
    private static final int PROGRESS_COMPLETE = 100;
    private static final int SWIPE_DISTANCE_THRESHOLD = 30;

    /**
     * Prefix that marks this wrapper's log lines.
     */
    private String logTag = "WebViewWrapper_";

    private View rootView;
    private TextView titleText;
    private LinearLayout titleBar;
    private View virtualView;
    private RelativeLayout noNetLayout;
    private ShadowLayout settingNetLayout;
    private TextView noNetText;
    private TextView noNetSettingText;
    private ImageView backImage;
    /**
     * Starts true so the history is cleared only once, after the first page finishes. The back
     * stack then never holds entries from before that page.
     */
    private boolean clearHistoryPending = true;
    private boolean refreshTitle = false;
    /**
     * Set only when a disconnect shows the offline panel. A later reconnect then just swaps the
     * panels back instead of reloading.
     */
    private boolean errorShown = false;
    private boolean topTitleShown = false;
    /**
     * Set when reloadPage falls back to loadUrl. updateErrorText reads it once, resets it, and
     * leaves the panel text unchanged for that pass.
     */
    private boolean skipRefresh = false;
    private String title;

    private boolean campaignPage;
    private boolean agreement = false;
    private boolean authorPage = false;
    /**
     * handleWebTitle sets this false on the error-title branch and true on the normal branch.
     * reloadPage reloads in place only while it is false.
     */
    private boolean inErrorState = false;
    private boolean pageFinished = false;
    /**
     * True from an in-place night-mode reload until onPageFinished. While it is true,
     * updateErrorText shows the no-network text even when the device is connected.
     */
    private boolean nightModeReloading = false;
    /**
     * Set on every reconnect and cleared by onPageFinished. While it is set, campaign pages stay
     * hidden until progress reaches 100, and error titles skip updateErrorText.
     */
    private boolean needsRefresh;
    private String url;

    //touch events
    private boolean touchAtTop = false;
    private float touchStartY = 0;
    private OnSwipeClickListener swipeListener;
    private boolean swipeTriggered = false;

    /**
     * Each callback hands its view changes to ThreadHelper.postOnUi instead of touching the views
     * directly. The listener is registered in bindClickListeners and unregistered in
     * onDetachedFromWindow.
     */
    public NetworkUtils.OnNetworkStatusChangedListener networkListener = new NetworkUtils.OnNetworkStatusChangedListener() {
        @Override
        public void onDisconnected() {
            // Only agreement pages switch to the offline panel when the network drops. Other page
            // kinds keep their current content.
            if (agreement) {
                ThreadHelper.postOnUi(() -> showOffline());
            }
        }

        @Override
        public void onConnected(NetworkUtils.NetworkType networkType) {
            // The flag is set before the page-kind branches, so it applies even when none of them
            // runs.
            needsRefresh = true;
            if (agreement || authorPage) {
                ThreadHelper.postOnUi(() -> restoreOnline());
            } else if (campaignPage) {
                // reLoadOnCampaignPage is empty in this class, so campaign pages reload only if a
                // subclass overrides it.
                ThreadHelper.postOnUi(() -> retryCampaignPage());
            }
        }

        private void restoreOnline() {
            // If the panel came from a disconnect, the page never failed, so showing the web view
            // again is enough. Otherwise the page is loaded again.
            if (errorShown) {
                errorShown = false;
                noNetLayout.setVisibility(GONE);
                mWebView.setVisibility(VISIBLE);
            } else {
                reloadPage();
            }
            // The title bar is forced visible on author pages while offline. Here it returns to
            // whatever showTopTitle last requested.
            if (authorPage) {
                setTitleBarVisible2(topTitleShown);
            }
        }

        private void reloadCampaignPage() {
            reLoadOnCampaignPage();
        }

        private void showOffline() {
            noNetLayout.setVisibility(VISIBLE);
            mWebView.setVisibility(GONE);
            errorShown = true;
            if (!topTitleShown && authorPage) {
                setTitleBarVisible2(true);
            }
        }

        public void retryCampaignPage() {
            reLoadOnCampaignPage();
        }
    };

    public DefaultWebViewWrapper(Context context) {
        this(context, null);
    }

    public DefaultWebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultWebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The URL check runs on the caller's thread and the load is posted to the UI thread.
     * isWhiteListUrl returns true for every URL in this class, so nothing is rejected unless a
     * subclass overrides it.
     */
    public void loadUrl(String url, Map<String, String> header) {
        if (!isWhiteListUrl(url)) {
            H5Logger.e(logTag, "url is illegal");
            return;
        }
        ThreadHelper.postOnUi(() -> loadUrlInternal(url, header));
    }

    @Override
    public void initInConstructor() {
        // The layout is inflated without a parent and attached with addView at the end. The views
        // and listeners are therefore wired up before the tree joins this wrapper.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.container_webview_layout, null);
        mWebView = rootView.findViewById(R.id.web_view);
        // A real WebView gets its client through the monitoring library's helper. Any other type
        // gets the same client set directly.
        if (mWebView instanceof WebView) {
            NBSWebLoadInstrument.setWebViewClient(mWebView, new MyWebViewClient());
        } else {
            mWebView.setWebViewClient(new MyWebViewClient());
        }
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                handleWebTitle(view, newProgress);
                // NoClassDefFoundError is caught as well as Exception, so the monitoring call
                // failing or its classes being absent never stops progress handling.
                try {
                    NBSWebChromeClient.initJSMonitor(view, newProgress);
                } catch (Exception | NoClassDefFoundError e) {
                    // pass
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Software rendering lasts until the first load; loadUrlInternal switches to a hardware
        // layer just before loading.
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        initViews();
        initWebView();
        // setBackKey needs mWebView, so it must come after the findViewById above.
        setBackKey(true);
        addView(rootView);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkUtils.unregisterNetworkStatusChangedListener(getContext(), networkListener);
    }

    /**
     * Runs on every progress tick, and the current title decides between two layouts. An error
     * title shows the offline panel and restores the title given to setTitle. Any other title
     * shows the web view, resets the panel text to the no-network message, and optionally copies
     * the page title into the bar.
     */
    private void handleWebTitle(WebView view, int newProgress) {
        String webViewTitle = view == null ? null : view.getTitle();
        H5Logger.d(logTag, "dealWebTitle: " + webViewTitle + ", progress: " + newProgress);

        if (isErrorTitle(webViewTitle)) {
            noNetLayout.setVisibility(VISIBLE);
            mWebView.setVisibility(GONE);
            titleText.setText(title);
            errorShown = false;
            inErrorState = false;
            if (!topTitleShown && authorPage) {
                setTitleBarVisible2(true);
            }
            // Right after a reconnect the panel text is left as is. Otherwise updateErrorText
            // picks between the refresh-failed and no-network messages.
            if (!needsRefresh) {
                updateErrorText();
            }
        } else {
            inErrorState = true;
            noNetText.setText(getResources().getString(R.string.no_net_connect));
            settingNetLayout.setVisibility(VISIBLE);
            noNetLayout.setVisibility(GONE);
            if (campaignPage && needsRefresh) {
                // Example: on a campaign page just after reconnecting, progress 60 keeps the web
                // view GONE and progress 100 makes it visible.
                mWebView.setVisibility((newProgress == PROGRESS_COMPLETE) ? View.VISIBLE : GONE);
            } else {
                mWebView.setVisibility(View.VISIBLE);
            }
            // swipeTriggered is set by parseSwipeEvent. Once it is set, pages other than agreement
            // or author pages scroll to the top on each non-error progress tick.
            if (!agreement && !authorPage && swipeTriggered) {
                // scroll back to top after a swipe if not agreement or authorPage
                mWebView.scrollTo(0, 0);
            }
            if (refreshTitle) {
                applyTitle(webViewTitle);
            }
            if (authorPage) {
                setTitleBarVisible2(topTitleShown);
            }
        }
    }

    /**
     * When the URL contains the night-mode script marker and inErrorState is false, the current
     * page is reloaded in place and nightModeReloading is set. Otherwise the stored URL is loaded
     * again and skipRefresh is set, so the next updateErrorText call leaves the panel text alone.
     */
    private void reloadPage() {
        if (url.contains(NIGHT_MODE_SCRIPT) && !inErrorState) {
            nightModeReloading = true;
            mWebView.reload();
        } else {
            skipRefresh = true;
            loadUrl(url);
        }
    }

    private void initViews() {
        noNetLayout = rootView.findViewById(R.id.noNetLayout);
        noNetSettingText = rootView.findViewById(R.id.toNetSettingTV);
        noNetText = rootView.findViewById(R.id.noNetTextView);
        settingNetLayout = rootView.findViewById(R.id.sl_setting_net);
        virtualView = rootView.findViewById(R.id.virtual_view);
        // The spacer's height is set to the status bar height, so the title bar sits below the
        // status bar.
        ViewGroup.LayoutParams layoutParams = virtualView.getLayoutParams();
        layoutParams.height = UIUtils.getStatusBarHeight(getContext());
        virtualView.setLayoutParams(layoutParams);
        titleBar = (LinearLayout) rootView.findViewById(R.id.title_bar);
        titleText = rootView.findViewById(R.id.tv_title);
        backImage = (ImageView) rootView.findViewById(R.id.img_back);
        // Theming runs before titleText gets its text. It needs titleText, backImage, titleBar and
        // rootView, all assigned above.
        applyNightTheme();
        titleText.setText(title);
        bindClickListeners();
    }

    private void bindClickListeners() {
        // Without an activity, no click handlers are attached and the network listener is not
        // registered.
        if (getActivity() == null) {
            H5Logger.d(logTag, "getContext() is not Activity");
            return;
        }
        backImage.setOnClickListener(v -> onBackClick(v));
        noNetSettingText.setOnClickListener(v -> onSettingClick(v));
        NetworkUtils.registerNetworkStatusChangedListener(getActivity(), networkListener);
        noNetText.setOnClickListener(v -> onRetryClick(v));
    }

    /**
     * An empty or null title is never an error. Otherwise the title matches if it equals the
     * localized resource title, or if it equals either constant once spaces are removed, ignoring
     * case. Example: "404 Not Found" becomes "404NotFound", which equalsIgnoreCase "404notfound",
     * so it is an error title.
     */
    private boolean isErrorTitle(String webViewTitle) {
        if (TextUtils.isEmpty(webViewTitle)) {
            return false;
        }
        if (getResources().getString(R.string.web_view_title).equals(webViewTitle)) {
            return true;
        }
        if (NOT_FOUND_TITLE.replaceAll(" ", "").equalsIgnoreCase(webViewTitle.replaceAll(" ", ""))) {
            return true;
        }
        return WEBPAGE_UNAVAILABLE_TITLE.replaceAll(" ", "").equalsIgnoreCase(webViewTitle.replaceAll(" ", ""));
    }

    private void onBackClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Every exit path below calls onClickEventExit before returning, so the monitoring enter
        // and exit calls stay paired.
        WebBackForwardList webList = mWebView.copyBackForwardList();
        if (webList == null || webList.getSize() == 0) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            if (UIUtils.isActivityAlive(getActivity())) {
                getActivity().onBackPressed();
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        int currentIndex = webList.getCurrentIndex();
        // The entry just before the current one is read and checked for null before its URL is
        // used.
        WebHistoryItem item = webList.getItemAtIndex(currentIndex - 1);
        // When the previous entry is about:blank, the view goes back and the activity is also
        // closed. The blank page is never left on screen.
        if (item != null && ABOUT_BLANK_URL.equals(item.getUrl())) {
            mWebView.goBack();
            if (UIUtils.isActivityAlive(getActivity())) {
                getActivity().onBackPressed();
            }
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            NBSActionInstrumentation.onClickEventExit();
            return;
        }
        if (UIUtils.isActivityAlive(getActivity())) {
            getActivity().onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onSettingClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        NetworkUtils.openMagicWifiSettings(getActivity());
        NBSActionInstrumentation.onClickEventExit();
    }

    private void onRetryClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        // Retrying while disconnected does nothing, and the offline panel stays as it is.
        if (NetworkUtils.isNetWorkConnected(getContext())) {
            loadUrl(url);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private void loadUrlInternal(String url, Map header) {
        // The URL is stored before the null check, so getUrl and reloadPage see the requested URL
        // even if loading is skipped.
        this.url = url;
        if (mWebView == null) {
            H5Logger.e(logTag, "webView is null");
            return;
        }
        mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        H5Logger.d(logTag, "@" + mWebView.hashCode() + " loadUrl: " + url + ", header: " + header);
        //判断是页面header是否存在，存在则做处理
        if (header != null && header.size() > 0) {
            mWebView.loadUrl(this.url, header);
        } else {
            mWebView.loadUrl(url);
        }
    }

    public boolean isWhiteListUrl(String url) {
        return true;
    }

    public static boolean ignoreKey(View view, int keyCode, KeyEvent event) {
        // Used as the key listener when setBackKey(false) is called. Returning false consumes
        // nothing, so keys go on to the web view's normal handling.
        return false;
    }

    public static boolean isClickEnabled(View view) {
        return true;
    }

    private boolean onBackKey(View view, int keyCode, KeyEvent event) {
        // Only ACTION_DOWN of BACK is consumed, and only while the web view has history. Otherwise
        // false lets the back key reach the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }
        }
        return false;
    }

    private void updateErrorText() {
        // When skipRefresh is set, it is only reset, and the text and settings button keep their
        // current state.
        if (!skipRefresh) {
            // Connected and not reloading for night mode shows the refresh-failed text and hides
            // the settings button. Any other case shows the no-network text with the settings
            // button.
            if (NetworkUtils.isNetWorkConnected(getContext()) && !nightModeReloading) {
                noNetText.setText(getResources().getString(R.string.follow_refresh_failed));
                settingNetLayout.setVisibility(GONE);
            } else {
                noNetText.setText(getResources().getString(R.string.no_net_connect));
                settingNetLayout.setVisibility(VISIBLE);
            }
        } else {
            skipRefresh = false;
        }
    }

    private void applyNightTheme() {
        // Needs both a context and an activity, since the status bar is styled through the
        // activity.
        if (getContext() == null || getActivity() == null) {
            return;
        }
        // Dark mode turns the status bar's light mode off and paints the root, title and bar
        // black. Light mode does the opposite with white. Both cases use the same text color and
        // back icon.
        if (DeviceUtil.isDarkModeCompat(getContext())) {
            BarUtils.setStatusBarLightMode(getActivity(), false);
            rootView.setBackgroundColor(Color.BLACK);
            titleText.setBackgroundColor(Color.BLACK);
            titleText.setTextColor(getContext().getResources().getColor(R.color.magic_text_primary));
            backImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_back_svg));
            titleBar.setBackgroundColor(Color.BLACK);
        } else {
            BarUtils.setStatusBarLightMode(getActivity(), true);
            rootView.setBackgroundColor(Color.WHITE);
            titleText.setBackgroundColor(Color.WHITE);
            titleText.setTextColor(getContext().getResources().getColor(R.color.magic_text_primary));
            backImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_back_svg));
            titleBar.setBackgroundColor(Color.WHITE);
        }
    }

    private void applyTitle(String title) {
        if (titleText == null) {
            return;
        }
        if (!TextUtils.isEmpty(title) && !title.contains(HTTP_PREFIX)) {
            titleText.setText(title);
        }
    }

    /**
     * Empty here, so the campaign reconnect callback has no effect unless a subclass overrides
     * this method.
     */
    public void reLoadOnCampaignPage() {

    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onFinishInflate() {
        // Runs only when there are exactly two children and the one at index 1 is a WebView. That
        // web view is moved into the layout's web_view_container, replacing its contents, and
        // becomes mWebView.
        if (getChildCount() == 2 && (getChildAt(1) instanceof WebView)) {
            WebView webView = (WebView) getChildAt(1);
            removeView(webView);
            LinearLayout customLayout = rootView.findViewById(R.id.web_view_container);
            customLayout.removeAllViews();
            mWebView = webView;
            customLayout.addView(webView);
            // The moved view is initialised again and given the back-key listener, because the
            // setup in initInConstructor was done on the web view it replaces.
            initWebView();
            setBackKey(true);
        }
    }

    private void setTitleBarVisible2(boolean visible) {
        if (visible) {
            titleBar.setVisibility(VISIBLE);
        } else {
            titleBar.setVisibility(GONE);
        }
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void setBackgroundColor(int color) {
        // Applies the color to the web view, not to this wrapper. mWebView must already be set.
        mWebView.setBackgroundColor(color);
    }

    public void setForceDarkOff() {
        if (mWebView != null && mWebView.getSettings() != null) {
            mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        // The stored title is what handleWebTitle puts back when an error title is detected.
        titleText.setText(title);
    }

    public void setWebTextZoom(int zoom) {
        if (mWebView != null && mWebView.getSettings() != null) {
            mWebView.getSettings().setTextZoom(zoom);
        }
    }

    public void showTopTitle(boolean show) {
        // The value is remembered so that author pages return to it after being forced visible
        // while offline.
        topTitleShown = show;
        setTitleBarVisible2(show);
    }

    public void setLongClickAble() {
        if (mWebView != null) {
            mWebView.setLongClickable(true);
            // The listener returns true, so every long press is consumed here and the web view's
            // own long-press handling does not run.
            mWebView.setOnLongClickListener((v) -> true);
        }
    }

    public void setCampaignPage(boolean campaignPage) {
        this.campaignPage = campaignPage;
    }

    public void setAuthorPage(boolean authorPage) {
        this.authorPage = authorPage;
    }

    public void setBackKey(boolean backKeyDefaultOrIgnore) {
        if (!backKeyDefaultOrIgnore) {
            // false passes keys straight through with ignoreKey. true installs onBackKey, which
            // steps back through the web history.
            mWebView.setOnKeyListener(DefaultWebViewWrapper::ignoreKey);
        } else {
            mWebView.setOnKeyListener((view, keyCode, keyEvent) -> onBackKey(view, keyCode, keyEvent));
        }
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }

    public void pageFinish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void setRefreshTitle(boolean refreshTitle) {
        this.refreshTitle = refreshTitle;
    }

    public void setVirtualViewVisibility(boolean visibility) {
        if (virtualView != null) {
            // The spacer is the status-bar-height view set up in initViews. It is ignored if the
            // views are not set up yet.
            virtualView.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * dispatch touch events
     * @return true if handled
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // parse swipe event
        parseSwipeEvent(ev);
        // Swipe tracking runs on every event before dispatch. The parent is then told not to
        // intercept, so scrolling parents do not take gestures from the web view.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void parseSwipeEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // On ACTION_DOWN, the gesture starts as a top swipe only if the page is scrolled
                // to the very top.
                touchAtTop = mWebView.getScrollY() == 0;
                touchStartY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If the page scrolls off the top at any point during the gesture, touchAtTop
                // stays false until the next ACTION_DOWN.
                touchAtTop = touchAtTop && mWebView.getScrollY() == 0;
                break;
            case MotionEvent.ACTION_UP:
                // Y grows downward, so this requires a downward pull of more than 30 pixels.
                // Example: a touch from y=100 to y=140 is 40 and triggers; up at y=125 is 25 and
                // does not. A quick repeat, or having no listener, also suppresses the callback.
                if (touchAtTop && (ev.getY() - touchStartY) > SWIPE_DISTANCE_THRESHOLD) {
                    if (!QuickClickUtil.isQuickClick()) {
                        if (swipeListener != null) {
                            swipeTriggered = true;
                            swipeListener.onSwipeTopClick();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    public void setSwipeListener(OnSwipeClickListener listener) {
        swipeListener = listener;
    }

    public interface OnSwipeClickListener {
        /**
         * callback when user swipe in top area
         */
        void onSwipeTopClick();
    }

    public boolean isPageFinished() {
        // False from onPageStarted until onPageFinished.
        return pageFinished;
    }

    public void changTheme(boolean isNight) {
        if (getActivity() == null) {
            return;
        }
        H5Logger.i(logTag, "changTheme isAgreement：" + agreement + " isNight:" + isNight);
        // isNight is used only here, to force dark on or off for agreement pages. All the colors
        // below come from resources whatever its value.
        if (agreement) {
            mWebView.getSettings().setForceDark(isNight ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
        // The status bar and the navigation bar get the same color.
        BarUtils.setStatusBarColor(getActivity(), getResources().getColor(R.color.searchColorDefault));
        BarUtils.setNavBarColor(getActivity(), getResources().getColor(R.color.searchColorDefault));
        titleBar.setBackgroundColor(getResources().getColor(R.color.color_title_bar_background));
        titleText.setBackgroundColor(getResources().getColor(R.color.color_title_bar_background));

        titleText.setTextColor(getResources().getColor(R.color.magic_primary));
        backImage.setImageDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.ic_back_svg));
        mWebView.setBackgroundColor(getResources().getColor(R.color.color_activity_about_backgroundcolor));
        noNetLayout.setBackgroundColor(getResources().getColor(R.color.color_vebview_backgroundcolor));
        noNetText.setBackgroundColor(getResources().getColor(R.color.color_vebview_backgroundcolor));
        noNetText.setTextColor(getResources().getColor(R.color.magic_color_text_secondary));
    }

    @NBSInstrumented
    public class MyWebViewClient extends NBSWebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            H5Logger.d(logTag, "onPageFinished " + url);
            // Ending any load ends a night-mode reload, so updateErrorText stops forcing the
            // no-network text.
            nightModeReloading = false;
            if (refreshTitle) {
                applyTitle(getWebView().getTitle());
            }
            // Clears the history only after the first finished page, then never again, so back
            // navigation cannot return to pages loaded before it.
            if (clearHistoryPending) {
                mWebView.clearHistory();
                clearHistoryPending = false;
            }
            // Focus goes to this wrapper after each load.
            requestFocus();
            pageFinished = true;
            // Clearing needsRefresh lets later error titles run updateErrorText again and stops
            // hiding campaign pages until progress reaches 100.
            if (needsRefresh) {
                needsRefresh = false;
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageFinished = false;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            H5Logger.d(logTag, "onReceivedError " + error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Logs the web view's current URL rather than the requested one, then leaves the
            // decision to the base client.
            H5Logger.d(logTag, "shouldOverrideUrlLoading " + view.getUrl());

            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}

/*
 * Hosts an H5 page in a WebView wrapper under a configurable title bar and an optional load
 * progress bar. An H5Config arrives through the launching Intent or the saved-instance Bundle.
 * onCreate restores it and the last URL, builds the views, wires the wrapper to this activity and
 * the static JsRuleManager, loads the page, then styles the system bars. Page scripts reach back
 * through the IJsApiProxy.IImplByActivity callbacks, which move to the UI thread to retitle,
 * recolour or hide the title bar. Back presses are first offered to the page as an onBack event,
 * and the four title colour fields hold script overrides in which 0 means "use the config's colour
 * resource".
 */
package com.hihonor.hm.h5.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.util.Consumer;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.hihonor.hm.h5.container.js.IJsApiProxy;
import com.hihonor.hm.h5.container.js.SupportEvents;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.utils.DeviceUtil;
import com.hihonor.hm.h5.container.utils.ScreenUtil;
import com.hihonor.immersionbar.BarHide;
import com.hihonor.immersionbar.ImmersionBar;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebChromeClient;

/**
 * 使用次Activity显示H5页面
 */
@NBSInstrumented
public class WebActivity extends AppCompatActivity implements IJsApiProxy.IImplByActivity {
    /**
     * Bundle key for currentUrl, so a recreated activity reloads the page it had reached rather
     * than the base URL.
     */
    private static final String KEY_URL = "keyUrl";
    /**
     * Key used both for the Intent extra and for the saved-state Bundle entry that hold the
     * parcelable H5Config; public so callers can build their own Intent with the same key.
     */
    public static final String CONFIG = "config";
    private static final String TITLE_COLOR_JS_KEY = "titleColorJs";
    private static final String BACKGROUND_COLOR_JS_KEY = "backgroundColorJs";
    private static final String DARK_MODE_TEXT_COLOR_JS_KEY = "darkModeTextColorJs";
    private static final String DARK_MODE_BACKGROUND_COLOR_JS_KEY = "darkModeBackgroundColorJs";
    /**
     * Shared by every instance and handed to the wrapper only in onCreate, so setting it later
     * affects only activities created afterwards.
     */
    private static JsRuleManager jsRuleManager;
    private TitleView titleView;
    private ProgressBar progressBar;
    private WebViewWrapper webViewWrapper;

    private H5Config h5Config;
    /**
     * URL of the most recent page start, written by PageWebViewClient.onPageStarted and saved
     * across recreation; when null or empty, h5Config.baseUrl is loaded instead.
     */
    private String currentUrl;
    private View statusBarView = null;
    /**
     * Light and dark title bar colour overrides set by page scripts; 0 means unset, and
     * applyTitleColors then falls back to the config's colour resources.
     */
    private int titleColor;
    private int backgroundColor;
    private int darkModeTextColor;
    private int darkModeBackgroundColor;

    public static void setJsRuleManager(JsRuleManager jsRuleManager) {
        WebActivity.jsRuleManager = jsRuleManager;
    }

    /**
     * Wraps the bare URL in an H5Config built with its one-argument constructor, so every other
     * setting keeps that constructor's defaults.
     */
    public static void start(Activity activity, String url) {
        Intent i = new Intent(activity, WebActivity.class);
        i.putExtra(CONFIG, new H5Config(url));

        activity.startActivity(i);
    }

    public static void start(Activity activity, H5Config config) {
        Intent i = new Intent(activity, WebActivity.class);
        i.putExtra(CONFIG, config);
        activity.startActivity(i);
    }

    /**
     * A non-Activity context has no task to join, so FLAG_ACTIVITY_NEW_TASK is added; without it,
     * starting from an application or service context is rejected by the platform.
     */
    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CONFIG, new H5Config(url));
        context.startActivity(intent);
    }

    public static void start(Context context, H5Config config) {
        Intent intent = new Intent(context, WebActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(CONFIG, config);
        context.startActivity(intent);
    }

    /**
     * Forwards to the wrapper with no reply callback and returns the wrapper's boolean unchanged;
     * onBackPressed treats true as "the page took the event".
     */
    public boolean notifyJsEvent(String event, Object data) {
        return webViewWrapper.notifyJsEvent(event, data, null);
    }

    public boolean notifyJsEvent(String event, Object data, Consumer<String> callback) {
        return webViewWrapper.notifyJsEvent(event, data, callback);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result reaches the wrapper whatever the request code, so the wrapper has to pick
        // out its own requests.
        webViewWrapper.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // If the wrapper accepts the onBack event, the default back handling is skipped and the
        // page decides. Its reply goes to finishIfTrue, which closes the activity only for the
        // exact reply "true". If the event is not accepted, the normal back behaviour runs.
        if (notifyJsEvent(SupportEvents.onBack.name(), null, this::finishIfTrue)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newCfg) {
        super.onConfigurationChanged(newCfg);

        // Landscape switches the window to full screen and portrait leaves it; any other
        // orientation leaves the window flags as they were.
        switch (newCfg.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE: {
                getWindow()
                        .setFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            case Configuration.ORIENTATION_PORTRAIT: {
                getWindow()
                        .clearFlags(
                                WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            break;
            default:
                break;
        }

        // When the new layout direction differs from the current resources' direction, the
        // activity is rebuilt. onSaveInstanceState then carries the URL, config and colour
        // overrides into the new instance.
        if (newCfg.getLayoutDirection() != getResources().getConfiguration().getLayoutDirection()) {
            recreate();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Instrumentation begin and end hooks bracket the whole method, so every exit path,
        // including the early return below, calls the end hook.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.container_web_activity);
        // Has to run before the null check and initView, because it fills h5Config, currentUrl and
        // the colour fields that both of them read.
        restoreState(savedInstanceState);

        // Neither the saved state nor the Intent extras held a config, so there is nothing to show
        // and the activity closes without building any views.
        if (h5Config == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        initView();

        // The wrapper gets this activity and the rule manager before loading, so calls made by the
        // first page already find them set.
        webViewWrapper.setIImplByActivity(this);
        webViewWrapper.setJsRuleManager(jsRuleManager);
        // A restored URL takes priority over the configured base URL, so after recreation the user
        // stays on the page they had reached.
        webViewWrapper.loadUrl(TextUtils.isEmpty(currentUrl) ? h5Config.baseUrl : currentUrl);
        // Runs after initView because it may insert a status bar spacer view into lay_web_root.
        applySystemBarStyle();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        // With WebView history, the page steps back and super.onKeyDown is skipped, which is where
        // the activity's default back handling starts. The onBack event in onBackPressed is
        // therefore reached when the WebView has nothing to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //当webview不是处于第一页面时，返回上一个页面
            if (webViewWrapper.getWebView().canGoBack()) {
                webViewWrapper.getWebView().goBack();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarded whatever the request code, so the wrapper can finish any permission request it
        // made.
        webViewWrapper.onPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Everything restoreState reads back is stored here. The colour overrides are stored even
        // when 0, so "unset" stays unset after recreation.
        outState.putString(KEY_URL, currentUrl);
        outState.putParcelable(CONFIG, h5Config);
        outState.putInt(TITLE_COLOR_JS_KEY, titleColor);
        outState.putInt(BACKGROUND_COLOR_JS_KEY, backgroundColor);
        outState.putInt(DARK_MODE_TEXT_COLOR_JS_KEY, darkModeTextColor);
        outState.putInt(DARK_MODE_BACKGROUND_COLOR_JS_KEY, darkModeBackgroundColor);
    }

    @Override
    public void setTitleBar(String title, int titleColor, int backgroundColor,
            int titleColorDark, int backgroundColorDark) {
        // Script calls may arrive off the UI thread, so the view work is posted with
        // runOnUiThread, which runs it at once when the caller is already on the UI thread.
        runOnUiThread(() -> {
            applyTitleBar(title, titleColor, backgroundColor, titleColorDark, backgroundColorDark);
        });
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // Same hop to the UI thread; applying the visibility also restyles the system bars,
        // because the status bar spacer depends on whether the title is shown.
        runOnUiThread(() -> {
            applyTitleBarVisible(visible);
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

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
     * Resolves a colour resource id through this activity's context and theme, so day and night
     * resource qualifiers choose the variant.
     */
    private int resolveColor(int id) {
        return getColor(
                id);
    }

    /**
     * A non-zero config value wins. With no config, or a 0 value, the Bundle value is used, and
     * Bundle.getInt gives 0 for a missing key. Example: config titleColorJs 0 with a saved
     * 0xFFFF0000 yields 0xFFFF0000, while config 0xFF00FF00 yields 0xFF00FF00 even if a script had
     * stored another colour before recreation.
     */
    private int readIntConfig(Bundle saveBundle, String key, int configValue) {
        if (h5Config == null || configValue == 0) {
            return saveBundle.getInt(key);
        }
        return configValue;
    }

    /**
     * Title bar back arrow. Unlike the system back, it never sends the onBack event to the page;
     * it only walks the WebView history or closes the activity.
     */
    private void onBackClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        if (webViewWrapper.getWebView().canGoBack()) {
            //返回上个页面
            webViewWrapper.getWebView().goBack();
        } else {
            //退出H5界面
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Needs setContentView and restoreState to have run, since it reads h5Config and the colour
     * fields. It installs the chrome client and the PageWebViewClient on the wrapper.
     */
    private void initView() {
        titleView = findViewById(R.id.h5_title_view);
        progressBar = findViewById(R.id.load_progress_bar);
        webViewWrapper = findViewById(R.id.default_web_view);

        // Applied first, so the bar shows its final colours at once, including any overrides
        // restored from saved state.
        applyTitleColors();

        titleView.setTitle(h5Config.titleText, h5Config.showCloseIcon);

        titleView.setBackImg(h5Config.backDrawableRes);
        titleView.setCloseImg((h5Config.closeDrawableRes));
        titleView.setVisibility(h5Config.showTitleView ? View.VISIBLE : View.GONE);

        titleView.setBackClickListener(this::onBackClick);
        titleView.setVisibility(h5Config.showTitleView ? View.VISIBLE : View.GONE);

        // A positive progressBarHeight turns on the custom bar and a local chrome client that
        // drives it. Zero or a negative value hides the bar, and only the container-wide chrome
        // client, if there is one, is installed.
        if (h5Config.progressBarHeight > 0) {
            progressBar.setBackgroundColor(Color.TRANSPARENT);
            progressBar.setMax(100);
            progressBar.setMin(0);
            // Rounded ends of 10dp, converted to pixels for this screen's density.
            int corner = ScreenUtil.dip2px(getBaseContext(), 10.0F);
            GradientDrawable bg = new GradientDrawable();
            bg.setCornerRadius(corner);
            GradientDrawable progress = new GradientDrawable();
            progress.setCornerRadius(corner);
            progress.setColor(resolveColor(h5Config.progressBarColorId));

            Drawable[] drawables = new Drawable[2];
            drawables[0] = bg;
            // The fill is clipped horizontally from the start edge, so its visible width follows
            // the progress level: at 40 of max 100, 40% of the track is filled.
            drawables[1] = (new ClipDrawable(progress, Gravity.START, ClipDrawable.HORIZONTAL));

            LayerDrawable loadProgressBarDrawable = new LayerDrawable//
                    (drawables);
            // These ids let ProgressBar tell the track layer from the fill layer it sets levels
            // on.
            loadProgressBarDrawable.setId(0, android.R.id.background);
            loadProgressBarDrawable.setId(1, android.R.id.progress);

            progressBar.setProgressDrawable(loadProgressBarDrawable);

            ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
            layoutParams.height = ScreenUtil.dip2px(getBaseContext(), h5Config.progressBarHeight);
            progressBar.setLayoutParams(layoutParams);
            // Each JS dialog callback goes to the container-wide client from H5Container when one
            // is set, so an app-wide handler still sees the dialogs; otherwise the default
            // WebChromeClient behaviour applies.
            WebChromeClient webChromeClient = new WebChromeClient() {
                @Override
                public boolean onJsAlert(final WebView view, final String url,
                        final String message,
                        final JsResult result) {
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        return H5Container.getInstance().getWebChromeClient()
                                .onJsAlert(view, url, message, result);
                    }
                    return super.onJsAlert(view, url, message, result);
                }

                @Override
                public boolean onJsConfirm(final WebView view, final String url,
                        final String message,
                        final JsResult result) {
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        return H5Container.getInstance().getWebChromeClient()
                                .onJsConfirm(view, url, message, result);
                    }
                    return super.onJsConfirm(view, url, message, result);
                }

                @Override
                public boolean onJsPrompt(final WebView view, final String url,
                        final String message,
                        final String defaultValue, final JsPromptResult result) {
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        return H5Container.getInstance().getWebChromeClient()
                                .onJsPrompt(view, url, message, defaultValue, result);
                    }
                    return super.onJsPrompt(view, url, message, defaultValue, result);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    // The bar is updated before any delegation, so the progress shows whether or
                    // not a container-wide client exists.
                    progressBar.setProgress(newProgress);
                    // The monitoring hook is optional; a missing class or any exception from it is
                    // swallowed so that progress handling carries on.
                    try {
                        NBSWebChromeClient.initJSMonitor(view, newProgress);
                    } catch (Exception | NoClassDefFoundError ignored) {
                    }
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        H5Container.getInstance().getWebChromeClient()
                                .onProgressChanged(view, newProgress);
                    } else {
                        super.onProgressChanged(view, newProgress);
                    }

                }

                @Override
                public void onReceivedTitle(WebView view, String title) {
                    // Replaces the configured title only when refreshTitleAfterLoaded is set and
                    // the page reports a non-empty title. The text shown comes from
                    // view.getTitle(), not from the title parameter.
                    if (h5Config.refreshTitleAfterLoaded && !TextUtils.isEmpty(view.getTitle())) {
                        titleView.setTitle(view.getTitle(), h5Config.showCloseIcon);
                    }
                    if (H5Container.getInstance().getWebChromeClient() != null) {
                        H5Container.getInstance().getWebChromeClient()
                                .onReceivedTitle(view, title);
                    } else {
                        super.onReceivedTitle(view, title);
                    }
                }
            };
            webViewWrapper.setWebChromeClient(
                    webChromeClient
            );
        } else {
            progressBar.setVisibility(View.GONE);
            // Without the progress bar no local client is built; if H5Container has no client
            // either, the wrapper keeps whatever chrome client it already had.
            if (H5Container.getInstance().getWebChromeClient() != null) {
                webViewWrapper.setWebChromeClient(H5Container.getInstance().getWebChromeClient());
            }
        }

        // Set in both branches, so every page start and finish updates currentUrl and the progress
        // bar.
        webViewWrapper.setWebViewClient(new PageWebViewClient());
    }

    /**
     * Receives the page's reply to onBack; any reply other than the exact string "true", null
     * included, keeps the activity open.
     */
    private void finishIfTrue(String jsResult) {
        if ("true".equals(jsResult)) {
            finish();
        }
    }

    /**
     * Stores the script's colours in the fields so onSaveInstanceState keeps them, then reapplies
     * them. Passing 0 for a colour returns that slot to the config's resource colour.
     */
    private void applyTitleBar(String title, int titleColor, int backgroundColor,
            int titleColorDark, int backgroundColorDark) {
        titleView.setTitle(title, h5Config.showCloseIcon);
        this.titleColor = titleColor;
        this.backgroundColor = backgroundColor;
        this.darkModeTextColor = titleColorDark;
        this.darkModeBackgroundColor = backgroundColorDark;
        applyTitleColors();
    }

    private void applyTitleBarVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        // Writing showTitleView back into the config keeps applySystemBarStyle and the saved
        // config in step with what is on screen.
        h5Config.showTitleView = visible;
        applySystemBarStyle();
    }

    /**
     * Reads the saved state on recreation, otherwise the launching Intent's extras. With neither,
     * every field keeps its default and onCreate finishes because h5Config is null. On a first
     * launch the extras carry no KEY_URL, so currentUrl is null and the base URL is loaded.
     */
    private void restoreState(Bundle savedInstanceState) {
        Bundle saveBundle = savedInstanceState;
        if (saveBundle == null) {
            saveBundle = getIntent().getExtras();
        }
        if (saveBundle == null) {
            return;
        }
        h5Config = saveBundle.getParcelable(CONFIG);
        currentUrl = saveBundle.getString(KEY_URL);
        // A missing h5Config passes 0, which makes readIntConfig take the saved value.
        titleColor = readIntConfig(saveBundle, TITLE_COLOR_JS_KEY,
                h5Config != null ? h5Config.titleColorJs : 0);
        backgroundColor = readIntConfig(saveBundle, BACKGROUND_COLOR_JS_KEY,
                h5Config != null ? h5Config.backgroundColorJs : 0);
        darkModeTextColor = readIntConfig(saveBundle, DARK_MODE_TEXT_COLOR_JS_KEY,
                h5Config != null ? h5Config.darkModeTextColorJs : 0);
        darkModeBackgroundColor = readIntConfig(saveBundle, DARK_MODE_BACKGROUND_COLOR_JS_KEY,
                h5Config != null ? h5Config.darkModeBackgroundColorJs : 0);
    }

    /**
     * Forced night mode is set first, and forceLight wins when both flags are set. Without
     * immersion, the platform insets controller and window colours style the bars directly, and
     * any spacer view is removed. With immersion, the ImmersionBar library styles the bars and,
     * while the title bar is shown, a coloured view the height of the status bar sits above the
     * content.
     */
    private void applySystemBarStyle() {
        if (h5Config.forceLight) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        } else if (h5Config.forceDark) {
            getDelegate().setLocalNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        if (!h5Config.immerse) {
            WindowInsetsControllerCompat windowInsetsController =
                    ViewCompat.getWindowInsetsController(getWindow().getDecorView());
            // With no insets controller, the whole non-immersive styling is skipped, window
            // colours included.
            if (windowInsetsController == null) {
                return;
            }

            boolean isDarkMode = DeviceUtil.isDarkModeCompat(getBaseContext());

            // Mode 1 makes the bars light so their icons are dark, mode 2 gives light icons, and
            // mode 3 follows the current dark mode; any other value leaves the appearance
            // unchanged.
            switch (h5Config.sysBarTextColorMode) {
                case 1:
                    windowInsetsController.setAppearanceLightStatusBars(true);
                    windowInsetsController.setAppearanceLightNavigationBars(true);
                    break;
                case 2:
                    windowInsetsController.setAppearanceLightStatusBars(false);
                    windowInsetsController.setAppearanceLightNavigationBars(false);
                    break;
                case 3:
                    windowInsetsController.setAppearanceLightStatusBars(!isDarkMode);
                    windowInsetsController.setAppearanceLightNavigationBars(!isDarkMode);
                    break;
                default:
                    break;
            }
            getWindow().setStatusBarColor(resolveColor(h5Config.statusBarColorId));

            // Runs only on API 30 and above; turning enforcement off stops the system from adding
            // a contrast scrim over the chosen colour.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                getWindow().setStatusBarContrastEnforced(false);
            }

            LinearLayout root = findViewById(R.id.lay_web_root);
            // Drops any spacer left by an earlier immersive pass, since on this path the window
            // paints the status bar itself.
            root.removeView(statusBarView);
            statusBarView = null;

            // A hidden navigation bar can still be brought back for a moment with a swipe.
            if (!h5Config.showNavigationBar) {
                windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars());
                windowInsetsController.setSystemBarsBehavior(
                        WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
            } else {
                windowInsetsController.show(WindowInsetsCompat.Type.navigationBars());
                getWindow().setNavigationBarColor(resolveColor(h5Config.navigationColorId));
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    getWindow().setNavigationBarContrastEnforced(false);
                }
            }
            return;
        }

        // Settings pile up on this builder and take effect only when init() is called at the end.
        ImmersionBar barConfig = ImmersionBar.with(this);
        if (h5Config.showTitleView) {
            // The spacer is built once and reused while the title bar stays shown. Its colour
            // matches the title background resource, so the status bar area and the title read as
            // one strip.
            if (statusBarView == null) {
                statusBarView = new View(getBaseContext());
                statusBarView.setBackgroundColor(resolveColor(h5Config.titleBackgroundColorId));
                LinearLayout root = findViewById(R.id.lay_web_root);
                root.addView(statusBarView, 0);
                ViewGroup.LayoutParams layoutParams =
                        statusBarView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ScreenUtil.getStatusBarHeight(this);
            }
            // This call takes the resource id. statusBarColorInt(0) below instead gives a fully
            // transparent status bar when no title bar is shown.
            barConfig.statusBarColor(h5Config.titleBackgroundColorId);
        } else {
            LinearLayout root = findViewById(R.id.lay_web_root);
            root.removeView(statusBarView);
            statusBarView = null;
            barConfig.statusBarColorInt(0);
        }
        // Same mode numbers as the non-immersive path: 1 dark font, 2 light font, 3 lets the
        // library choose from dark mode.
        switch (h5Config.sysBarTextColorMode) {
            case 1:
                barConfig.statusBarDarkFont(true);
                break;
            case 2:
                barConfig.statusBarDarkFont(false);
                break;
            case 3:
                barConfig.autoDarkModeEnable(true);
                break;
            default:
                break;
        }

        barConfig.navigationBarColor(h5Config.navigationColorId);
        if (!h5Config.showNavigationBar) {
            barConfig.hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR);
        }
        barConfig.init();
    }

    /**
     * Each slot uses the script override when it is non-zero, otherwise the config resource.
     * Example: in dark mode with darkModeTextColor 0 and darkModeBackgroundColor 0xFF000000, the
     * text takes titleTextColorId and the background is black.
     */
    private void applyTitleColors() {
        if (DeviceUtil.isDarkModeCompat(getBaseContext())) {
            titleView.setTitleColor(
                    darkModeTextColor != 0
                            ? darkModeTextColor
                            : resolveColor(
                                    h5Config.titleTextColorId));
            titleView.setBackgroundColor(
                    darkModeBackgroundColor != 0
                            ? darkModeBackgroundColor
                            : resolveColor(
                                    h5Config.titleBackgroundColorId));
        } else {
            titleView.setTitleColor(
                    titleColor != 0
                            ? titleColor :
                            resolveColor(
                                    h5Config.titleTextColorId));
            titleView.setBackgroundColor(
                    backgroundColor != 0
                            ? backgroundColor
                            : resolveColor(
                                    h5Config.titleBackgroundColorId));
        }
    }

    /**
     * Inner class, so it reads and writes the activity's fields. It records the URL on each page
     * start, shows the progress bar on start when the bar is enabled, and hides it on finish;
     * everything else comes from BaseWebViewClient.
     */
    public class PageWebViewClient extends BaseWebViewClient {
        private PageWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            currentUrl = url;
            if (h5Config.progressBarHeight > 0) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }
}

/*
 * Shows an in-app web view and decides, for each URL, whether it opens here or in an external
 * browser. The two-argument startActivity and onCreate both load two static lists from
 * string-array resources if they are still null: host regexes that allow inner loading, and exact
 * URLs that must go outside. The three-argument startActivity, and the WebViewClient's
 * shouldOverrideUrlLoading, both ask canOpenInner, which reads those lists, so the lists must be
 * loaded before either one runs. The lifecycle and input overrides wrap each base call in NBS
 * instrumentation hooks.
 */
package com.hihonor.gameengine.ui.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

import org.brivirel.log.HLog;

import unnamed.LogHelper;

@NBSInstrumented
public class InnerWebViewActivity extends BaseWebViewActivity {
    /**
     * Regexes that Pattern.matches tests against the whole host. The field is static, so it is
     * loaded once per process and shared by every instance and by the static helpers.
     */
    private static String[] whiteListPatterns;

    /**
     * Full URLs compared with equals. A match always keeps the URL out of the inner web view, even
     * if its host is whitelisted.
     */
    private static String[] outsideUrls;

    /**
     * Routes navigations that start inside the page: whitelisted browser URLs load here, other
     * browser URLs go to an external browser, and other schemes go to startActivityByScheme.
     */
    private final WebViewClient webViewClient = new NBSWebViewClient() {
        /**
         * page started callback
         *
         * @param view view
         * @param url url
         * @param favicon favicon
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri uri = request.getUrl();
            if (uri != null) {
                String url = uri.toString();
                if (!TextUtils.isEmpty(url) && isWebBrowserUrl(url)) {
                    if (shouldLoadInner(url)) {
                        view.loadUrl(url);
                        return false;
                    } else {
                        // Returns true when some activity resolves the VIEW intent, which cancels
                        // the in-view load. Returns false when none resolves, which lets the
                        // WebView load the URL itself.
                        return openExternalUri(uri, InnerWebViewActivity.this);
                    }
                }
            }
            // Reached for a null uri, an empty string, or a URL that isWebBrowserUrl rejects. A
            // true result means another app took the URI.
            if (startActivityByScheme(uri, InnerWebViewActivity.this)) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }
    };

    /**
     * whether open inner webView
     *
     * @param url url
     * @return true if the url may be loaded in the inner web view
     */
    public static boolean shouldLoadInner(String url) {
        return canOpenInner(url);
    }

    /**
     * Open the specified URL
     *
     * @param uri uri
     * @param activity activity
     * @return true if a browser could handle the uri
     */
    public static boolean openExternalUri(Uri uri, Activity activity) {
        return openUrlOnBrowser(uri, activity);
    }

    /**
     * Returns true only when the URL is non-empty, is not on the outside list, parses as a
     * java.net.URL, has a non-empty host, and that host fully matches one whitelist regex. Every
     * other path returns false.
     */
    private static boolean canOpenInner(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (isOutsideUrl(url)) {
                return false;
            }
            if (url.contains("\\") || url.contains("#")) {
                // replacing these characters lets malformed urls be filtered by the whitelist
                url = url.replaceAll("[\\\\#]", "/");
            }
            String host;
            try {
                URL u = new URL(url);
                host = u.getHost();
            } catch (MalformedURLException e) {
                HLog.err(InnerWebViewActivity.class.getSimpleName(),
                        " canOpenInner error:" + e.getMessage());
                return false;
            }
            if (!host.isEmpty()) {
                for (String pattern : whiteListPatterns) {
                    if (Pattern.matches(pattern, host)) {
                        return true;
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Comparison is exact, so a trailing slash or a change of case is enough to miss an entry.
     */
    private static boolean isOutsideUrl(String url) {
        for (String s : outsideUrls) {
            if (s.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * only open hyper link
     *
     * @param uri   uri
     * @param activity activity
     * @return true if opened
     */
    private static boolean openUrlOnBrowser(Uri uri, Activity activity) {
        // The result means "a browser resolved", not "it launched". A launch that throws after a
        // successful resolve is only logged and still returns true, so callers do not fall back.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                HLog.debug(InnerWebViewActivity.class.getSimpleName(),
                        "shouldOverrideUrlLoading activity not found");
            } catch (Throwable e) {
                String simpleName = InnerWebViewActivity.class.getSimpleName();
                LogHelper.logError(e,
                        new StringBuilder("openUrlOnBrowser SecurityException when starting browser:"),
                        simpleName);
            }
            return true;
        }
        return false;
    }

    /**
     * whether open the activity
     *
     * @param activity activity
     * @param url url
     */
    public static void startActivity(Activity activity, String url) {
        // Loads the lists lazily before delegating, because the three-argument overload calls
        // canOpenInner, which iterates both arrays.
        if (whiteListPatterns == null) {
            whiteListPatterns =
                    activity.getResources().getStringArray(R.array.inner_web_white_list);
        }
        if (outsideUrls == null) {
            outsideUrls =
                    activity.getResources().getStringArray(R.array.inner_web_outside_list);
        }
        // Passes an empty title.
        startActivity(activity, url, "");
    }

    /**
     * init the view
     */
    @Override
    public void initView() {
        super.initView();
        mWebView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        // Static fields are null in a fresh process, for example when the system recreates this
        // activity without going through startActivity, so the lists are loaded here too.
        if (whiteListPatterns == null) {
            whiteListPatterns =
                    getResources().getStringArray(R.array.inner_web_white_list);
        }
        if (outsideUrls == null) {
            outsideUrls =
                    getResources().getStringArray(R.array.inner_web_outside_list);
        }
        setWebViewClient(webViewClient);
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * transform the activity
     *
     * @param activity activity
     * @param url url
     * @param title title
     */
    public static void startActivity(Activity activity, String url,
            String title) {
        if (activity == null) {
            recordErrorEvent("startActivity: activity is null");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            recordErrorEvent("startActivity: url is empty");
            return;
        }
        // A browser URL that is not allowed inside goes to an external browser. If no browser
        // resolves it, the code falls through and opens it here anyway. URLs that isWebBrowserUrl
        // rejects skip the check and always open in this activity.
        if (isWebBrowserUrl(url) && !canOpenInner(url)) {
            if (openUrlOnBrowser(Uri.parse(url), activity)) {
                return;
            }
        }
        // The URL and title travel as the "url" and "title" extras. A launch failure is only
        // logged, and the caller gets no result.
        Intent intent = new Intent(activity, InnerWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(InnerWebViewActivity.class.getSimpleName(),
                    "startActivity activity not found");
        }
    }

    /**
     * dispatchTouchEvent
     *
     * @param event event
     * @return boolean Whether or not to process.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // networkbench 界面事件检测
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    /**
     * onKeyDown
     *
     * @param keyCode keyCode
     * @param event event
     * @return boolean Whether or not to process.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // networkbench back键change事件检侧
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    // 应用重启
    @Override
    public void onRestart() {
        // Each lifecycle override calls the begin hook before super and the end hook after it, so
        // the instrumentation times only the base work.
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    // 应用从后台到前台切换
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
        // Stop has a single hook, called before super.
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}

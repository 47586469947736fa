/*
 * Shows a help article or an online-service page in a WebView, records browse and feedback events,
 * and lets the user rate the article or reach customer service. onCreate reads the url, title and
 * isFromOnline extras, starts the browse report, then builds the view. The WebView first loads a
 * blank page in the theme colour; when that page finishes, the real URL is loaded, and when the
 * real page finishes, the problem title is injected into it. The feedback buttons swap the
 * feedback area for a result message, send a comment score, and in the not-solved case set up a
 * contact button. File uploads go through the system picker, and the result comes back in
 * onActivityResult.
 */
package com.hihonor.android.support.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BadParcelableException;
import android.os.Build;
import android.os.Bundle;
import android.util.AndroidRuntimeException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.support.R;
import com.hihonor.android.support.bean.Function;
import com.hihonor.android.support.global.CoreManager;
import com.hihonor.android.support.global.WebViewCacheHolder;
import com.hihonor.android.support.task.basic.statistic.BrowseLogReportTask;
import com.hihonor.android.support.task.basic.statistic.CommentLogReportTask;
import com.hihonor.android.support.ui.fragment.SupportDialogFragment;
import com.hihonor.android.support.utils.FullScreenCustomViewWorkaround;
import com.hihonor.android.support.utils.device.ScreenUtil;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import org.json.JSONObject;

import java.util.List;

/**
 * web view
 */
@NBSInstrumented
public class WebViewActivity extends BaseActivity {
    private final static String TAG = "WebViewActivity";
    private static final int CHOOSE_FILE_REQUEST_CODE = 1;

    private TextView mKnowCommentTitleTv;
    /**
     * The upload callback the page is waiting on, held from onShowFileChooser until
     * onActivityResult; it must be called or cleared there so the page can open the picker again.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private FullScreenCustomViewWorkaround fullScreenCustomViewWorkaround;

    private WebView mWebView;
    private String mUrl;
    private String mTitleName;
    private String mProblemName; // 问题标题
    private HwButton mNotSolveBtn;

    /**
     * False while the blank placeholder page is showing, true once the real URL has been
     * requested; onPageFinished uses it to tell the two loads apart.
     */
    private boolean isLoaded = false;
    /**
     * Picks the layout: true uses the full-screen online-service container with no knowledge
     * header or feedback, false shows the article with feedback controls.
     */
    private boolean isFromOnline = false;

    private BrowseLogReportTask browseLogReportTask;
    private CommentLogReportTask commentLogReportTask;
    /**
     * Sends the user's rating. An AsyncTask can run only once, so execute is called only while it
     * is still PENDING; after that, setScore changes the stored score but nothing is sent again.
     * Scores used here are 1 (not solved) and 5 (resolved).
     */
    private void executeCommentLogReportTask(int score) {
        if (commentLogReportTask != null) {
            commentLogReportTask.setScore(score);
        } else {
            // Reached when initRequestTask found no knowledge id, so the task is built here with
            // whatever getKnowledgeId returns now, which may be "".
            commentLogReportTask = new CommentLogReportTask(getKnowledgeId(),score);
        }
        if (commentLogReportTask.getStatus() == AsyncTask.Status.PENDING) {
            commentLogReportTask.execute();
        }
    }
    /**
     * Pulls the value of the knowId query parameter out of mUrl. For example, "a?knowId=123&b=2"
     * finds "knowId=" and skips its 7 characters, leaving "123&b=2", then cuts at '&' to give
     * "123". With no '&' the rest of the string is the id. It returns "" when the url is null or
     * has no knowId.
     */
    private String getKnowledgeId() {
        if (mUrl == null) {
            return "";
        }
        int indexOf = mUrl.indexOf("knowId=");
        if (indexOf == -1) {
            return "";
        }
        indexOf += 7;
        String substring = mUrl.substring(indexOf);
        int indexOf1 = substring.indexOf('&');
        if (indexOf1 != -1)
            return substring.substring(0, indexOf1);
        return substring.substring(0, substring.length());
    }

    /**
     * Shows the number in a dialog as a fallback when no app can handle a dial intent; type 4 is
     * passed through to SupportDialogFragment unchanged.
     */
    private void hotlineTips(String hotline) {

        Bundle bundle = new Bundle();

        try{
            bundle.putInt("type", 4);
            bundle.putString("message",getString(R.string.support_hotline_call_tips ,hotline));
        }catch (BadParcelableException e) {
            Log.e(TAG, "showMagicDialog: bundle catch BadParcelableException! hotline tips");
        }

        DialogFragment newFragment = new SupportDialogFragment();
        newFragment.setArguments(bundle);
        newFragment.show(getFragmentManager(), "Dialog-Hotline");
    }

    /**
     * Builds both report tasks only when the URL holds a knowledge id, and starts only the browse
     * report right away; the comment task waits for the user's rating.
     */
    private void initRequestTask() {
        String id = getKnowledgeId();
        if ((id == null) || (id.isEmpty())) {
            return;
        }
        browseLogReportTask = new BrowseLogReportTask(id);
        commentLogReportTask = new CommentLogReportTask(id);
        if (browseLogReportTask.getStatus() == AsyncTask.Status.PENDING) {
            browseLogReportTask.execute();
        }
    }

    @SuppressLint({"ClickableViewAccessibility", "SetJavaScriptEnabled"})
    @SuppressWarnings("deprecation")
    private void initView() {
        // The WebView goes into this container at index 0, so it sits above any views the layout
        // already places there.
        LinearLayout lin = null;

        View feedbackView = findViewById(R.id.support_knowledge_feedback);
        // Knowledge mode: the title passed in becomes the problem name injected into the page, and
        // both feedback buttons move accessibility focus to the result text once they have updated
        // the UI.
        if (!isFromOnline) {
            lin = findViewById(R.id.support_knowledge_detail_view_content);
            mProblemName = mTitleName;
            setTopBarTitle(getResources().getString(R.string.support_problem_details));
            feedbackView.findViewById(R.id.layout_resolved).setOnClickListener(view -> {
                NBSActionInstrumentation.onClickEventEnter(feedbackView);
                resolvedUpdateUI(feedbackView);
                mKnowCommentTitleTv.requestFocus();
                mKnowCommentTitleTv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                NBSActionInstrumentation.onClickEventExit();
            });
            feedbackView.findViewById(R.id.layout_not_resolve).setOnClickListener(view -> {
                NBSActionInstrumentation.onClickEventEnter(feedbackView);
                notSolvedUpdateUI(feedbackView);
                mKnowCommentTitleTv.requestFocus();
                mKnowCommentTitleTv.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                NBSActionInstrumentation.onClickEventExit();
            });
        } else {
            // Online mode leaves mProblemName null, so onPageFinished injects no title and the
            // feedback view stays hidden.
            lin = findViewById(R.id.online_service_layout);
            findViewById(R.id.support_knowledge_detail_view).setVisibility(View.GONE);
            setTopBarTitle(getResources().getString(R.string.online));
        }

        try {
            // The WebView comes from a shared cache holder rather than being inflated. If getting
            // or setting it up throws AndroidRuntimeException, the activity finishes.
            mWebView = WebViewCacheHolder.acquireWebViewInternal(WebViewActivity.this);
            // 隐藏水平滚动条
            mWebView.setHorizontalScrollBarEnabled(false);
            // 隐藏垂直滚动条
            mWebView.setVerticalScrollBarEnabled(false);
            // 去掉滑动到边界之后的滑动渐变和回弹
            mWebView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            mWebView.setBackgroundColor(Color.TRANSPARENT);
            WebSettings webSettings = mWebView.getSettings();
            // File and content URL access is turned off, while JavaScript, window opening and DOM
            // storage stay on for the hosted pages.
            webSettings.setAllowFileAccess(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setJavaScriptEnabled(true);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setDomStorageEnabled(true);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
            webSettings.setAllowContentAccess(false);
            // From API 33 (TIRAMISU), force dark is replaced by algorithmic darkening, so each
            // branch uses the setting its API level supports.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                webSettings.setAlgorithmicDarkeningAllowed(true);
            } else {
                webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
            }
            LinearLayout.LayoutParams layoutParams = null;
            if (!isFromOnline) {
                // Article pages get 24dp side margins and wrap their height inside the scrolling
                // detail view; the online page fills its container with no margins.
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMarginStart(ScreenUtil.dip2px(24));
                layoutParams.setMarginEnd(ScreenUtil.dip2px(24));
            } else {
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.setMarginStart(ScreenUtil.dip2px(0));
                layoutParams.setMarginEnd(ScreenUtil.dip2px(0));
            }
            lin.addView(mWebView, 0, layoutParams);
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onHideCustomView() {
                    // Video full-screen is handed to the workaround object, which onCreate creates
                    // after initView; these callbacks fire only later, once a page asks for full
                    // screen.
                    fullScreenCustomViewWorkaround.exitFullScreen();
                }

                @Override
                public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
                    fullScreenCustomViewWorkaround.fullScreen(view);
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    // Returning true marks console messages as handled, so the WebView does not
                    // log them itself.
                    consoleMessage.message();
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                }

                // Stores the page's callback and opens a system chooser for any openable file
                // type, with multiple selection allowed; the result arrives in onActivityResult
                // under CHOOSE_FILE_REQUEST_CODE. Returning true tells the WebView the callback
                // will be answered.
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    Log.i(TAG, "choose file " + filePathCallback + " ; " + fileChooserParams);
                    mUploadCallbackAboveL = filePathCallback;
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                    startActivityForResult(Intent.createChooser(intent, "File Browser"), CHOOSE_FILE_REQUEST_CODE);
                    return true;
                }
            });

            NBSWebViewClient webViewClient = new NBSWebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Second and later page finishes: put a bold title paragraph at the top of the
                    // body and show the feedback area, then hide the progress bar after 100 ms.
                    // JSONObject.quote turns the title into a quoted, escaped JavaScript string
                    // literal.
                    if (isLoaded) {
                        if (mProblemName != null) {
                            view.loadUrl("javascript:(function() { " +
                                    "var title=document.body.insertBefore(document.createElement('P')," +
                                    " document.body.firstChild);" +
                                    "title.style.fontSize='18dp';" +
                                    "title.style.fontWeight='bold';" +
                                    "title.textContent=" +
                                    JSONObject.quote(mProblemName) +
                                    ";})()");
                            findViewById(R.id.support_knowledge_feedback).setVisibility(View.VISIBLE);
                        }
                        view.postDelayed(() -> findViewById(R.id.layout_progress_bar)
                                .setVisibility(View.GONE), 100);
                    } else {
                        mWebView.loadUrl(mUrl);
                        isLoaded = true;
                    }
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    Log.e(TAG, "Error: " + description);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    WebView.HitTestResult hitTestResult = view.getHitTestResult();
                    if (hitTestResult == null) {
                        return false;
                    }
                    if (hitTestResult.getType() == WebView.HitTestResult.UNKNOWN_TYPE) {
                        return false;
                    }
                    Intent intent = new Intent(WebViewActivity.this, WebViewActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("titleName", mTitleName);
                    intent.putExtra("isFromOnline", isFromOnline);
                    startActivity(intent);
                    return true;
                }
            };
            if (mWebView instanceof WebView) {
                NBSWebLoadInstrument.setWebViewClient((WebView) mWebView, webViewClient);
            } else {
                mWebView.setWebViewClient(webViewClient);
            }
            // Picks the placeholder background from the night-mode bits of uiMode: black in night
            // mode, white otherwise.
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {
                mWebView.loadData("<html><body style='background-color:#000000'>" +
                                "</body></html>",
                        "text/html", "UTF-8");
            } else {
                mWebView.loadData("<html><body style='background-color:#FFFFFF'>" +
                                "</body></html>",
                        "text/html", "UTF-8");
            }
        } catch (AndroidRuntimeException e) {
            finish();
        }

        // The contact button's width is bounded by screen-dependent limits; onConfigurationChanged
        // recomputes them.
        mNotSolveBtn = findViewById(R.id.knoledge_btn_online);
        mNotSolveBtn.setMinWidth(ScreenUtil.getSingleButtonDefaultWidth(this));
        mNotSolveBtn.setMaxWidth(ScreenUtil.getSingleButtonMaxWidth(this));
        mKnowCommentTitleTv = (TextView) findViewById(R.id.knowledge_feedback_tips);

    }

    /**
     * Handles "not solved". The button label comes from the configured service value: email, URL,
     * or otherwise a hotline number. The click action is then chosen by comparing that label with
     * the same strings. If there is no service value or the online_service component is missing or
     * disabled, only the resolved-style title is shown. In every case the feedback area is hidden
     * and score 1 is reported.
     */
    private void notSolvedUpdateUI(View view) {
        String serviceNum = CoreManager.getOnlineUrl();
        String onlineType = null;
        // 在线客服按钮名称
        if ( serviceNum != null && !serviceNum.isEmpty()) {
            if (CoreManager.isEmail()) {
                onlineType = getString(R.string.support_online_email);
            } else if (CoreManager.isUrl()) {
                onlineType = getString(R.string.online);
            } else {
                onlineType = getString(R.string.support_online_hotline);
            }
        }

        Function onlineFunction = (Function) CoreManager.getComponentsConfig().get("online_service");
        if (onlineFunction != null && onlineFunction.isEnable() && onlineType != null){
            mKnowCommentTitleTv.setText(getResources().getString(R.string.support_problem_resolve_title_not_solved));
            mNotSolveBtn.setText(onlineType);
            if (onlineType.equals(getString(R.string.online))) {
                mNotSolveBtn.setOnClickListener(v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // Opens this same activity in online mode on the configured service URL.
                    Intent onlineIntent = new Intent(this, WebViewActivity.class);
                    onlineIntent.putExtra("url", serviceNum);
                    onlineIntent.putExtra("titleName", getString(R.string.online));
                    onlineIntent.putExtra("isFromOnline", true);
                    startActivity(onlineIntent);
                    NBSActionInstrumentation.onClickEventExit();
                });
            } else if (onlineType.equals(getString(R.string.support_online_email))) {
                mNotSolveBtn.setOnClickListener(v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    Intent emailIntent = new Intent(this, EmailTipsActivity.class);
                    startActivity(emailIntent);
                    NBSActionInstrumentation.onClickEventExit();
                });
            } else if (onlineType.equals(getString(R.string.support_online_hotline))) {
                mNotSolveBtn.setOnClickListener(v -> {
                    NBSActionInstrumentation.onClickEventEnter(v);
                    // FLAG_ACTIVITY_NEW_TASK is set on the dial intent. If no dialer exists,
                    // ActivityNotFoundException leads to the hotline dialog instead of a crash.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceNum));
                    callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException exception) {
                        Log.e(TAG, "No Activity found to handle Intent { act=android.intent.action.DIAL }");
                        hotlineTips(serviceNum);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                });
            }
            view.findViewById(R.id.knowledge_feedback_online_service).setVisibility(View.VISIBLE);
        } else {
            mKnowCommentTitleTv.setText(getResources().getString(R.string.support_problem_resolve_title_resolved));
        }
        view.findViewById(R.id.feedback_area).setVisibility(View.GONE);
        executeCommentLogReportTask(1);
    }

    /**
     * Handles "resolved": shows the resolved title, hides the feedback buttons and reports score
     * 5.
     */
    private void resolvedUpdateUI(View feedbackView) {
        mKnowCommentTitleTv.setText(getResources().getString(R.string.support_problem_resolve_title_resolved));
        feedbackView.findViewById(R.id.feedback_area).setVisibility(View.GONE);
        executeCommentLogReportTask(5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled picker answers the page with null and clears the callback, so the
        // CHOOSE_FILE branch below then returns early.
        if (resultCode == RESULT_CANCELED) {
            if (mUploadCallbackAboveL != null) {
                mUploadCallbackAboveL.onReceiveValue(null);
                mUploadCallbackAboveL = null;
            }
        }
        if (requestCode == CHOOSE_FILE_REQUEST_CODE) {
            if ((mUploadCallbackAboveL == null)) {
                return;
            }

            Uri[] datas = null;
            if (resultCode == Activity.RESULT_OK) {
                if (intent != null) {
                    String dataString = intent.getDataString();
                    // With multiple selection the URIs come in ClipData, one array slot per item.
                    // If the intent also has a data string, a one-element array from it replaces
                    // the clip list.
                    ClipData clipData = intent.getClipData();
                    if (clipData != null) {
                        datas = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            datas[i] = item.getUri();
                        }
                    }
                    if (dataString != null) {
                        datas = new Uri[]{Uri.parse(dataString)};
                    }
                }
            } else {
                Log.e(TAG, "onActivityResult " + resultCode);
            }

            // When no URIs were collected (a result other than OK or cancel, or a null intent),
            // the callback is cleared without being called.
            if (datas != null) {
                mUploadCallbackAboveL.onReceiveValue(datas);
            }
            mUploadCallbackAboveL = null;
        }
    }

    @Override
    public void setChildVisibility(int visibility) {
        findViewById(R.id.support_web_view_activity).setVisibility(visibility);
    }

    @Override
    public void viewUpdate(List data, Class clz) {

    }

    /**
     * Recomputes the button width limits and the detail view layout for the new configuration,
     * since screen width may have changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mNotSolveBtn != null) {
            mNotSolveBtn.setMinWidth(ScreenUtil.getSingleButtonDefaultWidth(newConfig));
            mNotSolveBtn.setMaxWidth(ScreenUtil.getSingleButtonMaxWidth(newConfig));
        }
        ScreenUtil.updateView(newConfig, findViewById(R.id.support_knowledge_detail_view));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        try {
            // The theme has to be set before super.onCreate and setContentView so that inflated
            // views pick up the ForceDark style; a failure here is only logged.
            setTheme(R.style.ForceDark);
        } catch (Exception e){
            Log.e(TAG, "set Activity theme error " + e);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.support_activity_web_view);
        try {
            mUrl = getIntent().getStringExtra("url");
            mTitleName = getIntent().getStringExtra("titleName");
            isFromOnline = getIntent().getBooleanExtra("isFromOnline", false);
        } catch (Exception e) {
            Log.e(TAG, "onCreate() Exception : get params from intent error");
            // finish() does not return early, so the steps below still run with whatever values
            // were read.
            WebViewActivity.this.finish();
        }

        // Both initRequestTask and initView read mUrl and the mode flag, so they must follow the
        // extras read above.
        initRequestTask();
        initView();
        ScreenUtil.updateView(this, findViewById(R.id.support_knowledge_detail_view));
        fullScreenCustomViewWorkaround = new FullScreenCustomViewWorkaround(getWindow());
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        // cancel(false) lets a report that is already running finish without being interrupted;
        // dropping the references ties the tasks to this activity only.
        super.onDestroy();
        if (browseLogReportTask != null) {
            browseLogReportTask.cancel(false);
            browseLogReportTask = null;
        }
        if (commentLogReportTask != null) {
            commentLogReportTask.cancel(false);
            commentLogReportTask = null;
        }
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Below API 33, force dark is set again on each resume from the current night mode, so a
        // day/night change made while the activity was away takes effect.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            mWebView.setForceDarkAllowed(true);
            if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES) {
                mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_ON);
            } else {
                mWebView.getSettings().setForceDark(WebSettings.FORCE_DARK_OFF);
            }
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
}

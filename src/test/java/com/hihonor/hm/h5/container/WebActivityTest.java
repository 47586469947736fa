package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.preload.PreloadListener;
import com.hihonor.hm.h5.container.preload.PreloadManager;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The H5 container's own page: started for a URL, it loads that URL in its web view under its
 * title bar, and the bar's close icon ends the page; its file inputs open the system picker.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
    @Test
    public void pageLoadsItsUrlAndCloseEndsIt() throws Exception {
        String url = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/jsapi.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra(WebActivity.CONFIG, new H5Config(url).showTitleView().showCloseIcon());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();

        WebViewWrapper wrapper = activity.findViewById(R.id.default_web_view);
        assertTrue(shadowOf(wrapper.getWebView()).getLastLoadedUrl().startsWith(url));
        TitleView title = activity.findViewById(R.id.h5_title_view);
        assertEquals(View.VISIBLE, title.getVisibility());

        activity.findViewById(R.id.iv_close).performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * The page's file input opens the picker (the web view asks the page's chrome client, as
     * Robolectric runs no page script) and the user backs out of it: the page hears that no file
     * was chosen, so its input answers the next tap.
     */
    @Test
    public void cancelledFilePickAnswersThePageWithNoFile() throws Exception {
        String url = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/jsapi.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra(WebActivity.CONFIG, new H5Config(url));
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView webView = ((WebViewWrapper) activity.findViewById(R.id.default_web_view)).getWebView();
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };

        List<Uri[]> answers = new ArrayList<>();
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, answers::add, params));
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);

        assertEquals(1, answers.size());
        assertNull(answers.get(0));
    }

    /**
     * Two callers preload a page each, the second while the first page still loads: each caller
     * hears of its own page. Robolectric loads no page, so the test tells the preload's client
     * that each page finished, as the web view would.
     */
    @Test
    public void eachPreloadCallerHearsOfItsOwnPage() throws Exception {
        String base = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/";
        H5Container.getInstance().init(RuntimeEnvironment.getApplication());
        List<String> first = new ArrayList<>();
        List<String> second = new ArrayList<>();
        H5Container.getInstance().preLoadUrl(heard(first), base + "jsapi.html");
        H5Container.getInstance().preLoadUrl(heard(second), base + "welfare-activity.html");
        for (int i = 0; i < 2; i++) {
            // The main thread runs a message and goes idle, which starts the next page's load.
            new Handler(Looper.getMainLooper()).post(() -> { });
            shadowOf(Looper.getMainLooper()).idle();
            WebView webView = PreloadManager.getInstance().getWebView$quickgame();
            shadowOf(webView).getWebViewClient().onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        }

        assertEquals(1, first.size());
        assertTrue(first.get(0), first.get(0).startsWith(base + "jsapi.html"));
        assertEquals(1, second.size());
        assertTrue(second.get(0), second.get(0).startsWith(base + "welfare-activity.html"));
    }

    private static PreloadListener heard(List<String> urls) {
        return new PreloadListener() {
            public void onSuccess(String url) { urls.add(url); }
            public void onFail(String url, H5Exception e) { urls.add("failed " + url); }
        };
    }
}

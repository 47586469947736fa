package com.hihonor.gameengine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.webkit.WebView;

import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The agreement web page: a host on the white list opens in the engine's own web view, any other
 * goes to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class InnerWebViewActivityTest {
    @Test
    public void whiteListedHostOpensInsideOthersInTheBrowser() {
        Activity host = Robolectric.setupActivity(Activity.class);
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Main");
        shadowOf(host.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataScheme("http");
        shadowOf(host.getPackageManager()).addIntentFilterForActivity(browser, filter);

        String inner = "http://127.0.0.1:18765/files/h5/agreement.html";
        InnerWebViewActivity.startActivity(host, inner);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(InnerWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(inner, started.getStringExtra("url"));
        InnerWebViewActivity page = Robolectric.buildActivity(InnerWebViewActivity.class, started).setup().get();
        assertTrue(!page.isFinishing());

        InnerWebViewActivity.startActivity(host, "https://www.example.com/agreement.html");
        Intent outside = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(Uri.parse("https://www.example.com/agreement.html"), outside.getData());
    }

    /**
     * The user agreement opens in the web page with its privacy bridge; a link the user follows
     * from it to an outside page leaves that page without the bridge, and going back to the
     * agreement gives it again. Robolectric loads no page, so the test tells the page client of
     * each page start, as the web view would.
     */
    @Test
    public void privacyBridgeStaysWithTheAgreementPages() {
        String agreement = EnvironmentUtil.getAmsUrl(AgreementType.USER_AGREEMENT,
                RuntimeEnvironment.getApplication(), "CN");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseWebViewActivity.class)
                .putExtra(BaseWebViewActivity.EXTRA_URL, agreement);
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, intent).setup().get();
        WebView webView = page.mWebView;
        ShadowWebView shadow = shadowOf(webView);
        assertNotNull(shadow.getJavascriptInterface("hicareJsInterface"));

        shadow.getWebViewClient().onPageStarted(webView, "https://www.example.com/news.html", null);
        assertNull(shadow.getJavascriptInterface("hicareJsInterface"));

        shadow.getWebViewClient().onPageStarted(webView, agreement, null);
        assertNotNull(shadow.getJavascriptInterface("hicareJsInterface"));
    }
}

package com.hihonor.gameengine.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}

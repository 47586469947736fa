package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.hihonor.quickgame.localserver.LocalGameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The H5 container's own page: started for a URL, it loads that URL in its web view under its
 * title bar, and the bar's close icon ends the page.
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
}

package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.hihonor.hm.h5.container.js.DefaultJsObject;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * A page asks the container to open a plugin (others.openPlugin): none is installed and the plugin
 * service cannot fetch it here, so the page hears of the failure and no plugin page opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginJsApiTest {
    @Test
    public void openPluginThatCannotBeFetchedAnswersFailure() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        H5Container.getInstance().init(activity);
        WebViewWrapper wrapper = new WebViewWrapper(activity);
        activity.setContentView(wrapper);
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");

        nativeObject.nativeMethod("", "others.openPlugin", "{\"pluginId\":\"p1\"}", "p9", "cb");
        shadowOf(Looper.getMainLooper()).idle();

        String js = shadow.getLastEvaluatedJavascript();
        String prefix = "javascript:cb && cb(";
        assertTrue(js, js.startsWith(prefix));
        JSONObject result = new JSONObject(js.substring(prefix.length(), js.length() - 2));
        assertEquals("p9", result.getString("callbackId"));
        assertNotEquals(0, result.getInt("ret"));
        assertTrue(result.toString(), result.toString().contains("plugin service not available: p1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}

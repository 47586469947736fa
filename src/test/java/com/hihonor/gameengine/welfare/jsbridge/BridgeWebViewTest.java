package com.hihonor.gameengine.welfare.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebViewClient;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * The "yy://" JsBridge, played from the page side through the URLs its script signals (Robolectric
 * runs no JavaScript): a call of a registered handler is answered with the call's id, a call
 * from native code reaches the page and its answer comes back to the native callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private static JSONObject sentToPage(ShadowWebView shadow) throws Exception {
        String url = shadow.getLastLoadedUrl();
        String prefix = "javascript:WebViewJavascriptBridge._handleMessageFromNative('";
        assertTrue(url, url.startsWith(prefix));
        String json = url.substring(prefix.length(), url.length() - 3).replace("\\\"", "\"")
                .replace("\\\\", "\\");
        return new JSONObject(json);
    }

    @Test
    public void pageCallsHandlerAndNativeCallsPage() throws Exception {
        XWebView view = new XWebView(RuntimeEnvironment.getApplication());
        ShadowWebView shadow = shadowOf(view);
        WebViewClient client = shadow.getWebViewClient();
        client.onPageFinished(view, "http://127.0.0.1/page.html");

        List<String> received = new ArrayList<>();
        view.registerHandler("GCSDK_bridge_is_ready", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"ready\":\"true\"}");
        });

        // the page queued a call and signals it; the view fetches the queue
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/"));
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", shadow.getLastLoadedUrl());
        String queue = "[{\"handlerName\":\"GCSDK_bridge_is_ready\",\"callbackId\":\"cb_1\",\"data\":\"hello\"}]";
        assertTrue(client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + Uri.encode(queue)));

        assertEquals(List.of("hello"), received);
        JSONObject answer = sentToPage(shadow);
        assertEquals("cb_1", answer.getString("responseId"));
        assertEquals("true", new JSONObject(answer.getString("responseData")).getString("ready"));

        // native calls the page; the page answers through the queue
        List<String> answers = new ArrayList<>();
        view.callHandler("call_native_to_h5", "{\"requestMethod\":\"x\"}", answers::add);
        JSONObject call = sentToPage(shadow);
        assertEquals("call_native_to_h5", call.getString("handlerName"));
        String reply = "[{\"responseId\":\"" + call.getString("callbackId") + "\",\"responseData\":\"done\"}]";
        client.shouldOverrideUrlLoading(view, "yy://__QUEUE_MESSAGE__/");
        client.shouldOverrideUrlLoading(view, "yy://return/_fetchQueue/" + Uri.encode(reply));
        assertEquals(List.of("done"), answers);
    }
}

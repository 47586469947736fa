/*
 * Checks that the H5 page activity loads a page served by the local game server and that its
 * "Native" JavaScript interface answers the page's calls. The test downloads the page text itself,
 * then starts the activity, finds the fragment's web view through the fragment manager, and reads
 * the loaded URL and the registered interface from the Robolectric shadow. Each
 * Native.nativeMethod call written in the page is replayed through that interface. After the main
 * looper idles, the answer is the last JavaScript the web view evaluated: a call to the page's
 * callback function, whose JSON argument is unwrapped and checked.
 */
package com.hihonor.gameengine.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.js.DefaultJsObject;
import com.hihonor.quickgame.localserver.LocalGameServer;

import org.brivirel.account.engine.EngineAccountManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The H5 page activity opens a page served by the local engine server in its fragment's web view;
 * the page calls two of the engine's own JS methods (JSMethodImpl, found through the container's
 * service list) and gets their answers. Robolectric runs no JavaScript, so the test plays the
 * page's own Native.nativeMethod calls, read from the served page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityJsTest {
    /**
     * Matches a literal call with exactly five single-quoted arguments, each separated by a comma
     * and one space; the loop below treats group 4 as the callback id and group 5 as the callback
     * function name. A call written with double quotes, other spacing, or an argument containing a
     * quote is not matched, so it is not replayed.
     */
    private static final Pattern CALL = Pattern.compile(
            "Native\\.nativeMethod\\('([^']*)', '([^']*)', '([^']*)', '([^']*)', '([^']*)'\\)");

    /**
     * Asserts HTTP 200 before reading, so a different status fails the test; the whole body is
     * then decoded as UTF-8.
     */
    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void servedPageCallsEngineJsMethodsAndGetsAnswers() throws Exception {
        // The same URL is fetched here and handed to the activity, so the replayed calls come from
        // exactly the page the web view loads.
        String url = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/engine-jsapi.html";
        String page = fetch(url);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("weburl", url).putExtra("webtitle", "JS API");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // Idling runs whatever setup posted to the main looper, so the fragment and its web view
        // exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        WebViewFragment fragment = (WebViewFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WebViewFragment");
        assertNotNull(fragment);
        WebView webView = fragment.getWebView();
        assertNotNull(webView);
        ShadowWebView shadow = shadowOf(webView);
        // Checking startsWith rather than equals lets the activity append to the URL it loads; on
        // failure, the message shows the URL actually loaded.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().startsWith(url));
        // The interface is looked up under the name the page calls, and it must be the container's
        // DefaultJsObject for the cast in the loop.
        Object nativeObject = shadow.getJavascriptInterface("Native");
        assertTrue(nativeObject instanceof DefaultJsObject);

        List<JSONObject> answers = new ArrayList<>();
        Matcher call = CALL.matcher(page);
        // Calls are replayed in the order they appear in the page, so answers follow that order:
        // first the login state, then the children-mode flag.
        while (call.find()) {
            ((DefaultJsObject) nativeObject).nativeMethod(call.group(1), call.group(2),
                    call.group(3), call.group(4), call.group(5));
            // The answer is posted to the main looper, so it shows up as evaluated JavaScript only
            // after idling.
            shadowOf(Looper.getMainLooper()).idle();
            String js = shadow.getLastEvaluatedJavascript();
            // Example: for a callback named onAnswer, the evaluated text must start with
            // "javascript:onAnswer && onAnswer(", and the JSON argument is whatever lies between
            // that prefix and the last two characters.
            String prefix = "javascript:" + call.group(5) + " && " + call.group(5) + "(";
            assertTrue(js, js.startsWith(prefix));
            JSONObject result = new JSONObject(js.substring(prefix.length(), js.length() - 2));
            assertEquals(call.group(4), result.getString("callbackId"));
            // Each answer must carry ret 0, with the whole result printed on failure; its data
            // field is itself a JSON string and is parsed a second time.
            assertEquals(result.toString(), 0, result.getInt("ret"));
            answers.add(new JSONObject(result.getString("data")));
        }
        // Exactly two calls must be found and answered; a page with more or fewer fails here.
        assertEquals(2, answers.size());
        // The page's silent sign-in on open decides the login answer; the device has no child account.
        assertEquals(EngineAccountManager.getInstance().isLogin(), answers.get(0).getBoolean("isLogin"));
        assertFalse(answers.get(1).getBoolean("isChildrenMode"));
    }
}

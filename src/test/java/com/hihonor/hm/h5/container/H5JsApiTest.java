package com.hihonor.hm.h5.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.webkit.WebView;

import androidx.activity.ComponentActivity;

import com.hihonor.hm.h5.container.js.DefaultJsObject;
import com.hihonor.hm.h5.container.strategy.BaseStrategy;
import com.hihonor.hm.h5.container.strategy.IStrategy;
import com.hihonor.hm.h5.container.strategy.PluginStrategy;
import com.hihonor.quickgame.localserver.LocalGameServer;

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
 * An H5 page served by the local engine server, loaded in the container's WebViewWrapper, calls
 * JS methods through the "Native" object and gets each answer through its callback function.
 * Robolectric runs no JavaScript, so the test plays the page's own Native.nativeMethod calls,
 * read from the served page, as the page's script would make them.
 */
@RunWith(RobolectricTestRunner.class)
public class H5JsApiTest {
    private static final Pattern CALL = Pattern.compile(
            "Native\\.nativeMethod\\('([^']*)', '([^']*)', '([^']*)', '([^']*)', '([^']*)'\\)");

    private static String fetch(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The answer the page's callback got, as the JSON object passed to it. */
    private static JSONObject answer(String js, String callback) throws Exception {
        String prefix = "javascript:" + callback + " && " + callback + "(";
        assertTrue(js, js.startsWith(prefix));
        return new JSONObject(js.substring(prefix.length(), js.length() - 2));
    }

    /** The container's web view wrapper shown in the activity, after the container's init. */
    private static WebViewWrapper showWrapper(ComponentActivity activity) {
        H5Container.getInstance().init(activity);
        WebViewWrapper wrapper = new WebViewWrapper(activity);
        activity.setContentView(wrapper);
        return wrapper;
    }

    @Test
    public void pageCallsTwoJsMethodsAndGetsTheirAnswers() throws Exception {
        String url = LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/jsapi.html";
        String page = fetch(url);

        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        wrapper.loadUrl(url);

        WebView webView = wrapper.getWebView();
        ShadowWebView shadow = shadowOf(webView);
        assertTrue(shadow.getLastLoadedUrl().startsWith(url));
        Object nativeObject = shadow.getJavascriptInterface("Native");
        assertTrue(nativeObject instanceof DefaultJsObject);

        List<JSONObject> answers = new ArrayList<>();
        Matcher call = CALL.matcher(page);
        while (call.find()) {
            ((DefaultJsObject) nativeObject).nativeMethod(call.group(1), call.group(2),
                    call.group(3), call.group(4), call.group(5));
            shadowOf(Looper.getMainLooper()).idle();
            JSONObject result = answer(shadow.getLastEvaluatedJavascript(), call.group(5));
            assertEquals(call.group(4), result.getString("callbackId"));
            answers.add(result);
        }
        assertEquals(3, answers.size());
        // app.getApiVersion
        assertEquals(0, answers.get(0).getInt("ret"));
        assertEquals("1.5.0.2", new JSONObject(answers.get(0).getString("data")).getString("version"));
        // cache.setStorage then cache.getStorage: the value comes back decrypted
        assertEquals(0, answers.get(1).getInt("ret"));
        assertEquals(0, answers.get(2).getInt("ret"));
        assertEquals("42", new JSONObject(answers.get(2).getString("data")).getString("value"));
    }

    @Test
    public void unknownMethodAnswersNoMethod() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");
        assertNotNull(nativeObject);

        nativeObject.nativeMethod("", "app.noSuchMethod", "{}", "r9", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = answer(shadow.getLastEvaluatedJavascript(), "cb");
        assertEquals(-5, result.getInt("ret"));
        assertEquals("r9", result.getString("callbackId"));
    }

    /**
     * A page stores its score, in a later call its name, then reads the score back: the score
     * stored first is still there.
     */
    @Test
    public void valueStoredEarlierStaysReadableAfterALaterStore() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");

        nativeObject.nativeMethod("", "cache.setStorage", "{\"score\":\"42\"}", "s1", "cb");
        nativeObject.nativeMethod("", "cache.setStorage", "{\"name\":\"Ann\"}", "s2", "cb");
        nativeObject.nativeMethod("", "cache.getStorage", "{\"key\":\"score\"}", "s3", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = answer(shadow.getLastEvaluatedJavascript(), "cb");
        assertEquals("s3", result.getString("callbackId"));
        assertEquals(0, result.getInt("ret"));
        assertEquals("42", new JSONObject(result.getString("data")).getString("value"));
    }

    /**
     * A page asks the container to open a plugin (others.openPlugin): none is installed and the
     * plugin service cannot fetch it here, so the page hears of the failure and no plugin page opens.
     */
    @Test
    public void openPluginThatCannotBeFetchedAnswersFailure() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");

        nativeObject.nativeMethod("", "others.openPlugin", "{\"pluginId\":\"p1\"}", "p9", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject result = answer(shadow.getLastEvaluatedJavascript(), "cb");
        assertEquals("p9", result.getString("callbackId"));
        assertNotEquals(0, result.getInt("ret"));
        assertTrue(result.toString(), result.toString().contains("plugin service not available: p1"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * A page listens for the keyboard (others.registerListener, onKeyboardStateChange) and the
     * screen is laid out with no keyboard shown: the page is told nothing of a keyboard.
     */
    @Test
    public void keyboardListenerHearsNothingWhileNoKeyboardShows() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");

        nativeObject.nativeMethod("", "others.registerListener", "{\"eventTypes\":[\"onKeyboardStateChange\"],"
                + "\"callbackInfo\":{\"callbackMethod\":\"onEvent\",\"callbackId\":\"k1\"}}", "k0", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        String registered = shadow.getLastEvaluatedJavascript();
        assertEquals(0, answer(registered, "cb").getInt("ret"));

        activity.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnGlobalLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(registered, shadow.getLastEvaluatedJavascript());
    }

    /** A host's own strategy for "note://" URLs: it keeps each URL it takes over. */
    private static class NoteStrategy extends BaseStrategy {
        private final List<String> taken;

        NoteStrategy(List<String> taken) {
            this.taken = taken;
            protocolName = "note";
        }

        @Override
        public void init(Context context) {
        }

        @Override
        public void dealWithInterceptAction(WebView webView, String url) {
            taken.add(url);
        }

        @Override
        public IStrategy deepCopy() {
            return new NoteStrategy(taken);
        }
    }

    /**
     * A host registers its own "note" strategy beside the plugin strategy: a plugin URL is taken
     * by the plugin strategy (no plugin is installed, so the load reports an error) and a note URL
     * by the host's strategy; the web view loads neither itself.
     */
    @Test
    public void eachRegisteredStrategyTakesItsOwnProtocol() {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        List<String> notes = new ArrayList<>();
        H5Container.getInstance().addStrategy(new PluginStrategy(null));
        H5Container.getInstance().addStrategy(new NoteStrategy(notes));
        WebViewWrapper wrapper = showWrapper(activity);
        List<String> errors = new ArrayList<>();
        ILoadUrlCallback callback = new ILoadUrlCallback() {
            public void onPrepareLoad(String url) { }
            public void onError(String url, H5Exception exception) { errors.add(url); }
        };

        wrapper.loadUrl("plugin://open?id=p1", callback);
        wrapper.loadUrl("note://x", callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("plugin://open?id=p1"), errors);
        assertEquals(List.of("note://x"), notes);
        assertEquals(null, shadowOf(wrapper.getWebView()).getLastLoadedUrl());
    }

    /**
     * A page listens for the fold state (others.registerListener, onFold) on a folded, phone-size
     * screen, then the screen unfolds to 673 by 841 dp: the page is told onFold "true".
     */
    @Test
    public void foldListenerHearsTheScreenUnfold() throws Exception {
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        WebViewWrapper wrapper = showWrapper(activity);
        wrapper.loadUrl(LocalGameServer.ensureStarted().getBaseUrl() + "files/h5/jsapi.html");
        ShadowWebView shadow = shadowOf(wrapper.getWebView());
        DefaultJsObject nativeObject = (DefaultJsObject) shadow.getJavascriptInterface("Native");
        nativeObject.nativeMethod("", "others.registerListener", "{\"eventTypes\":[\"onFold\"],"
                + "\"callbackInfo\":{\"callbackMethod\":\"onEvent\",\"callbackId\":\"f1\"}}", "f0", "cb");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, answer(shadow.getLastEvaluatedJavascript(), "cb").getInt("ret"));

        RuntimeEnvironment.setQualifiers("+sw673dp-w673dp-h841dp-large");
        activity.getWindow().getDecorView()
                .dispatchConfigurationChanged(activity.getResources().getConfiguration());
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject event = answer(shadow.getLastEvaluatedJavascript(), "onEvent");
        assertEquals("f1", event.getString("callbackId"));
        JSONObject data = new JSONObject(event.getString("data"));
        assertEquals("onFold", data.getString("eventType"));
        assertEquals("true", data.getString("result"));
    }
}

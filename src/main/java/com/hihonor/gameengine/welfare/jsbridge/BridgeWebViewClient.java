package com.hihonor.gameengine.welfare.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The web view client of a {@link BridgeWebView}: takes the page's "yy://" signals (queue ready,
 * data returned) and injects the bridge script when a page finishes.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        if (webView != null && url.startsWith(BridgeWebView.YY_RETURN_DATA)) {
            webView.handlerReturnData(decode(url));
            return true;
        }
        if (webView != null && url.startsWith(BridgeWebView.YY_OVERRIDE_SCHEMA)) {
            webView.flushMessageQueue();
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // The request-based overload delegates so both WebView callback variants follow the same
        // rules.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    /**
     * The fetched queue keeps its encoding (the bridge decodes it as a whole); other returned data
     * is decoded here.
     */
    private static String decode(String url) {
        if (url.startsWith(BridgeWebView.YY_FETCH_QUEUE)) {
            return url;
        }
        try {
            // As in the bridge's own decode, "+" becomes "%2B" so pluses survive. On a malformed
            // escape the URL passes through undecoded.
            return URLDecoder.decode(url.replace("+", "%2B"), StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return url;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webView == null) {
            return;
        }
        // The script is injected again on each page finish; if the asset cannot be read, nothing
        // is injected.
        String script = readAsset(view, BridgeWebView.TO_LOAD_JS);
        if (script != null) {
            view.loadUrl("javascript:" + script);
        }
        List<Message> startup = webView.getStartupMessage();
        if (startup != null) {
            // The list is cleared before dispatching so that later sends go straight to
            // dispatchMessage and the buffer is flushed only once.
            webView.setStartupMessage(null);
            for (Message m : startup) {
                webView.dispatchMessage(m);
            }
        }
    }

    private static String readAsset(WebView view, String name) {
        // Any read failure, including a missing asset, yields null rather than an exception.
        try (InputStream in = view.getContext().getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}

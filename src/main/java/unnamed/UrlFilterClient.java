/*
 * Decides which hosts a WebView may navigate to, and otherwise passes each WebView callback to
 * both the BaseWebViewClient superclass and an optional delegate client. isBlocked takes the host
 * of a URL and rejects it if it is on the black list, or if a white list is set and the host is
 * not on it. Both shouldOverrideUrlLoading variants use this check to cancel such loads before the
 * delegate sees them. For page, resource and error callbacks the superclass runs first and then
 * the delegate. For SSL errors and render process loss the delegate replaces the superclass, and
 * for request interception the delegate is asked only when the superclass gives no response.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.hm.h5.container.BaseWebViewClient;
import com.hihonor.hm.h5.container.H5Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The web view client a WebViewWrapper installs: the container's own client (load tracking,
 * local resources) in front of the host's client, which it hands each callback to. Hosts on the
 * black list, or (when a white list is set) hosts not on it, are not loaded.
 */
public class UrlFilterClient extends BaseWebViewClient {
    private static final String TAG = "UrlFilterClient";

    /**
     * May be null; every forwarding method checks it, and when it is null only the superclass
     * handles the callback.
     */
    private WebViewClient delegate;
    /**
     * Holds host patterns; the setters copy the given elements in, so later changes to the
     * caller's list have no effect here.
     */
    private final List<String> blackList = new ArrayList<>();
    private final List<String> whiteList = new ArrayList<>();

    public UrlFilterClient() {
    }

    public UrlFilterClient(WebViewClient delegate) {
        this.delegate = delegate;
    }

    public void setDelegate(WebViewClient delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces the whole list rather than adding to it; null leaves it empty.
     */
    public void setBlackList(List<String> list) {
        blackList.clear();
        if (list != null) {
            blackList.addAll(list);
        }
    }

    /**
     * An empty white list, including after passing null, turns the white list check off, so any
     * host not on the black list is allowed.
     */
    public void setWhiteList(List<String> list) {
        whiteList.clear();
        if (list != null) {
            whiteList.addAll(list);
        }
    }

    /**
     * A pattern matches the host itself or any subdomain: "example.com" matches "example.com" and
     * "a.example.com", but not "badexample.com", because endsWith needs the leading dot.
     */
    private static boolean hostMatches(String host, List<String> patterns) {
        for (String pattern : patterns) {
            if (host.equals(pattern) || host.endsWith("." + pattern)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true when the url may not be loaded
     */
    public boolean isBlocked(String url) {
        // A null or empty URL, or one whose parse yields no host, such as an opaque URI, is never
        // blocked.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // The black list is checked first, so a host on both lists is blocked.
        if (hostMatches(host, blackList)) {
            return true;
        }
        // Example: with white list ["example.com"], host "cdn.other.org" gives true; with an empty
        // white list the result is false.
        return !whiteList.isEmpty() && !hostMatches(host, whiteList);
    }

    /**
     * Returning true cancels the navigation, and the delegate is not asked about a blocked URL.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if (isBlocked(url)) {
            H5Logger.w(TAG, "url not allowed: " + url);
            return true;
        }
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Same rule for the older, string-based variant, so both paths block the same hosts.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (isBlocked(url)) {
            H5Logger.w(TAG, "url not allowed: " + url);
            return true;
        }
        if (delegate != null) {
            return delegate.shouldOverrideUrlLoading(view, url);
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * The superclass runs before the delegate here and in the five forwarding methods below.
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (delegate != null) {
            delegate.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (delegate != null) {
            delegate.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        if (delegate != null) {
            delegate.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (delegate != null) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (delegate != null) {
            delegate.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request,
            WebResourceResponse errorResponse) {
        super.onReceivedHttpError(view, request, errorResponse);
        if (delegate != null) {
            delegate.onReceivedHttpError(view, request, errorResponse);
        }
    }

    /**
     * Either the delegate or the superclass handles the SSL error, never both, so only one of them
     * acts on the handler.
     */
    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (delegate != null) {
            delegate.onReceivedSslError(view, handler, error);
        } else {
            super.onReceivedSslError(view, handler, error);
        }
    }

    /**
     * The superclass's response wins; the delegate is asked only when it returns null, and a null
     * result lets the WebView load the request itself.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse response = super.shouldInterceptRequest(view, request);
        if (response == null && delegate != null) {
            response = delegate.shouldInterceptRequest(view, request);
        }
        return response;
    }

    /**
     * The delegate's return value is passed on unchanged; the superclass is used only without a
     * delegate.
     */
    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        if (delegate != null) {
            return delegate.onRenderProcessGone(view, detail);
        }
        return super.onRenderProcessGone(view, detail);
    }
}

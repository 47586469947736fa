/*
 * Intercepts WebView GET loads of stylesheets and png, jpg or gif images over http or https. It
 * fetches each one itself from a URL whose domain HttpDnsService has swapped for a resolved
 * address, and hands the stream back to the WebView. Both shouldInterceptRequest overloads apply
 * the same filter and share fetchResourceResponse. Anything else, or any exception, falls through
 * to the default WebViewClient behaviour.
 */
package com.hihonor.hm.httpdns.dns;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.hihonor.hm.httpdns.HttpDnsService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.net.URL;
import java.net.URLConnection;

/**
 * HTTPDNS 客户端，可供外部调用
 */
@Deprecated
@NBSInstrumented
public class HttpDnsClient extends NBSWebViewClient {

    private static final String TAG = HttpDnsClient.class.getSimpleName();

    public HttpDnsClient() {
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      WebResourceRequest request) {
        try {
            // Only GET requests qualify; a null scheme makes trim throw, which the catch below
            // turns into the default path.
            if (null != request && null != request.getUrl() && request.getMethod()
                .equalsIgnoreCase("get")) {
                String scheme = request.getUrl().getScheme().trim();
                String tmpUrl = request.getUrl().toString();
                // ".css" is matched anywhere in the URL, so a query string after it still matches,
                // while images must end with their extension.
                if ((scheme.equalsIgnoreCase("http")
                    || scheme.equalsIgnoreCase("https"))
                    && (tmpUrl.contains(".css")
                    || tmpUrl.endsWith(".png")
                    || tmpUrl.endsWith(".jpg")
                    || tmpUrl.endsWith(".gif"))) {
                    return fetchResourceResponse(tmpUrl);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.shouldInterceptRequest(view, request);
    }

    @NonNull
    private WebResourceResponse fetchResourceResponse(String url) throws Exception {
        // The original URL is parsed first so its host can be sent in the Host header of the
        // rewritten request.
        URL tmpURL = new URL(url);
        //用HttpDns 的 ip替换url的域名生成新url
        final String domainReplaceUrl = HttpDnsService.getInstance().replaceUrlDomain(url);

        URL newUrl = new URL(domainReplaceUrl);
        URLConnection conn = NBSInstrumentation.openConnection(newUrl.openConnection());
        // Without this header the server would see the replaced address as the host. It must be
        // set before getContentType below opens the connection, since request properties cannot
        // change after connecting.
        conn.setRequestProperty("Host", tmpURL.getHost());
        String contentType = conn.getContentType();
        String contentEncoding = conn.getContentEncoding();

        return new WebResourceResponse(conn.getContentType(),
            conn.getContentEncoding(), conn.getInputStream());
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view,
                                            WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }

    /**
     * Overload that takes only a URL string; it parses the URL once per check and otherwise
     * mirrors the request-based filter.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        try {
            if (!TextUtils.isEmpty(url) && null != Uri.parse(url) && null != Uri.parse(url).getScheme()) {
                String scheme = Uri.parse(url).getScheme().trim();
                if ((scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) && (url.contains(".css")
                    || url.endsWith(".png") || url.endsWith(".jpg") || url.endsWith(".gif"))) {
                    return fetchResourceResponse(url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

        return super.shouldInterceptRequest(view, url);
    }

}

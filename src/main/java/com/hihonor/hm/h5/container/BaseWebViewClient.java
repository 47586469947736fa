/*
 * Tracks each page load's start time, error state and URL, and reports a success or failure event
 * when the matching load finishes. It also forwards every finish to an optional callback. For
 * subresource requests it first tries a local resource when interception is on. When the HTTPDNS
 * switch is on, GET http(s) requests are then fetched by connecting to the looked-up IP, with
 * redirects followed by hand, and the response is wrapped as a WebResourceResponse. In any other
 * case it falls back to WebView's default loading. HTTPS connections to an IP use
 * HostHeaderSocketFactory and a verifier that check the certificate against the original Host
 * header instead of the IP. onPageStarted resets the state that onReceivedError sets and
 * onPageFinished reads.
 */
package com.hihonor.hm.h5.container;

import android.graphics.Bitmap;
import android.net.SSLCertificateSocketFactory;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.preload.ResourceInterceptHelper;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.httpdns.HttpDns;
import com.hihonor.hm.plugin.service.PluginService;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * base web view bridge
 *
 */
@NBSInstrumented
public class BaseWebViewClient extends NBSWebViewClient {
    private static final String TAG = "BaseWebViewClient";

    /**
     * 页面是否出错
     **/
    public boolean hasError = false;

    /***页面开始加载时间**/
    public long pageStartTime;

    /***页面是否正在加载状态**/
    public boolean pageLoading = false;

    /**
     * 错误信息。
     **/
    public String errorMessage = null;

    /**
     * 当前加载的url
     */
    public String currentUrl;

    /**
     * Optional; while it is null, no page-finish notifications are sent out.
     */
    private BaseWebViewClientCallback callback;

    /**
     * 判断请求是否有cookie
     *
     * @param requestHeader 请求头
     * @return 是否包含cookie
     */
    private boolean hasCookieHeader(Map<String, String> requestHeader) {
        for (Map.Entry<String, String> entry : requestHeader.entrySet()) {
            // The match is case-sensitive and on substrings, so "Cookie" matches but a lowercase
            // "cookie" key does not.
            if (entry.getKey().contains("Cookie")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取资源charset
     *
     * @param contentType contentType
     * @return charset
     */
    private String getCharset(String contentType) {
        if (contentType == null) {
            return null;
        }
        // For "text/html; charset=utf-8" the split gives ["text/html", " charset=utf-8"]. The text
        // after "=" in the second segment, "utf-8", is returned.
        String[] contentTypeInfo = contentType.split(";");
        if (contentTypeInfo.length <= 1) {
            // A type with no parameters, such as "image/png", has no charset and gives null.
            return null;
        }
        String data = contentTypeInfo[1];
        if (!data.contains("=")) {
            return null;
        }
        int index = data.indexOf("=");
        return data.substring(index + 1);
    }

    /**
     * 获取资源mimeType
     *
     * @param contentType contentType
     * @return mimeType
     */
    private String getMimeType(String contentType) {
        if (contentType == null) {
            return null;
        }
        String[] contentTypeInfo = contentType.split(";");
        // For "text/html; charset=utf-8" this returns "text/html". An empty content type gives "",
        // which callers treat as having no MIME type.
        return contentTypeInfo[0];
    }

    /**
     * 是否是媒体资源
     *
     * @param mimeType mimeType
     * @return isMediaType
     */
    private boolean isMediaType(String mimeType) {
        // Prefix checks are case-sensitive; "image/png" and "video/mp4" count as media.
        return mimeType.startsWith("image") || mimeType.startsWith("audio") || mimeType.startsWith("video");
    }

    private boolean isRedirectStatus(int code) {
        // Covers every 3xx code, including 304, which is then handled like a redirect and needs a
        // Location header.
        return code >= 300 && code < 400;
    }

    /**
     * dns拦截资源
     *
     * @param request
     * @return isDnsEligible
     */
    private boolean isDnsEligible(WebResourceRequest request) {
        // The variable named mimeType holds the URL scheme, not a MIME type.
        String mimeType = request.getUrl().getScheme();
        String method = request.getMethod();
        return !TextUtils.isEmpty(mimeType) && !TextUtils.isEmpty(method)
                && (mimeType.equalsIgnoreCase("http") || mimeType.equalsIgnoreCase("https"))
                && method.equalsIgnoreCase("get")
                && H5Container.getInstance().isUseDns();
    }

    /**
     * 是否是插件根路径
     *
     * @param purl
     * @return isPluginUrl
     */
    private boolean isPluginUrl(String purl) {
        try {
            // Any Throwable from the plugin path lookup is logged and treated as not being a
            // plugin URL.
            if (purl.contains(PluginService.getPluginRootPath())) {
                return true;
            }
        } catch (Throwable ex) {
            H5Logger.w(TAG, ex.getMessage());
        }
        return false;
    }

    /**
     * Returns a connection only for a non-3xx response. It returns null when the lookup gives no
     * IP, when a redirect carries cookies, has no Location or leads back to a URL already visited,
     * or when any exception occurs. The URL host is swapped for the looked-up IP while the
     * original host goes into the Host header.
     */
    private URLConnection openDnsConnection(String url, Map<String, String> headers) {
        Set<String> visited = new HashSet<>();
        // Seeding the set with the starting URL means a redirect chain that leads back to it stops
        // there instead of looping.
        visited.add(url);
        return openDnsConnection(url, headers, visited);
    }

    private URLConnection openDnsConnection(String url, Map<String, String> headers, Set<String> visited) {
        try {
            URL originalUrl = new URL(url);
            String host = originalUrl.getHost();
            // An empty lookup skips straight to the final return null, so WebView loads the
            // request normally.
            String ip = HttpDns.getInstance().lookupIp(host);
            if (!TextUtils.isEmpty(ip)) {
                H5Logger.d(TAG, "Get IP: " + ip + " for host: " + host + " from HTTPDNS successfully!");
                String newUrl = url.replaceFirst(originalUrl.getHost(), ip);
                URL tmpUrl = new URL(newUrl);
                URLConnection connection = NBSInstrumentation.openConnection(tmpUrl.openConnection());
                // The cast holds because isDnsEligible lets only http and https URLs reach this
                // point.
                HttpURLConnection httpsURLConnection = (HttpURLConnection) connection;
                if (headers != null) {
                    for (Map.Entry<String, String> entry : headers.entrySet()) {
                        // The page's original request headers, cookies included, are copied onto
                        // the IP-based request.
                        httpsURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                // 设置host请求头
                httpsURLConnection.setRequestProperty("Host", host);
                // Both the connect and read timeouts are 30 seconds.
                httpsURLConnection.setConnectTimeout(30000);
                httpsURLConnection.setReadTimeout(30000);
                // Automatic redirects are turned off so that each hop goes through HTTPDNS and the
                // visited check here again.
                httpsURLConnection.setInstanceFollowRedirects(false);
                // For HTTPS, the TLS socket and the hostname check must use the original host from
                // the Host header, because the URL now holds an IP.
                if (httpsURLConnection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) httpsURLConnection).setSSLSocketFactory(new HostHeaderSocketFactory((HttpsURLConnection) httpsURLConnection));
                    ((HttpsURLConnection) httpsURLConnection).setHostnameVerifier((hostname, session) -> {
                        String reqHost = httpsURLConnection.getRequestProperty("Host");
                        if (reqHost == null) {
                            // Falls back to the URL's host, which is the IP, when no Host header
                            // is set.
                            reqHost = httpsURLConnection.getURL().getHost();
                        }
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(reqHost, session);
                    });
                }
                // This call sends the request. Any network or TLS failure here throws and ends in
                // the catch below.
                int statusCode = httpsURLConnection.getResponseCode();
                if (isRedirectStatus(statusCode)) {
                    //包含cookie时不处理重定向
                    if (hasCookieHeader(headers)) {
                        return null;
                    }
                    // Both spellings of the header name are tried.
                    String location = httpsURLConnection.getHeaderField("Location");
                    if (location == null) {
                        location = httpsURLConnection.getHeaderField("location");
                    }
                    if (location != null) {
                        //相对路径拼接成绝对路径
                        if (!location.startsWith("http://") && !location.startsWith("https://")) {
                            URL u = new URL(url);
                            location = u.getProtocol() + "://" + u.getHost() + location;
                        }
                        H5Logger.d(TAG, "code:" + statusCode + "; location:" + location + "; path" + url);
                        // Set.add returns false for a URL already in the chain, which stops the
                        // redirect loop.
                        if (!visited.add(location)) {
                            return null;
                        }
                        // Recurses with the same headers and the shared visited set. The next hop
                        // gets its own HTTPDNS lookup.
                        return openDnsConnection(location, headers, visited);
                    } else {
                        return null;
                    }
                } else {
                    // Any non-3xx status, including 4xx and 5xx, is returned as is for the caller
                    // to wrap.
                    return connection;
                }
            }
        } catch (Exception e) {
            // Any exception, from URL parsing, I/O or the hostname check, is logged and ends in
            // null.
            H5Logger.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a finish for the URL that onPageStarted last recorded, while a load is in progress,
        // counts as a tracked load.
        if (pageLoading && url.equals(currentUrl)) {
            //当前页面加载完成
            long loadTime = System.currentTimeMillis() - pageStartTime;
            H5Logger.d(TAG, "load used time:" + loadTime + ",url is:" + url);
            HashMap<String, Object> map = new HashMap<>();
            map.put("url", url);
            if (!hasError) {
                map.put("time", loadTime);
                // The time and preload flag are sent only on success. A failed load sends the
                // error message instead.
                map.put("is_preload", H5Container.getInstance().isPreLoadedUrl(url));
                map.put("is_plugin", isPluginUrl(url));
                H5Tracker.onEvent("885601011015", "LOAD_PAGE_SUCCESS", map);
            } else {
                map.put("is_plugin", isPluginUrl(url));
                map.put("exception_msg", errorMessage);
                H5Tracker.onEvent("885601011016", "LOAD_PAGE_FAIL", map);
            }
            // Clearing this flag sends a later finish for the same URL to the else branch, so the
            // event is not reported twice.
            pageLoading = false;
            if (callback != null) {
                callback.onPageFinished(view, url, loadTime);
            }
        } else if (callback != null) {
            // 非Current URL引起的 onPageFinished
            callback.onPageFinished(view, url, System.currentTimeMillis() - pageStartTime);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Every new page start resets the timer, URL and error state, so an error from an earlier
        // page never affects the next report.
        pageStartTime = System.currentTimeMillis();
        pageLoading = true;
        currentUrl = url;
        hasError = false;
        errorMessage = null;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        hasError = true;
        // The description is kept for the failure event sent when the page finishes.
        errorMessage = description;
    }

    /**
     * 设置 {@link BaseWebViewClientCallback}
     *
     * @param callback
     */
    public void setBaseWebViewClientCallback(BaseWebViewClientCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        // A local copy of the resource, when interception is on and one exists, takes priority
        // over any network fetch.
        if (H5Container.getInstance().isShouldInterceptResource()) {
            WebResourceResponse response = ResourceInterceptHelper.interceptRequestByLocalResource(url);
            if (response != null) {
                H5Logger.d(TAG, "load resource by local：" + url);
                return response;
            }
        }

        if (isDnsEligible(request)) {
            try {
                // The request headers are passed through so that the cookie rule in
                // openDnsConnection can apply.
                URLConnection connection = openDnsConnection(url, request.getRequestHeaders());
                if (connection == null) {
                    H5Logger.d(TAG, "connection null");
                    return super.shouldInterceptRequest(view, request);
                }
                String mimeType, encoding;
                String contentType = connection.getContentType();
                mimeType = getMimeType(contentType);
                encoding = getCharset(contentType);
                HttpURLConnection httpURLConnection = (HttpURLConnection) connection;
                // The request has already run inside openDnsConnection, so this reads the stored
                // status instead of sending again.
                int statusCode = httpURLConnection.getResponseCode();
                String responsePhrase = httpURLConnection.getResponseMessage();
                Set<String> headerNames = httpURLConnection.getHeaderFields().keySet();
                // 如果没有mime type，返回原始资源，不进行拦截。
                if (TextUtils.isEmpty(mimeType)) {
                    H5Logger.d(TAG, "no mime type");
                    return super.shouldInterceptRequest(view, request);
                }
                //如果不是媒体资源且没有编码格式，返回原始资源，不进行拦截。
                if (TextUtils.isEmpty(encoding) && !isMediaType(mimeType)) {
                    H5Logger.d(TAG, "non binary resource for " + mimeType);
                    return super.shouldInterceptRequest(view, request);
                }
                // The connection's input stream is handed to WebView, which reads the body from
                // it.
                WebResourceResponse response = new WebResourceResponse(mimeType, encoding, httpURLConnection.getInputStream());
                // Any exception thrown while building the response is caught below, and the
                // request falls back to default loading.
                response.setStatusCodeAndReasonPhrase(statusCode, responsePhrase);
                Map<String, String> headers = new HashMap<>();
                for (String name : headerNames) {
                    headers.put(name, httpURLConnection.getHeaderField(name));
                }
                response.setResponseHeaders(headers);
                return response;
            } catch (Exception e) {
                //出现异常时走系统原生的
                H5Logger.e(TAG, "shouldInterceptRequest error");
            }
        }

        // Reached when DNS does not apply or an exception occurred.
        return super.shouldInterceptRequest(view, request);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        if (H5Container.getInstance().isShouldInterceptResource()) {
            WebResourceResponse response = ResourceInterceptHelper.interceptRequestByLocalResource(url);
            if (response != null) {
                H5Logger.d(TAG, "load resource by local：" + url);
                return response;
            }
        }
        return super.shouldInterceptRequest(view, url);
    }

    /**
     * 处理dns返回的https证书认证
     */
    public static class HostHeaderSocketFactory extends SSLSocketFactory {
        /**
         * The connection whose Host request header gives the name used for SNI and certificate
         * checks.
         */
        private HttpsURLConnection connection;
        /**
         * Public, so callers can replace the check used in createSocket.
         */
        public HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();

        public HostHeaderSocketFactory(HttpsURLConnection connection) {
            super();
            this.connection = connection;
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return new String[0];
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return new String[0];
        }

        @Override
        public Socket createSocket() {
            return null;
        }

        @Override
        public Socket createSocket(String s, int i) {
            return null;
        }

        @Override
        public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i) {
            return null;
        }

        @Override
        public Socket createSocket(InetAddress inetAddress, int i, InetAddress inetAddress1, int i1) {
            return null;
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean closeUnderlyingConnection) throws IOException {
            // The Host header, when set, replaces the host passed in, which for an IP-based URL is
            // the IP.
            String hostHeader = connection.getRequestProperty("Host");
            if (hostHeader != null) {
                host = hostHeader;
            }
            // socket.getInetAddress returns the address of the peer the plain socket is connected
            // to. A new TLS socket is opened to that address and port.
            InetAddress localAddress = socket.getInetAddress();
            int localPort = port;
            // The plain socket is closed only when asked to, since the new TLS socket replaces it.
            if (closeUnderlyingConnection) {
                socket.close();
            }
            SSLCertificateSocketFactory sslSocketFactory = (SSLCertificateSocketFactory) SSLCertificateSocketFactory
                    .getDefault(0);
            SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket(localAddress, localPort);
            // Sets the TLS server name to the original host, so the server can pick the matching
            // certificate.
            sslSocketFactory.setHostname(sslSocket, host);
            // Getting the session carries out the handshake, so the certificate is available for
            // the check below.
            SSLSession sslSession = sslSocket.getSession();
            // On a mismatch the socket is closed and the exception is thrown. It reaches
            // openDnsConnection's catch, which leads to default loading.
            if (!hostnameVerifier.verify(host, sslSession)) {
                H5Logger.e(TAG, "Cannot verify hostname: " + host);
                sslSocket.close();
                throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
            }
            return sslSocket;
        }
    }


    /**
     * 页面加载完成回调
     */
    public interface BaseWebViewClientCallback {
        /**
         * {@link android.webkit.WebViewClient#onPageFinished}
         *
         * @param view     WebView
         * @param url      String
         * @param loadTime 总体加载时长
         */
        void onPageFinished(WebView view, String url, Long loadTime);
    }
}

/*
 * Routes each request through HostRoute, forwards it, then learns from the response. On a
 * QUIC-enabled client, a quic entry in the alt-svc header records the host's QUIC port in
 * CronetNegotiateManager. When a Cronet task fails, the host's QUIC hint is cleared and exceptions
 * that are not IOExceptions are wrapped in one. Whenever request-finished metrics were obtained, a
 * connect time is reported to HostRoute for the host. Host and port are read from the routed
 * request, not the original.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.route;

import com.hihonor.cloudservice.framework.network.restclient.Headers;
import com.hihonor.cloudservice.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.HttpClient;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Interceptor;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.RealInterceptorChain;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Request;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.RequestTask;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.Response;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.cronet.CronetNegotiateManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.cronet.CronetRequestTask;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.url.HttpUrl;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.common.StringUtils;

import java.io.IOException;

public class RouteInterceptor implements Interceptor {
    private static final String TAG = "RouteInterceptor";
    private static final String ALT_SVC_HEADER = "alt-svc";
    private static final String QUIC_PROTOCOL = "quic";
    private static final String PARAM_SEPARATOR = ";";
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Splits the header on ";" and each part on "=", keeping the last value whose key equals
     * quicProtocol, with quotes and colons stripped. For quic=":443"; ma=2592000 the first part
     * gives key quic and value ":443" in quotes, which strips to "443", so the result is 443. With
     * no match, or text that does not parse as an integer, the result is 0.
     */
    private int parseQuicPort(String quicFiled, String quicProtocol) {
        // quicFiled:alt-svc头部的值, quicProtocol:quic
        Logger.v(TAG, "the quicFiled is %s-%s", quicFiled, quicProtocol);
        int port = 0; // default port
        // A null header or an empty protocol name returns 0.
        if (quicFiled == null || quicProtocol.isEmpty()) {
            return port;
        }

        String[] params = quicFiled.split(PARAM_SEPARATOR);
        for (int i = 0; i < params.length; i++) {
            String param = params[i];
            String[] quic = param.split(KEY_VALUE_SEPARATOR);
            // Parts with no "=" or with more than one are skipped.
            if (quic.length == 2) {
                String key = quic[0].trim();
                String value = quic[1].trim();
                if (quicProtocol.equals(key)) {
                    String temString = StringUtils.replace(value, "\"", "");
                    temString = StringUtils.replace(temString, ":", "");
                    if (temString.length() > 0) {
                        Logger.v(TAG, "the temport is %s", temString);
                        port = StringUtils.stringToInteger(temString, 0);
                    }
                }
            }
        }

        return port;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // 通过拦截链传递的唯一Bean获取请求包装类
        RealInterceptorChain tempChain = (RealInterceptorChain) chain;
        RequestTask requestTask = tempChain.getRequestTask();

        Request request = chain.request();
        // Routing may rewrite the request, so hints and timings below are keyed by the routed
        // host.
        Request tempRequest = HostRoute.getInstance().routeRequest(request);

        // 获取请求的主机名和端口
        HttpUrl httpUrl = tempRequest.getUrl();
        String hostname = httpUrl.getHost();
        // Stays the URL port unless a quic port is parsed; this is the value sent with the
        // failure-path hint update.
        int port = httpUrl.getPort();

        Response response = null;
        RequestFinishedInfo requestInfo = null;
        try {
            // Inside the try so that a failure here also clears the QUIC hint for Cronet tasks.
            HostRoute.getInstance().processDomains(hostname);
            // 对接下来的拦截链进行维护。通过协同处理传递给下一个拦截链后的返回结果进行再次处理实现协同
            response = chain.proceed(tempRequest);
            if (requestTask != null) {
                // Set only after proceed returns, so when proceed throws, the finally block skips
                // the timing update.
                requestInfo = requestTask.getRequestFinishedInfo();
                if (requestInfo != null) {
                    Logger.v(TAG, "the net lib is %s", requestInfo.getNetworkSdkType());
                    Logger.v(TAG, "the protocol is %s", requestInfo.getMetrics().getProtocol());
                }
            }

            // 解析Quic协议的端口
            Headers responseHeaders = null;
            if (response != null) {
                responseHeaders = response.getHeaders();
            }
            HttpClient httpClient = tempChain.getClient();
            // All three must hold; otherwise no QUIC hint is written on success.
            if (responseHeaders != null && httpClient != null && httpClient.quicEnabled()) {
                String altSvcValue = responseHeaders.get(ALT_SVC_HEADER);
                // A substring test, so "quic" anywhere in the header leads to parsing.
                if (altSvcValue != null && altSvcValue.contains(QUIC_PROTOCOL)) {
                    port = parseQuicPort(altSvcValue, QUIC_PROTOCOL);
                    Logger.v(TAG, "the port is %s", port);
                    // 更新quic缓存
                    CronetNegotiateManager.getInstance().updateQuicHints(hostname, port, true);
                }
            }
        } catch (Exception e) {
            // Only Cronet tasks clear the hint or wrap; other tasks rethrow unchanged.
            if (requestTask instanceof CronetRequestTask) {
                // 请求失败时,清除该host的QUIC支持标记
                CronetNegotiateManager.getInstance().updateQuicHints(hostname, port, false);
                // intercept declares only IOException, so other exceptions are wrapped with the
                // original kept as cause and the message prefixed "Cronet Exception: ".
                if (!(e instanceof IOException)) {
                    // 包装为IOException以便上层处理
                    IOException ioException = new IOException("Cronet Exception: " + e.getMessage());
                    ioException.initCause(e);
                    throw ioException;
                }
            }

            // Java's precise rethrow allows this because the only checked exception the try body
            // can throw is IOException.
            throw e;
        } finally {
            // 性能统计
            if (requestInfo != null) {
                RequestFinishedInfo.MetricsTime metricsTime = requestInfo.getMetricsRealTime();
                // Time from connect start to secure-connect start; if it is not positive, the full
                // connect duration is used instead. With connect start 1000 and secure start 1040
                // this gives 40; with secure start 0 it gives -1000, so connect end 1120 minus
                // 1000 gives 120.
                long tls = metricsTime.getSecureConnectStartTime() - metricsTime.getConnectStartTime();
                if (tls <= 0) {
                    tls = metricsTime.getConnectEndTime() - metricsTime.getConnectStartTime();
                }

                HostRoute.getInstance().updateConnectTime(tls, hostname);
            }
        }

        return response;
    }
}

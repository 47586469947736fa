/*
 * Collects per-call network metrics for okhttp by overriding its EventListener callbacks. Most
 * callbacks stamp the same event in both the real-time and the wall-clock metric objects of one
 * OkhttpConnRequestFinishedInfo, and some also record the protocol, IPs, byte count, DNS cache
 * state or the exception. Each listener serves one call, and callStart sets the baseline that
 * logEvent subtracts when it prints elapsed times. The nested factory gives okhttp a new listener
 * for each call and keeps a weak call-to-listener map. Callers can then find that listener through
 * getListener and read getRequestFinishedInfo or getConnectionInfo once the call has run.
 */
package com.hihonor.cloudservice.framework.network.restclient.hnhttp.okhttp;

import android.os.SystemClock;

import com.hihonor.cloudservice.framework.network.restclient.hianalytics.RequestFinishedInfo;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.dns.DNManager;
import com.hihonor.cloudservice.framework.network.restclient.hnhttp.model.ConnectionInfo;
import com.hihonor.framework.common.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;
import okhttp3.internal.connection.RealConnection;

/**
 * Records the timings and connection details of an okhttp call.
 */
public class HttpEventListener extends EventListener {
    private static final String TAG = "HttpEventListener";
    /**
     * Shared by all listeners; getAndIncrement gives each new listener its own id, starting at 1,
     * which appears only in log lines.
     */
    private static AtomicLong callIdGenerator = new AtomicLong(1);
    /**
     * The single factory instance that getFactory hands out, so every lookup goes through the same
     * map.
     */
    private static HttpEventListenerFactory factory = new HttpEventListenerFactory();
    private long callId;
    /**
     * Set in callStart. While it is still zero, logEvent prints the raw event timestamp as the
     * elapsed time.
     */
    private long callStartTime;
    /**
     * Stays null until connectionAcquired receives a non-null connection.
     */
    private ConnectionInfo connectionInfo;
    private OkhttpConnRequestFinishedInfo requestFinishedInfo;
    /**
     * Counts connectStart calls. The value before the increment is stored, so the first attempt
     * records 0 and the second records 1.
     */
    private int connectRetryCount = 0;

    /**
     * construct
     */
    public HttpEventListener() {
        callId = callIdGenerator.getAndIncrement();
        requestFinishedInfo = new OkhttpConnRequestFinishedInfo();
    }

    /**
     * record ip
     *
     * @param address address
     * @param success success
     */
    private void recordIp(InetSocketAddress address, boolean success) {
        // An unresolved InetSocketAddress has no InetAddress, so both null cases are ignored and
        // nothing is recorded.
        if (address == null) {
            return;
        }
        InetAddress inetAddress = address.getAddress();
        if (inetAddress == null) {
            return;
        }
        // The success path overwrites the single success IP. The failure path adds to the
        // attempted-IP list, and connectStart uses it for every address it tries, including the
        // one that later succeeds.
        if (success) {
            requestFinishedInfo.getMetrics().setSuccessIp(inetAddress.getHostAddress());
        } else {
            requestFinishedInfo.getMetrics().addConnectIps(inetAddress.getHostAddress());
        }
    }

    private void logEvent(String name, long timestamp) {
        // Example: if callStartTime is 1000 and timestamp is 1250, the log shows ElapsedTime =
        // 250.
        Logger.v(TAG, "callId = %d / %s : ElapsedTime = %d", callId, name, timestamp - callStartTime);
    }

    /**
     * getFactory
     *
     * @return HttpEventListenerFactory
     */
    public static HttpEventListenerFactory getFactory() {
        return factory;
    }

    @Override
    public void callEnd(Call call) {
        super.callEnd(call);
        // Both callEnd and callFailed set the end time, so the end is recorded whichever way the
        // call finishes.
        requestFinishedInfo.getMetricsRealTime().setCallEndTime();
        requestFinishedInfo.getMetricsTime().setCallEndTime();
        logEvent("callEnd", requestFinishedInfo.getMetricsRealTime().getCallEndTime());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        super.callFailed(call, ioe);
        // Keeps the failure so consumers of getRequestFinishedInfo can tell a failed call from a
        // completed one.
        requestFinishedInfo.setException(ioe);
        requestFinishedInfo.getMetricsRealTime().setCallEndTime();
        requestFinishedInfo.getMetricsTime().setCallEndTime();
        logEvent("callFailed", requestFinishedInfo.getMetricsRealTime().getCallEndTime());
    }

    @Override
    public void callStart(Call call) {
        super.callStart(call);
        requestFinishedInfo.getMetricsRealTime().setCallStartTime();
        requestFinishedInfo.getMetricsTime().setCallStartTime();
        requestFinishedInfo.setUrl(call.request().url().toString());
        // Baseline for logEvent, taken after the metric objects are stamped.
        callStartTime = SystemClock.elapsedRealtime();
        logEvent("callStart", requestFinishedInfo.getMetricsRealTime().getCallStartTime());
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, @Nullable Protocol protocol) {
        super.connectEnd(call, inetSocketAddress, proxy, protocol);
        Logger.v(TAG, "connectEnd = " + inetSocketAddress);

        // okhttp may pass a null protocol here, so the metric is only overwritten when one is
        // known.
        if (null != protocol) {
            requestFinishedInfo.getMetrics().setProtocol(protocol.toString());
        }

        // Marks the connected address as the success IP. connectStart has already added it to the
        // attempted list.
        recordIp(inetSocketAddress, true);
        requestFinishedInfo.getMetricsRealTime().setConnectEndTime();
        requestFinishedInfo.getMetricsTime().setConnectEndTime();
        logEvent("connectEnd", requestFinishedInfo.getMetricsRealTime().getConnectEndTime());
    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress,
            Proxy proxy, @Nullable Protocol protocol, IOException ioe) {
        super.connectFailed(call, inetSocketAddress, proxy, protocol, ioe);
        if (null != protocol) {
            requestFinishedInfo.getMetrics().setProtocol(protocol.toString());
        }
        // A failed attempt still stamps the connect end time. If a later attempt succeeds, its
        // connectEnd stamps it again.
        requestFinishedInfo.getMetricsRealTime().setConnectEndTime();
        requestFinishedInfo.getMetricsTime().setConnectEndTime();
        logEvent("connectFailed", requestFinishedInfo.getMetricsRealTime().getConnectEndTime());
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        super.connectStart(call, inetSocketAddress, proxy);
        // Records how many connect attempts came before this one for the call.
        requestFinishedInfo.getMetrics().setConnectRetryTime(connectRetryCount++);
        recordIp(inetSocketAddress, false);
        // 第一次connectStart
        if (requestFinishedInfo.getMetricsRealTime().getConnectStartTime() == 0) {
            // Only the first attempt stamps the start, so the connect phase covers every retry.
            // This check relies on the getter returning 0 while the start time is unset.
            requestFinishedInfo.getMetricsRealTime().setConnectStartTime();
            requestFinishedInfo.getMetricsTime().setConnectStartTime();
        }
        logEvent("connectStart", requestFinishedInfo.getMetricsRealTime().getConnectStartTime());
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        super.connectionAcquired(call, connection);
        Logger.v(TAG, "connectionAcquired = " + connection);
        // Casts to okhttp's own connection class to reach its route and protocol. The cast assumes
        // okhttp passed its RealConnection.
        RealConnection realConnection = (RealConnection) connection;
        requestFinishedInfo.getMetricsRealTime().setConnectionAcquiredTime();
        requestFinishedInfo.getMetricsTime().setConnectionAcquiredTime();
        logEvent("connectionAcquired", requestFinishedInfo.getMetricsRealTime().getConnectionAcquiredTime());
        if (null != realConnection) {
            // okhttp also reports a reused pooled connection here, so the protocol and success IP
            // get recorded even when no connectStart or connectEnd happened.
            connectionInfo = new ConnectionInfo(requestFinishedInfo.getHost(), realConnection);
            Route route = realConnection.route();
            Protocol protocol = realConnection.protocol();

            if (null != protocol) {
                requestFinishedInfo.getMetrics().setProtocol(protocol.toString());
            }

            if (null != route) {
                recordIp(route.socketAddress(), true);
            }
        }
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        super.connectionReleased(call, connection);
        requestFinishedInfo.getMetricsRealTime().setConnectionReleasedTime();
        requestFinishedInfo.getMetricsTime().setConnectionReleasedTime();
        logEvent("connectionReleased", requestFinishedInfo.getMetricsRealTime().getConnectionReleasedTime());
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        super.dnsEnd(call, domainName, inetAddressList);
        requestFinishedInfo.getMetricsRealTime().setDnsEndTime();
        requestFinishedInfo.getMetricsTime().setDnsEndTime();
        // Stores the DNS cache state that DNManager holds for the request's host, read after
        // resolution has finished.
        requestFinishedInfo.getMetrics().setDnsCache(DNManager.getInstance().getDnsCache(requestFinishedInfo.getHost()));
        logEvent("dnsEnd", requestFinishedInfo.getMetricsRealTime().getDnsEndTime());
    }

    @Override
    public void dnsStart(Call call, String domainName) {
        super.dnsStart(call, domainName);
        requestFinishedInfo.getMetricsRealTime().setDnsStartTime();
        requestFinishedInfo.getMetricsTime().setDnsStartTime();
        logEvent("dnsStart", requestFinishedInfo.getMetricsRealTime().getDnsStartTime());
    }

    /**
     * getConnectionInfo
     *
     * @return ConnectionInfo
     */
    public ConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    /**
     * getRequestFinishedInfo
     *
     * @return RequestFinishedInfo
     */
    public RequestFinishedInfo getRequestFinishedInfo() {
        return requestFinishedInfo;
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        super.requestBodyEnd(call, byteCount);
        // Records the number of request body bytes that okhttp reports as written.
        requestFinishedInfo.getMetrics().setRequestByteCount(byteCount);
        requestFinishedInfo.getMetricsRealTime().setRequestBodyEndTime();
        requestFinishedInfo.getMetricsTime().setRequestBodyEndTime();
        logEvent("requestBodyEnd", requestFinishedInfo.getMetricsRealTime().getRequestBodyEndTime());
    }

    @Override
    public void requestBodyStart(Call call) {
        super.requestBodyStart(call);
        requestFinishedInfo.getMetricsRealTime().setRequestBodyStartTime();
        requestFinishedInfo.getMetricsTime().setRequestBodyStartTime();
        logEvent("requestBodyStart", requestFinishedInfo.getMetricsRealTime().getRequestBodyStartTime());
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        super.requestHeadersEnd(call, request);
        requestFinishedInfo.getMetricsRealTime().setRequestHeadersEndTime();
        requestFinishedInfo.getMetricsTime().setRequestHeadersEndTime();
        logEvent("requestHeadersEnd", requestFinishedInfo.getMetricsRealTime().getRequestHeadersEndTime());
    }

    @Override
    public void requestHeadersStart(Call call) {
        super.requestHeadersStart(call);
        requestFinishedInfo.getMetricsRealTime().setRequestHeadersStartTime();
        requestFinishedInfo.getMetricsTime().setRequestHeadersStartTime();
        logEvent("requestHeadersStart", requestFinishedInfo.getMetricsRealTime().getRequestHeadersStartTime());
    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        super.responseBodyEnd(call, byteCount);
        requestFinishedInfo.getMetricsRealTime().setResponseBodyEndTime();
        requestFinishedInfo.getMetricsTime().setResponseBodyEndTime();
        logEvent("responseBodyEnd", requestFinishedInfo.getMetricsRealTime().getResponseBodyEndTime());
    }

    @Override
    public void responseBodyStart(Call call) {
        super.responseBodyStart(call);
        requestFinishedInfo.getMetricsRealTime().setResponseBodyStartTime();
        requestFinishedInfo.getMetricsTime().setResponseBodyStartTime();
        logEvent("responseBodyStart", requestFinishedInfo.getMetricsRealTime().getResponseBodyStartTime());
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        super.responseHeadersEnd(call, response);
        requestFinishedInfo.getMetricsRealTime().setResponseHeadersEndTime();
        // The real-time TTFB is the response-headers-end time just stamped.
        requestFinishedInfo.getMetricsRealTime().setTtfb(requestFinishedInfo.getMetricsRealTime().getResponseHeadersEndTime());
        // The wall-clock TTFB uses okhttp's receivedResponseAtMillis, the time at which the
        // response headers were received.
        requestFinishedInfo.getMetricsTime().setTtfb(response.receivedResponseAtMillis());
        requestFinishedInfo.getMetricsTime().setResponseHeadersEndTime();
        logEvent("responseHeadersEnd", requestFinishedInfo.getMetricsRealTime().getResponseHeadersEndTime());
    }

    @Override
    public void responseHeadersStart(Call call) {
        super.responseHeadersStart(call);
        requestFinishedInfo.getMetricsRealTime().setResponseHeadersStartTime();
        requestFinishedInfo.getMetricsTime().setResponseHeadersStartTime();
        logEvent("responseHeadersStart", requestFinishedInfo.getMetricsRealTime().getResponseHeadersStartTime());
    }

    @Override
    public void secureConnectEnd(Call call, @Nullable Handshake handshake) {
        super.secureConnectEnd(call, handshake);
        requestFinishedInfo.getMetricsRealTime().setSecureConnectEndTime();
        requestFinishedInfo.getMetricsTime().setSecureConnectEndTime();
        logEvent("secureConnectEnd", requestFinishedInfo.getMetricsRealTime().getSecureConnectEndTime());
    }

    @Override
    public void secureConnectStart(Call call) {
        super.secureConnectStart(call);
        requestFinishedInfo.getMetricsRealTime().setSecureConnectStartTime();
        requestFinishedInfo.getMetricsTime().setSecureConnectStartTime();
        logEvent("secureConnectStart", requestFinishedInfo.getMetricsRealTime().getSecureConnectStartTime());
    }

    /**
     * Listener 工厂，负责缓存 listener，使用完后自动回收
     *
     * <p>
     * 每次请求都的 listener 用弱引用 + WeakHashMap 存储，用完就自动回收listener
     */
    public static class HttpEventListenerFactory implements Factory {
        /**
         * Keys are weak, and values are wrapped in WeakReference, so the map never keeps a call or
         * its listener alive.
         */
        private WeakHashMap<Call, WeakReference<HttpEventListener>> listeners = new WeakHashMap<>();
        /**
         * WeakHashMap is not synchronized, so every access to it goes through this lock.
         */
        private final Object lock = new Object();

        /**
         * Returns the {@code EventListener} to receive events related to {@code call}.
         *
         * @param call Call
         * @return HttpEventListener
         */
        @Override
        public HttpEventListener create(Call call) {
            // Each call gets a new listener, so metrics never mix between calls.
            HttpEventListener listener = new HttpEventListener();
            synchronized (lock) {
                listeners.put(call, new WeakReference<>(listener));
            }
            return listener;
        }

        /**
         * 提供当前  call 的 listener 对象
         *
         * @param call Call
         * @return HttpEventListener
         */
        public HttpEventListener getListener(Call call) {
            WeakReference<HttpEventListener> listenerWeakReference;
            synchronized (lock) {
                listenerWeakReference = listeners.get(call);
            }

            // Returns null if the call never passed through create or if the listener has already
            // been garbage-collected.
            return listenerWeakReference != null ? listenerWeakReference.get() : null;
        }
    }
}

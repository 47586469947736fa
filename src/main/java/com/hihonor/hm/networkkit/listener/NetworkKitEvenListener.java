/*
 * Records a wall-clock timestamp at each OkHttp call phase and turns those stamps into per-phase
 * durations when the call ends or fails. callEnd leads to handleSuccess, which runs
 * computeDurations, reportSuccess, reportEventInfo(true), logDetails and resetTimestamps in that
 * order. callFailed leads to handleFailure, which runs the same chain with
 * computeDurationsWithFallback and reportFailure. All timestamps and durations are plain instance
 * fields shared by the callbacks, and a zero timestamp means that phase was never reached, which
 * the fallback chains test for. The nested Factory builds a new listener for every Call and passes
 * on a report listener if one was registered.
 */
package com.hihonor.hm.networkkit.listener;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.common.report.ReportUtils;
import com.hihonor.hm.networkkit.info.EvenListerInfo;
import com.hihonor.hm.networkkit.report.NetworkKitReporter;
import com.hihonor.hm.networkkit.util.DeviceUtils;
import com.hihonor.hm.networkkit.util.NKLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.HttpUrl;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 统计请求耗时的监听器
 */
public class NetworkKitEvenListener extends EventListener {
    private static final String REPORT_ID_10 = "885601010010";

    private static final String REPORT_ID_09 = "885601010009";

    /**
     * 请求成功上报ID
     */
    private static final String SUCCESS_REPORT_ID = "885601010011";

    /**
     * 请求失败上报ID
     */
    private static final String FAILURE_REPORT_ID = "885601010012";

    /**
     * Used only to get the NetworkKitReporter instance and to read the network type for the report
     * dimensions.
     */
    private Context context;

    /**
     * callStart 的时间戳 （开始请求，用于请求接受时长的计算）
     */
    private long callStartTime;

    /**
     * callEnd 的时间戳 （请求结束的时间戳，用于接受时长的计算）
     */
    private long callEndTime;

    /**
     * 请求失败时的时间戳 （用于接受时长的计算）
     */
    private long callFailedTime;

    /**
     * connectStart 的时间戳 （连接开始的时间，用于连接时间计算）
     */
    private long connectStartTime;

    /**
     * connectEnd 的时间戳 （连接结束的时间，用于连接时间的计算）
     */
    private long connectEndTime;

    /**
     * connectFailed 的时间戳 （连接失败的时间，用于连接时间的计算）
     */
    private long connectFailedTime;

    /**
     * dnsStart 的时间戳 （DNS 开始的时间，用于DNS 解析时间的计算）
     */
    private long dnsStartTime;

    /**
     * dnsEnd 的时间戳 （DNS 结束的时间，用于DNS 解析时间的计算）
     */
    private long dnsEndTime;

    /**
     * proxySelectStart 的时间戳 （路由代理开始的时间，用于路由代理选择时间的计算）
     */
    private long proxySelectStartTime;

    /**
     * proxySelectEnd 的时间戳 （路由代理结束的时间，用于路由代理选择时间的计算）
     */
    private long proxySelectEndTime;

    /**
     * requestBodyEnd 的时间戳 （请求体发送结束的时间，用于请求发送时长的计算）
     */
    private long requestBodyEndTime;

    /**
     * requestHeadersStart 的时间戳 （请求头发送开始的时间，用于请求发送时长的计算）
     */
    private long requestHeadersStartTime;

    /**
     * requestHeadersEnd 的时间戳 （请求头发送结束的时间，用于请求发送时长的计算）
     */
    private long requestHeadersEndTime;

    /**
     * requestFailed 的时间戳 （用于请求发送时长的计算）
     */
    private long requestFailedTime;

    /**
     * responseBodyEnd 的时间戳 （响应体结束的时间，用于响应接受时长的计算）
     */
    private long responseBodyEndTime;

    /**
     * responseFailed 的时间戳 （用于响应接受时长的计算）
     */
    private long responseFailedTime;

    /**
     * responseHeadersStart 的时间戳 （响应头开始的时间，用于响应接受时长的计算）
     */
    private long responseHeadersStartTime;

    /**
     * responseHeadersEnd 的时间戳 （响应头结束的时间，用于响应接受时长的计算）
     */
    private long responseHeadersEndTime;

    /**
     * secureConnectStart 的时间戳 （TLS 的开始时间，用于TLS 时间的计算）
     */
    private long secureConnectStartTime;

    /**
     * secureConnectEnd 的时间戳 （TLS 的结束时间，用于TLS 时间的计算）
     */
    private long secureConnectEndTime;

    /**
     * Stays null unless setReportEventListener is called, directly or through the Factory;
     * reportEventInfo returns early while it is null.
     */
    private IEventReportListener reportListener;

    /** 调用请求总耗时（调用开始到结束）*/
    private long callTotalTime;

    /** 路由选择时间（从路由代理开始到结束） */
    private long proxySelectTime;

    /** 队列等待时长（从 callStart 到 DNS 解析开始） */
    private long queueWaitingDuration;

    /** 域名解析时长（DNS 从开始到结束） */
    private long dnsResolutionDuration;

    /** TCP 连接时长（连接开始到 TLS 开始） */
    private long tcpConnectionDuration;

    /** TLS 连接时长（TLS 开始到结束） */
    private long tlsConnectionDuration;

    /** 连接总时长（连接开始到结束） */
    private long totalConnectionDuration;

    /** 客户端处理请求时长（连接结束到 requestHeadersStart）*/
    private long clientProcessingRequestDuration;

    /** 请求发送时长（requestHeadersStart 到 requestBodyEnd）*/
    private long requestSendingDuration;

    /** 服务器处理时长（requestBodyEnd 到 responseHeadersStart）*/
    private long serverProcessingDuration;

    /** 响应应答时间（responseHeadersStart 到 responseBodyEnd） */
    private long responseReceivingDuration;

    /** 响应体解析时间（responseBodyEnd 到调用结束） */
    private long responseBodyParsingDuration;

    /** response 信息获取，用于返回code码。 */
    private Response response;

    /**
     * Only stores the context; every timestamp starts at 0, which the duration methods read as a
     * phase that has not happened.
     */
    public NetworkKitEvenListener(Context context) {
        this.context = context;
    }

    /**
     * 上报的key 常量
     */
    public final String EVENT_DATA_START_REQ_TIME = "start_req_time";

    /** 请求结束时的时间 **/
    public final String EVENT_DATA_END_REQ_TIME = "end_req_time";

    /** 总的请求时间 **/
    public final String EVENT_DATA_RTT = "rtt";

    /** 请求服务的 url **/
    public final String EVENT_DATA_SERVER_URL = "server_url";

    /** 请求返回的状态码 **/
    public final String EVENT_DATA_STATUS_CODE = "status_code";

    /** 遵循的协议 **/
    public final String EVENT_DATA_PROTOCOL = "protocol";

    /** 异常的错误信息 **/
    public final String EVENT_DATA_EXCEPTION_MSG = "exception_msg";

    /** 调用请求总耗时（调用开始到结束） */
    private final String CALL_TOTAL_TIME_KEY = "call_total_time";

    /** 路由选择时间（从路由代理开始到结束） proxySelectEndTime - proxySelectStartTime*/
    private final String PROXY_SELECT_TIME_KEY = "proxy_select_time";

    /** 队列等待时长（从 callStart 到 DNS 解析开始） */
    private final String QUEUE_WAITING_DURATION_KEY = "queue_waiting_duration";

    /** 域名解析时长（DNS 从开始到结束） */
    private final String DNS_RESOLUTION_DURATION_KEY = "dns_resolution_duration";

    /** TCP 连接时长（连接开始到 TLS 开始） secureConnectStart - connectStart*/
    private final String TCP_CONNECTION_DURATION_KEY = "tcp_connection_duration";

    /** TLS 连接时长（TLS 开始到结束） secureConnectEnd - secureConnectStart*/
    private final String TLS_CONNECTION_DURATION_KEY = "tls_connection_duration";

    /** 连接总时长（连接开始到结束） connectEnd - connectStart*/
    private final String TOTAL_CONNECTION_DURATION_KEY = "total_connection_duration";

    /** 客户端处理请求时长（连接结束到 requestHeadersStart ） requestHeadersStart - connectEnd*/
    private final String CLIENT_PROCESSING_DURATION_KEY = "client_processing_request_duration";

    /** 请求发送时长（requestHeadersStart 到 requestBodyEnd ）*/
    private final String REQUEST_SENDING_DURATION_KEY = "request_sending_duration";

    /** 服务器处理时长（requestBodyEnd 到 responseHeadersStart） responseHeadersStart - requestBodyEnd*/
    private final String SERVER_PROCESSING_DURATION_KEY = "server_processing_duration";

    /**
     * 响应应答时间（responseHeadersStart 到 responseBodyEnd）
     * responseBodyEnd - responseHeadersStart
     */
    private final String RESPONSE_RECEIVING_DURATION_KEY = "response_receiving_duration";

    /** 响应体解析时间（responseBodyEnd 到调用结束）callEnd - responseBodyEnd*/
    private final String RESPONSE_BODY_PARSING_DURATION_KEY = "response_body_parsing_duration";

    /**
     * Tag passed to every NKLogger call in this class.
     */
    private final String LOG_TAG = "NetworkKitEvenListener";

    /**
     * 请求失败时计算请求处理过程的耗时时间，缺失的时间戳由其他阶段的时间戳代替。
     */
    private void computeDurationsWithFallback() throws Exception {
        /*
         * 计算连接类的时间定义：
         * 路由选择时间（从路由代理开始到结束）：proxySelectEndTime - proxySelectStartTime
         * DNS 解析时长（DNS 从开始到结束）：dnsEndTime - dnsStartTime
         * TCP 连接时长（连接开始到 TLS 开始）:secureConnectStartTime - connectStartTime
         * TLS 连接时长（TLS 开始到结束）：secureConnectEndTime - secureConnectStartTime
         */
        // 计算连接相关时间
        computePreConnectDurations();

        // 计算总时间 （调用开始到结束）
        long endTime = callEndTime != 0 ? callEndTime : callFailedTime;
        // On the failure path callEndTime is still 0, so the end point falls back to
        // callFailedTime; for example callStart 1000 and callFailed 1450 give 450.
        callTotalTime = endTime - callStartTime;

        // 计算连接总时长（连接开始到结束）：connectEndTime - connectStartTime
        long connectEndActual = connectEndTime != 0 ? connectEndTime
                : connectFailedTime != 0 ? connectFailedTime : connectStartTime;
        // When the connection neither ended nor failed, the end falls back to connectStartTime so
        // the result is 0 rather than a negative value; if connectStart is also 0 the result is 0
        // - 0 = 0.
        totalConnectionDuration = connectEndActual - connectStartTime;

        // 计算客户端处理请求时长（连接结束到 requestHeadersStart ）
        // = requestHeadersStart - connectEnd
        long requestHeadersStartActual = requestHeadersStartTime != 0 ? requestHeadersStartTime
                : connectEndTime != 0 ? connectEndTime : connectFailedTime;
        // Both operands fall back along the same stamps, so any missing phase collapses the result
        // to 0. For example, a connection that failed at 1300 before headers started gives 1300 -
        // 1300 = 0, and headers started at 1250 on a call with no connect stamps give 1250 - 1250
        // = 0.
        clientProcessingRequestDuration = requestHeadersStartActual - (connectEndTime != 0 ? connectEndTime
                : connectFailedTime != 0 ? connectFailedTime : requestHeadersStartTime);

        // 计算请求发送时长（requestHeadersStart 到 requestBodyEnd）
        // = requestBodyEndTime - requestHeadersStart
        long requestBodyEndActual = requestBodyEndTime != 0 ? requestBodyEndTime
                : requestHeadersEndTime != 0 ? requestHeadersEndTime : requestFailedTime;
        // The end point picks the body end, then the headers end (a request with no body), then
        // the request failure time. For example, headers start at 1250 and end at 1260 with no
        // body, which gives 10.
        requestSendingDuration = requestBodyEndActual - requestHeadersStartTime;

        // 计算服务器处理时长（requestBodyEnd 到 responseHeadersStart）
        // = responseHeadersStartTime - requestBodyEndTime
        long responseHeadersStartActual = responseHeadersStartTime != 0 ? responseHeadersStartTime
                : requestBodyEndTime != 0 ? requestBodyEndTime
                        : requestHeadersEndTime != 0 ? requestHeadersEndTime : requestFailedTime;
        // Both sides use the same request-end chain, so when response headers never started the
        // value is that stamp minus itself, 0. For example, body end 1270 and response headers
        // start 1400 give 130; without response headers it is 1270 - 1270 = 0.
        serverProcessingDuration = responseHeadersStartActual - (requestBodyEndTime != 0
                        ? requestBodyEndTime
                        : requestHeadersEndTime != 0 ? requestHeadersEndTime : requestFailedTime);

        // 计算响应应答时间（responseHeadersStart 到 responseBodyEndTime）
        // = responseBodyEndTime - responseHeadersStartTime
        long responseBodyEndTimeActual = responseBodyEndTime != 0 ? responseBodyEndTime
                : responseHeadersEndTime != 0 ? responseHeadersEndTime : responseFailedTime;
        // The end point falls back to the response headers end, then to responseFailedTime, and
        // the start point falls back to the request-end chain used above. For example, headers
        // start 1400 and a failure at 1420 with no headers end give 20. The parsing duration below
        // is always 0 here, because callEndTime is 0 and both of its operands become
        // responseBodyEndTimeActual.
        responseReceivingDuration = responseBodyEndTimeActual - (responseHeadersStartTime != 0
                    ? responseHeadersStartTime
                    : requestBodyEndTime != 0
                            ? requestBodyEndTime
                            : requestHeadersEndTime != 0 ? requestHeadersEndTime : requestFailedTime);

        // 计算响应体解析时间（responseBodyEndTime 到调用结束）
        // = callEndTime - responseBodyEndTime
        responseBodyParsingDuration = (callEndTime != 0 ? callEndTime : responseBodyEndTimeActual)
                - (responseBodyEndTimeActual != 0 ? responseBodyEndTimeActual : callEndTime);

    }

    /**
     * 请求成功时计算请求处理过程的耗时时间。
     */
    private void computeDurations() throws Exception {
        /*
         * 计算连接类的时间定义：
         * 路由选择时间（从路由代理开始到结束）：proxySelectEndTime - proxySelectStartTime
         * DNS 解析时长（DNS 从开始到结束）：dnsEndTime - dnsStartTime
         * TCP 连接时长（连接开始到 TLS 开始）:secureConnectStartTime - connectStartTime
         * TLS 连接时长（TLS 开始到结束）：secureConnectEndTime - secureConnectStartTime
         */
        // 计算连接相关时间
        computePreConnectDurations();

        // 计算总时间 （调用开始到结束）
        callTotalTime = callEndTime - callStartTime;

        // 计算连接总时长（连接开始到结束）：connectEndTime - connectStartTime
        totalConnectionDuration = connectEndTime - connectStartTime;

        // 计算客户端处理请求时长（连接结束到 requestHeadersStart ）
        // = requestHeadersStart - connectEnd
        clientProcessingRequestDuration = requestHeadersStartTime
                - (connectEndTime != 0 ? connectEndTime : requestHeadersStartTime);

        // 计算请求发送时长（requestHeadersStart 到 requestBodyEnd）
        // = requestBodyEndTime - requestHeadersStart
        long requestBodyEndActual = requestBodyEndTime != 0 ? requestBodyEndTime : requestHeadersEndTime;
        // Without a request body, requestBodyEndTime stays 0 and the headers end is used; for
        // example headers from 1250 to 1255 give 5. In the line above, clientProcessing is 0 when
        // connectEndTime is 0, because the headers start is then subtracted from itself.
        requestSendingDuration = requestBodyEndActual - requestHeadersStartTime;

        // 计算服务器处理时长（requestBodyEnd 到 responseHeadersStart）
        // = responseHeadersStartTime - requestBodyEndTime
        serverProcessingDuration = responseHeadersStartTime
                - (requestBodyEndTime != 0 ? requestBodyEndTime : requestHeadersEndTime);

        // 计算响应应答时间（responseHeadersStart 到 responseBodyEndTime）
        // = responseBodyEndTime - responseHeadersStartTime
        long responseBodyEndTimeActual = responseBodyEndTime != 0 ? responseBodyEndTime : responseHeadersEndTime;
        // The body end falls back to the headers end; for example headers start 1400 and body end
        // 1490 give 90. The parsing value below uses the same fallback: body end 1490 and callEnd
        // 1500 give 10. Unlike the failure path, callTotal and totalConnection above are raw
        // differences, so they are 0 when the matching stamps are both 0.
        responseReceivingDuration = responseBodyEndTimeActual - responseHeadersStartTime;

        // 计算响应体解析时间（responseBodyEndTime 到调用结束）
        // = callEndTime - responseBodyEndTime
        responseBodyParsingDuration = callEndTime - (responseBodyEndTime != 0 ? responseBodyEndTime : responseHeadersEndTime);

    }

    /*重置阶段性的时间戳 call的时候开始计算 call结束时重置 */
    private void resetTimestamps() {
        // Zeroes every phase stamp so that the next computation reads unreached phases as 0; the
        // computed duration fields and the stored response keep their values until they are
        // overwritten.
        callStartTime = 0;
        callEndTime = 0;
        callFailedTime = 0;
        connectStartTime = 0;
        connectEndTime = 0;
        connectFailedTime = 0;
        dnsStartTime = 0;
        dnsEndTime = 0;
        proxySelectStartTime = 0;
        proxySelectEndTime = 0;
        requestBodyEndTime = 0;
        requestHeadersStartTime = 0;
        requestHeadersEndTime = 0;
        requestFailedTime = 0;
        responseBodyEndTime = 0;
        responseFailedTime = 0;
        responseHeadersStartTime = 0;
        responseHeadersEndTime = 0;
        secureConnectStartTime = 0;
        secureConnectEndTime = 0;
    }

    /* 计算路由、队列、DNS、TCP 和 TLS 的耗时 */
    private void computePreConnectDurations() throws Exception {
        // 路由耗时
        proxySelectTime = proxySelectEndTime - proxySelectStartTime;

        // 队列等待耗时（CALL 开始到 DNS 解析开始）
        long dnsStartActual = dnsStartTime != 0
                ? dnsStartTime : proxySelectEndTime != 0
                        ? proxySelectEndTime : proxySelectStartTime != 0
                                ? proxySelectStartTime : callStartTime;
        // The queue wait ends at the first stamp present among dnsStart, proxySelectEnd,
        // proxySelectStart and finally callStart itself, so it is never negative from a missing
        // stamp. For example, callStart 1000 with no DNS and proxySelectEnd 1005 gives 5. The
        // proxy time above is a raw difference and is 0 when neither proxy stamp is set.
        queueWaitingDuration = dnsStartActual - callStartTime;

        // DNS 解析时长（DNS 从开始到结束）：dnsEndTime - dnsStartTime
        dnsResolutionDuration = (dnsEndTime != 0 ? dnsEndTime : dnsStartTime) - dnsStartTime;

        // 计算 TCP 连接时长（连接开始到 TLS 开始）:secureConnectStartTime - connectStartTime
        long secureConnectStartTimeActual = secureConnectStartTime != 0
                ? secureConnectStartTime : connectEndTime != 0 ? connectEndTime : connectStartTime;
        // With no TLS the start point falls back to connectEnd, so the whole connect counts as
        // TCP; for example connect 1100 to 1180 gives 80, and with secureConnectStart 1130 it
        // gives 30. DNS above gives 0 when dnsEnd is missing, since the start is then subtracted
        // from itself.
        tcpConnectionDuration = secureConnectStartTimeActual - connectStartTime;

        // 计算 TLS 连接时长（TLS 开始到结束）：secureConnectEndTime - secureConnectStartTime
        long secureConnectEndTimeActual = secureConnectEndTime != 0 ? secureConnectEndTime : secureConnectStartTime;
        // Gives 0 when TLS never started (0 - 0) and when it started but did not end, since the
        // start is then used as the end.
        tlsConnectionDuration = secureConnectEndTimeActual - secureConnectStartTime;
    }

    /**
     * Copies all twelve computed durations into the given map under the key constants. The map
     * must accept puts, and it must be filled after a compute method has run, or it gets stale or
     * zero values.
     */
    private void putDurations(Map<String, Object> eventInfoMap) throws Exception {
        // 调用请求总耗时（调用开始到结束）
        eventInfoMap.put(CALL_TOTAL_TIME_KEY, callTotalTime);
        // 路由选择时间（从路由代理开始到结束） proxySelectEndTime - proxySelectStartTime
        eventInfoMap.put(PROXY_SELECT_TIME_KEY, proxySelectTime);
        // 队列等待时长（从 callStart 到 DNS 解析开始）
        eventInfoMap.put(QUEUE_WAITING_DURATION_KEY, queueWaitingDuration);
        // 域名解析时长（DNS 从开始到结束）
        eventInfoMap.put(DNS_RESOLUTION_DURATION_KEY, dnsResolutionDuration);
        // TCP 连接时长（连接开始到 TLS 开始） secureConnectStart - connectStart
        eventInfoMap.put(TCP_CONNECTION_DURATION_KEY, tcpConnectionDuration);
        // TLS 连接时长（TLS 开始到结束） secureConnectEnd - secureConnectStart
        eventInfoMap.put(TLS_CONNECTION_DURATION_KEY, tlsConnectionDuration);
        // 连接总时长（连接开始到结束） connectEnd - connectStart
        eventInfoMap.put(TOTAL_CONNECTION_DURATION_KEY, totalConnectionDuration);
        // 客户端处理请求时长（连接结束到 requestHeadersStart ） requestHeadersStart - connectEnd
        eventInfoMap.put(CLIENT_PROCESSING_DURATION_KEY, clientProcessingRequestDuration);
        // 请求发送时长（requestHeadersStart 到 requestBodyEnd ）
        eventInfoMap.put(REQUEST_SENDING_DURATION_KEY, requestSendingDuration);
        // 服务器处理时长（requestBodyEnd 到 responseHeadersStart） responseHeadersStart - requestBodyEnd
        eventInfoMap.put(SERVER_PROCESSING_DURATION_KEY, serverProcessingDuration);
        // 响应应答时间（responseHeadersStart 到 responseBodyEnd）
        eventInfoMap.put(RESPONSE_RECEIVING_DURATION_KEY, responseReceivingDuration);
        // 响应体解析时间（responseBodyEnd 到调用结束）
        eventInfoMap.put(RESPONSE_BODY_PARSING_DURATION_KEY, responseBodyParsingDuration);
    }

    /**
     * Passes the same twelve durations to the registered report listener as one built
     * EvenListerInfo; the flag picks the callback, and callers pass a literal true or false.
     */
    private void reportEventInfo(Boolean success) throws Exception{
        if (reportListener == null) {
            return;
        }
        EvenListerInfo eventInfo = new EvenListerInfo.Builder()
            .setCallTotalTime(callTotalTime)
            .setProxySelectTime(proxySelectTime)
            .setQueueWaitingDuration(queueWaitingDuration)
            .setDnsResolutionDuration(dnsResolutionDuration)
            .setTcpConnectionDuration(tcpConnectionDuration)
            .setTlsConnectionDuration(tlsConnectionDuration)
            .setTotalConnectionDuration(totalConnectionDuration)
            .setClientProcessingRequestDuration(clientProcessingRequestDuration)
            .setRequestSendingDuration(requestSendingDuration)
            .setServerProcessingDuration(serverProcessingDuration)
            .setResponseReceivingDuration(responseReceivingDuration)
            .setResponseBodyParsingDuration(responseBodyParsingDuration)
            .build();
        // The success flag chooses onSuccessInfo; any other value goes to onFailInfo.
        if (success) {
            reportListener.onSuccessInfo(eventInfo);
        } else {
            reportListener.onFailInfo(eventInfo);
        }
    }

    /**
     * The durations must be computed before reporting, because both reporters and the log read the
     * duration fields; the reset comes last so the report still sees this call's values.
     */
    private void handleFailure(Call call, Exception e) {
        try {
            // 计算时间
            computeDurationsWithFallback();

            // 上报
            reportFailure(call, e);
            // Reached only if reportFailure did not throw; an early return on a null URL still
            // lets this run.
            reportEventInfo(false);
            logDetails("失败结束");
            // 重置
            resetTimestamps();
        } catch (Exception e2) {
            // Any exception from computing, reporting or logging ends up here, and resetTimestamps
            // is then skipped because it is inside the same try.
            NKLogger.e(LOG_TAG, e2.toString());
        }
    }

    /**
     * Reports one failure event with URL, method, network type and exception class name as count
     * dimensions, and only the total duration as a sum stat. It returns without committing when
     * ReportUtils.removeUrlParams yields null.
     */
    private void reportFailure(Call call, Exception e) throws Exception {
        String url = ReportUtils.removeUrlParams(call.request().url().toString());
        if (url == null) {
            NKLogger.d(LOG_TAG, "The request url is null.");
            return;
        }
        // 上报时间
        NetworkKitReporter.getInstance(context)
        .newCommitter(FAILURE_REPORT_ID)
        .addCountStat("Url", url)
        .addCountStat("Method", call.request().method())
        .addCountStat("NetworkType", DeviceUtils.getNetWorkType(context))
        .addCountStat("ExceptionType", e.getClass().getSimpleName())
        .addSumStat("Duration", CALL_TOTAL_TIME_KEY, callTotalTime)
        .addStatInfoList(NetworkKitReporter.getInstance(context).getVersionDimension(FAILURE_REPORT_ID))
        .commit();
        // Logged only after commit returns without throwing.
        NKLogger.d(LOG_TAG, "Fail report to database.");
    }

    /**
     * Writes every computed duration in milliseconds, plus the given end-state label, as a single
     * debug log entry.
     */
    private void logDetails(String endState) throws Exception {
        NKLogger.d(LOG_TAG, ">>>>Message generalization<<<<"
                        + "\n 调用请求总体耗时（调用开始到结束）:" + callTotalTime + "(ms)"
                        + "\n 路由选择时间（从路由代理开始到结束）：" + proxySelectTime + "(ms)"
                        + "\n 队列等待时长（从Call开始到DNS解析开始）：" + queueWaitingDuration + "(ms)"
                        + "\n DNS解析时长（DNS从开始到结束）：" + dnsResolutionDuration + "(ms)"
                        + "\n TCP连接时长（连接开始到TLS的开始）：" + tcpConnectionDuration + "(ms)"
                        + "\n TLS连接时长（TLS开始到TLS结束）：" + tlsConnectionDuration + "(ms)"
                        + "\n 连接总时长（连接开始到连接结束）：" + totalConnectionDuration + "(ms)"
                        + "\n 客户端处理请求时长（连接结束到请求头发送开始）：" + clientProcessingRequestDuration + "(ms)"
                        + "\n 请求发送时长（请求头发送开始到请求体发送结束）：" + requestSendingDuration + "(ms)"
                        + "\n 服务器处理时长（请求体发送结束到响应开始时间）：" + serverProcessingDuration + "(ms)"
                        + "\n 响应应答时间（响应接收时长,响应头开始到响应体结束）：" + responseReceivingDuration + "(ms)"
                        + "\n 响应体解析时间（响应体应答结束到调用结束时间）：" + responseBodyParsingDuration + "(ms)"
                        + "\n 请求结束状态：" + endState
        );
    }

    /**
     * Does nothing unless responseHeadersEnd stored a response; without one no durations are
     * computed or reported and the timestamps are not reset.
     */
    private void handleSuccess() {
        try {
            if (response != null) {
                // 计算时间
                computeDurations();
                // 上报
                reportSuccess();
                // Runs after reportSuccess, so a throw there skips the listener callback, the log
                // and the reset.
                reportEventInfo(true);
                // The label passed here marks the log entry as a normal end, against the failure
                // label used in handleFailure.
                logDetails("正常结束");
                // 重置
                resetTimestamps();
            }
        } catch (Exception e2) {
            // Logs the error and swallows it, so a failed report never propagates out of callEnd
            // into OkHttp.
            NKLogger.e(LOG_TAG, e2.toString());
        }

    }

    /**
     * Reads URL, method and protocol from the stored response, and adds the status code with a
     * prefix, so 200 becomes "code_200". All twelve durations go in as sum stats under the
     * "Duration" group, unlike the failure report, which sends only the total.
     */
    private void reportSuccess() throws Exception {
        String url = ReportUtils.removeUrlParams(response.request().url().toString());
        if (url == null) {
            NKLogger.d(LOG_TAG, "The request url is null.");
            return;
        }
        NetworkKitReporter.getInstance(context)
            .newCommitter(SUCCESS_REPORT_ID)
            .addCountStat("Url", url)
            .addCountStat("Method", response.request().method())
            .addCountStat("Code", "code_" + response.code())
            .addCountStat("Protocol", response.protocol().toString())
            .addCountStat("NetworkType", DeviceUtils.getNetWorkType(context))
            .addSumStat("Duration", CALL_TOTAL_TIME_KEY, callTotalTime)
            .addSumStat("Duration", PROXY_SELECT_TIME_KEY, proxySelectTime)
            .addSumStat("Duration", QUEUE_WAITING_DURATION_KEY, queueWaitingDuration)
            .addSumStat("Duration", DNS_RESOLUTION_DURATION_KEY, dnsResolutionDuration)
            .addSumStat("Duration", TCP_CONNECTION_DURATION_KEY, tcpConnectionDuration)
            .addSumStat("Duration", TLS_CONNECTION_DURATION_KEY, tlsConnectionDuration)
            .addSumStat("Duration", TOTAL_CONNECTION_DURATION_KEY, totalConnectionDuration)
            .addSumStat("Duration", CLIENT_PROCESSING_DURATION_KEY, clientProcessingRequestDuration)
            .addSumStat("Duration", REQUEST_SENDING_DURATION_KEY, requestSendingDuration)
            .addSumStat("Duration", SERVER_PROCESSING_DURATION_KEY, serverProcessingDuration)
            .addSumStat("Duration", RESPONSE_RECEIVING_DURATION_KEY, responseReceivingDuration)
            .addSumStat("Duration", RESPONSE_BODY_PARSING_DURATION_KEY, responseBodyParsingDuration)
            .addStatInfoList(NetworkKitReporter.getInstance(context).getVersionDimension(SUCCESS_REPORT_ID))
            .commit();
        NKLogger.d(LOG_TAG, "Success report to database.");
    }

    /**
     * Base point for both the total time and the queue wait.
     */
    @Override
    public void callStart(@NonNull Call call) {
        // 记录开始请求的时间戳 （用于请求接受时长的计算）
        callStartTime = System.currentTimeMillis();
    }

    @Override
    public void callEnd(@NonNull Call call) {
        // Set before handleSuccess because computeDurations reads it for the total and the parsing
        // time.
        callEndTime = System.currentTimeMillis();
        handleSuccess();
    }

    @Override
    public void callFailed(@NonNull Call call, @NonNull IOException ioe) {
        // Set before handleFailure so the fallback total can use it while callEndTime is still 0.
        callFailedTime = System.currentTimeMillis();
        NKLogger.e(LOG_TAG, "callFailed:exception=" + ioe.getMessage());
        handleFailure(call, ioe);
    }

    /**
     * Each invocation overwrites the field, so if it fires more than once for a call only the last
     * value remains.
     */
    @Override
    public void connectStart(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy) {
        connectStartTime = System.currentTimeMillis();
    }

    /**
     * The preferred end point for the connect total and the client processing start; when it is 0
     * the failure path falls back to connectFailedTime.
     */
    @Override
    public void connectEnd(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol) {
        connectEndTime = System.currentTimeMillis();
    }

    /**
     * Used only by computeDurationsWithFallback, as the second choice after connectEndTime.
     */
    @Override
    public void connectFailed(@NonNull Call call, @NonNull InetSocketAddress inetSocketAddress, @NonNull Proxy proxy, @Nullable Protocol protocol, @NonNull IOException ioe) {
        connectFailedTime = System.currentTimeMillis();
    }

    /**
     * When this never fires for a call the stamp stays 0, and the queue wait falls back to the
     * proxy stamps or callStart.
     */
    @Override
    public void dnsStart(@NonNull Call call, @NonNull String domainName) {
        dnsStartTime = System.currentTimeMillis();
    }

    @Override
    public void dnsEnd(@NonNull Call call, @NonNull String domainName, @NonNull List<InetAddress> inetAddressList) {
        dnsEndTime = System.currentTimeMillis();
    }

    /**
     * Second fallback for the end of the queue wait, after proxySelectEnd.
     */
    @Override
    public void proxySelectStart(@NonNull Call call, @NonNull HttpUrl url) {
        proxySelectStartTime = System.currentTimeMillis();
    }

    @Override
    public void proxySelectEnd(@NonNull Call call, @NonNull HttpUrl url, @NonNull List<Proxy> proxies) {
        proxySelectEndTime = System.currentTimeMillis();
    }

    /**
     * When no request body is sent this stays 0, and both compute methods use
     * requestHeadersEndTime in its place.
     */
    @Override
    public void requestBodyEnd(@NonNull Call call, long byteCount) {
        requestBodyEndTime = System.currentTimeMillis();
    }

    /**
     * Last fallback for the request end point, read only by computeDurationsWithFallback.
     */
    @Override
    public void requestFailed(@NonNull Call call, @NonNull IOException ioe) {
        requestFailedTime = System.currentTimeMillis();
    }

    @Override
    public void requestHeadersEnd(@NonNull Call call, @NonNull Request request) {
        requestHeadersEndTime = System.currentTimeMillis();
    }

    /**
     * Start point of request sending and end point of client processing.
     */
    @Override
    public void requestHeadersStart(@NonNull Call call) {
        requestHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void responseBodyEnd(@NonNull Call call, long byteCount) {
        responseBodyEndTime = System.currentTimeMillis();
    }

    /**
     * Last fallback for the response end point on the failure path.
     */
    @Override
    public void responseFailed(@NonNull Call call, @NonNull IOException ioe) {
        responseFailedTime = System.currentTimeMillis();
    }

    @Override
    public void responseHeadersEnd(@NonNull Call call, @NonNull Response response) {
        responseHeadersEndTime = System.currentTimeMillis();
        // Kept so handleSuccess knows a response exists and reportSuccess can read its request,
        // code and protocol.
        this.response = response;
    }

    /**
     * Marks where server processing ends and response receiving begins.
     */
    @Override
    public void responseHeadersStart(@NonNull Call call) {
        responseHeadersStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectStart(@NonNull Call call) {
        // Splits the connect phase: TCP time runs up to here and TLS time starts here.
        secureConnectStartTime = System.currentTimeMillis();
    }

    @Override
    public void secureConnectEnd(@NonNull Call call, @Nullable Handshake handshake) {
        secureConnectEndTime = System.currentTimeMillis();
    }

    /**
     * EventListener 工厂类
     */
    public static class Factory implements EventListener.Factory {
        /**
         * Handed to each listener the factory creates; it stays null until setReportEventListener
         * is called.
         */
        private IEventReportListener reportListener;

        /**
         * Passed on unchanged to every listener the factory creates.
         */
        private Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public EventListener create(@NonNull Call call) {
            // A new instance per Call, so each call gets its own timestamp and duration fields.
            NetworkKitEvenListener eventListener = new NetworkKitEvenListener(context);
            // Only listeners created after a report listener is registered receive it; earlier
            // ones keep a null listener.
            if (reportListener != null) {
                eventListener.setReportEventListener(reportListener);
            }
            return eventListener;
        }

        /**
         * Affects only listeners created after this call.
         */
        public void setReportEventListener(@NonNull IEventReportListener eventListener) {
            this.reportListener = eventListener;
        }
    }

    /**
     * Sets the callback that reportEventInfo uses; without it, only NetworkKitReporter receives
     * the results.
     */
    public void setReportEventListener(@NonNull IEventReportListener eventListener) {
        this.reportListener = eventListener;
    }
}

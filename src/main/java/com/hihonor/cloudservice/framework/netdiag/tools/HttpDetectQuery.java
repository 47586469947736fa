/*
 * Runs the HTTP connectivity check of network diagnosis and passes its outcome to the listener. It
 * stops early with a code when no app ID is found, or when no domain maps to the country code. If
 * no country code was given, it fetches the issue country code from GRS first. Otherwise
 * connectTask runs on the executor against the domain's checkConnectivity path. The listener then
 * gets the response code, or 111200 on failure, rejection or timeout.
 */
package com.hihonor.cloudservice.framework.netdiag.tools;

import android.text.TextUtils;

import com.hihonor.cloudservice.framework.netdiag.info.ResponseInfo;
import com.hihonor.cloudservice.framework.netdiag.listener.DetectEventListener;
import com.hihonor.cloudservice.framework.netdiag.util.ContextManager;
import com.hihonor.cloudservice.framework.netdiag.util.NetDiagUtil;
import com.hihonor.framework.common.Logger;
import com.hihonor.framework.network.grs.GrsApiManager;

import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class HttpDetectQuery extends IQuery {
    private static final String TAG3 = "HttpDetectQuery";

    /**
     * 国家码
     */
    private String countryCode = "";
    private String domain;

    public HttpDetectQuery(ExecutorService executorService, String countryCode) {
        this.countryCode = countryCode;
        this.executorService = executorService;
    }

    /**
     * 根据国家码信息确定使用的host
     *
     * @param listener 检测的监听事件
     * @return 返回检测数据
     */
    @Override
    public NetData query(DetectEventListener listener) {
        listener.updateModel(1);
        // When the app ID is missing, netData is marked so before returning and no request is
        // made.
        if (TextUtils.isEmpty(NetDiagUtil.getAppID(ContextManager.getContext()))) {
            listener.updateCode(111201);
            netData.appIdEnabled(false);
            return netData;
        }
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = GrsApiManager.getIssueCountryCode(ContextManager.getContext(), false).getCountryCode();
        }
        // The assignment inside the condition sets the domain field that connectTask reads later,
        // so it must happen before the task is submitted.
        if (TextUtils.isEmpty(
                domain = NetDiagUtil.getDomainByCountryCode(ContextManager.getContext(), countryCode))) {
            listener.updateCode(111202);
            return netData;
        }
        Future future = null;
        try {
            future = executorService.submit(connectTask);
            // Waits at most 5000 ms; a slower response ends in TimeoutException and is reported as
            // 111200.
            ResponseInfo responseInfo = (ResponseInfo) future.get(5000L,
                    TimeUnit.MILLISECONDS);
            // A 404 clears the app ID flag, but the code is still reported on the next line.
            if (responseInfo.getResponseCode() == 404) {
                netData.appIdEnabled(false);
            }
            listener.updateCode(responseInfo.getResponseCode(), domain);
        } catch (TimeoutException | ExecutionException | CancellationException | InterruptedException e) {
            Logger.w(TAG3, "the connect is overTime");
            listener.updateCode(111200, domain);
        } catch (RejectedExecutionException e) {
            Logger.w(TAG3, "executorService submit is RejectedExecutionException");
            listener.updateCode(111200, domain);
        } finally {
            // cancel(true) interrupts a task that is still running after a timeout or
            // interruption; on a completed future it has no effect.
            if (null != future) {
                future.cancel(true);
            }
        }
        // Returns the inherited netData, which execute stores back, so the flags set above are
        // kept.
        return netData;
    }

    private Callable connectTask = new Callable() {
        @Override
        public ResponseInfo call() {
            // The URL is built when the task runs, from the domain field as it stands at that
            // moment.
            return NetDiagUtil.getConnectDetail(ContextManager.getContext(),
                    domain + "detectserivce/checkConnectivity");
        }
    };
}

/*
 * Accepts a statistics report as a JSON string from the one allowed client package and parses it
 * into a ReportInfo. The report is forwarded through reportMaint only when its type field is 1.
 * Wrong callers, empty strings and other types are logged and dropped, and no path calls the
 * callback.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

/**
 * 统计数据上报
 */
public class StatisticsReportResponse extends Response {
    private static final String TAG = "StatisticsReportResponse";

    public StatisticsReportResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    @ResponseMethod
    public void report(@ResponseParam(name = "reportInfo", notnull = true,
            type = 1) final String reportInfoStr) {
        /* Check valid from request */
        if (!TextUtils.equals(getRequest().getClientPkg(), "com.hihonor.quickgame")) {
            HLog.err(TAG, "Invalid request client");
            return;
        }

        /* Check if reportInfoStr in empty */
        if (TextUtils.isEmpty(reportInfoStr)) {
            HLog.err(TAG, "null of reportInfoStr");
            return;
        }

        // Built fresh for each call, so parsed fields never carry over between reports.
        HAStatisticsHelper.ReportInfo reportInfo = new HAStatisticsHelper.ReportInfo();

        /* parse report info, only type 1 is reported */
        reportInfo.fromJsonString(reportInfoStr);
        // Example: a parsed type of 1 goes to reportMaint, while a type of 2 is logged as
        // unsupported and dropped.
        if (reportInfo.mHaType == 1) {
            HAStatisticsHelper.getInstance().reportMaint(reportInfo);
        } else {
            HLog.err(TAG, "Not support type: " + reportInfo.mHaType);
        }
    }
}

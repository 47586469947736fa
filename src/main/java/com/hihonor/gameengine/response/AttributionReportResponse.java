/*
 * Forwards an attribution report from a remote caller by parsing the JSON report string into a
 * ReportInfo and handing it, together with the tracking parameter, to the attribution helper.
 * Requests from any client package other than the hard-coded one, or with an empty report string,
 * are logged and dropped without a callback.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.HnAttributionHelper;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

public class AttributionReportResponse extends Response {
    private static final String TAG = "AttributionReportResponse";

    public AttributionReportResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 成功归因时调用该方法。
     *
     * @param attributionReportInfo 归因上报信息
     * @param trackingParameter 渠道跟踪参数信息
     */
    @ResponseMethod
    public void attributionReport(@ResponseParam(name = "attributionReportInfo", notnull = true,
            type = 1) final String attributionReportInfo,
            @ResponseParam(name = "trackingParameter", notnull = true,
            type = 1) final String trackingParameter) {
        /* Check valid from request */
        if (!TextUtils.equals(getRequest().getClientPkg(), "com.hihonor.quickgame")) {
            HLog.err(TAG, "attributionReport Fail: Invalid request client "
                    + getRequest().getClientPkg());
            return;
        }

        /* In case empty of attributionReport */
        if (TextUtils.isEmpty(attributionReportInfo)) {
            HLog.err(TAG, "attributionReport Fail: null of attributionReport");
            return;
        }

        // Each call builds its own ReportInfo, so parsed fields are not shared between requests.
        HAStatisticsHelper.ReportInfo reportInfo = new HAStatisticsHelper.ReportInfo();
        reportInfo.fromJsonString(attributionReportInfo);
        // Unlike the report string, trackingParameter is not checked for emptiness, so an empty
        // value is passed on as it is.
        HnAttributionHelper.getInstance().report(reportInfo, trackingParameter);
    }
}

/*
 * Reports a play-time event for an app to the distribution server and hands back the trial status
 * it returns. The request is asynchronous. The Retrofit callback turns the reply into
 * onResultSuccess, with the scene and remaining play seconds, or into onResultFailed. Every
 * failure reaches the listener with code "-1": a missing body, missing data, a server code other
 * than "0", or a failed call.
 */
package org.brivirel.game.loading.guest;

import androidx.annotation.NonNull;

import com.hihonor.pkiauth.pki.manager.DistributionHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.TrialStatusVO;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

public class ReportPlaySecondsUtil {

    private static final String LOG_TAG = "ReportPlaySecondsUtil";

    /**
     * reportType must be non-null, since its integer value is read before the request is sent; a
     * null listener only suppresses the callbacks.
     */
    public static void reportPlaySecondServer(ReporterType reportType,
            String appId, OnReportPlaySecondsCallback reportPlaySecondsListener) {
        DistributionHttpManager.requestReportSecondPlayAsync(reportType.getValue(), appId,
                new Callback<HttpResponse<TrialStatusVO>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<TrialStatusVO>> call,
                            @NonNull Response<HttpResponse<TrialStatusVO>> response) {
                        // A missing body, as with a non-2xx HTTP status, fails with the HTTP
                        // status message.
                        if (response.body() == null) {
                            HLog.err(LOG_TAG,
                                    "requestReportSecondPlayAsync Fail: response.body() is null");

                            if (reportPlaySecondsListener != null) {
                                reportPlaySecondsListener.onResultFailed("-1", response.message());
                            }
                            return;
                        }
                        if ("0".equals(response.body().getCode())) {
                            TrialStatusVO trialStatusVO = response.body().getData();
                            // A success code without data is still treated as a failure, so
                            // onResultSuccess is never called without a status object.
                            if (trialStatusVO == null) {
                                HLog.err(LOG_TAG,
                                        "requestReportSecondPlayAsync Fail: response.body().getData is null");
                                if (reportPlaySecondsListener != null) {
                                    reportPlaySecondsListener.onResultFailed("-1", response.message());
                                }
                            } else {
                                HLog.info(LOG_TAG, "requestReportSecondPlayAsync succeed: "
                                        + trialStatusVO);
                                if (reportPlaySecondsListener != null) {
                                    reportPlaySecondsListener.onResultSuccess(trialStatusVO.getScene(),
                                            trialStatusVO.getRemainPlaySeconds());
                                }
                            }
                        } else {
                            // The server code is only logged, not forwarded; the listener sees
                            // "-1" here as well.
                            HLog.err(LOG_TAG,
                                    "requestReportSecondPlayAsync Fail: response.bodyCode:"
                                            + response.body().getCode());
                            if (reportPlaySecondsListener != null) {
                                reportPlaySecondsListener.onResultFailed("-1", response.message());
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<TrialStatusVO>> call,
                            @NonNull Throwable throwable) {
                        // The throwable's message, which may be null, becomes the failure message.
                        LogHelper.logThrowable(throwable, LogHelper.builder(
                                "requestReportSecondPlayAsync onFailure: "), LOG_TAG);
                        if (reportPlaySecondsListener != null) {
                            reportPlaySecondsListener.onResultFailed("-1", throwable.getMessage());
                        }
                    }
                });
    }

    public interface OnReportPlaySecondsCallback {
        void onResultFailed(String code, String msg);

        /**
         * scene and remainTime come from TrialStatusVO's scene and remaining play seconds.
         */
        void onResultSuccess(int scene, long remainTime);
    }
}

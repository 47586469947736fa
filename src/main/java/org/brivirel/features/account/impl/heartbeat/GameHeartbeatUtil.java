/*
 * Reports play heartbeats and game-over events for the current account to the server. The two
 * report methods only log and post the matching do* method to the io executor. Each do* method
 * reads the user from AccountManager, stops with a log line when there is none, and otherwise
 * sends the request with that user's token. Outcomes are only logged: nothing is returned, retried
 * or passed back, and a null body, an unsuccessful result or a transport failure each just produce
 * a log line. The do* methods are public and run on whatever thread calls them directly.
 */
package org.brivirel.features.account.impl.heartbeat;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import org.brivirel.features.account.impl.AccountManager;
import org.brivirel.features.account.impl.UserInfo;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds no state; every member is static.
 */
public class GameHeartbeatUtil {

    private static final String TAG = "GameHeartbeatUtil";

    /**
     * 上报心跳
     */
    public static void reportHeartbeat() {
        HLog.i(TAG, "reportHeartbeat: enter");
        // Returns at once. The work runs later on the io executor, so callers cannot learn the
        // outcome.
        Executors.io().execute(GameHeartbeatUtil::doReportHeartbeat);
    }

    /**
     * 上报退出
     */
    public static void reportGameOver() {
        HLog.i(TAG, "reportGameOver: enter");
        Executors.io().execute(GameHeartbeatUtil::doReportGameOver);
    }

    public static void doReportHeartbeat() {
        HLog.i(TAG, "doReportHeartbeat: enter");
        // The user is read when the task runs, not when reportHeartbeat was called, so if no user
        // is set by then nothing is sent.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            HLog.e(TAG, "doReportHeartbeat: userInfo is null");
            return;
        }

        final boolean result =
                AccountHttpManager.reportPlayHeartbeat(
                        userInfo.userToken,
                        new Callback<HttpResponse<Void>>() {

                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<Void>> call,
                                    @NonNull Response<HttpResponse<Void>> response) {
                                // Retrofit returns a null body for a non-2xx HTTP status, so that
                                // case only logs.
                                HttpResponse<Void> httpResponse = response.body();
                                if (httpResponse == null) {
                                    HLog.e(TAG, "doReportHeartbeat.onResponse: httpResponse is null");
                                    return;
                                }
                                // HttpResponse.isSuccessful is checked on top of HTTP success,
                                // which a non-null body already implies. Either result is only
                                // logged.
                                if (httpResponse.isSuccessful()) {
                                    HLog.i(TAG, "doReportHeartbeat.onResponse: success");
                                } else {
                                    HLog.e(
                                            TAG,
                                            "doReportHeartbeat.onResponse: errorCode="
                                                    + httpResponse.getCode()
                                                    + ", errorMsg="
                                                    + httpResponse.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<Void>> call, @NonNull Throwable t) {
                                HLog.e(TAG, "doReportHeartbeat.onFailure: " + t.getMessage());
                            }
                        });
        // A false return from reportPlayHeartbeat is only logged, and no retry follows.
        if (!result) {
            HLog.e(TAG, "doReportHeartbeat: fail");
        }
    }

    public static void doReportGameOver() {
        HLog.i(TAG, "doReportGameOver: enter");
        // The same null-user guard as the heartbeat, so a game-over with no user set sends
        // nothing.
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            HLog.e(TAG, "doReportGameOver: userInfo is null");
            return;
        }

        final boolean result =
                AccountHttpManager.reportPlayOver(
                        userInfo.userToken,
                        new Callback<HttpResponse<Void>>() {

                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<Void>> call,
                                    @NonNull Response<HttpResponse<Void>> response) {
                                // Handled exactly like the heartbeat response: a null body,
                                // success and failure are all only logged.
                                HttpResponse<Void> httpResponse = response.body();
                                if (httpResponse == null) {
                                    HLog.e(TAG, "doReportGameOver.onResponse: httpResponse is null");
                                    return;
                                }
                                if (httpResponse.isSuccessful()) {
                                    HLog.i(TAG, "doReportGameOver.onResponse: success");
                                } else {
                                    HLog.e(
                                            TAG,
                                            "doReportGameOver.onResponse: errorCode="
                                                    + httpResponse.getCode()
                                                    + ", errorMsg="
                                                    + httpResponse.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<Void>> call, @NonNull Throwable t) {
                                // Transport failures are only logged, under the text
                                // reportGameOver.onFailure.
                                HLog.e(TAG, "reportGameOver.onFailure: " + t.getMessage());
                            }
                        });
        // A false return from reportPlayOver is only logged, with no retry.
        if (!result) {
            HLog.e(TAG, "doReportGameOver: fail");
        }
    }

}

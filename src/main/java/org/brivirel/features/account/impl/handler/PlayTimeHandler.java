/*
 * Decides whether the login chain may continue, based on play time. Without a network connection
 * it fails at once, and adult users pass straight on. For other users it asks the server for the
 * remaining play time, writes the result into the shared userInfo, and then continues via
 * proceedNext. Every failure ends the chain through listener.onLoginFailure, with 202 for the
 * missing network and 201 for anything that goes wrong with the play-time request.
 */
package org.brivirel.features.account.impl.handler;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PlayTimeInfo;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PlayTimeHandler extends AbstractHandler {

    /**
     * A server result code that is not successful but is still treated as a normal outcome:
     * remaining time is reset and the chain continues instead of failing.
     */
    private static final String NO_PLAY_TIME_CODE = "455301";

    private static final String TAG = "PlayTimeHandler";

    @Override
    public void doHandle() {
        // This check comes first, so even adult users fail when offline before any user state is
        // read.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            HLog.e(TAG, "doHandle: unavailable network");
            listener.onLoginFailure(202, "unavailable network");
            return;
        }

        if (userInfo.isAdult) {
            HLog.i(TAG, "doHandle: is adult");
            proceedNext();
            return;
        }

        HLog.i(TAG, "doHandle: is child");
        requestPlayTime();
    }

    private void updateRemainingPlayTime(PlayTimeInfo playTimeInfo) {
        // A non-positive remaining time is stored as -1
        long remainingPlaySeconds = playTimeInfo.remainPlaySeconds;
        // For example, 1800 is kept as 1800, while 0 or -5 both end up as -1.
        if (remainingPlaySeconds <= 0) {
            userInfo.remainingPlaySeconds = -1L;
        } else {
            userInfo.remainingPlaySeconds = remainingPlaySeconds;
        }
    }

    private void resetRemainingPlayTime() {
        // Uses 0 rather than the -1 written by updateRemainingPlayTime, so the no-play-time code
        // and a non-positive server value stay distinguishable in userInfo.remainingPlaySeconds.
        userInfo.remainingPlaySeconds = 0;
    }

    private void requestPlayTime() {
        HLog.i(TAG, "requestPlayTime: enter");
        boolean result =
                AccountHttpManager.requestPlayTime(
                        userInfo.userToken,
                        new Callback<HttpResponse<PlayTimeInfo>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<PlayTimeInfo>> call,
                                    @NonNull Response<HttpResponse<PlayTimeInfo>> response) {
                                // Retrofit gives a null body for a non-2xx HTTP status, and
                                // handlePlayTimeResponse turns that into a 201 failure.
                                handlePlayTimeResponse(response.body());
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<PlayTimeInfo>> call,
                                    @NonNull Throwable t) {
                                String errorMsg =
                                        new StringBuilder("request play time fail: " + t.getMessage()).toString();
                                HLog.e(TAG, "requestPlayTime.onFailure: " + errorMsg);
                                listener.onLoginFailure(201, errorMsg);
                            }
                        });
        // A false return is reported here with the same code 201 as callback failures, so the
        // listener learns of it without waiting on the callback.
        if (!result) {
            HLog.e(TAG, "requestPlayTime: request play time fail");
            listener.onLoginFailure(
                    201, "request play time fail");
        }
    }

    private void handlePlayTimeResponse(HttpResponse<PlayTimeInfo> httpResponse) {
        HLog.i(TAG, "handlePlayTimeNetworkResponse: enter");
        if (httpResponse == null) {
            String errorMsg = "request play time fail: response is null";
            HLog.e(TAG, "handlePlayTimeNetworkResponse: " + errorMsg);
            listener.onLoginFailure(201, errorMsg);
            return;
        }

        if (!httpResponse.isSuccessful()) {
            // Only this one code continues the chain. Any other unsuccessful code fails with the
            // server message and code joined, e.g. "request play time fail: busy(500)".
            if (NO_PLAY_TIME_CODE.equals(httpResponse.getCode())) {
                HLog.i(TAG, "handlePlayTimeNetworkResponse: child no play time");
                resetRemainingPlayTime();
                proceedNext();
            } else {
                String errorMsg =
                        new StringBuilder()
                                .append("request play time fail: ")
                                .append(httpResponse.getMessage())
                                .append("(")
                                .append(httpResponse.getCode())
                                .append(")")
                                .toString();
                HLog.e(TAG, "handlePlayTimeNetworkResponse: " + errorMsg);
                listener.onLoginFailure(201, errorMsg);
            }
            return;
        }

        PlayTimeInfo playTimeInfo = httpResponse.getData();
        // A successful response without data still fails, since there is nothing to store.
        if (playTimeInfo == null) {
            String errorMsg = "request play time fail: info is null";
            HLog.e(TAG, "handlePlayTimeNetworkResponse: " + errorMsg);
            listener.onLoginFailure(201, errorMsg);
            return;
        }

        HLog.i(
                TAG,
                "handlePlayTimeNetworkResponse: remainingPlaySeconds=" + playTimeInfo.remainPlaySeconds);
        // userInfo is updated before proceedNext, so later steps see the new remaining time.
        updateRemainingPlayTime(playTimeInfo);
        proceedNext();
    }
}

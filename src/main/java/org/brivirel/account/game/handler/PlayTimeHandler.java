/*
 * For a non-adult user, fetches the remaining play time from the server and stores it in
 * userInfo.remainingPlaySeconds before calling proceedNext; adults pass straight through. A
 * missing network, a request that cannot be sent, a transport failure, a null body or null data,
 * and any server error other than CHILD_NO_PLAY_TIME_CODE each fail the login through the listener
 * with a distinct ErrorCode instead. The stored value is 0 when the server reports that code, -1
 * when it returns a non-positive amount, and the amount itself otherwise.
 */
package org.brivirel.account.game.handler;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.PlayTimeInfo;

import org.brivirel.account.common.ErrorCode;
import org.brivirel.account.common.handler.AbstractHandler;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

public class PlayTimeHandler extends AbstractHandler {
    private static final String TAG = "PlayTimeHandler";
    /**
     * Server code for a child with no play time left; handled as success with 0 seconds rather
     * than as a failure.
     */
    private static final String CHILD_NO_PLAY_TIME_CODE = "455301";

    @Override
    public void doHandle() {
        // Checked before the adult branch, so adults also fail here when offline.
        if (!NetworkUtils.isNetworkAvailable()) {
            HLog.err(TAG, "doHandle: unavailable network");
            listener.onLoginFailure(ErrorCode.CODE_ANTI_ADDITION_NETWORK_UNAVAILABLE, "unavailable network");
            return;
        }
        if (userInfo.isAdult) {
            HLog.info(TAG, "doHandle: is adult");
            proceedNext();
        } else {
            HLog.info(TAG, "doHandle: is child");
            requestPlayTime();
        }
    }

    private void requestPlayTime() {
        HLog.info(TAG, "requestPlayTime: enter");
        // A false return is reported below with CODE_ANTI_ADDITION_REQUEST_ERROR, separately from
        // the callback failures.
        boolean requestResult = AccountHttpManager.requestPlayTime(userInfo.userToken, appId, pkgName,
                new Callback<HttpResponse<PlayTimeInfo>>() {
                    @Override
                    public void onResponse(@NonNull Call<HttpResponse<PlayTimeInfo>> call,
                        @NonNull Response<HttpResponse<PlayTimeInfo>> response) {
                        // Retrofit gives a null body for unsuccessful HTTP responses, which
                        // reaches the null check in handlePlayTimeNetworkResponse.
                        handlePlayTimeNetworkResponse(response.body());
                    }

                    @Override
                    public void onFailure(@NonNull Call<HttpResponse<PlayTimeInfo>> call, @NonNull Throwable t) {
                        String errorInfo = LogHelper.appendThrowable(t,
                                new StringBuilder("request play time fail: "));
                        LogHelper.logWithPrefix("requestPlayTime.onFailure: ", errorInfo, TAG);
                        listener.onLoginFailure(ErrorCode.CODE_ANTI_ADDITION_RETROFIT_ERROR, errorInfo);
                    }
                });
        if (!requestResult) {
            HLog.err(TAG, "requestPlayTime: request play time fail");
            listener.onLoginFailure(ErrorCode.CODE_ANTI_ADDITION_REQUEST_ERROR, "request play time fail");
        }
    }

    private void handlePlayTimeNetworkResponse(HttpResponse<PlayTimeInfo> response) {
        HLog.info(TAG, "handlePlayTimeNetworkResponse: enter");
        if (response == null) {
            LogHelper.logWithPrefix("handlePlayTimeNetworkResponse: ", "request play time fail: response is null", TAG);
            listener.onLoginFailure(ErrorCode.CODE_ANTI_ADDITION_RESPONSE_IS_NULL,
                    "request play time fail: response is null");
            return;
        }
        if (!response.isSuccessful()) {
            // Checked before treating the response as an error: this code continues the login with
            // remainingPlaySeconds set to 0.
            if (CHILD_NO_PLAY_TIME_CODE.equals(response.getCode())) {
                HLog.info(TAG, "handlePlayTimeNetworkResponse: child no play time");
                clearRemainingPlaySeconds();
                proceedNext();
            } else {
                String errorInfo = "request play time fail: " + response.getMessage() + "(" + response.getCode() + ")";
                HLog.err(TAG, "handlePlayTimeNetworkResponse: " + errorInfo);
                // The server's integer code is mapped to a local error code; the message and
                // original code stay in the text.
                int errorCode = ErrorCode.convertAntiAdditionServerErrorCode(response.getIntCode());
                listener.onLoginFailure(errorCode, errorInfo);
            }
            return;
        }
        HLog.debug(TAG, "response success");
        PlayTimeInfo info = response.getData();
        if (info == null) {
            LogHelper.logWithPrefix("handlePlayTimeNetworkResponse: ", "request play time fail: info is null", TAG);
            listener.onLoginFailure(ErrorCode.CODE_ANTI_ADDITION_INFO_IS_NULL,
                    "request play time fail: info is null");
            return;
        }
        HLog.info(TAG, "handlePlayTimeNetworkResponse: remainingPlaySeconds=" + info.remainPlaySeconds);
        applyRemainPlaySeconds(info);
        proceedNext();
    }

    /**
     * Example: remainPlaySeconds 0 or -30 stores -1, and 1800 stores 1800, so in this class a
     * stored 0 comes only from clearRemainingPlaySeconds.
     */
    private void applyRemainPlaySeconds(PlayTimeInfo playTimeInfo) {
        long remainingPlaySeconds = playTimeInfo.remainPlaySeconds;
        if (remainingPlaySeconds <= 0) {
            userInfo.remainingPlaySeconds = -1;
        } else {
            userInfo.remainingPlaySeconds = remainingPlaySeconds;
        }
    }

    // The child has no play time left.
    private void clearRemainingPlaySeconds() {
        // Zero, unlike the -1 from applyRemainPlaySeconds, is what ChildAccountHandler.doHandle
        // tests to skip guardian verification.
        userInfo.remainingPlaySeconds = 0;
    }
}

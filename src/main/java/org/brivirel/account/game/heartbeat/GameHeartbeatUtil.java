/*
 * Sends play-session reports for the running game to the account server: periodic heartbeats tied
 * to a GameCountDownTimer, and a game-over report. The public report methods skip guest sessions
 * and move the work to the IO executor. Both do* methods read the app item from GameRuntime and
 * stop if there is none. Successful replies store the heartbeat interval globally in
 * EnvironmentUtil, and every heartbeat reply copies that stored interval back into the timer, so
 * an interval received in a game-over reply also reaches the timer at the next heartbeat. Some
 * heartbeat error codes open a ban dialog or hand cloud-control data to CloudControlManager.
 */
package org.brivirel.account.game.heartbeat;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.HeartbeatInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import org.brivirel.account.game.countdown.GameCountDownTimer;
import org.brivirel.account.game.manager.BlockPopUpWindowManager;
import org.brivirel.account.game.manager.CloudControlManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GameHeartbeatUtil {
    private static final String TAG = "GameHeartbeatUtil";

    /**
     * Calls doReportHeartbeat straight away on the caller's thread, without the guest-mode check
     * and executor hop that reportHeartbeat adds.
     */
    public static void onCountDownHeartbeat(@NonNull GameCountDownTimer timer) {
        doReportHeartbeat(timer);
    }

    public static void reportGameOver() {
        HLog.info(TAG, "reportGameOver: enter");
        // Guest sessions send no play reports at all.
        if (GuestModeManager.getInstance().isGuestMode()) {
            HLog.info(TAG, "reportGameOver return is Guest Mode");
            return;
        }
        Executors.io().execute(GameHeartbeatUtil::doReportGameOver);
    }

    public static void reportHeartbeat(@NonNull GameCountDownTimer timer) {
        HLog.info(TAG, "reportHeartbeat: enter");
        if (GuestModeManager.getInstance().isGuestMode()) {
            HLog.info(TAG, "reportHeartbeat return is Guest Mode");
            return;
        }
        Executors.io().execute(() -> doReportHeartbeat(timer));
    }

    /**
     * Public and callable directly; in that case there is no guest-mode check and the work runs on
     * the caller's thread.
     */
    public static void doReportGameOver() {
        HLog.info(TAG, "doReportGameOver: enter");
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "doReportGameOver: appItem is null");
            return;
        }

        boolean result =
                AccountHttpManager.reportPlayOver(
                        appItem.getOpenAppId(),
                        appItem.getPackageName(),
                        new Callback<HttpResponse<HeartbeatInfo>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<HeartbeatInfo>> call,
                                    @NonNull Response<HttpResponse<HeartbeatInfo>> response) {
                                HttpResponse<HeartbeatInfo> httpResponse = response.body();
                                // A null body, such as from a non-2xx response, is only logged;
                                // the stored interval is left unchanged.
                                if (httpResponse == null) {
                                    HLog.err(TAG, "doReportGameOver.onResponse: httpResponse is null");
                                    return;
                                }
                                if (httpResponse.isSuccessful()) {
                                    HLog.info(TAG, "doReportGameOver.onResponse: success");
                                    HeartbeatInfo info = httpResponse.getData();
                                    if (info != null) {
                                        // The interval is stored in shared environment state
                                        // rather than set on a timer here; the next heartbeat
                                        // reply passes it on to the timer.
                                        EnvironmentUtil.setHeartBeatInterval(info.heartbeatInterval);
                                        HLog.info(
                                                TAG, "doReportGameOver ,heartbeat interval = " + info.heartbeatInterval);
                                    }
                                } else {
                                    HLog.err(
                                            TAG,
                                            "doReportGameOver.onResponse: errorCode="
                                                    + httpResponse.getCode()
                                                    + ", errorMsg="
                                                    + httpResponse.getMessage());
                                }
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<HeartbeatInfo>> call,
                                    @NonNull Throwable t) {
                                HLog.err(TAG, "reportGameOver.onFailure: " + t.getMessage());
                            }
                        });

        // A false return from reportPlayOver means the request was not issued; it is only logged
        // and not retried.
        if (!result) {
            HLog.err(TAG, "doReportGameOver: fail");
        }
    }

    /**
     * Sends one heartbeat with the app's open id, package, version name and version code, then
     * adjusts the timer from the reply.
     */
    public static void doReportHeartbeat(@NonNull GameCountDownTimer timer) {
        HLog.info(TAG, "doReportHeartbeat: enter");
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.err(TAG, "doReportHeartbeat: appItem is null");
            return;
        }

        boolean result =
                AccountHttpManager.reportPlayHeartbeat(
                        appItem.getOpenAppId(),
                        appItem.getPackageName(),
                        appItem.getVersionName(),
                        "" + appItem.getVersion(),
                        new Callback<HttpResponse<HeartbeatInfo>>() {
                            @Override
                            public void onResponse(
                                    @NonNull Call<HttpResponse<HeartbeatInfo>> call,
                                    @NonNull Response<HttpResponse<HeartbeatInfo>> response) {
                                HttpResponse<HeartbeatInfo> httpResponse = response.body();
                                if (httpResponse == null) {
                                    HLog.err(TAG, "doReportHeartbeat.onResponse: httpResponse is null");
                                } else if (httpResponse.isSuccessful()) {
                                    HLog.info(TAG, "doReportHeartbeat.onResponse: success");
                                    HeartbeatInfo info = httpResponse.getData();
                                    if (info != null) {
                                        EnvironmentUtil.setHeartBeatInterval(info.heartbeatInterval);
                                    }
                                } else {
                                    HLog.err(
                                            TAG,
                                            "doReportHeartbeat.onResponse: errorCode="
                                                    + httpResponse.getCode()
                                                    + ", errorMsg="
                                                    + httpResponse.getMessage());
                                    // The integer code chooses what follows: 423110, 423111 and
                                    // 423112 open the ban dialog with that code, 999999 passes the
                                    // message and common info to CloudControlManager, and any
                                    // other code is only logged.
                                    int code = httpResponse.getIntCode();
                                    if (code == 423110
                                            || code == 423112
                                            || code == 423111) {
                                        BlockPopUpWindowManager.getInstance().showBanDialog(code);
                                    } else if (code == 999999) {
                                        CloudControlManager.getInstance()
                                                .setCloudControlCode(
                                                        httpResponse.getMessage(), code, httpResponse.getCommonInfo());
                                    }
                                }
                                // Runs after every delivered response, including a null body or an
                                // error, so the timer always takes the currently stored interval.
                                // Example: if an earlier reply stored 60, an error reply here
                                // still sets the timer to 60 seconds.
                                timer.setIntervalInSecond(EnvironmentUtil.getHeartBeatInterval());
                            }

                            @Override
                            public void onFailure(
                                    @NonNull Call<HttpResponse<HeartbeatInfo>> call,
                                    @NonNull Throwable t) {
                                // On a transport failure the timer interval is not touched, so the
                                // timer keeps its previous interval.
                                HLog.err(TAG, "doReportHeartbeat.onFailure: " + t.getMessage());
                            }
                        });

        // A request that could not be started is only logged, and the timer keeps its current
        // interval.
        if (!result) {
            HLog.err(TAG, "doReportHeartbeat: fail");
        }
    }
}

/*
 * Restarts a game, but only for the one allowed client package. On the UI thread it kills the
 * given process if that pid is among the running processes. It then relaunches the game through a
 * deeplink with the passed orientation, update flag, tracking and source data. Other callers get a
 * -500 result and nothing else happens. SUCCESS is sent right after the work is posted, before the
 * kill and relaunch run.
 */
package com.hihonor.gameengine.response;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import java.util.List;

import org.brivirel.log.HLog;

/**
 * 重启应用
 */
public class RestartResponse extends Response {
    private static final String TAG = "RestartResponse";

    public RestartResponse(Context context, RemoteRequest request, QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * Check if running task exists by processId
     *
     * @param context The context
     * @param processId processId
     * @return boolean type
     */
    private static boolean isRunningTaskExist(Context context, int processId) {
        // Returns true only when a process with exactly this pid is in the running list. A null
        // list or any exception while querying yields false, so a lookup failure skips the kill.
        try {
            ActivityManager societyManager = (ActivityManager) context.getSystemService(
                    Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processesList =
                    societyManager.getRunningAppProcesses();
            if (processesList == null) {
                HLog.err(TAG, "null of process list");
                return false;
            }

            /* Traversing the list of running processes */
            for (ActivityManager.RunningAppProcessInfo process : processesList) {
                // Linear scan; the first matching pid ends the search.
                if (process.pid == processId) {
                    return true;
                }
            }
        } catch (Exception e) {
            HLog.err(TAG, "isRunningTaskExist error", e);
        }
        return false;
    }

    /**
     * 停止指定游戏应用进程，并重新拉会游戏
     *
     * @param rpkPkgName 游戏包名
     * @param processId 待停止的进程ID
     * @param checkUpdate 是否检查更新
     * @param orientation 显示方向
     * @param trackingParameter 渠道跟踪参数
     * @param fromAppPackage 请求来源包
     * @param externalJson 携带的外部参数
     */
    @ResponseMethod
    public void restart(
            @ResponseParam(name = "packageName", notnull = true,
                    type = 1) final String rpkPkgName,
            @ResponseParam(name = "processId",
                    type = 2) final int processId,
            @ResponseParam(name = "checkUpdate",
                    type = 3) final boolean checkUpdate,
            @ResponseParam(name = "orientation",
                    type = 1) final String orientation,
            @ResponseParam(name = "trackingParameter",
                    type = 1) final String trackingParameter,
            @ResponseParam(name = "fromAppPackage",
                    type = 1) final String fromAppPackage,
            @ResponseParam(name = "externalJson",
                    type = 1) final String externalJson) {
        HLog.info(TAG, "restart: " + rpkPkgName + ", processId: " + processId + ", orientation: "
                + orientation);

        /* permission check with valid client pkg */
        if (!TextUtils.equals(getRequest().getClientPkg(), "com.hihonor.quickgame")) {
            // Rejected callers get -500, and the restart is never posted.
            callback(-500, null);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                /* process id avaiable && the task exists */
                if (processId != 0) {
                    boolean isProcessKill = isRunningTaskExist(getContext(), processId);
                    if (isProcessKill) {
                        // Only pids found in the running list are killed, so a pid that is no
                        // longer running is never passed to killProcess.
                        android.os.Process.killProcess(processId);
                        HLog.info(TAG, "restart Game killProcess: " + processId);
                    }
                }

                /* Start from deeplink */
                DispatcherUtils.startDeeplink(getContext(), rpkPkgName, null, orientation,
                        checkUpdate, trackingParameter, externalJson, fromAppPackage);
            }
        });

        // The caller learns only that the restart was queued; whether the kill or the deeplink
        // succeeded is not reported.
        callback(SUCCESS, null);
    }
}

/*
 * Handles the notice that a mini game has launched. The launch is recorded in AppManager at once,
 * and SUCCESS is returned right away. After 100 ms, on the UI thread, a MINIGAME_LAUNCHED
 * broadcast carrying the package name is sent, followed by a widget update broadcast.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.content.Intent;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;
import com.hihonor.gameengine.widgets.appwidget.GameWidgetManager;

import org.brivirel.log.HLog;

/**
 * 快游戏启动
 */
public class QuickGameLaunchedResponse extends Response {
    private static final String TAG = "QuickGameLaunchedResponse";
    private static final String KEY_PACKAGE_NAME = "packageName";
    /**
     * Action of the launch broadcast; receivers read the game package from the packageName extra.
     */
    private static final String ACTION_BROADCAST_GAME_LAUNCH =
            "com.hihonor.quickgame.MINIGAME_LAUNCHED";
    /**
     * Passed to sendBroadcast, so only receivers that hold this permission get the launch
     * broadcast.
     */
    private static final String BROADCAST_PERMISSION =
            "com.hihonor.quickgame.permission.QUICK_GAME_ENGINE";

    public QuickGameLaunchedResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 游戏启动时通知游戏中心
     *
     * @param packageName 游戏包名
     * @param launchTime the launch's time (ms since the epoch), kept as the game's last open time
     * @param pid 启动的进程ID
     * @param isColdBoot 是否为冷启
     */
    @ResponseMethod
    public void onMiniGameLaunched(
            @ResponseParam(name = "packageName", notnull = true,
                    type = 1) final String packageName,
            @ResponseParam(name = "launchTime", type = 5) long launchTime,
            @ResponseParam(name = "pid", type = 2) int pid,
            @ResponseParam(name = "isColdBoot",
                    type = 3) boolean isColdBoot) {
        HLog.info(TAG, "QuickGameLaunchedResponse: " + packageName + ", launchTime: " + launchTime
                + ", pid: " + pid + ", isColdBoot: " + isColdBoot);
        // This call completes before the delayed broadcasts are even posted.
        AppManager.getInstance().onHybridAppLaunched(packageName, launchTime, pid, isColdBoot);

        /* broadcast game launched */
        runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                HLog.info(TAG, "send broadcast: MINIGAME_LAUNCHED");
                // packageName is captured by this delayed Runnable, which is why the parameter is
                // final.
                Intent intent = new Intent(ACTION_BROADCAST_GAME_LAUNCH);
                intent.putExtra(KEY_PACKAGE_NAME, packageName);
                getContext().sendBroadcast(intent, BROADCAST_PERMISSION);

                /* send update widget */
                GameWidgetManager.getInstance()
                        .sendUpdateAppWidgetBroadcast(getContext(),
                                "com.hihonor.quickgame.widget.UPDATA_DATA");
            }
        }, 100);

        // The reply does not wait for the delayed broadcasts, so a caller cannot tell from it
        // whether they were sent.
        callback(SUCCESS, null);
    }
}

/*
 * Handles the notice that a mini game has stopped. SUCCESS is returned at once, and 100 ms later a
 * widget update broadcast is sent from the UI thread.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.response.Response;
import com.hihonor.gameengine.widgets.appwidget.GameWidgetManager;

import org.brivirel.log.HLog;

/**
 * 游戏应用停止
 */
public class QuickGameStopResponse extends Response {
    private static final String TAG = "QuickGameDestroyedResponse";

    public QuickGameStopResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 游戏停止时通知
     */
    @ResponseMethod
    public void onMiniGameStop() {
        HLog.info(TAG, "onMiniGameStop: ");
        // Unlike the launch notice, this handler receives no package name and sends no game
        // broadcast; it only refreshes the widget.
        runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                /* send update widget */
                HLog.info(TAG, "onMiniGameStop:notify");
                GameWidgetManager.getInstance()
                        .sendUpdateAppWidgetBroadcast(getContext(),
                                "com.hihonor.quickgame.widget.UPDATA_DATA");
            }
        }, 100);
        // Sent before the delayed refresh runs.
        callback(SUCCESS, null);
    }
}

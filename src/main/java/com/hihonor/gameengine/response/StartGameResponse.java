/*
 * Launches a requested game for a remote caller. On the UI thread it packs the channel, check code
 * and algorithm fields into a SourceInfo and stamps it with the caller's package from the request.
 * It then starts the game through DispatcherUtils.startDeeplink. SUCCESS is returned right after
 * the work is posted, before the launch runs. Unlike the restart handler, no client package check
 * is made.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

/**
 * 启动指定快游戏
 */
public class StartGameResponse extends Response {
    private static final String TAG = "StartGameResponse";

    public StartGameResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 启动指定游戏进行游戏
     *
     * @param rpkPkgName 游戏包名
     * @param channel 渠道名称
     * @param checkCode 渠道数据校验码
     * @param algoSenceId 算法场景
     * @param algoTraceId 算法TraceId
     * @param algoId 算法ID
     * @param checkUpdate 是否检查更新
     */
    @ResponseMethod
    public void startGame(
            @ResponseParam(name = "packageName", notnull = true,
                    type = 1) final String rpkPkgName,
            @ResponseParam(name = "channel", notnull = false,
                    type = 1) final String channel,
            @ResponseParam(name = "checkCode", notnull = false,
                    type = 1) final String checkCode,
            @ResponseParam(name = "algoTraceId", notnull = false,
                    type = 1) final String algoTraceId,
            @ResponseParam(name = "algoSenceId", notnull = false,
                    type = 1) final String algoSenceId,
            @ResponseParam(name = "algoId", notnull = false,
                    type = 1) final String algoId,
            @ResponseParam(name = "checkUpdate",
                    type = 3) final boolean checkUpdate) {
        HLog.info(TAG, "startGame: " + rpkPkgName);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new SourceInfo is built per launch; the optional string parameters may arrive
                // null and are stored as given.
                SourceInfo sourceInfo = new SourceInfo();
                sourceInfo.setChannel(channel);
                sourceInfo.setCheckCode(checkCode);
                sourceInfo.setAlgoTraceId(algoTraceId);
                sourceInfo.setAlgoSenceId(algoSenceId);
                sourceInfo.setAlgoId(algoId);
                sourceInfo.setRpkPackage(rpkPkgName);
                // The origin package is taken from the request itself rather than from any
                // parameter.
                sourceInfo.setFromAppPackage(getRequest().getClientPkg());
                // Apart from the package, only checkUpdate and the SourceInfo carry caller data
                // here; the remaining arguments are null.
                DispatcherUtils.startDeeplink(getContext(), rpkPkgName, null, null, checkUpdate,
                        sourceInfo, null, null, null);
            }
        });

        // Success only means the launch was posted to the UI thread.
        callback(SUCCESS, null);
    }
}

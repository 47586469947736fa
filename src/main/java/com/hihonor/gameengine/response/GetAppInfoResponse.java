/*
 * Starts an asynchronous fetch of app info for a game package and reports SUCCESS at once. The
 * result code only says that the fetch was started, not that it finished.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.game.loading.guest.GetAppInfoManager;
import org.brivirel.log.HLog;

/**
 * GetAppInfoResponse：通过服务端接口查询应用信息
 */
public class GetAppInfoResponse extends Response {
    private static final String TAG = "GetAppInfoResponse";

    public GetAppInfoResponse(Context context, RemoteRequest request,
        QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 开始从服务器拉取应用信息
     *
     * @param packageName 游戏应用包名
     */
    @ResponseMethod
    public void getAppInfo(
        @ResponseParam(name = "packageName", type = 1) final String packageName) {
        HLog.info(TAG, "getAppInfo: " + packageName);
        // Any handling of a null or empty packageName is left to GetAppInfoManager, because no
        // check is made here.
        GetAppInfoManager.getAppInfoFromServerAsync(packageName, getContext());
        callback(SUCCESS, null);
    }

}

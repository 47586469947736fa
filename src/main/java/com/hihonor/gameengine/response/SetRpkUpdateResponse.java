/*
 * Marks a game package as having an update. SUCCESS with an empty string is returned first, and
 * AppManager then records the flag on the IO executor.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

/**
 * 标记应用更新状态
 */
public class SetRpkUpdateResponse extends Response {
    private static final String TAG = "SetRpkUpdateResponse";

    public SetRpkUpdateResponse(Context context, RemoteRequest request,
        QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 标记应用更新状态
     *
     * @param updatePkgName 请求设置的包名
     */
    @ResponseMethod
    public void SetRpkUpdate(
        @ResponseParam(name = "updatePkgName", type = 1) String updatePkgName) {
        HLog.debug(TAG, "SetRpkUpdate:");
        // The reply is sent before the flag is written, so a caller that reads state right after
        // the callback may not see the mark yet.
        callback(SUCCESS, "");
        Executors.io().execute(new Runnable() {
            @Override
            public void run() {
                // updatePkgName is passed on unchecked, including null or empty values.
                AppManager.getInstance().markAppItemUpdate(updatePkgName, true);
            }
        });
    }
}

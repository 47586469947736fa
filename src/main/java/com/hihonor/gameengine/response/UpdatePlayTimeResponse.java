/*
 * Receives a play-time increment for one package from a remote client, logs it, forwards it to the
 * AppManager singleton and replies with SUCCESS.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

public class UpdatePlayTimeResponse extends Response {
    private static final String TAG = "UpdatePlayTimeResponse";

    public UpdatePlayTimeResponse(Context context, RemoteRequest remoteRequest, QuickGameClient mClient) {
        super(context, remoteRequest, mClient);
    }

    @ResponseMethod
    public void onPlayTimeUpdated(
            @ResponseParam(name = "packageName", notnull = true, type = 1)
            String packageName,
            @ResponseParam(name = "additionalPlayTime", type = 5)
            long additionalPlayTime) {
        HLog.info(TAG, "onPlayTimeUpdated: pkg=" + packageName + ", additionalPlayTime=" + additionalPlayTime);
        // packageName is marked notnull in its annotation, but additionalPlayTime has no such flag
        // and is forwarded unchecked, so a zero or negative value reaches AppManager as is.
        AppManager.getInstance().onAppPlayTimeUpdated(packageName, additionalPlayTime);
        callback(SUCCESS, null);
    }
}

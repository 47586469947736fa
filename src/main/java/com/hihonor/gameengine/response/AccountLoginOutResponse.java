/*
 * Handles a remote logout request by clearing the recent task and stopping every sub-process on
 * the UI thread, then reporting success. The callback is sent right after the work is posted, so
 * the caller gets SUCCESS before the cleanup has run.
 */
package com.hihonor.gameengine.response;

import android.content.Context;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;
import com.hihonor.gameengine.utils.ActivityUtils;

import org.brivirel.log.HLog;

public class AccountLoginOutResponse extends Response {
    private static final String TAG = "AccountLoginOut";

    public AccountLoginOutResponse(Context context, RemoteRequest request,
        QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    @ResponseMethod
    public void logout(@ResponseParam(name = "processId", type = 2)
        final int processId) {
        // processId is only logged here; the cleanup posted below does not use it.
        HLog.info(TAG, "logout: " + processId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityUtils.clearRecentTask(getContext());
                ActivityUtils.stopAllSubProcess(getContext());
            }
        });
        callback(SUCCESS, null);
    }
}

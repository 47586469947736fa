/*
 * Lets only the debugger package wipe this app's user data. Any other caller receives a -500
 * result. The debugger receives SUCCESS, and the data is then cleared through ActivityManager.
 */
package com.hihonor.gameengine.response;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

public class ClearEngineDataResponse extends Response {
    private final String TAG = this.getClass().getSimpleName();
    private final String DEBUGGER_PACKAGE = "com.hihonor.quickgame.debugger";
    private Context mContext;
    public ClearEngineDataResponse(Context context, RemoteRequest request,
        QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
        mContext = context;
    }

    @ResponseMethod
    public void clearEngineData() {
        HLog.debug(TAG, "clear Engine Data");
        if (!TextUtils.equals(DEBUGGER_PACKAGE, getRequest().getClientPkg())) {
            /* only the debugger may clear engine data */
            callback(-500, null);
        } else {
            // The callback goes out before clearApplicationUserData because that call also kills
            // this app's process, and no reply could be sent afterwards.
            callback(SUCCESS, null);
            Object obj = mContext.getSystemService(Context.ACTIVITY_SERVICE);
            // The instanceof check skips the clear if the system service is not available.
            if (obj instanceof ActivityManager) {
                ((ActivityManager) obj).clearApplicationUserData();
            }
        }
    }
}

/*
 * Handles a remote request that carries a serialized app item and three flags: it parses the JSON
 * into an AppItem and passes it to the AppManager singleton once for each part the caller marks as
 * changed. The flags are independent, so any combination is valid, including none. With no flag
 * set the JSON is still parsed, but nothing is updated.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;
import org.json.JSONObject;

public class UpdateAppItemAsyncResponse extends Response {
    private static final String TAG = "UpdateAppItemResponse";

    public UpdateAppItemAsyncResponse(Context context, RemoteRequest remoteRequest, QuickGameClient mClient) {
        super(context, remoteRequest, mClient);
    }

    @ResponseMethod
    public void updateAppItemAsync(@ResponseParam(name = "appItemJson", type = 1)
                                 final String appItemJson,
                                   @ResponseParam(name = "isNeedUpdateExtInfo", type = 3)
                                   final boolean isNeedUpdateExtInfo,
                                   @ResponseParam(name = "isNeedUpdateAuthControl", type = 3)
                                 final boolean isNeedUpdateAuthControl,
                                   @ResponseParam(name = "isNeedUpdateSplashAdInfo", type = 3)
                                 final boolean isNeedUpdateSplashAdInfo) {
        // An empty or null payload ends the call here without invoking callback, so the caller
        // gets no reply for this request.
        if (TextUtils.isEmpty(appItemJson)) {
            HLog.info(TAG, "updateAppItemAsync appItemJson is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(appItemJson);
            // If the JSON is malformed, the exception skips every update below and is only logged.
            AppItem app = AppItem.generateAppItemFromJson(jsonObject);
            if (isNeedUpdateExtInfo) {
                HLog.info(TAG, "updateAppItemAsync need update: extInfo is changed");
                // Only the ext-info update takes the Context. The updates run in this fixed order,
                // and an exception in one skips those after it.
                AppManager.getInstance().updateAppItemExtInfo(app, getContext());
            }
            if (isNeedUpdateAuthControl) {
                HLog.info(TAG, "updateAppItemAsync need update: accountAuthControl is changed");
                AppManager.getInstance().updateAppItemAccountAuthControl(app);
            }
            if (isNeedUpdateSplashAdInfo) {
                HLog.info(TAG, "updateAppItemAsync need update: SplashAdInfo is changed");
                AppManager.getInstance().updateAppItemSplashAdInfo(app);
            }
        } catch (Exception exception) {
            HLog.err(TAG, "updateAppItemAsync exception: " + exception.getMessage());
        }
        // This line runs after the try whether or not it threw, so the reply code is SUCCESS even
        // when parsing or an update failed.
        callback(SUCCESS, null);
    }
}

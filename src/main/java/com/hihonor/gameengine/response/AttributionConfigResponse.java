/*
 * Accepts a uid update from a remote caller and passes it to the attribution helper's singleton.
 * The request is acted on only when the client package equals the one hard-coded value and the uid
 * is non-empty. Each failed check logs and returns without calling the callback.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.hastatistics.HnAttributionHelper;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import org.brivirel.log.HLog;

public class AttributionConfigResponse extends Response {
    private static final String TAG = "AttributionConfigResponse";

    public AttributionConfigResponse(Context context, RemoteRequest request,
            QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }


    /**
     * update openId
     *
     * @param openId
     */
    @ResponseMethod
    public void updateConfig(@ResponseParam(name = "updateUid", notnull = true,
            type = 1) final String openId) {
        /* Check valid from request */
        if (!TextUtils.equals(getRequest().getClientPkg(), "com.hihonor.quickgame")) {
            // The rejected package name is logged so the calling client can be identified.
            HLog.err(TAG, "updateConfig Fail: Invalid request client "
                    + getRequest().getClientPkg());
            return;
        }

        /* In case empty of openId */
        if (TextUtils.isEmpty(openId)) {
            HLog.err(TAG, "updateConfig Fail: null of openId");
            return;
        }

        // Reached only after both checks pass; for example, an empty string from the allowed
        // client stops at the emptiness check and never gets here.
        HnAttributionHelper.getInstance().updateUid(openId);
    }
}

/*
 * Stand-in for the help-and-feedback (support) SDK's entry point: init keeps the request, the
 * user source is kept for the SDK's pages, and launching opens the help center, the support
 * server's page, in a viewer of the device (the SDK's own pages are not here).
 */
package com.hihonor.android.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.support.global.UserInfo;

public final class SupportSDK {
    private static final String TAG = "SupportSDK";

    private static volatile SupportReq request;
    private static volatile UserInfo userInfo;

    private SupportSDK() {
    }

    public static synchronized void init(Context context, SupportReq req) {
        if (req == null) {
            throw new IllegalArgumentException("SupportReq is null");
        }
        request = req;
    }

    public static boolean alreadyInit() {
        return request != null;
    }

    public static void setUserInfo(UserInfo info) {
        userInfo = info;
    }

    /** Opens the help center; false when the SDK is not initialized or nothing can show it. */
    public static boolean launchSdk(Context context, boolean fromNotification) {
        SupportReq req = request;
        if (req == null || TextUtils.isEmpty(req.getSupportServerUrl())) {
            Log.w(TAG, "launchSdk: not initialized");
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(req.getSupportServerUrl()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(TAG, "launchSdk: no viewer for the help center", e);
            return false;
        }
    }
}

package com.hihonor.mms.ads.ppskit.base.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.adsdk.common.log.AdLog;

/**
 * Utility class for sending reward related broadcasts.
 */
public class RewardBroadcastUtils {

    private static final String TAG = "RewardBroadcastUtils";
    private static final String RECEIVER_PERMISSION = "com.hihonor.adsdk.receiverpermission";

    /**
     * Trigger globally unique reward callback functions via broadcasting
     *
     * @param applicationContext global context
     * @param rewardAction       : reward event actions
     * @param randomSignature    Random verification string
     * @param packageName        package name used as permission prefix
     */
    public static void sendRewardBroadcast(Context applicationContext, int rewardAction,
        String randomSignature, String packageName) {
        AdLog.info(TAG, "process reward event");
        Bundle bundle = new Bundle();
        // This must equal the receiver's own signature, or the receiver drops the broadcast.
        bundle.putString(RewardEventReceiver.KEY_RANDOM_SIGNATURE, randomSignature);
        bundle.putInt(RewardEventReceiver.KEY_REWARD_ACTION, rewardAction);
        sendBroadcast(applicationContext, RewardEventReceiver.ACTION_DOWNLOAD_REWARD,
            bundle, packageName);
    }

    /**
     * Broadcast the event that the details page was closed.
     *
     * @param applicationContext global context
     * @param randomSignature    verify random string
     * @param packageName        package name used as permission prefix
     */
    public static void sendFinishBroadcast(Context applicationContext, String randomSignature,
        String packageName) {
        AdLog.info(TAG, "process to finish");
        Bundle bundle = new Bundle();
        bundle.putString(RewardEventReceiver.KEY_RANDOM_SIGNATURE, randomSignature);
        // No reward action is added, since the receiver reads it only for download rewards.
        sendBroadcast(applicationContext, RewardEventReceiver.ACTION_DETAIL_FINISH, bundle,
                packageName);
    }

    /**
     * sendBroadcast
     *
     * @param context     global context
     * @param action      action
     * @param bundle      information to callback
     * @param packageName package name
     */
    public static void sendBroadcast(Context context, String action, Bundle bundle,
        String packageName) {
        // With no context nothing is sent, and the caller is not told.
        if (context == null) {
            AdLog.warn(TAG, "sendBroadcast failed because context is null");
            return;
        }
        Intent intent = new Intent(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        try {
            // Only receivers holding the permission get the intent, e.g. "com.example.app" gives
            // "com.example.app.com.hihonor.adsdk.receiverpermission". A null packageName gives a
            // "null." prefix.
            context
                .sendBroadcast(intent, packageName
                    + "." + RECEIVER_PERMISSION);
        } catch (Exception exception) {
            // Send failures are logged and not rethrown, so callers never see them.
            AdLog.error(TAG, "sendBroadcast failed because " +
                exception.getMessage());
        }
    }
}

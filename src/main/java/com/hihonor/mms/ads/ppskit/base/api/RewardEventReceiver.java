/*
 * Receives the reward and detail-finish broadcasts sent by RewardBroadcastUtils and forwards them
 * to AdReporter. Each receiver holds one ad and one random signature, normally produced by
 * generateRandomString. onReceive drops any intent with no extras or whose signature extra does
 * not match that string, and only then dispatches on the action. A detail-finish broadcast clears
 * the held ad, so any later reward broadcast to the same receiver stops at the null-ad check.
 */
package com.hihonor.mms.ads.ppskit.base.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;

import java.security.SecureRandom;

/**
 * This receiver is used to receive reward and detail page broadcasts.
 */
public class RewardEventReceiver extends BroadcastReceiver {

    private static final String TAG = "RewardEventReceiver";
    /**
     * 62 characters, so each generated character is one of 62 equally likely choices.
     */
    private static final String CHARS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ"
            + "abcdefghijklmnopqrstuvwxyz";

    /**
     * Not final because onReceive sets it to null once the detail page finishes.
     */
    private BaseAd baseAd;
    private final String randomSignature;
    /**
     * package name
     */
    public static final String KEY_PACKAGE_NAME = "key_package_name_adsdk";
    /**
     * Action of getting download reward callback
     */
    public static final String ACTION_DOWNLOAD_REWARD = "com.hihonor.adsdk.download_reward";
    /**
     * Action sent when the detail page finishes
     */
    public static final String ACTION_DETAIL_FINISH = "com.hihonor.adsdk.detail_finish";
    /**
     * key of action
     */
    public static final String KEY_REWARD_ACTION = "reward_action";
    /**
     * key of random signature verification
     */
    public static final String KEY_RANDOM_SIGNATURE = "random_signature_verification";

    /**
     * Constructor
     *
     * @param baseAd          reward ad data
     * @param randomSignature reward signature random string
     */
    public RewardEventReceiver(BaseAd baseAd, String randomSignature) {
        this.baseAd = baseAd;
        this.randomSignature = randomSignature;
    }

    /**
     * generate RandomString.
     *
     * @param length RandomString's length
     * @return RandomString
     */
    public static String generateRandomString(int length) {
        try {
            // getInstanceStrong can throw when no strong algorithm is available; the catch below
            // handles that.
            SecureRandom secureRandom = SecureRandom.getInstanceStrong();
            StringBuilder builder = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                // For example, nextInt returning 10 picks 'A', and 36 picks 'a'.
                builder.append(CHARS.charAt(secureRandom.nextInt(CHARS.length())));
            }
            return builder.toString();
        } catch (Exception e) {
            AdLog.error(TAG, "generateSecureRandomString failed:" + e.getMessage());
            // The fallback is the decimal form of one random int, so it may start with '-' and its
            // length ignores the requested length.
            return String.valueOf(new SecureRandom().nextInt());
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AdLog.info(TAG, "onReceive");

        if (intent == null) {
            AdLog.warn(TAG, "onReceive failed, intent==null");
            return;
        }
        String actionType = intent.getAction();
        AdLog.info(TAG, "onReceive" + actionType);
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            AdLog.debug(TAG, "onReceive failed, bundle=null");
            return;
        }
        String randomSignatureVerification =
                bundle.getString(RewardEventReceiver.KEY_RANDOM_SIGNATURE);
        // TextUtils.equals treats two nulls as equal, so a null stored signature matches a
        // broadcast that carries no signature.
        if (!TextUtils.equals(randomSignatureVerification, randomSignature)) {
            AdLog.warn(TAG, "onReceive failed because of failing "
                    + "verification of randomSignatureVerification");
            return;
        }
        if (ACTION_DOWNLOAD_REWARD.equals(actionType)) {
            if (baseAd == null) {
                AdLog.warn(TAG, "onReceive failed mBaseAd is null");
                return;
            }
            String packageName = AdHelper.getPackageName(baseAd);
            // Bundle.getInt returns 0 when KEY_REWARD_ACTION is absent.
            AdReporter.getInstance().onReward(bundle.getInt(KEY_REWARD_ACTION), packageName);
        } else if (ACTION_DETAIL_FINISH.equals(actionType)) {
            AdReporter.getInstance().onDetailFinish();
            baseAd = null;
        }
    }
}

package com.hihonor.gameengine.privacy;

import android.content.Context;
import android.util.Log;

import com.hihonor.gameengine.privacy.ipc.BpUserPrivacyService;

/**
 * UserPrivacyClient
 */
public class UserPrivacyClient {
    private static final String logTag = "UserPrivacyClient";

    /**
     * One proxy is shared by every call made through the singleton. Each method only logs and
     * forwards to it, with the arguments unchanged.
     */
    private final BpUserPrivacyService serviceProxy = new BpUserPrivacyService();

    /**
     * get UserPrivacyClient instance
     *
     * @return client instance
     */
    public static UserPrivacyClient getInstance() {
        // Goes through the holder, so the instance is built on the first call rather than when
        // this class loads.
        return UserPrivacyClientHolder.getInstance();
    }

    /**
     * OnSignStatusListener
     *
     * @param context  Context
     * @param country  country
     * @param listener OnSignStatusListener
     */
    public void queryGuestSignState(
            final Context context, final String country, final OnSignStatusListener listener) {
        Log.i(logTag, "queryGuestSignState: enter");
        // Null arguments are passed on as they are. This class does no checking of its own.
        serviceProxy.queryGuestSignState(context, country, listener);
    }

    /**
     * queryUserSignState
     *
     * @param context  Context
     * @param country  country
     * @param listener OnSignStatusListener
     * @param userId   userId
     */
    public void queryUserSignState(
            final Context context,
            final String userId,
            final String country,
            final OnSignStatusListener listener) {
        // Arguments are forwarded with userId before country, following the signature rather than
        // the order listed in the doc comment.
        Log.i(logTag, "queryUserSignState: enter");
        serviceProxy.queryUserSignState(context, userId, country, listener);
    }

    /**
     * signForUser
     *
     * @param context                  Context
     * @param isBasicService           isBasicService
     * @param userId                   userId
     * @param country                  country
     * @param isRecommendContentEnable isRecommendContentEnable
     * @param isPersonalizedADEnable   isPersonalizedADEnable
     * @param listener                 OnActionResultListener
     */
    public void signForUser(
            final Context context,
            final boolean isBasicService,
            final String userId,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable,
            final OnActionResultListener listener) {
        Log.i(logTag, "signForUser: enter");
        // The three boolean flags are passed through in the order shown. Swapping the two enable
        // flags would still compile, since both are boolean, so keep the order aligned with the
        // proxy.
        serviceProxy.signForUser(
                context,
                isBasicService,
                userId,
                country,
                isRecommendContentEnable,
                isPersonalizedADEnable,
                listener);
    }

    /**
     * signForGuest
     *
     * @param context                  Context
     * @param isBasicService           isBasicService
     * @param country                  country
     * @param isRecommendContentEnable isRecommendContentEnable
     * @param isPersonalizedADEnable   isPersonalizedADEnable
     * @param listener                 OnActionResultListener
     */
    public void signForGuest(
            final Context context,
            final boolean isBasicService,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable,
            final OnActionResultListener listener) {
        Log.i(logTag, "signForGuest: enter");
        serviceProxy.signForGuest(
                context,
                isBasicService,
                country,
                isRecommendContentEnable,
                isPersonalizedADEnable,
                listener);
    }

    /**
     * stopServiceForUser
     *
     * @param context  Context
     * @param userId   userId
     * @param listener OnActionResultListener
     */
    public void stopServiceForUser(
            final Context context, final String userId, final OnActionResultListener listener) {
        Log.i(logTag, "stopServiceForUser: enter");
        serviceProxy.stopServiceForUser(context, userId, listener);
    }

    /**
     * stopServiceForGuest
     *
     * @param context  Context
     * @param listener OnActionResultListener
     */
    public void stopServiceForGuest(
            final Context context, final OnActionResultListener listener) {
        Log.i(logTag, "stopServiceForGuest: enter");
        serviceProxy.stopServiceForGuest(context, listener);
    }

    /**
     * logoutServiceForUser
     *
     * @param context  Context
     * @param userId   userId
     * @param listener OnActionResultListener
     */
    public void logoutServiceForUser(
            final Context context, final String userId, final OnActionResultListener listener) {
        Log.i(logTag, "logoutServiceForUser: enter");
        serviceProxy.logoutServiceForUser(context, userId, listener);
    }

    /**
     * logoutServiceForGuest
     *
     * @param context  Context
     * @param listener OnActionResultListener
     */
    public void logoutServiceForGuest(
            final Context context, final OnActionResultListener listener) {
        Log.i(logTag, "logoutServiceForGuest: enter");
        serviceProxy.logoutServiceForGuest(context, listener);
    }

    /**
     * Client holder, singleton pattern
     */
    public static class UserPrivacyClientHolder {
        /**
         * Created when the holder class is first loaded, which the JVM does once and with thread
         * safety.
         */
        private static final UserPrivacyClient instance = new UserPrivacyClient();

        private UserPrivacyClientHolder() {
            // nothing
        }

        public static UserPrivacyClient getInstance() {
            return instance;
        }
    }
}

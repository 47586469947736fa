package com.hihonor.gameengine.sdk;

import android.content.Context;
import android.util.Log;

import unnamed.QuickGameManager;

/**
 * Static entry point for callers. Every method delegates to QuickGameManager; only the two info
 * getters check the context first.
 */
public class QuickGame {
    private static final String LOG_TAG = "MiniGameSDK.QuickGame";

    /**
     * success
     */
    public static final int SUCCESS = 0;
    /**
     * callback outtime
     */
    public static final int ERR_CALLBACK_TIMEOUT = -1;
    /**
     * Quick game client is not installed
     */
    public static final int ERR_PLATFORM_NOT_INSTALLED = -2;
    /**
     *  bind service failed
     */
    public static final int ERR_BIND_SERVICE = -3;
    /**
     * service check request data error
     */
    public static final int ERR_CHECK_REQUEST = -4;
    /**
     * service check repeat request
     */
    public static final int ERR_CHECK_REPEAT = -5;
    /**
     * service check context
     */
    public static final int ERR_CHECK_CONTEXT = -6;
    /**
     * service execute error
     */
    public static final int ERR_EXECUTE= -7;
    /**
     * Listed in the Callback codes as "remote execute error".
     */
    public static final int ERR_EXECUTE_REMOTE = -8;

    /**
     * run on server error
     */
    public static final int ERR_REMOTE_EXECUTE = -500;
    /**
     * request data illegal error
     */
    public static final int ERR_PARAM_ILLEGAL = -501;
    /**
     * request compatibility issues
     */
    public static final int ERR_REMOTE_COMPATIBLE = -404;

    /**
     * Not among the codes listed on Callback.callback.
     */
    public static final int STICKY_UPDATE = -600;
    /**
     * The type of the client.
     */
    public static final int CLIENT_TYPE_NORMAL = 0;

    /**
     * Marker type with no methods. Callback is the only shown subtype.
     */
    public interface AbsCallback {
    }

    /**
     * This is the response callback.
     */
    public interface Callback extends AbsCallback {

        /**
         * Called when get the response for an api execution.
         *
         * @param code     The error code.
         *                 0 for success,
         *                 -2 for quick game client is not installed
         *                 -3 for bind service error
         *                 -4 for service check request data error
         *                 -5 for service check repeat request
         *                 -6 for service check context
         *                 -7 for service execute error
         *                 -8 for remote execute error
         *                 -1 for outtime
         * @param response The response for an api execution.
         */
        void callback(int code, String response);
    }

    public QuickGame() {
    }

    /**
     * Executes an api
     *
     * @param context    The application context.
     * @param sdkRequest The api request.
     * @param callback   The api callback.
     */
    public static void execute(Context context, SdkRequest sdkRequest, Callback callback) {
        // Same as the four-argument form with outtime 0.
        execute(context, sdkRequest, callback, 0);
    }

    /**
     * Executes an api
     *
     * @param context    The application context.
     * @param sdkRequest The api request.
     * @param callback   The api callback.
     * @param outtime    The callback will be automatically called if it is out of time.
     */
    public static void execute(Context context, SdkRequest sdkRequest, Callback callback, long outtime) {
        QuickGameManager.getInstance().execute(context, sdkRequest, callback, outtime);
    }

    /**
     * disconnect service
     *
     * @param context The application context.
     */
    public static void disconnect(Context context) {
        QuickGameManager.getInstance().disconnect(context);
    }

    /**
     * The context is ignored; only the url is checked.
     */
    @Deprecated
    public static boolean isQuickGameDeepLink(Context context, String url) {
        return QuickGameManager.isMiniGameDeeplink(url);
    }

    /**
     * Checks is quick game client installed
     *
     * @param context The application context.
     * @return whether the quick game client installed
     */
    public static boolean isQuickGameInstalled(Context context) {
        // A null context yields false without asking QuickGameManager.
        if (context == null) {
            Log.e(LOG_TAG, "Null of context.");
            return false;
        }

        return QuickGameManager.isQuickGameInstalled(context);
    }

    /**
     * Returns the information on the quick game client application.
     *
     * @param context The application context.
     * @return The information on the quick game client application.
     */
    public static QuickGamePlatformInfo getQuickGamePlatformInfo(Context context) {
        // Returns null on a null context, so callers must check the result.
        if (context == null) {
            Log.e(LOG_TAG, "Null of context.");
            return null;
        }

        return QuickGameManager.getPlatformInfo(context);
    }

    /**
     * The context argument is not used.
     */
    public static String getQuickGamePackageName(Context context) {
        return QuickGameManager.getPlatformPackage();
    }

    /**
     * Judge whether the game center is supported.
     *
     * @param context The application context.
     * @return whether the game center is supported.
     */
    public static Boolean isSupportQuickGameCenter(Context context) {
        // The context is passed on without the null check the info getters do. The result is a
        // boxed Boolean.
        return QuickGameManager.supportsGameCenter(context);
    }

    /**
     * start the game center.
     *
     * @param context The application context.
     * @return whether the game center is started.
     */
    public static Boolean startQuickGameCenter(Context context) {
        return QuickGameManager.openGameCenter(context);
    }

}

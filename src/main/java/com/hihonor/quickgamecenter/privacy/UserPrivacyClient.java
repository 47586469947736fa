/*
 * Forwards the engine's stop-service and log-out requests, for a signed-in user or a guest, to
 * BpUserPrivacyService after logging entry. Every method returns void, so any outcome reaches the
 * caller only through the OnActionResultListener it passes.
 */
package com.hihonor.quickgamecenter.privacy;

import android.content.Context;
import android.util.Log;

import com.hihonor.quickgamecenter.privacy.ipc.BpUserPrivacyService;

/**
 * The engine's client of the game center app's privacy service: one proxy shared by every call.
 */
public class UserPrivacyClient {
    private static final String logTag = "UserPrivacyClient";

    private final BpUserPrivacyService serviceProxy = new BpUserPrivacyService();

    /**
     * The instance is created on the first getInstance call, when the holder class is initialised.
     * The JVM makes that initialisation thread-safe without any explicit lock.
     */
    public static UserPrivacyClient getInstance() {
        return UserPrivacyClientHolder.instance;
    }

    public void stopServiceForUser(
            final Context context, final String userId, final OnActionResultListener listener) {
        Log.i(logTag, "stopServiceForUser: enter");
        serviceProxy.stopServiceForUser(context, userId, listener);
    }

    public void stopServiceForGuest(final Context context, final OnActionResultListener listener) {
        Log.i(logTag, "stopServiceForGuest: enter");
        serviceProxy.stopServiceForGuest(context, listener);
    }

    public void logoutServiceForUser(
            final Context context, final String userId, final OnActionResultListener listener) {
        Log.i(logTag, "logoutServiceForUser: enter");
        serviceProxy.logoutServiceForUser(context, userId, listener);
    }

    public void logoutServiceForGuest(final Context context, final OnActionResultListener listener) {
        Log.i(logTag, "logoutServiceForGuest: enter");
        serviceProxy.logoutServiceForGuest(context, listener);
    }

    private static class UserPrivacyClientHolder {
        private static final UserPrivacyClient instance = new UserPrivacyClient();
    }
}

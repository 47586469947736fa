/*
 * Does the server-side work behind UserPrivacyServer. Sign calls only log and report true.
 * Sign-state queries are handed to UserPrivacyManager. For guests, stop and logout report success
 * at once and then schedule a clearing of app user data. For users, stop and logout first go
 * through StopServeManager and a statistics event. On success they report back and schedule the
 * same clearing; on failure they report code 6. The clearing runs later on the UI executor, so
 * each listener is told before any data is removed.
 */
package com.hihonor.gameengine.privacy;

import android.content.Context;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.stopserve.StopServeManager;
import com.hihonor.gameengine.stopserve.StopServeRequest;

import org.brivirel.log.HLog;

/**
 * Implementation of {@link IUserPrivacyServer} on server side
 *
 */
public class UserPrivacyServerImpl implements IUserPrivacyServer {
    private static final String logTag = "UserPrivacyServerImpl";

    private final Context appContext;

    /**
     * Constructor
     *
     * @param ctx the application context
     */
    public UserPrivacyServerImpl(@NonNull final Context ctx) {
        // The application context is kept instead of ctx. This stops a long-lived instance, for
        // example one held by UserPrivacyServer, from keeping an activity or service alive. ctx is
        // used only when getApplicationContext returns null.
        final Context applicationContext = ctx.getApplicationContext();
        if (applicationContext != null) {
            appContext = applicationContext;
        } else {
            appContext = ctx;
        }
    }

    @Override
    public boolean signForGuest(
            final boolean isBasicService,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable) {
        HLog.info(logTag, "signForGuest: enter");
        // Nothing is stored or sent; true is returned whatever the arguments are.
        return true;
    }

    @Override
    public boolean signForUser(
            final boolean isBasicService,
            final String userId,
            final String country,
            final boolean isRecommendContentEnable,
            final boolean isPersonalizedADEnable) {
        HLog.info(logTag, "signForUser: enter");
        return true;
    }

    @Override
    public void stopServiceForGuest(final OnActionResultListener listener) {
        HLog.info(logTag, "stopServiceForGuest: enter");

        // With a null listener the method returns before scheduleDelayedClear, so no user data is
        // cleared. The same holds in the other three stop and logout methods.
        if (listener == null) {
            HLog.err(logTag, "stopServiceForGuest: listener is null");
            return;
        }

        // Dispatch success
        listener.onActionSuccess();

        // Do clear
        scheduleDelayedClear();
    }

    @Override
    public void stopServiceForUser(final String userId, final OnActionResultListener listener) {
        HLog.info(logTag, "stopServiceForUser: enter");

        // Check parameter
        if (listener == null) {
            HLog.err(logTag, "stopServiceForUser: listener is null");
            return;
        }

        // TYPE_STOP_SERVICE is used both for the stop-serve request and as the event type recorded
        // for statistics.
        resolveStopServe(StopServeManager.TYPE_STOP_SERVICE, listener);
    }

    @Override
    public void logoutServiceForGuest(final OnActionResultListener listener) {
        HLog.info(logTag, "logoutServiceForGuest: enter");

        // Check parameter
        if (listener == null) {
            HLog.err(logTag, "logoutServiceForGuest: listener is null");
            return;
        }

        // Dispatch success
        listener.onActionSuccess();

        // Do clear
        scheduleDelayedClear();
    }

    @Override
    public void logoutServiceForUser(final String userId, final OnActionResultListener listener) {
        HLog.info(logTag, "logoutServiceForUser: enter");

        // Check parameter
        if (listener == null) {
            HLog.err(logTag, "logoutServiceForUser: listener is null");
            return;
        }

        // Same flow as stopServiceForUser, but with TYPE_LOGOUT_SERVICE.
        resolveStopServe(StopServeManager.TYPE_LOGOUT_SERVICE, listener);
    }

    @Override
    public void queryUserSignState(
            final String userId, final String country, final OnSignStatusListener listener) {
        HLog.info(logTag, "queryUserSignState: enter");

        // User state comes from the server through UserPrivacyManager; a server error reaches the
        // listener as onErrorStatus with code 6.
        UserPrivacyManager.getInstance().queryUserSignState(userId, country, listener);
    }

    @Override
    public void queryGuestSignState(final String country, final OnSignStatusListener listener) {
        HLog.info(logTag, "queryGuestSignState: enter");

        // Guest state is read from local storage only, with no network request, and dispatched to
        // the listener.
        UserPrivacyManager.getInstance().queryGuestSignState(country, listener);
    }

    /**
     * Resolve stop serve
     *
     * @param listener  the listener
     * @param serveType the serve type
     */
    private void resolveStopServe(
            final int serveType, final OnActionResultListener listener) {
        // The callback captures serveType and listener, so each request reports to its own caller
        // and records its own type.
        StopServeRequest.StopServeCallback callback =
                new StopServeRequest.StopServeCallback() {
                    @Override
                    public void onSuccess() {
                        HLog.info(logTag, "deleteServerDataForUser.onSuccess: enter");
                        // track stop service type , success
                        recordStopEvent(String.valueOf(serveType), "0");
                        // The listener is told before the delayed clearing runs, the same order as
                        // the guest paths.
                        listener.onActionSuccess();
                        // Clear application user data
                        scheduleDelayedClear();
                    }

                    @Override
                    public void onFail(final String errMessage) {
                        HLog.err(logTag, "deleteServerDataForUser.onFail: enter");
                        // track stop service type , fail
                        recordStopEvent(String.valueOf(serveType), "-1");
                        // The server's errMessage is passed through unchanged with code 6.
                        listener.onActionFailure(6, errMessage);
                    }
                };
        StopServeManager.getInstance().resolveStopServe(serveType, callback);
    }

    private void scheduleDelayedClear() {
        // The clearing is posted to the UI executor with a delay argument of 1000; it is not run
        // on the calling thread.
        Executors.ui().executeWithDelay(this::clearApplicationData, 1000);
    }

    private void clearApplicationData() {
        // Uses appContext from the constructor, so the clearing does not depend on any activity
        // still being alive.
        StopServeManager.getInstance().clearApplicationUserData(appContext);
    }

    private void recordStopEvent(final String type, final String result) {
        AppStatisticsManager.getDefault().recordStopServiceEvent(type, result); // record analysis
    }
}

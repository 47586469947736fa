/*
 * Runs a client for a remote user-privacy service: binds to it, queues requests until it is
 * connected, and sends sign, query, logout and stop requests to it. Each public request method
 * checks its arguments and the service version on the caller's thread, then posts a bind message
 * and a command message to one worker thread. The worker runs a command at once when a service
 * binder is held; otherwise it queues the command, starts a per-command timeout and binds with a
 * one-second throttle and retry. When the connection arrives, the queued commands are flushed.
 * Every result, error or timeout reaches the caller's listener through a main-looper Handler.
 */
package com.hihonor.gameengine.privacy.ipc;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gameengine.privacy.IActionResultListener;
import com.hihonor.gameengine.privacy.ISignStatusListener;
import com.hihonor.gameengine.privacy.IUserPrivacyService;
import com.hihonor.gameengine.privacy.OnActionResultListener;
import com.hihonor.gameengine.privacy.OnSignStatusListener;
import com.hihonor.gameengine.privacy.util.PermissionUtil;
import com.hihonor.gameengine.privacy.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import unnamed.LogHelper;

/**
 * Is both the ServiceConnection passed to bindService and the DeathRecipient linked to the remote
 * binder, so all connection events come back to this object. Create one instance and reuse it:
 * each constructor call starts its own worker HandlerThread, which nothing here stops.
 */
public class BpUserPrivacyService implements ServiceConnection, IBinder.DeathRecipient {
    private static final String TAG = "BpUserPrivacyService";

    /**
     * Bind request: if obj holds a Context, the worker stores that context and binds; if obj is
     * null, arg1 == 1 marks a throttle retry.
     */
    private static final int MSG_BIND = 1;
    /**
     * Has the same value as MSG_BIND, so a scheduled retry is an ordinary bind message with a null
     * obj and arg1 set to 1. hasMessages and removeMessages for either constant match both bind
     * requests and retries.
     */
    private static final int MSG_BIND_ALT = 1;

    /**
     * obj carries the PendingCommand to run now or to queue.
     */
    private static final int MSG_SUBMIT_COMMAND = 2;

    /**
     * Posted once a binder is received; tells the worker to run everything in pendingCommands.
     */
    private static final int MSG_FLUSH_PENDING = 3;

    /**
     * obj carries the queued PendingCommand whose wait for a connection has run out.
     */
    private static final int MSG_COMMAND_TIMEOUT = 4;

    /**
     * Minimum gap between two bindService calls, and also the delay before a retry is checked.
     */
    private static final long BIND_RETRY_INTERVAL_MS = 1000;

    /**
     * Only the guest sign-state query uses this shorter wait; the user query uses
     * DEFAULT_TIMEOUT_MS.
     */
    private static final long SIGN_QUERY_TIMEOUT_MS = 5000;

    private static final long DEFAULT_TIMEOUT_MS = 10000;

    private static final long LOGOUT_TIMEOUT_MS = 10000;

    private static final long SIGN_TIMEOUT_MS = 10000;

    private static final long STOP_TIMEOUT_MS = 10000;

    /**
     * Set on the worker thread by setContextAndBind and read by clearService from binder or main
     * threads, so it is volatile. It stays null until the first request reaches the worker.
     */
    private volatile Context appContext;
    /**
     * Non-null only between onServiceConnected and clearService. The worker reads it once into a
     * local variable, so a disconnect that happens during a flush cannot leave that flush holding
     * a null reference.
     */
    private volatile IUserPrivacyService remoteService;
    /**
     * Delivers every listener callback on the main looper, whatever thread produced the result.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serialises binding, command submission, flushing and timeouts on one background thread. For
     * this reason pendingCommands and lastBindTimeMs need no locking.
     */
    private final Handler workerHandler;
    /**
     * Commands waiting for a connection. Only worker-thread methods touch this list.
     */
    private final List<PendingCommand> pendingCommands;

    /**
     * Wall-clock time of the last real bindService attempt. It starts at 0, so the first attempt
     * is never throttled.
     */
    private long lastBindTimeMs;

    public BpUserPrivacyService() {
        pendingCommands = new ArrayList<>();
        lastBindTimeMs = 0;

        HandlerThread workerThread = new HandlerThread("BpUserPrivacyService");
        workerThread.start();
        workerHandler = new WorkerHandler(workerThread.getLooper());
    }

    @Override
    public void binderDied() {
        Log.i(TAG, "binderDied: enter");
        clearService();
    }

    /**
     * Logout the service, only for guest
     * @param context Context
     * @param listener OnActionResultListener
     */
    public void logoutServiceForGuest(Context context, OnActionResultListener listener) {
        Log.i(TAG, "logoutServiceForGuest: enter");
        // With no listener there is nowhere to report a result, so the request is dropped without
        // any callback. Every public method below starts with this same check.
        if (listener == null) {
            Log.e(TAG, "logoutServiceForGuest: listener is null");
            return;
        }

        // Fails fast with code 7 when the service version is zero or less, before any bind is
        // tried.
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "logoutServiceForGuest: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        // The bind message is posted before the command message. The worker handles them in FIFO
        // order, so appContext is already set when the command is queued and executeOrQueue calls
        // requestBind(null).
        requestBind(context);
        sendCommandMessage(createLogoutGuestCommand(listener));
    }

    /**
     * Logout the service, only for user
     * @param context Context
     * @param listener OnActionResultListener
     */
    public void logoutServiceForUser(Context context, String uid, OnActionResultListener listener) {
        Log.i(TAG, "logoutServiceForUser: enter");
        if (listener == null) {
            Log.e(TAG, "logoutServiceForUser: listener is null");
            return;
        }

        // An empty or null uid is rejected with code 4. Inside the command an empty uid selects
        // the guest variant instead, so this check keeps user calls from turning into guest calls.
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "logoutServiceForUser: uid is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(4, "uid is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "logoutServiceForUser: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        requestBind(context);
        sendCommandMessage(createLogoutCommand(uid, listener));
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected: enter");
        try {
            // Clears every queued MSG_BIND, which includes throttle retries, because a connection
            // already exists.
            workerHandler.removeMessages(MSG_BIND);
            remoteService = IUserPrivacyService.Stub.asInterface(service);
            // Registers binderDied; if the remote process is already dead this throws, and the
            // catch below drops the connection.
            service.linkToDeath(this, 0);
            // The flush runs on the worker thread rather than here, so only the worker touches
            // pendingCommands.
            sendConnectedMessage();
        } catch (Exception exp) {
            LogHelper.logException(exp, LogHelper.begin("onServiceConnected: fail, "), TAG);
            clearService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected: enter");
        // Drops the binder and unbinds. A later request binds again through the normal path.
        clearService();
    }

    /**
     * Query the guest state, only for guest
     * @param context Context
     * @param country String
     * @param listener OnSignStatusListener
     */
    public void queryGuestSignState(Context context, String country, OnSignStatusListener listener) {
        Log.i(TAG, "queryGuestSignState: enter");
        if (listener == null) {
            Log.e(TAG, "queryGuestSignState: listener is null");
            return;
        }

        // Country is checked before service availability, so a missing country reports code 4 even
        // when the service is absent.
        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "queryGuestSignState: country is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onErrorStatus(4, "country is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "queryGuestSignState: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onErrorStatus(7, "service unavailable"));
            return;
        }

        // Empty uid is how the shared query command picks the guest call and its 5000 ms timeout.
        requestBind(context);
        sendCommandMessage(createQueryGuestSignCommand(country, listener));
    }

    /**
     * Query the uid state, only for user
     * @param context Context
     * @param uid String
     * @param country String
     * @param listener OnSignStatusListener
     */
    public void queryUserSignState(Context context, String uid, String country, OnSignStatusListener listener) {
        Log.i(TAG, "queryUserSignState: enter");
        if (listener == null) {
            Log.e(TAG, "queryUserSignState: listener is null");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "queryUserSignState: uid is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onErrorStatus(4, "uid is empty"));
            return;
        }

        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "queryUserSignState: country is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onErrorStatus(4, "country is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "queryUserSignState: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onErrorStatus(7, "service unavailable"));
            return;
        }

        requestBind(context);
        sendCommandMessage(createQuerySignCommand(uid, country, listener));
    }

    /**
     * Call the sign service, only for guest
     * @param context Context
     * @param isBasicService boolean
     * @param country String
     * @param isContentOn boolean
     * @param isAdOn boolean
     * @param listener OnActionResultListener
     */
    public void signForGuest(Context context, boolean isBasicService, String country,
            boolean isContentOn, boolean isAdOn, OnActionResultListener listener) {
        Log.i(TAG, "signForGuest: isBasicService=" + isBasicService);
        if (listener == null) {
            Log.e(TAG, "signForGuest: listener is null");
            return;
        }

        // signForGuest has no uid check because the guest command passes a null uid on purpose.
        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "signForGuest: country is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(4, "country is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "signForGuest: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        requestBind(context);
        // The four flags are forwarded unchanged; the command puts the two toggles into a Bundle.
        sendCommandMessage(createSignGuestCommand(isBasicService, country, isContentOn, isAdOn, listener));
    }

    /**
     * call the sign service, only for user
     * @param context Context
     * @param isBasicService boolean
     * @param uid String
     * @param country String
     * @param isContentOn boolean
     * @param isAdOn boolean
     * @param listener OnActionResultListener
     */
    public void signForUser(Context context, boolean isBasicService, String uid, String country,
            boolean isContentOn, boolean isAdOn, OnActionResultListener listener) {
        Log.i(TAG, "signForUser: isBasicService=" + isBasicService);
        if (listener == null) {
            Log.e(TAG, "signForUser: listener is null");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "signForUser: uid is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(4, "uid is empty"));
            return;
        }

        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "signForUser: country is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(4, "country is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "signForUser: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        requestBind(context);
        // isBasicService chooses the basic or full command name, and it is passed to the remote
        // sign call as is.
        sendCommandMessage(createSignCommand(isBasicService, uid, country, isContentOn, isAdOn, listener));
    }

    /**
     * Stop the service, only for guest
     * @param context Context
     * @param listener OnActionResultListener
     */
    public void stopServiceForGuest(Context context, OnActionResultListener listener) {
        Log.i(TAG, "stopServiceForGuest: enter");
        if (listener == null) {
            Log.e(TAG, "stopServiceForGuest: listener is null");
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "stopServiceForGuest: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        requestBind(context);
        // Guest and user stop share createStopCommand; a null uid selects the guest remote method.
        sendCommandMessage(createStopGuestCommand(listener));
    }

    /**
     * Stop the service, only for user
     * @param context Context
     * @param uid String
     * @param listener OnActionResultListener
     */
    public void stopServiceForUser(Context context, String uid, OnActionResultListener listener) {
        Log.i(TAG, "stopServiceForUser: enter");
        if (listener == null) {
            Log.e(TAG, "stopServiceForUser: listener is null");
            return;
        }

        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "stopServiceForUser: uid is empty");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(4, "uid is empty"));
            return;
        }

        if (isServiceUnavailable(context)) {
            Log.e(TAG, "stopServiceForUser: service unavailable");
            // Deliver the result on the main thread
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }

        requestBind(context);
        sendCommandMessage(createStopCommand(uid, listener));
    }

    /**
     * Posts the context to the worker instead of binding here, so bindService and the throttle
     * state are only touched on the worker. Called with null from executeOrQueue, it becomes a
     * non-retry bind that uses the stored context.
     */
    private void requestBind(Context context) {
        Log.i(TAG, "bindService: enter");
        workerHandler.obtainMessage(MSG_BIND, context).sendToTarget();
    }

    /**
     * Any exception, such as unbinding a connection that is not bound, is caught and logged, so
     * this is callable from every failure path. remoteService is cleared first, so it becomes null
     * even if unbinding throws.
     */
    private void clearService() {
        try {
            remoteService = null;
            appContext.unbindService(this);
        } catch (Exception exp) {
            LogHelper.logException(exp, LogHelper.begin("clearService: fail, "), TAG);
        }
    }

    /**
     * Guest logout is the user logout command with a null uid, which routes execute to
     * logoutServiceForGuest.
     */
    private PendingCommand createLogoutGuestCommand(OnActionResultListener listener) {
        return createLogoutCommand(null, listener);
    }

    private PendingCommand createLogoutCommand(String uid, OnActionResultListener listener) {
        // The result arrives later through the binder listener, not from the call's return value.
        return new PendingCommand(LOGOUT_TIMEOUT_MS) {
            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.begin("execute: command ").append(getCommandName()).toString());
                // The stub's methods run on a binder thread, so each one re-posts to mainHandler
                // before calling the caller's listener.
                IActionResultListener.Stub binderListener = new IActionResultListener.Stub() {
                    @Override
                    public void onActionFailure(int code, String message) {
                        Log.e(TAG, LogHelper.begin("execute.onActionFailure: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(() -> listener.onActionFailure(code, message));
                    }

                    @Override
                    public void onActionSuccess() {
                        Log.i(TAG, LogHelper.begin("execute.onActionSuccess: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(listener::onActionSuccess);
                    }
                };
                // TextUtils.isEmpty treats both null and "" as guest, matching getCommandName.
                if (TextUtils.isEmpty(uid)) {
                    service.logoutServiceForGuest(binderListener);
                } else {
                    service.logoutServiceForUser(uid, binderListener);
                }
            }

            @Override
            public String getCommandName() {
                return TextUtils.isEmpty(uid) ? "logoutServiceForGuest" : "logoutServiceForUser";
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.begin("onError: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(1, "local error"));
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.begin("onTimeout: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(3, "timeout"));
            }
        };
    }

    /**
     * Guest sign-state query is the shared query command with a null uid.
     */
    private PendingCommand createQueryGuestSignCommand(String country, OnSignStatusListener listener) {
        return createQuerySignCommand(null, country, listener);
    }

    private PendingCommand createQuerySignCommand(String uid, String country, OnSignStatusListener listener) {
        // The timeout is fixed when the command is built: for example a null uid gives 5000 ms,
        // and uid "u1" gives 10000 ms.
        long timeoutMs = TextUtils.isEmpty(uid) ? SIGN_QUERY_TIMEOUT_MS : DEFAULT_TIMEOUT_MS;
        return new PendingCommand(timeoutMs) {
            @Override
            public String getCommandName() {
                return TextUtils.isEmpty(uid) ? "queryGuestSignState" : "queryUserSignState";
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.begin("onError: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onErrorStatus(1, "local error"));
            }

            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.begin("execute: command ").append(getCommandName()).toString());
                // Four status callbacks exist and each forwards to the method of the same name on
                // the main thread. Which one the remote side calls decides the caller's result.
                ISignStatusListener.Stub binderListener = new ISignStatusListener.Stub() {
                    @Override
                    public void onBasicSignedStatus() throws RemoteException {
                        Log.i(TAG, LogHelper.begin("onBasicSignedStatus: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(listener::onBasicSignedStatus);
                    }

                    @Override
                    public void onErrorStatus(int code, String message) throws RemoteException {
                        Log.i(TAG, LogHelper.begin("onErrorStatus: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(() -> listener.onErrorStatus(code, message));
                    }

                    @Override
                    public void onFullSignedStatus() throws RemoteException {
                        Log.i(TAG, LogHelper.begin("onFullSignedStatus: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(listener::onFullSignedStatus);
                    }

                    @Override
                    public void onUnsignedStatus() throws RemoteException {
                        Log.i(TAG, LogHelper.begin("onUnsignedStatus: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(listener::onUnsignedStatus);
                    }
                };
                if (TextUtils.isEmpty(uid)) {
                    service.queryGuestSignState(country, binderListener);
                } else {
                    service.queryUserSignState(uid, country, binderListener);
                }
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.begin("onTimeout: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onErrorStatus(3, "timeout"));
            }
        };
    }

    private PendingCommand createSignCommand(boolean isBasicService, String uid, String country,
            boolean isContentOn, boolean isAdOn, OnActionResultListener listener) {
        // Unlike logout and stop, sign is a synchronous remote call whose boolean return value is
        // the result.
        return new PendingCommand(SIGN_TIMEOUT_MS) {
            @Override
            public String getCommandName() {
                if (TextUtils.isEmpty(uid)) {
                    return isBasicService ? "signBasicServiceForGuest" : "signFullServiceForGuest";
                } else {
                    return isBasicService ? "signBasicServiceForUser" : "signFullServiceForUser";
                }
            }

            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.begin("execute: command ").append(getCommandName()).toString());
                // The two toggles travel in a Bundle under the keys from Constant rather than as
                // separate arguments.
                Bundle bundle = new Bundle();
                bundle.putBoolean(Constant.EXTRA_IS_CONTENT_ON, isContentOn);
                bundle.putBoolean(Constant.EXTRA_IS_AD_ON, isAdOn);
                boolean signResult;
                if (TextUtils.isEmpty(uid)) {
                    signResult = service.signForGuest(isBasicService, country, bundle);
                } else {
                    signResult = service.signForUser(isBasicService, uid, country, bundle);
                }
                Log.i(TAG, LogHelper.begin("execute: command ").append(getCommandName())
                        .append(", signResult=").append(signResult).toString());
                // signResult is assigned in two branches and so is not effectively final; the
                // lambda below needs this final copy. A false return becomes code 2 "remote
                // error".
                boolean isSuccess = signResult;
                // Deliver the result on the main thread
                mainHandler.post(() -> {
                    if (isSuccess) {
                        listener.onActionSuccess();
                    } else {
                        listener.onActionFailure(2, "remote error");
                    }
                });
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.begin("onError: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(1, "local error"));
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.begin("onTimeout: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(3, "timeout"));
            }
        };
    }

    /**
     * Guest sign reuses createSignCommand with a null uid, which selects signForGuest and the
     * guest command names.
     */
    private PendingCommand createSignGuestCommand(boolean isBasicService, String country,
            boolean isContentOn, boolean isAdOn, OnActionResultListener listener) {
        return createSignCommand(isBasicService, null, country, isContentOn, isAdOn, listener);
    }

    private PendingCommand createStopGuestCommand(OnActionResultListener listener) {
        return createStopCommand(null, listener);
    }

    /**
     * Like logout, stop reports through an IActionResultListener stub that re-posts to the main
     * thread.
     */
    private PendingCommand createStopCommand(String uid, OnActionResultListener listener) {
        return new PendingCommand(STOP_TIMEOUT_MS) {
            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.begin("execute: command ").append(getCommandName()).toString());
                IActionResultListener.Stub binderListener = new IActionResultListener.Stub() {
                    @Override
                    public void onActionFailure(int code, String message) {
                        Log.e(TAG, LogHelper.begin("execute.onActionFailure: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(() -> listener.onActionFailure(code, message));
                    }

                    @Override
                    public void onActionSuccess() {
                        Log.i(TAG, LogHelper.begin("execute.onActionSuccess: command ")
                                .append(getCommandName()).toString());
                        // Avoid invoking in the binder thread
                        mainHandler.post(listener::onActionSuccess);
                    }
                };
                if (TextUtils.isEmpty(uid)) {
                    service.stopServiceForGuest(binderListener);
                } else {
                    service.stopServiceForUser(uid, binderListener);
                }
            }

            @Override
            public String getCommandName() {
                return (TextUtils.isEmpty(uid) ? "stopServiceForGuest" : "stopServiceForUser");
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.begin("onError: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(1, "local error"));
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.begin("onTimeout: command ").append(getCommandName()).toString());
                // Deliver the result on the main thread
                mainHandler.post(() -> listener.onActionFailure(3, "timeout"));
            }
        };
    }

    /**
     * Runs on the worker for every public request, so the stored context is replaced by the latest
     * caller's application context before each bind attempt.
     */
    private void setContextAndBind(Context context) {
        // The application context is preferred so the binding is not tied to a shorter-lived
        // Context; it falls back to the given context when getApplicationContext returns null.
        Context appContext = context.getApplicationContext();
        if (appContext != null) {
            this.appContext = appContext;
        } else {
            this.appContext = context;
        }
        doBindService(false);
    }

    private void doBindService(boolean isFromRetry) {
        Log.i(TAG, "doBindService: isFromRetry=" + isFromRetry);
        // While a binder is held, binding again is skipped. This also ends the retry loop once
        // connected.
        if (remoteService != null) {
            Log.w(TAG, "doBindService: remoteService isn't null");
            return;
        }

        // requestBind(null) can reach here before any context was stored, in which case nothing is
        // bound.
        if (appContext == null) {
            Log.w(TAG, "doBindService: context is null");
            return;
        }

        // A retry is only needed while commands are waiting for the service
        if (isFromRetry && pendingCommands.isEmpty()) {
            // Retries stop once pendingCommands is empty, for example after a flush or after all
            // timeouts.
            Log.w(TAG, "doBindService: no pending command, ignore retry");
            return;
        }

        long currentTimeMs = System.currentTimeMillis();
        // Elapsed time since the last attempt: with lastBindTimeMs at 10000 and now 10300, elapsed
        // is 300 ms. A negative value, from a clock moved backwards, skips the throttle and binds
        // at once.
        long nextBindDelayMs = currentTimeMs - lastBindTimeMs;
        if (nextBindDelayMs >= 0 && nextBindDelayMs < BIND_RETRY_INTERVAL_MS) {
            // Continuing the example, 1000 - 300 gives a 700 ms delay before the retry message
            // re-enters doBindService(true).
            nextBindDelayMs = BIND_RETRY_INTERVAL_MS - nextBindDelayMs;
            scheduleBindRetry(nextBindDelayMs);
            return;
        }

        // Recorded before calling bindService, so even a failed or throwing attempt starts a new
        // throttle window.
        lastBindTimeMs = currentTimeMs;

        Log.i(TAG, "doBindService: start bind");
        try {
            Intent intent = new Intent();
            // An explicit package plus action and category makes this a targeted intent; the
            // package and action come from Constant.
            intent.setPackage(Constant.PKG_QUICK_GAME_ENGINE);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Constant.ACTION_USER_PRIVACY_SERVICE);
            // BIND_AUTO_CREATE starts the service if needed. A true return only means binding has
            // begun; the binder arrives later in onServiceConnected.
            if (appContext.bindService(intent, this,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT)) {
                Log.i(TAG, "doBindService: binding");
            } else {
                Log.e(TAG, "doBindService: fail");
            }
        } catch (Exception e) {
            LogHelper.logException(e, LogHelper.begin("doBindService: "), TAG);
            clearService();
        }

        // A retry is always scheduled, even after success. When it fires, it exits early if a
        // binder arrived or no commands wait, and otherwise binds again.
        scheduleBindRetry(BIND_RETRY_INTERVAL_MS);
    }

    private void scheduleBindRetry(long delayTimeMs) {
        // At most one bind message is kept queued. The check also matches pending MSG_BIND
        // requests, because both constants share a value.
        if (!workerHandler.hasMessages(MSG_BIND_ALT)) {
            // arg1 = 1 with a null obj makes handleMessage call doBindService(true).
            Message delayMessage = workerHandler.obtainMessage(MSG_BIND_ALT, 1, 0);
            workerHandler.sendMessageDelayed(delayMessage, delayTimeMs);
        }
    }

    /**
     * Runs one command and turns every failure into the command's onError, so the caller always
     * gets exactly one callback from this path. A command run here has no timeout; any later
     * result depends on the remote side.
     */
    private void doExecuteCommand(IUserPrivacyService service, PendingCommand command) {
        try {
            // When the permission check fails the remote call is not made, and onError reports
            // code 1 "local error".
            if (PermissionUtil.checkPermissionOfQuickGameEngine(appContext)) {
                command.execute(service);
            } else {
                command.onError();
            }
        } catch (Exception exp) {
            // RemoteException and any runtime exception from execute end here. If onError then
            // throws too, the failure is only logged and the listener gets no callback.
            Log.e(TAG, LogHelper.begin("doExecuteCommand: ").append(command.getCommandName())
                    .append(" execute fail, ").append(exp.getMessage()).toString());
            try {
                command.onError();
            } catch (Exception exception) {
                Log.e(TAG, LogHelper.begin("doExecuteCommand: ").append(command.getCommandName())
                        .append(" onError fail, ").append(exception.getMessage()).toString());
            }
        }
    }

    /**
     * Runs on the worker. With a binder present the command runs immediately and gets no timeout
     * message.
     */
    private void executeOrQueue(PendingCommand command) {
        IUserPrivacyService service = remoteService;
        if (service != null) {
            doExecuteCommand(service, command);
            return;
        }

        // Queued commands keep arrival order and are flushed in that order.
        pendingCommands.add(command);

        // prepare to timeout it
        Message timeoutMessage = workerHandler.obtainMessage(MSG_COMMAND_TIMEOUT, command);
        // The timeout covers only the wait for a connection, using the command's own value, for
        // example 5000 ms for a guest query.
        workerHandler.sendMessageDelayed(timeoutMessage, PendingCommand.getTimeoutMs(command));

        // A null context means the bind uses the stored appContext and is subject to the
        // one-second throttle.
        requestBind(null);
    }

    /**
     * Triggered by MSG_FLUSH_PENDING after onServiceConnected. If the service was cleared in
     * between, commands stay queued and their timeouts still fire.
     */
    private void doExecutePendingCommands() {
        IUserPrivacyService service = remoteService;
        if (service == null) {
            Log.e(TAG, "doExecutePendingCommandList: service is null");
            return;
        }
        // Uses the single service reference read above for the whole batch, even if remoteService
        // changes during the loop.
        for (PendingCommand command : pendingCommands) {
            doExecuteCommand(service, command);
        }

        // The list is cleared after the loop, and every MSG_COMMAND_TIMEOUT is removed, because
        // each queued command has now been run once.
        pendingCommands.clear();

        // remove the timeout message
        workerHandler.removeMessages(MSG_COMMAND_TIMEOUT);
    }

    private void sendCommandMessage(PendingCommand command) {
        workerHandler.obtainMessage(MSG_SUBMIT_COMMAND, command).sendToTarget();
    }

    private void sendConnectedMessage() {
        workerHandler.obtainMessage(MSG_FLUSH_PENDING).sendToTarget();
    }

    /**
     * Reports code 3 through onTimeout; if that throws, onError is tried as a fallback. The
     * command is then dropped from the queue so a later flush cannot run it.
     */
    private void onCommandTimeout(PendingCommand command) {
        try {
            command.onTimeout();
        } catch (Exception exp) {
            Log.e(TAG, LogHelper.begin("onPendingCommandTimeout: ")
                    .append(command.getCommandName()).append(" onTimeout fail, ")
                    .append(exp.getMessage()).toString());
            try {
                command.onError();
            } catch (Exception exception) {
                Log.e(TAG, LogHelper.begin("onPendingCommandTimeout: ")
                        .append(command.getCommandName()).append(" onError fail, ")
                        .append(exception.getMessage()).toString());
            }
        }

        pendingCommands.remove(command);
    }

    /**
     * Compares the service version obtained for the caller's context; zero or any negative value
     * means the service is treated as missing.
     */
    private boolean isServiceUnavailable(Context context) {
        return (VersionUtil.getServiceVersion(context) <= 0);
    }

    /**
     * A command run against the remote service, with its own timeout
     */
    public abstract static class PendingCommand {
        /**
         * Set once at construction. It is read only when the command is queued, to delay its
         * MSG_COMMAND_TIMEOUT.
         */
        private final long timeoutMs;

        public PendingCommand(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        /**
         * A static accessor, used by executeOrQueue to read the private field of an anonymous
         * subclass.
         */
        public static long getTimeoutMs(PendingCommand command) {
            return command.timeoutMs;
        }

        /**
         * Makes the remote call on the worker thread. Implementations post results to the main
         * thread and may throw RemoteException, which doExecuteCommand turns into onError.
         */
        public abstract void execute(IUserPrivacyService service) throws RemoteException;

        /**
         * Used only in log lines; its value also follows the guest or user and basic or full
         * choice.
         */
        public abstract String getCommandName();

        /**
         * Called for a failed permission check, an exception in execute, or a throwing onTimeout.
         * Implementations report code 1.
         */
        public abstract void onError();

        /**
         * Called when a queued command waited longer than its timeout without a connection.
         * Implementations report code 3.
         */
        public abstract void onTimeout();
    }

    /**
     * Inner class, so its handler can call the outer class's private worker methods directly.
     */
    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_BIND:
                    // A non-null obj means a caller-supplied context from requestBind. A null obj
                    // covers both requestBind(null) (arg1 0) and scheduled retries (arg1 1).
                    if (msg.obj != null) {
                        setContextAndBind((Context)msg.obj);
                    } else {
                        doBindService(msg.arg1 == 1);
                    }
                    break;
                case MSG_SUBMIT_COMMAND:
                    // A command reaches here only after its preceding bind message, because both
                    // were posted to this same queue.
                    executeOrQueue((PendingCommand)msg.obj);
                    break;
                case MSG_FLUSH_PENDING:
                    doExecutePendingCommands();
                    break;
                case MSG_COMMAND_TIMEOUT:
                    // Only commands that were queued get this message; a flush removes all of them
                    // first.
                    onCommandTimeout((PendingCommand)msg.obj);
                    break;
                default:
                        break;
            }
        }
    }
}

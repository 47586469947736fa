/*
 * Client-side proxy that forwards logout, stop and signed-consent requests to a remote privacy
 * service over a bound Binder interface. Each public entry point checks its arguments on the
 * caller's thread. It then posts a bind request and a command to one background HandlerThread, so
 * binding, queuing, flushing and timeouts all run in posting order on that thread. Commands issued
 * before a connection exists wait in a pending list, each with its own timeout. onServiceConnected
 * posts a flush that runs them, while disconnect or binder death drops the interface so the next
 * command rebinds. Results for listener-based commands are always delivered on the main looper.
 */
package com.hihonor.quickgamecenter.privacy.ipc;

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

import com.hihonor.quickgamecenter.privacy.IActionResultListener;
import com.hihonor.quickgamecenter.privacy.IUserPrivacyService;
import com.hihonor.quickgamecenter.privacy.OnActionResultListener;
import com.hihonor.quickgamecenter.privacy.util.PermissionUtil;
import com.hihonor.quickgamecenter.privacy.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.LogHelper;

/**
 * Acts both as the ServiceConnection passed to bindService and as the death recipient linked to
 * the remote binder, so connection loss on either path ends in clearService.
 */
public class BpUserPrivacyService implements ServiceConnection, IBinder.DeathRecipient {
    private static final String TAG = "BpUserPrivacyService";

    /**
     * Passed as arg1 of a delayed MSG_BIND_SERVICE to mark it as a retry, which doBindService
     * drops when nothing is pending.
     */
    private static final int FLAG_IS_FROM_RETRY = 1;

    /**
     * Message codes handled by ServiceHandler on the work thread; MSG_BIND_SERVICE carries a
     * Context in obj for a fresh request, or null for a retry or an internal rebind.
     */
    private static final int MSG_BIND_SERVICE = 1;
    private static final int MSG_EXECUTE_COMMAND = 2;
    private static final int MSG_FLUSH_PENDING = 3;
    private static final int MSG_PENDING_TIMEOUT = 4;

    /**
     * Minimum gap between bindService calls, and also the delay of the follow-up retry scheduled
     * after each attempt.
     */
    private static final long BIND_INTERVAL_MS = 1000L;
    /**
     * How long each kind of command may wait in the pending list for a connection before its
     * onTimeout fires.
     */
    private static final long LOGOUT_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    private static final long SIGN_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);
    private static final long STOP_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(10);

    /**
     * Set in onServiceConnected and cleared on disconnect, death or bind failure, which run
     * outside the work thread, hence volatile; null means commands must be queued.
     */
    private volatile IUserPrivacyService remoteService;
    /**
     * Application context captured from the latest request; used for binding, unbinding and
     * permission checks.
     */
    private volatile Context appContext;
    private final Handler workHandler;
    /**
     * Every listener callback is posted here, so callers receive results on the main thread
     * whatever thread produced them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Touched only from work-thread handlers, so the plain ArrayList needs no locking:
     * enqueueCommand adds, the flush drains, and a timeout removes one entry.
     */
    private final List<Command> pendingCommands = new ArrayList<>();
    /**
     * Wall-clock time of the last bindService attempt; starting at 0 lets the first attempt
     * through the throttle.
     */
    private long lastBindTimeMs = 0L;

    public BpUserPrivacyService() {
        // The dedicated thread serializes binding, queuing and timeouts through ServiceHandler.
        HandlerThread workThread = new HandlerThread("BpUserPrivacyService");
        workThread.start();
        workHandler = new ServiceHandler(workThread.getLooper());
    }

    /**
     * Asks the remote side to log out the guest service. A null listener returns silently, and an
     * unavailable service is reported as failure code 7 on the main thread without binding.
     */
    public void logoutServiceForGuest(Context context, OnActionResultListener listener) {
        Log.i(TAG, "logoutServiceForGuest: enter");
        if (listener == null) {
            Log.e(TAG, "logoutServiceForGuest: listener is null");
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "logoutServiceForGuest: service unavailable");
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }
        // The bind request is posted before the command, so on the work thread the context is
        // attached and binding starts before the command is queued or run.
        requestBind(context);
        Command command = createLogoutGuestCommand(listener);
        postCommand(command);
    }

    /**
     * Same flow as the guest variant, but an empty uid fails with code 4 before the availability
     * check.
     */
    public void logoutServiceForUser(Context context, String uid, OnActionResultListener listener) {
        Log.i(TAG, "logoutServiceForUser: enter");
        if (listener == null) {
            Log.e(TAG, "logoutServiceForUser: listener is null");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "logoutServiceForUser: uid is empty");
            mainHandler.post(() -> listener.onActionFailure(4, "uid is empty"));
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "logoutServiceForGuest: service unavailable");
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }
        requestBind(context);
        Command command = createLogoutCommand(uid, listener);
        postCommand(command);
    }

    /**
     * Notification with no listener: invalid input or an unavailable service only logs and
     * returns, and the command's error and timeout paths only log too.
     */
    public void notifyGuestSigned(Context context, boolean isBasicService, String country, boolean isContentOn,
                                  boolean isAdOn) {
        Log.i(TAG, "notifyGuestSigned: isBasicService=" + isBasicService);
        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "notifyGuestSigned: country is empty");
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "notifyGuestSigned: service unavailable");
            return;
        }
        requestBind(context);
        Command command = createGuestSignedCommand(isBasicService, country, isContentOn, isAdOn);
        postCommand(command);
    }

    /**
     * Requires both uid and country; the uid selects the user variant when the command runs.
     */
    public void notifyUserSigned(Context context, boolean isBasicService, String uid, String country, boolean isContentOn,
                                 boolean isAdOn) {
        Log.i(TAG, "notifyUserSigned: isBasicService=" + isBasicService);
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "notifyGuestSigned: uid is empty");
            return;
        }
        if (TextUtils.isEmpty(country)) {
            Log.e(TAG, "notifyGuestSigned: country is empty");
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "notifyGuestSigned: service unavailable");
            return;
        }
        requestBind(context);
        Command command = createNotifySignedCommand(isBasicService, uid, country, isContentOn, isAdOn);
        postCommand(command);
    }

    /**
     * Follows the logout flow but issues a stop command, with the same code 7 for an unavailable
     * service.
     */
    public void stopServiceForGuest(Context context, OnActionResultListener listener) {
        Log.i(TAG, "stopServiceForGuest: enter");
        if (listener == null) {
            Log.e(TAG, "stopServiceForGuest: listener is null");
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "stopServiceForGuest: service unavailable");
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }
        requestBind(context);
        Command command = createStopGuestCommand(listener);
        postCommand(command);
    }

    /**
     * An empty uid fails with code 4 and an unavailable service with code 7, both posted to the
     * main thread.
     */
    public void stopServiceForUser(Context context, String uid, OnActionResultListener listener) {
        Log.i(TAG, "stopServiceForUser: enter");
        if (listener == null) {
            Log.e(TAG, "stopServiceForUser: listener is null");
            return;
        }
        if (TextUtils.isEmpty(uid)) {
            Log.e(TAG, "stopServiceForUser: uid is empty");
            mainHandler.post(() -> listener.onActionFailure(4, "uid is empty"));
            return;
        }
        if (isServiceUnavailable(context)) {
            Log.e(TAG, "stopServiceForUser: service unavailable");
            mainHandler.post(() -> listener.onActionFailure(7, "service unavailable"));
            return;
        }
        requestBind(context);
        Command command = createStopCommand(uid, listener);
        postCommand(command);
    }

    /**
     * Invoked when the remote process dies; dropping the interface makes the next enqueued command
     * wait and trigger a rebind.
     */
    @Override
    public void binderDied() {
        Log.i(TAG, "binderDied: enter");
        clearService();
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        Log.i(TAG, "onServiceConnected: enter");
        try {
            // Queued bind messages are cancelled first because a connection now exists;
            // doBindService would skip them anyway once remoteService is set.
            workHandler.removeMessages(MSG_BIND_SERVICE);
            remoteService = IUserPrivacyService.Stub.asInterface(service);
            // Linking to death lets binderDied clear the interface; if linking throws, the catch
            // clears the half-set interface and unbinds.
            service.linkToDeath(this, 0);
            // The flush is posted instead of run here, so the pending list is only touched on the
            // work thread.
            postFlushPending();
        } catch (Exception e) {
            LogHelper.logError(e, LogHelper.newBuilder("onServiceConnected: fail, "), TAG);
            clearService();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.i(TAG, "onServiceDisconnected: enter");
        clearService();
    }

    /**
     * Treats a reported service version of zero or less as unusable; any positive value passes.
     */
    private boolean isServiceUnavailable(Context context) {
        int version = VersionUtil.getServiceVersion(context);
        return version <= 0;
    }

    /**
     * With a non-null context the handler attaches it before binding; with null (from
     * enqueueCommand) it binds with the stored context as a non-retry.
     */
    private void requestBind(Context context) {
        Log.i(TAG, "bindService: enter");
        workHandler.obtainMessage(MSG_BIND_SERVICE, context).sendToTarget();
    }

    /**
     * Prefers the application context so the binding is not tied to a short-lived caller context,
     * and falls back to the given context when none is returned.
     */
    private void attachContext(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            appContext = applicationContext;
        } else {
            appContext = context;
        }
        doBindService(false);
    }

    /**
     * Runs on the work thread. Skips when already connected, when no context has been attached, or
     * when a retry finds nothing pending.
     */
    private void doBindService(boolean isFromRetry) {
        Log.i(TAG, "doBindService: isFromRetry=" + isFromRetry);
        if (remoteService != null) {
            Log.w(TAG, "doBindService: remoteService isn't null");
            return;
        }
        if (appContext == null) {
            Log.w(TAG, "doBindService: context is null");
            return;
        }
        if (isFromRetry && pendingCommands.isEmpty()) {
            Log.w(TAG, "doBindService: no pending command, ignore retry");
            return;
        }
        // Allow at most one bind attempt per interval; otherwise retry later
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastBindTimeMs;
        // Example: last attempt at 10000 ms and now 10300 ms gives diffTime 300, so a retry is
        // scheduled 700 ms later; a negative diff after a clock change lets the bind proceed.
        if (diffTime >= 0 && diffTime < BIND_INTERVAL_MS) {
            scheduleBindRetry(BIND_INTERVAL_MS - diffTime);
            return;
        }
        lastBindTimeMs = currentTime;
        Log.i(TAG, "doBindService: start bind");
        try {
            Intent intent = new Intent();
            intent.setPackage(Constant.PKG_QUICK_GAME_CENTER);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setAction(Constant.ACTION_USER_PRIVACY_SERVICE);
            // BIND_AUTO_CREATE starts the remote service if needed; the connection result arrives
            // later in onServiceConnected.
            boolean isSuccess = appContext.bindService(intent, this,
                    Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            if (isSuccess) {
                Log.i(TAG, "doBindService: binding");
            } else {
                Log.e(TAG, "doBindService: fail");
            }
        } catch (Exception e) {
            LogHelper.logError(e, LogHelper.newBuilder("doBindService: "), TAG);
            clearService();
        }
        // A retry is queued after every attempt, success or not, so binding repeats each second
        // while commands stay pending and no connection has arrived.
        scheduleBindRetry(BIND_INTERVAL_MS);
    }

    /**
     * Keeps at most one bind message queued: any queued MSG_BIND_SERVICE, including one carrying a
     * context, suppresses a new retry.
     */
    private void scheduleBindRetry(long delayTime) {
        if (workHandler.hasMessages(MSG_BIND_SERVICE)) {
            return;
        }
        Message message = workHandler.obtainMessage(MSG_BIND_SERVICE,
                FLAG_IS_FROM_RETRY, 0);
        workHandler.sendMessageDelayed(message, delayTime);
    }

    /**
     * Nulls the interface before unbinding so new commands get queued; failures such as no
     * attached context or no active binding are caught and logged.
     */
    private void clearService() {
        try {
            remoteService = null;
            appContext.unbindService(this);
        } catch (Exception e) {
            LogHelper.logError(e, LogHelper.newBuilder("clearService: fail, "), TAG);
        }
    }

    /**
     * Commands always go through the work thread, so enqueueCommand sees a consistent
     * remoteService and pending list.
     */
    private void postCommand(Command command) {
        workHandler.obtainMessage(MSG_EXECUTE_COMMAND, command).sendToTarget();
    }

    /**
     * Runs the command at once when connected. Otherwise it queues the command, arms a timeout
     * with the command's own delay, and requests a bind using the stored context.
     */
    private void enqueueCommand(Command command) {
        IUserPrivacyService service = remoteService;
        if (service != null) {
            doExecuteCommand(service, command);
            return;
        }
        pendingCommands.add(command);
        Message message = workHandler.obtainMessage(MSG_PENDING_TIMEOUT, command);
        workHandler.sendMessageDelayed(message, command.timeoutMs);
        // A null context routes to doBindService(false), whose throttle turns a too-soon request
        // into a delayed retry.
        requestBind(null);
    }

    private void postFlushPending() {
        workHandler.obtainMessage(MSG_FLUSH_PENDING).sendToTarget();
    }

    /**
     * Runs every pending command in arrival order against the current interface. If the connection
     * was lost before the flush ran, the commands stay queued for their timeouts or a later flush.
     */
    private void doExecutePendingCommandList() {
        IUserPrivacyService service = remoteService;
        if (service == null) {
            Log.e(TAG, "doExecutePendingCommandList: service is null");
            return;
        }
        for (Command command : pendingCommands) {
            doExecuteCommand(service, command);
        }
        pendingCommands.clear();
        // All timeout messages are removed because every queued command has just been executed or
        // failed through onError.
        workHandler.removeMessages(MSG_PENDING_TIMEOUT);
    }

    /**
     * Without the permission the command is not sent, and onError reports code 1 to listener-based
     * commands. An exception from execute, including a RemoteException, also ends in onError, and
     * a throwing onError is only logged.
     */
    private void doExecuteCommand(IUserPrivacyService service, Command command) {
        try {
            if (PermissionUtil.checkPermissionOfQuickGameCenter(appContext)) {
                command.execute(service);
            } else {
                command.onError();
            }
        } catch (Exception e) {
            Log.e(TAG, LogHelper.newBuilder("doExecuteCommand: ")
                    .append(command.getName())
                    .append(" execute fail, ")
                    .append(e.getMessage())
                    .toString());
            try {
                command.onError();
            } catch (Exception e1) {
                Log.e(TAG, LogHelper.newBuilder("doExecuteCommand: ")
                        .append(command.getName())
                        .append(" onError fail, ")
                        .append(e1.getMessage())
                        .toString());
            }
        }
    }

    /**
     * A null uid makes the shared logout command take the guest branch.
     */
    private Command createLogoutGuestCommand(OnActionResultListener listener) {
        return createLogoutCommand(null, listener);
    }

    /**
     * Builds a command whose remote call takes an IActionResultListener stub; the stub passes the
     * remote success, or the failure code and message unchanged, to the caller's listener on the
     * main thread.
     */
    private Command createLogoutCommand(String uid, OnActionResultListener listener) {
        return new Command(LOGOUT_TIMEOUT_MS) {
            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.newBuilder("execute: command ").append(getName())
                        .toString());
                IActionResultListener.Stub resultListener = new IActionResultListener.Stub() {
                    @Override
                    public void onActionFailure(int errorCode, String msg) {
                        Log.e(TAG, LogHelper.newBuilder("execute.onActionFailure: command ")
                                .append(getName())
                                .toString());
                        mainHandler.post(() -> listener.onActionFailure(errorCode, msg));
                    }

                    @Override
                    public void onActionSuccess() {
                        Log.i(TAG, LogHelper.newBuilder("execute.onActionSuccess: command ")
                                .append(getName())
                                .toString());
                        mainHandler.post(listener::onActionSuccess);
                    }
                };
                // TextUtils.isEmpty treats null and empty uid alike, so both call the guest
                // method.
                if (TextUtils.isEmpty(uid)) {
                    service.logoutServiceForGuest(resultListener);
                } else {
                    service.logoutServiceForUser(uid, resultListener);
                }
            }

            @Override
            public String getName() {
                if (TextUtils.isEmpty(uid)) {
                    return "logoutServiceForGuest";
                }
                return "logoutServiceForUser";
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.newBuilder("onError: command ").append(getName())
                        .toString());
                // Local failures (missing permission or a thrown exception) surface as code 1.
                mainHandler.post(() -> listener.onActionFailure(1, "local error"));
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.newBuilder("onTimeout: command ").append(getName())
                        .toString());
                // Fires when the command waited LOGOUT_TIMEOUT_MS without a connection, and is
                // reported as code 3.
                mainHandler.post(() -> listener.onActionFailure(3, "timeout"));
            }
        };
    }

    private Command createGuestSignedCommand(boolean isBasicService, String country, boolean isContentOn,
                                             boolean isAdOn) {
        return createNotifySignedCommand(isBasicService, null, country, isContentOn, isAdOn);
    }

    /**
     * Packs the content and ad switches into a Bundle under the keys from Constant; uid decides
     * between the guest and user remote calls.
     */
    private Command createNotifySignedCommand(boolean isBasicService, final String uid, final String country, final boolean isContentOn,
                                              final boolean isAdOn) {
        return new Command(SIGN_TIMEOUT_MS) {
            @Override
            public String getName() {
                if (TextUtils.isEmpty(uid)) {
                    return "notifyGuestSigned";
                }
                return "notifyUserSigned";
            }

            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.newBuilder("execute: command ").append(getName())
                        .toString());
                Bundle extras = new Bundle();
                extras.putBoolean(Constant.EXTRA_IS_CONTENT_ON, isContentOn);
                extras.putBoolean(Constant.EXTRA_IS_AD_ON, isAdOn);
                if (TextUtils.isEmpty(uid)) {
                    service.notifyGuestSigned(isBasicService, country, extras);
                } else {
                    service.notifyUserSigned(isBasicService, uid, country, extras);
                }
            }

            // No listener exists for this command, so failures and timeouts are only logged.
            @Override
            public void onError() {
                Log.e(TAG, LogHelper.newBuilder("onError: command ").append(getName())
                        .toString());
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.newBuilder("onTimeout: command ").append(getName())
                        .toString());
            }
        };
    }

    private Command createStopGuestCommand(OnActionResultListener listener) {
        return createStopCommand(null, listener);
    }

    /**
     * Same structure as the logout command: a result stub relays remote outcomes to the main
     * thread, and local error and timeout map to codes 1 and 3.
     */
    private Command createStopCommand(String uid, OnActionResultListener listener) {
        return new Command(STOP_TIMEOUT_MS) {
            @Override
            public void execute(IUserPrivacyService service) throws RemoteException {
                Log.i(TAG, LogHelper.newBuilder("execute: command ")
                        .append(getName())
                        .toString());
                IActionResultListener.Stub resultListener = new IActionResultListener.Stub() {
                    @Override
                    public void onActionFailure(int errorCode, String msg) {
                        Log.e(TAG, LogHelper.newBuilder("execute.onActionFailure: command ")
                                .append(getName()).toString());
                        mainHandler.post(() -> listener.onActionFailure(errorCode, msg));
                    }

                    @Override
                    public void onActionSuccess() {
                        Log.i(TAG, LogHelper.newBuilder("execute.onActionSuccess: command ")
                                .append(getName())
                                .toString());
                        mainHandler.post(listener::onActionSuccess);
                    }
                };
                if (TextUtils.isEmpty(uid)) {
                    service.stopServiceForGuest(resultListener);
                } else {
                    service.stopServiceForUser(uid, resultListener);
                }
            }

            @Override
            public String getName() {
                if (TextUtils.isEmpty(uid)) {
                    return "stopServiceForGuest";
                }
                return "stopServiceForUser";
            }

            @Override
            public void onError() {
                Log.e(TAG, LogHelper.newBuilder("onError: command ")
                        .append(getName())
                        .toString());
                mainHandler.post(() -> listener.onActionFailure(1, "local error"));
            }

            @Override
            public void onTimeout() {
                Log.e(TAG, LogHelper.newBuilder("onTimeout: command ")
                        .append(getName())
                        .toString());
                mainHandler.post(() -> listener.onActionFailure(3, "timeout"));
            }
        };
    }

    /**
     * Called when a queued command's timer fires before any flush. onTimeout notifies the caller,
     * with onError as the fallback if it throws, and the command is then removed so a later flush
     * cannot run it.
     */
    private void handlePendingTimeout(Command command) {
        try {
            command.onTimeout();
        } catch (Exception e) {
            Log.e(TAG, LogHelper.newBuilder("onPendingCommandTimeout: ")
                    .append(command.getName())
                    .append(" onTimeout fail, ")
                    .append(e.getMessage())
                    .toString());
            try {
                command.onError();
            } catch (Exception e1) {
                Log.e(TAG, LogHelper.newBuilder("onPendingCommandTimeout: ")
                        .append(command.getName())
                        .append(" onError fail, ")
                        .append(e1.getMessage())
                        .toString());
            }
        }
        pendingCommands.remove(command);
    }

    /**
     * Unit of work queued by the proxy: execute performs the remote call, onError and onTimeout
     * report local failures, and getName labels log lines.
     */
    public abstract static class Command {
        /**
         * Delay before MSG_PENDING_TIMEOUT fires if the command is still waiting for a connection.
         */
        private final long timeoutMs;

        public Command(long timeoutMs) {
            this.timeoutMs = timeoutMs;
        }

        public abstract void execute(IUserPrivacyService service) throws RemoteException;

        public abstract void onError();

        public abstract void onTimeout();

        public abstract String getName();
    }

    /**
     * Dispatches the four message codes on the work thread; this single thread keeps pending-list
     * access and bind attempts sequential.
     */
    public class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_BIND_SERVICE:
                    // A non-null obj is a caller's Context from requestBind; retry and internal
                    // rebind messages carry none and use arg1 instead.
                    if (message.obj != null) {
                        attachContext((Context) message.obj);
                    } else {
                        doBindService(message.arg1 == FLAG_IS_FROM_RETRY);
                    }
                    break;
                case MSG_EXECUTE_COMMAND:
                    enqueueCommand((Command) message.obj);
                    break;
                case MSG_FLUSH_PENDING:
                    doExecutePendingCommandList();
                    break;
                case MSG_PENDING_TIMEOUT:
                    handlePendingTimeout((Command) message.obj);
                    break;
            }
        }
    }
}

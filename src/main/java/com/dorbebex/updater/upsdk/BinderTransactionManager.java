/*
 * Keeps one process-wide registry of update listeners, keyed by package name, and gives the
 * updater service a single callback binder through the caller's Bundle. When the service sends a
 * status command to that binder, the JSON payload is parsed and the listener for its package is
 * looked up in the shared map. The status code then picks which listener method runs. The service
 * also hands back its own callback binder, which is stored so later requests such as the
 * notification-permission one can reach it. When that binder dies, every listener is told and the
 * binder is cleared. registerListener must run before any status can reach a listener.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.aidl.UpdateCallback;
import com.dorbebex.updater.upsdk.api.AppStatusInfo;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.callback.CommandCallback;
import com.dorbebex.updater.upsdk.util.Logger2;

import java.util.concurrent.ConcurrentHashMap;

import unnamed.LogHelper;

public class BinderTransactionManager {
    private static final String TAG = "BinderTransactionManager";
    /**
     * Set by registerCallback and null before then and after that binder dies;
     * requestNotificationPermission only sends a message while it is set.
     */
    private UpdateCallback serviceBinder;
    /**
     * Holds one listener per package name, so a second registration for the same package replaces
     * the first; the entry is dropped after the install-success status.
     */
    private final ConcurrentHashMap<String, UpdateListener> listenerMap = new ConcurrentHashMap<>();
    /**
     * Created on the first registerListener call and reused after that, so every Bundle carries
     * the same stub object.
     */
    private CommandCallback callbackStub = null;

    private BinderTransactionManager() {
    }

    public static BinderTransactionManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A null listener leaves the map unchanged, but the stub is still put into the bundle, so the
     * service gets a callback binder either way. The bundle must be non-null, since putBinder is
     * called on it unconditionally.
     */
    public void registerListener(String packageName, UpdateListener updateListener, Bundle bundle) {
        if (updateListener != null) {
            listenerMap.remove(packageName);
            listenerMap.put(packageName, updateListener);
        }
        Logger2.info(TAG, LogHelper.newBuilder("listenerMap=").append(listenerMap.size()).toString());
        if (callbackStub == null) {
            callbackStub = new ListenerStub();
        }
        bundle.putBinder("updateListener", callbackStub);
    }

    /**
     * Binder object the service calls into; as an inner class it reads and writes the enclosing
     * singleton's map and serviceBinder.
     */
    public class ListenerStub extends CommandCallback {
        private ListenerStub() {
        }

        @Override
        public void onUpdateResult(int command, String data) {
            Logger2.debug(TAG, "receive command=" + command);
            // Only the status-changed command carries an AppStatusInfo JSON payload. Every other command is
            // ignored here.
            if (command == CallApiImpl.UpdaterConstants.COMMAND_STATUS_CHANGED) {
                if (TextUtils.isEmpty(data)) {
                    Logger2.error(TAG, "data is empty");
                    return;
                }
                // Any failure while parsing or dispatching, such as malformed JSON, is caught and
                // logged here rather than thrown back out of the callback.
                try {
                    AppStatusInfo appStatusInfo = new AppStatusInfo();
                    appStatusInfo.readFromJSON(data);
                    String packageName = appStatusInfo.getPackageName();
                    if (TextUtils.isEmpty(packageName)) {
                        Logger2.error(TAG, "appStatusInfo package name is empty");
                        return;
                    }
                    // The lookup uses the package name inside the payload, so a status for a
                    // package with no registered listener is dropped after a debug log.
                    UpdateListener updateListener = listenerMap.get(packageName);
                    if (updateListener == null) {
                        Logger2.debug(TAG, "listener is null");
                    } else {
                        notifyListener(appStatusInfo, updateListener);
                    }
                } catch (Throwable th) {
                    Logger2.error(TAG, "receive command error," + th);
                }
            }
        }

        @Override
        public void registerCallback(UpdateCallback callback) {
            Logger2.info(TAG, "registerCallback callback=" + callback);
            // The binder is stored before linkToDeath, so it is kept even if linking throws; a
            // null callback just clears the stored binder.
            serviceBinder = callback;
            if (callback != null) {
                try {
                    // notify all listeners when the updater service process dies
                    callback.asBinder().linkToDeath(() -> ListenerStub.this.onBinderDied(), 0);
                } catch (Throwable e) {
                    LogHelper.logError("linkToDeath error ", e, TAG);
                }
            }
        }

        private void onBinderDied() {
            Logger2.error(TAG, "binderDied");
            try {
                // Iterating the key set of a ConcurrentHashMap does not throw if entries change
                // meanwhile, and the null check covers a key removed between reading it and the
                // get.
                for (String key : listenerMap.keySet()) {
                    UpdateListener updateListener = listenerMap.get(key);
                    if (updateListener != null) {
                        updateListener.onServiceShutdown();
                    }
                }
            } catch (Throwable e) {
                Logger2.error(TAG, "on Service Shutdown error," + e);
            }
            // This runs after the loop even when a listener threw, since the catch sits around the
            // whole loop; a throw does end the loop early.
            serviceBinder = null;
        }
    }

    /**
     * Each call into the listener is wrapped, so an exception from the app's listener code is
     * logged instead of propagating into the binder callback.
     */
    private void notifyListener(AppStatusInfo appStatusInfo, UpdateListener updateListener) {
        if (appStatusInfo == null) {
            Logger2.error(TAG, "info is null");
            return;
        }
        if (updateListener == null) {
            Logger2.error(TAG, "listener is null");
            return;
        }
        // Exactly one listener method runs per status, and codes with no case, such as 2010, fall
        // to default and are ignored. Example: status 2004 calls onDownloadProgress and returns.
        switch (appStatusInfo.getStatus()) {
            case 2003:
                try {
                    updateListener.onDownloadStart(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2004:
                try {
                    updateListener.onDownloadProgress(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2005:
                try {
                    updateListener.onDownloadSuccess(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2006:
                try {
                    updateListener.onDownloadFail(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2007:
                try {
                    updateListener.onDownloadPause(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2008:
                try {
                    updateListener.onDownloadInstallCancel(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2009:
                try {
                    updateListener.onDownloadWaiting(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2011:
                try {
                    updateListener.onInstallStart(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            case 2012:
                try {
                    updateListener.onInstallSuccess(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                } finally {
                    // The finally runs after the return or the caught exception, so the package's
                    // listener is removed once install success is reported. A later status for
                    // that package finds no listener until it registers again.
                    removeListener(appStatusInfo.getPackageName());
                }
            case 2013:
                try {
                    updateListener.onInstallFail(appStatusInfo);
                    return;
                } catch (Exception e) {
                    Logger2.error(TAG, "onListenerCall error " + e);
                    return;
                }
            default:
                return;
        }
    }

    private void removeListener(String packageName) {
        listenerMap.remove(packageName);
        Logger2.info(TAG, "unRegisterListener end, size=" + listenerMap.size());
    }

    /**
     * Returns at once if the permission check passes. Otherwise it needs the service's callback
     * binder: it sends command 6101 with no data and then opens the transfer page. Without a
     * binder it only logs. Errors from the check, the binder call or starting the page are caught
     * and logged.
     */
    public void requestNotificationPermission(Context context) {
        try {
            boolean hasPermission = CallApiImpl.getInstance().checkPostNotificationPermission(context);
            Logger2.info(TAG, "has notification permissions: " + hasPermission);
            if (hasPermission) {
                return;
            }
            if (serviceBinder != null) {
                Logger2.info(TAG, "send request permissions message");
                serviceBinder.onUpdateResult(6101, null);
                startTransferPage(context);
                return;
            }
            Logger2.error(TAG, "serviceBinder is null");
        } catch (Throwable e) {
            LogHelper.logError("send request permissions message, catch error, ", e, TAG);
        }
    }

    /**
     * Builds an implicit VIEW intent from a URI string resource, limits it to one target package
     * and tags it with the transfer-page event extra. Failures such as no matching activity are
     * caught and logged.
     */
    public void startTransferPage(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getApplicationContext().getString(R.string.sys_updater_transfer_page_uri_string)));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Clearing the component and selector leaves resolution to the action, category, data
            // and package alone.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.putExtra(EventConstants.EXTRA_EVENT, EventConstants.EVENT_TRANSFER_PAGE);
            intent.setPackage("com.hihonor.systemappsupdater");
            boolean isActivity = context instanceof Activity;
            Logger2.info(TAG, "start transfer page, isActivity=" + isActivity);
            if (!isActivity) {
                // startActivity requires FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            Logger2.info(TAG, "start transfer page end");
        } catch (Throwable e) {
            LogHelper.logError("start transfer page error ", e, TAG);
        }
    }

    /**
     * Holder idiom: INSTANCE is built when this nested class is first initialized, and JVM class
     * initialization makes that happen once even across threads.
     */
    public static class InstanceHolder {
        private static final BinderTransactionManager INSTANCE = new BinderTransactionManager();

        private InstanceHolder() {
        }

        public static BinderTransactionManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Extra key and value that startTransferPage puts on its intent to mark the event.
     */
    public interface EventConstants {
        String EXTRA_EVENT = "event";
        int EVENT_TRANSFER_PAGE = 1100;
    }
}

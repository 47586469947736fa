/*
 * Exposes the user privacy operations as a Binder service by adapting each incoming IPC call to
 * the in-process IUserPrivacyServer. Every public method first checks the calling UID through
 * PermissionUtil and then delegates. Results go back to the caller in one of two ways. Sign calls
 * return their boolean directly. Query, logout and stop calls wrap the caller's AIDL listener in a
 * local OnSignStatusListener or OnActionResultListener adapter. That adapter logs each callback
 * and swallows any exception raised while forwarding it.
 */
package com.hihonor.gameengine.privacy.ipc;

import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.gameengine.privacy.IActionResultListener;
import com.hihonor.gameengine.privacy.ISignStatusListener;
import com.hihonor.gameengine.privacy.IUserPrivacyServer;
import com.hihonor.gameengine.privacy.IUserPrivacyService;
import com.hihonor.gameengine.privacy.OnActionResultListener;
import com.hihonor.gameengine.privacy.OnSignStatusListener;
import com.hihonor.gameengine.privacy.util.PermissionUtil;

import org.brivirel.log.HLog;

/**
 * Privacy 服务端实现
 */
public class BnUserPrivacyService extends IUserPrivacyService.Stub {

    private static final String TAG = "BnUserPrivacyService";

    /**
     * Backend that performs every operation; this class only checks permissions, unpacks arguments
     * and adapts listeners around it.
     */
    private final IUserPrivacyServer privacyServer;

    /**
     * Used only to resolve the caller's permission in checkCallerPermission.
     */
    private final Context context;

    public BnUserPrivacyService(Context context,
                                IUserPrivacyServer privacyServer) {
        this.context = context;
        this.privacyServer = privacyServer;
    }

    /**
     * Throws unless the current Binder transaction's caller passes PermissionUtil.checkPermission.
     * Binder.getCallingUid is only meaningful while that transaction is being handled, so each
     * entry point calls this synchronously before delegating. Calling it from a later callback
     * would no longer see the remote caller's UID.
     */
    private void checkCallerPermission() throws RemoteException {
        int callingUid = Binder.getCallingUid();
        if (!PermissionUtil.checkPermission(context, callingUid)) {
            throw new RemoteException("no permission");
        }
    }

    /**
     * Checks permission, then asks the backend for the guest sign state for a country, relaying
     * whichever status callback the backend fires to the remote listener. The listener is not
     * checked for null here, unlike the logout and stop methods.
     */
    @Override
    public void queryGuestSignState(String country, final ISignStatusListener listener) throws RemoteException {
        HLog.info(TAG, "queryGuestSignState: enter");
        checkCallerPermission();
        // Each adapter method forwards exactly one callback; which of the four fires is decided
        // entirely by privacyServer.
        privacyServer.queryGuestSignState(country, new OnSignStatusListener() {
            @Override
            public void onBasicSignedStatus() {
                HLog.info(TAG, "queryGuestSignState.onBasicSignedStatus: enter");
                // The catch keeps a failed delivery to the remote listener from propagating back
                // into the backend's code. Examples are an exception thrown by the listener or a
                // null listener. Such a failure is only logged.
                try {
                    listener.onBasicSignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryGuestSignState.onBasicSignedStatus: ", e);
                }
            }

            @Override
            public void onUnsignedStatus() {
                HLog.info(TAG, "queryGuestSignState.onUnsignedStatus: enter");
                try {
                    listener.onUnsignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryGuestSignState.onUnsignedStatus: ", e);
                }

            }

            @Override
            public void onFullSignedStatus() {
                HLog.info(TAG, "queryGuestSignState.onFullSignedStatus: enter");
                try {
                    listener.onFullSignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryGuestSignState.onFullSignedStatus: ", e);
                }

            }

            @Override
            public void onErrorStatus(int errCode, String errMsg) {
                HLog.info(TAG, "queryGuestSignState.onErrorStatus: enter");
                try {
                    listener.onErrorStatus(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "queryGuestSignState.onErrorStatus: ", e);
                }

            }
        });
    }

    /**
     * Same flow as queryGuestSignState, but keyed by the given uid as well as the country; the
     * listener is likewise not null-checked before delegation.
     */
    @Override
    public void queryUserSignState(String uid, String country, final ISignStatusListener listener) throws RemoteException {
        HLog.info(TAG, "queryUserSignState: enter");
        checkCallerPermission();
        privacyServer.queryUserSignState(uid, country, new OnSignStatusListener() {
            @Override
            public void onBasicSignedStatus() {
                HLog.info(TAG, "queryUserSignState.onBasicSignedStatus: enter");
                try {
                    listener.onBasicSignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryUserSignState.onBasicSignedStatus: ", e);
                }
            }

            @Override
            public void onUnsignedStatus() {
                HLog.info(TAG, "queryUserSignState.onUnsignedStatus: enter");
                try {
                    listener.onUnsignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryUserSignState.onUnsignedStatus: ", e);
                }

            }

            @Override
            public void onFullSignedStatus() {
                HLog.info(TAG, "queryUserSignState.onFullSignedStatus: enter");
                try {
                    listener.onFullSignedStatus();
                } catch (Exception e) {
                    HLog.err(TAG, "queryUserSignState.onFullSignedStatus: ", e);
                }

            }

            @Override
            public void onErrorStatus(int errCode, String errMsg) {
                HLog.info(TAG, "queryUserSignState.onErrorStatus: enter");
                try {
                    listener.onErrorStatus(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "queryUserSignState.onErrorStatus: ", e);
                }

            }
        });
    }

    /**
     * Returns the backend's boolean result directly to the caller rather than through a listener.
     */
    @Override
    public boolean signForGuest(boolean isStartPrivacyService, String country, Bundle optArgs) throws RemoteException {
        HLog.info(TAG, "signForGuest: enter");
        checkCallerPermission();
        // Both flags default to false when no Bundle is supplied.
        boolean isOnContent = false;
        boolean isOnAd = false;
        if (optArgs != null) {
            // Bundle.getBoolean yields false for a missing key, so absent extras mean content and
            // ad options off. For example, a Bundle holding only extra_is_ad_on=true gives
            // isOnContent=false, isOnAd=true.
            isOnContent = optArgs.getBoolean("extra_is_content_on");
            isOnAd = optArgs.getBoolean("extra_is_ad_on");
        }
        return privacyServer.signForGuest(isStartPrivacyService, country, isOnContent, isOnAd);
    }

    /**
     * Same argument handling as signForGuest, with the user's uid passed through to the backend.
     */
    @Override
    public boolean signForUser(boolean isStartPrivacyService, String uid, String country, Bundle optArgs) throws RemoteException {
        HLog.info(TAG, "signForUser: enter");
        checkCallerPermission();
        boolean isOnContent = false;
        boolean isOnAd = false;
        if (optArgs != null) {
            isOnContent = optArgs.getBoolean("extra_is_content_on");
            isOnAd = optArgs.getBoolean("extra_is_ad_on");
        }
        return privacyServer.signForUser(isStartPrivacyService, uid, country, isOnContent, isOnAd);
    }


    /**
     * Rejects a null listener before checking permission, so a null listener fails with "listener
     * is null" regardless of the caller. The outcome is then reported through the listener rather
     * than a return value.
     */
    @Override
    public void logoutServiceForGuest(final IActionResultListener listener) throws RemoteException {
        HLog.info(TAG, "logoutServiceForGuest: enter");
        if (listener == null) {
            HLog.err(TAG, "logoutServiceForGuest: listener is null");
            throw new RemoteException("listener is null");
        }
        checkCallerPermission();
        // The adapter relays success or failure; which one is reported, and when, is up to
        // privacyServer.
        privacyServer.logoutServiceForGuest(new OnActionResultListener() {
            @Override
            public void onActionFailure(int errCode, String errMsg) {
                // Failure entry is logged at error level even when delivery succeeds, unlike the
                // info-level success path.
                HLog.err(TAG, "logoutServiceForGuest.onActionFailure: enter");
                // Any exception while calling the remote listener is caught and logged so it
                // cannot escape into the backend.
                try {
                    listener.onActionFailure(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "logoutServiceForGuest.onActionFailure: ", e);
                }
            }

            @Override
            public void onActionSuccess() {
                HLog.info(TAG, "logoutServiceForGuest.onActionSuccess: enter");
                try {
                    listener.onActionSuccess();
                } catch (Exception e) {
                    HLog.err(TAG, "logoutServiceForGuest.onActionSuccess: ", e);
                }
            }
        });
    }

    /**
     * Same null-listener and permission order as logoutServiceForGuest, for the account identified
     * by uid.
     */
    @Override
    public void logoutServiceForUser(String uid, final IActionResultListener listener) throws RemoteException {
        HLog.info(TAG, "logoutServiceForUser: enter");
        if (listener == null) {
            HLog.err(TAG, "logoutServiceForUser: listener is null");
            throw new RemoteException("listener is null");
        }
        checkCallerPermission();
        privacyServer.logoutServiceForUser(uid, new OnActionResultListener() {
            @Override
            public void onActionFailure(int errCode, String errMsg) {
                HLog.err(TAG, "logoutServiceForUser.onActionFailure: enter");
                try {
                    listener.onActionFailure(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "logoutServiceForUser.onActionFailure: ", e);
                }
            }

            @Override
            public void onActionSuccess() {
                HLog.info(TAG, "logoutServiceForUser.onActionSuccess: enter");
                try {
                    listener.onActionSuccess();
                } catch (Exception e) {
                    HLog.err(TAG, "logoutServiceForUser.onActionSuccess: ", e);
                }
            }
        });
    }

    /**
     * Follows the logout pattern: null listener rejected first, then permission checked, then the
     * backend's result forwarded through a guarded adapter.
     */
    @Override
    public void stopServiceForGuest(final IActionResultListener listener) throws RemoteException {
        HLog.info(TAG, "stopServiceForGuest: enter");
        if (listener == null) {
            HLog.err(TAG, "stopServiceForGuest: listener is null");
            throw new RemoteException("listener is null");
        }
        checkCallerPermission();
        privacyServer.stopServiceForGuest(new OnActionResultListener() {
            @Override
            public void onActionFailure(int errCode, String errMsg) {
                HLog.err(TAG, "stopServiceForGuest.onActionFailure: enter");
                try {
                    // Error code and message are passed through unchanged from the backend.
                    listener.onActionFailure(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "stopServiceForGuest.onActionFailure: ", e);
                }
            }

            @Override
            public void onActionSuccess() {
                HLog.info(TAG, "stopServiceForGuest.onActionSuccess: enter");
                try {
                    listener.onActionSuccess();
                } catch (Exception e) {
                    HLog.err(TAG, "stopServiceForGuest.onActionSuccess: ", e);
                }
            }
        });
    }

    /**
     * User variant of stopServiceForGuest; uid is passed to the backend as given, without any
     * check here.
     */
    @Override
    public void stopServiceForUser(String uid, final IActionResultListener listener) throws RemoteException {
        HLog.info(TAG, "stopServiceForUser: enter");
        if (listener == null) {
            HLog.err(TAG, "stopServiceForUser: listener is null");
            throw new RemoteException("listener is null");
        }
        checkCallerPermission();
        privacyServer.stopServiceForUser(uid, new OnActionResultListener() {
            @Override
            public void onActionFailure(int errCode, String errMsg) {
                HLog.err(TAG, "stopServiceForUser.onActionFailure: enter");
                try {
                    listener.onActionFailure(errCode, errMsg);
                } catch (Exception e) {
                    HLog.err(TAG, "stopServiceForUser.onActionFailure: ", e);
                }
            }

            @Override
            public void onActionSuccess() {
                HLog.info(TAG, "stopServiceForUser.onActionSuccess: enter");
                try {
                    // As in every adapter here, a delivery exception is logged and not rethrown.
                    listener.onActionSuccess();
                } catch (Exception e) {
                    HLog.err(TAG, "stopServiceForUser.onActionSuccess: ", e);
                }
            }
        });
    }
}

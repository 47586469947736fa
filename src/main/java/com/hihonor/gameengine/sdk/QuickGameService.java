/*
 * Bound Android service through which other apps send requests and register callback clients.
 * onCreate loads a list of approved signatures from a resource and builds the binder stub that
 * onBind returns. Each stub call works out the caller's package from the client key and the Binder
 * calling uid, checks it against that list, and only then hands the call to the RequestExecutor
 * singleton. Unbinding with an intent that carries a client key unregisters that client, and
 * destroying the service clears the executor.
 */
package com.hihonor.gameengine.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import com.hihonor.gameengine.sdk.aidl.IGameClient;
import com.hihonor.gameengine.sdk.aidl.IGameServer;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.RequestExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.brivirel.log.HLog;

public class QuickGameService extends Service {

    private static final String LOG_TAG = "SDK.QuickGameService";
    private static final String CLIENT_KEY = "client_key";
    private static final String PACKAGE_SEPARATOR = "@";
    /**
     * Only this package may send requests whose key is the SetRpkUpdate action. Every other caller
     * is refused that action before the signature check runs.
     */
    private static final String PLATFORM_PACKAGE_NAME = "com.dorbebex.quickgamecenter";
    private static final String ACTION_SET_RPK_UPDATE = "SetRpkUpdate";

    private IGameServer.Stub serverStub;
    /**
     * loadWhiteList replaces this list wholesale. If loading the resource fails, the list stays
     * empty, and checkWhiteApp then refuses every caller.
     */
    private List<String> whiteList = new ArrayList<>();

    /**
     * Takes the text before the first separator as the package name. For example,
     * "com.example.game@42" splits into ["com.example.game", "42"] and yields "com.example.game".
     * A key without the separator returns null. A key made only of separators also returns null,
     * because String.split drops trailing empty strings and leaves an empty array.
     */
    private String getPackageByClientKey(String clientKey) {
        if (TextUtils.isEmpty(clientKey) || !clientKey.contains(PACKAGE_SEPARATOR)) {
            return null;
        }

        String[] parts = clientKey.split(PACKAGE_SEPARATOR);

        if (0 == parts.length) {
            return null;
        }

        String pkg = parts[0];
        HLog.debug(LOG_TAG, "getPackageByClientKey:" + pkg);
        return pkg;
    }

    private String resolveCallerPackage(String clientKey) {
        String pkg = getPackageByClientKey(clientKey);
        // The uid comes from the current binder transaction, so this must run inside the stub call
        // and not on another thread. The package parsed from the key is passed along with it.
        int uid = Binder.getCallingUid();

        return PackageInfoUtils.INSTANCE.getPackageName(getApplicationContext(), uid, pkg);
    }

    private String parseRequestKey(String requestJson) {
        RemoteRequest request = RemoteRequest.fromJsonString(requestJson);
        // Unparseable JSON yields an empty key, which never equals the SetRpkUpdate action.
        return request == null ? "" : request.getRequestKey();
    }

    private void loadWhiteList() {
        try {
            whiteList.clear();
            whiteList =
                    Arrays.asList(
                            getApplicationContext()
                                    .getResources()
                                    .getStringArray(com.hihonor.gameengine.sdk.remote.R.array.app_signature_white_list));
        } catch (Exception exception) {
            HLog.err(LOG_TAG, "initWhiteList fail:" + exception.getMessage());
        }
    }

    private boolean checkWhiteApp(String callerPackageName) {
        try {
            PackageInfo localPackageInfo = PackageInfoUtils.INSTANCE.getLocalPackageInfo(getApplicationContext(), callerPackageName);
            // A null package info refuses the caller before the list is scanned.
            if (localPackageInfo == null) {
                HLog.debug(LOG_TAG, "isNotWhiteApp callerPackageName:" + callerPackageName);
                return false;
            }
            for (String pkInfo : whiteList) {
                // One matching entry is enough to accept the caller. An exception anywhere in the
                // check also ends in refusal.
                if (PackageInfoUtils.INSTANCE.checkApkInfo(pkInfo, localPackageInfo)) {
                    HLog.debug(LOG_TAG, "isWhiteApp callerPackageName:" + callerPackageName);
                    return true;
                }
            }
            HLog.debug(LOG_TAG, "isNotWhiteApp callerPackageName:" + callerPackageName);
        } catch (Exception exception) {
            HLog.err(LOG_TAG, "isWhiteApp:" + exception.getMessage());
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        try {
            if (null != intent && intent.hasExtra(CLIENT_KEY)) {
                String clientKey = intent.getStringExtra(CLIENT_KEY);
                HLog.debug(LOG_TAG, "bind service: clientKey: " + clientKey);
            } else {
                HLog.warn(LOG_TAG, "null of clientKey");
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "bind fail,", e);
        }
        // Every bind gets the same stub. The client key is only logged here; callers are checked
        // on each call inside the stub.
        return serverStub;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadWhiteList();
        HLog.debug(LOG_TAG, "onCreate: mRequestExecutor: " + RequestExecutor.getInstance());
        // AIDL stub methods run on binder threads. Each method here catches Throwable, so any
        // failure is only logged and the call simply returns.
        serverStub = new IGameServer.Stub() {
            @Override
            public void execute(String clientKey, String requestJson) {
                try {
                    // Empty arguments are dropped without a reply.
                    if (TextUtils.isEmpty(clientKey) || TextUtils.isEmpty(requestJson)) {
                        return;
                    }
                    String callerPackageName = resolveCallerPackage(clientKey);
                    HLog.debug(LOG_TAG, "execute start callerPackageName:" + callerPackageName + " requestJson: " + requestJson);
                    // For the restricted action, a caller other than the platform package is
                    // dropped. A null caller package makes equals throw, and the catch below turns
                    // that into a dropped request as well.
                    if (ACTION_SET_RPK_UPDATE.equals(parseRequestKey(requestJson))
                            && !callerPackageName.equals(PLATFORM_PACKAGE_NAME)) {
                        return;
                    }
                    // Verify whitelist app signatures
                    if (!checkWhiteApp(callerPackageName)) {
                        HLog.debug(LOG_TAG, "execute fail callerPackageName: " + callerPackageName + " is not white app");
                        return;
                    }
                    HLog.debug(LOG_TAG, "execute success callerPackageName:" + callerPackageName);
                    RequestExecutor.getInstance().execute(getApplicationContext(), clientKey, requestJson);
                } catch (Throwable t) {
                    HLog.err(LOG_TAG, "Error of execute", t);
                }
            }

            @Override
            public void registerClient(String clientKey, IGameClient client, int versionCode) {
                try {
                    String callerPackageName = resolveCallerPackage(clientKey);
                    HLog.debug(LOG_TAG, "registerClient start callerPackageName:" + callerPackageName + " clientKey: " + clientKey);
                    // Verify whitelist app signatures
                    if (!checkWhiteApp(callerPackageName)) {
                        HLog.debug(LOG_TAG, "registerClient fail callerPackageName: " + callerPackageName + " is not white app");
                        return;
                    }
                    HLog.debug(LOG_TAG, "registerClient success callerPackageName:" + callerPackageName);
                    // Registration checks only the signature list. execute also filters empty
                    // arguments and the restricted action.
                    RequestExecutor.getInstance().registerClient(clientKey, client, versionCode);
                } catch (Throwable t) {
                    HLog.err(LOG_TAG, "Error of execute", t);
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the executor singleton when this service instance is destroyed.
        RequestExecutor.getInstance().clear();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (null != intent && intent.hasExtra(CLIENT_KEY)) {
            try {
                String clientKey = intent.getStringExtra(CLIENT_KEY);
                // Only the key carried in the unbind intent is unregistered; an intent without it
                // removes no client.
                RequestExecutor.getInstance().unregisterClient(clientKey);
            } catch (Exception e) {
                HLog.err(LOG_TAG, "unbind fail,", e);
            }
        } else {
            HLog.warn(LOG_TAG, "null of clientKey");
        }
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_NOT_STICKY means the system does not recreate the service after killing
        // it when it was only started with startService.
        return Service.START_NOT_STICKY;
    }
}

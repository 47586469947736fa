/*
 * Client singleton that sends SdkRequests to a platform game service through a bound Android
 * service and returns results to caller callbacks on the main thread. execute posts each request
 * to a private work thread, which checks it, records its callback, and either sends it at once
 * when bound or queues it and starts a bind. When the service connects, a registerClient request
 * goes first and the queued requests follow; on bind failure or the bind timeout the queue is
 * failed with -2 or -3. Each sent request gets a delayed timeout message that the service's answer
 * through GameClient cancels, and dispatchCallback then forwards the result to the main handler.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.QuickGamePlatformInfo;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.gameengine.sdk.aidl.IGameClient;
import com.hihonor.gameengine.sdk.aidl.IGameServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class QuickGameManager {
    /**
     * Time after a successful bindService call before a still-binding state is treated as a failed
     * bind.
     */
    private static final int BIND_TIMEOUT_MS = 3000; // 3 seconds
    /**
     * Prefix of the client key when no context has been set yet.
     */
    private static String DEFAULT_CLIENT_NAME = "QuickGameClient";
    /**
     * isMiniGameDeeplink checks for this prefix, and openGameCenter builds its deeplink route from
     * it.
     */
    private static final String DEEPLINK_PREFIX = "minigame://app/";
    /**
     * Extra on the bind intent that carries the client key.
     */
    private static final String EXTRA_CLIENT_KEY = "client_key";
    // Bind status
    private static final int STATE_IDLE = 0;
    /**
     * Set once bindService has been called and before onServiceConnected runs; further
     * connectToServer calls then start no new bind.
     */
    private static final int STATE_BINDING = 1;
    /**
     * Set when the binder arrives; execute then sends requests directly instead of queuing them.
     */
    private static final int STATE_BOUND = 2;
    /**
     * Application meta-data keys that getPlatformInfo reads from the platform package.
     */
    private static final String KEY_PLATFORM_VERSION = "platformVersion";
    private static final String KEY_PLATFORM_VERSION_NAME = "platformVersionName";
    private static final String TAG = "MiniGameSDK.QuickGameManager";
    /**
     * Package that is queried for version info and targeted by the bind and launch intents.
     */
    private static final String PLATFORM_PACKAGE = "com.hihonor.quickgame";
    private static final String BIND_ACTION = "com.hihonor.gameengine.sdk.ACTION_BIND";
    /**
     * Created lazily in getInstance under the class lock.
     */
    private static QuickGameManager instance;
    /**
     * Application context set by initContext and cleared at the end of disconnect; a null value
     * makes onServiceConnected drop the binder and return to idle.
     */
    private Context context;
    private ServiceConnection serviceConnection;
    private Handler workHandler;
    private Handler mainHandler;
    private String clientKey;
    /**
     * Read and written on the work thread by execute, connectToServer, the connection callbacks
     * and the bind timeout.
     */
    private int bindStatus = STATE_IDLE;
    /**
     * Requests waiting for a binding; onServiceConnected sends and clears them, onBindFailed fails
     * and clears them.
     */
    private List<SdkRequest> queuedRequests = new ArrayList<>();
    private IGameServer gameServer;
    /**
     * execute rejects a request found here with -5; dispatchCallback removes entries when a final
     * result arrives.
     */
    private Set<SdkRequest> activeRequests = new HashSet<>();
    /**
     * Answers arrive as requests rebuilt from JSON, so lookups here depend on SdkRequest's equals
     * and hashCode.
     */
    private Map<SdkRequest, QuickGame.AbsCallback> callbacksByRequest = new HashMap<>();
    private Map<String, QuickGame.AbsCallback> callbacksByKey = new HashMap<>();

    /**
     * The work thread started here runs the tasks posted by execute, disconnect and the connection
     * callbacks, and the timeout messages.
     */
    private QuickGameManager() {
        HandlerThread workThread = new HandlerThread("QuickGameSDK_Thread");
        workThread.start();
        workHandler = new MessageHandler(this, workThread.getLooper());
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized QuickGameManager getInstance() {
        if (instance == null) {
            instance = new QuickGameManager();
        }

        return instance;
    }

    /**
     * Returns a fresh info object even when the platform package is missing or the lookup throws;
     * its fields are then left unset. GET_META_DATA is requested so applicationInfo.metaData is
     * filled.
     */
    public static QuickGamePlatformInfo getPlatformInfo(Context context) {
        QuickGamePlatformInfo info = new QuickGamePlatformInfo();
        PackageInfo pkgInfo = null;

        PackageManager manager = context.getPackageManager();
        if (null != manager) {
            try {
                pkgInfo = manager.getPackageInfo(PLATFORM_PACKAGE, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException nameNotFound) {
                Log.e(TAG, "getQuickGamePlatformInfo: NameNotFoundException: ", nameNotFound);
                // package not found
            } catch (RuntimeException runtime) {
                Log.e(TAG, "getQuickGamePlatformInfo: RuntimeException: ", runtime);
            }
        } else {
            Log.e(TAG, "Null of PackageManager.");
        }

        if (null != pkgInfo) {
            info.setPkgVersionName(pkgInfo.versionName);
            info.setPkgVersionCode(pkgInfo.versionCode);
            Bundle metaData = pkgInfo.applicationInfo.metaData;
            if (null != metaData) {
                Object platformVersion = metaData.get(KEY_PLATFORM_VERSION);
                Object platformVersionName = metaData.get(KEY_PLATFORM_VERSION_NAME);
                if (null != platformVersion) {
                    // Converted through toString and parsed, so an integer value and a numeric
                    // string value give the same code.
                    info.setPlatformVersionCode(Integer.valueOf(platformVersion.toString()));
                }
                if (null != platformVersionName) {
                    info.setPlatformVersionName(platformVersionName.toString());
                }
            }
        } else {
            Log.e(TAG, "Null of PackageInfo.");
        }

        return info;
    }

    /**
     * Prefers the application context, which outlives a single activity; falls back to the given
     * context when getApplicationContext returns null, and returns null for null input.
     */
    private Context getAppContext(Context context) {
        Context appContext = context;
        if (null != context) {
            Context tempAppContext = context.getApplicationContext();
            if (null != tempAppContext) {
                appContext = tempAppContext;
            }
        }

        return appContext;
    }

    public static String getPlatformPackage() {
        return PLATFORM_PACKAGE;
    }

    public static boolean isMiniGameDeeplink(String deeplink) {
        return deeplink != null && deeplink.startsWith(DEEPLINK_PREFIX);
    }

    /**
     * Hands the service a new GameClient stub to answer on. Returns 0 on success or -8 when the
     * binder call throws, the same codes executeRemote uses.
     */
    private int registerClient() {
        try {
            gameServer.registerClient(getClientKey(), new GameClient(), 10002301);
            return 0;
        } catch (RemoteException ex) {
            Log.e(TAG, "executeRemote exception: ", ex);
            return -8;
        }
    }

    /**
     * Only the first context is kept, and later calls change nothing until disconnect clears it.
     * The main handler is created here, so results cannot be posted before this has run once.
     */
    private void initContext(Context context) {
        if (null == this.context) {
            this.context = getAppContext(context);
            mainHandler = new MainHandler(this, this.context.getMainLooper());
        }
    }

    /**
     * Stamps the caller package and the timeout, which scheduleTimeout later reads as its delay.
     * Without a callback the request is still sent, but its result reaches no one.
     */
    private void prepareRequest(SdkRequest request, QuickGame.AbsCallback callback, long timeout) {
        request.setClientPkg(context.getPackageName());
        request.setTimeout(timeout);
        if (null != callback) {
            String key = request.getRequestKey();
            callbacksByRequest.put(request, callback);
        }
    }

    private int executeRemote(SdkRequest request) {
        // registerClient uses its own binder call and gets no timeout message.
        if ("registerClient".equals(request.getRequestKey())) {
            return registerClient();
        } else {
            // The timeout is queued before the remote call, so an answer that comes back quickly
            // still finds a message to cancel; on failure it is removed again, so the caller sees
            // only -8.
            scheduleTimeout(request);
            try {
                gameServer.execute(getClientKey(), request.toJsonString());
                return 0;
            } catch (RemoteException ex) {
                Log.e(TAG, "executeRemote exception: ", ex);
                cancelTimeout(request);
                return -8;
            }
        }
    }

    private void scheduleTimeout(SdkRequest request) {
        // Uses the request id as the message what, so cancelTimeout can find it from a request
        // rebuilt from JSON.
        Message msg = workHandler.obtainMessage(request.getId());
        msg.obj = request;
        workHandler.sendMessageDelayed(msg, request.getTimeout());
    }

    /**
     * removeMessages with only a what drops every pending message with that id, whatever its obj.
     */
    private void cancelTimeout(SdkRequest request) {
        // remove message by what
        workHandler.removeMessages(request.getId());
    }

    /**
     * Runs on the work thread for timeouts, service answers and local failures. Any code other
     * than -600 removes the callback and the active entry, so a later answer or timeout for the
     * same request finds no callback and is only logged.
     */
    void dispatchCallback(SdkRequest request, int resultCode, String data, Bundle extra) {
        QuickGame.AbsCallback callback = null;
        // -600 keeps the callback registered for further responses
        if (resultCode == -600) {
            callback = callbacksByRequest.get(request);
        } else {
            callback = callbacksByRequest.remove(request);
            activeRequests.remove(request);
        }
        Log.i(TAG, "executeCallback,, responseCode = " + resultCode + ", callback = " + callback);
        if (null != callback) {
            postCallback(callback, resultCode, data, extra);
        }
    }

    /**
     * Binder stub passed to the service in registerClient; its methods run on binder threads, so
     * they cancel the timeout directly and hand the dispatch to the work thread.
     */
    private class GameClient extends IGameClient.Stub {
        @Override
        public void callback(final String requestJson, final int responseCode, final String responseJson) throws RemoteException {
            // When parsing gives null, the answer is dropped and the request's timeout later
            // reports -1.
            final SdkRequest sdkRequest = SdkRequest.fromJsonString(requestJson);
            if (sdkRequest == null) {
                Log.e(TAG, "callback data exception, requestJson is null");
                return;
            }
            // Cancelling before the post stops a -1 timeout from following this answer.
            cancelTimeout(sdkRequest);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallback(sdkRequest, responseCode, responseJson, null);
                }
            });
        }

        /**
         * Same flow as callback, except that the response Bundle is passed as extra and data stays
         * null.
         */
        @Override
        public void callbacks(final String requestJson, final int responseCode, final Bundle bundle) throws RemoteException {
            final SdkRequest sdkRequest = SdkRequest.fromJsonString(requestJson);
            if (sdkRequest == null) {
                Log.e(TAG, "callback data exception, requestJson is null");
                return;
            }
            cancelTimeout(sdkRequest);
            workHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallback(sdkRequest, responseCode, null, bundle);
                }
            });
        }
    }

    /**
     * Reports -3 when the platform package is installed (version code above 0) and -2 when it is
     * not; for example, version code 0 gives -2.
     */
    private void onBindFailed() {
        Log.e(TAG, "Bind service failed.");
        int resultCode = -2;
        QuickGamePlatformInfo platformInfo = QuickGameManager.getPlatformInfo(context);
        if (platformInfo.getPkgVersionCode() > 0) {
            resultCode = -3;
        }

        // Each queued request goes through dispatchCallback, which also removes its stored
        // callback.
        for (int i = 0, size = queuedRequests.size(); i < size; i++) {
            SdkRequest request = queuedRequests.get(i);
            dispatchCallback(request, resultCode, null, null);
        }

        // Release queued.
        queuedRequests.clear();
    }

    /**
     * Chooses the launch route by platform version code: 160015000 or higher uses the dedicated
     * action, 160011301 up to 160014999 opens a deeplink, and anything lower returns false.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the activity.
     */
    public static boolean openGameCenter(Context context) {
        QuickGamePlatformInfo platformInfo = QuickGameManager.getPlatformInfo(context);
        if (platformInfo.getPkgVersionCode() >= 160015000) {
            try {
                Intent launchIntent = new Intent("com.hihonor.quickgame.action.LAUNCH_QUICK_GAME_CENTER");
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.setPackage(QuickGameManager.getPlatformPackage());
                context.startActivity(launchIntent);
                return true;
            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                Log.e(TAG, "intent activity not found error:" + e.getMessage());
                return false;
            }

        } else if (platformInfo.getPkgVersionCode() >= 160011301) {
            try {
                Intent launchIntent = new Intent(Intent.ACTION_VIEW);
                launchIntent.setPackage(QuickGameManager.getPlatformPackage());
                launchIntent.setData(Uri.parse(DEEPLINK_PREFIX + QuickGameManager.getPlatformPackage() + "/gamecenter"));
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(launchIntent);
                return true;

            } catch (ActivityNotFoundException | IllegalArgumentException e) {
                Log.e(TAG, "intent activity not found error:" + e.getMessage());
                return false;
            }
        }
        return false;
    }

    /**
     * Delivers on the main looper and invokes only QuickGame.Callback instances; other AbsCallback
     * types are skipped. Needs mainHandler from initContext, and without it the result is logged
     * and dropped.
     */
    private void postCallback(final QuickGame.AbsCallback callback, final int responseCode, final String data, final Bundle extra) {
        if (mainHandler != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != callback) {
                        if (callback instanceof QuickGame.Callback) {
                            ((QuickGame.Callback) callback).callback(responseCode, data);
                        }
                    } else {
                        Log.w(TAG, "Callback is null.");
                    }
                }
            });
        } else {
            Log.e(TAG, "main thread has not init");
        }
    }

    /**
     * Any version code above 0 counts as installed.
     */
    public static boolean isQuickGameInstalled(Context context) {
        QuickGamePlatformInfo platformInfo = getPlatformInfo(context);

        return platformInfo.getPkgVersionCode() > 0;
    }

    /**
     * Uses the lowest threshold of openGameCenter, so true means openGameCenter has at least the
     * deeplink route to try.
     */
    public static boolean supportsGameCenter(Context context) {
        QuickGamePlatformInfo platformInfo = getPlatformInfo(context);

        return platformInfo.getPkgVersionCode() >= 160011301;
    }

    /**
     * Drops pending requests without calling their callbacks. removeCallbacksAndMessages(null)
     * cancels queued timeouts and the bind-timeout task, and also removes execute tasks still
     * waiting in the work queue.
     */
    private void clearAll() {
        if (null != activeRequests) {
            activeRequests.clear();
        }
        if (null != queuedRequests) {
            queuedRequests.clear();
        }
        if (null != callbacksByKey) {
            callbacksByKey.clear();
        }
        if (null != workHandler) {
            // Cancel all messages in queue.
            // The message will be executed if not cancelled.
            workHandler.removeCallbacksAndMessages(null);
        }
        if (null != mainHandler) {
            mainHandler.removeCallbacksAndMessages(null);
        }

    }

    /**
     * Created once and then reused; for example, package name a.b gives a.b@ followed by a random
     * UUID. The same value goes into the bind intent, registerClient and execute.
     */
    private String getClientKey() {
        if (!TextUtils.isEmpty(clientKey)) {
            return clientKey;
        }

        if (null != context) {
            clientKey = context.getPackageName() + "@" + UUID.randomUUID().toString();
        } else {
            clientKey = DEFAULT_CLIENT_NAME + "@" + UUID.randomUUID().toString();
        }

        Log.i(TAG, "getClientKey");
        return clientKey;
    }

    /**
     * The connection listener is created once and reused for later binds.
     */
    private void connectToServer() {
        if (null == serviceConnection) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, final IBinder binder) {
                    // Connection callbacks arrive on the main thread; posting keeps the state
                    // changes on the work thread.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null context means disconnect has run, so the binder is ignored
                            // and the state returns to idle.
                            if (null == context) {
                                bindStatus = STATE_IDLE;
                                return;
                            }
                            bindStatus = STATE_BOUND;

                            gameServer = IGameServer.Stub.asInterface(binder);
                            Log.i(TAG, "onServiceConnected: " + gameServer);
                            // 优先注册client
                            SdkRequest sdkRequest = new SdkRequest("registerClient") ;
                            sdkRequest.setClientPkg(context.getPackageName());
                            // registerClient gets no callback entry, so if it fails with -8 the
                            // result is only logged.
                            executeRequest(sdkRequest);
                            // 再发送已有请求
                            for (int i = 0, size = queuedRequests.size(); i < size; i++) {
                                // Sent in the order execute queued them; executeRequest reports
                                // each failure to that request's own callback.
                                SdkRequest request = queuedRequests.get(i);
                                executeRequest(request);
                            }
                            // Release queued.
                            queuedRequests.clear();
                        }
                    });
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    // Once idle, the next execute queues its request and calls bindService again
                    // with the same listener.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.i(TAG, "onServiceDisconnected");
                            gameServer = null;
                            bindStatus = STATE_IDLE;
                        }
                    });
                }
            };
        }
        Log.i(TAG, "connectToServer.mBindStatus: " + bindStatus);
        // Only an idle manager starts a bind; while one is in progress, new requests just wait in
        // the queue.
        if (bindStatus == STATE_IDLE) {
            bindStatus = STATE_BINDING;
            Intent intent = new Intent(BIND_ACTION);
            try {
                intent.setPackage(PLATFORM_PACKAGE);
            } catch (IllegalArgumentException e) {
                Log.e(TAG, "connectToServer Failed to setPackage", e);
                return;
            }
            intent.putExtra(EXTRA_CLIENT_KEY, getClientKey());
            boolean res = false;
            try {
                Log.i(TAG, "connectToServer.bindService");
                // BIND_AUTO_CREATE starts the service if it is not running. A thrown exception is
                // handled like a false result.
                res = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_IMPORTANT);
            } catch (Exception ex) {
                Log.e(TAG, "bindService Failed: ", ex);
            }
            // Failure is reported at once to every queued request, including the one execute has
            // just added.
            if (!res) {
                bindStatus = STATE_IDLE;
                onBindFailed();
            } else {
                // Handler bind timeout
                workHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Does nothing if onServiceConnected has already set bound, or if a
                        // disconnect has reset the state to idle.
                        if (bindStatus == STATE_BINDING) {
                            bindStatus = STATE_IDLE;
                            onBindFailed();
                        }
                    }
                }, BIND_TIMEOUT_MS);
            }
        }
    }

    /**
     * -7 means there is no binder. Any nonzero result becomes a callback at once, while success
     * waits for the service answer or the timeout.
     */
    private void executeRequest(SdkRequest request) {
        int checkResult = 0;
        if (null == gameServer) {
            checkResult = -7;
            Log.e(TAG, "execute request failed! mQuickGameServer = " + gameServer);
        } else {
            checkResult = executeRemote(request);
        }
        if (checkResult != 0) {
            dispatchCallback(request, checkResult, null, null);
        }
    }

    /**
     * Runs on the work thread after tasks already queued there. Clears queues and messages,
     * unbinds through the stored or the given context, and in finally clears the stored context so
     * the next execute sets it again.
     */
    public void disconnect(final Context context) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    clearAll();
                    // The passed context is used only when no context is stored.
                    if (null == QuickGameManager.this.context) {
                        if (null != context) {
                            QuickGameManager.this.context = context.getApplicationContext();
                            if (null == QuickGameManager.this.context) {
                                QuickGameManager.this.context = context;
                            }
                        }
                    }
                    if (null != QuickGameManager.this.context && serviceConnection != null) {
                        QuickGameManager.this.context.unbindService(serviceConnection);
                        // Clearing the listener makes the next connectToServer create a new one.
                        serviceConnection = null;
                        bindStatus = STATE_IDLE;
                        gameServer = null;
                    } else {
                        Log.w(TAG, "null of mContext or mServiceConnection");
                    }

                } catch (Exception ex) {
                    Log.e(TAG, "execute of disconnect", ex);
                } finally {
                    QuickGameManager.this.context = null;
                }
            }
        });
    }

    /**
     * The check order decides the reported code: a null context gives -6, a missing request or
     * empty key gives -4, and a request already active gives -5. The first match goes to the
     * callback and the request is not sent.
     */
    public void execute(final Context context, final SdkRequest sdkRequest, final QuickGame.AbsCallback callback, final long timeout) {
        workHandler.post(new Runnable() {
            @Override
            public void run() {
                int checkResult = 0;
                if (null == context) {
                    checkResult = -6;
                } else if (null == sdkRequest || TextUtils.isEmpty(sdkRequest.getRequestKey())) {
                    checkResult = -4;
                } else if (activeRequests.contains(sdkRequest)) {
                    checkResult = -5;
                }

                if (checkResult != 0) {
                    Log.e(TAG, "execute check failed! resultCode: " + checkResult);
                    postCallback(callback, checkResult, null, null);
                    return;
                }

                // Must run before prepareRequest, which reads the package name from the stored
                // context.
                initContext(context);

                prepareRequest(sdkRequest, callback, timeout);

                // When not bound, the request is queued; connectToServer binds only from idle, so
                // a bind already in progress simply gains another queued request.
                if (bindStatus == STATE_BOUND) {
                    executeRequest(sdkRequest);
                } else {
                    queuedRequests.add(sdkRequest);
                    connectToServer();
                }

            }
        });
    }
}

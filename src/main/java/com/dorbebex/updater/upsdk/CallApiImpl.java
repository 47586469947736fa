/*
 * Forwards this app's update requests to a separate updater package and returns the answers to the
 * caller. Each public request method first checks its input, a repeat-click guard, device support
 * and whether the updater is stopped, and answers the callback at once with a status code when a
 * check fails. Otherwise a worker thread opens an unstable content provider client, calls a named
 * provider method with a Bundle of parameters, and closes the client. parseResult turns the reply
 * into an AppResponseInfo, which is posted to the main thread. Remind and directed-version checks
 * share requestCounter and cancelId under lock, so cancelUpdateRemind can void every such request
 * issued before it.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.Callback;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.core.CommandCallback;
import com.dorbebex.updater.upsdk.core.UpdateApi;
import com.dorbebex.updater.upsdk.util.AppUtils2;
import com.dorbebex.updater.upsdk.util.Logger2;
import com.dorbebex.updater.upsdk.util.PackageUtil;
import com.dorbebex.updater.upsdk.util.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A single instance exists, built by InstanceHolder, so the counters, executor and handler below
 * are shared by every caller in the process.
 */
public class CallApiImpl implements UpdateApi {

    private static final String TAG = "CallAPIImpl";

    /**
     * Ids handed to remind and directed-version requests. scheduleRequest increments it under
     * lock, so the first request gets 1.
     */
    private final AtomicInteger requestCounter = new AtomicInteger();

    /**
     * Highest request id that has been cancelled; any request whose id is at or below it counts as
     * cancelled. Example: after three requests the counter is 3, a cancel sets this to 3, and the
     * next request gets id 4 and goes ahead.
     */
    private final AtomicInteger cancelId = new AtomicInteger();

    /**
     * Guards every read-modify pair of requestCounter and cancelId. checkCancelled also runs its
     * screen launch while holding it, so a cancel cannot land between the check and the launch.
     */
    private final Object lock = new Object();

    /**
     * Created lazily by getExecutor and shared by the query, install and check paths. The two
     * monitor paths use TaskExecutor instead.
     */
    private ExecutorService executor;

    /**
     * Created lazily by getMainHandler; every provider result is delivered through it.
     */
    private Handler mainHandler;

    /**
     * Private so that only InstanceHolder constructs the object; logs the SDK version code once.
     */
    private CallApiImpl() {
        Logger2.info(TAG, "version=" + BuildConfig.versionCode);
    }

    /**
     * Returns the holder's instance. The JVM builds it when InstanceHolder is first initialised,
     * which is thread-safe.
     */
    public static UpdateApi getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Checks run in a fixed order: null context gives 2, a repeat click gives 9, a stopped updater
     * gives 23. Each of these answers arrives synchronously on the calling thread. Otherwise
     * runQueryAppUpdate runs on the executor and its answer arrives later on the main thread.
     */
    @Override
    public void queryAppUpdate(Context context, boolean needAgreementSign, Callback callback) {
        if (context == null) {
            Logger2.warn(TAG, "context params error");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }
        if (AppUtils2.isFastClick(UpdaterConstants.CLICK_GUARD_UPDATE)) {
            Logger2.warn(TAG, "is fast double click");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(context)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        Context refContext = context;
        getExecutor().execute(() -> runQueryAppUpdate(refContext, needAgreementSign, callback));
    }

    /**
     * Unlike queryAppUpdate there is no repeat-click guard here. An unsupported updater gives 10;
     * the null and stopped checks give 2 and 23 as elsewhere.
     */
    @Override
    public void queryOtherAppUpdate(Context context, String pkgName, long localVer, boolean needSign, Callback callback) {
        if (context == null) {
            Logger2.warn(TAG, "context params error");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        if (!AppUtils2.isOtherAppUpdateSupported(context)) {
            Logger2.warn(TAG, "updater version not support");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(context)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        // pkgName and localVer are not checked and go straight into the provider parameters.
        getExecutor().execute(() -> queryOtherAppInfo(context, pkgName, localVer, needSign, callback));
    }

    /**
     * Rejections give 2 for a null or finishing activity, 9 for a repeat click, 10 when reminders
     * are unsupported and 23 when the updater is stopped. After that the request gets an id and is
     * scheduled with TYPE_REMIND.
     */
    @Override
    public void checkUpdateAndShowRemind(Activity activity, boolean needAgreementSign, boolean canCall, boolean enableFullScreen, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            Logger2.warn(TAG, "checkUpdateAndShowRemind, activity is null or is finishing");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        if (AppUtils2.isFastClick(UpdaterConstants.CLICK_GUARD_REMIND)) {
            Logger2.info(TAG, "checkUpdateAndShowRemind, fast click");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }

        // The support and stopped checks use the application context. The activity itself goes on
        // to scheduleRequest, because the updater screens are started from it.
        Context contextGet = activity.getApplicationContext();

        if (!AppUtils2.isUpdateRemindSupported(contextGet)) {
            Logger2.info(TAG, "checkDirectedVersion, update remind not support");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(contextGet)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        // -1 fills the directed-version parameter. Only checkDirectedVersion passes a value that
        // comes from its caller.
        scheduleRequest(activity, canCall, enableFullScreen, callback, CheckType.TYPE_REMIND, -1, needAgreementSign);
    }

    /**
     * The mark is inverted. canUpdate true clears the component mark on MarkAppCanUpdateService
     * and false sets it. isUpdateNotMarked reads the same flag back, so after a successful
     * setAppCanUpdateMark(ctx, true) it returns true.
     */
    @Override
    public boolean setAppCanUpdateMark(Context context, boolean canUpdate) {
        return PackageUtil.setComponentMarked(context, MarkAppCanUpdateService.class, !canUpdate);
    }

    @Override
    public boolean isUpdateNotMarked(Context context) {
        return !PackageUtil.isComponentMarked(context, MarkAppCanUpdateService.class);
    }

    /**
     * openUpdater and openUpdaterVariant differ only in the event type placed in the deeplink.
     */
    @Override
    public boolean openUpdater(Context context) {
        return openUpdaterDeeplink(context, EventType.EVENT_DEFAULT);
    }

    @Override
    public boolean openUpdaterVariant(Context context) {
        return openUpdaterDeeplink(context, EventType.EVENT_CHECK);
    }

    /**
     * Rejects in the same order as queryAppUpdate, but the first two cases are not logged. This
     * method shares its repeat-click key with updateAppAndMonitor.
     */
    @Override
    public void startUpdateAndInstall(Context context, boolean needAgreementSign, Callback callback) {
        if (context == null) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        if (AppUtils2.isFastClick(UpdaterConstants.CLICK_GUARD_CHECK)) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(context)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        getExecutor().execute(() -> runUpdateAndInstall(context, needAgreementSign, callback));
    }

    /**
     * Same flow as checkUpdateAndShowRemind, but it gates on isDirectedVersionSupported and
     * schedules TYPE_DIRECTED with the caller's targetVersion.
     */
    @Override
    public void checkDirectedVersion(Activity activity, boolean needAgreementSign, boolean canCall, boolean enableFullScreen, long targetVersion, Callback callback) {
        if (activity == null || activity.isFinishing()) {
            Logger2.warn(TAG, "checkDirectedVersion, activity is null or is finishing");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        if (AppUtils2.isFastClick(UpdaterConstants.CLICK_GUARD_REMIND)) {
            Logger2.info(TAG, "checkDirectedVersion, fast click");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }

        Context contextGet = activity.getApplicationContext();
        if (!AppUtils2.isDirectedVersionSupported(contextGet)) {
            Logger2.info(TAG, "checkDirectedVersion, update directed version not support");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(contextGet)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        scheduleRequest(activity, canCall, enableFullScreen, callback, CheckType.TYPE_DIRECTED, targetVersion, needAgreementSign);
    }

    /**
     * A null context, or one whose application context is null, gives 2. Provider work uses the
     * application context. The original context is passed on separately as the caller for the
     * later notification-permission request.
     */
    @Override
    public void updateAppAndMonitor(Context context, boolean needAgreementSign, boolean isCallbackWithMobileNet, UpdateListener callback) {
        Context contextGet = context == null ? null : context.getApplicationContext();
        if (contextGet == null) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        if (AppUtils2.isFastClick(UpdaterConstants.CLICK_GUARD_CHECK)) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(9));
            }
            return;
        }

        if (!AppUtils2.isUpdateMonitorSupported(contextGet.getApplicationContext())) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(contextGet.getApplicationContext())) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        Context refContext = context;
        // This runs on TaskExecutor's pool, not this class's executor, so monitor calls do not
        // wait behind the two-thread pool.
        TaskExecutor.getExecutor().execute(() -> runUpdateAndMonitor(contextGet, isCallbackWithMobileNet, needAgreementSign, callback, refContext));
    }

    /**
     * Like queryOtherAppUpdate, this has no repeat-click guard and gates on
     * isOtherAppUpdateSupported.
     */
    @Override
    public void updateOtherAppAndMonitor(Context context, String pkgName, boolean needSign, boolean needTraffic, UpdateListener callback) {
        if (context == null) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(2));
            }
            return;
        }

        Context contextGet = context.getApplicationContext();
        if (!AppUtils2.isOtherAppUpdateSupported(contextGet.getApplicationContext())) {
            if (callback != null) {
                callback.onCall(new AppResponseInfo(10));
            }
            return;
        }

        if (AppUtils2.isUpdaterStopped(contextGet)) {
            Logger2.warn(TAG, "updater is stopped by user");
            if (callback != null) {
                callback.onCall(new AppResponseInfo(23));
            }
            return;
        }

        Context refContext = context;
        TaskExecutor.getExecutor().execute(() -> runUpdateOtherApp(contextGet, pkgName, needTraffic, needSign, callback, refContext));
    }

    /**
     * Returns true without sending anything when no request has been issued since the last cancel.
     * Otherwise it sends an EVENT_CANCEL intent to the updater's remind screen and, only if that
     * launch succeeds, advances cancelId. A null activity or a failed launch returns false and
     * leaves cancelId as it was, so a later call can try again.
     */
    @Override
    public boolean cancelUpdateRemind(Activity activity) {
        synchronized (lock) {
            // Example: with the counter at 2 and cancelId at 2, nothing is pending and the method
            // returns true at once.
            if (cancelId.get() >= requestCounter.get()) {
                Logger2.warn(TAG, "cancelUpdateRemind, no request");
                return true;
            }
            try {
                if (activity == null) {
                    Logger2.error(TAG, "cancelUpdateRemind, activity is null");
                    return false;
                }
                Uri uri = Uri.parse(activity.getApplicationContext().getString(R.string.sys_updater_remind_uri_string));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                // Clearing the component and selector and then setting the package keeps
                // resolution of this VIEW intent inside the updater package. The other launch
                // methods below do the same.
                intent.setComponent(null);
                intent.setSelector(null);
                intent.setPackage(UpdaterConstants.UPDATER_PACKAGE);
                intent.putExtra(ExtraKeys.PACKAGE_NAME, activity.getPackageName());
                intent.putExtra(ExtraKeys.EVENT, EventType.EVENT_CANCEL);
                // NEW_TASK is added here even though the start comes from an activity; the remind
                // and update launches further down do not add it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            } catch (Throwable e) {
                Logger2.error(TAG, "cancelUpdateRemind error " + e);
                return false;
            }
            // scheduleRequest increments the counter under the same lock, so this value equals the
            // one compared above. Every id issued so far becomes cancelled.
            cancelId.set(requestCounter.get());
            Logger2.info(TAG, "cancelID=" + cancelId.get());
            return true;
        }
    }

    /**
     * Allocates an id, may open the updater's loading screen at once, then queues
     * handleCheckUpdate on the executor with that id.
     */
    private void scheduleRequest(final Activity act, final boolean canCall, final boolean enableFullScreen, final Callback listener, final int checkType, final long targetVersion, final boolean needAgreementSign) {
        int requestID;
        synchronized (lock) {
            // Incremented under lock so that cancelUpdateRemind never sees a half-finished pairing
            // of counter and cancelId.
            requestID = requestCounter.incrementAndGet();
        }
        Logger2.info(TAG, "requestID=" + requestID);
        final String packageName = act.getPackageName();
        // The screen opens up front only when canCall is false and enableFullScreen is true. It
        // opens through checkCancelled, so a cancel that arrives after the id was taken gives the
        // callback 11 and queues nothing.
        if (!canCall && enableFullScreen
            && checkCancelled(requestID, listener, () -> showRemindActivity(act, packageName))) {
            Logger2.info(TAG, "on cancel, before loading");
            return;
        }
        Activity refAct = act;
        getExecutor().execute(() -> handleCheckUpdate(requestID, listener, refAct, packageName, canCall, checkType, targetVersion, needAgreementSign));
    }

    /**
     * Runs on the executor. Any exception becomes excMsg and a null client leaves result null, so
     * parseResult then reports 13 or 14. The agreement callback binder is attached only when
     * needSign is true.
     */
    private void queryOtherAppInfo(Context context, String pkgName, long localVer, boolean needSign, Callback callback) {
        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle params = new Bundle();
                params.putString(ExtraKeys.PACKAGE_NAME, pkgName);
                params.putLong(ExtraKeys.LOCAL_VERSION, localVer);
                params.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                params.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needSign);
                if (needSign) {
                    attachCallbackBinder(params, context);
                }
                // The provider method name selects the operation; the string argument is always
                // empty and the Bundle carries all parameters.
                result = providerClient.call(ApiMethodNames.QUERY_OTHER_APP_UPDATE_INFO, "", params);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "queryAppInfoFromSystemUpdater " + excMsg);
        } finally {
            // Runs on both success and failure, and also receives null when no client was
            // acquired.
            AppUtils2.closeClient(providerClient);
        }

        AppResponseInfo finalResult = parseResult(result, excMsg);
        if (callback != null) {
            // The parsed result is computed on the worker thread. Only the callback call is moved
            // to the main thread.
            getMainHandler().post(() -> deliverInfoResult(callback, finalResult));
        }
    }

    /**
     * Sends this app's own package name and its installed version code and name. Unlike the other
     * paths it never attaches the agreement callback binder; only the agreement flag is sent.
     */
    private void runQueryAppUpdate(Context context, boolean needAgreementSign, Callback callback) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo = PackageUtil.getPackageInfo(context.getApplicationContext(), packageName);
        String versionCode = PackageUtil.getVersionCode(packageInfo);
        String versionName = PackageUtil.getVersionName(packageInfo);

        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle params = new Bundle();
                params.putString(ExtraKeys.PACKAGE_NAME, packageName);
                params.putString(ExtraKeys.VERSION_CODE, versionCode);
                params.putString(ExtraKeys.VERSION_NAME, versionName);
                params.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                params.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
                result = providerClient.call(ApiMethodNames.QUERY_APP_UPDATE_INFO, "", params);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "queryAppUpdateInfo " + excMsg);
        } finally {
            AppUtils2.closeClient(providerClient);
        }

        AppResponseInfo finalResult = parseResult(result, excMsg);

        if (callback != null) {
            getMainHandler().post(() -> deliverUpdateInfo(callback, finalResult));
        }
    }

    /**
     * Sends the same parameters as runQueryAppUpdate, but calls the start-update-and-install
     * provider method.
     */
    private void runUpdateAndInstall(Context context, boolean needAgreementSign, Callback callback) {
        String packageName = context.getPackageName();
        PackageInfo packageInfo = PackageUtil.getPackageInfo(context.getApplicationContext(), packageName);
        String versionCode = PackageUtil.getVersionCode(packageInfo);
        String versionName = PackageUtil.getVersionName(packageInfo);

        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle params = new Bundle();
                params.putString(ExtraKeys.PACKAGE_NAME, packageName);
                params.putString(ExtraKeys.VERSION_CODE, versionCode);
                params.putString(ExtraKeys.VERSION_NAME, versionName);
                params.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                params.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
                result = providerClient.call(ApiMethodNames.START_APP_UPDATE_AND_INSTALL, "", params);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "startAppUpdateAndInstall " + excMsg);
        } finally {
            AppUtils2.closeClient(providerClient);
        }

        AppResponseInfo finalResult = parseResult(result, excMsg);
        if (callback != null) {
            getMainHandler().post(() -> deliverInstallResult(callback, finalResult));
        }
    }

    /**
     * Registers the listener with BinderTransactionManager under this package before the provider
     * call, so registration happens even if the call then throws. After the result is posted,
     * codes 0 and 3 trigger a notification-permission request that uses the caller context.
     */
    private void runUpdateAndMonitor(Context context, boolean isCallbackWithMobileNet, boolean needAgreementSign, UpdateListener callback, Context caller) {
        String packageName = context.getApplicationContext().getPackageName();
        PackageInfo packageInfo = PackageUtil.getPackageInfo(context.getApplicationContext(), packageName);
        String versionCode = PackageUtil.getVersionCode(packageInfo);
        String versionName = PackageUtil.getVersionName(packageInfo);

        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle queryParams = new Bundle();
                queryParams.putString(ExtraKeys.PACKAGE_NAME, packageName);
                queryParams.putString(ExtraKeys.VERSION_CODE, versionCode);
                queryParams.putString(ExtraKeys.VERSION_NAME, versionName);
                queryParams.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                queryParams.putBoolean(ExtraKeys.SUPPORT_MOBILE_NET, isCallbackWithMobileNet);
                if (needAgreementSign) {
                    attachCallbackBinder(queryParams, context);
                }
                // The agreement flag is sent whether or not the binder was attached.
                queryParams.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
                BinderTransactionManager.getInstance().registerListener(packageName, callback, queryParams);
                result = providerClient.call(ApiMethodNames.UPDATE_AND_MONITOR_PROGRESS, "", queryParams);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "updateAndMonitorProgress provider call error " + excMsg);
        } finally {
            AppUtils2.closeClient(providerClient);
        }

        AppResponseInfo finalResult = parseResult(result, excMsg);
        if (callback != null) {
            getMainHandler().post(() -> deliverMonitorResult(callback, finalResult));
        }
        // Example: an exception yields code 13 and a null bundle yields 14; neither leads to the
        // permission request.
        if (finalResult.getResultCode() == 0 || 3 == finalResult.getResultCode()) {
            // This blocks the TaskExecutor worker for 500 ms. Posting the result does not wait for
            // delivery, so the callback and the permission request are not strictly ordered.
            SystemClock.sleep(500);
            BinderTransactionManager.getInstance().requestNotificationPermission(caller);
        }
    }

    /**
     * Mirrors runUpdateAndMonitor for the package named by pkgName. It sends no version code or
     * name, and the listener is registered under pkgName.
     */
    private void runUpdateOtherApp(Context context, String pkgName, boolean needTraffic, boolean needAgreementSign, UpdateListener callback, Context caller) {
        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver()
                    .acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle queryParams = new Bundle();
                queryParams.putString(ExtraKeys.PACKAGE_NAME, pkgName);
                queryParams.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                queryParams.putBoolean(ExtraKeys.SUPPORT_MOBILE_NET, needTraffic);
                if (needAgreementSign) {
                    attachCallbackBinder(queryParams, context);
                }
                queryParams.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
                BinderTransactionManager.getInstance().registerListener(pkgName, callback, queryParams);
                result = providerClient.call(ApiMethodNames.UPDATE_OTHER_APP, "", queryParams);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "updateAndMonitorProgress provider call error " + excMsg);
        } finally {
            AppUtils2.closeClient(providerClient);
        }
        AppResponseInfo finalResult = parseResult(result, excMsg);
        if (callback != null) {
            getMainHandler().post(() -> deliverOtherResult(callback, finalResult));
        }
        if (finalResult.getResultCode() == 0 || 3 == finalResult.getResultCode()) {
            SystemClock.sleep(500);
            BinderTransactionManager.getInstance().requestNotificationPermission(caller);
        }
    }

    // Lets the updater ask this app to open the agreement sign page.
    private void attachCallbackBinder(final Bundle params, final Context context) {
        // The callback keeps only a weak reference to the context. If the context has been
        // collected, get returns null and showAgreementSign logs the problem and returns.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        CommandCallback commandCallback = new CommandCallback() {
            @Override
            public void doCommand(int commandCode, String data) {
                Logger2.info(TAG, "doCommand code=" + commandCode + " data=" + data);
                // Only this command code leads to any action; every other code is logged and
                // ignored.
                if (UpdaterConstants.COMMAND_REQUEST_CALLBACK == commandCode) {
                    signAgreementFor(CallApiImpl.this, contextRef.get());
                }
            }
        };
        // The callback object goes into the Bundle as a binder, which lets the updater call
        // doCommand later.
        params.putBinder(ExtraKeys.KEY_REQUEST_CALLBACK, commandCallback);
    }

    /**
     * Calls the provider synchronously on the calling thread, and context must not be null.
     * Returns false when the query is unsupported, no client is available, the reply bundle is
     * null, the call throws, or the reply lacks the key.
     */
    @Override
    public boolean checkPostNotificationPermission(Context context) {
        if (!AppUtils2.isPermissionQuerySupported(context.getApplicationContext())) {
            Logger2.info(TAG, "not support query permission status");
            return false;
        }
        ContentProviderClient providerClient = null;
        try {
            Uri updaterUri = Uri.parse(context.getApplicationContext().getString(R.string.sys_updater_provider_uri_string));
            providerClient = context.getApplicationContext().getContentResolver().acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                // This method takes no parameters, so null extras are passed.
                Bundle result = providerClient.call(ApiMethodNames.CHECK_POST_NOTIFICATIONS_PERMISSION, "", null);
                if (result != null) {
                    return result.getBoolean(ExtraKeys.RESULT_DATA, false);
                }
                Logger2.warn(TAG, "bundle is null");
            } else {
                Logger2.warn(TAG, "providerClient is null");
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "checkPostNotificationsPermission provider call error " + e.getMessage());
        } finally {
            AppUtils2.closeClient(providerClient);
        }
        return false;
    }

    /**
     * Static route into the private showAgreementSign, used by the callback created in
     * attachCallbackBinder.
     */
    public static void signAgreementFor(CallApiImpl consumer, Context context) {
        consumer.showAgreementSign(context);
    }

    /**
     * A null bundle gives 14 with a fixed message, or 13 with the exception text when excMsg is
     * not empty. Otherwise RESULT_CODE is read with a default of -1. Only code 0 copies the
     * version and package details; any other code returns the code alone. Example: a bundle
     * holding resultCode 5 yields AppResponseInfo(5), and one without that key yields -1.
     */
    private AppResponseInfo parseResult(Bundle result, String excMsg) {
        if (result == null) {
            int code = 14;
            String msg = "result bundle is null";
            if (!TextUtils.isEmpty(excMsg)) {
                msg = excMsg;
                code = 13;
            }
            Logger2.info(TAG, "parseResult code=" + code + " msg=" + msg);
            return new AppResponseInfo(code, msg);
        }
        int retCode = result.getInt(ExtraKeys.RESULT_CODE, -1);
        Logger2.info(TAG, "result code=" + retCode);
        if (retCode == 0) {
            String versionCode = result.getString(ExtraKeys.VERSION_CODE);
            String versionName = result.getString(ExtraKeys.VERSION_NAME);
            // Missing values read as 0 for APK_SIZE and APP_INFO_TYPE and as null for the string
            // fields.
            long apkSize = result.getLong(ExtraKeys.APK_SIZE);
            String desc = result.getString(ExtraKeys.DESC);
            String yes = result.getString(ExtraKeys.FORCE);
            // Force is true only for the exact value in UpdaterConstants.YES; a missing value or
            // any other text means false.
            boolean force = UpdaterConstants.YES.equals(yes);
            String appName = result.getString(ExtraKeys.APP_NAME);
            String url = result.getString(ExtraKeys.APK_URL);
            String iconUrl = result.getString(ExtraKeys.ICON_URL);
            int appInfoType = result.getInt(ExtraKeys.APP_INFO_TYPE);
            return new AppResponseInfo(retCode, "success", versionCode, versionName,
                    apkSize, desc, force, appName, url, iconUrl, appInfoType);
        }
        return new AppResponseInfo(retCode);
    }

    /**
     * The deliver methods are identical and simply call onCall. They are reached through
     * getMainHandler, so provider results reach callers on the main thread.
     */
    private static void deliverInfoResult(Callback callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    private static void deliverUpdateInfo(Callback callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    private static void deliverInstallResult(Callback callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    private static void deliverCheckResult(Callback callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    private static void deliverOtherResult(UpdateListener callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    private static void deliverMonitorResult(UpdateListener callback, AppResponseInfo info) {
        callback.onCall(info);
    }

    /**
     * The lock is the class object, shared with getExecutor, so both lazy initialisations are
     * serialised even though the fields belong to the instance.
     */
    private Handler getMainHandler() {
        synchronized (CallApiImpl.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    /**
     * A fixed pool of two threads. Query, install and check tasks beyond two wait in its queue,
     * and this class never shuts the pool down.
     */
    private ExecutorService getExecutor() {
        synchronized (CallApiImpl.class) {
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2);
            }
            return executor;
        }
    }

    // Returns true when the request was cancelled; otherwise runs the action under the lock.
    private boolean checkCancelled(int requestID, Callback callback, Runnable runnable) {
        // A request counts as cancelled when its id is at or below cancelId. The action runs only
        // when the request is not cancelled, and it runs inside the lock.
        boolean cancelled = false;
        synchronized (lock) {
            if (requestID <= cancelId.get()) {
                cancelled = true;
            } else if (runnable != null) {
                runnable.run();
            }
        }
        // The cancellation notice (11) is sent outside the lock on the current thread. From
        // handleCheckUpdate that is an executor thread, not the main thread.
        if (cancelled && callback != null) {
            callback.onCall(new AppResponseInfo(11));
        }
        return cancelled;
    }

    /**
     * Checks for cancellation three times: before the provider call, after it, and when launching
     * the update screen. This means a cancel at any stage stops the remaining steps, and the
     * callback then gets 11.
     */
    private void handleCheckUpdate(int requestID, Callback callback, Activity activity, String pkgName,
        boolean canCall, int checkType, long targetVersion, boolean needAgreementSign) {
        if (checkCancelled(requestID, callback, null)) {
            Logger2.info(TAG, "on cancel, before request");
            return;
        }

        Bundle result = null;
        String excMsg = null;
        ContentProviderClient providerClient = null;
        try {
            Context contextGet = activity.getApplicationContext();
            Uri updaterUri = Uri.parse(contextGet.getString(R.string.sys_updater_provider_uri_string));
            providerClient = contextGet.getContentResolver().acquireUnstableContentProviderClient(updaterUri);
            if (providerClient != null) {
                Bundle queryParams = new Bundle();
                queryParams.putString(ExtraKeys.PACKAGE_NAME, pkgName);
                queryParams.putBoolean(ExtraKeys.AUTO_CHECK, canCall);
                queryParams.putString(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
                queryParams.putInt(ExtraKeys.KEY_UPDATE_TYPE, checkType);
                queryParams.putLong(ExtraKeys.KEY_REQ_DIRECTED_VERSION, targetVersion);
                queryParams.putBoolean(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
                if (needAgreementSign) {
                    // The binder is attached only when agreement signing is requested. It holds
                    // the application context, so showAgreementSign starts the page with NEW_TASK.
                    attachCallbackBinder(queryParams, contextGet);
                }
                result = providerClient.call(ApiMethodNames.QUERY_APP_UPDATE_INFO, "", queryParams);
            }
        } catch (Throwable e) {
            excMsg = e.toString();
            Logger2.error(TAG, "handleCheckUpdate error " + excMsg);
        } finally {
            AppUtils2.closeClient(providerClient);
        }

        // A cancel that arrives while the provider call is running suppresses its result; the
        // callback gets 11 instead.
        if (checkCancelled(requestID, callback, null)) {
            Logger2.info(TAG, "on cancel, after request");
            return;
        }

        if (callback != null) {
            // Parsing happens only when a callback exists. The raw bundle is still read below
            // either way.
            AppResponseInfo appResponseInfo = parseResult(result, excMsg);
            getMainHandler().post(() -> deliverCheckResult(callback, appResponseInfo));
        }

        // Reads the code straight from the raw bundle. A null bundle counts as -1 here, whereas
        // parseResult reports it as 13 or 14.
        int codeResult = -1;
        if (result != null) {
            codeResult = result.getInt(ExtraKeys.RESULT_CODE, -1);
            Logger2.info(TAG, "handleCheckUpdate result code=" + codeResult);
        } else {
            Logger2.warn(TAG, "handleCheckUpdate result bundle is null");
        }

        // Example: canCall true with code 0 opens the update screen, and canCall true with code 5
        // stops here. With canCall false the screen opens for any code, including -1 with a null
        // bundle.
        if (canCall && codeResult != 0) {
            return;
        }

        final Bundle finalResult = result;
        // The update screen is started from the executor thread while the lock is held.
        if (checkCancelled(requestID, callback, () -> showUpdateRemind(activity, pkgName, canCall,
                finalResult, needAgreementSign))) {
            Logger2.info(TAG, "on cancel, before show remind");
            return;
        }
    }

    /**
     * Thin wrapper called through checkCancelled in scheduleRequest.
     */
    private void showRemindActivity(Activity act, String pkgName) {
        startRemindActivity(act, pkgName);
    }

    /**
     * Thin wrapper called through checkCancelled at the end of handleCheckUpdate.
     */
    private void showUpdateRemind(Activity act, String pkgName, boolean canCall, Bundle result, boolean needAgreementSign) {
        startUpdateView(act, pkgName, canCall, result, needAgreementSign);
    }

    /**
     * A non-null context with a non-null application context is required. An activity that is
     * finishing starts nothing. Any other context needs NEW_TASK, because Android requires that
     * flag when an activity is started from outside an activity. Exceptions are logged, not
     * thrown.
     */
    private void showAgreementSign(Context context) {
        try {
            if (context == null || context.getApplicationContext() == null) {
                Logger2.error(TAG, "context is invalid");
                return;
            }
            Uri uri = Uri.parse(context.getApplicationContext()
                    .getString(R.string.sys_updater_agreement_sign_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(UpdaterConstants.UPDATER_PACKAGE);
            if (context instanceof Activity) {
                Activity act = (Activity) context;

                if (act.isFinishing()) {
                    Logger2.error(TAG, "activity is null or finishing");
                    return;
                }
                act.startActivity(intent);
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            Logger2.error(TAG, "showAgreementSignView error " + e);
        }
    }

    /**
     * Returns false when the updater package is not installed or the launch throws. True means
     * only that startActivity returned without an exception.
     */
    private boolean openUpdaterDeeplink(Context context, int eventType) {
        try {
            String selfPkg = context.getPackageName();
            PackageInfo packageInfo = PackageUtil.getPackageInfo(context.getApplicationContext(), UpdaterConstants.UPDATER_PACKAGE);
            if (packageInfo == null) {
                Logger2.info(TAG, "cant not find updater app info");
                return false;
            }

            // The format string is filled in this order: this app's package, the event type, then
            // the SDK version code.
            String uriString = String.format(context.getApplicationContext().getString(R.string.sys_updater_deeplink), selfPkg, eventType, BuildConfig.versionCode);
            Uri uri = Uri.parse(uriString);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // Uses the BROWSABLE category for this deeplink, where the other launches use DEFAULT.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(UpdaterConstants.UPDATER_PACKAGE);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            Logger2.error("CallAPIImpl", "skipUpdater error");
        }
        return false;
    }

    /**
     * Opens the updater's remind screen with EVENT_REMIND; it is called under lock from
     * scheduleRequest on the caller's thread.
     */
    private void startRemindActivity(Activity activity, String pkgName) {
        try {
            if (activity == null || activity.isFinishing()) {
                Logger2.error(TAG, "activity is null or finishing");
                return;
            }
            Uri uri = Uri.parse(activity.getApplicationContext().getString(R.string.sys_updater_remind_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(UpdaterConstants.UPDATER_PACKAGE);
            intent.putExtra(ExtraKeys.PACKAGE_NAME, pkgName);
            intent.putExtra(ExtraKeys.EVENT, EventType.EVENT_REMIND);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger2.error(TAG, "showLoadingView error");
        }
    }

    /**
     * Uses the same remind URI as startRemindActivity, but with EVENT_UPDATE and the raw provider
     * bundle as RESULT_DATA. That bundle may be null when canCall is false.
     */
    private void startUpdateView(Activity activity, String pkgName, boolean canCall, Bundle result, boolean needAgreementSign) {
        try {
            if (activity == null || activity.isFinishing()) {
                Logger2.error(TAG, "activity is null or finishing");
                return;
            }
            Uri uri = Uri.parse(activity.getApplicationContext().getString(R.string.sys_updater_remind_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage(UpdaterConstants.UPDATER_PACKAGE);
            intent.putExtra(ExtraKeys.PACKAGE_NAME, pkgName);
            intent.putExtra(ExtraKeys.AUTO_CHECK, canCall);
            intent.putExtra(ExtraKeys.EVENT, EventType.EVENT_UPDATE);
            intent.putExtra(ExtraKeys.SDK_VERSION, String.valueOf(BuildConfig.versionCode));
            intent.putExtra(ExtraKeys.RESULT_DATA, result);
            intent.putExtra(ExtraKeys.KEY_SHOW_AGREEMENT, needAgreementSign);
            activity.startActivity(intent);
        } catch (Throwable e) {
            Logger2.error(TAG, "showUpdateView error");
        }
    }

    /**
     * Holder pattern: INSTANCE is built when this class is first initialised, which happens on the
     * first getInstance call.
     */
    public static class InstanceHolder {
        private static final CallApiImpl INSTANCE = new CallApiImpl();

        private InstanceHolder() {}

        public static CallApiImpl getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Sent as KEY_UPDATE_TYPE in handleCheckUpdate to mark which public entry point started the
     * check.
     */
    public interface CheckType {
        int TYPE_REMIND = 0x00;
        int TYPE_DIRECTED = 0x01;
    }

    /**
     * Sent as the EVENT extra on remind and update intents and as the event value in the deeplink.
     */
    public interface EventType {
        int EVENT_DEFAULT = 0x00;
        int EVENT_CHECK = 0x01;
        int EVENT_REMIND = 0x02;
        int EVENT_UPDATE = 0x03;
        int EVENT_CANCEL = 0x04;
    }

    /**
     * Keys for both the provider Bundles and the intent extras; each must match the key the
     * updater package reads or writes.
     */
    public interface ExtraKeys {
        String APP_UPDATE_VERSION = "APP_UPDATE_VERSION";
        String APP_UPDATE_DOWNLOAD_TYPE = "APP_UPDATE_DOWNLOAD_TYPE";
        String PACKAGE_NAME = "packageName";
        String VERSION_CODE = "versionCode";
        String VERSION_NAME = "versionName";
        String RESULT_CODE = "resultCode";
        String RESULT_MESSAGE = "resultMessage";
        String APK_SIZE = "apkSize";
        String DESC = "desc";
        String FORCE = "force";
        String APK_URL = "apkUrl";
        String ICON_URL = "iconUrl";
        String APP_INFO_TYPE = "appInfoType";
        String LOCAL_VERSION = "localVersion";
        String APP_NAME = "appName";
        String RESULT_DATA = "resultData";
        String EVENT = "event";
        String AUTO_CHECK = "autoCheck";
        String SDK_VERSION = "sdkVersion";
        String SDK_TYPE = "sdkType";
        String UPDATE_LISTENER = "updateListener";
        String SUPPORT_MOBILE_NET = "supportMobileNet";
        String KEY_UPDATE_TYPE = "KEY_UPDATE_TYPE";
        String KEY_REQ_DIRECTED_VERSION = "KEY_REQ_DIRECTED_VERSION";
        String KEY_SHOW_AGREEMENT = "KEY_SHOW_AGREEMENT";
        String KEY_REQUEST_CALLBACK = "KEY_REQUEST_CALLBACK";
        String SDK_INITIATED_UPDATE = "SDK_INITIATED_UPDATE";
        String APP_UPDATE_STATUS = "APP_UPDATE_STATUS";
    }

    /**
     * Passed as the method argument of ContentProviderClient.call; each name selects one provider
     * operation in the updater.
     */
    public interface ApiMethodNames {
        String QUERY_APP_UPDATE_INFO = "queryAppUpdateInfo";
        String START_APP_UPDATE_AND_INSTALL = "startAppUpdateAndInstall";
        String UPDATE_AND_MONITOR_PROGRESS = "updateAndMonitorProgress";
        String QUERY_APP_UPDATE_STATUS = "queryAppUpdateStatus";
        String QUERY_OTHER_APP_UPDATE_INFO = "queryOtherAppUpdateInfo";
        String UPDATE_OTHER_APP = "updateOtherApp";
        String CHECK_POST_NOTIFICATIONS_PERMISSION = "checkPostNotificationsPermission";
    }

    public interface UpdaterConstants {
        String UPDATER_PACKAGE = "com.hihonor.systemappsupdater";
        String YES = "Y";

        /**
         * Keys for the repeat-click guard. CHECK is shared by startUpdateAndInstall and
         * updateAppAndMonitor, and REMIND by the remind and directed-version checks, so one call
         * can block the other in its pair.
         */
        int CLICK_GUARD_UPDATE = 3001;
        int CLICK_GUARD_CHECK = 3002;
        int CLICK_GUARD_REMIND = 3003;

        /**
         * Command codes for CommandCallback.doCommand; in this class only COMMAND_REQUEST_CALLBACK
         * is compared.
         */
        int COMMAND_STATUS_CHANGED = 6100;
        int COMMAND_PROGRESS = 6101;
        int COMMAND_REQUEST_CALLBACK = 6201;
    }
}

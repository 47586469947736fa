/*
 * Ends an interceptor chain by starting the game launcher activity for the requested app.
 * intercept calls launchApp, which first kills the running process of an app that needs an update.
 * It then builds the intent with createLaunchIntent, picks an open animation for non-Activity
 * contexts, starts the activity and calls Launcher.prepareNext. The intent carries the caller's
 * extras, the app's readiness and info, a launcher class chosen by orientation, the source, the
 * session and task flags. Any exception, including a null intent, ends the chain with CODE_ERROR;
 * otherwise a success response holding the request and source ends it.
 */
package com.hihonor.gameengine.dispatcher.interceptor;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.ActivityOptionsCompat;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.IntentUtils;
import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Request;
import com.hihonor.gameengine.dispatcher.interceptor.base.Response;
import com.hihonor.gameengine.dispatcher.launch.Launcher;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.gameengine.utils.SystemController;

import org.brivirel.common.utils.CocosGameViewUtil;
import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.brivirel.statistics.StatisticsHelper;

public class LaunchInterceptorImpl implements Interceptor {

    private static final String TAG = "LaunchInterceptorImpl";

    /**
     * Both the success path and the failure path end the chain with proceedEnd, and nothing here
     * calls proceedNextChain.
     */
    @Override
    public void intercept(Chain chain) {
        try {
            Request request = chain.request();
            Source source = request.source;
            launchApp(request);
            // Seeding a builder from the shared SUCCESS constant yields a new response on build(),
            // so the constant is untouched; source is set explicitly because the copy constructor
            // does not take it.
            Response.Builder responseBuilder = new Response.Builder(Response.SUCCESS);
            responseBuilder.request(request);
            responseBuilder.source(source);
            chain.proceedEnd(responseBuilder.build());
        } catch (Exception e) {
            HLog.err(TAG, "Error of launch quickApp", e);
            chain.proceedEnd(new Response(Response.CODE_ERROR, "Error of launch quickApp"));
        }
    }

    /**
     * Returns null when no launcher is selected, when setPackage throws, or when filling extras or
     * resolving the class throws; launchApp turns null into an exception.
     */
    private static Intent createLaunchIntent(Context context, String appId,
            String path, Source source, Request request) {
        Launcher.LauncherInfo launcherInfo = Launcher.select(context, appId);
        if (launcherInfo == null) {
            HLog.info(TAG, "Failed create launcher info");
            return null;
        }
        Intent intent = new Intent(IntentUtils.getLaunchAction(context));

        try {
            intent.setPackage("com.hihonor.quickgame");
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "createIntent Failed to setPackage", e);
            return null;
        }

        intent.putExtra("EXTRA_APP", appId);

        boolean isFromDebugger = false;
        if (request != null) {
            if (request.extras != null) {
                // The caller's extras are merged first, so the keys written after this point
                // override same-named entries from that bundle.
                intent.putExtras(request.extras);
            }

            intent.putExtra("EXTRA_SOURCE_INFO", request.sourceInfo);
            intent.putExtra("EXTRA_SOURCE_URI", request.sourceUri);

            intent.putExtra("SHOULD_RELOAD", request.reload);
            intent.putExtra("EXTRA_MODE", request.mode);
            isFromDebugger = request.isFromDebugger;
            intent.putExtra("EXTRA_FROM_DEBUGGER", isFromDebugger);
            HLog.info(TAG, "isFromDebugger: " + isFromDebugger);
        }

        try {
            Bundle extras = intent.getExtras();
            if (extras == null) {
                extras = new Bundle();
            }
            // EXTRA_APP is written again after the caller's extras were merged, so an EXTRA_APP
            // inside request.extras is replaced by the requested appId.
            extras.putString("EXTRA_APP", appId);
            boolean consoleEnable = EnvironmentUtil.isConsoleEnable();
            extras.putBoolean("EXTRA_TEST_MODE", isFromDebugger || consoleEnable);
            boolean appReady = AppManager.getInstance().isAppReady(appId);
            HLog.info(TAG, "isAppReady: " + appReady + ", " + request.forceUpdate);
            // A forced update or a debugger launch reports the app as not ready; for example, a
            // ready app with forceUpdate true yields EXTRA_IS_APP_READY false.
            if (request.forceUpdate || isFromDebugger) {
                appReady = false;
            }
            AppItem appItem = AppManager.getInstance().getAppItem(appId);
            if (appItem != null) {
                extras.putString("EXTRA_APP_INFO", appItem.toJson());
            }
            // The app only counts as ready when its item is known
            extras.putBoolean("EXTRA_IS_APP_READY", appItem != null && appReady);
            // The edited bundle is written back with putExtras so its entries reach the intent.
            intent.putExtras(extras);

            String orientation;
            // An orientation stored for this appId wins over request.orientation; the chosen value
            // and the launcher id pick the activity class.
            if (MMKVUtils.getGameOrientation().contains(appId)) {
                orientation = MMKVUtils.getGameOrientation().decodeString(appId);
            } else {
                orientation = request.orientation;
            }
            String launcherClass = DispatcherUtils
                    .getLauncherClass(appId, launcherInfo.id, orientation);
            HLog.info(TAG, "orientation: " + request.orientation + ", " + launcherClass);
            intent.setClassName(context, launcherClass);
        } catch (Exception e) {
            HLog.err(TAG, "Failed to addParams", e);
            return null;
        }

        HLog.info(TAG, "path: " + path);
        // EXTRA_PATH is always present, and a null or empty path becomes an empty string.
        if (!TextUtils.isEmpty(path)) {
            intent.putExtra("EXTRA_PATH", path);
        } else {
            intent.putExtra("EXTRA_PATH", "");
        }
        if (source != null) {
            intent.putExtra("EXTRA_SOURCE", source.toJson().toString());
        } else {
            // The calling package is only known for an Activity context; otherwise it is null.
            String caller = context instanceof Activity
                    ? ActivityUtils.getCallingPackage((Activity) context) : null;
            // EXTRA_SOURCE may already have arrived through request.extras; a Source naming the
            // calling package, which may be null, is built only when it is missing or empty.
            if (TextUtils.isEmpty(intent.getStringExtra("EXTRA_SOURCE"))) {
                Source callerSource = new Source();
                callerSource.setPackageName(caller);
                intent.putExtra("EXTRA_SOURCE", callerSource.toJson().toString());
            }
        }

        intent.putExtra("EXTRA_SESSION", StatisticsHelper.getSession(appId));
        // The session expires 3000 ms after the intent is built, e.g. built at 1,000,000 ms it
        // expires at 1,003,000 ms.
        intent.putExtra("EXTRA_SESSION_EXPIRE_TIME",
                System.currentTimeMillis() + 3000L);
        intent.putExtra("EXTRA_IS_SHOW_PRIVACY", request.isShowPrivacy);

        SystemController.getInstance().config(context, intent);
        // A new, cleared task is requested when the selected launcher is not alive, has activeAt
        // 0, or the launch comes from a debugger.
        if (!launcherInfo.isAlive || launcherInfo.activeAt == 0 || isFromDebugger) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context that is
        // not an Activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * For an Activity this returns null, so startActivity gets no custom animation options.
     */
    private static Bundle buildOpenAnimationBundle(Context context) {
        return context instanceof Activity ? null
                : ActivityOptionsCompat.makeCustomAnimation(context, R.anim.activity_open_enter,
                        R.anim.activity_open_exit).toBundle();
    }

    private static void launchApp(Request request) throws Exception {
        Context context = request.context;
        String appId = request.appId;
        String path = request.path;
        Source source = request.source;

        HLog.info(TAG, "source: " + (source != null ? source.toString() : "null of source"));
        // Kill the existing process if the app needs an update
        if (AppManager.getInstance().isAppNeedUpdate(appId)) {
            HLog.info(TAG, "launchApp: kill existed process");
            Launcher.killProcess(context, appId);
        }

        Intent intent = createLaunchIntent(context, appId, path, source, request);
        // Throwing here makes intercept end the chain with CODE_ERROR.
        if (intent == null) {
            HLog.info(TAG, "Failed create launch intent.");
            throw new Exception("Failed create launch intent.");
        }
        Bundle bundle = buildOpenAnimationBundle(context);
        CocosGameViewUtil.saveGameViewWidthAndHeightIfNeed(context);
        try {
            context.startActivity(intent, bundle);
        }catch (ActivityNotFoundException e){
            HLog.err(TAG, "launchApp ActivityNotFoundException", e);
        }
        Launcher.prepareNext(context);
    }
}

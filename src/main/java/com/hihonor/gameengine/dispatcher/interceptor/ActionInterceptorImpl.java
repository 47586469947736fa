/*
 * Turns a launch intent that names the game in its EXTRA_APP extra into a filled-in request for
 * the rest of the chain. A missing app id ends the run with code 206. Otherwise it resolves a
 * statistics Source from the intent extras and the calling package, and writes that Source back
 * into the intent. It then rebuilds the request with app id, orientation, path, mode, debugger and
 * reload flags. It proceeds with the filter flag set, so filter type 1 is marked and later
 * interceptors of that type, such as the deeplink handler, are skipped.
 */
package com.hihonor.gameengine.dispatcher.interceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.gameengine.dispatcher.DispatcherUtils;
import com.hihonor.gameengine.dispatcher.interceptor.base.FilterInterceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Request;
import com.hihonor.gameengine.dispatcher.interceptor.base.Response;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.utils.ActivityUtils;

import org.brivirel.common.utils.UriUtils;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.brivirel.statistics.StatisticsHelper;

// for action
public class ActionInterceptorImpl implements FilterInterceptor {
    private static final String TAG = "ActionInterceptorImpl";

    /**
     * Besides returning the Source, this overwrites EXTRA_SOURCE with the normalized JSON and
     * registers the source with StatisticsHelper under the app id. A fresh Source is created only
     * when neither extra parses, and it gets scene "dialog" only when the caller is the home
     * launcher.
     */
    private static Source resolveSource(Context context, Intent intent) {
        String sourceJson = intent.getStringExtra("EXTRA_SOURCE");
        if (TextUtils.isEmpty(sourceJson)) {
            sourceJson = intent.getStringExtra("EXTRA_LAUNCH_FROM");
        }
        Source source = Source.fromJson(sourceJson);
        if (source == null) {
            source = new Source();
            if (isHomePackage(context, getCallingPackageName(context))) {
                source.putExtra("scene", "dialog");
            }
        }
        fillSourceDefaults(context, intent, source);
        intent.putExtra("EXTRA_SOURCE", source.toJson().toString());
        StatisticsHelper.addPackage(intent.getStringExtra("EXTRA_APP"), source);
        return source;
    }

    private static boolean isHomePackage(Context context, String pkgName) {
        return ActivityUtils.isHomePackage(context, pkgName);
    }

    private static void fillSourceDefaults(
            Context context, Intent intent, Source outSource) {
        // The URI's __SS__ value only fills an empty scene, so a scene from the source JSON or the
        // "dialog" default wins.
        fillSceneFromUri(intent, outSource);

        String callingPkg = getCallingPackageName(context);
        outSource.putInternal("channel", "intent");
        // An existing type is kept. Otherwise a call from this app with an "original" extra
        // becomes "shortcut", a call from the launcher becomes "shortcut", and anything else
        // becomes "other".
        if (TextUtils.isEmpty(outSource.getType())) {
            if (context.getPackageName().equals(callingPkg)
                    && outSource.getExtra().containsKey("original")) {
                outSource.setType("shortcut");
            } else {
                outSource.setType(
                        isHomePackage(context, callingPkg)
                                ? "shortcut"
                                : "other");
            }
        }

        if (TextUtils.isEmpty(outSource.getPackageName())) {
            // When this app relaunches itself as a shortcut, the launcher package is recorded as
            // the origin instead of this app's own package.
            if (context.getPackageName().equals(callingPkg)
                    && "shortcut".equals(outSource.getType())) {
                outSource.setPackageName(ActivityUtils.getHomePackage(context));
            } else {
                outSource.setPackageName(callingPkg);
            }
        }
    }

    private static void fillSceneFromUri(Intent intent, Source outSource) {
        if (TextUtils.isEmpty(outSource.getExtra().get("scene"))) {
            Uri uri = intent.getData();
            if (uri != null) {
                String scene = UriUtils.safeGetQueryParameter(uri, "__SS__");
                if (!TextUtils.isEmpty(scene)) {
                    outSource.putExtra("scene", scene);
                }
            }
        }
    }

    /**
     * Only an Activity can report its caller, so any other context, or an unreported caller,
     * yields "Unknown". The result is never null.
     */
    private static String getCallingPackageName(Context context) {
        String callingPkg = null;
        if (context instanceof Activity) {
            callingPkg = ActivityUtils.getCallingPackage((Activity) context);
        }
        if (callingPkg == null) {
            callingPkg = "Unknown";
        }
        return callingPkg;
    }

    @Override
    public int getFilterType() {
        return 1;
    }

    @Override
    public void intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        Context context = request.context;
        Intent intent = request.intent;
        String appId = intent.getStringExtra("EXTRA_APP");
        // Ending here stops the whole run, so no later interceptor sees a request without an app
        // id.
        if (TextUtils.isEmpty(appId)) {
            HLog.err(TAG, "Action error, appId is null!");
            chain.proceedEnd(new Response(206, "appId is null"));
            return;
        }

        String orientation = intent.getStringExtra("EXTRA_ORIENTATION");
        String path = intent.getStringExtra("EXTRA_PATH");
        Source source = resolveSource(context, intent);
        boolean isDebugger =
                intent.getBooleanExtra("EXTRA_FROM_DEBUGGER", false);
        int mode = intent.getIntExtra("EXTRA_MODE", 1);
        // Reload defaults to the debugger flag, so a debugger launch reloads unless SHOULD_RELOAD
        // says otherwise.
        boolean shouldReload = intent.getBooleanExtra("SHOULD_RELOAD", isDebugger);

        Request.Builder builder = new Request.Builder(request);
        builder.buildAppId(appId);
        builder.buildOrientation(orientation);
        builder.buildSource(source);
        builder.buildSourceUri(DispatcherUtils.getOriginalUriString(intent));
        builder.buildExtras(intent.getExtras());
        builder.buildDebugger(isDebugger);
        builder.buildMode(mode);
        builder.buildReload(shouldReload);

        SourceInfo sourceInfo = new SourceInfo();
        sourceInfo.setRpkPackage(appId);
        sourceInfo.setFromAppPackage(source.getPackageName());
        sourceInfo.setJumpType(source.getType());
        builder.buildSourceInfo(sourceInfo);

        // A missing or empty path becomes the root "/".
        if (TextUtils.isEmpty(path)) {
            builder.buildPath("/");
        } else {
            builder.buildPath(path);
        }
        if (isDebugger) {
            String rpkPath = intent.getStringExtra("EXTRA_DEBUGGER_RPK_PATH");
            builder.buildRpkFilePath(rpkPath);
        }

        // Passing true makes the next chain mark this interceptor's filter type 1 as handled.
        chain.proceedNextChain(builder.build(), true);
    }
}

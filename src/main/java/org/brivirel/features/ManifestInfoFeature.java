/*
 * Answers the asynchronous getManifestInfo action by finding the running game's package through
 * the Cocos runtime's package manager, reading manifest.json from that package's content path and
 * returning its fields as JSON. invokeInner only dispatches and returns Response.SUCCESS at once;
 * the real result, success or error, is delivered through the request's callback by
 * handleGetManifestInfo. buildManifestResponse wraps the manifest filled by fillManifestJson in an
 * envelope with errCode and errMsg, and for lower alliance versions also copies the fields to the
 * top level.
 */
package org.brivirel.features;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cocos.game.CocosGamePackageManager;

import java.io.File;

import org.brivirel.bridge.AbstractExtension;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.io.FileSource;
import org.brivirel.io.TextReader;
import org.brivirel.log.HLog;
import org.brivirel.model.AppInfo;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(
        name = ManifestInfoFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(
                        name = ManifestInfoFeature.ACTION_MANIFEST_INFO_ASYNC,
                        mode = Extension.Mode.ASYNC)})
public class ManifestInfoFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.manifest";
    public static final String ACTION_MANIFEST_INFO_ASYNC = "getManifestInfo";
    private static final String TAG = "ManifestInfoFeature";

    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_ERR_MSG = "errMsg";
    private static final String KEY_MANIFEST = "manifest";

    private static final String KEY_PACKAGE = "package";
    private static final String KEY_NAME = "name";
    private static final String KEY_ICON = "icon";
    private static final String KEY_VERSION_NAME = "versionName";
    private static final String KEY_VERSION_CODE = "versionCode";
    private static final String KEY_ALLIANCE_VERSION = "allianceVersion";
    private static final String KEY_MIN_PLATFORM_VERSION = "minPlatformVersion";
    private static final String KEY_ORIENTATION = "orientation";
    private static final String KEY_TYPE = "type";
    private static final String TYPE_GAME = "game";
    private static final String KEY_CONFIG = "config";
    private static final String KEY_SUBPACKAGES = "subpackages";
    private static final String KEY_LOG_LEVEL = "logLevel";
    private static final String VALUE_LOG = "log";

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Writes every manifest key into the given object. The numeric versions are stored as strings,
    // so a versionCode of 12 becomes "12", and config is itself a JSON string. Called once or
    // twice per response, on different objects.
    private void fillManifestJson(JSONObject manifest, AppInfo appInfo) throws JSONException {
        manifest.put(KEY_PACKAGE, appInfo.getPackage());
        manifest.put(KEY_NAME, appInfo.getName());
        manifest.put(KEY_ICON, appInfo.getIcon());
        manifest.put(KEY_VERSION_NAME, appInfo.getVersionName());
        manifest.put(KEY_VERSION_CODE, String.valueOf(appInfo.getVersionCode()));
        manifest.put(KEY_MIN_PLATFORM_VERSION, String.valueOf(appInfo.getMinPlatformVersion()));
        manifest.put(KEY_ALLIANCE_VERSION, String.valueOf(appInfo.getMinAllianceVersion()));
        manifest.put(KEY_ORIENTATION, appInfo.getOrientation());
        manifest.put(KEY_TYPE, TYPE_GAME);
        manifest.put(KEY_CONFIG, buildConfigString());
        manifest.put(KEY_SUBPACKAGES, appInfo.getSubpackageInfos());
    }

    // Produces the config value as serialized JSON, {"logLevel":"log"}; if building it throws, the
    // error is logged and an empty string is stored instead.
    private String buildConfigString() {
        JSONObject config = new JSONObject();
        try {
            config.put(KEY_LOG_LEVEL, VALUE_LOG);
            return String.valueOf(config);
        } catch (JSONException e) {
            LogHelper.logException(e, LogHelper.builderOf("getManifestInfoResponse: occurs exception "), TAG);
            return "";
        }
    }

    // Synchronized, so concurrent requests on the same instance are handled one at a time. Each
    // path inside the method, including a failure inside the try, ends in exactly one callback.
    // Exceptions thrown before the try, such as while fetching the context or manager, propagate
    // to the caller instead.
    private synchronized void handleGetManifestInfo(Request request) {
        Context context = request.getApplicationContext().getContext();
        Object gameManager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_game_package", null);
        // The manager comes back as a plain Object; any other type, or null, yields the
        // "CocosGamePackageManager is lack!" error.
        if (gameManager instanceof CocosGamePackageManager) {
            CocosGamePackageManager packageManager = (CocosGamePackageManager) gameManager;
            try {
                Bundle gameBundle = packageManager.getPackageInfo(GameRuntime.getInstance().getPackageName());
                if (gameBundle != null) {
                    // The package bundle supplies the directory holding the game content;
                    // manifest.json is looked up directly inside it.
                    String packagePath = gameBundle.getString("rt_package_content_path");
                    File manifestFile = new File(packagePath, "manifest.json");
                    if (manifestFile.exists()) {
                        String manifestString = TextReader.get().read(new FileSource(manifestFile));
                        AppInfo appInfo = AppInfo.fromString(context, manifestString);
                        // A null AppInfo from parsing is reported as a generic error rather than
                        // thrown.
                        if (appInfo != null) {
                            JSONObject manifestResponse = buildManifestResponse(appInfo);
                            request.getCallback().callback(new Response(manifestResponse));
                        } else {
                            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "appInfo is null!"));
                        }
                    } else {
                        request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "manifestFile does not exist!"));
                    }
                } else {
                    request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "gameInfo is null!"));
                }
            } catch (Exception e) {
                // Any exception from the lookup, the file read or the JSON building is converted
                // by AbstractExtension.getExceptionResponse and sent through the same callback.
                request.getCallback().callback(AbstractExtension.getExceptionResponse(request, e));
            }
        } else {
            HLog.err(TAG, "Unknown obj");
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "CocosGamePackageManager is lack!"));
        }
    }

    private JSONObject buildManifestResponse(AppInfo appInfo) throws JSONException {
        JSONObject manifest = new JSONObject();

        fillManifestJson(manifest, appInfo);

        JSONObject json = new JSONObject();
        json.put(KEY_ERR_CODE, 0);
        json.put(KEY_ERR_MSG, "success");
        // The manifest is nested as a string, not as an object, so the receiver must parse it
        // again.
        json.put(KEY_MANIFEST, manifest.toString());

        boolean isAllianceContained = true;
        // Example: a minimum alliance version of 1200 is below the threshold, so the response
        // holds errCode, errMsg and manifest, plus all manifest keys again at the top level. A
        // version of 1300 or more gives only the three envelope keys.
        if (appInfo.getMinAllianceVersion() < 1300) {
            isAllianceContained = false;
        }
        if (isAllianceContained) {
            return json;
        } else {
            // Below alliance version 1300 the manifest fields are also put at the top level
            fillManifestJson(json, appInfo);
            return json;
        }
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        // TextUtils.equals tolerates a null action, which simply falls to the unknown branch.
        if (TextUtils.equals(action, ACTION_MANIFEST_INFO_ASYNC)) {
            // getManifestInfo
            handleGetManifestInfo(request);
        } else {
            HLog.err(TAG, "Unknown action");
        }
        return Response.SUCCESS;
    }
}

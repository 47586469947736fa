/*
 * Builds the launch and enter option objects handed to a game, from the JSON string in the
 * bundle's EXTRA_SOURCE entry. The source's "extra" field must itself be JSON whose originalUrl
 * query parameters carry the data. Apps whose minimum alliance version is below 1300 get the
 * legacy shapes; otherwise the newer shapes apply, which add referrer type, extraData and the
 * userEntry query value. Enter options extend the launch options with a cold or hot start type.
 * Parse errors are logged and leave whatever fields were added before the error.
 */
package org.brivirel.common.utils;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.apps.items.AppItem;

import java.util.Set;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchUtil {

    private static final String LOG_TAG = "LaunchUtil";

    private static final String TYPE_KEY = "type";
    private static final String USER_ENTRY_KEY = "userEntry";
    private static final int TYPE_COLD_START = 1;
    private static final int TYPE_HOT_START = 2;

    private static final int SCENE_CODE = 1036;
    private static final int CHAT_TYPE_NONE = -1;

    /**
     * Adds type 1 for a cold start or 2 for a hot start on top of the new launch options, even
     * when those are empty.
     */
    private static JSONObject buildEnterOptionsNew(Bundle bundle, boolean hotStart) {
        JSONObject options = buildLaunchOptionsNew(bundle);
        try {
            options.put(TYPE_KEY, hotStart ? TYPE_HOT_START : TYPE_COLD_START);
        } catch (JSONException | UnsupportedOperationException e) {
            HLog.err(LOG_TAG, "getGameEnterOptionsNew: occurs exception", e);
        }
        return options;
    }

    /**
     * Legacy enter shape; a null bundle gives an empty object. If parsing fails partway, the fields put
     * before the failure stay. For example, a non-JSON "extra" leaves scene, shareTicket, chatType
     * and apiCategory but no query or referrerInfo.
     */
    private static JSONObject buildEnterOptionsOld(Bundle bundle) {
        JSONObject options = new JSONObject();
        if (bundle == null) {
            return options;
        }
        String sourceJsonStr = bundle.getString("EXTRA_SOURCE");
        HLog.debug(LOG_TAG, "getGameEnterOptionsOld: sourceJsonStr=" + sourceJsonStr);
        if (TextUtils.isEmpty(sourceJsonStr)) {
            return options;
        }
        try {
            JSONObject sourceJson = new JSONObject(sourceJsonStr);
            // These four fields are fixed values and are written before extra is parsed. That is
            // why they survive a parse failure.
            options.put("scene", SCENE_CODE);
            options.put("shareTicket", "");
            options.put("chatType", CHAT_TYPE_NONE);
            options.put("apiCategory", "default");
            JSONObject queryObject = new JSONObject();
            String extra = sourceJson.optString("extra");
            // A missing extra gives an empty string here, which fails to parse and stops the
            // build.
            JSONObject extraObject = new JSONObject(extra);
            String originalUrl = extraObject.optString("originalUrl");
            if (!TextUtils.isEmpty(originalUrl)) {
                Uri uri = Uri.parse(originalUrl);
                Set<String> queryKeys = uri.getQueryParameterNames();
                for (String key : queryKeys) {
                    String value = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        queryObject.put(key, value);
                    }
                }
                options.put("query", queryObject);
            }
            JSONObject referrerInfoObject = new JSONObject();
            referrerInfoObject.put("appId", sourceJson.optString("packageName"));
            referrerInfoObject.put("extraData", new JSONObject());
            options.put("referrerInfo", referrerInfoObject);
        } catch (JSONException | UnsupportedOperationException e) {
            HLog.err(LOG_TAG, "getGameEnterOptionsOld: occurs exception", e);
        }
        return options;
    }

    /**
     * The result is empty for a null bundle, an empty source or a missing originalUrl. It is also
     * empty when extra or __SRC__ isn't valid JSON, since both are parsed before the first field
     * is put.
     */
    private static JSONObject buildLaunchOptionsNew(Bundle bundle) {
        JSONObject options = new JSONObject();
        if (bundle == null) {
            return options;
        }
        String sourceJsonStr = bundle.getString("EXTRA_SOURCE");
        HLog.debug(LOG_TAG, "getGameLaunchOptionsNew: sourceJsonStr=" + sourceJsonStr);
        if (TextUtils.isEmpty(sourceJsonStr)) {
            return options;
        }
        try {
            JSONObject sourceJson = new JSONObject(sourceJsonStr);
            String extra = sourceJson.optString("extra");
            JSONObject extraObject = new JSONObject(extra);
            String originalUrl = extraObject.optString("originalUrl");
            if (TextUtils.isEmpty(originalUrl)) {
                return options;
            }
            JSONObject extraData = new JSONObject();
            Uri uri = Uri.parse(originalUrl);
            Set<String> queryKeys = uri.getQueryParameterNames();
            for (String key : queryKeys) {
                String value = uri.getQueryParameter(key);
                // Parameters with an empty key or value are dropped; a query of a=1&b= gives
                // extraData {"a":"1"}.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    extraData.put(key, value);
                }
            }

            String packageName = sourceJson.optString("packageName");
            String type = sourceJson.optString("type");

            String srcString = extraData.optString("__SRC__");
            String userEntry = extraData.optString(USER_ENTRY_KEY);
            // When the __SRC__ parameter holds JSON, its packageName is used only if the source
            // has none. A non-empty type from it always replaces the source's type.
            if (!TextUtils.isEmpty(srcString)) {
                JSONObject srcObject = new JSONObject(srcString);
                String srcPackageName = srcObject.optString("packageName");
                String srcType = srcObject.optString("type");
                if (TextUtils.isEmpty(packageName)) {
                    packageName = srcPackageName;
                }
                if (!TextUtils.isEmpty(srcType)) {
                    type = srcType;
                }
            }

            JSONObject queryObject = new JSONObject();
            // The query object carries only userEntry, which is an empty string when the URL
            // doesn't have it. All other parameters appear under referrerInfo.extraData.
            queryObject.put(USER_ENTRY_KEY, userEntry);
            options.put("query", queryObject);

            JSONObject referrerInfoObject = new JSONObject();

            referrerInfoObject.put("package", packageName);
            referrerInfoObject.put("type", type);
            referrerInfoObject.put("extraData", extraData);

            options.put("referrerInfo", referrerInfoObject);
        } catch (JSONException | UnsupportedOperationException e) {
            HLog.err(LOG_TAG, "getGameLaunchOptionsNew: occurs exception", e);
        }
        return options;
    }

    /**
     * Legacy launch shape; a null bundle gives an empty object. With no originalUrl the result is empty even
     * when a source is present.
     */
    private static JSONObject buildLaunchOptionsOld(Bundle bundle) {
        JSONObject options = new JSONObject();
        if (bundle == null) {
            return options;
        }
        String sourceJsonStr = bundle.getString("EXTRA_SOURCE");
        HLog.debug(LOG_TAG, "getGameLaunchOptionsOld: sourceJsonStr=" + sourceJsonStr);
        if (TextUtils.isEmpty(sourceJsonStr)) {
            return options;
        }
        try {
            JSONObject sourceJson = new JSONObject(sourceJsonStr);
            JSONObject queryObject = new JSONObject();
            String extra = sourceJson.optString("extra");
            JSONObject extraObject = new JSONObject(extra);
            String originalUrl = extraObject.optString("originalUrl");
            if (TextUtils.isEmpty(originalUrl)) {
                return options;
            }
            Uri uri = Uri.parse(originalUrl);
            Set<String> queryKeys = uri.getQueryParameterNames();
            for (String key : queryKeys) {
                String value = uri.getQueryParameter(key);
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    queryObject.put(key, value);
                }
            }
            options.put("query", queryObject);
            JSONObject referrerInfoObject = new JSONObject();
            referrerInfoObject.put("package", sourceJson.optString("packageName"));
            options.put("referrerInfo", referrerInfoObject);
        } catch (JSONException | UnsupportedOperationException e) {
            HLog.err(LOG_TAG, "getGameLaunchOptionsOld: occurs exception", e);
        }
        return options;
    }

    /**
     * A null app item does not count as legacy, so the newer shapes are used.
     */
    private static boolean isLegacyAlliance() {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        return appItem != null && appItem.getMinAllianceVersion() < 1300;
    }

    /**
     * In the legacy shape hotStart has no effect, because that shape has no type field.
     */
    public static JSONObject getGameEnterOptions(Bundle bundle, boolean hotStart) {
        return isLegacyAlliance() ? buildEnterOptionsOld(bundle) : buildEnterOptionsNew(bundle,
                hotStart);
    }

    public static @NonNull JSONObject getGameLaunchOptions(Bundle bundle) {
        return isLegacyAlliance() ? buildLaunchOptionsOld(bundle) : buildLaunchOptionsNew(bundle);
    }
}

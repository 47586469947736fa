/*
 * Creates ad objects for the game's script side. invokeInner first checks that a non-empty ad unit
 * id was sent and that the ad SDK reports itself initialised. It then picks a type-specific static
 * factory by action name and gives it the activity, the unit id and, for some types, a parsed
 * style or flags read from the same params. The new instance is registered with the shared
 * InstanceManager, and the numeric id it returns is what later calls to the per-type features,
 * such as service.ad.banner, use to find the instance. Unknown actions create nothing and return
 * Response.NO_ACTION.
 */
package org.brivirel.features.ad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;

import com.hihonor.gameengine.apps.items.AppItem;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.features.ad.impl.AdInstance;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * All ten create actions are registered in SYNC mode. Each name here must also be matched by a
 * branch in invokeInner; otherwise the request reaches the unknown-action branch and gets
 * NO_ACTION.
 */
@FeatureExtensionAnnotation(
        name = "service.ad",
        actions = {
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_BANNER_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_INTERSTITIAL_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_NATIVE_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_CUSTOM_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_REWARDED_VIDEO_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_BOX_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_CAROUSEL_BOX_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_DRAWER_BOX_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_PORTAL_BOX_AD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = AdFeature.ACTION_CREATE_NATIVE_ADVANCE_AD, mode = Extension.Mode.SYNC)
        })
public class AdFeature extends FeatureExtension {
    private static final String TAG = "AdFeature";
    public static final String FEATURE_NAME = "service.ad";

    public static final String ACTION_CREATE_BANNER_AD = "createBannerAd";
    public static final String ACTION_CREATE_INTERSTITIAL_AD = "createInterstitialAd";
    public static final String ACTION_CREATE_NATIVE_AD = "createNativeAd";
    public static final String ACTION_CREATE_CUSTOM_AD = "createCustomAd";
    public static final String ACTION_CREATE_REWARDED_VIDEO_AD = "createRewardedVideoAd";
    public static final String ACTION_CREATE_BOX_AD = "createBoxAd";
    public static final String ACTION_CREATE_CAROUSEL_BOX_AD = "createCarouselBoxAd";
    public static final String ACTION_CREATE_DRAWER_BOX_AD = "createDrawerBoxAd";
    public static final String ACTION_CREATE_PORTAL_BOX_AD = "createPortalBoxAd";
    public static final String ACTION_CREATE_NATIVE_ADVANCE_AD = "createNativeAdvanceAd";

    public static final String PARAMS_KEY_AD_UNIT_ID = "adUnitId";
    public static final String PARAMS_KEY_STYLE = "style";
    public static final String PARAMS_KEY_ORIENTATION = "orientation";
    public static final String PARAMS_KEY_BACKGROUND_COLOR = "backgroundColor";
    public static final String ORIENTATION_HORIZONTAL = "horizontal";
    public static final String ORIENTATION_VERTICAL = "vertical";
    public static final String COLOR_BLACK = "black";
    public static final String COLOR_WHITE = "white";

    // Builds the style for banner, box, carousel and drawer ads from params.style. When the app
    // item exists and reports a minimum alliance version below 1300, fromJSON also receives
    // bottom-centre gravity as a default. Otherwise, including when there is no app item, fromJSON
    // gets only the JSON. Example: version 1200 calls fromJSON(style, CENTER_HORIZONTAL|BOTTOM);
    // version 1300 calls fromJSON(style).
    private AdInstance.Style parseStyle(JSONObject params) {
        JSONObject styleJsonObject = params.optJSONObject(PARAMS_KEY_STYLE);
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem != null && appItem.getMinAllianceVersion() < 1300) {
            return AdInstance.Style.fromJSON(
                    styleJsonObject, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        } else {
            return AdInstance.Style.fromJSON(styleJsonObject);
        }
    }

    // Unlike parseStyle, this always passes the bottom-centre default, whatever the app's alliance
    // version. It is used for native, custom and native-advance ads.
    private AdInstance.Style parseDefaultStyle(JSONObject params) {
        // bottom, horizontally centered by default
        JSONObject jsonObject = params.optJSONObject(PARAMS_KEY_STYLE);
        return AdInstance.Style.fromJSON(jsonObject, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }

    // Only the exact string "horizontal" gives false. A missing orientation makes optString return
    // "", so the ad counts as vertical. Because equals is case-sensitive, "Horizontal" also counts
    // as vertical.
    private boolean isVertical(JSONObject params) {
        return !ORIENTATION_HORIZONTAL.equals(params.optString(PARAMS_KEY_ORIENTATION));
    }

    // True for any value other than exactly "black", including a missing key, for which optString
    // returns "". So the non-black case is what callers get by default.
    private boolean isNotBlackBackground(JSONObject params) {
        return !COLOR_BLACK.equals(params.optString(PARAMS_KEY_BACKGROUND_COLOR));
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        final JSONObject params = request.getJSONParams();
        final String adUnitId = params.optString(PARAMS_KEY_AD_UNIT_ID);
        HLog.info(TAG, "invokeInner: adUnitId=" + adUnitId);
        // TextUtils.isEmpty catches both an absent key, for which optString returns "", and an
        // explicit empty string. The request is rejected with code 202 before the SDK state is
        // checked.
        if (TextUtils.isEmpty(adUnitId)) {
            return LogHelper.errorResponse(
                    TAG, "invokeInner: adUnitId is null", 202, "adUnitId can not be empty");
        }
        // An instance can be created only after the ad SDK is initialised. Otherwise code 203 is
        // returned and nothing is registered.
        if (!AdUtil.isInit()) {
            return LogHelper.errorResponse(TAG, "invokeInner: ad sdk not init", 203, "ad sdk not init");
        }
        Activity activity = request.getHybridManager().getActivity();
        final String action = request.getAction();
        HLog.info(TAG, "invokeInner: action=" + action);
        // Stays null when the action is unknown, which selects the NO_ACTION result below.
        AdInstance adInstance = null;
        if (ACTION_CREATE_BANNER_AD.equals(action)) {
            adInstance = BannerAdFeature.createInstance(activity, adUnitId, parseStyle(params));
        } else if (ACTION_CREATE_INTERSTITIAL_AD.equals(action)) {
            adInstance = InterstitialAdFeature.createInstance(activity, adUnitId);
        } else if (ACTION_CREATE_NATIVE_AD.equals(action) || ACTION_CREATE_CUSTOM_AD.equals(action)) {
            adInstance = NativeAdFeature.createInstance(activity, adUnitId, parseDefaultStyle(params));
        } else if (ACTION_CREATE_REWARDED_VIDEO_AD.equals(action)) {
            adInstance = RewardedVideoAdFeature.createInstance(activity, adUnitId);
        } else if (ACTION_CREATE_BOX_AD.equals(action)) {
            adInstance = BoxAdFeature.createInstance(activity, adUnitId, parseStyle(params));
        } else if (ACTION_CREATE_CAROUSEL_BOX_AD.equals(action)) {
            // The carousel box takes both the orientation flag and the background flag, while the
            // drawer box below takes only the background flag. Portal box, interstitial and
            // rewarded video ads take no style.
            adInstance = CarouselBoxAdFeature.createInstance(activity, adUnitId, parseStyle(params),
                    isVertical(params), isNotBlackBackground(params));
        } else if (ACTION_CREATE_DRAWER_BOX_AD.equals(action)) {
            adInstance = DrawerBoxAdFeature.createInstance(activity, adUnitId, parseStyle(params),
                    isNotBlackBackground(params));
        } else if (ACTION_CREATE_PORTAL_BOX_AD.equals(action)) {
            adInstance = PortalBoxAdFeature.createInstance(activity, adUnitId);
        } else if (ACTION_CREATE_NATIVE_ADVANCE_AD.equals(action)) {
            // getJSONObject throws JSONException when params has no style object, unlike
            // optJSONObject in parseDefaultStyle. This action therefore needs a style, and the raw
            // style JSON is passed along next to the parsed Style.
            adInstance = SelfRenderNativeAdFeature.createInstance(activity, adUnitId,
                    parseDefaultStyle(params), params.getJSONObject(PARAMS_KEY_STYLE));
        } else {
            LogHelper.logWarn("Unknown action: ", action, TAG);
        }
        // InstanceManager.createInstance registers the instance with this HybridManager and
        // returns JSON. Its instId becomes the direct result of the create call and is the handle
        // later per-type requests send as their instance id.
        if (adInstance != null) {
            HybridManager hybridManager = request.getHybridManager();
            InstanceManager instanceManager = InstanceManager.getInstance();
            JSONObject result = instanceManager.createInstance(hybridManager, adInstance);
            int instanceId = result.getInt("instId");
            return new Response(Integer.valueOf(instanceId));
        } else {
            return Response.NO_ACTION;
        }
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

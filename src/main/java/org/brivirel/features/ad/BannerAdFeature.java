/*
 * Handles calls made on a banner ad that already exists. invokeInner looks up the instance by the
 * request's instance id in the shared InstanceManager, casts it to BannerAdInstance and dispatches
 * on the full action name. getStyle returns the instance's style as JSON. setStyle, load, show,
 * hide and destroy are forwarded to the instance, and each on/off action adds or removes the
 * request's callback for one event. AdFeature uses the static createInstance to build a banner
 * before registering it. Every action except getStyle and the lookup failure answers
 * Response.SUCCESS, including actions that match no case.
 */
package org.brivirel.features.ad;

import android.app.Activity;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.ad.impl.AdInstance;
import org.brivirel.features.ad.impl.BannerAdInstance;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Style and lifecycle actions are registered as SYNC, and the on/off listener actions as CALLBACK.
 * A name declared here but missing from the switch in invokeInner would reach the default branch
 * and report success without doing anything.
 */
@FeatureExtensionAnnotation(
        name = "service.ad.banner",
        actions = {
            @ActionAnnotation(name = BannerAdFeature.ACTION_GET_STYLE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_SET_STYLE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_LOAD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_SHOW, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_HIDE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_DESTROY, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_LOAD, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_LOAD, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_RESIZE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_RESIZE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_SHOW, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_SHOW, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_HIDE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_HIDE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_CLOSE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_CLOSE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_ERROR, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_ON_REWARD_POINT, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BannerAdFeature.ACTION_OFF_REWARD_POINT, mode = Extension.Mode.CALLBACK)
        })
public class BannerAdFeature extends FeatureExtension {
    private static final String TAG = "BannerAdFeature";
    public static final String FEATURE_NAME = "service.ad.banner";

    public static final String PARAMS_KEY_STYLE = "style";

    // Action names carry the full feature prefix, unlike the short create names in AdFeature. The
    // switch in invokeInner compares against these exact strings.
    public static final String ACTION_GET_STYLE = "service.ad.banner.getStyle";
    public static final String ACTION_SET_STYLE = "service.ad.banner.setStyle";
    public static final String ACTION_LOAD = "service.ad.banner.load";
    public static final String ACTION_SHOW = "service.ad.banner.show";
    public static final String ACTION_HIDE = "service.ad.banner.hide";
    public static final String ACTION_DESTROY = "service.ad.banner.destroy";
    public static final String ACTION_ON_LOAD = "service.ad.banner.onLoad";
    public static final String ACTION_OFF_LOAD = "service.ad.banner.offLoad";
    public static final String ACTION_ON_RESIZE = "service.ad.banner.onResize";
    public static final String ACTION_OFF_RESIZE = "service.ad.banner.offResize";
    public static final String ACTION_ON_SHOW = "service.ad.banner.onShow";
    public static final String ACTION_OFF_SHOW = "service.ad.banner.offShow";
    public static final String ACTION_ON_HIDE = "service.ad.banner.onHide";
    public static final String ACTION_OFF_HIDE = "service.ad.banner.offHide";
    public static final String ACTION_ON_CLOSE = "service.ad.banner.onClose";
    public static final String ACTION_OFF_CLOSE = "service.ad.banner.offClose";
    public static final String ACTION_ON_ERROR = "service.ad.banner.onError";
    public static final String ACTION_OFF_ERROR = "service.ad.banner.offError";
    public static final String ACTION_ON_REWARD_POINT = "service.ad.banner.onRewardPoint";
    public static final String ACTION_OFF_REWARD_POINT = "service.ad.banner.offRewardPoint";

    // Used only for setStyle. Unlike AdFeature.parseStyle, it never supplies a default gravity,
    // whatever the app's alliance version. When params has no style object, optJSONObject returns
    // null and that null is what fromJSON receives.
    private AdInstance.Style parseStyle(JSONObject params) {
        return AdInstance.Style.fromJSON(params.optJSONObject(PARAMS_KEY_STYLE));
    }

    // Two separate failures share code 200: the instance has no style, or its style could not be
    // turned into JSON. Only the log message tells them apart. On success, the style JSON is the
    // whole response payload.
    private Response getStyleResponse(BannerAdInstance instance) {
        AdInstance.Style style = instance.getStyle();
        if (style == null) {
            return LogHelper.errorResponse(
                    TAG, "getStyleResponse: style is null", 200, "no style info");
        }
        HLog.info(TAG, "getStyleResponse: style=" + style);
        JSONObject styleJson = style.toJSONObject();
        if (styleJson == null) {
            return LogHelper.errorResponse(
                    TAG, "getStyleResponse: styleJson is null", 200, "get style json occurs error");
        }
        HLog.info(TAG, "getStyleResponse: styleJson=" + styleJson);
        return new Response(styleJson);
    }

    // Passes FEATURE_NAME along with the activity, unit id and style. AdFeature calls this and
    // then registers the result with InstanceManager to obtain its id.
    public static BannerAdInstance createInstance(
            Activity activity, String adUnitId, AdInstance.Style style) {
        return new BannerAdInstance(FEATURE_NAME, activity, adUnitId, style);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        // The instance id is the one AdFeature returned at creation. The cast assumes that id
        // belongs to a banner, so an id registered for another ad type throws ClassCastException
        // instead of reaching the null check.
        int instanceId = request.getInstanceId();
        InstanceManager instanceManager = InstanceManager.getInstance();
        BannerAdInstance bannerAdInstance = (BannerAdInstance) instanceManager.getInstance(instanceId);
        // An id the manager does not hold returns code 203 before any action runs.
        if (bannerAdInstance == null) {
            return LogHelper.errorResponse(
                    TAG, "invokeInner: bannerAdInstance is null", 203, "no such bannerAd instance");
        }
        final String action = request.getAction();
        HLog.info(TAG, "invokeInner: action=" + action);
        switch (action) {
            // getStyle is the only case that returns its own response; every other case breaks out
            // to the shared SUCCESS result.
            case ACTION_GET_STYLE:
                return getStyleResponse(bannerAdInstance);
            case ACTION_SET_STYLE:
                // Replaces the style with whatever params.style holds, parsed without the
                // bottom-centre default that creation may have applied.
                bannerAdInstance.setStyle(parseStyle(request.getJSONParams()));
                break;
            case ACTION_LOAD:
                bannerAdInstance.load();
                break;
            case ACTION_SHOW:
                bannerAdInstance.show();
                break;
            case ACTION_HIDE:
                bannerAdInstance.hide();
                break;
            case ACTION_DESTROY:
                bannerAdInstance.destroy();
                break;
            // For each event, the on action hands request.getCallback() to the instance's add
            // method and the paired off action hands it to the remove method.
            case ACTION_ON_LOAD:
                bannerAdInstance.addOnLoadCallback(request.getCallback());
                break;
            case ACTION_OFF_LOAD:
                bannerAdInstance.removeOnLoadCallback(request.getCallback());
                break;
            case ACTION_ON_RESIZE:
                bannerAdInstance.addOnResizeCallback(request.getCallback());
                break;
            case ACTION_OFF_RESIZE:
                bannerAdInstance.removeOnResizeCallback(request.getCallback());
                break;
            case ACTION_ON_SHOW:
                bannerAdInstance.addOnShowCallback(request.getCallback());
                break;
            case ACTION_OFF_SHOW:
                bannerAdInstance.removeOnShowCallback(request.getCallback());
                break;
            case ACTION_ON_HIDE:
                bannerAdInstance.addOnHideCallback(request.getCallback());
                break;
            case ACTION_OFF_HIDE:
                bannerAdInstance.removeOnHideCallback(request.getCallback());
                break;
            case ACTION_ON_CLOSE:
                bannerAdInstance.addOnCloseCallback(request.getCallback());
                break;
            case ACTION_OFF_CLOSE:
                bannerAdInstance.removeOnCloseCallback(request.getCallback());
                break;
            case ACTION_ON_ERROR:
                bannerAdInstance.addOnErrorCallback(request.getCallback());
                break;
            case ACTION_OFF_ERROR:
                bannerAdInstance.removeOnErrorCallback(request.getCallback());
                break;
            // Banners also accept reward-point listeners; the box feature in BoxAdFeature has no
            // such pair.
            case ACTION_ON_REWARD_POINT:
                bannerAdInstance.addOnRewardPointCallback(request.getCallback());
                break;
            case ACTION_OFF_REWARD_POINT:
                bannerAdInstance.removeOnRewardPointCallback(request.getCallback());
                break;
            // Unmatched actions fall through here and still get SUCCESS rather than an error.
            default:
                break;
        }
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Marks this feature as built in. AdFeature does not override this method.
    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}

/*
 * Serves requests against a box ad already created through AdFeature. The request's instance id is
 * resolved through InstanceManager to a BoxAdInstance. The action name then selects a style query,
 * a style update, a lifecycle call (load, show, hide, destroy), or adding or removing the
 * request's callback for load, resize, show, hide, close or error events. It follows the banner
 * feature step for step but has no reward-point listener actions. Apart from getStyle and the
 * failed-lookup path, the result is Response.SUCCESS.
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
import org.brivirel.features.ad.impl.BoxAdInstance;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Style and lifecycle actions use SYNC mode, and listener registration uses CALLBACK. No
 * reward-point entries are declared for this feature.
 */
@FeatureExtensionAnnotation(
        name = "service.ad.box",
        actions = {
            @ActionAnnotation(name = BoxAdFeature.ACTION_GET_STYLE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_SET_STYLE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_LOAD, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_SHOW, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_HIDE, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_DESTROY, mode = Extension.Mode.SYNC),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_LOAD, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_LOAD, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_RESIZE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_RESIZE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_SHOW, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_SHOW, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_HIDE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_HIDE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_CLOSE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_CLOSE, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(name = BoxAdFeature.ACTION_OFF_ERROR, mode = Extension.Mode.CALLBACK)
        })
public class BoxAdFeature extends FeatureExtension {
    private static final String TAG = "BoxAdFeature";
    public static final String FEATURE_NAME = "service.ad.box";

    public static final String PARAMS_KEY_STYLE = "style";

    // Each name is prefixed with service.ad.box and matched verbatim by the switch in invokeInner.
    public static final String ACTION_GET_STYLE = "service.ad.box.getStyle";
    public static final String ACTION_SET_STYLE = "service.ad.box.setStyle";
    public static final String ACTION_LOAD = "service.ad.box.load";
    public static final String ACTION_SHOW = "service.ad.box.show";
    public static final String ACTION_HIDE = "service.ad.box.hide";
    public static final String ACTION_DESTROY = "service.ad.box.destroy";
    public static final String ACTION_ON_LOAD = "service.ad.box.onLoad";
    public static final String ACTION_OFF_LOAD = "service.ad.box.offLoad";
    public static final String ACTION_ON_RESIZE = "service.ad.box.onResize";
    public static final String ACTION_OFF_RESIZE = "service.ad.box.offResize";
    public static final String ACTION_ON_SHOW = "service.ad.box.onShow";
    public static final String ACTION_OFF_SHOW = "service.ad.box.offShow";
    public static final String ACTION_ON_HIDE = "service.ad.box.onHide";
    public static final String ACTION_OFF_HIDE = "service.ad.box.offHide";
    public static final String ACTION_ON_CLOSE = "service.ad.box.onClose";
    public static final String ACTION_OFF_CLOSE = "service.ad.box.offClose";
    public static final String ACTION_ON_ERROR = "service.ad.box.onError";
    public static final String ACTION_OFF_ERROR = "service.ad.box.offError";

    // Parses the style for setStyle with no default gravity. optJSONObject yields null when style
    // is missing or is not an object, and that null goes straight to fromJSON.
    private AdInstance.Style parseStyle(JSONObject params) {
        return AdInstance.Style.fromJSON(params.optJSONObject(PARAMS_KEY_STYLE));
    }

    // Returns code 200 both when no style is set and when toJSONObject yields null; only the log
    // message tells the two apart. On success, the style JSON itself is the response.
    private Response getStyleResponse(BoxAdInstance instance) {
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

    // Factory used by AdFeature for createBoxAd. FEATURE_NAME is handed to the instance together
    // with the activity, unit id and style.
    public static BoxAdInstance createInstance(
            Activity activity, String adUnitId, AdInstance.Style style) {
        return new BoxAdInstance(FEATURE_NAME, activity, adUnitId, style);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        // The id comes from the instId AdFeature returned. The cast to BoxAdInstance throws
        // ClassCastException if the id belongs to another ad type.
        int instanceId = request.getInstanceId();
        InstanceManager instanceManager = InstanceManager.getInstance();
        BoxAdInstance boxAdInstance = (BoxAdInstance) instanceManager.getInstance(instanceId);
        // An id the manager does not hold gives code 203, and no action is attempted.
        if (boxAdInstance == null) {
            return LogHelper.errorResponse(TAG, "invokeInner: boxAdInstance is null", 203, "no such boxAd instance");
        }
        final String action = request.getAction();
        HLog.info(TAG, "invokeInner: action=" + action);
        switch (action) {
            // Only getStyle returns early with its own payload; the other cases break to the
            // shared success result.
            case ACTION_GET_STYLE:
                return getStyleResponse(boxAdInstance);
            case ACTION_SET_STYLE:
                // Replaces the instance's style with whatever params.style holds, parsed without a
                // bottom-centre default.
                boxAdInstance.setStyle(parseStyle(request.getJSONParams()));
                break;
            case ACTION_LOAD:
                boxAdInstance.load();
                break;
            case ACTION_SHOW:
                boxAdInstance.show();
                break;
            case ACTION_HIDE:
                boxAdInstance.hide();
                break;
            case ACTION_DESTROY:
                boxAdInstance.destroy();
                break;
            // For each event, the on action passes the request's callback to the instance's add
            // method and the off action passes it to the remove method.
            case ACTION_ON_LOAD:
                boxAdInstance.addOnLoadCallback(request.getCallback());
                break;
            case ACTION_OFF_LOAD:
                boxAdInstance.removeOnLoadCallback(request.getCallback());
                break;
            case ACTION_ON_RESIZE:
                boxAdInstance.addOnResizeCallback(request.getCallback());
                break;
            case ACTION_OFF_RESIZE:
                boxAdInstance.removeOnResizeCallback(request.getCallback());
                break;
            case ACTION_ON_SHOW:
                boxAdInstance.addOnShowCallback(request.getCallback());
                break;
            case ACTION_OFF_SHOW:
                boxAdInstance.removeOnShowCallback(request.getCallback());
                break;
            case ACTION_ON_HIDE:
                boxAdInstance.addOnHideCallback(request.getCallback());
                break;
            case ACTION_OFF_HIDE:
                boxAdInstance.removeOnHideCallback(request.getCallback());
                break;
            case ACTION_ON_CLOSE:
                boxAdInstance.addOnCloseCallback(request.getCallback());
                break;
            case ACTION_OFF_CLOSE:
                boxAdInstance.removeOnCloseCallback(request.getCallback());
                break;
            case ACTION_ON_ERROR:
                boxAdInstance.addOnErrorCallback(request.getCallback());
                break;
            case ACTION_OFF_ERROR:
                boxAdInstance.removeOnErrorCallback(request.getCallback());
                break;
            // Unmatched actions do nothing yet still report SUCCESS.
            default:
                break;
        }
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Reports this feature as built in, as BannerAdFeature does.
    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}

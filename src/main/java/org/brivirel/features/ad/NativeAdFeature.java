/*
 * Exposes native ads to the bridge under the feature name service.ad.native. Each request carries
 * an instance id and an action name. invokeInner resolves the id through the shared
 * InstanceManager to a NativeAdInstance, then forwards the action to it. The load, show, hide and
 * destroy actions call the instance directly, and isShow returns its visible state as a Boolean.
 * Every on/off pair adds or removes the request's callback for one ad event. createInstance builds
 * a NativeAdInstance, but invokeInner can only reach one that InstanceManager returns for the
 * request's id.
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
import org.brivirel.features.ad.impl.NativeAdInstance;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Declares the actions this feature accepts. The five lifecycle and query actions are SYNC, and
 * the sixteen on/off registration actions are CALLBACK. A new action belongs both in this list and
 * in the switch in invokeInner, or it is declared here but never handled.
 */
@FeatureExtensionAnnotation(
        name = NativeAdFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = NativeAdFeature.ACTION_LOAD, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = NativeAdFeature.ACTION_SHOW, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = NativeAdFeature.ACTION_HIDE, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = NativeAdFeature.ACTION_IS_SHOW, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = NativeAdFeature.ACTION_DESTROY, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_RESIZE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_RESIZE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_HIDE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_HIDE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_CLICK, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_CLICK, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_ON_REWARD_POINT, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = NativeAdFeature.ACTION_OFF_REWARD_POINT, mode = Extension.Mode.CALLBACK),
        }
)
public class NativeAdFeature extends FeatureExtension {
    // Prefix of every action name. Each ACTION_ constant appends a suffix to it, so ".load" gives
    // "service.ad.native.load".
    public static final String FEATURE_NAME = "service.ad.native";
    // Joining two constant strings yields a compile-time constant. That is what lets these values
    // be used as annotation members above and as case labels in invokeInner.
    public static final String ACTION_LOAD = FEATURE_NAME + ".load";
    public static final String ACTION_SHOW = FEATURE_NAME + ".show";
    public static final String ACTION_HIDE = FEATURE_NAME + ".hide";
    public static final String ACTION_DESTROY = FEATURE_NAME + ".destroy";
    public static final String ACTION_IS_SHOW = FEATURE_NAME + ".isShow";
    // Each on/off pair from here down names one ad event. The on action adds the caller's callback
    // for that event, and the off action removes it.
    public static final String ACTION_ON_LOAD = FEATURE_NAME + ".onLoad";
    public static final String ACTION_OFF_LOAD = FEATURE_NAME + ".offLoad";
    public static final String ACTION_ON_RESIZE = FEATURE_NAME + ".onResize";
    public static final String ACTION_OFF_RESIZE = FEATURE_NAME + ".offResize";
    public static final String ACTION_ON_SHOW = FEATURE_NAME + ".onShow";
    public static final String ACTION_OFF_SHOW = FEATURE_NAME + ".offShow";
    public static final String ACTION_ON_HIDE = FEATURE_NAME + ".onHide";
    public static final String ACTION_OFF_HIDE = FEATURE_NAME + ".offHide";
    public static final String ACTION_ON_CLICK = FEATURE_NAME + ".onClick";
    public static final String ACTION_OFF_CLICK = FEATURE_NAME + ".offClick";
    public static final String ACTION_ON_CLOSE = FEATURE_NAME + ".onClose";
    public static final String ACTION_OFF_CLOSE = FEATURE_NAME + ".offClose";
    public static final String ACTION_ON_ERROR = FEATURE_NAME + ".onError";
    public static final String ACTION_OFF_ERROR = FEATURE_NAME + ".offError";
    public static final String ACTION_ON_REWARD_POINT = FEATURE_NAME + ".onRewardPoint";
    public static final String ACTION_OFF_REWARD_POINT = FEATURE_NAME + ".offRewardPoint";

    // Tag shared by the HLog lines and the error response built in invokeInner.
    private static final String LOG_TAG = "NativeAdFeature";

    // Builds a NativeAdInstance for the given Activity, ad unit id and style, passing FEATURE_NAME
    // as the first argument. The new instance is returned to the caller and is not handed to
    // InstanceManager here.
    public static NativeAdInstance createInstance(Activity activity, String adUnitId, AdInstance.Style style) {
        return new NativeAdInstance(FEATURE_NAME, activity, adUnitId, style);
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isBuiltInExtension() {
        return true;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        // The id must belong to a NativeAdInstance. A null lookup passes the cast and is caught
        // below, but any other object type makes the cast throw ClassCastException out of this
        // method.
        NativeAdInstance nativeAdInstance = (NativeAdInstance) InstanceManager.getInstance().getInstance(request.getInstanceId());
        if (nativeAdInstance == null) {
            // When the id is unknown, the caller gets an error response with code 203 instead of
            // an exception, and no action runs.
            return LogHelper.createErrorResponse(LOG_TAG, "invokeInner: nativeAdInstance is null", 203, "no such nativeAd instance");
        }

        String action = request.getAction();
        // Logs the action only after the instance is found, so failed lookups are reported through
        // the error response above instead.
        HLog.info(LOG_TAG, "invokeInner: action=" + action);

        // A switch on a String calls equals on it, so a null action throws NullPointerException.
        // An action that matches no case falls through and still returns SUCCESS.
        switch (action) {
            case ACTION_LOAD: {
                nativeAdInstance.load();
                break;
            }
            case ACTION_SHOW: {
                nativeAdInstance.show();
                break;
            }
            case ACTION_HIDE: {
                nativeAdInstance.hide();
                break;
            }
            case ACTION_DESTROY: {
                nativeAdInstance.destroy();
                break;
            }
            // This is the only action that returns data. It returns early rather than breaking out
            // to the shared SUCCESS at the end.
            case ACTION_IS_SHOW: {
                return getIsShowResponse(nativeAdInstance);
            }
            // Registration actions pass request.getCallback() straight through. Which registration
            // an off action undoes depends on how NativeAdInstance matches the callback object it
            // receives.
            case ACTION_ON_LOAD: {
                nativeAdInstance.addOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_LOAD: {
                nativeAdInstance.removeOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_ON_RESIZE: {
                nativeAdInstance.addOnResizeCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_RESIZE: {
                nativeAdInstance.removeOnResizeCallback(request.getCallback());
                break;
            }
            case ACTION_ON_SHOW: {
                nativeAdInstance.addOnShowCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_SHOW: {
                nativeAdInstance.removeOnShowCallback(request.getCallback());
                break;
            }
            case ACTION_ON_HIDE: {
                nativeAdInstance.addOnHideCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_HIDE: {
                nativeAdInstance.removeOnHideCallback(request.getCallback());
                break;
            }
            case ACTION_ON_CLICK: {
                nativeAdInstance.addOnClickCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_CLICK: {
                nativeAdInstance.removeOnClickCallback(request.getCallback());
                break;
            }
            case ACTION_ON_CLOSE: {
                nativeAdInstance.addOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_CLOSE: {
                nativeAdInstance.removeOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_ON_ERROR: {
                nativeAdInstance.addOnErrorCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_ERROR: {
                nativeAdInstance.removeOnErrorCallback(request.getCallback());
                break;
            }
            case ACTION_ON_REWARD_POINT: {
                nativeAdInstance.addOnRewardPointCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_REWARD_POINT: {
                nativeAdInstance.removeOnRewardPointCallback(request.getCallback());
                break;
            }
        }
        // Reached by every action except isShow, and also by unmatched actions, once the call made
        // for the action returns without throwing.
        return Response.SUCCESS;
    }

    // Reads isShow once, logs the value and boxes it as the Response payload. The caller therefore
    // gets true or false instead of the plain SUCCESS response.
    private Response getIsShowResponse(NativeAdInstance nativeAdInstance) {
        boolean isShow = nativeAdInstance.isShow();
        HLog.info(LOG_TAG, "getIsShowResponse: isShow=" + isShow);
        return new Response(Boolean.valueOf(isShow));
    }
}

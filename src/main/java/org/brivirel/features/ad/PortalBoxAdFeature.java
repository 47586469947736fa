/*
 * Exposes portal box ads to the bridge under service.ad.box.portal. invokeInner resolves the
 * request's instance id through the shared InstanceManager to a PortalBoxAdInstance. It then runs
 * load, show or destroy on that instance, or adds or removes the request's callback for the load,
 * show, close or error event. No action returns data, so every request that finds its instance and
 * does not throw is answered with Response.SUCCESS.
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
import org.brivirel.features.ad.impl.PortalBoxAdInstance;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Declares three SYNC lifecycle actions and eight CALLBACK on/off actions. Each one has a constant
 * below and a case in invokeInner, and a new action needs both.
 */
@FeatureExtensionAnnotation(
        name = PortalBoxAdFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_LOAD, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_SHOW, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_DESTROY, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_ON_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_OFF_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_ON_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_OFF_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_ON_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_OFF_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PortalBoxAdFeature.ACTION_OFF_ERROR, mode = Extension.Mode.CALLBACK),
        }
)
public class PortalBoxAdFeature extends FeatureExtension {
    // Each action constant appends a suffix to this prefix, so ".show" gives
    // "service.ad.box.portal.show". Because these are constant expressions, they can be used in
    // the annotation and as case labels.
    public static final String FEATURE_NAME = "service.ad.box.portal";
    public static final String ACTION_LOAD = FEATURE_NAME + ".load";
    public static final String ACTION_SHOW = FEATURE_NAME + ".show";
    public static final String ACTION_DESTROY = FEATURE_NAME + ".destroy";
    public static final String ACTION_ON_LOAD = FEATURE_NAME + ".onLoad";
    public static final String ACTION_OFF_LOAD = FEATURE_NAME + ".offLoad";
    public static final String ACTION_ON_SHOW = FEATURE_NAME + ".onShow";
    public static final String ACTION_OFF_SHOW = FEATURE_NAME + ".offShow";
    public static final String ACTION_ON_CLOSE = FEATURE_NAME + ".onClose";
    public static final String ACTION_OFF_CLOSE = FEATURE_NAME + ".offClose";
    public static final String ACTION_ON_ERROR = FEATURE_NAME + ".onError";
    public static final String ACTION_OFF_ERROR = FEATURE_NAME + ".offError";

    // Tag shared by the HLog lines and the error response built in invokeInner.
    private static final String LOG_TAG = "PortalBoxAdFeature";

    // Builds a PortalBoxAdInstance for the Activity and ad unit id, passing FEATURE_NAME as the
    // first argument; no style is taken. The instance is returned to the caller and is not handed
    // to InstanceManager here.
    public static PortalBoxAdInstance createInstance(Activity activity, String adUnitId) {
        return new PortalBoxAdInstance(FEATURE_NAME, activity, adUnitId);
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isBuiltInExtension() {
        // Always reports this feature as built in.
        return true;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        // The id must belong to a PortalBoxAdInstance. A null lookup reaches the check below,
        // while an object of another type makes the cast throw ClassCastException out of this
        // method.
        PortalBoxAdInstance portalBoxAdInstance = (PortalBoxAdInstance) InstanceManager.getInstance().getInstance(request.getInstanceId());
        if (portalBoxAdInstance == null) {
            // When the id is unknown, the caller gets an error response with code 203 and no
            // action runs.
            return LogHelper.createErrorResponse(LOG_TAG, "invokeInner: portalBoxAdInstance is null", 203, "no such interstitialAd instance");
        }

        String action = request.getAction();
        HLog.info(LOG_TAG, "invokeInner: action=" + action);

        // A null action throws NullPointerException when the String switch runs. An action that
        // matches no case does nothing and still returns SUCCESS.
        switch (action) {
            case ACTION_LOAD: {
                portalBoxAdInstance.load();
                break;
            }
            case ACTION_SHOW: {
                portalBoxAdInstance.show();
                break;
            }
            case ACTION_DESTROY: {
                portalBoxAdInstance.destroy();
                break;
            }
            // The on and off actions pass the request's callback unchanged to the matching add or
            // remove method on the instance.
            case ACTION_ON_LOAD: {
                portalBoxAdInstance.addOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_LOAD: {
                portalBoxAdInstance.removeOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_ON_SHOW: {
                portalBoxAdInstance.addOnShowCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_SHOW: {
                portalBoxAdInstance.removeOnShowCallback(request.getCallback());
                break;
            }
            case ACTION_ON_CLOSE: {
                portalBoxAdInstance.addOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_CLOSE: {
                portalBoxAdInstance.removeOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_ON_ERROR: {
                portalBoxAdInstance.addOnErrorCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_ERROR: {
                portalBoxAdInstance.removeOnErrorCallback(request.getCallback());
                break;
            }
        }
        // Shared result for every handled or unmatched action, returned once the call made for the
        // action returns without throwing.
        return Response.SUCCESS;
    }
}

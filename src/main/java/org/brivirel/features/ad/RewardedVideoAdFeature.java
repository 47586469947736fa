/*
 * Exposes rewarded video ads to the bridge under service.ad.rewardedVideo. invokeInner resolves
 * the request's instance id through the shared InstanceManager to a RewardedVideoAdInstance. It
 * then either runs load, show or destroy on it, or adds or removes the request's callback for one
 * event. The events are load, show, reward, close, error and reward point, and each has an on and
 * an off action. No action returns data, so every request that finds its instance and does not
 * throw is answered with Response.SUCCESS.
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
import org.brivirel.features.ad.impl.RewardedVideoAdInstance;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Declares three SYNC lifecycle actions and twelve CALLBACK on/off actions. Each one has a
 * constant below and a case in invokeInner, and adding an action means touching all three places.
 */
@FeatureExtensionAnnotation(
        name = RewardedVideoAdFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_LOAD, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_SHOW, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_DESTROY, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_LOAD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_SHOW, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_REWARD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_REWARD, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_CLOSE, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_ERROR, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_ON_REWARD_POINT, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = RewardedVideoAdFeature.ACTION_OFF_REWARD_POINT, mode = Extension.Mode.CALLBACK)
        }
)
public class RewardedVideoAdFeature extends FeatureExtension {
    // Each action constant appends a suffix to this prefix, so ".onReward" gives
    // "service.ad.rewardedVideo.onReward". As constant expressions, these values can be used as
    // annotation members and as case labels.
    public static final String FEATURE_NAME = "service.ad.rewardedVideo";
    public static final String ACTION_LOAD = FEATURE_NAME + ".load";
    public static final String ACTION_SHOW = FEATURE_NAME + ".show";
    public static final String ACTION_DESTROY = FEATURE_NAME + ".destroy";
    public static final String ACTION_ON_LOAD = FEATURE_NAME + ".onLoad";
    public static final String ACTION_OFF_LOAD = FEATURE_NAME + ".offLoad";
    public static final String ACTION_ON_SHOW = FEATURE_NAME + ".onShow";
    public static final String ACTION_OFF_SHOW = FEATURE_NAME + ".offShow";
    // The reward event and the reward point event further down are separate actions, routed to
    // different add and remove methods on the instance.
    public static final String ACTION_ON_REWARD = FEATURE_NAME + ".onReward";
    public static final String ACTION_OFF_REWARD = FEATURE_NAME + ".offReward";
    public static final String ACTION_ON_CLOSE = FEATURE_NAME + ".onClose";
    public static final String ACTION_OFF_CLOSE = FEATURE_NAME + ".offClose";
    public static final String ACTION_ON_ERROR = FEATURE_NAME + ".onError";
    public static final String ACTION_OFF_ERROR = FEATURE_NAME + ".offError";
    public static final String ACTION_ON_REWARD_POINT = FEATURE_NAME + ".onRewardPoint";
    public static final String ACTION_OFF_REWARD_POINT = FEATURE_NAME + ".offRewardPoint";

    // Tag shared by the HLog lines and the error response built in invokeInner.
    private static final String LOG_TAG = "RewardedVideoAdFeature";

    // Builds a RewardedVideoAdInstance for the Activity and ad unit id, passing FEATURE_NAME as
    // the first argument. The instance is returned to the caller and is not handed to
    // InstanceManager here.
    public static RewardedVideoAdInstance createInstance(Activity activity, String adUnitId) {
        return new RewardedVideoAdInstance(FEATURE_NAME, activity, adUnitId);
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
        // The id must belong to a RewardedVideoAdInstance. A null lookup reaches the check below,
        // while an object of another type makes the cast throw ClassCastException out of this
        // method.
        RewardedVideoAdInstance videoAdInstance = (RewardedVideoAdInstance) InstanceManager.getInstance().getInstance(request.getInstanceId());
        if (videoAdInstance == null) {
            // When the id is unknown, the caller gets an error response with code 203 instead of
            // an exception, and the action is not attempted.
            return LogHelper.createErrorResponse(LOG_TAG, "invokeInner: videoAdInstance is null", 203, "no such rewardedVideoAd instance");
        }

        String action = request.getAction();
        // Logging happens only after a successful lookup, so a missing instance is reported solely
        // through the error response.
        HLog.info(LOG_TAG, "invokeInner: action=" + action);

        // A switch on a String throws NullPointerException for a null action. An action that
        // matches no case skips every branch and still returns SUCCESS.
        switch (action) {
            case ACTION_LOAD: {
                videoAdInstance.load();
                break;
            }
            case ACTION_SHOW: {
                videoAdInstance.show();
                break;
            }
            case ACTION_DESTROY: {
                videoAdInstance.destroy();
                break;
            }
            // Each on or off action hands request.getCallback() unchanged to the instance's add or
            // remove method for that event. Matching callbacks on removal is left to
            // RewardedVideoAdInstance.
            case ACTION_ON_LOAD: {
                videoAdInstance.addOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_LOAD: {
                videoAdInstance.removeOnLoadCallback(request.getCallback());
                break;
            }
            case ACTION_ON_SHOW: {
                videoAdInstance.addOnShowCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_SHOW: {
                videoAdInstance.removeOnShowCallback(request.getCallback());
                break;
            }
            // The reward callback is registered through addOnRewardCallback, a separate method
            // from addOnRewardPointCallback used by the reward point case.
            case ACTION_ON_REWARD: {
                videoAdInstance.addOnRewardCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_REWARD: {
                videoAdInstance.removeOnRewardCallback(request.getCallback());
                break;
            }
            case ACTION_ON_CLOSE: {
                videoAdInstance.addOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_CLOSE: {
                videoAdInstance.removeOnCloseCallback(request.getCallback());
                break;
            }
            case ACTION_ON_ERROR: {
                videoAdInstance.addOnErrorCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_ERROR: {
                videoAdInstance.removeOnErrorCallback(request.getCallback());
                break;
            }
            case ACTION_ON_REWARD_POINT: {
                videoAdInstance.addOnRewardPointCallback(request.getCallback());
                break;
            }
            case ACTION_OFF_REWARD_POINT: {
                videoAdInstance.removeOnRewardPointCallback(request.getCallback());
                break;
            }
        }
        // Shared result for every handled or unmatched action, returned once the call made for the
        // action returns without throwing.
        return Response.SUCCESS;
    }
}

/*
 * Routes bridge requests for interstitial ads to the InterstitialAdInstance stored in
 * InstanceManager under the request's instance id. After resolving the instance, invokeInner maps
 * load, show and destroy onto it directly. Each on/off pair adds or removes the request's callback
 * for load, show, close, error and reward-point events. There is no style, hide or resize action,
 * and every handled request answers with SUCCESS.
 */
package org.brivirel.features.ad;

import android.app.Activity;

import org.brivirel.bridge.Extension.Mode;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.ad.impl.InterstitialAdInstance;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * Three SYNC control actions and ten CALLBACK on/off actions. The list must stay in step with the
 * constants and the switch in invokeInner.
 */
@FeatureExtensionAnnotation(
    name = InterstitialAdFeature.FEATURE_NAME,
    actions = {
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_LOAD, mode = Mode.SYNC),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_SHOW, mode = Mode.SYNC),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_DESTROY, mode = Mode.SYNC),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_ON_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_OFF_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_ON_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_OFF_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_ON_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_OFF_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_ON_ERROR, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_OFF_ERROR, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_ON_REWARD_POINT, mode = Mode.CALLBACK),
      @ActionAnnotation(name = InterstitialAdFeature.ACTION_OFF_REWARD_POINT, mode = Mode.CALLBACK)
    }
)
public class InterstitialAdFeature extends FeatureExtension {
  private static final String TAG = "InterstitialAdFeature";

  // Prefix for every action constant, also returned by getName and given to each created instance.
  public static final String FEATURE_NAME = "service.ad.interstitial";

  // Full names such as "service.ad.interstitial.show" are what invokeInner matches; a bare verb
  // reaches the default case.
  public static final String ACTION_LOAD = FEATURE_NAME + '.' + "load";
  public static final String ACTION_SHOW = FEATURE_NAME + '.' + "show";
  public static final String ACTION_DESTROY = FEATURE_NAME + '.' + "destroy";
  public static final String ACTION_ON_LOAD = FEATURE_NAME + '.' + "onLoad";
  public static final String ACTION_OFF_LOAD = FEATURE_NAME + '.' + "offLoad";
  public static final String ACTION_ON_SHOW = FEATURE_NAME + '.' + "onShow";
  public static final String ACTION_OFF_SHOW = FEATURE_NAME + '.' + "offShow";
  public static final String ACTION_ON_CLOSE = FEATURE_NAME + '.' + "onClose";
  public static final String ACTION_OFF_CLOSE = FEATURE_NAME + '.' + "offClose";
  public static final String ACTION_ON_ERROR = FEATURE_NAME + '.' + "onError";
  public static final String ACTION_OFF_ERROR = FEATURE_NAME + '.' + "offError";
  // Reward-point callbacks are registered and removed like the other event callbacks.
  public static final String ACTION_ON_REWARD_POINT = FEATURE_NAME + '.' + "onRewardPoint";
  public static final String ACTION_OFF_REWARD_POINT = FEATURE_NAME + '.' + "offRewardPoint";

  // Takes only the activity and ad unit id, tagging the instance with FEATURE_NAME. It must then
  // be stored in InstanceManager to be reachable.
  public static InterstitialAdInstance createInstance(Activity activity, String adUnitId) {
    return new InterstitialAdInstance(FEATURE_NAME, activity, adUnitId);
  }

  @Override
  public Response invokeInner(Request request) throws Exception {
    InstanceManager wrapper = InstanceManager.getInstance();
    // The cast throws ClassCastException if the id maps to an instance of another type.
    InterstitialAdInstance interstitialAdInstance = (InterstitialAdInstance) wrapper.getInstance(request.getInstanceId());
    if (interstitialAdInstance == null) {
      // An unknown id returns 203 before the action is examined.
      return LogHelper.errorResponse(TAG, "invokeInner: interstitialAdInstance is null",
        203, "no such interstitialAd instance");
    }

    String action = request.getAction();
    HLog.info(TAG, "invokeInner: action=" + action);

    // The action string must be non-null for this switch.
    switch (action) {
      case ACTION_LOAD: interstitialAdInstance.load(); break;
      case ACTION_SHOW: interstitialAdInstance.show(); break;
      case ACTION_DESTROY: interstitialAdInstance.destroy(); break;
      case ACTION_ON_LOAD: interstitialAdInstance.addOnLoadCallback(request.getCallback()); break;
      case ACTION_OFF_LOAD: interstitialAdInstance.removeOnLoadCallback(request.getCallback()); break;
      case ACTION_ON_SHOW: interstitialAdInstance.addOnShowCallback(request.getCallback()); break;
      case ACTION_OFF_SHOW: interstitialAdInstance.removeOnShowCallback(request.getCallback()); break;
      case ACTION_ON_CLOSE: interstitialAdInstance.addOnCloseCallback(request.getCallback()); break;
      case ACTION_OFF_CLOSE: interstitialAdInstance.removeOnCloseCallback(request.getCallback()); break;
      case ACTION_ON_ERROR: interstitialAdInstance.addOnErrorCallback(request.getCallback()); break;
      case ACTION_OFF_ERROR: interstitialAdInstance.removeOnErrorCallback(request.getCallback()); break;
      case ACTION_ON_REWARD_POINT: interstitialAdInstance.addOnRewardPointCallback(request.getCallback()); break;
      case ACTION_OFF_REWARD_POINT: interstitialAdInstance.removeOnRewardPointCallback(request.getCallback()); break;
      // Unlisted actions are ignored and still succeed.
      default: break;
    }

    // SUCCESS means only that the instance call returned; its exceptions propagate out.
    return Response.SUCCESS;
  }

  @Override
  public boolean isBuiltInExtension() {
    return true;
  }

  @Override
  public String getName() {
    return FEATURE_NAME;
  }
}

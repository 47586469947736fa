/*
 * Routes bridge requests for drawer box ads to the DrawerBoxAdInstance stored in InstanceManager
 * under the request's instance id. invokeInner first resolves that instance, then maps the full
 * action string onto it. getStyle returns the style as JSON, and setStyle installs one parsed from
 * the "style" parameter. load, show, hide and destroy forward unchanged, and the on/off actions
 * register or drop the request's callback for load, resize, show, hide, close and error.
 * createInstance only builds an instance, which must be placed in InstanceManager before requests
 * can target it.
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
import org.brivirel.features.ad.impl.AdInstance;
import org.brivirel.features.ad.impl.DrawerBoxAdInstance;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Lists the feature name and all eighteen actions, six SYNC and twelve CALLBACK. Each entry must
 * match a constant below and a case in invokeInner, or the action cannot be dispatched.
 */
@FeatureExtensionAnnotation(
    name = DrawerBoxAdFeature.FEATURE_NAME,
    actions = {
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_GET_STYLE, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_SET_STYLE, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_LOAD, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_SHOW, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_HIDE, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_DESTROY, mode = Mode.SYNC),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_RESIZE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_RESIZE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_HIDE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_HIDE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_ON_ERROR, mode = Mode.CALLBACK),
      @ActionAnnotation(name = DrawerBoxAdFeature.ACTION_OFF_ERROR, mode = Mode.CALLBACK)
    }
)
public class DrawerBoxAdFeature extends FeatureExtension {
  private static final String TAG = "DrawerBoxAdFeature";

  // Prefix of every action constant; getName returns it and createInstance hands it to each new
  // instance.
  public static final String FEATURE_NAME = "service.ad.box.drawer";

  // Action names join the feature name and a verb with a dot, e.g. "service.ad.box.drawer.load".
  // The switch compares whole strings only.
  public static final String ACTION_GET_STYLE = FEATURE_NAME + '.' + "getStyle";
  public static final String ACTION_SET_STYLE = FEATURE_NAME + '.' + "setStyle";
  public static final String ACTION_LOAD = FEATURE_NAME + '.' + "load";
  public static final String ACTION_SHOW = FEATURE_NAME + '.' + "show";
  public static final String ACTION_HIDE = FEATURE_NAME + '.' + "hide";
  public static final String ACTION_DESTROY = FEATURE_NAME + '.' + "destroy";
  public static final String ACTION_ON_LOAD = FEATURE_NAME + '.' + "onLoad";
  public static final String ACTION_OFF_LOAD = FEATURE_NAME + '.' + "offLoad";
  public static final String ACTION_ON_RESIZE = FEATURE_NAME + '.' + "onResize";
  public static final String ACTION_OFF_RESIZE = FEATURE_NAME + '.' + "offResize";
  public static final String ACTION_ON_SHOW = FEATURE_NAME + '.' + "onShow";
  public static final String ACTION_OFF_SHOW = FEATURE_NAME + '.' + "offShow";
  public static final String ACTION_ON_HIDE = FEATURE_NAME + '.' + "onHide";
  public static final String ACTION_OFF_HIDE = FEATURE_NAME + '.' + "offHide";
  public static final String ACTION_ON_CLOSE = FEATURE_NAME + '.' + "onClose";
  public static final String ACTION_OFF_CLOSE = FEATURE_NAME + '.' + "offClose";
  public static final String ACTION_ON_ERROR = FEATURE_NAME + '.' + "onError";
  public static final String ACTION_OFF_ERROR = FEATURE_NAME + '.' + "offError";

  // Parameter key read by setStyle; its value must be a JSON object.
  public static final String PARAMS_KEY_STYLE = "style";

  // A missing or non-object "style" value gives null from optJSONObject rather than an exception,
  // and Style.fromJSON decides what that becomes.
  private AdInstance.Style parseStyle(JSONObject params) {
    JSONObject styleJson = params.optJSONObject(PARAMS_KEY_STYLE);
    return AdInstance.Style.fromJSON(styleJson);
  }

  // Returns error 200 when the instance holds no style or when toJSONObject yields null. Otherwise
  // it wraps the style JSON directly as the response body.
  private Response getStyleResponse(DrawerBoxAdInstance boxAdInstance) {
    AdInstance.Style style = boxAdInstance.getStyle();
    if (style == null) {
      return LogHelper.errorResponse(TAG, "getStyleResponse: style is null",
        200, "no style info");
    }

    HLog.info(TAG, "getStyleResponse: style=" + style);
    JSONObject styleJson = style.toJSONObject();
    if (styleJson == null) {
      return LogHelper.errorResponse(TAG, "getStyleResponse: styleJson is null",
        200, "get style json occurs error");
    }

    HLog.info(TAG, "getStyleResponse: styleJson=" + styleJson);
    return new Response(styleJson);
  }

  // Builds a drawer instance tagged with FEATURE_NAME, taking the whiteBg flag but no vertical
  // flag, unlike the carousel factory. The result still has to be stored in InstanceManager before
  // invokeInner can find it.
  public static DrawerBoxAdInstance createInstance(Activity activity, String adUnitId, AdInstance.Style style, boolean whiteBg) {
    return new DrawerBoxAdInstance(FEATURE_NAME, activity, adUnitId, style, whiteBg);
  }

  // Casts whatever InstanceManager holds under the id; a non-drawer instance there throws
  // ClassCastException.
  @Override
  public Response invokeInner(Request request) throws Exception {
    InstanceManager wrapper = InstanceManager.getInstance();
    DrawerBoxAdInstance boxAdInstance = (DrawerBoxAdInstance) wrapper.getInstance(request.getInstanceId());
    // A missing instance ends the request with 203 before any action runs.
    if (boxAdInstance == null) {
      return LogHelper.errorResponse(TAG, "invokeInner: boxAdInstance is null",
        203, "no such boxAd instance");
    }

    String action = request.getAction() ;
    HLog.info(TAG, "invokeInner: action=" + action);

    // The action must be non-null, since switching on a null String throws NullPointerException.
    switch (action) {
      // Only getStyle returns early with its own response.
      case ACTION_GET_STYLE: return getStyleResponse(boxAdInstance);
      case ACTION_SET_STYLE: boxAdInstance.setStyle(parseStyle(request.getJSONParams())); break;
      case ACTION_LOAD: boxAdInstance.load(); break;
      case ACTION_SHOW: boxAdInstance.show(); break;
      case ACTION_HIDE: boxAdInstance.hide(); break;
      case ACTION_DESTROY: boxAdInstance.destroy(); break;
      case ACTION_ON_LOAD: boxAdInstance.addOnLoadCallback(request.getCallback()); break;
      case ACTION_OFF_LOAD: boxAdInstance.removeOnLoadCallback(request.getCallback()); break;
      case ACTION_ON_RESIZE: boxAdInstance.addOnResizeCallback(request.getCallback()); break;
      case ACTION_OFF_RESIZE: boxAdInstance.removeOnResizeCallback(request.getCallback()); break;
      case ACTION_ON_SHOW: boxAdInstance.addOnShowCallback(request.getCallback()); break;
      case ACTION_OFF_SHOW: boxAdInstance.removeOnShowCallback(request.getCallback()); break;
      case ACTION_ON_HIDE: boxAdInstance.addOnHideCallback(request.getCallback()); break;
      case ACTION_OFF_HIDE: boxAdInstance.removeOnHideCallback(request.getCallback()); break;
      case ACTION_ON_CLOSE: boxAdInstance.addOnCloseCallback(request.getCallback()); break;
      case ACTION_OFF_CLOSE: boxAdInstance.removeOnCloseCallback(request.getCallback()); break;
      case ACTION_ON_ERROR: boxAdInstance.addOnErrorCallback(request.getCallback()); break;
      case ACTION_OFF_ERROR: boxAdInstance.removeOnErrorCallback(request.getCallback()); break;
      // An unrecognized action changes nothing but still returns SUCCESS.
      default: break;
    }

    // Reached once the instance call returns; exceptions it throws leave invokeInner instead.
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

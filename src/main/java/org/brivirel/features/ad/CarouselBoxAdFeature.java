/*
 * Routes bridge requests for carousel box ads to the CarouselBoxAdInstance held by InstanceManager
 * under the request's instance id. invokeInner looks the instance up, then switches on the full
 * action string. getStyle serializes the current style, and setStyle replaces it from the "style"
 * parameter. load, show, hide and destroy forward directly, and each on/off pair adds or removes
 * the request's callback for one event. An instance built by createInstance must be stored in
 * InstanceManager before any action can reach it.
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
import org.brivirel.features.ad.impl.CarouselBoxAdInstance;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Declares the feature name and every accepted action: the six control and style actions as SYNC
 * and the twelve on/off actions as CALLBACK. A new action needs a constant, an entry here and a
 * case in invokeInner.
 */
@FeatureExtensionAnnotation(
    name = CarouselBoxAdFeature.FEATURE_NAME,
    actions = {
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_GET_STYLE, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_SET_STYLE, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_LOAD, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_SHOW, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_HIDE, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_DESTROY, mode = Mode.SYNC),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_LOAD, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_RESIZE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_RESIZE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_SHOW, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_HIDE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_HIDE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_CLOSE, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_ON_ERROR, mode = Mode.CALLBACK),
      @ActionAnnotation(name = CarouselBoxAdFeature.ACTION_OFF_ERROR, mode = Mode.CALLBACK)
    }
)
public class CarouselBoxAdFeature extends FeatureExtension {
  private static final String TAG = "CarouselBoxAdFeature";

  // Prefix of every action constant, also returned by getName and passed to each instance built by
  // createInstance.
  public static final String FEATURE_NAME = "service.ad.box.carousel";

  // Each action is the feature name, a dot and a verb, e.g. "service.ad.box.carousel.getStyle".
  // invokeInner matches the whole string, so a bare "getStyle" falls to the default case.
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

  // Key whose value must be a JSON object for setStyle to read it.
  public static final String PARAMS_KEY_STYLE = "style";

  // optJSONObject yields null instead of throwing when the key is missing or not an object, so
  // that case is left to Style.fromJSON.
  private AdInstance.Style parseStyle(JSONObject params) {
    JSONObject styleJson = params.optJSONObject(PARAMS_KEY_STYLE);
    return AdInstance.Style.fromJSON(styleJson);
  }

  // Fails with 200 "no style info" when the instance has no style, and with 200 again when the
  // style cannot become JSON. Otherwise the response carries the style JSON itself.
  private Response getStyleResponse(CarouselBoxAdInstance boxAdInstance) {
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

  public static CarouselBoxAdInstance createInstance(Activity activity, String adUnitId, AdInstance.Style style, boolean vertical, boolean whiteBg) {
    return new CarouselBoxAdInstance(FEATURE_NAME, activity, adUnitId, style, vertical, whiteBg);
  }

  // The cast assumes the id names a carousel box instance; any other type stored under that id
  // throws ClassCastException out of this method.
  @Override
  public Response invokeInner(Request request) throws Exception {
    InstanceManager wrapper = InstanceManager.getInstance();
    CarouselBoxAdInstance boxAdInstance = (CarouselBoxAdInstance) wrapper.getInstance(request.getInstanceId());
    // Unknown ids stop here with 203 before the action is read.
    if (boxAdInstance == null) {
      return LogHelper.errorResponse(TAG, "invokeInner: boxAdInstance is null",
        203, "no such boxAd instance");
    }

    String action = request.getAction() ;
    HLog.info(TAG, "invokeInner: action=" + action);

    // A switch on a String needs a non-null action; null throws NullPointerException.
    switch (action) {
      // getStyle alone returns its own response; every other case ends at SUCCESS.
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
      // Unlisted actions do nothing yet still report success.
      default: break;
    }

    // SUCCESS only means the instance call returned; exceptions from load, show or the others
    // propagate out of invokeInner.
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

/*
 * Serves the system.lifecycle bridge actions synchronously: both the enter-options and
 * on-show-options actions go through invokeInner to one helper. That helper returns the enter
 * options held by the GameRuntime singleton, or an error response when none are set.
 */
package org.brivirel.features;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONObject;

/**
 * Lifecycle feature for {@link #ACTION_GET_ENTER_OPTIONS_SYNC} and {@link
 * #ACTION_GET_ON_SHOW_OPTIONS_SYNC}
 */
@FeatureExtensionAnnotation(
        name = LifecycleFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = LifecycleFeature.ACTION_GET_ENTER_OPTIONS_SYNC, mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = LifecycleFeature.ACTION_GET_ON_SHOW_OPTIONS_SYNC, mode = Extension.Mode.SYNC)
        })
public class LifecycleFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.lifecycle";
    public static final String ACTION_GET_ENTER_OPTIONS_SYNC = "getEnterOptionsSync";
    public static final String ACTION_GET_ON_SHOW_OPTIONS_SYNC = "getOnShowOptionsSync";

    private static final String TAG = "LifecycleFeature";

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        // Both action names share one result, so a caller asking for on-show options gets exactly
        // the enter options.
        if (ACTION_GET_ENTER_OPTIONS_SYNC.equals(action) || ACTION_GET_ON_SHOW_OPTIONS_SYNC.equals(action)) {
            return getEnterOptionsResponse();
        } else {
            HLog.warn(TAG, "invokeInner: unknown action");
        }
        // Unknown actions are only logged and still report Response.SUCCESS.
        return Response.SUCCESS;
    }

    private Response getEnterOptionsResponse() {
        JSONObject enterOptions = GameRuntime.getInstance().getEnterOptions();
        HLog.debug(TAG, "getEnterOptionsSync: enterOptions=" + enterOptions);
        // A null from GameRuntime becomes CODE_GENERIC_ERROR with "No valid data"; otherwise the
        // JSONObject itself is the response payload.
        if (enterOptions != null) {
            return new Response(enterOptions);
        } else {
            return new Response(Response.CODE_GENERIC_ERROR, "No valid data");
        }
    }
}

/*
 * Answers the asynchronous getDeviceId action by reading a value from HonorOAIDUtils and returning
 * it through the request callback; invokeInner routes the action to getDeviceId and returns
 * Response.SUCCESS on every path.
 */
package org.brivirel.features;

import android.text.TextUtils;

import com.hihonor.gameengine.common.utils.HonorOAIDUtils;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

@FeatureExtensionAnnotation(
        name = DeviceIdFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = DeviceIdFeature.ACTION_DEVICE_ID_ASYNC,
                        mode = Extension.Mode.ASYNC)
        }
)
public class DeviceIdFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "system.device";
    public static final String ACTION_DEVICE_ID_ASYNC = "getDeviceId";
    private static final String LOG_TAG = "DeviceIdFeature";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String OAID_KEY = "oaid";

    private synchronized void getDeviceId(Request request) {
        // An empty or null value is only logged, not treated as an error; the response is still
        // built and sent.
        String deviceId = HonorOAIDUtils.INSTANCE.getOAID();
        if (TextUtils.isEmpty(deviceId)) {
            HLog.info(LOG_TAG, "deviceId is empty");
        }
        try {
            JSONObject deviceIdJson = new JSONObject();
            // The same value goes under both deviceId and oaid, e.g. v gives {deviceId: v, oaid:
            // v}; a null value leaves both keys out, as JSONObject.put with null removes the
            // mapping.
            deviceIdJson.put(DEVICE_ID_KEY, deviceId);
            deviceIdJson.put(OAID_KEY, deviceId);
            request.getCallback().callback(new Response(deviceIdJson));
        } catch (JSONException e) {
            // On a JSONException the caller gets a generic error with the message json exception!
            // instead of the data.
            HLog.err(LOG_TAG, "getDeviceIdResponse: occurs exception " + e.getMessage());
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "json exception!"));
        }
    }

    // Unknown actions are logged and send nothing through the callback.
    @Override
    public Response invokeInner(final Request request) throws Exception {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_DEVICE_ID_ASYNC)) {
            getDeviceId(request);
        } else {
            HLog.err(LOG_TAG, "Unknown action");
            return Response.SUCCESS;
        }
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

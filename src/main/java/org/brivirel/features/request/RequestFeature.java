/*
 * Creates request tasks. The create_request action builds a RequestTaskInstance through
 * RequestTaskFeature, registers it with the shared InstanceManager and returns its numeric id,
 * which later RequestTaskFeature calls use to look the task up again.
 */
package org.brivirel.features.request;

import android.app.Activity;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;

@FeatureExtensionAnnotation(name = RequestFeature.FEATURE_NAME, actions = {@ActionAnnotation(name = RequestFeature.ACTION_CREATE_REQUEST, mode = Extension.Mode.SYNC)})
public class RequestFeature extends FeatureExtension {
    public static final String ACTION_CREATE_REQUEST = "create_request";
    public static final String FEATURE_NAME = "service.request";
    private static final String tag = "RequestFeature";
    private HybridManager hybridManager;

    @Override
    public void dispose(boolean force) {
        super.dispose(force);
        HLog.debug(tag, "dispose force:" + force);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        int instanceId;
        // The activity is read before the action is checked, so it is fetched even for calls that
        // end with NO_ACTION.
        Activity activity = request.getHybridManager().getActivity();
        String action = request.getAction();
        HLog.info(tag, "invokeInner: action=" + action);
        if (ACTION_CREATE_REQUEST.equals(action)) {
            RequestTaskInstance instance = RequestTaskFeature.createRequestTaskInstance(request, activity);
            // The id is read from the "instId" key of what createInstance returns and sent back
            // directly, matching the SYNC mode declared in the annotation.
            instanceId = InstanceManager.getInstance().createInstance(request.getHybridManager(), instance).getInt("instId");
        } else {
            return Response.NO_ACTION;
        }
        return new Response(Integer.valueOf(instanceId));
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

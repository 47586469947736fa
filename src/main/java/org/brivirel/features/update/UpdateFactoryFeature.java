/*
 * Exposes the update manager singleton to the script side through one synchronous action. For
 * getUpdateManager, the request's HybridManager and UpdateManager.getInstance() are passed to
 * InstanceManager.createInstance, and the result is returned in a Response. Any other action just
 * gets SUCCESS.
 */
package org.brivirel.features.update;

import android.util.Log;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;

@FeatureExtensionAnnotation(
        name = UpdateFactoryFeature.NAME,
        actions = {
                @ActionAnnotation(
                        name = UpdateFactoryFeature.ACTION_GET_UPDATE_MANAGER,
                        mode = Extension.Mode.SYNC)
        })
public class UpdateFactoryFeature extends FeatureExtension {
    public static final String NAME = "system.updateFactory";
    public static final String ACTION_GET_UPDATE_MANAGER = "getUpdateManager";
    private static final String TAG = "UpdateFactoryFeature";

    // Any exception from the lookup or from instance creation is logged and turned into
    // Response.ERROR, so the caller never sees it thrown.
    private Response getUpdateManagerInstance(Request request) {
        try {
            HybridManager hybridManager = request.getHybridManager();
            return new Response(InstanceManager.getInstance().createInstance(hybridManager,
                    UpdateManager.getInstance()));
        } catch (Exception e) {
            Log.e(TAG, "Error of get update manager", e);
        }
        return Response.ERROR;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        if (ACTION_GET_UPDATE_MANAGER.equals(action)) {
            return getUpdateManagerInstance(request);
        }
        // Unknown actions are answered with SUCCESS rather than an error.
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return NAME;
    }
}

/*
 * Routes bridge calls for the customizable loading screen to a CustomizeLoadingInstance. A create
 * call parses the JSON params, registers the shared instance with the InstanceManager, reads back
 * its "instId" and asks it to show the loading view. That id is returned to the caller, and later
 * update, progress, reset and remove calls pass it back as their instance id. Every action except
 * create fails with code 102 when no instance is registered under the given id.
 */
package org.brivirel.features.customizeloading;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.JsonUtil;
import org.brivirel.log.HLog;
import org.brivirel.render.jsruntime.serialize.JavaSerializeObject;
import org.brivirel.render.jsruntime.serialize.SerializeException;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(
        name = "system.customizeLoading",
        actions = {
                @ActionAnnotation(name = "createCustomizeLoading", mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = "system.customizeLoading.update", mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = "system.customizeLoading.getProgress", mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = "system.customizeLoading.remove", mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = "system.customizeLoading.resetLoading", mode = Extension.Mode.SYNC)
        })
public class CustomizeLoadingFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.customizeLoading";
    public static final String ACTION_CREATE_CUSTOMIZE_LOADING = "createCustomizeLoading";
    public static final String ACTION_UPDATE_CUSTOMIZE_LOADING = "system.customizeLoading.update";
    public static final String ACTION_GET_CUSTOMIZE_LOADING_PROGRESS = "system.customizeLoading.getProgress";
    public static final String ACTION_REMOVE_CUSTOMIZE_LOADING = "system.customizeLoading.remove";

    public static final String ACTION_RESET_CUSTOMIZE_LOADING = "system.customizeLoading.resetLoading";

    // Returned when a non-create action names an instance id that has no registered instance.
    private static final int errorCode = 102;
    private final String tag = getClass().getSimpleName();


    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        HLog.info(tag, "action = " + action);

        // Create is checked before the lookup because it has no instance id yet; every other
        // action needs one.
        if (action.equals(ACTION_CREATE_CUSTOMIZE_LOADING)) {
            return createLoading(request);
        }

        int instanceId = request.getInstanceId();

        // The id must belong to an instance made by this feature, since the result is cast to
        // CustomizeLoadingInstance.
        CustomizeLoadingInstance instance = (CustomizeLoadingInstance) InstanceManager.getInstance().getInstance(instanceId);
        if (instance == null) {
            return LogHelper.errorResponse(tag, "not found instance by such instance id", errorCode,
                    "not found instance by such instance id");
        }

        switch (action) {
            case ACTION_GET_CUSTOMIZE_LOADING_PROGRESS:
                // The progress is read later on the UI thread and sent through the request's
                // callback, which is why this action is declared ASYNC.
                instance.getProgress(request.getCallback());
                // 即时返回null,通过产生回调来回传
                return null;
            case ACTION_RESET_CUSTOMIZE_LOADING:
                instance.resetProgress();
                break;
            case ACTION_REMOVE_CUSTOMIZE_LOADING:
                instance.remove();
                break;
            case ACTION_UPDATE_CUSTOMIZE_LOADING:
                instance.updateLoadingViewParams(JsonUtil.getLoadingParam(request.getRawParamsString()));
                break;
            default:
                break;
        }
        // Reset, remove and update only queue their work on the UI thread, so SUCCESS is returned
        // before that work runs. Unknown actions also end here with SUCCESS.
        return Response.SUCCESS;
    }


    private Response createLoading(Request request) {
        // Params are parsed before the instance is created. If parsing yields null, showLoading
        // returns without showing anything, but the id is still returned.
        CustomizeLoadingParamBean paramBean = JsonUtil.getLoadingParam(request.getRawParamsString());
        // The same shared object comes back until its remove path clears the singleton, so
        // repeated creates register that one object again.
        CustomizeLoadingInstance instance = CustomizeLoadingInstance.getInstance();
        JavaSerializeObject instanceObject = InstanceManager.getInstance().createInstance(request.getHybridManager(), instance);
        int instId;
        try {
            instId = instanceObject.getInt("instId");
        } catch (SerializeException e) {
            HLog.debug(tag, "get instance id fail error:" + e.getMessage());
            return Response.ERROR;
        }
        // showLoading queues the view work on the UI thread, so the id is returned before the
        // loading view appears.
        instance.showLoading(paramBean, request.getHybridManager());
        return new Response(Integer.valueOf(instId));
    }


    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

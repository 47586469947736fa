/*
 * Dispatches per-task calls for requests created by RequestFeature. Each call carries an instance
 * id that InstanceManager resolves to a RequestTaskInstance. The matching action then starts the
 * request, aborts it, or adds or removes a headers or chunk listener on that instance. Failures go
 * to the caller's callback through RequestTaskInstance.callback and are also signalled in the
 * returned response, so the instance must be created before any of these actions can succeed.
 */
package org.brivirel.features.request;

import android.app.Activity;

import com.hihonor.gameengine.common.utils.NetworkUtils;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;

/**
 * Start runs asynchronously and abort synchronously. The four listener actions use callback mode
 * and hand request.getCallback() to the instance.
 */
@FeatureExtensionAnnotation(name = RequestTaskFeature.FEATURE_NAME, actions = {@ActionAnnotation(name = RequestTaskFeature.ACTION_START_REQUEST, mode = Extension.Mode.ASYNC), @ActionAnnotation(name = RequestTaskFeature.ACTION_ABORT_BY_TASK, mode = Extension.Mode.SYNC), @ActionAnnotation(name = RequestTaskFeature.ACTION_ON_HEADERS_RECEIVED, mode = Extension.Mode.CALLBACK), @ActionAnnotation(name = RequestTaskFeature.ACTION_OFF_HEADERS_RECEIVED, mode = Extension.Mode.CALLBACK), @ActionAnnotation(name = RequestTaskFeature.ACTION_ON_CHUNK_RECEIVED, mode = Extension.Mode.CALLBACK), @ActionAnnotation(name = RequestTaskFeature.ACTION_OFF_CHUNK_RECEIVED, mode = Extension.Mode.CALLBACK)})
public class RequestTaskFeature extends FeatureExtension {
    public static final String ACTION_ABORT_BY_TASK = "service.request.requestTask.abort";
    public static final String ACTION_OFF_CHUNK_RECEIVED = "service.request.requestTask.offChunkReceived";
    public static final String ACTION_OFF_HEADERS_RECEIVED = "service.request.requestTask.offHeadersReceived";
    public static final String ACTION_ON_CHUNK_RECEIVED = "service.request.requestTask.onChunkReceived";
    public static final String ACTION_ON_HEADERS_RECEIVED = "service.request.requestTask.onHeadersReceived";
    public static final String ACTION_START_REQUEST = "service.request.requestTask.start_request";
    public static final String FEATURE_NAME = "service.request.requestTask";
    private static final String tag = "RequestTaskFeature";

    // Static so that RequestFeature can build the instance. Passing FEATURE_NAME ties the new
    // instance to this feature's name.
    public static RequestTaskInstance createRequestTaskInstance(Request request, Activity activity) {
        return new RequestTaskInstance(request, activity, RequestTaskFeature.FEATURE_NAME);
    }

    @Override
    public void dispose(boolean force) {
        super.dispose(force);
        HLog.debug(tag, "dispose force:" + force);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        HLog.debug(tag, "invokeInner: action=" + action);
        // This check runs before the instance lookup for every action except abort and listener
        // removal. Without a connection, each checked call fails with code 600, sent to the
        // callback and also returned.
        if (!ACTION_ABORT_BY_TASK.equals(action) && !ACTION_OFF_HEADERS_RECEIVED.equals(action)
                && !ACTION_OFF_CHUNK_RECEIVED.equals(action) && !NetworkUtils.isNetworkAvailable()) {
            HLog.debug(tag, "invokeInner fail: network not connected");
            Response networkError = new Response(600, "network not connected");
            RequestTaskInstance.callback(request, networkError);
            return networkError;
        }
        // The lookup happens for every action, so even an unknown action with a bad id fails here
        // with 411 before the switch can answer NO_ACTION.
        RequestTaskInstance instance = (RequestTaskInstance) InstanceManager.getInstance().getInstance(request.getInstanceId());
        if (instance == null) {
            HLog.info(tag, "invokeInner: instance is null");
            RequestTaskInstance.callback(request, new Response(411, "no such RequestTaskInstance"));
            // The script side sees code 411 through its callback, while the bridge caller only
            // gets the generic ERROR response.
            return Response.ERROR;
        }
        switch (action) {
            case ACTION_ABORT_BY_TASK:
                instance.abort();
                break;
            case ACTION_ON_HEADERS_RECEIVED:
                instance.registerHeadersReceived(request.getCallback());
                break;
            case ACTION_OFF_CHUNK_RECEIVED:
                instance.removeChunkReceived(request.getCallback());
                break;
            case ACTION_OFF_HEADERS_RECEIVED:
                instance.removeHeadersReceived(request.getCallback());
                break;
            case ACTION_START_REQUEST:
                instance.startRequest(request);
                break;
            case ACTION_ON_CHUNK_RECEIVED:
                instance.registerChunkReceived(request.getCallback());
                break;
            // Reached only by action names that passed both checks above, for example an unknown
            // action with the network available and a valid id.
            default:
                return Response.NO_ACTION;
        }
        // SUCCESS is returned once the instance method returns. An exception thrown from it
        // propagates out of invokeInner instead.
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public boolean isBuiltInExtension() {
        return true;
    }
}

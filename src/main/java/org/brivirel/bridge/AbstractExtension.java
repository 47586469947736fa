package org.brivirel.bridge;

import com.hihonor.gameengine.common.executors.Executor;

import java.util.HashMap;
import java.util.Map;

import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;

/**
 * Base of every feature: runs invokeInner and turns an exception into an error response, and
 * reads the mode of each action from the class's {@link FeatureExtensionAnnotation}.
 */
public abstract class AbstractExtension implements Extension {
    private static final String TAG = "AbstractExtension";

    private Map<String, Mode> modes;

    public abstract Response invokeInner(Request request) throws Exception;

    /**
     * Runs the action. An exception becomes an error response; for an ASYNC or CALLBACK action,
     * whose returned response the caller does not deliver, it is sent through the callback.
     */
    public Response invoke(Request request) {
        try {
            return invokeInner(request);
        } catch (Exception e) {
            Response response = getExceptionResponse(request, e);
            Mode mode = getInvocationMode(request);
            Callback callback = request.getCallback();
            if (callback != null && (mode == Mode.ASYNC || mode == Mode.CALLBACK)) {
                callback.callback(response);
            }
            return response;
        }
    }

    public static Response getExceptionResponse(Request request, Exception e) {
        String action = request == null ? null : request.getAction();
        HLog.err(TAG, "Fail to invoke: " + action, e);
        return new Response(Response.CODE_GENERIC_ERROR, e.getClass().getName() + ": " + e.getMessage());
    }

    /**
     * The mode the action is declared with; an action the class does not list runs as SYNC.
     */
    public Mode getInvocationMode(Request request) {
        Mode mode = getModes().get(request.getAction());
        return mode == null ? Mode.SYNC : mode;
    }

    private synchronized Map<String, Mode> getModes() {
        if (modes == null) {
            modes = new HashMap<>();
            FeatureExtensionAnnotation annotation =
                    getClass().getAnnotation(FeatureExtensionAnnotation.class);
            if (annotation != null) {
                for (ActionAnnotation action : annotation.actions()) {
                    modes.put(action.name(), action.mode());
                }
            }
        }
        return modes;
    }

    /**
     * The executor an asynchronous action runs on; null lets the caller pick its default.
     */
    public Executor getExecutor(Request request) {
        return null;
    }

    public void dispose(boolean force) {
    }

    public boolean isBuiltInExtension() {
        return false;
    }
}

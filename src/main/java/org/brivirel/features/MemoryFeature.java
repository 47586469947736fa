/*
 * Delivers Android memory trim warnings to script listeners. onMemoryWarning adds the request
 * callback to an insertion-ordered set and, when the set was empty, registers this object as
 * ComponentCallbacks2 on a context. offMemoryWarning removes one or all callbacks and unregisters
 * once the set becomes empty. onTrimMemory forwards three running trim levels to every listener as
 * a {"level": n} response. The set is guarded by this object's monitor, and dispose unregisters
 * and empties it.
 */
package org.brivirel.features;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import java.util.HashSet;
import java.util.LinkedHashSet;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Memory feature for {@link #ACTION_ON_MEMORY_WARNING} and {@link #ACTION_OFF_MEMORY_WARNING}
 */
@FeatureExtensionAnnotation(
        name = MemoryFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = MemoryFeature.ACTION_ON_MEMORY_WARNING, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = MemoryFeature.ACTION_OFF_MEMORY_WARNING, mode = Extension.Mode.ASYNC)
        })
public class MemoryFeature extends FeatureExtension implements ComponentCallbacks2 {
    public static final String FEATURE_NAME = "system.memory";
    public static final String ACTION_ON_MEMORY_WARNING = "onMemoryWarning";
    public static final String ACTION_OFF_MEMORY_WARNING = "offMemoryWarning";

    private static final String TAG = "MemoryFeature";
    private static final String KEY_LEVEL = "level";

    // These values match Android's ComponentCallbacks2 TRIM_MEMORY_RUNNING_MODERATE, RUNNING_LOW
    // and RUNNING_CRITICAL levels.
    private static final int TRIM_LEVEL_MODERATE = 5;
    private static final int TRIM_LEVEL_LOW = 10;
    private static final int TRIM_LEVEL_CRITICAL = 15;

    // A LinkedHashSet, so callbacks fire in registration order and a callback already present is
    // not added twice. It is accessed only while holding this object's lock.
    private final HashSet<Callback> mCallbacks = new LinkedHashSet<>();

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        if (ACTION_ON_MEMORY_WARNING.equals(action)) {
            registerOnMemoryWarningListener(request);
        } else if (ACTION_OFF_MEMORY_WARNING.equals(action)) {
            unregisterOnMemoryWarningListener(request);
        } else {
            HLog.warn(TAG, "invokeInner: unknown action");
        }
        // Results flow through the stored callbacks, so both actions answer Response.SUCCESS
        // immediately, as do unknown ones.
        return Response.SUCCESS;
    }

    @Override
    public void dispose(boolean force) {
        LogHelper.logWithBoolean("dispose: force=", force, TAG);
        // Unregistration goes through the Runtime singleton's context because no request is
        // available here; the set is cleared afterwards under the lock.
        super.dispose(force);
        unregisterCallbacks();
        synchronized (this) {
            mCallbacks.clear();
        }
    }

    // Example: level 10 yields the payload {"level":10}; a JSONException instead gives
    // CODE_GENERIC_ERROR with "json exception!".
    private Response buildMemoryWarningResponse(int level) {
        try {
            JSONObject params = new JSONObject();
            params.put(KEY_LEVEL, level);
            return new Response(params);
        } catch (JSONException e) {
            HLog.err(TAG, "getMemoryWarningResponse: occurs exception " + e.getMessage());
            return new Response(Response.CODE_GENERIC_ERROR, "json exception!");
        }
    }

    // Falls back to the Runtime singleton's context when none is passed; a failing registration is
    // logged, not thrown.
    private void registerComponentCallbacks(Context context) {
        if (context == null) {
            context = org.brivirel.runtime.Runtime.getInstance().getContext();
        }
        if (context != null) {
            HLog.info(TAG, "registerComponentCallbacks: register");
            try {
                context.registerComponentCallbacks(this);
            } catch (Exception e) {
                HLog.err(TAG, "registerComponentCallbacks: occurs exception", e);
            }
        } else {
            HLog.err(TAG, "registerComponentCallbacks: context is null");
        }
    }

    private void registerOnMemoryWarningListener(Request request) {
        Callback callback = request.getCallback();
        LogHelper.logWithObject("registerOnMemoryWarningListener: callback=", callback, TAG);
        boolean callbacksCleared = true;
        if (callback != null) {
            synchronized (this) {
                // Records whether the set was empty before this add. A repeat of an already stored
                // callback finds the set non-empty, so the context is not registered again by this
                // path.
                callbacksCleared = mCallbacks.isEmpty();
                mCallbacks.add(callback);
            }
        }
        // Register component callbacks when the first listener is added
        if (callbacksCleared && callback != null) {
            Context context = request.getHapEngine().getContext();
            registerComponentCallbacks(context);
        }
    }

    // Copies the set under the lock and invokes callbacks outside it, so a callback that registers
    // or unregisters cannot disturb the iteration or block on the lock held here.
    private void triggerMemoryWarningCallbacks(int level) {
        Response response = buildMemoryWarningResponse(level);
        HLog.info(TAG, "triggerMemoryWarningCallback: response=" + response);
        HashSet<Callback> callbacksCopy;
        synchronized (this) {
            callbacksCopy = new LinkedHashSet<>(mCallbacks);
        }
        for (Callback callback : callbacksCopy) {
            HLog.info(TAG, "triggerMemoryWarningCallback: callback=" + callback);
            callback.callback(response);
        }
    }

    private void unregisterCallbacks() {
        // Passing null makes unregisterComponentCallbacks use the Runtime singleton's context.
        unregisterComponentCallbacks(null);
    }

    private void unregisterComponentCallbacks(Context context) {
        if (context == null) {
            context = org.brivirel.runtime.Runtime.getInstance().getContext();
        }
        if (context != null) {
            HLog.info(TAG, "unregisterComponentCallbacks: unregister");
            try {
                context.unregisterComponentCallbacks(this);
            } catch (Exception e) {
                HLog.err(TAG, "unregisterComponentCallbacks: occurs exception", e);
            }
        } else {
            HLog.err(TAG, "unregisterComponentCallbacks: context is null");
        }
    }

    // A callback that is not stored clears every listener only when it is a JsCallback that is not
    // specific; a null callback always clears all. Example: with two listeners stored, off called
    // with a non-specific JsCallback that was never added empties the set, and the system
    // callbacks are unregistered.
    private void unregisterOnMemoryWarningListener(Request request) {
        Callback callback = request.getCallback();
        LogHelper.logWithObject("unregisterOnMemoryWarningListener: callback=", callback, TAG);
        boolean callbacksBefore;
        boolean callbacksNow;
        synchronized (this) {
            callbacksBefore = mCallbacks.isEmpty();
            if (callback != null) {
                if (!mCallbacks.remove(callback)) {
                    if (callback instanceof JsCallback && !((JsCallback) callback).isSpecific()) {
                        HLog.debug(TAG, "unregisterOnMemoryWarningListener: " + "not specific, clear all callback");
                        mCallbacks.clear();
                    }
                }
            } else {
                HLog.debug(TAG, "unregisterOnMemoryWarningListener: callback is null, clear all callback");
                mCallbacks.clear();
            }
            callbacksNow = mCallbacks.isEmpty();
        }
        // System callbacks are removed only on the change from non-empty to empty, so an off call
        // on an already empty set does nothing further.
        if (!callbacksBefore && callbacksNow) {
            Context context = request.getHapEngine().getContext();
            unregisterComponentCallbacks(context);
        }
    }

    // Configuration changes and onLowMemory produce no listener events; only onTrimMemory does.
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
    }

    @Override
    public void onLowMemory() {
        HLog.warn(TAG, "onLowMemory: called");
    }

    @Override
    public void onTrimMemory(int level) {
        LogHelper.logWithInt("onTrimMemory: level=", level, TAG);
        // Levels other than the three running levels, such as background or UI-hidden levels, are
        // ignored and reach no listener.
        switch (level) {
            case TRIM_LEVEL_MODERATE:
                triggerMemoryWarningCallbacks(TRIM_LEVEL_MODERATE);
                break;
            case TRIM_LEVEL_LOW:
                triggerMemoryWarningCallbacks(TRIM_LEVEL_LOW);
                break;
            case TRIM_LEVEL_CRITICAL:
                triggerMemoryWarningCallbacks(TRIM_LEVEL_CRITICAL);
                break;
            default:
                break;
        }
    }
}

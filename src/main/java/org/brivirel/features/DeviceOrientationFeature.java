/*
 * Reports rotation between landscape and reverse landscape to subscribed script callbacks. The
 * first request records the current display rotation as a baseline and keeps the hybrid manager. A
 * subscription, accepted only while the screen is landscape, adds the callback, creates an
 * OrientationEventListener once and enables it. Each orientation event compares the display
 * rotation with the last one seen, and notifies callbacks only when it changes to 90 or 270
 * degrees. Pausing disables the listener, resuming re-enables it only while callbacks exist, and
 * clearing all callbacks also detaches the lifecycle hook and drops the manager.
 */
package org.brivirel.features;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;

import com.hihonor.android.support.utils.device.ScreenUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.JsCallback;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Subscription runs in callback mode so events can be pushed later; unsubscription is declared
 * asynchronous.
 */
@FeatureExtensionAnnotation(
        name = DeviceOrientationFeature.FEATURE_NAME,
        actions = {
            @ActionAnnotation(
                    name = DeviceOrientationFeature.ACTION_ON_DEVICE_ORIENTATION_CHANGE,
                    mode = Extension.Mode.CALLBACK),
            @ActionAnnotation(
                    name = DeviceOrientationFeature.ACTION_OFF_DEVICE_ORIENTATION_CHANGE,
                    mode = Extension.Mode.ASYNC)
        })
public class DeviceOrientationFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "system.deviceOrientation";
    public static final String ACTION_ON_DEVICE_ORIENTATION_CHANGE = "onDeviceOrientationChange";
    public static final String ACTION_OFF_DEVICE_ORIENTATION_CHANGE = "offDeviceOrientationChange";
    private static final String VALUE_LANDSCAPE = "landscape";
    private static final String VALUE_LANDSCAPE_REVERSE = "landscapeReverse";
    private static final String TAG = "DeviceOrientationFeature";

    private HybridManager hybridManager;
    // Minus one marks that no rotation has been read yet, because display rotations are only
    // Surface.ROTATION_0 to ROTATION_270.
    private int lastRotation = -1;
    private OrientationEventListener orientationListener;
    private final LifecycleListener lifecycleListener =
            new LifecycleListener() {
                @Override
                public void onPause() {
                    super.onPause();
                    disableOrientationListener();
                }

                @Override
                public void onResume() {
                    super.onResume();
                    enableOrientationListener();
                }
            };

    // Set semantics ignore a duplicate subscription, and copy-on-write lets notification iterate
    // while bridge calls change the set.
    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

    @Override
    public void dispose(boolean force) {
        LogHelper.logWithBoolean("dispose: force=", force, TAG);
        super.dispose(force);
        // Clearing here also disables the orientation listener and removes the lifecycle hook, so
        // no events are delivered after dispose.
        clearAllCallbacks();
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        // Outside landscape a subscribe is skipped and still reports success; unsubscribe always runs.
        if (ACTION_ON_DEVICE_ORIENTATION_CHANGE.equals(action)
                && !ScreenUtil.isLandscape(request.getHapEngine().getContext())) {
            HLog.err(TAG, "is not landScape return");
            return Response.SUCCESS;
        }
        Activity activity = request.getHybridManager().getActivity();
        // The baseline is captured once, so the first orientation event notifies only when the
        // rotation differs from what the screen showed at the first request.
        if (lastRotation == -1) {
            lastRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            LogHelper.appendIntAndLog(LogHelper.newStringBuilder("currentRotation = "), lastRotation, TAG);
        }
        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        switch (action) {
            case ACTION_ON_DEVICE_ORIENTATION_CHANGE:
                registerOrientationCallback(request);
                break;
            case ACTION_OFF_DEVICE_ORIENTATION_CHANGE:
                unregisterOrientationCallback(request);
                break;
            default:
                HLog.debug(TAG, "invokeInner: unknown action");
        }
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Builds one object holding the rotation name under the key value and pushes that same object
    // to every subscribed callback.
    private void notifyCallbacks(String rotation) {
        if (callbacks.isEmpty()) {
            HLog.debug(TAG, "callbackByChange fail: callbackSet is Empty");
            return;
        }
        JSONObject rotationObject = new JSONObject();
        try {
            rotationObject.put("value", rotation);
        } catch (JSONException e) {
            HLog.debug(TAG, "callbackByChange fail : " + e.getMessage());
        }
        HLog.debug(
                TAG, "callbackByChange start rotation：" + rotationObject + ", callbackSet.size: " + callbacks.size());
        for (Callback callback : callbacks) {
            callback.callback(new Response(rotationObject));
        }
    }

    // Synchronized with the register and unregister paths so a subscription cannot land while the
    // listener and lifecycle hook are being torn down.
    private synchronized void clearAllCallbacks() {
        HLog.debug(TAG, "clear all callback");
        callbacks.clear();
        disableOrientationListener();
        removeLifecycleListener();
        hybridManager = null;
    }

    public void registerLifecycleListener() {
        if (hybridManager != null) {
            HLog.debug(TAG, "addLifecycleListener()");
            hybridManager.addLifecycleListener(lifecycleListener);
        }
    }

    public void removeLifecycleListener() {
        if (hybridManager != null) {
            HLog.debug(TAG, "removeLifecycleListener()");
            hybridManager.removeLifecycleListener(lifecycleListener);
        }
    }

    private synchronized void disableOrientationListener() {
        HLog.debug(TAG, "disableOrientationEventListener");
        if (orientationListener != null) {
            orientationListener.disable();
        }
    }

    private synchronized void enableOrientationListener() {
        // Skipping enable while the set is empty stops a resume after clearing from restarting
        // orientation events.
        if (orientationListener != null && !callbacks.isEmpty()) {
            HLog.debug(TAG, "enableOrientationEventListener");
            orientationListener.enable();
        }
    }

    private void createOrientationListener(final Activity activity) {
        // Reusing an existing listener keeps exactly one OrientationEventListener per feature
        // instance.
        if (orientationListener != null) {
            return;
        }
        orientationListener =
                new OrientationEventListener(activity) {

            @Override
            public void onOrientationChanged(int orientation) {
                Display display = activity.getWindowManager().getDefaultDisplay();
                int rotation = display.getRotation();
                // Example: with lastRotation at ROTATION_90, turning to ROTATION_270 notifies
                // landscapeReverse; turning on to ROTATION_0 notifies nothing but still records
                // it, so returning to ROTATION_90 notifies landscape.
                if (rotation == lastRotation) {
                    return;
                }
                if (rotation == Surface.ROTATION_90) {
                    HLog.debug(TAG, "onOrientationChanged is landscape");
                    notifyCallbacks(VALUE_LANDSCAPE);
                } else if (rotation == Surface.ROTATION_270) {
                    HLog.debug(TAG, "onOrientationChanged is landscapeReverse");
                    notifyCallbacks(VALUE_LANDSCAPE_REVERSE);
                } else {
                    HLog.debug(TAG, "not ROTATION_90 or ROTATION_270");
                }
                lastRotation = rotation;
            }
        };
    }

    private synchronized void registerOrientationCallback(Request request) {
        Context context = request.getHapEngine().getContext();
        // Checks landscape again under the lock, so a subscription that reaches this point is
        // added only if the screen is still landscape.
        if (!ScreenUtil.isLandscape(context)) {
            HLog.info(TAG, "registerOrientationChangeListener fail: not Landscape");
            return;
        }
        registerLifecycleListener();
        HLog.debug(TAG, "registerOrientationChangeListener: " + request.getCallback());
        callbacks.add(request.getCallback());
        // The manager is non-null here because invokeInner stores it before dispatching.
        createOrientationListener(hybridManager.getActivity());
        enableOrientationListener();
    }

    private synchronized void unregisterOrientationCallback(Request request) {
        Callback callback = request.getCallback();
        if (callbacks.isEmpty()) {
            HLog.debug(TAG, "callbackList is Empty ");
            return;
        }
        HLog.debug(TAG, "unregisterOrientationChangeListener: " + request.getCallback());
        if (callback != null) {
            HLog.debug(TAG, "clear the callback");
            // An unknown JsCallback that is not specific acts as unsubscribe-all, as does a null
            // callback; other unknown callbacks change nothing.
            if (!callbacks.remove(callback)
                    && callback instanceof JsCallback
                    && !((JsCallback) callback).isSpecific()) {
                HLog.debug(TAG, "not specific, clear all callback");
                clearAllCallbacks();
            }
        } else {
            clearAllCallbacks();
        }
    }
}

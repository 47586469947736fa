/*
 * Routes script calls to a single shortcut button instance. Create checks the hosting activity,
 * builds the instance once and returns its id; every other action must carry that id to reach the
 * instance. A lifecycle listener added on create tells the instance about resumes and is removed
 * when the extension is disposed. Destroy clears the instance and resets the id to 0, so the next
 * create builds a fresh one.
 */
package org.brivirel.features.shortcutbutton;

import android.app.Activity;
import android.content.res.Configuration;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.features.shortcutbutton.impl.ShortcutButtonInstance;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.log.HLog;

/**
 * The two on-actions use CALLBACK mode and go to startRegister; every other action is SYNC.
 */
@FeatureExtensionAnnotation(
        name = ShortcutButtonFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_CREATE_SYNC,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_RESIZE,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_SHOW,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_HIDE,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_DESTROY,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_ON_TAP,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_OFF_TAP,
                        mode = Extension.Mode.SYNC),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_ON_ERROR,
                        mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = ShortcutButtonFeature.ACTION_OFF_ERROR,
                        mode = Extension.Mode.SYNC)
        })
public class ShortcutButtonFeature extends FeatureExtension {

    public static final String FEATURE_NAME = "service.shortcut.button";
    // The create action is the bare method name while the others carry the feature prefix;
    // invokeInner matches them by exact string.
    public static final String ACTION_CREATE_SYNC = "createShortcutButton";
    public static final String ACTION_RESIZE = "service.shortcut.button.resize";
    public static final String ACTION_SHOW = "service.shortcut.button.show";
    public static final String ACTION_HIDE = "service.shortcut.button.hide";
    public static final String ACTION_DESTROY = "service.shortcut.button.destroy";
    public static final String ACTION_ON_TAP = "service.shortcut.button.onTap";
    public static final String ACTION_OFF_TAP = "service.shortcut.button.offTap";
    public static final String ACTION_ON_ERROR = "service.shortcut.button.onError";
    public static final String ACTION_OFF_ERROR = "service.shortcut.button.offError";

    private static final String TAG = "ShortcutButtonFeature";
    // Taken from the first request and used to add and remove the lifecycle listener.
    private HybridManager hybridManager;
    private ShortcutButtonInstance shortcutButtonInstance;
    // Id returned by create; 0 before any create and after destroy.
    private int instanceId;
    private final LifecycleListener lifecycleListener = new LifecycleListener() {
        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            HLog.debug(TAG, "onConfigurationChanged");
        }

        // Lets the instance react to the screen after the activity resumes; nothing happens before
        // create or after destroy.
        @Override
        public void onResume() {
            super.onResume();
            HLog.debug(TAG, "onResume");
            if (shortcutButtonInstance != null) {
                shortcutButtonInstance.onScreenChanged();
            }
        }
    };

    // Synchronized so two concurrent creates can't both see a null instance. A host that isn't a
    // GameLauncherActivity gets 203. A repeat create keeps the existing instance and id and only
    // applies the new parameters.
    private synchronized Response handleCreate(Request request) {
        Activity activity = request.getHybridManager().getActivity();
        if (!(activity instanceof GameLauncherActivity)) {
            return new Response(203, "activity is not GameLauncherActivity");
        }
        // only has one shortcutButtonInstance
        if (shortcutButtonInstance == null) {
            shortcutButtonInstance = createInstance((GameLauncherActivity) activity);
            instanceId = InstanceManager.getInstance().getInstanceId();
        }
        shortcutButtonInstance.setParam(request.getJSONParams());
        return new Response(Integer.valueOf(instanceId));
    }

    // Public static factory that tags the instance with the feature name.
    public static ShortcutButtonInstance createInstance(GameLauncherActivity activity) {
        return new ShortcutButtonInstance(FEATURE_NAME, activity);
    }

    // Removes the listener only if some request has already set hybridManager.
    @Override
    public void dispose(boolean destroy) {
        super.dispose(destroy);
        if (hybridManager != null) {
            hybridManager.removeLifecycleListener(lifecycleListener);
        }
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();

        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        HLog.info(TAG, "invokeInner: action=" + action);
        // Create skips the id check, and the listener is added on each create call.
        if (ACTION_CREATE_SYNC.equals(action)) {
            hybridManager.addLifecycleListener(lifecycleListener);
            return handleCreate(request);
        }

        ShortcutButtonInstance instance = null;
        // The request id is compared with the one stored instance; after destroy instanceId is 0,
        // so a request with id 0 still finds a null instance and gets 203.
        if (request.getInstanceId() == instanceId) {
            instance = this.shortcutButtonInstance;
        }

        if (instance == null) {
            HLog.debug(TAG, "invokeInner: shortcutButtonInstance is null");
            return new Response(203, "no such shortcutButtonInstance");
        }

        HLog.debug(TAG, "invokeInner: action=" + action);
        switch (action) {
            case ACTION_RESIZE:
                instance.resize(request);
                break;
            case ACTION_SHOW:
                instance.show();
                break;
            case ACTION_HIDE:
                instance.hide();
                break;
            case ACTION_DESTROY:
                instance.destroy();
                // Clearing both fields lets the next create build a new instance with a new id.
                shortcutButtonInstance = null;
                instanceId = 0;
                break;
            case ACTION_OFF_ERROR:
                instance.offError();
                break;
            case ACTION_OFF_TAP:
                instance.offTap();
                break;
            // Both event registrations go through startRegister, which receives the whole request.
            case ACTION_ON_ERROR:
            case ACTION_ON_TAP:
                instance.startRegister(request);
                break;
            // Unknown actions fall through and still return SUCCESS.
            default:
                break;
        }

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

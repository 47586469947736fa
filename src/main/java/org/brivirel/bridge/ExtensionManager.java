/*
 * Routes native custom commands to extension features and returns their results through the
 * command handle. invoke reads instanceId and callbackId from the raw params, counts the action
 * and records a statistic. onInvoke then finds the extension via FeatureBridge and asks it for a
 * mode. SYNC runs at once on the caller's thread; SYNC_CALLBACK attaches a JsCallback and runs on
 * the caller's thread; any other mode attaches a JsCallback and runs on an executor. Results go
 * through callback, which pushes directly for SYNC and otherwise posts to a main-looper Handler. A
 * listener registered with HybridManager disposes features, instances and socket tasks on page
 * change and destroy.
 */
package org.brivirel.bridge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import com.cocos.game.CocosGameHandleV2;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.executors.Executor;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.utils.GsonUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.features.websocket.SocketTaskInstanceManager;
import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.render.jsruntime.serialize.JavaSerializeObject;
import org.brivirel.statistics.RuntimeStatisticsManager;
import org.json.JSONObject;

public class ExtensionManager {
    public static final String TAG = "ExtensionManager";


    private HybridManager hybridManager;
    private FeatureBridge featureBridge;
    private String appId;
    private Context context;
    private GameRunningManager gameRunningManager;
    /**
     * Invocations per action since the last reportInterfaceInvoke, which clears it; keyed by the
     * full action string.
     */
    private final Map<String, Integer> invokeCounts = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper in the constructor; every non-SYNC callback is posted here, and
     * onDestroy empties its queue.
     */
    private Handler handler;
    private ManagerLifecycleListener lifecycleListener;

    /**
     * On destroy it does a full disposal and unregisters itself; on page change it does a partial
     * disposal and stays registered for the next page.
     */
    public class ManagerLifecycleListener extends LifecycleListener {
        /**
         * Private, so only the enclosing manager can create and register it.
         */
        private ManagerLifecycleListener() {}

        @Override
        public void onDestroy() {
            super.onDestroy();
            disposeAll(true, this);
            // Drops any callbacks still queued on the main thread, so results from unfinished
            // async calls are not delivered after destroy.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void onPageChange() {
            super.onPageChange();
            // Passing null keeps this listener attached, so later page changes and the final
            // destroy still reach it.
            disposeAll(false, null);
        }
    }

    public ExtensionManager(
            Context context, String appId, HybridManager hybridManager) {
        this.context = context;
        // Extensions are loaded through this class's own class loader.
        featureBridge = new FeatureBridge(context, this.getClass().getClassLoader());
        this.appId = appId;
        if (this.hybridManager != null) {
            this.hybridManager.removeLifecycleListener(lifecycleListener);
        }
        if (lifecycleListener == null) {
            lifecycleListener = new ManagerLifecycleListener();
        }
        // The given manager must be non-null, since the listener is registered on it right away.
        this.hybridManager = hybridManager;
        this.hybridManager.addLifecycleListener(lifecycleListener);
        // Tying the handler to the main looper makes every posted callback run on the main thread,
        // whatever thread the extension answered from.
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Counts and records the invocation of an action, then dispatches it to the extension.
     *
     * @param action    The action name like: system.prompt:prompt
     * @param handle    handle from native runtime
     * @param rawParams parameters of the request
     * @param isSync    whether the js side expects a synchronous result
     */
    public void invoke(String action, CocosGameHandleV2.CustomCommandHandle handle, Bundle rawParams,
                       boolean isSync) {
        // Each id parse rebuilds the JSON params from the Bundle; a missing id comes back as -1.
        int instanceId = getInstanceId(rawParams);
        int callbackId = getCallbackId(rawParams);
        HLog.debug(
                TAG, "invoke: action=" + action + ", instanceId=" + instanceId + ", callbackId=" +
                        callbackId);

        // Example: the first call of "system.prompt:prompt" stores 1, the next stores 2, until a
        // report clears the map.
        int count = invokeCounts.getOrDefault(action, 0) + 1;
        invokeCounts.put(action, count);
        String packageName = hybridManager.getApplicationContext().getPackage();
        // Recorded before dispatch, so it is counted even when the extension turns out to be
        // unavailable.
        RuntimeStatisticsManager.getDefault().recordFeatureInvoke(packageName, null, action);
        onInvoke(action, handle, rawParams, instanceId, isSync, callbackId);
    }

    /**
     * Sends the counts as one Gson-serialized JSON map, e.g. {"system.prompt:prompt":2}, then
     * empties them; with nothing counted it only logs.
     */
    public void reportInterfaceInvoke() {
        if (invokeCounts.isEmpty()) {

            HLog.debug(TAG, "reportInterfaceInvoke, map is empty.");
            return;
        }
        PlatformStatisticsManager.getDefault().reportJsInterfaceInvoke("1", GsonUtils.gsonString(invokeCounts));
        invokeCounts.clear();
    }

    public void onInvoke(String action, CocosGameHandleV2.CustomCommandHandle handle, Bundle rawParams,
                         int instanceId, boolean isSync, int callbackId) {
        String packageName = hybridManager.getApplicationContext().getPackage();
        // The extension name is derived from the action by FeatureBridge, and a null result means
        // that extension is not loaded.
        String name = featureBridge.getNameFromAction(action);
        AbstractExtension feature = featureBridge.getExtension(name);
        // features not currently loaded
        if (feature == null) {
            String errorMessage = "Extension not available: " + name;
            HLog.err(TAG, errorMessage);
            Response response = new Response(804, errorMessage);
            // The error is sent in the mode the JS side asked for: pushed at once if it waits
            // synchronously, otherwise posted to the main thread.
            callback(response, handle, isSync ? Extension.Mode.SYNC : Extension.Mode.ASYNC);
            RuntimeStatisticsManager.getDefault()
                    .recordFeatureResult(packageName, name, action, response);
            return;
        }

        Request request = buildRequest(action, handle, rawParams, instanceId);
        Extension.Mode mode = feature.getInvocationMode(request);
        // Example: JS calls synchronously but the extension reports ASYNC or SYNC_CALLBACK; the
        // call is refused with 804 and the extension is never invoked.
        if (isSync && mode != Extension.Mode.SYNC) {
            String errorMessage = "Js is sync: " + isSync + ", mode: " + mode.name();
            HLog.err(TAG, errorMessage);
            Response response = new Response(804, errorMessage);
            // The JS side waits for a synchronous answer, so this error is pushed at once.
            callback(response, handle, Extension.Mode.SYNC);
            RuntimeStatisticsManager.getDefault()
                    .recordFeatureResult(packageName, name, action, response);
            return;
        }

        // In SYNC mode the extension runs on the calling thread, and its response is pushed and
        // recorded before this method returns.
        if (mode == Extension.Mode.SYNC) {
            Response response = feature.invoke(request);
            callback(response, handle, mode);
            RuntimeStatisticsManager.getDefault().recordFeatureResult(packageName, name, action, response);
        } else if (mode == Extension.Mode.SYNC_CALLBACK) {
            // The callback has to be attached before invoke, so the feature can match it against
            // the callbacks it keeps. The call runs on the current thread and its response is
            // the answer.
            createJsCallback(packageName, handle, name, action, request, mode, instanceId, callbackId);
            callback(feature.invoke(request), handle, mode);
        } else {
            // Non-sync extensions answer later through the JsCallback on the request, so it must
            // be set before the task is queued.
            createJsCallback(packageName, handle, name, action, request, mode, instanceId, callbackId);
            Executor executor = feature.getExecutor(request);
            // An extension that names no executor runs on the shared IO executor.
            if (executor == null) {
                executor = Executors.io();
            }
            new ExtensionRunnable(feature, request, executor).execute();
        }
    }

    public HybridManager getHybridManager() {
        return hybridManager;
    }

    /**
     * disposeAll true means full teardown and false means the page-change cleanup. Features go
     * first, then instances and socket tasks of this HybridManager. The listener is removed only
     * when one is passed.
     */
    private void disposeAll(boolean disposeAll, @Nullable ManagerLifecycleListener disposeListener) {
        if (featureBridge != null) {
            featureBridge.dispose(disposeAll);
        }
        if (hybridManager != null) {
            InstanceManager.getInstance().dispose(hybridManager, disposeAll);
            SocketTaskInstanceManager.getInstance().dispose(hybridManager, disposeAll);
            if (disposeListener != null) {
                hybridManager.removeLifecycleListener(disposeListener);
            }
        }
    }

    /**
     * Full teardown for outside callers; it also unregisters the lifecycle listener, so later
     * lifecycle events no longer reach this manager.
     */
    public void dispose() {
        disposeAll(true, lifecycleListener);
    }

    /**
     * Fills the request from the HybridManager; no callback is set here, and createJsCallback adds
     * one for the non-SYNC modes.
     */
    public Request buildRequest(
            String action,
            CocosGameHandleV2.CustomCommandHandle handle,
            Bundle rawParams,
            int instanceId) {
        Request request = new Request();
        request.setAction(action);
        request.setCommandHandle(handle);
        request.setRawParams(rawParams);
        request.setHapEngine(hybridManager.getHapEngine());
        request.setApplicationContext(hybridManager.getApplicationContext());
        request.setHybridManager(hybridManager);
        request.setInstanceId(instanceId);
        return request;
    }

    /**
     * With an empty function name, which only matters in CALLBACK mode.
     */
    public void callback(Response response, CocosGameHandleV2.CustomCommandHandle handle, Extension.Mode mode) {
        callback(response, handle, mode, "");
    }

    public void callback(
            final Response response,
            final CocosGameHandleV2.CustomCommandHandle handle,
            final Extension.Mode mode,
            final String cbFunName) {
        // SYNC results are pushed on the caller's thread, since the JS side is blocked waiting;
        // exceptions are logged, not rethrown.
        if (mode == Extension.Mode.SYNC) {
            try {
                pushResult(response, handle);
            } catch (Exception e) {
                HLog.err(TAG, "Error callback", e);
            }
        } else {
            handler.post(
                    new Runnable() {
                        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                        @Override
                        public void run() {
                            NBSRunnableInstrumentation.preRunMethod(this);
                            try {
                                // CALLBACK mode runs the script function named by cbFunName with a
                                // result string, instead of answering through the handle.
                                if (mode == Extension.Mode.CALLBACK) {
                                    String result = "";
                                    int code = response.getCode();
                                    if (code == Response.CODE_SUCCESS) {
                                        result = getContentString(response);
                                    } else {
                                        JSONObject json = response.toJSON();
                                        if (json != null) {
                                            result = json.toString();
                                        } else {
                                            json = new JSONObject();
                                            json.put("errCode", Response.CODE_GENERIC_ERROR);
                                            json.put("errMsg", "null");
                                            result = json.toString();
                                        }
                                    }

                                    // The game running manager is fetched lazily and cached in the
                                    // field; if it is still unavailable, the result is logged and
                                    // dropped.
                                    if (gameRunningManager == null) {
                                        gameRunningManager = GameRuntime.getInstance().getGameRunningManager();
                                    }
                                    if (gameRunningManager != null) {
                                        gameRunningManager.executeScript(cbFunName, result);
                                    } else {
                                        HLog.err(TAG, "null of mGameRunningManager");
                                    }
                                } else {
                                    pushResult(response, handle);
                                }
                            } catch (Exception e) {
                                HLog.err(TAG, "Error callback", e);
                            }
                            NBSRunnableInstrumentation.sufRunMethod(this);
                        }
                    });
        }
    }

    /**
     * Builds the string for CALLBACK results. Integer is widened to long and Float to double;
     * arrays use Arrays.toString, so int[]{1, 2} becomes "[1, 2]"; null content gives "".
     */
    private String getContentString(Response response) {
        Object content = response.getContent();
        if (content == null) {
            HLog.info(TAG, "content null");
            return "";
        } else if (content instanceof String) {
            return (String) content;
        } else if (content instanceof Boolean) {
            return String.valueOf((boolean) content);
        } else if (content instanceof Integer) {
            return String.valueOf(((Integer) content).longValue());
        } else if (content instanceof Long) {
            return String.valueOf((long) content);
        } else if (content instanceof Double) {
            return String.valueOf((double) content);
        } else if (content instanceof Float) {
            return String.valueOf(((Float) content).doubleValue());
        } else if (content instanceof byte[]) {
            return Arrays.toString((byte[]) content);
        } else if (content instanceof short[]) {
            return Arrays.toString((short[]) content);
        } else if (content instanceof int[]) {
            return Arrays.toString((int[]) content);
        } else if (content instanceof float[]) {
            return Arrays.toString((float[]) content);
        } else if (content instanceof double[]) {
            return Arrays.toString((double[]) content);
        } else if (content instanceof String[]) {
            return Arrays.toString((String[]) content);
        } else if (content instanceof boolean[]) {
            return Arrays.toString((boolean[]) content);
        } else if (content instanceof JavaSerializeObject) {
            return content.toString();
        } else if (content instanceof JSONObject) {
            return content.toString();
        } else {
            return content.toString();
        }
    }

    /**
     * On success the content is pushed by its type and then success() is called; on error
     * failure() gets the response JSON; a null response fails with "Null of content"; a null
     * handle is only logged.
     */
    private void pushResult(Response response, CocosGameHandleV2.CustomCommandHandle handle) {
        if (handle == null) {
            HLog.err(TAG, "null of handle");
            return;
        }

        if (response != null) {
            int code = response.getCode();
            if (code == Response.CODE_SUCCESS) {
                Object content = response.getContent();
                if(content!=null)
                    HLog.debug(TAG, "result: " + response.getContent().toString());
                if (content == null) {
                    HLog.info(TAG, "content null");
                    handle.pushResultNull();
                } else if (content instanceof String) {
                    handle.pushResult((String) content);
                } else if (content instanceof Boolean) {
                    handle.pushResult((boolean) content);
                } else if (content instanceof Integer) {
                    handle.pushResult((int) content);
                } else if (content instanceof Long) {
                    handle.pushResult((long) content);
                } else if (content instanceof Double) {
                    handle.pushResult((double) content);
                } else if (content instanceof Float) {
                    // Float is pushed as a float here, while getContentString turns it into a
                    // double string for CALLBACK mode.
                    handle.pushResult((float) content);
                } else if (content instanceof byte[]) {
                    handle.pushResult((byte[]) content);
                } else if (content instanceof short[]) {
                    handle.pushResult((short[]) content);
                } else if (content instanceof int[]) {
                    handle.pushResult((int[]) content);
                } else if (content instanceof float[]) {
                    handle.pushResult((float[]) content);
                } else if (content instanceof double[]) {
                    handle.pushResult((double[]) content);
                } else if (content instanceof String[]) {
                    handle.pushResult((String[]) content);
                } else if (content instanceof boolean[]) {
                    handle.pushResult((boolean[]) content);
                } else if (content instanceof JavaSerializeObject) {
                    handle.pushResult(content.toString());
                } else if (content instanceof JSONObject) {
                    handle.pushResult(content.toString());
                } else {
                    // Content of any type not listed is pushed as null, and success() is still
                    // called after it.
                    handle.pushResultNull();
                }
                handle.success();
            } else {
                // If toJSON or failure throws, a plain "callback error" failure is sent instead.
                try {
                    HLog.info(TAG, "callback of error: " + response.getCode() + ", " + response.getContent());
                    JSONObject json = response.toJSON();
                    if (json != null) {
                        handle.failure(json.toString());
                        HLog.debug(TAG, "Error result: " + json.toString());
                    }
                } catch (Exception e) {
                    HLog.err(TAG, "callback error");
                    handle.failure("callback error");
                }
            }
        } else {
            HLog.info(TAG, "Null of content");
            handle.failure("Null of content");
        }
    }

    /**
     * Reuses Request's own parsing of the Bundle; the empty-object fallback lets callers use
     * optInt without a null check.
     */
    private JSONObject getJsonParams(Bundle rawParams) {
        Request request = new Request();
        request.setRawParams(rawParams);
        JSONObject params = request.getJSONParams();

        if (params == null) {
            params = new JSONObject();
        }
        return params;
    }

    private int getInstanceId(Bundle rawParams) {
        JSONObject json = getJsonParams(rawParams);
        return json.optInt("instanceId", -1);
    }

    private int getCallbackId(Bundle rawParams) {
        JSONObject json = getJsonParams(rawParams);
        return json.optInt("callbackId", -1);
    }

    private void createJsCallback(
            String packageName, CocosGameHandleV2.CustomCommandHandle handle, String name, String action, Request request, Extension.Mode mode,
            int instanceId, int callbackId) {
        // Examples: action "a" with instanceId 3 and callbackId 5 gives "a_3_5"; instanceId -1 and
        // callbackId 5 gives "a_5"; instanceId 0 and callbackId 0 gives "a_0", since callbackId
        // counts only when above zero.
        String callbackKey = action;
        if (instanceId >= 0) {
            callbackKey += "_" + instanceId;
            if (callbackId > 0) {
                callbackKey += "_" + callbackId;
            }
        } else if (callbackId > 0) {
            callbackKey += "_" + callbackId;
        }
        // the callback key is made of the action, the instance id and the callback id
        request.setCallback(
                new JsCallback(this, handle, mode, action, callbackKey, callbackId, packageName, name));


    }

    /**
     * Pairs an extension, its request and the executor that runs it; execute() hands this runnable
     * to that executor.
     */
    @NBSInstrumented
    public class ExtensionRunnable implements Runnable {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
        private final AbstractExtension mFeature;
        private final Request mRequest;
        private final Executor mPool;

        public ExtensionRunnable(AbstractExtension feature, Request request, Executor pool) {
            mFeature = feature;
            mRequest = request;
            mPool = pool;
        }

        public void execute() {
            mPool.execute(this);
        }

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            // The returned response is ignored here; the extension answers through the JsCallback
            // attached to the request.
            mFeature.invoke(mRequest);
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }
}

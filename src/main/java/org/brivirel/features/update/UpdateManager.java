/*
 * Tracks two states, the check result and the download result, fed by an in-app broadcast, and
 * pairs them with event callbacks registered by the script. Registration and state may arrive in
 * either order. onCheckForUpdate and onUpdate store the request under its event name and then
 * notify, while setHasUpdateState stores the code and then notifies, so whichever comes second
 * triggers the callback. Stored requests are never removed, so every later state change fires them
 * again. Registering the same event again replaces the earlier request.
 */
package org.brivirel.features.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.runtime.Runtime;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * Keeps the check and download states of an update and reports them to the
 * registered JS event callbacks.
 */
public class UpdateManager implements InstanceManager.IInstance {

    /**
     * Codes fall in two ranges: 20 to 24 for the check and 30 to 33 for the download.
     * setHasUpdateState routes a code by this range.
     */
    public static final String PARAM_HAS_UPDATE = "hasUpdate";
    public static final int CODE_CHECK_UPDATE_DEFAULT = 20;
    public static final int CODE_CHECK_UPDATING = 21;
    public static final int CODE_CHECK_UPDATE_HAS_UPDATE = 22;
    public static final int CODE_CHECK_UPDATE_NO_UPDATE = 23;
    public static final int CODE_CHECK_UPDATE_FAIL = 24;
    public static final int CODE_APPLY_UPDATE_DEFAULT = 30;
    public static final int CODE_APPLY_UPDATING = 31;
    public static final int CODE_APPLY_UPDATE_DOWNLOAD_OK = 32;
    public static final int CODE_APPLY_UPDATE_DOWNLOAD_FAIL = 33;
    private static final String TAG = "UpdateManager";
    private static final int STATE_IDLE = 0; // 还未开始检查更新
    /**
     * Both states start at 0, which no code uses, so 0 means nothing has been reported yet.
     */
    private final AtomicInteger hasUpdateState = new AtomicInteger(STATE_IDLE);
    private final AtomicInteger updateDownloadState = new AtomicInteger(STATE_IDLE);
    /**
     * Keyed by event name, which allows one request per event.
     */
    private final ConcurrentHashMap<String, Request> pendingRequests = new ConcurrentHashMap<>();

    /**
     * Every non-idle check code is reported, but only 22 maps to hasUpdate true. For example, with
     * onCheckForUpdate registered, code 22 sends {"hasUpdate": true}, while 21, 23 or 24 send
     * {"hasUpdate": false}.
     */
    private void notifyCheckForUpdateResult() {
        if (hasUpdateState.get() != STATE_IDLE && pendingRequests.containsKey(
                UpdateFeature.EVENT_ON_CHECK_FOR_UPDATE)) {
            boolean hasUpdate = hasUpdateState.get() == CODE_CHECK_UPDATE_HAS_UPDATE;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(PARAM_HAS_UPDATE, hasUpdate);
                pendingRequests.get(UpdateFeature.EVENT_ON_CHECK_FOR_UPDATE).getCallback()
                        .callback(new Response(jsonObject));
            } catch (JSONException e) {
                Log.e(TAG, "onCheckForUpdate fail", e);
            }
        } else {
            // Reached while the state is still idle or no callback is registered yet; the later of
            // the two calls delivers the result.
            HLog.err(TAG, "mHasUpdateState: " + hasUpdateState.get() + ", containsKey: "
                    + pendingRequests.containsKey(UpdateFeature.EVENT_ON_CHECK_FOR_UPDATE));
        }
    }

    /**
     * Both outcomes answer with Response.SUCCESS; the script tells them apart by which event
     * fires: 32 goes to onUpdateReady and 33 to onUpdateFailed. Codes 30 and 31 fall through to
     * the unknown branch.
     */
    private void notifyUpdateDownloadResult() {
        if (updateDownloadState.get() == STATE_IDLE) {
            HLog.err(TAG, "mHasUpdateState: " + hasUpdateState.get());
            return;
        }

        LogHelper.newStringBuilder("checkUpdateDownload: ").append(updateDownloadState).toString();
        if (updateDownloadState.get() == CODE_APPLY_UPDATE_DOWNLOAD_OK && pendingRequests.containsKey(
                UpdateFeature.EVENT_ON_UPDATE_READY)) {
            pendingRequests.get(UpdateFeature.EVENT_ON_UPDATE_READY).getCallback()
                    .callback(Response.SUCCESS);
        } else if (updateDownloadState.get() == CODE_APPLY_UPDATE_DOWNLOAD_FAIL
                && pendingRequests.containsKey(UpdateFeature.EVENT_ON_UPDATE_FAILED)) {
            pendingRequests.get(UpdateFeature.EVENT_ON_UPDATE_FAILED).getCallback()
                    .callback(Response.SUCCESS);
        } else {
            HLog.err(TAG, "checkUpdateDownload :Unknown mUpdateDownloadState");
        }
    }

    public static UpdateManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The request is stored before notifying, so a state that has already arrived is delivered at
     * once.
     */
    public void onCheckForUpdate(String event, Request request) {
        pendingRequests.put(event, request);
        notifyCheckForUpdateResult();
    }

    public void onUpdate(String event, Request request) {
        pendingRequests.put(event, request);
        notifyUpdateDownloadResult();
    }

    /**
     * An apply code (30 to 33) goes into the download state, any other code into the check state,
     * and only that state's notifier runs. The check notifier reacts to any non-idle code; the
     * download notifier reacts only to 32 or 33.
     */
    public void setHasUpdateState(int state) {
        // For example, 33 sets the download state and fires onUpdateFailed if that event is
        // registered, while 24 lands in the check state and reports hasUpdate false.
        if (state >= CODE_APPLY_UPDATE_DEFAULT && state <= CODE_APPLY_UPDATE_DOWNLOAD_FAIL) {
            this.updateDownloadState.set(state);
            notifyUpdateDownloadResult();
        } else {
            this.hasUpdateState.set(state);
            notifyCheckForUpdateResult();
        }
    }

    @Override
    public String getFeatureName() {
        return UpdateFeature.FEATURE_NAME;
    }

    /**
     * Releasing a bridge instance leaves the shared states, stored callbacks and receiver in
     * place.
     */
    @Override
    public void release() {
    }

    private UpdateManager() {
        // The engine's check after a game's launch (AppUpdateManager) tells the app's processes by
        // this broadcast whether a newer version of a game exists (its check code); the running
        // game learns it here.
        ContextCompat.registerReceiver(Runtime.getInstance().getContext(), new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only a broadcast whose packageName matches the running game is applied. A
                // missing code extra defaults to 24, a failed check, which reports hasUpdate
                // false.
                if (TextUtils.equals(intent.getStringExtra("packageName"),
                        GameRuntime.getInstance().getPackageName())) {
                    setHasUpdateState(intent.getIntExtra("code", CODE_CHECK_UPDATE_FAIL));
                }
            }
        }, new IntentFilter("com.hihonor.quickgame.ACTION_RPK_UPDATE"), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * INSTANCE is built when getInstance first touches this class, under the JVM's
     * class-initialisation lock, so the constructor, and with it the receiver registration, runs
     * once.
     */
    public static class InstanceHolder {
        public static final UpdateManager INSTANCE = new UpdateManager();

        private InstanceHolder() {
        }
    }
}

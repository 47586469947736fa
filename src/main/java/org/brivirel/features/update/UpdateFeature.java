/*
 * Handles the script side's update actions. applyUpdate shows a confirm dialog on the UI thread;
 * its positive button relaunches the game through an SDK restart request, and any other button
 * reports a cancel. The three event actions are handed to UpdateManager, which stores their
 * callbacks and fires them as states arrive. The dialog and lifecycleListener fields carry state
 * between calls, and each applyUpdate replaces the listener and any dialog still showing.
 */
package org.brivirel.features.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.hihonor.gameengine.sdk.QuickGame;
import com.hihonor.gameengine.sdk.SdkRequest;
import com.hihonor.quickgame.R;

import org.brivirel.bridge.CallbackHybridFeature;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

@FeatureExtensionAnnotation(name = UpdateFeature.FEATURE_NAME, actions = {
        @ActionAnnotation(name = UpdateFeature.ACTION_APPLY_UPDATE, mode = Extension.Mode.ASYNC),
        @ActionAnnotation(
                name = UpdateFeature.EVENT_ON_CHECK_FOR_UPDATE,
                mode = Extension.Mode.CALLBACK),
        @ActionAnnotation(
                name = UpdateFeature.EVENT_ON_UPDATE_READY,
                mode = Extension.Mode.CALLBACK),
        @ActionAnnotation(
                name = UpdateFeature.EVENT_ON_UPDATE_FAILED,
                mode = Extension.Mode.CALLBACK)
})

public class UpdateFeature extends CallbackHybridFeature {

    public static final String FEATURE_NAME = "system.update";
    public static final String ACTION_APPLY_UPDATE = "applyUpdate";
    public static final String EVENT_ON_CHECK_FOR_UPDATE = "onCheckForUpdate";
    public static final String EVENT_ON_UPDATE_READY = "onUpdateReady";
    public static final String EVENT_ON_UPDATE_FAILED = "onUpdateFailed";
    private static final String TAG = "UpdateFeature";

    // Only the latest dialog is kept: showUpdateDialog dismisses one that is still showing before
    // it builds the replacement, so repeated applyUpdate calls don't stack dialogs.
    private CustomAlertDialog dialog;
    private LifecycleListener lifecycleListener;

    // The activity check fails fast with code 203 when there is no live activity, before any
    // listener or dialog work. The dialog itself is posted to the UI thread.
    private void handleApplyUpdate(Request request) {
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HLog.err(TAG, "activity is destroyed");
            LogHelper.callbackError(203, "activity is destroyed", request.getCallback());
            return;
        }
        // Removing the previous listener before adding a new one keeps at most one of ours
        // registered with the HybridManager across repeated applyUpdate calls.
        if (lifecycleListener != null) {
            request.getHybridManager().removeLifecycleListener(lifecycleListener);
            lifecycleListener = null;
        }
        lifecycleListener = new UpdateLifecycleListener(request, activity);
        request.getHybridManager().addLifecycleListener(lifecycleListener);
        showDialogOnUiThread(request, activity);
    }

    private void startUpdateDialog(Request request, Activity activity) {
        showUpdateDialog(request, activity);
    }

    // Both buttons share one listener, so button tells them apart. Every value other than
    // BUTTON_POSITIVE, which here means the negative button, is a cancel: it answers CODE_CANCEL
    // and unregisters the listener.
    private void onDialogClick(Activity activity, Request request, DialogInterface dialogInterface,
                               int button) {
        if (button == Dialog.BUTTON_POSITIVE) {
            restartApp(activity);
        } else {
            HLog.info(TAG, "cancel");
            request.getCallback().callback(new Response(Response.CODE_CANCEL, "user cancel"));
            request.getHybridManager().removeLifecycleListener(lifecycleListener);
        }
    }

    // Sends a Restart request naming the game's package and the current pid, with checkUpdate set
    // to true, then finishes the activity.
    private void restartApp(final Activity activity) {
        SdkRequest sdkRequest = new SdkRequest("Restart");
        sdkRequest.addParam("packageName",
                GameRuntime.getInstance().getPackageName());
        sdkRequest.addParam("processId", android.os.Process.myPid());
        sdkRequest.addParam("checkUpdate", true);
        QuickGame.execute(activity.getApplicationContext(), sdkRequest, null);
        activity.finish();
    }

    private void showDialogOnUiThread(final Request request, final Activity activity) {
        activity.runOnUiThread(() -> showUpdateDialog(request, activity));
    }

    private void showUpdateDialog(final Request request, final Activity activity) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomAlertDialog(activity);
        dialog.setMessage(R.string.dialog_update_tips);
        DialogInterface.OnClickListener onClick =
                (dialogInterface, i) -> onDialogClick(activity, request, dialogInterface, i);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                R.string.features_dlg_shortcut_ok, onClick);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                R.string.features_dlg_shortcut_cancel, onClick);
        // The back key can dismiss the dialog, but a touch outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.showDialogByActivity(activity);
    }

    // Always returns SUCCESS once the action has been dispatched; real results for applyUpdate and
    // the events go back through each request's callback.
    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        switch (action) {
            case ACTION_APPLY_UPDATE:
                handleApplyUpdate(request);
                break;
            case EVENT_ON_CHECK_FOR_UPDATE:
                UpdateManager.getInstance().onCheckForUpdate(action, request);
                break;
            // Ready and failed share one handler because UpdateManager chooses which stored
            // callback to fire from the download state, not from the event name passed in.
            case EVENT_ON_UPDATE_READY:
            case EVENT_ON_UPDATE_FAILED:
                UpdateManager.getInstance().onUpdate(action, request);
                break;
            default:
                break;
        }
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Holds the request and activity of the applyUpdate call that created it; this object is what
    // gets added to and removed from the HybridManager.
    public class UpdateLifecycleListener extends LifecycleListener {
        private Request request;
        private Activity activity;

        public UpdateLifecycleListener(Request request, Activity activity) {
            this.request = request;
            this.activity = activity;
        }
    }
}

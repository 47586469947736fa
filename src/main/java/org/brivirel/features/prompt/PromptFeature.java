/*
 * Routes each prompt action by name to one held object per kind: toast, modal, loading and action
 * sheet. The modal, loading and sheet branches close the previous object before replacing it, so
 * at most one of each is kept. The loading is closed only if it is still showing. A show action
 * hands its request to the new prompt object, while the hide actions answer their own request's
 * callback. invokeInner returns SUCCESS for every action, unknown ones included. dispose closes
 * what it can and drops all four references.
 */
package org.brivirel.features.prompt;

import android.text.TextUtils;

import com.hihonor.gameengine.common.executors.Executor;
import com.hihonor.gameengine.common.executors.Executors;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;

/**
 * The game's prompts: toast, modal, loading and action sheet, each built from the one request
 * that shows it. The actions run on the UI thread, where the prompt classes build their views.
 * showLoading is a CALLBACK action: the loading answers its show call once shown and again when
 * it is hidden (by hideLoading or the back key).
 */
@FeatureExtensionAnnotation(
        name = PromptFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = PromptFeature.ACTION_SHOW_TOAST, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = PromptFeature.ACTION_HIDE_TOAST, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = PromptFeature.ACTION_SHOW_MODAL, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = PromptFeature.ACTION_SHOW_LOADING, mode = Extension.Mode.CALLBACK),
                @ActionAnnotation(name = PromptFeature.ACTION_HIDE_LOADING, mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = PromptFeature.ACTION_SHOW_ACTION_SHEET, mode = Extension.Mode.ASYNC)
        })
public class PromptFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.prompt";
    public static final String ACTION_SHOW_TOAST = "showToast";
    public static final String ACTION_HIDE_TOAST = "hideToast";
    public static final String ACTION_SHOW_MODAL = "showModal";
    public static final String ACTION_SHOW_LOADING = "showLoading";
    public static final String ACTION_HIDE_LOADING = "hideLoading";
    public static final String ACTION_SHOW_ACTION_SHEET = "showActionSheet";
    private static final String TAG = "PromptFeature";

    private GameToast toast;
    private GameModal modal;
    private GameLoading loading;
    private GameActionSheet actionSheet;

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    @Override
    public Executor getExecutor(Request request) {
        // Every request is given the UI executor, the thread on which the prompt objects build
        // their views.
        return Executors.ui();
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        if (TextUtils.equals(action, ACTION_SHOW_TOAST)) {
            // The new toast replaces the reference without the old one being hidden here, so
            // hideToast later acts only on the most recent toast.
            toast = new GameToast(request);
            toast.showToast();
        } else if (TextUtils.equals(action, ACTION_HIDE_TOAST)) {
            // With no toast held, the hide still answers SUCCESS, so a repeated hideToast also
            // succeeds.
            if (toast != null) {
                toast.hideToast();
                toast = null;
            }
            request.getCallback().callback(Response.SUCCESS);
        } else if (TextUtils.equals(action, ACTION_SHOW_MODAL)) {
            // An open modal is dismissed before its replacement is shown.
            if (modal != null) {
                modal.dismiss();
            }
            modal = new GameModal(request);
            modal.showModal();
        } else if (TextUtils.equals(action, ACTION_SHOW_LOADING)) {
            // A loading that is no longer showing is not hidden again; in either case the new
            // loading replaces the reference.
            if (loading != null && loading.isShow()) {
                loading.hideLoading();
            }
            loading = new GameLoading(request);
            loading.showLoading();
        } else if (TextUtils.equals(action, ACTION_HIDE_LOADING)) {
            // Unlike hideToast, a hide with nothing showing answers a generic error. For example,
            // a second hideLoading after a successful one finds loading null and gets this error.
            if (loading == null || !loading.isShow()) {
                request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "no loading is showing"));
            } else {
                loading.hideLoading();
                // Dropping the reference is what makes a later hideLoading report the error above.
                loading = null;
                request.getCallback().callback(Response.SUCCESS);
            }
        } else if (TextUtils.equals(action, ACTION_SHOW_ACTION_SHEET)) {
            // An open action sheet is dismissed before the new one is shown, the same as for the
            // modal.
            if (actionSheet != null) {
                actionSheet.dismiss();
            }
            actionSheet = new GameActionSheet(request);
            actionSheet.showActionSheet();
        } else {
            // An unknown action is only logged; the return below still reports SUCCESS.
            HLog.err(TAG, "unknown action: " + action);
        }
        // Every branch ends here with SUCCESS. The hide actions have already answered through
        // their request's callback.
        return Response.SUCCESS;
    }

    @Override
    public void dispose(boolean force) {
        // dispose hides the toast and dismisses the modal and the sheet. The loading reference is
        // only dropped, and force is not read.
        if (toast != null) {
            toast.hideToast();
        }
        if (modal != null) {
            modal.dismiss();
        }
        if (actionSheet != null) {
            actionSheet.dismiss();
        }
        toast = null;
        modal = null;
        actionSheet = null;
        loading = null;
    }
}

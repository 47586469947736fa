/*
 * Shows a text toast for a bridge request. The constructor inflates the toast layout and posts the
 * creation of the Toast and its text view to the UI thread. showToast then parses the request's
 * raw JSON parameters, answers any error through the request callback, and posts the text and
 * duration onto that Toast. hideToast cancels whatever toast has been built.
 */
package org.brivirel.features.prompt;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.common.utils.JsonUtil;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class GameToast {
    private static final String TAG = "GameToast";
    public static final String PARAM_KEY_TOAST_MESSAGE = "message";
    public static final String PARAM_KEY_TOAST_ICON = "icon";
    public static final String PARAM_KEY_TOAST_IMAGE = "image";
    public static final String PARAM_KEY_TOAST_DURATION = "duration";
    public static final String PARAM_KEY_TOAST_MASK = "mask";
    public static final String PARAM_KEY_TOAST_TITLE = "title";
    private Request request;
    private Activity activity;
    private Toast toast;
    private TextView toastText;
    private View layoutView;

    /**
     * Rejects a null request with IllegalStateException. The activity comes from the request's
     * hybrid manager and is used for both UI-thread posts.
     */
    public GameToast(Request request) {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }

        this.request = request;
        this.activity = request.getHybridManager().getActivity();
        initView();
    }

    /**
     * The layout is inflated on the calling thread with no parent, while the text view lookup and
     * the Toast construction are posted to the UI thread, so toast and toastText stay null until
     * that runnable has run.
     */
    private void initView() {
        layoutView = LayoutInflater.from(activity).inflate(R.layout.prompt_toast_layout, null);

        activity.runOnUiThread(
                new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        toastText = layoutView.findViewById(R.id.toast_text_view);
                        toast = new Toast(activity);

                        toast.setView(layoutView);
                        // Keeps the toast's default gravity and X offset and replaces only the Y
                        // offset, with the value DisplayUtil.dip2Pixel derives from 64.
                        int offsetX = toast.getXOffset();
                        int gravity = toast.getGravity();
                        int offsetY = DisplayUtil.dip2Pixel(activity, 64);
                        toast.setGravity(gravity, offsetX, offsetY);
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
    }

    /**
     * Prefers title and falls back to message when title is null or empty; for example
     * {"title":"","message":"Saved"} yields "Saved".
     */
    private String getToastTitle(JSONObject jsonParams) {
        String toastTitle = JsonUtil.optFixedString(jsonParams, PARAM_KEY_TOAST_TITLE);
        if (!TextUtils.isEmpty(toastTitle)) {
            return toastTitle;
        }
        return JsonUtil.optFixedString(jsonParams, PARAM_KEY_TOAST_MESSAGE);
    }

    public void showToast() {
        String toastTitle;
        int duration;
        try {
            JSONObject jsonParams = new JSONObject(request.getRawParamsString());
            toastTitle = getToastTitle(jsonParams);
            duration = jsonParams.optInt(PARAM_KEY_TOAST_DURATION, 0);
            jsonParams.optBoolean(PARAM_KEY_TOAST_MASK, false);
            // A finishing activity or an empty text ends the call with CODE_GENERIC_ERROR before
            // anything is posted.
            if (activity.isFinishing()) {
                request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "mActivity is Finishing"));
                return;
            }
            if (TextUtils.isEmpty(toastTitle)) {
                HLog.err(TAG, "toastTitle is null");
                request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "toastTitle is null"));
                return;
            }
        } catch (JSONException e) {
            HLog.err(TAG, "showToast json exception", e);
            LogHelper.callbackError(200, "showToast error", request.getCallback());
            return;
        }

        activity.runOnUiThread(
                new Runnable() {
                    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        NBSRunnableInstrumentation.preRunMethod(this);
                        // Skips showing when the initView runnable has not yet assigned the views;
                        // the SUCCESS response below is sent either way.
                        if (toastText != null && toast != null) {
                            toastText.setText(toastTitle);
                            // Only duration 1 selects LENGTH_LONG; the default 0 and every other
                            // value give LENGTH_SHORT.
                            if (duration == 1) {
                                toast.setDuration(Toast.LENGTH_LONG);
                            } else {
                                toast.setDuration(Toast.LENGTH_SHORT);
                            }
                            toast.show();
                        }
                        NBSRunnableInstrumentation.sufRunMethod(this);
                    }
                });
        // Answers SUCCESS right after posting, before the runnable has run on the UI thread.
        request.getCallback().callback(new Response(Response.SUCCESS));
    }

    public void hideToast() {
        if (toast != null) {
            toast.cancel();
        }
    }
}

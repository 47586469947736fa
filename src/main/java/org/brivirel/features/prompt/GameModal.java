/*
 * Builds a non-cancelable confirm/cancel dialog from the request's JSON params in the constructor,
 * and showModal displays it. A button press closes the dialog and answers with {"content": "",
 * "confirm": …, "cancel": …}. If parsing fails, dialog stays null and showModal reports an error
 * instead. Button labels fall back to the system OK and Cancel strings only when their keys are
 * absent.
 */
package org.brivirel.features.prompt;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.JsonUtil;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

/**
 * 实现快应用showModal接口
 */
public class GameModal {

    private static final String TAG = "GameModal";

    public static final String PARAM_KEY_TITLE = "title";
    public static final String PARAM_KEY_CONTENT = "content";
    /**
     * When showCancel is absent it defaults to true, so the cancel button appears unless the JSON
     * sets it to false.
     */
    public static final String PARAM_KEY_SHOWCANCEL = "showCancel";
    public static final String PARAM_KEY_CANCELTEXT = "cancelText";
    public static final String PARAM_KEY_CANCELCOLOR = "cancelColor";
    public static final String PARAM_KEY_CONFIRMTEXT = "confirmText";
    public static final String PARAM_KEY_CONFIRMCOLOR = "confirmColor";
    public static final String PARAM_KEY_BUTTONS = "buttons";

    /**
     * Only "#" plus six hex digits passes, e.g. "#FF0000". Any other color string is logged, and
     * the button keeps its default color.
     */
    public static final String HEX_COLOR_REGEX = "^#([A-Fa-f0-9]{6})$";

    private CustomAlertDialog dialog;
    private Request request;
    private Activity activity;

    /**
     * The dialog is built here, so any parse failure is already known before showModal runs.
     */
    public GameModal(Request request) {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }
        this.request = request;
        this.activity = request.getHybridManager().getActivity();
        buildDialog();
    }

    /**
     * dialog is assigned only after the params parse, so invalid JSON leaves it null and showModal
     * then reports the error.
     */
    private void buildDialog() {
        try {
            JSONObject params = new JSONObject(request.getRawParamsString());
            String title = JsonUtil.optFixedString(params, PARAM_KEY_TITLE);
            String content = JsonUtil.optFixedString(params, PARAM_KEY_CONTENT);
            boolean showCancel = params.optBoolean(PARAM_KEY_SHOWCANCEL, true);
            // has() separates an absent key from a present empty one. An absent key uses the
            // system Cancel label; an empty value leaves the button out, e.g. {"cancelText": ""}
            // shows no cancel button.
            String cancelText = params.has(PARAM_KEY_CANCELTEXT)
                    ? JsonUtil.optFixedString(params, PARAM_KEY_CANCELTEXT)
                    : activity.getString(android.R.string.cancel);
            String cancelColor = JsonUtil.optFixedString(params, PARAM_KEY_CANCELCOLOR);
            String confirmText = params.has(PARAM_KEY_CONFIRMTEXT)
                    ? JsonUtil.optFixedString(params, PARAM_KEY_CONFIRMTEXT)
                    : activity.getString(android.R.string.ok);
            String confirmColor = JsonUtil.optFixedString(params, PARAM_KEY_CONFIRMCOLOR);

            dialog = new CustomAlertDialog(activity);
            if (title != null) {
                dialog.setTitle(title);
            } else {
                HLog.err(TAG, "title is null");
            }
            if (content != null) {
                dialog.setMessage(new CharSequence[]{content});
            } else {
                HLog.err(TAG, "content is null");
            }

            // One listener serves both buttons and tells them apart by the which value.
            DialogInterface.OnClickListener onClick = new ButtonClickListener(request.getCallback());
            if (!TextUtils.isEmpty(confirmText)) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, confirmText, onClick);
            }
            if (!TextUtils.isEmpty(confirmColor)) {
                if (confirmColor.matches(HEX_COLOR_REGEX)) {
                    dialog.setButtonColor(DialogInterface.BUTTON_POSITIVE, Color.parseColor(confirmColor));
                } else {
                    HLog.err(TAG, "confirmColor wrong format");
                }
            }
            // With showCancel false, cancelText and cancelColor are ignored, e.g. {"showCancel":
            // false} gives a confirm-only dialog.
            if (showCancel) {
                if (!TextUtils.isEmpty(cancelText)) {
                    dialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, onClick);
                }
                if (!TextUtils.isEmpty(cancelColor)) {
                    if (cancelColor.matches(HEX_COLOR_REGEX)) {
                        dialog.setButtonColor(DialogInterface.BUTTON_NEGATIVE, Color.parseColor(cancelColor));
                    } else {
                        HLog.err(TAG, "cancelColor wrong format");
                    }
                }
            }
            dialog.setCancelable(false);
        } catch (JSONException e) {
            HLog.err(TAG, "createDialog json exception");
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (dialog != null) {
            return dialog.isShowing();
        } else {
            return false;
        }
    }

    public void showModal() {
        // Checked before the null-dialog case, so a closing activity answers Response.CANCEL
        // rather than an error.
        if (activity.isFinishing() || activity.isDestroyed()) {
            request.getCallback().callback(Response.CANCEL);
            return;
        }
        if (dialog == null) {
            LogHelper.callbackError(200, "createDialog json exception", request.getCallback());
            return;
        }
        dialog.showDialogByActivity(activity);
    }

    /**
     * Maps the pressed button to the response flags. Negative gives cancel true, positive gives
     * confirm true, and any other which value leaves both false.
     */
    public class ButtonClickListener implements DialogInterface.OnClickListener {
        private Callback callback;

        public ButtonClickListener(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            boolean confirm = false;
            boolean cancel = false;
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    confirm = false;
                    cancel = true;
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    confirm = true;
                    cancel = false;
                    break;
                default:
                    confirm = false;
                    cancel = false;
                    break;
            }
            // Calls GameModal.dismiss, closing the modal before the result is sent.
            dismiss();
            JSONObject data = new JSONObject();
            try {
                // content is always sent as an empty string, whatever the dialog showed.
                data.put(PARAM_KEY_CONTENT, "");
                data.put("confirm", confirm);
                data.put("cancel", cancel);
                callback.callback(new Response(data));
            } catch (JSONException e) {
                HLog.err(TAG, "GameModal button onclick json exception", e);
                LogHelper.callbackError(200,"json error!", callback);
            }
        }
    }
}

/*
 * Shows a native text-input bar in a dialog pinned to the bottom of the screen and reports what
 * the user types back to hybrid page code. invokeInner is the entry point for every action. On
 * each call it sets up, once, a lifecycle listener, the display rotation, the current input-method
 * package, an input-method-change receiver and a main-thread handler, then dispatches.
 * showKeyboard builds the dialog on the first call and reuses it afterwards, re-applying the JSON
 * params each time. The on/off actions store or clear the requests whose callbacks later receive
 * {"value": text} on each text change, on confirm and on dismissal.
 */
package org.brivirel.features;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.FoldScreenCompat;
import com.hihonor.pkiauth.pki.util.GsonUtil;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import org.brivirel.bridge.CallbackHybridFeature;
import org.brivirel.bridge.Extension;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.DisplayUtil;
import org.brivirel.features.keboard.OutsideClickDialog;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the feature and its eight actions with the bridge. showKeyboard and hideKeyboard run
 * synchronously and return a response. The six on/off actions are callback mode: invokeInner only
 * stores or clears their Request, and later events reply through that request's callback.
 */
@NBSInstrumented
@FeatureExtensionAnnotation(
    name = KeyboardFeature.FEATURE_NAME,
    actions = {
      @ActionAnnotation(name = KeyboardFeature.ACTION_SHOW_KEYBOARD, mode = Extension.Mode.SYNC),
      @ActionAnnotation(name = KeyboardFeature.ACTION_ON_KEYBOARD_INPUT, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_OFF_KEYBOARD_INPUT, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_ON_KEYBOARD_CONFIRM, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_OFF_KEYBOARD_CONFIRM, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_ON_KEYBOARD_COMPLETE, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_OFF_KEYBOARD_COMPLETE, mode = Extension.Mode.CALLBACK),
      @ActionAnnotation(name = KeyboardFeature.ACTION_HIDE_KEYBOARD, mode = Extension.Mode.SYNC)
    }
)

public class KeyboardFeature extends CallbackHybridFeature {
    public static final String FEATURE_NAME = "system.keyboard";

    public static final String ACTION_SHOW_KEYBOARD = "showKeyboard";

    public static final String ACTION_ON_KEYBOARD_INPUT = "onKeyboardInput";

    public static final String ACTION_OFF_KEYBOARD_INPUT = "offKeyboardInput";

    public static final String ACTION_ON_KEYBOARD_CONFIRM = "onKeyboardConfirm";

    public static final String ACTION_OFF_KEYBOARD_CONFIRM = "offKeyboardConfirm";

    public static final String ACTION_ON_KEYBOARD_COMPLETE = "onKeyboardComplete";

    public static final String ACTION_OFF_KEYBOARD_COMPLETE = "offKeyboardComplete";

    public static final String ACTION_HIDE_KEYBOARD = "hideKeyboard";

    // Also the fallback IME action: applyConfirmType maps any unknown confirmType to
    // IME_ACTION_DONE.
    private static final String CONFIRM_TYPE_DONE = "done";

    private final String imeActionNext = "next";

    private final String imeActionSearch = "search";

    private final String imeActionGo = "go";

    private final String imeActionSend = "send";

    // These two input-method package names switch on special handling in onEditorAction and
    // applyInputMethod when they match inputMethodPkg.
    private final String baiduHonorPkg = "com.baidu.input_hihonor";

    private final String baiduInputPkg = "com.baidu.input";

    private final String responseValueKey = "value";

    // Used whenever the parsed maxLength is zero or negative, including when the JSON omits it and
    // the int field stays 0.
    private final int defaultMaxLength = 1000;

    private static final String LOG_TAG = "KeyboardFeature";

    // Snapshot of the fold display mode; onConfigurationChanged compares against it to decide
    // whether the dialog size must be recomputed.
    private int displayMode;

    private RelativeLayout inputBar;

    private HwEditText editText;

    private HwImageView confirmButton;

    private OrientationEventListener orientationListener;

    private BroadcastReceiver inputMethodReceiver;

    // Created lazily in invokeInner on the main looper, so delayed show and dismiss messages run
    // on the UI thread.
    private InputHandler handler;

    private OutsideClickDialog inputDialog;

    // Last successfully parsed showKeyboard params; a failed parse leaves the previous value in
    // place.
    private ShowKeyboardParam param;

    // Each of these holds the callback target for one event kind; null means nobody is listening
    // and the event is dropped.
    private Request inputRequest;
    private Request completeRequest;
    private Request confirmRequest;
    private Request showRequest;

    // The request that registered lifecycleListener; its hybrid manager and activity are reused
    // later for resources and dialog sizing.
    private Request lifecycleRequest;

    // -1 means not yet read; invokeInner fills it from the display on the first call that has an
    // activity. Otherwise it holds a Surface.ROTATION_* value that drives dialog gravity.
    private int rotation = -1;

    // Package part of the default input method, read from secure settings and refreshed when the
    // input method changes.
    private String inputMethodPkg;

    // Raw JSON of the latest showKeyboard request, kept so initInputDialog can apply it after
    // building the views.
    private String rawParams;

    // Cleared only while the dialog is dismissed because of an input-method switch, so that
    // dismissal does not fire the complete callback; MSG_SHOW_INPUT_DIALOG sets it back to true.
    private boolean completeOnDismiss = true;

    private LifecycleListener lifecycleListener;

    private TextWatcher textWatcher;

    // Runs the delayed show and dismiss steps used by the input-method receiver and by outside
    // touches, so they happen after the keyboard change or hide has taken effect.
    public class InputHandler extends Handler {
        public final int MSG_SHOW_INPUT_DIALOG = 1;
        public final int MSG_DISMISS_INPUT_DIALOG = 2;

        public InputHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SHOW_INPUT_DIALOG:

                    // Re-shows after an input-method switch, puts the cursor at the end of any
                    // kept text, and reattaches the watcher that the receiver removed before
                    // dismissing.
                    if (inputDialog != null && editText != null) {
                        showDialog();

                        Editable text = editText.getText();
                        int length = text.length();
                        if (length > 0) {
                            editText.setSelection(length);
                        }
                        editText.addTextChangedListener(textWatcher);
                    }
                    // Set even when nothing was shown, so a later dismissal reports completion
                    // again.
                    completeOnDismiss = true;
                    break;
                case MSG_DISMISS_INPUT_DIALOG:
                    if (inputDialog != null && inputDialog.isShowing()) {
                        inputDialog.dismiss();
                    }
                    break;
                default:
                    HLog.err(LOG_TAG, "Unknown message ");
                    break;
            }
        }
    }

    // On foldable devices, records the starting display mode so later configuration changes can
    // detect a fold or unfold.
    public KeyboardFeature() {
        HLog.debug(LOG_TAG, "KeyboardFeature constructor");
        if (FoldScreenCompat.isFoldDevice()) {
            displayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        }
    }

    // Handles showKeyboard. The first call builds the dialog, and initInputDialog applies params,
    // shows the dialog and sizes it. Later calls re-apply params to the existing views, refresh
    // the rotation, then show and re-size. Both paths return SUCCESS, even if the layout could not
    // be inflated.
    private Response handleShowKeyboard(Request request) {

        rawParams = request.getRawParamsString();

        // The orientation listener is created once, on the first show that has an activity.
        if (orientationListener == null) {
            if (request.getHybridManager().getActivity() != null) {
                initOrientationListener(request.getHybridManager().getActivity());
            }
        }

        // If inflation failed, inputBar stays null, so the next showKeyboard tries to build the
        // dialog again.
        if (inputBar == null) {
            initInputDialog(request);
            return Response.SUCCESS;
        }
        // Runs while the dialog may still be hidden, so its setText is not reported: the watcher
        // only reports while the dialog is showing.
        applyParams(rawParams);
        if (request.getHybridManager().getActivity() != null) {
            rotation =
                    request.getHybridManager().getActivity().getWindowManager().getDefaultDisplay()
                            .getRotation();
        }

        showDialog();
        setDialogAttributes(request);
        return Response.SUCCESS;
    }

    // JSON shape of showKeyboard params, filled by Gson; fields missing from the JSON keep these
    // defaults or Java zero values.
    public static class ShowKeyboardParam {
        //输入框的初始值
        public String defaultValue;
        //最大输入长度，单位为字符 默认为1000
        public int maxLength;
        //点击确认后是否保持键盘。默认为true
        public boolean confirmHold = true;
        //键盘确认按钮的类型（done/send/go/next/search）。默认为 done。
        public String confirmType = "done";
        //是否为多行输入框
        public boolean multiple;

        @Override
        public String toString() {
            return "ShowKeyboardParam{"
                    + "defaultValue='"
                    + defaultValue
                    + '\''
                    + ", maxLength="
                    + maxLength
                    + ", confirmHold="
                    + confirmHold
                    + ", confirmType='"
                    + confirmType
                    + '\''
                    + ", multiple="
                    + multiple
                    + '}';
        }
    }

    // Parses the JSON into param, then pushes the limits and mode onto the edit text: a length
    // filter, the IME action, single or multi-line mode for the current input method, and the
    // default text. For example {"maxLength":-5,"confirmType":"send"} gives a 1000-character
    // filter and IME_ACTION_SEND.
    private void applyParams(String paramsString) {
        Gson gson = GsonUtil.get();
        HLog.debug(LOG_TAG, "paramsString = " + paramsString);
        try {
            param = gson.fromJson(paramsString, ShowKeyboardParam.class);
        } catch (JsonSyntaxException e) {
            HLog.err(LOG_TAG, "parse param fail e:" + e.getMessage());
        }
        if (param != null) {
            if (param.maxLength <= 0) {
                param.maxLength = defaultMaxLength;
            }
            // Replaces all existing filters on the edit text with the single length filter.
            InputFilter[] filters = {new InputFilter.LengthFilter(param.maxLength)};
            editText.setFilters(filters);
            applyConfirmType(param.confirmType);
            // Must follow param assignment because applyInputMethod and applyMultiline read
            // param.confirmType and param.multiple.
            applyInputMethod(inputMethodPkg);
            editText.setText(param.defaultValue);
            // With default text, the cursor goes to its end; with none, the cursor is just made
            // visible.
            if (!TextUtils.isEmpty(param.defaultValue)) {
                editText.setSelection(param.defaultValue.length());
            } else {
                editText.setCursorVisible(true);
            }
        }
    }

    // Builds the input bar views and the dialog that hosts them, wires the editor action, confirm
    // click, show, dismiss and outside-touch handlers, and shows the dialog. The order matters:
    // editText must exist before applyParams sets filters, and the text watcher is attached last
    // so the initial default text is not reported as input.
    private void initInputDialog(Request request) {
        Context context = request.getHybridManager().getActivity();
        // Inflated with the application context rather than the activity.
        View view =
                LayoutInflater.from(context.getApplicationContext())
                        .inflate(R.layout.layout_game_input_bar, null);
        // On an unexpected root view, nothing is assigned and later calls fall back to building
        // again.
        if (!(view instanceof RelativeLayout)) {
            HLog.err(LOG_TAG, "initInputDialog: not RelativeLayout");
            return;
        }
        inputBar = (RelativeLayout) view;

        editText = inputBar.findViewById(R.id.edt_input);
        confirmButton = inputBar.findViewById(R.id.iv_confirm);

        editText.setOnEditorActionListener(
                (textView, actionId, keyEvent) -> {
                    return onEditorAction(context, textView, actionId, keyEvent);
                });
        applyParams(rawParams);
        confirmButton.setOnClickListener(this::onConfirmClick);
        // Outside touches hide the soft keyboard first, then dismiss 250 ms later through the
        // handler, and that dismissal fires the complete callback.
        inputDialog =
                new OutsideClickDialog(context) {
                    @Override
                    public void onTouchOutside() {
                        HLog.debug(LOG_TAG, "onTouchOutside ");
                        InputMethodManager imm =
                                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        completeOnDismiss = true;
                        handler.sendEmptyMessageDelayed(handler.MSG_DISMISS_INPUT_DIALOG, 250);
                    }
                };
        inputDialog.setContentView(inputBar);
        // The standard cancel-on-outside-touch is off, so outside touches go only through
        // onTouchOutside and its delayed dismissal.
        inputDialog.setCanceledOnTouchOutside(false);
        inputDialog.setOnShowListener(dialog -> onDialogShow(context, dialog));
        inputDialog.setOnDismissListener(dialog -> onDialogDismiss(dialog));
        showDialog();
        setDialogAttributes(request);
        // Sends every text change to the input callback, but only while the dialog is showing, so
        // programmatic setText calls made while it is hidden are not reported.
        textWatcher =
                new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        HLog.debug(LOG_TAG, "inputDialog.isShowing() = " + inputDialog.isShowing());
                        if (inputDialog.isShowing()) {
                            String editStr = s.toString();
                            if (inputRequest != null) {
                                inputRequest
                                        .getCallback()
                                        .callback(new Response(createResponseObject(normalizeNewlines(editStr))));
                            }
                        }
                    }
                };
        editText.addTextChangedListener(textWatcher);
        inputDialog.getWindow().setBackgroundDrawableResource(R.color.magic_color_bg_translucent);
        // Asks the window to keep the soft keyboard visible whenever the dialog has focus.
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    // Creates a listener that moves the dialog to the bottom-right at ROTATION_90 and to the
    // bottom-left at ROTATION_270 when the display rotation changes. It is enabled here only when
    // the recorded rotation is not ROTATION_0.
    private void initOrientationListener(Activity activity) {

        orientationListener =
                new OrientationEventListener(activity) {
                    @Override
                    public void onOrientationChanged(int orientation) {
                        Display display = activity.getWindowManager().getDefaultDisplay();
                        int currentRotation = display.getRotation();
                        HLog.debug(
                                LOG_TAG, "orientation = " + orientation + ", rotation = " + currentRotation);
                        // Sensor callbacks arrive often; only an actual change in display rotation
                        // triggers a layout update.
                        if (currentRotation == rotation) {
                            return;
                        }
                        WindowManager.LayoutParams windowAttrs = inputDialog.getWindow().getAttributes();
                        if (currentRotation == Surface.ROTATION_90) {
                            if (inputDialog != null) {
                                windowAttrs.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                            }
                        } else if (currentRotation == Surface.ROTATION_270) {
                            if (inputDialog != null) {
                                windowAttrs.gravity = Gravity.BOTTOM | Gravity.LEFT;
                            }
                        } else {
                            HLog.debug(LOG_TAG, "not ROTATION_90 or ROTATION_270");
                        }
                        // For any other rotation the gravity is left as it was, but the new
                        // rotation is still recorded so repeated callbacks are skipped.
                        if (inputDialog != null) {
                            inputDialog.getWindow().setAttributes(windowAttrs);
                            rotation = currentRotation;
                        }
                    }
                };
        if (rotation != Surface.ROTATION_0) {
            orientationListener.enable();
        }
    }

    // Handles the keyboard's action key. Unless the early return for the two listed input methods
    // applies, it sends the current text to the confirm callback. Its return value decides whether
    // the action counts as consumed, which stops the platform's default handling. Example: another
    // input method, confirmType "send", action SEND: the callback fires and false is returned.
    private boolean onEditorAction(Context context, TextView textView, int actionId, KeyEvent keyEvent) {
        HLog.debug(LOG_TAG, "confirmClick onEditorAction  actionId = " + actionId);
        boolean reservedKeyBoard = false;
        // For the two listed input methods, non-"next" types hide the keyboard by hand and the
        // action is then reported as consumed.
        if (baiduInputPkg.equals(inputMethodPkg) || baiduHonorPkg.equals(inputMethodPkg)) {
            // 百度输入法且 confirmType 为"done" 时不消费该按键
            if (param != null && CONFIRM_TYPE_DONE.equals(param.confirmType)) {
                // Returns before the confirm callback, so with "done" no confirm event is sent
                // from this path for these input methods.
                return false;
            }
            if (param != null && !imeActionNext.equals(param.confirmType)) {
                InputMethodManager imm =
                        (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
            reservedKeyBoard = true;
        }

        if (confirmRequest != null) {
            String value = editText.getText().toString();
            value = normalizeNewlines(value);
            confirmRequest.getCallback().callback(new Response(createResponseObject(value)));
        }
        // IME_ACTION_NEXT is always consumed here, so focus does not move on to another view.
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            return true;
        }
        if (baiduInputPkg.equals(inputMethodPkg)) {
            if (param != null && imeActionNext.equals(param.confirmType)) {
                return true;
            }
        }
        return reservedKeyBoard;
    }

    // Clears the text while the watcher is detached, then reattaches it, so the clear is not
    // reported as an input event.
    private void resetInputText() {
        editText.setText("");
        editText.addTextChangedListener(textWatcher);
    }

    // Sends the current text to the confirm callback. Then, if confirmHold is set or no params
    // were parsed, it keeps the dialog open and empties the field after 100 ms; otherwise it
    // dismisses the dialog, which can also fire the complete callback.
    private void onConfirmClick(View view) {
        HLog.debug(LOG_TAG, "input bar confirm click");
        if (confirmRequest != null) {
            String value = editText.getText().toString();
            value = normalizeNewlines(value);
            confirmRequest.getCallback().callback(new Response(createResponseObject(value)));
        }

        if (param == null || param.confirmHold) {
            // Detached here and reattached by resetInputText, so the delayed clear produces no
            // input event.
            editText.removeTextChangedListener(textWatcher);
            handler.postDelayed(
                    () -> {
                        resetInputText();
                    },
                    100);
        } else {
            inputDialog.dismiss();
        }
    }

    // On show, turns rotation tracking back on when not in ROTATION_0 and focuses the edit text.
    // On API 29 and below it also explicitly requests the soft keyboard.
    private void onDialogShow(Context context, DialogInterface dialog) {
        HLog.debug(LOG_TAG, "inputDialog show");
        if (orientationListener != null && rotation != Surface.ROTATION_0) {
            orientationListener.enable();
        }
        editText.requestFocus();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            InputMethodManager imm =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }
    }

    // On dismissal, stops rotation tracking, drops focus, and sends the final text to the complete
    // callback unless the dismissal came from an input-method switch.
    private void onDialogDismiss(DialogInterface dialog) {
        HLog.debug(LOG_TAG, "inputDialog dismiss");
        if (orientationListener != null) {
            orientationListener.disable();
        }
        editText.clearFocus();

        if (completeOnDismiss && completeRequest != null) {
            String value = editText.getText().toString();
            value = normalizeNewlines(value);
            completeRequest.getCallback().callback(new Response(createResponseObject(value)));
            HLog.debug(LOG_TAG, "handleMessage  MSG_KEYBOARD_COMPLETE completeRequest callback");
        }
    }

    // Registers, once per feature instance, a listener on the hybrid manager that resizes the
    // dialog after a fold or unfold, reapplies colors and backgrounds on configuration changes,
    // and pauses rotation tracking while the host is paused.
    private void registerLifecycle(Request request) {
        if (lifecycleListener == null) {
            if (request.getHybridManager() != null) {
                lifecycleListener =
                        new LifecycleListener() {
                            @Override
                            public void onConfigurationChanged(Configuration newConfig) {
                                super.onConfigurationChanged(newConfig);
                                HLog.debug(LOG_TAG, "ActivityLifeCycleCallback onConfigurationChanged ");
                                if (inputDialog == null) {
                                    return;
                                }
                                boolean updated = false;
                                // Resizing happens only on foldable devices whose display mode
                                // actually changed since the last check.
                                if (FoldScreenCompat.isFoldDevice()) {
                                    int currentDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
                                    if (currentDisplayMode != displayMode) {
                                        displayMode = currentDisplayMode;
                                        updated = true;
                                    }
                                }
                                if (updated) {
                                    setDialogAttributes(lifecycleRequest);
                                }
                                int uiMode = newConfig.uiMode;
                                // Whenever uiMode carries either the not-night or the night bit,
                                // backgrounds and colors are reloaded so they follow the new
                                // theme.
                                if ((uiMode & Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_NO
                                        || (uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) {
                                    Context appContext = lifecycleRequest.getHybridManager().getActivity().getApplicationContext();
                                    inputBar.setBackground(appContext.getDrawable(R.drawable.shape_input_bar_bg));
                                    editText.setBackground(appContext.getDrawable(R.drawable.shape_input_edt_bg));
                                    editText.setTextColor(appContext.getColor(R.color.textColorPrimary));
                                    editText.setHintTextColor(appContext.getColor(R.color.magic_color_text_secondary));
                                }
                            }

                            // Rotation tracking is resumed and paused only when the recorded
                            // rotation is not ROTATION_0, matching how it was enabled.
                            @Override
                            public void onResume() {
                                super.onResume();
                                HLog.debug(LOG_TAG, "ActivityLifeCycleCallback onResume ");
                                if (orientationListener != null && rotation != Surface.ROTATION_0) {
                                    orientationListener.enable();
                                }
                            }

                            @Override
                            public void onPause() {
                                super.onPause();
                                HLog.debug(LOG_TAG, "ActivityLifeCycleCallback onPause ");
                                if (orientationListener != null && rotation != Surface.ROTATION_0) {
                                    orientationListener.disable();
                                }
                            }
                        };
                request.getHybridManager().addLifecycleListener(lifecycleListener);
                lifecycleRequest = request;
            }
        }
    }

    // Registers, at most once, a receiver for input-method changes. On a change it re-reads the
    // input method package and dismisses the dialog without firing completion. It then reapplies
    // the IME action and line mode for the new input method and re-shows the dialog 200 ms later
    // through the handler.
    private void registerInputMethodReceiver(Context context) {
        if (inputMethodReceiver == null) {
            inputMethodReceiver =
                    new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            if (intent.getAction() != null
                                    && intent.getAction().equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {
                                HLog.debug(LOG_TAG, "input method change");
                                inputMethodPkg = readDefaultInputMethod(context);
                                if (inputDialog != null) {
                                    completeOnDismiss = false;
                                    if (inputDialog.isShowing()) {
                                        inputDialog.dismiss();
                                    }
                                    if (editText != null) {
                                        // Detached so the dismiss and re-show cycle cannot report
                                        // input; MSG_SHOW_INPUT_DIALOG reattaches it.
                                        editText.removeTextChangedListener(textWatcher);
                                        if (param != null) {
                                            applyConfirmType(param.confirmType);
                                            applyInputMethod(inputMethodPkg);
                                        }
                                    }
                                    handler.sendEmptyMessageDelayed(handler.MSG_SHOW_INPUT_DIALOG, 200);
                                }
                            }
                        }
                    };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_INPUT_METHOD_CHANGED);
            context.registerReceiver(inputMethodReceiver, filter);
        }
    }

    // Maps the confirmType string to an IME action. For example "go" gives IME_ACTION_GO, and
    // "enter" or any other unknown value gives IME_ACTION_DONE.
    private void applyConfirmType(String confirmType) {
        int action = EditorInfo.IME_ACTION_DONE;
        switch (confirmType) {
            case imeActionNext:
                action = EditorInfo.IME_ACTION_NEXT;
                break;
            case imeActionSend:
                action = EditorInfo.IME_ACTION_SEND;
                break;
            case imeActionGo:
                action = EditorInfo.IME_ACTION_GO;
                break;
            case imeActionSearch:
                action = EditorInfo.IME_ACTION_SEARCH;
                break;
            case CONFIRM_TYPE_DONE:
                action = EditorInfo.IME_ACTION_DONE;
                break;
            default:
                action = EditorInfo.IME_ACTION_DONE;
                HLog.debug(LOG_TAG, "Default type = " + action);
                break;
        }

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from switching to its full-screen extract
        // editor, so the input bar stays visible.
        editText.setImeOptions(action | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
    }

    // Sizes and positions the dialog window. Width is the pocket-mode region size when in pocket
    // display mode, else the full screen width. Height comes from the layout dimension only if the
    // window has no positive height yet. Gravity is bottom at ROTATION_0, bottom-left at
    // ROTATION_270, and bottom-right for any other rotation.
    private void setDialogAttributes(Request request) {
        WindowManager.LayoutParams attrs = inputDialog.getWindow().getAttributes();
        DisplayUtil.setHapEngine(request.getHapEngine());
        Activity activity = request.getHybridManager().getActivity();
        if (activity != null) {
            int screenSize = DisplayUtil.getScreenSize(activity, true);
            HLog
                .info(
                    LOG_TAG, "" + FoldableScreenManager.getInstance().isPocketDisplayMode() + "");
            if (FoldableScreenManager.getInstance().isPocketDisplayMode()) {
                attrs.width = PocketScreenManager.getRegionBSize(screenSize);
            } else {
                attrs.width = DisplayUtil.getScreenWidth(activity);
            }
            if (attrs.height <= 0) {
                attrs.height =
                        (int) activity.getResources().getDimension(R.dimen.game_input_bar_ll_height);
            }
        }
        HLog.debug(LOG_TAG, "setInputDialogAttribute width = " + attrs.width + ",height = "
            + attrs.height);
        // Uses the stored rotation, so callers refresh it first when the screen may have turned.
        if (rotation == Surface.ROTATION_0) {
            attrs.gravity = Gravity.BOTTOM;
        } else {
            int needHorizontalGravity = Gravity.RIGHT;
            if (rotation == Surface.ROTATION_270) {
                needHorizontalGravity = Gravity.LEFT;
            }
            attrs.gravity = Gravity.BOTTOM | needHorizontalGravity;
        }
        inputDialog.getWindow().setAttributes(attrs);
    }

    // Switches between multi-line and single-line modes; multi-line applies only when
    // publicMethodFlag is true and the parsed params request multiple.
    private void applyMultiline(boolean publicMethodFlag) {
        if (publicMethodFlag && param != null && param.multiple) {
            editText.setHorizontallyScrolling(false);
            editText.setMaxLines(Integer.MAX_VALUE);
            editText.setSingleLine(false);
        } else {
            editText.setHorizontallyScrolling(true);
            editText.setMaxLines(1);
            editText.setSingleLine(true);
        }
    }

    // For baiduHonorPkg, any confirmType other than "done" forces single-line mode; every other
    // input method follows param.multiple.
    private void applyInputMethod(String inputMethod) {
        if (baiduHonorPkg.equals(inputMethod)) {
            // 该输入法下 confirmType 不为 done 时只使用单行输入
            if (param != null && !CONFIRM_TYPE_DONE.equals(param.confirmType)) {
                applyMultiline(false);
            } else {
                applyMultiline(true);
            }
        } else {
            applyMultiline(true);
        }
    }

    // Shows the dialog unless it does not exist yet or its owning activity is finishing or
    // destroyed, to avoid opening a window over an activity that is going away.
    private void showDialog() {
        if (inputDialog == null) {
            return;
        }
        Context context = inputDialog.getContext();
        if (context instanceof Activity) {
            Activity owner = (Activity) context;
            if (owner.isFinishing() || owner.isDestroyed()) {
                return;
            }
        }
        inputDialog.show();
    }

    // Wraps a text value as {"value": text}, the payload shape used by the input, confirm and
    // complete callbacks.
    private JSONObject createResponseObject(String value) {
        HLog.debug(LOG_TAG, "getResponseObject ,value = #user-privacy#");
        JSONObject object = new JSONObject();
        try {
            object.put(responseValueKey, value);
        } catch (JSONException e) {
            HLog.err(LOG_TAG, "getResponseObject error is " + e.toString());
        }
        return object;
    }

    // Reads the default input method setting, which has the form "package/class", and returns the
    // part before the first slash; for example "com.example.ime/.ImeService" gives
    // "com.example.ime". Returns null when the setting is empty or missing.
    private String readDefaultInputMethod(Context context) {
        String defaultInputMethodPkg = null;
        String defaultInputMethodCls =
                Settings.Secure.getString(context.getContentResolver(), "default_input_method");

        HLog.debug(LOG_TAG, "defaultInputMethodCls = " + defaultInputMethodCls);
        if (!TextUtils.isEmpty(defaultInputMethodCls)) {
            defaultInputMethodPkg = defaultInputMethodCls.split("/")[0];
            HLog.debug(LOG_TAG, "defaultInputMethodPkg = " + defaultInputMethodPkg);
        }
        return defaultInputMethodPkg;
    }

    // Null or empty text is returned as is; anything else goes through both replace calls before
    // being put in a callback payload.
    private String normalizeNewlines(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text.replace("/\\n/g", "\\n").replace("/\\r/g", "\\r");
        }

        return text;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }

    // Releases what invokeInner and showKeyboard set up: rotation tracking, the input-method
    // receiver through the activity of the last showKeyboard request, the lifecycle listener, and
    // the display helper's engine reference.
    @Override
    public void dispose(boolean force) {
        HLog.debug(LOG_TAG, "dispose force = " + force);
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (inputMethodReceiver != null) {
            if (showRequest != null) {
                showRequest.getHybridManager().getActivity().unregisterReceiver(inputMethodReceiver);
            }
        }

        if (lifecycleRequest != null && lifecycleListener != null) {
            lifecycleRequest.getHybridManager().removeLifecycleListener(lifecycleListener);
        }
        DisplayUtil.setHapEngine(null);
        super.dispose(force);
    }

    // Single entry point for all eight actions. Before dispatching it lazily sets up shared state,
    // so the first call of any action, not only showKeyboard, registers the listeners and reads
    // the rotation and input method. Callback-mode actions return a null response.
    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        Response response = null;
        Activity activity = request.getHybridManager().getActivity();

        registerLifecycle(request);
        if (activity != null) {
            // Read only once, so the value is available before handleShowKeyboard creates the
            // orientation listener that checks it.
            if (rotation == -1) {
                rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                HLog.debug(LOG_TAG, "currentRotation = " + rotation);
            }

            if (TextUtils.isEmpty(inputMethodPkg)) {
                inputMethodPkg = readDefaultInputMethod(activity);
            }
            registerInputMethodReceiver(activity);
        }
        // Created before dispatch because showKeyboard can show the dialog immediately, and its
        // outside-touch and receiver paths post to this handler.
        if (handler == null) {
            handler = new InputHandler(Looper.getMainLooper());
        }
        switch (action) {
            case ACTION_SHOW_KEYBOARD:
                showRequest = request;
                response = handleShowKeyboard(request);
                break;
            // The on/off pairs only swap the stored request. Registering again replaces the
            // previous listener, so only the latest request of each kind receives events.
            case ACTION_ON_KEYBOARD_INPUT:
                inputRequest = request;
                break;
            case ACTION_OFF_KEYBOARD_INPUT:
                inputRequest = null;
                break;
            case ACTION_ON_KEYBOARD_CONFIRM:
                confirmRequest = request;
                break;
            case ACTION_OFF_KEYBOARD_CONFIRM:
                confirmRequest = null;
                break;
            case ACTION_ON_KEYBOARD_COMPLETE:
                completeRequest = request;
                break;
            case ACTION_OFF_KEYBOARD_COMPLETE:
                completeRequest = null;
                break;
            // Dismissal here goes through onDialogDismiss, so the complete callback fires when
            // completeOnDismiss is set.
            case ACTION_HIDE_KEYBOARD:
                if (inputDialog != null) {
                    inputDialog.dismiss();
                }
                response = Response.SUCCESS;
                break;
            default:
        }
        return response;
    }
}

/*
 * Manages one floating "add shortcut" button over a game activity and reports results back through
 * registered bridge requests. Callers store requests by action name. show, resize and
 * onScreenChanged all go through loadOnUi, which parses and validates requestParams on the UI
 * executor. On success, loadOnUi attaches the button to the activity's content view. Validation
 * and load errors go to the onError request. Tapping the button runs addShortcut, and its result
 * goes to the onTap request. Public methods are synchronized, but every view change is posted to
 * the UI executor, so it happens later and in posting order.
 */
package org.brivirel.features.shortcutbutton.impl;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.ShortcutManager;
import org.brivirel.features.shortcutbutton.AddShortcutButton;
import org.brivirel.features.shortcutbutton.ShortButtonUtil;
import org.brivirel.features.shortcutbutton.bean.CreateShortcutButtonParam;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortcutButtonInstance implements InstanceManager.IInstance {

    /**
     * These result codes are sent to the onTap request: 0 means installed now, 1 means already
     * present, 200 means installation failed.
     */
    public static final int INSTALL_SHORTCUT_RESULT_SUCCESS = 0;
    public static final int INSTALL_SHORTCUT_RESULT_EXIST = 1;
    public static final int INSTALL_SHORTCUT_RESULT_FAIL = 200;
    private static final String TAG = "ShortcutButtonInstance";
    private final String featureName;
    private final GameLauncherActivity activity;
    /**
     * Maps an action name to its latest request. The map is read by callbacks that run on the UI
     * executor, while the synchronized public methods write to it.
     */
    private final Map<String, Request> requests = new ConcurrentHashMap<>();
    private final Context context;
    private AddShortcutButton addShortcutButton;
    private ViewGroup viewContainer;
    private JSONObject requestParams;
    private CreateShortcutButtonParam param;
    /**
     * Remembers the error code of the last show or resize call, so onScreenChanged reports reload
     * failures under that same code.
     */
    private int showErrorCode;

    public ShortcutButtonInstance(String featureName, GameLauncherActivity activity) {
        this.featureName = featureName;
        this.activity = activity;
        // With no activity, or no ViewGroup content view, viewContainer stays null. Showing and
        // removing then only log an error.
        if (activity != null) {
            View uiView = activity.findViewById(android.R.id.content);
            if (uiView instanceof ViewGroup) {
                viewContainer = (ViewGroup) uiView;
            }
        }

        context = org.brivirel.runtime.Runtime.getInstance().getContext();
    }

    @Override
    public String getFeatureName() {
        return featureName;
    }

    @Override
    public synchronized void release() {
        clearState();
    }

    public synchronized void startRegister(Request request) {
        String action = request.getAction();
        // Registering the same action again replaces the earlier request, so only the newest
        // callback receives events.
        requests.put(action, request);
    }

    public synchronized void offTap() {
        requests.remove("service.shortcut.button.onTap");
    }

    public synchronized void offError() {
        requests.remove("service.shortcut.button.onError");
    }

    public synchronized void show() {
        // Parse errors are always reported as INIT_PARAMS_FAIL. This code is used only for
        // validation and load failures.
        showErrorCode = AddShortcutButton.CREATE_SHORTCUT_BUTTON_FAIL;
        loadOnUi(showErrorCode);
    }

    public synchronized void hide() {
        hideView();
    }

    public synchronized void resize(Request request) throws JSONException {
        // The new params replace the stored ones, so later show and onScreenChanged calls also use
        // the resized layout.
        requestParams = request.getJSONParams();
        showErrorCode = AddShortcutButton.RESIZE_FAIL;
        loadOnUi(showErrorCode);
    }

    public synchronized void destroy() {
        // Hiding and clearing run together on the UI thread. The removal and the nulling that
        // clearState posts are queued behind this runnable.
        Executors.ui().execute(new Runnable() {
            @Override
            public void run() {
                if (addShortcutButton != null) {
                    addShortcutButton.setVisibility(View.GONE);
                }
                clearState();
            }
        });
    }

    public synchronized void setParam(JSONObject params) {
        // Only stores the params. They take effect at the next show, resize or screen change.
        requestParams = params;
    }

    private void addShortcut() {
        if (activity == null) {
            HLog.err(TAG, "addShortcut fail：activity is null");
            return;
        }
        // Checks whether a shortcut for the current game package already exists before trying to
        // create one.
        boolean hasShortcutInstalled =
                ShortcutManager.hasShortcutInstalled(
                        activity.getApplicationContext(),
                        GameRuntime.getInstance().getPackageName());
        HLog.debug(TAG, "create shortcut start " + "hasShortcutInstalled：" +
                hasShortcutInstalled);

        // An existing shortcut gets a toast and code 1 on onTap. No new shortcut is requested.
        if (hasShortcutInstalled) {
            QuickGameToastUtils.showShortToast(context, R.string.shortcut_installed);
            callbackInstallResult("shortcut exist",
                    INSTALL_SHORTCUT_RESULT_EXIST);
        } else {
            Bundle args = activity.getIntent()
                    .getExtras();
            // Without intent extras there is no source to pass on. The method returns without any
            // callback, so the tap gets no answer.
            if (null == args) {
                HLog.err(TAG, "create shortcut fail：extras is null");
                return;
            }

            Source source = Source.fromJson(args.getString("EXTRA_SOURCE"));
            // The install result arrives through postInstallResult, which moves it onto the UI
            // executor.
            ShortcutManager
                    .setGameShortcut(activity, source, this::postInstallResult);
        }
    }

    private void callbackCreateButtonError(String errMsg, int errCode) {
        // If onError was never registered, or offError removed it, the error is only logged.
        Request request =
                requests.get("service.shortcut.button.onError");
        if (request == null) {
            HLog.err(TAG, "callbackByCreateButtonResult fail: request is null");
            return;
        }

        JSONObject response = ShortButtonUtil.createShortcutResult(errMsg
                , errCode);
        Callback callback = request.getCallback();
        if (callback != null) {
            HLog.debug(TAG, "callbackByCreateButtonResult success: " +
                    response);
            callback.callback(
                    new Response(response));
        }
    }

    private void callbackInstallResult(String errMsg, int errCode) {
        Request request =
                requests.get("service.shortcut.button.onTap");
        if (request == null) {
            HLog.err(TAG, "callbackByInstallResult fail: request is null");
            return;
        }

        JSONObject response = ShortButtonUtil.createShortcutResult(errMsg
                , errCode);
        Callback callback = request.getCallback();
        if (callback != null) {
            HLog.debug(TAG, "callbackByInstallResult success: " + response);
            callback.callback(
                    new Response(response));
        }
    }

    private boolean validateParam(CreateShortcutButtonParam param, int code) {
        // A missing param or style counts as valid. load then passes it unchanged to
        // AddShortcutButton.load.
        if (param == null || param.getStyle() == null) {
            return true;
        }
        CreateShortcutButtonParam.ButtonStyle style = param.getStyle();
        // The checks run in order and only the first failure is reported. For example, width 0
        // with height 900 yields only the width message.
        if (style.getLeft() < 0 && style.isHasSetLeft()) {
            HLog.err(TAG, "left Cannot be negative");
            callbackCreateButtonError("left Cannot be negative", code);
            return false;
        } else if (style.getTop() < 0 && style.isHasSetTop()) {
            HLog.err(TAG, "top Cannot be negative");
            callbackCreateButtonError("top Cannot be negative", code);
            return false;
        } else if (style.getWidth() <= 0) {
            HLog.err(TAG, "width Cannot be less than or equal to 0");
            callbackCreateButtonError("width Cannot be less than or " +
                    "equal to 0", code);
            return false;
        } else if (style.getHeight() <= 0) {
            HLog.err(TAG, "height Cannot be less than or equal to 0");
            callbackCreateButtonError("height Cannot be less than or " +
                    "equal to 0", code);
            return false;
        } else if (style.getWidth() > 800) {
            HLog.err(TAG, "The width of the button cannot exceed 800");
            callbackCreateButtonError("The width of the button cannot exceed " +
                    "800", code);
            return false;
        } else if (style.getHeight() > 800) {
            HLog.err(TAG, "The height of the button cannot exceed 800");
            callbackCreateButtonError("The height of the button cannot " +
                    "exceed 800", code);
            return false;
        } else if (style.getFontSize() < AddShortcutButton.MIN_FONT_SIZE) {
            HLog.err(TAG, "The text size must exceed 8px");
            callbackCreateButtonError("The text size must exceed 8px", code);
            return false;
        }
        return true;
    }

    private void onInstallResult(boolean success) {
        // Success reports code 0. Failure shows a toast and then reports code 200.
        if (success) {
            callbackInstallResult("install shortcut success", INSTALL_SHORTCUT_RESULT_SUCCESS);
        } else {
            String tip = context.getString(R.string.shortcut_installed_fail);
            QuickGameToastUtils.showShortToast(context, tip);
            callbackInstallResult("install shortcut fail", INSTALL_SHORTCUT_RESULT_FAIL);
        }
    }

    private void postInstallResult(boolean success) {
        Executors.ui().execute(() -> onInstallResult(success));
    }

    private void hideViewInternal() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(TAG, "hideView: activity is destroyed");
            return;
        }

        FrameLayout displayView = addShortcutButton;
        if (displayView == null) {
            HLog.warn(TAG, "hideView: displayView is null");
            return;
        }

        // The button only becomes GONE and stays attached, so a later show can make it visible
        // again without rebuilding it.
        if (displayView.getVisibility() == View.VISIBLE) {
            HLog.info(TAG, "hideView: view is changed to gone");
            addShortcutButton.setVisibility(View.GONE);
        }
    }

    /**
     * 快游戏按钮的点击事件处理
     */
    private void onButtonClick(View v) {
        addShortcut();
    }

    private void load(AddShortcutButton.LoadListener listener,
                      int showErrorCode) {
        // The button is created once and reused across reloads until clearState drops it.
        if (addShortcutButton == null) {
            addShortcutButton = new AddShortcutButton(activity);
        }
        CreateShortcutButtonParam param = null;
        try {
            // this.param is updated only when parsing succeeds. A parse exception reaches the
            // listener with its message and INIT_PARAMS_FAIL.
            param = ShortButtonUtil.parseRequestParam(requestParams);
            this.param = param;
        } catch (Exception e) {
            String errMsg = e.getMessage();
            HLog.err(TAG, "parseRequestParam fail: "
                    + errMsg);
            if (listener != null) {
                listener.onFinished(errMsg,
                        AddShortcutButton.INIT_PARAMS_FAIL);
            }
            return;
        }

        // validateParam has already sent any error to onError, so the listener is not called and
        // nothing is shown.
        if (!validateParam(param, showErrorCode)) {
            return;
        }
        addShortcutButton.load(this.param, listener, showErrorCode);
        // The click listener is set again after every load, so the reused button keeps routing
        // taps to addShortcut.
        addShortcutButton.setFloatBtnClickListener(this::onButtonClick);
    }

    private void clearState() {
        // The removal is queued before the nulling below. When removeViewInternal runs,
        // addShortcutButton still refers to the button it must detach.
        removeView();
        param = null;
        Executors.ui().execute(() -> addShortcutButton = null);
        // Unlike the view work, requests are cleared right away on the calling thread. Later error
        // or tap callbacks are therefore only logged.
        requests.clear();
    }

    private void loadOnUi(final int showErrorCode) {
        Executors.ui().execute(
                () -> load((errMsg, errCode) -> {
                    // An errCode of 0 is the only success signal. Showing is posted again instead
                    // of run inline.
                    if (errCode == 0) {
                        showOnUi();
                    } else {
                        callbackCreateButtonError(errMsg, errCode);
                    }
                }, showErrorCode));
    }

    private void showOnUi() {
        Executors.ui().execute(this::showViewInternal);
    }

    /**
     * 隐藏快游戏按钮View（将hide指令投递到UI线程执行）
     */
    public void hideView() {
        HLog.info(TAG, "hideView: enter");
        // This method is not synchronized. It only queues the hide, so the visibility check
        // happens later on the UI thread.
        Executors.ui().execute(this::hideViewInternal);
    }

    /**
     * 移除快游戏按钮View（将remove指令投递到UI线程执行）
     */
    public void removeView() {
        HLog.info(TAG, "removeView: enter");
        Executors.ui().execute(this::removeViewInternal);
    }

    private void removeViewInternal() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(TAG, "removeView: activity is destroyed");
            return;
        }

        if (addShortcutButton == null) {
            HLog.warn(TAG, "removeView: addShortcutButton is null");
            return;
        }

        if (viewContainer == null) {
            HLog.err(TAG, "removeView: mViewContainer is null");
            return;
        }

        // Detaches the button from the content view. The button object itself is kept until
        // clearState nulls it.
        viewContainer.removeView(addShortcutButton);
    }

    private void showViewInternal() {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            HLog.warn(TAG, "showView fail: activity is destroyed");
            return;
        }

        if (viewContainer == null) {
            HLog.err(TAG, "showView fail: mViewContainer is null");
            return;
        }

        // The button is detached from any current parent first, because ViewGroup.addView throws
        // if the child already has one. This lets repeated shows and reloads reattach the same
        // button.
        if (addShortcutButton != null && addShortcutButton.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) addShortcutButton.getParent();
            if (parent != null) {
                parent.removeView(addShortcutButton);
            }
        }

        if (addShortcutButton == null) {
            HLog.err(TAG, "showView fail: addShortcutButton is null");
            return;
        }

        // Adding the button and then bringing it to the front keeps it above game content that was
        // added after it.
        viewContainer.addView(addShortcutButton);
        // 将快游戏按钮置于最上层
        viewContainer.bringChildToFront(addShortcutButton);

        FrameLayout displayView = addShortcutButton;
        // Undoes a GONE set by hideViewInternal or destroy, so showing after hiding makes the
        // button visible again.
        if (displayView.getVisibility() != View.VISIBLE) {
            displayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 屏幕变化时，若按钮可见则重新加载按钮
     */
    public void onScreenChanged() {
        // The button is reloaded only while it is visible, using the stored requestParams and the
        // last showErrorCode. A hidden or never-shown button ignores screen changes.
        FrameLayout displayView = addShortcutButton;
        if (displayView == null || displayView.getVisibility() != View.VISIBLE) {
            HLog.info(TAG, "onScreenChanged return: view is gone");
            return;
        }
        loadOnUi(showErrorCode);
    }
}

/*
 * Shows a loading indicator as a separate WindowManager sub-window over the game's activity,
 * titled from the request params. showLoading parses params on the calling thread, then on the UI
 * thread replaces any existing view, adds the window, sets loadingShown, registers a
 * LoadingLifecycleListener and answers success. hideLoading reverses this: it removes the window,
 * clears the flag, unregisters the listener and answers success. The listener hides the window on
 * back press or destroy, and rebuilds it when uiMode changes. loadingView, loadingShown,
 * windowManager and lifecycleListener are shared by these paths and changed inside posted
 * UI-thread runnables.
 */
package org.brivirel.features.prompt;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.JsonUtil;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class GameLoading {

    private static final String TAG = "GameLoading";

    /**
     * "title" is read first; "message" is the fallback when the title is absent or empty.
     */
    public static final String PARAM_KEY_LOADING_TITLE = "title";
    public static final String PARAM_KEY_LOADING_MESSAGE = "message";

    private Activity activity;
    private Request request;

    /**
     * Fetched lazily by whichever of showLoading or hideLoading runs first, then reused.
     */
    private WindowManager windowManager;
    private View loadingView;
    /**
     * Set only after addView succeeds and cleared in hideLoading. Both writes happen on the UI
     * thread.
     */
    private boolean loadingShown = false;
    private LoadingLifecycleListener lifecycleListener;

    public GameLoading(Request request) {
        if (request == null) {
            throw new IllegalStateException("request is null");
        }
        this.request = request;
        this.activity = request.getHybridManager().getActivity();
    }

    /**
     * Example: {"title": "", "message": "Loading map"} yields "Loading map". When the result is
     * empty, showLoading keeps the layout's own text.
     */
    private String getLoadingTitle(JSONObject params) {
        String title = JsonUtil.optFixedString(params, PARAM_KEY_LOADING_TITLE);
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        title = JsonUtil.optFixedString(params, PARAM_KEY_LOADING_MESSAGE);
        return title;
    }

    /**
     * Posted to the UI thread. Unregistering the listener stops back presses and configuration
     * changes from reaching it. With no view attached, it reports an error instead of success.
     */
    public void hideLoading() {
        activity.runOnUiThread(
                new Runnable() {
                    @Override
                    public void run() {
                        if (loadingView != null) {
                            if (windowManager == null) {
                                windowManager = (WindowManager) request.getHybridManager().getActivity().getSystemService(Context.WINDOW_SERVICE);
                            }
                            windowManager.removeView(loadingView);
                            loadingView = null;
                            loadingShown = false;

                            if (lifecycleListener != null) {
                                request.getHybridManager().removeLifecycleListener(lifecycleListener);
                                lifecycleListener = null;
                            }
                            request.getCallback().callback(new Response(Response.SUCCESS));
                        } else {
                            LogHelper.callbackError(200,"mLoadingView is null", request.getCallback());
                        }
                    }
                });
    }

    /**
     * Not posted, so right after showLoading returns it can still be false until the posted work
     * has run.
     */
    public boolean isShow() {
        return loadingShown;
    }

    /**
     * Captures uiMode at construction. A new listener is created for each shown window, so the
     * comparison is always against the mode the view was built in.
     */
    public class LoadingLifecycleListener extends LifecycleListener {
        private int uiMode;

        public LoadingLifecycleListener(Context context) {
            super();
            uiMode = context.getResources().getConfiguration().uiMode;
        }

        @Override
        public boolean onBackPressed() {
            // While loading is shown, back is consumed. The window is hidden, and the request also
            // receives {"cancel": true} besides whatever hideLoading reports.
            if (loadingShown) {
                hideLoading();
                pushHideLoadingResult(true);
                return true;
            } else {
                return super.onBackPressed();
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            super.onConfigurationChanged(newConfig);
            // The whole uiMode field is compared, so switching night mode triggers a rebuild from
            // the same params with the new theme. Removing this listener first keeps it, with its
            // old uiMode, from reacting again.
            if (loadingView != null && loadingShown && uiMode != newConfig.uiMode) {
                // 主题变化
                request.getHybridManager().removeLifecycleListener(this);
                hideLoading();
                showLoading();
            }
        }

        @Override
        public void onDestroy() {
            // Removes the window before the activity goes away. If nothing is attached,
            // hideLoading reports an error instead.
            hideLoading();
            super.onDestroy();
        }
    }

    /**
     * Sends {"cancel": cancelByBackPress} through the same request callback.
     */
    public void pushHideLoadingResult(boolean cancelByBackPress) {
        try {
            JSONObject data = new JSONObject();
            data.put("cancel", cancelByBackPress);
            request.getCallback().callback(new Response(data));
        } catch (JSONException e) {
            HLog.err(TAG, "hideLoading json exception", e);
            LogHelper.callbackError(200,"json error!", request.getCallback());
        }
    }

    public void showLoading() {
        try {
            // Params are parsed before posting. Bad JSON is reported as "data error!" and nothing
            // reaches the UI thread.
            JSONObject params = new JSONObject(request.getRawParamsString());
            String loadingTitle = getLoadingTitle(params);

            activity.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // A finishing or destroyed activity cannot take a new window, so the
                            // request fails with CODE_GENERIC_ERROR.
                            if (activity.isFinishing() || activity.isDestroyed()) {
                                HLog.debug(TAG, "activity is finishing");
                                request
                                        .getCallback()
                                        .callback(new Response(Response.CODE_GENERIC_ERROR, "activity is Finishing"));
                                return;
                            }
                            if (null == windowManager) {
                                windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
                            }
                            // The previous window is removed before inflating a new one, so
                            // repeated calls leave one loading view on screen.
                            if (loadingView != null) {
                                windowManager.removeView(loadingView);
                                loadingView = null;
                            }
                            loadingView = LayoutInflater.from(activity).inflate(R.layout.prompt_loading_layout, null);
                            if (!TextUtils.isEmpty(loadingTitle)) {
                                HwTextView textView = loadingView.findViewById(R.id.loading_text_view);
                                textView.setText(loadingTitle);
                            }

                            // Creates a sub-window that wraps its content and is translucent. The
                            // flags assignment below replaces the 0 given here, so the window
                            // takes neither touches nor focus and input reaches the game beneath.
                            WindowManager.LayoutParams params =
                                    new WindowManager.LayoutParams(
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.WRAP_CONTENT,
                                            WindowManager.LayoutParams.LAST_SUB_WINDOW,
                                            0,
                                            PixelFormat.TRANSLUCENT);
                            params.flags =
                                    WindowManager.LayoutParams
                                            .FLAG_NOT_TOUCHABLE
                                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                            params.gravity = Gravity.CENTER;
                            // Cleared before addView so the catch can tell whether the window was
                            // attached. If addView throws, loadingView is dropped and hideLoading
                            // will not remove an unattached view. If a later step throws, the view
                            // stays and loadingShown remains true.
                            loadingShown = false;
                            try {
                                windowManager.addView(loadingView, params);
                                loadingShown = true;

                                lifecycleListener = new LoadingLifecycleListener(request.getHybridManager().getActivity());
                                request.getHybridManager().addLifecycleListener(lifecycleListener);
                                request.getCallback().callback(new Response(Response.SUCCESS));
                            } catch (Exception e) {
                                HLog.err(TAG, "showLoading exception", e);
                                if (!loadingShown) {
                                    loadingView = null;
                                }
                                LogHelper.callbackError(200, "error!", request.getCallback());
                            }
                        }
                    });
        } catch (JSONException e) {
            HLog.err(TAG, "showLoading json exception", e);
            LogHelper.callbackError(200,"data error!", request.getCallback());
        }
    }
}

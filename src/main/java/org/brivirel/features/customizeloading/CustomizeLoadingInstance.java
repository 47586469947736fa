/*
 * Shows, updates and removes a game loading screen for the bridge, as one shared object that the
 * feature class registers on each create call. While the launcher activity's own loading layout is
 * still attached, progress goes to its GameLoadingViewModel. Otherwise a CustomizeLoadingView is
 * placed at the bottom of the activity's content view and styled from a CustomizeLoadingParamBean.
 * Public calls post their work to the UI thread, so they take effect in the order they were made.
 * A lifecycle listener, registered when the own view is attached, relays configuration, resume and
 * destroy events, and removal drops the singleton so the next create starts fresh.
 */
package org.brivirel.features.customizeloading;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameUserManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.databinding.GameLoadingLayoutBinding;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;

import java.io.File;
import java.util.Locale;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.InstanceManager;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Response;
import org.brivirel.game.GameLauncherActivity;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.GameLoadingViewModel;
import org.brivirel.game.widget.CustomizeLoadingView;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class CustomizeLoadingInstance implements InstanceManager.IInstance {
    /**
     * Cleared by doRemove, so getInstance builds a new object after a removal.
     */
    private static CustomizeLoadingInstance sInstance;
    private final String tag = CustomizeLoadingInstance.class.getSimpleName();
    private LifecycleListener lifecycleListener;
    private HybridManager hybridManager;
    /**
     * Game data paths from the user manager, fetched on the first local URL and kept for later
     * ones. If the manager is unavailable it stays null and the fetch is tried again on the next
     * local URL.
     */
    private Bundle bundle;

    /**
     * Non-null while progress goes to the launcher's own loading layout; set back to null when
     * that layout leaves its window.
     */
    private GameLoadingViewModel mGameLoadingViewModel;

    private static final String fileScheme = "file://";
    private static final String tempScheme = "rt-temp://";
    private static final int notSetErrorCode = 101;
    private static final int progressErrorCode = 102;

    /**
     * The fallback view, reused across attaches; null until the first attach and after the
     * own-view path of doRemove.
     */
    private CustomizeLoadingView loadingView;
    /**
     * Last params shown or updated; read by reportProgress and by the resume and detach handlers.
     */
    private CustomizeLoadingParamBean loadingParam;


    private CustomizeLoadingInstance() {
    }

    /**
     * Synchronized so two callers cannot each create a separate object.
     */
    public static synchronized CustomizeLoadingInstance getInstance() {
        if (sInstance == null) {
            sInstance = new CustomizeLoadingInstance();
        }
        return sInstance;
    }

    /**
     * Registers only once: later attaches, even with another manager, keep the first registration
     * until doRemove clears it.
     */
    private void registerLifecycleListener(HybridManager hybridManager) {
        if (lifecycleListener == null) {
            HLog.debug(tag, "add lifecycle listener");
            lifecycleListener = new LifecycleListener() {
                @Override
                public void onConfigurationChanged(Configuration newConfig) {
                    HLog.debug(tag, "onConfigurationChanged");
                    if (loadingView != null) {
                        loadingView.addGlobalLayoutListener(loadingView);
                        // After a rotation or fold change the margins and width depend on the new
                        // orientation and device mode, so the layout params are rebuilt rather
                        // than kept.
                        FrameLayout.LayoutParams layoutParams = createLayoutParams();
                        loadingView.setLayoutParams(layoutParams);

                    }
                    super.onConfigurationChanged(newConfig);

                }

                @Override
                public void onResume() {
                    super.onResume();
                    if (loadingView != null && loadingParam != null) {
                        loadingView.setBackground(resolveUrl(loadingParam.background));

                    }
                }

                @Override
                public void onDestroy() {
                    super.onDestroy();
                    // Destroying the host tears down this instance the same way as an explicit
                    // remove call.
                    remove();
                }
            };
            hybridManager.addLifecycleListener(lifecycleListener);
        }
    }

    private String resolveUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            String gameUrlIdentifier = "rt-user://";
            String gameDataKey;
            if (url.startsWith("rt-user://")) {
                gameDataKey = "rt_user_game_data_path";
            } else {
                if (!url.startsWith(tempScheme)) {
                    HLog.info(tag, "network url");
                    return url;
                }
                gameDataKey = "rt_user_game_temp_path";
                gameUrlIdentifier = tempScheme;
            }

            if (!TextUtils.isEmpty(gameDataKey) && !TextUtils.isEmpty(gameUrlIdentifier)) {
                // 加载游戏数据路径逻辑
                if (bundle == null) {
                    Object manager = GameRuntime.getInstance().getCocosGameRuntime().getManager("rt_manager_user", null);
                    if (manager instanceof CocosGameUserManager) {
                        CocosGameUserManager userManager = (CocosGameUserManager) manager;
                        bundle = userManager.getGameDataPaths(
                                GameRuntime.getInstance().getUserID(),
                                GameRuntime.getInstance().getPackageName());
                    }
                }

                if (bundle != null) {
                    HLog.info(tag, "mBundle is not null");
                    String gameDataPrefix = bundle.getString(gameDataKey, "");
                    // Every occurrence of the scheme is removed, not only the leading one, before
                    // the rest is joined to the prefix.
                    File file = new File(gameDataPrefix, url.replace(gameUrlIdentifier, ""));
                    if (file.exists()) {
                        HLog.debug(tag, "file path:" + fileScheme + file.getPath());
                        return fileScheme + file.getPath();
                    }
                    HLog.err(tag, "local background image file does not exists");
                }
            }
        }

        return url; // 默认返回原始 url
    }


    /**
     * LoadingViewLayoutParams
     */
    private FrameLayout.LayoutParams createLayoutParams() {
        // Anchors the view at the bottom centre at full width with the default bottom margin.
        // Tablets and expanded foldables get a column-based width and no side margins. Other
        // devices get side margins, and in landscape the landscape side margins and bottom margin.
        Context hostContext = GameRuntime.getInstance().getContext();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.loading_dialog_margin_bottom);
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        boolean useCommonMargin = true;
        if (DeviceUtilsKt.isTablet() || (CompatHwFoldScreenManagerEx.isFoldable() && !CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice() && CompatHwFoldScreenManagerEx.getDisplayMode() == 1)) {
            //适配pad ,或者可折叠设备非垂直内折外展
            HLog.info(tag, "pad ,or foldable and not vertical inward fold and expand");
            layoutParams.width = calculatePadWidth(hostContext);
            useCommonMargin = false;
        }
        if (useCommonMargin) {
            int commonMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.loading_progress_bar_horizontal_margin);
            if (hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                //横屏状态
                HLog.info(tag, "landscape");
                commonMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.loading_progress_bar_horizontal_margin_landscape);
                layoutParams.bottomMargin = hostContext.getResources().getDimensionPixelSize(R.dimen.loading_dialog_margin_bottom_phone_landscape);
            }
            layoutParams.setMarginStart(commonMargin);
            layoutParams.setMarginEnd(commonMargin);
        }
        return layoutParams;
    }

    private int calculatePadWidth(Context hostContext) {
        // Uses the column grid only when the screen has enough columns: 6 columns once the total
        // reaches 8, or 8 columns once it reaches 12 on a tablet in landscape. For example, a
        // landscape tablet with 12 columns gets the width of 8 columns, while one with 10 falls
        // back to the fixed dimension. A foldable that is not a tablet always follows the 8-and-6
        // rule, whatever its orientation.
        int defaultWidth = hostContext.getResources().getDimensionPixelSize(R.dimen.loading_progress_bar_width_unfold_pad);
        HwColumnSystem columnSystem = new HwColumnSystem(hostContext);
        int allColumn = columnSystem.getTotalColumnCount();
        boolean isPad = DeviceUtilsKt.isTablet();
        int moreThanEqual = 8;
        int colum = 6;
        if (isPad && hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HLog.info(tag, "pad and landscape");
            moreThanEqual = 12;
            colum = 8;
        }
        HLog.info(tag, "totalColumnCount = " + allColumn + ", moreThanEqual =" + moreThanEqual + ",colum = " + colum);
        return allColumn >= moreThanEqual ? (int) columnSystem.getColumnWidth(colum) : defaultWidth;
    }

    /**
     * add loadingView to the content view
     */
    private void attachLoadingView(CustomizeLoadingParamBean loadingParam) {
        // Returns without attaching anything when there is no host activity.
        Activity hostActivity = GameRuntime.getInstance().getActivity();
        if (hostActivity == null) {
            HLog.warn(tag, "attachLoadingView: activity is null");
            return;
        }
        ViewGroup decoratorView = hostActivity.findViewById(android.R.id.content);
        // A view with this id already in the content view is adopted instead of adding a second
        // one, and it keeps its current layout params.
        CustomizeLoadingView oldLoadingView = decoratorView.findViewById(R.id.customize_loading_view);
        if (oldLoadingView != null) {
            loadingView = oldLoadingView;
        } else {
            if (loadingView == null) {
                loadingView = new CustomizeLoadingView(hostActivity);
                loadingView.setId(R.id.customize_loading_view);
            } else {
                // 首先检查是否已经存在父视图
                ViewParent parentView = loadingView.getParent();
                // Detaching first matters because addView throws if the view still has a parent,
                // for example the content view of an earlier activity.
                if (parentView instanceof ViewGroup) {
                    ((ViewGroup) parentView).removeView(loadingView);
                }
            }
            decoratorView.addView(loadingView, createLayoutParams());
        }
        // Brought to the front on every attach so it stays above views added after it.
        decoratorView.bringChildToFront(loadingView);
        if (loadingParam != null) {
            applyLoadingParams(loadingView, loadingParam);
        }
        // Without a manager, as after a removal, the view is shown but no lifecycle listener is
        // registered.
        if (hybridManager != null) {
            registerLifecycleListener(hybridManager);
        }
    }

    public void getProgress(Callback callback) {
        // Read on the UI thread so the value reflects every update queued before this call.
        Executors.ui()
                .execute(() -> reportProgress(callback)
                );
    }

    /**
     * Replies with {"currentProgress": value} and the success code. It replies with code 101 when
     * no params were set or a removal cleared them, and with 102 if the JSON put fails. In every
     * case the callback is called exactly once.
     */
    private void reportProgress(Callback callback) {
        Response response;
        if (loadingParam != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.putOpt("currentProgress", loadingParam.loadingProgress);
                response = new Response(Response.CODE_SUCCESS, jsonObject);
            } catch (JSONException e) {
                HLog.err(tag, "put progress to json error : " + e.getMessage());
                response = new Response(progressErrorCode, "put progress to json error");
            }
            HLog.debug(tag, "progress = " + loadingParam.loadingProgress);
        } else {
            response = new Response(notSetErrorCode, "did not set customize loading param yet");
            HLog.err(tag, "did not set customize loading param yet");
        }
        callback.callback(response);
    }

    @Override
    public void release() {
        HLog.debug(tag, "release");
        // Release from the instance manager uses the same queued teardown as the remove action.
        remove();
    }


    public void remove() {
        // Queued so teardown never runs ahead of earlier show or update tasks.
        Executors.ui()
                .execute(this::doRemove);
    }

    /**
     * View-model path: only the launcher's progress bar and text are hidden, the params are
     * cleared and the singleton is dropped. loadingView and the listener are left as they are.
     */
    private void doRemove() {
        if (mGameLoadingViewModel != null) {
            //Release GameLoadingViewModel的自定义视图
            GameLoadingLayoutBinding binding = mGameLoadingViewModel.getBinding();
            if (binding != null && binding.getRoot().getParent() != null) {
                binding.loadingProgressBar.setVisibility(View.GONE);
                binding.tvProgressDesc.setVisibility(View.GONE);
                loadingParam = null;
                // 清除全局状态
                sInstance = null;
                return;
            }
        }
        // Own-view path: the view is removed from the content view, the lifecycle listener is
        // unregistered and every field is cleared, so a later create starts from a new object.
        // With no activity, the view is not removed from its parent, but the reference is still
        // dropped.
        Activity hostActivity = GameRuntime.getInstance().getActivity();
        ViewGroup decorView = hostActivity != null ? hostActivity.findViewById(android.R.id.content) : null;
        if (loadingView != null && decorView != null) {
            decorView.removeView(loadingView);
        }
        loadingView = null;
        loadingParam = null;
        if (lifecycleListener != null && hybridManager != null) {
            hybridManager.removeLifecycleListener(lifecycleListener);
        }
        lifecycleListener = null;
        hybridManager = null;
        sInstance = null;


    }

    public void resetProgress() {
        Executors.ui()
                .execute(this::doResetProgress);
    }

    private void doResetProgress() {
        // Makes the same choice as doRemove: an attached launcher layout gets 0 through the view
        // model, and the method returns before the fallback view or the stored params are touched.
        if (mGameLoadingViewModel != null) {
            GameLoadingLayoutBinding binding = mGameLoadingViewModel.getBinding();
            if (binding != null && binding.getRoot().getParent() != null) {
                mGameLoadingViewModel.onProgress(0.0f);
                return;
            }
        }
        // Otherwise the bar, the label and the stored progress are each zeroed, so a later
        // getProgress reports 0.
        if (loadingView != null) {
            loadingView.setProgress(0);
            loadingView.setTextProgress("0%");
        }
        if (loadingParam != null) {
            loadingParam.loadingProgress = 0.0f;
        }
    }

    /**
     * A null param changes nothing. Setting the fields and the view work are queued together on
     * the UI thread.
     */
    public void showLoading(CustomizeLoadingParamBean loadingParam, HybridManager manager) {
        if (loadingParam == null) {
            HLog.warn(tag, "showLoading: paramBean is null");
            return;
        }
        Executors.ui()
                .execute(() -> {
                    // The fields are assigned inside the task rather than before it, so a remove
                    // queued earlier cannot clear them after they are set.
                    this.hybridManager = manager;
                    this.loadingParam = loadingParam;
                    doShowLoading(loadingParam);
                });
    }

    private void doShowLoading(CustomizeLoadingParamBean paramBean) {
        // Prefers the launcher's attached loading layout and uses the own view only when that
        // cannot be bound. With no activity nothing is shown, though the params stay stored.
        Activity activity = GameRuntime.getInstance().getActivity();
        if (activity == null) {
            HLog.warn(tag, "showLoading: activity is null");
            return;
        }

        if (tryBindGameLoadingModel(activity, paramBean)) {
            HLog.debug(tag, "showLoading: using GameLoadingViewModel");
            return;
        }

        HLog.debug(tag, "showLoading: using CustomizeLoadingView");
        attachLoadingView(paramBean);
    }


    /**
     * UpdateLoadingViewParams
     */
    public void updateLoadingViewParams(CustomizeLoadingParamBean loadingParam) {

        Executors.ui()
                .execute(() -> doUpdateParams(loadingParam));
    }

    private void doUpdateParams(CustomizeLoadingParamBean loadingParam) {
        if (loadingParam == null) {
            return;
        }
        // The new params replace the old ones even on the view-model path, so getProgress and the
        // detach fallback see the latest values.
        this.loadingParam = loadingParam;
        if (mGameLoadingViewModel != null) {
            //更新自定义视图
            mGameLoadingViewModel.onProgress((int) loadingParam.loadingProgress);
            LogHelper.appendAndLog(new StringBuilder("showLoading  use mGameLoadingViewModel:  onProgress:"),
                    (int) this.loadingParam.loadingProgress, tag);
        } else {
            // With no own view yet, as when the launcher layout was bound at show time and later
            // detached, the update attaches and styles one.
            if (loadingView != null) {
                applyLoadingParams(loadingView, loadingParam);
            } else {
                attachLoadingView(loadingParam);
            }
        }

    }

    /**
     * An empty textColor selects the theme's inverse text colour, while an unparsable one leaves
     * the current colour as it is.
     */
    private void applyLoadingParams(CustomizeLoadingView loadingView, CustomizeLoadingParamBean loadingParam) {
        if (loadingView == null || loadingParam == null) {
            return;
        }
        if (!TextUtils.isEmpty(loadingParam.textColor)) {
            try {
                loadingView.setMessageTextColor(Color.parseColor(loadingParam.textColor));
            } catch (IllegalArgumentException e) {
                HLog.err(tag, "parse color fail e:" + e.getMessage());
            }
        } else {
            loadingView.setMessageTextColor(GameRuntime.getInstance().getContext().getColor(R.color.magic_text_primary_inverse));
        }
        loadingView.setMessage(loadingParam.text);
        // A negative progress leaves the bar and the label untouched. Otherwise the bar takes the
        // whole part and the label the trimmed value: 45.5 gives 45 and "45.5%", and 50.0 gives 50
        // and "50%".
        if (loadingParam.loadingProgress >= 0) {
            loadingView.setProgress((int) loadingParam.loadingProgress);
            loadingView.setTextProgress(trimTrailingZeros(String.valueOf(loadingParam.loadingProgress)) + "%");
        }
        loadingView.setBackground(resolveUrl(loadingParam.background));

        // The gradient needs both colours. If either is empty, an empty array is passed; if either
        // fails to parse, the previous colours stay.
        if (!TextUtils.isEmpty(loadingParam.loadingColorTop) && !TextUtils.isEmpty(loadingParam.loadingColorBottom)) {
            int[] colorInt = new int[2];
            try {
                colorInt[0] = Color.parseColor(loadingParam.loadingColorTop);
                colorInt[1] = Color.parseColor(loadingParam.loadingColorBottom);
                loadingView.setProgressColor(colorInt);
            } catch (IllegalArgumentException e) {
                HLog.err(tag, "set progress color ,parse color fail e:" + e.getMessage());
            }
        } else {
            loadingView.setProgressColor(new int[0]);
        }

        // A flow above zero is put into the total_flow string resource, trimmed as for progress
        // and followed by two spaces; zero or less clears the text.
        if (loadingParam.flow > 0) {
            loadingView.setFlow(String.format(Locale.ROOT,
                    GameRuntime.getInstance().getContext().getString(R.string.total_flow),
                    trimTrailingZeros(String.valueOf(loadingParam.flow))) + "  ");
        } else {
            loadingView.setFlow("");
        }

    }

    @Override
    public String getFeatureName() {
        return CustomizeLoadingFeature.FEATURE_NAME;
    }

    private void addDetachListener(GameLoadingLayoutBinding binding) {
        // When the launcher layout leaves its window, progress can no longer go there, so the
        // model is dropped. Unless loading already reached 100, the own view is then attached with
        // the last params to carry on.
        binding.getRoot().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(@NonNull View v) {
            }

            @Override
            public void onViewDetachedFromWindow(@NonNull View v) {
                mGameLoadingViewModel = null;
                if (loadingParam != null && loadingParam.loadingProgress < 100) {
                    attachLoadingView(loadingParam);
                }
            }
        });

    }

    private String trimTrailingZeros(String doubleStr) {
        // Trims only strings with a dot after the first character, so "100" stays whole. It
        // removes trailing zeros and then a dangling dot: "12.50" becomes "12.5" and "3.0" becomes
        // "3".
        if (doubleStr != null && doubleStr.indexOf(".") > 0) {
            doubleStr = doubleStr.replaceAll("0+?$", "");
            doubleStr = doubleStr.replaceAll("[.]$", "");
        }
        return doubleStr;
    }

    /**
     * 尝试绑定 GameLoadingViewModel
     */
    private boolean tryBindGameLoadingModel(Activity activity, CustomizeLoadingParamBean paramBean) {
        // Binds only when the current activity is the launcher, it has a view model, and that
        // model's layout root still has a parent; each false return sends doShowLoading to the own
        // view.
        if (!(activity instanceof GameLauncherActivity)) {
            return false;
        }

        GameLoadingViewModel model = ((GameLauncherActivity) activity).getLoadingViewModel();
        if (model == null) {
            return false;
        }

        GameLoadingLayoutBinding binding = model.getBinding();
        if (binding != null && binding.getRoot().getParent() != null) {
            mGameLoadingViewModel = model;
            model.updateStage(13);
            // The float progress is passed as is here, while doUpdateParams later passes whole
            // numbers. The detach listener lets the own view take over if the layout goes away.
            model.onProgress(paramBean.loadingProgress);
            addDetachListener(binding);
            return true;
        }
        return false;
    }
}

/*
 * Backs the game loading screen with observable state for data binding and reacts to the loading
 * manager's callbacks. Stage changes pick the progress tip and load the app info, progress events
 * format the percent text, and failures either open an upgrade dialog or show the retriable error
 * panel with buttons sized to the device. Completion starts a simulated launch progress driven by
 * ProgressHandler on the main looper. setBinding must receive the layout binding before any
 * callback touches views, and it applies the first orientation layout. Retry and settings actions
 * either relaunch the activity's intent or open system settings, chosen by the stored error code.
 */
package org.brivirel.game.loading;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DensityUtils;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.NetworkUtils;
import com.hihonor.gameengine.databinding.GameLoadingLayoutBinding;
import com.hihonor.gameengine.upgrade.DownLoadingView;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.lang.ref.WeakReference;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.common.utils.IconUtils;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;

@NBSInstrumented
public class GameLoadingViewModel implements GameLoadingManager.LoadingCallback {

    /**
     * Package-private so ProgressHandler logs under the same tag.
     */
    static final String TAG = "GameLoadingViewModel";
    /**
     * Boolean extra added to both wireless-settings intents launched here.
     */
    private static final String USE_MAGIC_UI_KEY = "use_magic_ui";
    /**
     * Shared with ProgressHandler: PROGRESS_STEP is both the increment of the curve input carried
     * in arg1 and the delay in milliseconds between progress messages.
     */
    static final int MSG_WHAT_PROGRESS = 1;
    static final int PROGRESS_STEP = 20;
    private static final int ICON_SIZE_DP = 72;
    /**
     * Setting any of these observable fields notifies the views bound to it; onStart resets the
     * three loading flags together.
     */
    public final ObservableBoolean mLoadingComplete = new ObservableBoolean(false);
    public final ObservableBoolean mLoadingRetriableFailed = new ObservableBoolean(false);
    public final ObservableBoolean mLoadingNonretriableFailed = new ObservableBoolean(false);
    public final ObservableField<String> mErrorTip = new ObservableField<>();
    /**
     * Holds the last stage passed to updateStage; onProgress reads it to choose which progress
     * text to format.
     */
    public final ObservableInt mCurrentStage = new ObservableInt();
    public final ObservableField<String> mGameName = new ObservableField<>();
    /**
     * Percent shown by the bar, written by onProgress, onComplete, the login and complete stages,
     * and ProgressHandler.
     */
    public final ObservableField<Integer> mLoadingProgress = new ObservableField<>();
    public final ObservableField<String> mLoadingProgressDesc = new ObservableField<>();
    public final ObservableBoolean mNetworkUnavilable = new ObservableBoolean(false);
    public final ObservableBoolean mIsShowSplashAd = new ObservableBoolean(false);
    /**
     * Supplies resources, strings and colors, and is the context for the dialogs and for every
     * intent launched here.
     */
    public final Activity mActivity;
    public GameLoadingStartListener mLoadingStartListener;
    /**
     * Options handed to the start listener; setCustomJsEntry and setEnableVConsole write into it,
     * and setGameOptionBundle may replace the whole instance.
     */
    public Bundle mGameOptionBundle = new Bundle();
    private GameLoadingLayoutBinding mBinding;
    private CustomAlertDialog mUpgradeDialog;
    private CustomAlertDialog mCertificateDialog;
    private AppItem mAppItem;
    /**
     * Non-null only while the simulated launch progress runs: startProgressUpdates creates it and
     * clearHandler drops it.
     */
    private Handler mHandler;
    /**
     * -1 matches no real orientation, so the first onOrientationChange always applies the layout.
     */
    private int mLastOrientation = -1;
    private int mLastDisplayMode = -1;
    private DownLoadingView mDownLoadingView;
    /**
     * Last callback given to showCertificateChangedDialog.
     */
    private IGameLoadingStage.CallBack mStageCallBack;
    /**
     * -1 means no failure is recorded; onFailed stores the code, and reloadClick and
     * onConfigurationChanged read it later.
     */
    private int mErrorCode = -1;
    /**
     * Read once in the constructor; decides whether the launch tip appears at STAGE_FINISH_LOGIN
     * or at STAGE_LOAD_COMPLETE.
     */
    private boolean mLoginEnabled;

    public GameLoadingViewModel(Activity activity, boolean isShowPrivacy) {
        mActivity = activity;
        mLoginEnabled = !EnvironmentUtil.isLoginDisabled();
    }

    // Ease-out curve for the simulated launch progress
    int computeProgress(double x) {
        // The slope shrinks to zero at x = 500, where the value peaks at 100. Worked: x = 20 gives
        // 8 − 0.16 = 7.84, cast to 7; x = 480 gives 192 − 92.16 = 99.84, cast to 99. The cast
        // truncates toward zero.
        return (int) (2 * x / 5 - x * x / 2500);
    }

    /**
     * Returns the current progress handler, or null after clearHandler; ProgressHandler schedules
     * its next message through it.
     */
    Handler getHandler() {
        return mHandler;
    }

    /**
     * Opens wireless settings pinned to the system settings package. If setPackage throws, it
     * returns without launching, and a missing activity is only logged, so callers never see an
     * exception.
     */
    private void openWirelessSettingsActivity() {
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra(USE_MAGIC_UI_KEY, true);
        try {
            // 强制设置settings包名
            intent.setPackage("com.android.settings");
        } catch (IllegalArgumentException ex) {
            HLog.err(TAG, "startWirelessSettings Failed to setPackage", ex);
            return;
        }
        try {
            this.mActivity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            HLog.err(TAG, "Error of startWirelessSettings", ex);
        }
    }

    /**
     * Sizes the retriable-failure buttons from the screen width minus the maximum start margin on
     * both sides. The ratio depends on the device type (isTahitiAndOpenState without a vertical
     * inward fold, tablet, or other), the orientation, and whether the failure is a network error.
     * Network errors get a container wider than one button. Worked, for a portrait phone with
     * widthPixels 1080, maxStart 48 and defaultStart 24: maxWidth is 984; a network error gives a
     * button of (984 − 24) × 2 / 4 = 480 in a 984 container, and any other error gives a button of
     * 984 − 48 = 936.
     */
    private void generateButtonWidth(int errorCode) {
        HLog.info(TAG, "generateButtonWidth");
        boolean isVerticalFlip = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        boolean isTahitiOpen = DeviceUtilsKt.isTahitiAndOpenState() && !isVerticalFlip;
        boolean isWideFold = DeviceUtilsKt.isTablet();

        // 获取屏幕宽度和方向
        Resources resources = mActivity.getResources();
        int orientation = resources.getConfiguration().orientation;

        int maxStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_max_start);
        int defaultStart = resources.getDimensionPixelSize(R.dimen.magic_dimens_default_start);
        int widthPixels = resources.getDisplayMetrics().widthPixels;
        int maxWidth = widthPixels - maxStart * 2;

        int buttonViewWidth;
        int buttonContainerWidth;

        if (isTahitiOpen) {
            if (isNetworkError(errorCode)) {
                // Each width multiplies before dividing, so integer truncation happens once; for
                // example, (984 − 24) × 3 / 8 = 360.
                buttonViewWidth = (maxWidth - defaultStart) * 3 / 8;
                buttonContainerWidth = maxWidth * 6 / 8;
            } else {
                buttonViewWidth = (maxWidth - defaultStart) * 5 / 8;
                buttonContainerWidth = buttonViewWidth;
            }
        } else if (isWideFold) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isNetworkError(errorCode)) {
                    // In landscape both branches give the same button width; only the container
                    // differs.
                    buttonViewWidth = (maxWidth - defaultStart) * 4 / 12;
                    buttonContainerWidth = maxWidth * 8 / 12;
                } else {
                    buttonViewWidth = (maxWidth - defaultStart) * 4 / 12;
                    buttonContainerWidth = buttonViewWidth;
                }
            } else {
                if (isNetworkError(errorCode)) {
                    buttonViewWidth = (maxWidth - defaultStart) * 3 / 8;
                    buttonContainerWidth = maxWidth * 6 / 8;
                } else {
                    buttonViewWidth = (maxWidth - defaultStart) * 5 / 8;
                    buttonContainerWidth = buttonViewWidth;
                }
            }
        } else {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (isNetworkError(errorCode)) {
                    buttonViewWidth = (maxWidth - defaultStart) * 3 / 8;
                    buttonContainerWidth = maxWidth * 6 / 8;
                } else {
                    buttonViewWidth = (maxWidth - defaultStart) * 2 / 4;
                    buttonContainerWidth = buttonViewWidth;
                }
            } else {
                if (isNetworkError(errorCode)) {
                    buttonViewWidth = (maxWidth - defaultStart) * 2 / 4;
                    buttonContainerWidth = maxWidth;
                } else {
                    buttonViewWidth = maxWidth - defaultStart * 2;
                    buttonContainerWidth = buttonViewWidth;
                }
            }
        }

        HLog.debug(TAG, "buttonViewWidth: " + buttonViewWidth + " ,buttonContainerWidth: " + buttonContainerWidth);
        mBinding.honorLoadingRetriableFail.setButtonViewWidth(buttonViewWidth);
        mBinding.honorLoadingRetriableFail.setButtonContainerWidth(buttonContainerWidth);

        // The network-settings button is made visible and wired only for network errors; every
        // other error hides the exit button instead.
        if (isNetworkError(errorCode)) {
            mBinding.honorLoadingRetriableFail.btnNetworkSetting.setVisibility(View.VISIBLE);
            mBinding.honorLoadingRetriableFail.btnNetworkSetting.setOnClickListener(GameLoadingViewModel.this::onNetworkSettingClick);
        } else {
            mBinding.honorLoadingRetriableFail.btnExit.setVisibility(View.GONE);
        }

    }

    /**
     * Click handler between the instrumentation enter and exit calls; opens wireless settings from
     * the activity.
     */
    private void onNetworkSettingClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        openNetworkSettings(mActivity);
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Unlike openWirelessSettingsActivity, this intent is not pinned to a package, and it catches
     * and logs any exception, not only a missing activity. A null context does nothing.
     */
    private void openNetworkSettings(Context context) {
        if (context == null) {
            return;
        }
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra(USE_MAGIC_UI_KEY, true);
            context.startActivity(intent);
        } catch (Exception e) {
            HLog.err(TAG, "openNetworkSetting error: " + e.getMessage());
        }
    }

    /**
     * Relaunches the activity's own intent with SHOULD_RELOAD set, merged into its existing
     * extras. It does nothing while the network is unavailable, so callers that must react offline
     * check first, as reloadClick does.
     */
    private void reload() {
        HLog.debug(TAG, "reload");
        if (NetworkUtils.isNetworkAvailable()) {
            try {
                Intent intent = mActivity.getIntent();
                Bundle extras = intent.getExtras();
                if (extras == null) {
                    extras = new Bundle();
                }
                extras.putBoolean("SHOULD_RELOAD", true);
                intent.putExtras(extras);
                // setFlags replaces any flags already on the intent, leaving
                // FLAG_ACTIVITY_NEW_TASK alone.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                HLog.err(TAG, "reloadClick ActivityNotFoundException", ex);
            }
        }
    }

    /**
     * Removes every pending progress message before releasing the handler, which stops the
     * ProgressHandler chain; with no handler it is a no-op.
     */
    private void clearHandler() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * Chooses the script entry from the files present under <app dir>/<package>/decompression/.
     * With both game.js and main.js it picks custom_main.js, with only game.js it picks
     * custom_game.js, and otherwise custom_main.js. The default entry is always disabled and
     * third-party scripts enabled before the choice.
     */
    private void setCustomJsEntry() {
        try {
            ApplicationContext mApplicationContext =
                    new ApplicationContext(this.mActivity, GameRuntime.getInstance().getPackageName());
            File appFileDir = mApplicationContext.getApplicationDir();
            File gameJsFile =
                    new File(
                            appFileDir,
                            GameRuntime.getInstance().getPackageName() + "/decompression/game.js");
            boolean gameJsExisted = gameJsFile.exists();
            File mainJsFile =
                    new File(
                            appFileDir,
                            GameRuntime.getInstance().getPackageName() + "/decompression/main.js");
            boolean mainJsExisted = mainJsFile.exists();
            HLog.err(TAG, "set gameJs entry: " + mainJsExisted + ", " + gameJsExisted);
            this.mGameOptionBundle.putBoolean("rt_game_start_opt_disable_default_js_entry", true);
            this.mGameOptionBundle.putBoolean("rt_runtime_enable_third_script", true);
            if (mainJsExisted && gameJsExisted) {
                this.mGameOptionBundle.putString(
                        "rt_game_start_opt_custom_js_entry", "rt-assets:/cocos-runtime/custom_main.js");
            } else if (gameJsExisted) {
                this.mGameOptionBundle.putString(
                        "rt_game_start_opt_custom_js_entry", "rt-assets:/cocos-runtime/custom_game.js");
            } else {
                this.mGameOptionBundle.putString(
                        "rt_game_start_opt_custom_js_entry", "rt-assets:/cocos-runtime/custom_main.js");
            }
        } catch (Exception e) {
            HLog.err(TAG, "Error of set custom js");
        }
    }

    /**
     * Computes the console flag and writes it back under the same key it reads as the user's
     * option. A true result therefore carries into later calls, and a false one replaces the
     * earlier value. It returns without touching the bundle if the app item or the bundle is null.
     */
    private void setEnableVConsole() {
        AppItem appItem = GameRuntime.getInstance().getAppItem();
        if (appItem == null) {
            HLog.debug(TAG, "setEnableVConsole fail item == null");
            return;
        }
        if (mGameOptionBundle == null) {
            HLog.debug(TAG, "setEnableVConsole fail mGameOptionBundle == null");
            return;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("testMode: ");
        sb.append(mGameOptionBundle.getBoolean("EXTRA_TEST_MODE"));
        sb.append(", isDebug: ");
        sb.append(appItem.isDebug());
        sb.append(", isConsoleEnable: ");
        sb.append(EnvironmentUtil.isConsoleEnable());
        sb.append(", vConsole: ");
        sb.append(appItem.isEnableVConsole());
        HLog.info(TAG, sb.toString());
        boolean enableDebugMode = false;
        // The console is enabled only in test mode and never for a verification run; then any one
        // of the app debug flag, the app console flag, the environment console switch or the user
        // option suffices. Example: test mode on, is_for_verify false, app not debug, user option
        // true gives true.
        if (mGameOptionBundle.getBoolean("EXTRA_TEST_MODE")) {
            boolean isUserSetDebug = mGameOptionBundle.getBoolean("rt_game_debug_option_enable_v_console");
            boolean isForVerify = mGameOptionBundle.getBoolean("is_for_verify");
            HLog.debug(TAG, "isForVerify: " + isForVerify);
            if (!isForVerify
                    && (appItem.isDebug()
                    || appItem.isEnableVConsole()
                    || EnvironmentUtil.isConsoleEnable()
                    || isUserSetDebug)) {
                enableDebugMode = true;
            }
        }
        this.mGameOptionBundle.putBoolean("rt_game_debug_option_enable_v_console", enableDebugMode);
    }

    /**
     * Loads the app's round-cornered icon into the given view with the corner-16 placeholder
     * drawable; it returns early if setBinding has not supplied a binding.
     */
    private void loadAppIcon(HwImageView icon) {
        if (mBinding == null) {
            HLog.err(TAG, "null of mBinding");
            return;
        }
        ImageUtil.loadRoundImgForUri(
                mActivity,
                IconUtils.getAppIconUri(mAppItem),
                16,
                icon,
                R.drawable.default_image_corner_16,
                R.drawable.default_image_corner_16);
    }

    /**
     * Chooses margins and text sizes for the progress and name area, then applies them. The
     * compact set (smaller margins, 10/10/8 sp text) applies only in landscape, with a Tibetan
     * locale, on a device that is not a foldable in display mode 1. Every other case uses the
     * standard set (14/14/10 sp). The *Dp locals hold pixel sizes from getDimensionPixelSize.
     */
    private void adjustTextLayout(int orientation) {
        int progressMarginTopDp;
        int progressDescMarginTopDp;
        int appContainerMarginBottomDp;
        float progressDescTextSizeSP;
        float appNameTextSizeSP;
        float advocacyTextSizeSP;

        int progressMarginVp =
                mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large_2);
        int progressDescMarginVp =
                mActivity.getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle_2);
        int appContainerMarginVp =
                mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_large);

        boolean isFoldable = CompatHwFoldScreenManagerEx.isFoldable();
        int displayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
        if ((orientation != Configuration.ORIENTATION_LANDSCAPE
                || (isFoldable && displayMode == 1))
                || !LocaleUtil.isTibetan()) {
            progressMarginTopDp = progressMarginVp;
            progressDescMarginTopDp = progressDescMarginVp;
            appContainerMarginBottomDp = appContainerMarginVp;
            progressDescTextSizeSP = 14.0f;
            appNameTextSizeSP = 14.0f;
            advocacyTextSizeSP = 10.0f;
        } else {
            progressMarginTopDp =
                    mActivity
                            .getResources()
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
            progressDescMarginTopDp =
                    mActivity
                            .getResources()
                            .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
            appContainerMarginBottomDp =
                    mActivity.getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle);
            progressDescTextSizeSP = 10.0f;
            appNameTextSizeSP = 10.0f;
            advocacyTextSizeSP = 8.0f;
        }

        this.mBinding.tvProgressDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, progressDescTextSizeSP);
        this.mBinding.tvAppName.setTextSize(TypedValue.COMPLEX_UNIT_SP, appNameTextSizeSP);
        this.mBinding.tvGameAdvocacyTips1.setTextSize(TypedValue.COMPLEX_UNIT_SP, advocacyTextSizeSP);
        this.mBinding.tvGameAdvocacyTips2.setTextSize(TypedValue.COMPLEX_UNIT_SP, advocacyTextSizeSP);

        ViewGroup.LayoutParams loadingProgressBarParams =
                this.mBinding.loadingProgressBar.getLayoutParams();
        ViewGroup.LayoutParams progressDescParams = this.mBinding.tvProgressDesc.getLayoutParams();
        ViewGroup.LayoutParams appContainerParams = this.mBinding.llContainerAppName.getLayoutParams();

        // Margins change only when the parent uses LinearLayout params; otherwise the view keeps
        // its margins. setLayoutParams is called again so the change takes effect.
        if (loadingProgressBarParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) loadingProgressBarParams;
            layoutParams.topMargin = progressMarginTopDp;
            this.mBinding.loadingProgressBar.setLayoutParams(layoutParams);
        }

        if (progressDescParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) progressDescParams;
            layoutParams.topMargin = progressDescMarginTopDp;
            this.mBinding.tvProgressDesc.setLayoutParams(layoutParams);
        }

        if (appContainerParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) appContainerParams;
            layoutParams.bottomMargin = appContainerMarginBottomDp;
            this.mBinding.llContainerAppName.setLayoutParams(layoutParams);
        }
    }

    /**
     * Shows a non-cancelable dialog saying the platform version is too low, with the app icon and
     * a single upgrade button. A dialog still showing from an earlier call is dismissed first, so
     * only one exists at a time. mAppItem and the game name are refreshed from the runtime on
     * every call.
     */
    private void showUpgradeDialog(final IGameLoadingStage.CallBack callBack) {
        this.mAppItem = GameRuntime.getInstance().getAppItem();
        if (this.mAppItem != null) {
            this.mGameName.set(this.mAppItem.getAppName());
        }
        CustomAlertDialog customAlertDialog = this.mUpgradeDialog;
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            this.mUpgradeDialog.dismiss();
            this.mUpgradeDialog = null;
        }

        this.mUpgradeDialog = new CustomAlertDialog(this.mActivity);
        this.mUpgradeDialog.setIcon(R.drawable.default_image, DensityUtils.dp2px(ICON_SIZE_DP));
        this.mUpgradeDialog.setCanceledOnTouchOutside(false);
        this.mUpgradeDialog.setCancelable(false);
        this.mUpgradeDialog.setMessage(R.string.min_platform_version_is_lower);
        // The icon view is looked up by androidx.media.R.id.icon and cast to HwImageView; it gets
        // the default background before the app icon loads over it.
        final HwImageView iconImageView =
                (HwImageView) (this.mUpgradeDialog.findViewById(androidx.media.R.id.icon));
        iconImageView.setBackground(
                AppCompatResources.getDrawable(this.mActivity, R.drawable.icon_default_bg));
        loadAppIcon(iconImageView);
        DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // -1 is DialogInterface.BUTTON_POSITIVE. The downloader is created once
                        // and reused when the dialog is shown again.
                        if (which == -1) {
                            if (GameLoadingViewModel.this.mDownLoadingView == null) {
                                GameLoadingViewModel.this.mDownLoadingView = new DownLoadingView();
                            }

                            GameLoadingViewModel.this.mDownLoadingView.toUpgrade(
                                    GameLoadingViewModel.this.mActivity,
                                    new DownLoadingView.UpgradeCallback() {
                                        @Override
                                        public void onSetDownloadingTip() {
                                            GameLoadingViewModel.this.mLoadingProgressDesc.set(
                                                    GameLoadingViewModel.this.mActivity.getString(
                                                            R.string.upgrade_loadingview_downloading));
                                        }

                                        @Override
                                        public void showAgain() {
                                            showUpgradeDialog(null);
                                        }
                                    });
                        }
                    }
                };
        this.mUpgradeDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.upgrade_now, listener);
        this.mUpgradeDialog.showDialogByActivity(this.mActivity);
    }

    /**
     * Asks whether to reinstall or keep the installed package, and reports the choice to the stage
     * callback as a bundle holding install_action. As with the upgrade dialog, an instance still
     * showing is dismissed first. Back presses and outside touches do not close it.
     */
    private void showCertificateChangedDialog(final IGameLoadingStage.CallBack callBack) {
        this.mStageCallBack = callBack;
        CustomAlertDialog customAlertDialog = this.mCertificateDialog;
        if (customAlertDialog != null && customAlertDialog.isShowing()) {
            this.mCertificateDialog.dismiss();
            this.mCertificateDialog = null;
        }

        this.mCertificateDialog = new CustomAlertDialog(this.mActivity, CustomAlertDialog.ButtonType.EMPHASIZE_BUTTON_VERTICAL);
        this.mCertificateDialog.setIcon(R.drawable.default_image, DensityUtils.dp2px(ICON_SIZE_DP));
        this.mCertificateDialog.setMessage(R.string.loading_fail_message_package_certificate_changed);
        this.mCertificateDialog.setCancelable(false);
        this.mCertificateDialog.setCanceledOnTouchOutside(false);
        DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Bundle bundle = new Bundle();
                        // -1 and -2 are BUTTON_POSITIVE and BUTTON_NEGATIVE; any other value still
                        // delivers an empty bundle to the callback.
                        if (which == -1) {
                            bundle.putString("install_action", "install_new");
                        } else if (which == -2) {
                            bundle.putString("install_action", "continue_use_old");
                        } else {
                            HLog.debug(TAG, "Unknown which");
                        }
                        if (callBack != null) {
                            callBack.onCallBack(bundle);
                        }
                    }
                };
        this.mCertificateDialog.setButton(
                DialogInterface.BUTTON_POSITIVE, R.string.loading_fail_btn_reinstall, listener);
        this.mCertificateDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE, R.string.loading_fail_btn_continue, listener);
        final HwImageView iconImageView =
                (HwImageView) (this.mCertificateDialog.findViewById(androidx.media.R.id.icon));
        iconImageView.setBackground(
                AppCompatResources.getDrawable(this.mActivity, R.drawable.icon_default_bg));
        loadAppIcon(iconImageView);
        this.mCertificateDialog.showDialogByActivity(this.mActivity);
    }

    /**
     * Only ERROR_NETWORK_UNAVAILABLE counts; -1 (no failure) is not a network error.
     */
    private boolean isNetworkError(int errorCode) {
        return errorCode == GameLoadingManager.ERROR_NETWORK_UNAVAILABLE;
    }

    /**
     * Restarts the simulated progress. Any existing chain is cleared first so two handlers never
     * post at once, then the first message, with arg1 = 20, is sent without delay on the main
     * looper.
     */
    private void startProgressUpdates() {
        if (mHandler != null) {
            clearHandler();
        }
        mHandler = new ProgressHandler(this, Looper.getMainLooper());
        Message message = new Message();
        message.what = MSG_WHAT_PROGRESS;
        message.arg1 = PROGRESS_STEP;
        mHandler.sendMessage(message);
    }

    public GameLoadingLayoutBinding getBinding() {
        return this.mBinding;
    }

    @Override
    public void hideSplashAd() {
        HLog.info(TAG, "hideSplashAd: enter");
        mIsShowSplashAd.set(false);
    }

    /**
     * True only when the binding, the failure panel and its network button all exist and the
     * button is visible; before setBinding it returns false instead of throwing.
     */
    public boolean isNetworkSettingBtnShow() {
        return mBinding != null
                && mBinding.honorLoadingRetriableFail != null
                && mBinding.honorLoadingRetriableFail.btnNetworkSetting != null
                && mBinding.honorLoadingRetriableFail.btnNetworkSetting.getVisibility() == View.VISIBLE;
    }

    /**
     * Forgets the stored error and reloads; reload does nothing while offline.
     */
    public void onCleanUserSpaceReturn() {
        HLog.debug(TAG, "onCleanUserSpaceReturn");
        mErrorCode = -1;
        this.reload();
    }

    @Override
    public void onComplete() {
        HLog.debug(TAG, "loading complete");
        mLoadingProgress.set(0);
        mLoadingProgressDesc.set(mActivity.getString(R.string.game_package_launch));
        startProgressUpdates();
    }

    /**
     * Re-reads the theme colors, reapplies the orientation layout, and on isTahiti devices that
     * are not vertical inward folds recomputes the button widths. It uses the stored error code,
     * which is -1 when there is none and then takes the non-network branch.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        int uiMode = newConfig.uiMode;
        // UI_MODE_NIGHT_NO and UI_MODE_NIGHT_YES are separate bits, so this holds whenever the
        // night mode is set either way, meaning everything except UI_MODE_NIGHT_UNDEFINED; the
        // colors are then fetched again from the activity.
        if ((uiMode & Configuration.UI_MODE_NIGHT_NO) == Configuration.UI_MODE_NIGHT_NO
                || (uiMode & Configuration.UI_MODE_NIGHT_YES) == Configuration.UI_MODE_NIGHT_YES) {
            this.mBinding.flRoot.setBackgroundColor(
                    mActivity.getColor(R.color.magic_color_bg_cardview));
            this.mBinding.tvGameName.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_primary));
            this.mBinding.tvProgressDesc.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_secondary));
            this.mBinding.tvAppName.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_primary));
            this.mBinding.tvGameAdvocacyTips1.setTextColor(
                    mActivity.getColor(R.color.magic_color_tertiary));
            this.mBinding.tvGameAdvocacyTips2.setTextColor(
                    mActivity.getColor(R.color.magic_color_tertiary));
            this.mBinding.honorLoadingNonretriableFail.errorAppName.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_primary));
            this.mBinding.honorLoadingNonretriableFail.errorMessage.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_primary));
            this.mBinding.honorLoadingRetriableFail.errorMessage.setTextColor(
                    mActivity.getColor(R.color.magic_color_text_secondary));
            this.mBinding.honorLoadingRetriableFail.btnExit.setBackground(
                    AppCompatResources.getDrawable(this.mActivity, R.drawable.shape_common_gray));
            this.mBinding.honorLoadingRetriableFail.btnRetry.setBackground(
                    AppCompatResources.getDrawable(this.mActivity, R.drawable.shape_common_gray));
        }

        this.onOrientationChange(newConfig.orientation);

        HLog.debug(TAG, "onConfigurationChanged mErrorCode =" + mErrorCode);
        boolean isVerticalFlip = CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice();
        if (DeviceUtilsKt.isTahiti() && !isVerticalFlip) {
            generateButtonWidth(mErrorCode);
        }
    }

    @Override
    public void onFailed(
            int code, final int errorCode, String errorMsg, Bundle bundle, final IGameLoadingStage.CallBack callBack) {
        StringBuilder sb = new StringBuilder();
        sb.append("onFailed: ");
        sb.append(code);
        sb.append(", ");
        sb.append(errorCode);
        sb.append(", ");
        sb.append(errorMsg);
        HLog.info(TAG, sb.toString());

        this.mErrorCode = errorCode;
        if (errorCode == GameLoadingManager.ERROR_MIN_PLATFORM_VERSION) {
            showUpgradeDialog(callBack);
        } else {
            this.mErrorTip.set(errorMsg);
            this.mLoadingRetriableFailed.set(true);
            this.mLoadingNonretriableFailed.set(false);
            this.mNetworkUnavilable.set(isNetworkError(errorCode));
            generateButtonWidth(errorCode);
        }
    }

    /**
     * Reapplies the logo margin and text layout only when the orientation changed or a foldable's
     * display mode changed, and always on vertical inward fold devices. Those devices are treated
     * as not foldable, so their display mode is never tracked.
     */
    public void onOrientationChange(int orientation) {
        boolean isFoldable = CompatHwFoldScreenManagerEx.isFoldable();
        boolean isVerticalInwardFlip =
                FoldableScreenManager.getInstance().isVerticalInwardFoldableDevice();
        if (isVerticalInwardFlip) {
            isFoldable = false;
        }
        boolean orientationChanged = mLastOrientation != orientation;
        boolean displayModeChanged =
                isFoldable && mLastDisplayMode != CompatHwFoldScreenManagerEx.getDisplayMode();

        if (orientationChanged || displayModeChanged || isVerticalInwardFlip) {
            this.mLastOrientation = orientation;
            // 只有foldable设备才需要记录displayMode
            if (isFoldable) {
                this.mLastDisplayMode = CompatHwFoldScreenManagerEx.getDisplayMode();
            }

            // Same rule as adjustTextLayout minus the locale test: the portrait margin applies
            // unless the screen is in landscape and is not a foldable in display mode 1.
            int marginResId =
                    (isFoldable && CompatHwFoldScreenManagerEx.getDisplayMode() == 1)
                            || orientation != Configuration.ORIENTATION_LANDSCAPE
                            ? R.dimen.ll_game_info_margin_top
                            : R.dimen.ll_game_info_margin_top_horizontal;
            int topMarginPx = this.mActivity.getResources().getDimensionPixelSize(marginResId);
            if (FoldableScreenManager.getInstance().isPocketDisplayMode()) {
                // In pocket display mode the margin is scaled by 1200/2520 with integer division;
                // for example, 100 px becomes 120000 / 2520 = 47.
                topMarginPx = topMarginPx * 1200 / 2520;
            }
            ViewGroup.LayoutParams layoutParams = this.mBinding.llContainerLogo.getLayoutParams();
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
                params.topMargin = topMarginPx;
                this.mBinding.llContainerLogo.setLayoutParams(params);
            }
            adjustTextLayout(orientation);
        }
    }

    @Override
    public void onProgress(float progress) {
        this.mLoadingProgress.set((int) progress);
        switch (this.mCurrentStage.get()) {
            case STAGE_DOWNLOAD_PACKAGE:
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_package_download_progress_tips, ((int) progress) + "%"));
                break;
            case STAGE_DOWNLOAD_PLUGIN:
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_plugin_download_progress_tips, ((int) progress) + "%"));
                break;
            case STAGE_INSTALL_PACKAGE:
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_package_install_progress_tips, ((int) progress) + "%"));
                break;
            case STAGE_INSTALL_PLUGIN:
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_plugin_install_progress_tips, ((int) progress) + "%"));
                break;
            case STAGE_LOAD_SOURCE:
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_package_load_source_progress_tips, ((int) progress) + "%"));
                break;
        }
    }

    /**
     * Tips from the loading manager are ignored.
     */
    @Override
    public void onNotify(String tip) {
    }

    @Override
    public void onStart() {
        HLog.debug(TAG, "onStart");
        this.mLoadingComplete.set(false);
        this.mLoadingRetriableFailed.set(false);
        this.mLoadingNonretriableFailed.set(false);
    }

    /**
     * setGameLoadingStartListener must be called first, or this throws NullPointerException. The
     * listener receives this model's bundle instance itself.
     */
    public void onStartLoading() {
        mLoadingStartListener.onLoadingStart(mGameOptionBundle);
    }

    @Override
    public void onStop() {
        HLog.debug(TAG, "onStop");
        this.mLoadingComplete.set(true);
        clearHandler();
    }

    /**
     * Error code 11 opens internal storage settings for a result with request code 100004. A
     * network error while still offline only shows a toast. Anything else, including -1, calls
     * reload, which itself needs the network.
     */
    public void reloadClick() {
        if (mErrorCode == 11) {
            try {
                Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                mActivity.startActivityForResult(intent, 100004);
            } catch (ActivityNotFoundException ex) {
                HLog.err(TAG, "reloadClick ActivityNotFoundException", ex);
            }
        } else if (isNetworkError(mErrorCode)) {
            if (!NetworkUtils.isNetworkAvailable()) {
                QuickGameToastUtils.showShortToast(R.string.stop_service_common_error);
            } else {
                reload();
            }
        } else {
            reload();
        }
    }

    /**
     * Must run before any callback that touches views. It applies the orientation layout at once,
     * and because mLastOrientation starts at -1, the first call always does so.
     */
    public void setBinding(GameLoadingLayoutBinding binding) {
        this.mBinding = binding;
        if (mActivity != null && mActivity.getResources() != null) {
            onOrientationChange(mActivity.getResources().getConfiguration().orientation);
        }
    }

    public void setGameLoadingStartListener(GameLoadingStartListener listener) {
        mLoadingStartListener = listener;
    }

    /**
     * Replaces the bundle instance, so later writes go to the new one; a null bundle makes
     * setEnableVConsole return early.
     */
    public void setGameOptionBundle(Bundle gameOptionBundle) {
        mGameOptionBundle = gameOptionBundle;
    }

    @Override
    public void showSplashAd() {
        HLog.info(TAG, "showSplashAd: enter");
        mIsShowSplashAd.set(true);
    }

    /**
     * In pocket display mode it shows a hint to open the folded screen, passing 10000L and a hint
     * string, and settings open only from the listener's open callback. Otherwise settings open
     * directly.
     */
    public void startWirelessSettings() {
        if (FoldableScreenManager.getInstance().isPocketDisplayMode()) {
            PocketScreenManager.getInstance().showFoldedScreenOpenHintPage(
                    this.mActivity, 10000L, true, this.mActivity.getString(R.string.network_setting_not_support_screen_hint), new FoldedScreenOpenListener(this));
        } else {
            openWirelessSettingsActivity();
        }
    }

    @Override
    public void updateStage(final @GameLoadingManager.LoadingCallback.LoadingStage int newStage) {
        HLog.debug(TAG, "updateStage: newStage: " + newStage);
        this.mCurrentStage.set(newStage);
        if (newStage > 1
                && this.mAppItem == null) {
            this.mAppItem = GameRuntime.getInstance().getAppItem();
            if (this.mAppItem != null) {
                this.mGameName.set(this.mAppItem.getAppName());
                setEnableVConsole();
            }
        }
        switch (newStage) {
            case STAGE_PREPARE:
            case STAGE_GET_APP_INFO:
                loadAppIcon(this.mBinding.ivGameLogo);
                this.mLoadingProgressDesc.set(
                        mActivity.getString(R.string.game_package_get_pacakge_info_tips));
                return;
            case STAGE_LOAD_CORE:
            case STAGE_INSTALL_CORE:
                loadAppIcon(this.mBinding.ivGameLogo);
                return;
            // The launch tip and a reset of progress to 0 happen at exactly one of
            // STAGE_FINISH_LOGIN (login enabled) or STAGE_LOAD_COMPLETE (login disabled).
            case STAGE_FINISH_LOGIN:
                if (this.mLoginEnabled) {
                    this.mLoadingProgress.set(0);
                    this.mLoadingProgressDesc.set(mActivity.getString(R.string.game_package_launch));
                    return;
                }
                return;
            case STAGE_LOAD_COMPLETE:
                // The script entry is chosen here and the console flag computed again, so both are
                // in the bundle once loading completes.
                setCustomJsEntry();
                if (!this.mLoginEnabled) {
                    this.mLoadingProgress.set(0);
                    this.mLoadingProgressDesc.set(mActivity.getString(R.string.game_package_launch));
                }
                setEnableVConsole();
                return;
        }
    }

    /**
     * Always false, whatever EXTRA_TEST_MODE holds in the bundle.
     */
    public boolean getTestMode() {
        return false;
    }

    /**
     * Holds the model only weakly, so a pending hint page does not keep it or its Activity
     * reachable. If the model has been collected, opening the screen does nothing, and cancelling
     * does nothing either.
     */
    public static class FoldedScreenOpenListener implements PocketScreenManager.OnFoldedScreenOpenListener {

        private final WeakReference<GameLoadingViewModel> modelRef;

        private FoldedScreenOpenListener(GameLoadingViewModel model) {
            modelRef = new WeakReference<>(model);
        }

        @Override
        public void onFoldedScreenOpen() {
            GameLoadingViewModel model = modelRef.get();
            if (model != null) {
                model.openWirelessSettingsActivity();
            }
        }

        @Override
        public void onFoldedScreenCancelOpen() {
        }
    }

    /**
     * Receives the option bundle when onStartLoading is called.
     */
    public interface GameLoadingStartListener {

        void onLoadingStart(Bundle bundle);

    }
}

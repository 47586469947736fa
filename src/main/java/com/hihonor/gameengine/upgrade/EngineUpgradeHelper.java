/*
 * Keeps one shared helper that decides when the automatic update dialog may appear, based on
 * foreground state, the splash ad and the app-info check. When app info arrives, an upgrade need
 * shows the dialog or defers it. With no upgrade need, the helper registers a receiver that reacts
 * once to an engine-upgrade broadcast in the same way. A deferred upgrade sets hasPendingUpgrade,
 * which checkAfterShowSplashAd or checkUpgradeOnFrontTask uses later. Every display goes through
 * showUpgradeWithSwitchCheck, which checks a channel config, the system updater and the splash ad
 * before querying.
 */
package com.hihonor.gameengine.upgrade;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;

import org.brivirel.game.DisplayController;
import org.brivirel.game.GameRuntime;
import org.brivirel.installapp.AppConfigHelper;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

/**
 * 升级广播接收帮助类
 */

public class EngineUpgradeHelper {
    private static final String TAG = "UpgradeBroadCastHelper";
    private static EngineUpgradeHelper instance;

    /**
     * taskState starts at 0, which is neither value, so isFrontTask is false until
     * checkUpgradeOnFrontTask runs.
     */
    private static final int FRONT_TASK_STATE = 1;
    private static final int BACKGROUND_TASK_STATE = 2;

    private BroadcastReceiver upgradeReceiver;
    /**
     * Set when a display is deferred (background task or splash ad still up) and cleared just
     * before a query starts.
     */
    private boolean hasPendingUpgrade = false;
    private int taskState;

    /**
     * checkUpgradeOnFrontTask shows a pending upgrade only after this is true, so it stays quiet
     * before app info is known.
     */
    private boolean hasCheckedAppInfo = false;

    private EngineUpgradeHelper() {
    }

    private boolean isFrontTask() {
        return taskState == FRONT_TASK_STATE;
    }

    private void setPendingUpgrade(boolean isPendding) {
        hasPendingUpgrade = isPendding;
    }

    private void showUpgradeWithSwitchCheck(Activity activity) {
        // The channel config check must return true to go on; a false value ends the flow with no
        // pending flag.
        boolean isNoUpdatePopup = AppConfigHelper.Companion.getInstance().checkChannelConfigInfo(3);
        LogHelper.logWithFlag("showUpgradeWithSwitchCheck: enter isNoUpdatePopup = ", isNoUpdatePopup, TAG);
        if (!isNoUpdatePopup) {
            HLog.info(TAG, "showUpgradeWithSwitchCheck: NO_UPDATE_POPUP");
            return;
        }

        if (UpgradeSdkUtil.isSystemUpdaterDisabled(activity)) {
            HLog.info(TAG, "showUpgradeWithSwitchCheck: off the switch, don't show");
            return;
        }

        // Only this case stays pending; checkAfterShowSplashAd calls back in once the ad ends.
        if (!DisplayController.getInstance().isSplashAdFinished()) {
            HLog.info(TAG, "showUpgradeWithSwitchCheck: wait splash ad finished");
            setPendingUpgrade(true);
            return;
        }

        // splashAd已经消失，直接显示升级
        setPendingUpgrade(false);
        HLog.info(TAG, "showUpgradeWithSwitchCheck: show upgrade dialog");
        UpgradeSdkUtil.checkUpdateFromAppMarket(activity, appResponseInfo -> {
            if (appResponseInfo == null) {
                HLog.info(TAG,"checkUpdateFromAppMarket Fail:appResponseInfo == null");
                return;
            }
            HLog.info(TAG, LogHelper.builderOf("showUpgradeWithSwitchCheck: auto check, resultCode=")
                    .append(appResponseInfo.getResultCode())
                    .toString());
            // 已是最新版本则不进行后续流程
            if (appResponseInfo.getResultCode() == 1) {
                HLog.info(TAG, "is latest version");
                return;
            }

            if (appResponseInfo.getResultCode() == 0) {
                Executors.ui().execute(() -> {
                    UpdateDialogManage updateDialogManage = UpdateDialogManage.Companion.getInstance();
                    updateDialogManage.init(activity);
                    updateDialogManage.setAppResponseInfo(appResponseInfo);
                    updateDialogManage.showUpdateDialog();
                });
            }
        });
    }


    /**
     * Synchronized lazy creation, so threads calling at once still share one instance.
     */
    public synchronized static EngineUpgradeHelper instance() {
        if (instance == null) {
            instance = new EngineUpgradeHelper();
        }
        return instance;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered; it
     * is caught here, and the field is cleared only on success.
     */
    private void unregisterUpgradeReceiver(Activity activity) {
        try {
            if (upgradeReceiver != null) {
                activity.unregisterReceiver(upgradeReceiver);
                upgradeReceiver = null;
            }
        } catch (Exception e) {
            HLog.err(TAG, "Error of engineUpgrade receiver");
        }
    }

    /**
     * 获取应用信息后，检查是否需要升级
     *
     * @param context context
     */
    public void checkAfterGetAppInfo(Context context) {
        // A non-Activity context is only logged and leaves hasCheckedAppInfo false.
        if (context instanceof Activity) {
            hasCheckedAppInfo = true;
            Activity activity = (Activity) context;
            if (UpgradeSdkUtil.needUpgrade()) {
                // 需要升级
                if (isFrontTask()) {
                    HLog.info(TAG, "checkWhenGetAppInfo in front task");
                    showUpgradeWithSwitchCheck(activity);
                } else {
                    HLog.info(TAG, "checkWhenGetAppInfo in background task");
                    setPendingUpgrade(true);
                }
            } else {
                // 无需升级
                registerEngineUpgradeReceiver(activity);
            }
        } else {
            HLog.err(TAG, "context error");
        }
    }

    /**
     * 在Splash广告消失之后调用
     *
     * @param activity activity
     */
    public void checkAfterShowSplashAd(Activity activity) {
        HLog.info(TAG, "checkAfterShowSplashAd: enter");
        // Both conditions are needed: a splash ending while in the background leaves the flag for
        // checkUpgradeOnFrontTask.
        if (isFrontTask() && hasPendingUpgrade) {
            HLog.info(TAG, "checkAfterShowSplashAd: to show upgrade dialog");
            showUpgradeWithSwitchCheck(activity);
        }
    }

    /**
     * 切换到前台调用
     */
    public void checkUpgradeOnFrontTask(Activity activity) {
        // Set before the pending check so showUpgradeWithSwitchCheck and later broadcasts see the
        // task as in front.
        taskState = FRONT_TASK_STATE;
        if (hasCheckedAppInfo) {
            if (hasPendingUpgrade) {
                HLog.info(TAG, "background to front,meet the conditions,need show");
                showUpgradeWithSwitchCheck(activity);
            }
        }
    }

    /**
     * 切换到后台调用
     */
    public void onGameActivityBehind() {
        taskState = BACKGROUND_TASK_STATE;
    }

    public void registerEngineUpgradeReceiver(Activity activity) {
        // Replaces any earlier receiver in the field; only this new one is unregistered later.
        upgradeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), "com.hihonor.quickgame.ACTION_ENGINE_UPGRADE")) {
                    HLog.debug(TAG,LogHelper.joinToBuilder("ACTION_ENGINE_UPGRADE:", GameRuntime.getInstance().getPackageName(), " ,isFront=")
                            .append(isFrontTask())
                            .toString());
                    if (isFrontTask()) {
                        showUpgradeWithSwitchCheck(activity);
                    } else {
                        setPendingUpgrade(true);
                    }

                    // Unregistered after the first matching broadcast, so the receiver reacts
                    // once.
                    unregisterUpgradeReceiver(activity);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.quickgame.ACTION_ENGINE_UPGRADE");
        // Only senders holding this permission can deliver the broadcast to this receiver.
        activity.registerReceiver(upgradeReceiver, intentFilter,
                "com.hihonor.quickgame.permission.RECEIVE_BROADCAST", null);
    }

    /**
     * Call when the activity goes away so the receiver is not left registered against it.
     */
    public void release(Activity activity) {
        unregisterUpgradeReceiver(activity);
    }
}

/*
 * Checks once per process for an engine update through the app-market update API. When the result
 * code is 0, it stores the reported version code, name and APK size via UpgradeSdkUtil and
 * broadcasts ACTION_ENGINE_UPGRADE to this app's own package. The private constructor resets the
 * stored upgrade values, so the first getInstance() call clears them before any check runs.
 * checkOnMainProcess starts a request only when the updater switch is on, needUpgrade() is false
 * and no request is pending.
 */
package com.hihonor.gameengine.upgrade;

import android.content.Context;
import android.content.Intent;

import com.hihonor.gameengine.utils.UpgradeSdkUtil;
import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;

import org.brivirel.log.HLog;

public class MainProcessEngineUpgrade {
    public static final String ACTION_ENGINE_UPGRADE =
            "com.hihonor.quickgame.ACTION_ENGINE_UPGRADE";

    private static final String LOG_TAG = "MainProcessEngineUpgrade";

    private static MainProcessEngineUpgrade sInstance;

    /**
     * True from the start of a market request until its callback runs; while it is true, further
     * checks return early.
     */
    private boolean checkingUpgrade = false;

    private MainProcessEngineUpgrade() {
        UpgradeSdkUtil.resetUpgradeMMkv();
    }

    /**
     * Synchronized so that concurrent first calls create one instance and run the reset only once.
     */
    public static synchronized MainProcessEngineUpgrade getInstance() {
        if (sInstance == null) {
            sInstance = new MainProcessEngineUpgrade();
        }
        return sInstance;
    }

    public void checkOnMainProcess(Context context) {
        // 检查开关是否打开
        if (UpgradeSdkUtil.isSystemUpdaterDisabled(context)) {
            HLog.info(LOG_TAG, "system upgrade switch off,do not check");
            return;
        }
        // Once needUpgrade() reports a stored result, the market is not asked again.
        if (UpgradeSdkUtil.needUpgrade()) {
            HLog.info(LOG_TAG, "upgrade state has obtain ,don't need ask again");
            return;
        }
        if (checkingUpgrade) {
            HLog.info(LOG_TAG, "upgrade is checking,return");
            return;
        }
        checkingUpgrade = true;
        UpdateCallAPI.checkUpdateFromAppMarket(context,
                resultBean -> handleUpgradeResult(context, resultBean));
    }

    private void handleUpgradeResult(Context context, AppResponseInfo resultBean) {
        // Cleared before any early return, so a null or failed result still allows a later check.
        checkingUpgrade = false;
        if (resultBean != null) {
            HLog.info(LOG_TAG, "upgrade resultCode is：" + resultBean);
            // Only result code 0 stores the version and broadcasts; other codes are only logged
            // above.
            if (resultBean.getResultCode() == 0) {
                UpgradeSdkUtil.setUpgradeVersionMMkv(resultBean.getVersionCode(),
                        resultBean.getVersionName(),
                        resultBean.getApkSize());
                if (context != null) {
                    Intent updateRepaintIntent = new Intent();
                    updateRepaintIntent.setAction(ACTION_ENGINE_UPGRADE);
                    try {
                        // If setPackage throws, the version is already stored but no broadcast is
                        // sent.
                        updateRepaintIntent.setPackage(context.getPackageName());
                    } catch (IllegalArgumentException e) {
                        HLog.err(LOG_TAG, "checkOnMainProcess Failed to setPackage", e);
                        return;
                    }
                    // Only receivers holding this permission get the broadcast.
                    context.sendBroadcast(updateRepaintIntent, "com.hihonor.quickgame" +
                            ".permission.RECEIVE_BROADCAST");
                } else {
                    HLog.err(LOG_TAG, "null of context");
                }
            }
        } else {
            HLog.err(LOG_TAG, "null of resultBean");
        }
    }
}

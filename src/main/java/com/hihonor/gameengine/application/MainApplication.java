/*
 * Sets up the main engine process. attachBaseContext installs MultiDex on the base context after
 * the base class attaches. onCreate installs the privacy server implementation and then
 * initializes the app update manager. It then registers an account-removal receiver, which also
 * triggers a widget refresh, and sets the support SDK's user-info listener. initOthersSdk extends
 * the base class's hook by recording an app launch and deleting expired temporary files.
 */
package com.hihonor.gameengine.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.multidex.MultiDex;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.AppUpdateManager;
import com.hihonor.gameengine.common.magicCompat.MagicCompatUtils;
import com.hihonor.gameengine.manager.FileManager;
import com.hihonor.gameengine.privacy.UserPrivacyServer;
import com.hihonor.gameengine.privacy.UserPrivacyServerImpl;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.gameengine.widgets.appwidget.GameWidgetManager;

import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.cache.CacheStorage;
import org.brivirel.common.supportSDK.SupportSdkUtils;
import org.brivirel.common.utils.WebViewUtils;
import org.brivirel.log.HLog;

import unnamed.ApplicationProxy;

/**
 * 魔法engine入口Application 角色类
 *
 */

public class MainApplication extends ApplicationProxy {
    private static final String TAG = "MainApplication";
    /**
     * Broadcast action that triggers clearing the signed-in user and winding down game processes.
     */
    private static final String ACTION_REMOVE_ACCOUNT = "com.hihonor.id.ACTION_REMOVE_ACCOUNT";


    public MainApplication(Application realApplication) {
        super(realApplication);
    }

    /**
     * Besides registering the receiver, this sends one widget-refresh broadcast each time onCreate
     * runs.
     */
    private void registerReceivers() {
        BroadcastReceiver accountLogoutReceiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                // Null intents and intents with an empty action are ignored before the action is
                // compared.
                if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                    if (ACTION_REMOVE_ACCOUNT.equals(intent.getAction())) {
                        HLog.info(TAG, "accountLogoutReceiver: reset userinfo");
                        // The engine's user info is set to null first, then recent tasks are
                        // cleared and all sub-processes are stopped.
                        EngineAccountManager.getInstance().setUserInfo(null);
                        ActivityUtils.clearRecentTask(getBaseContext());
                        ActivityUtils.stopAllSubProcess(getBaseContext());
                    }
                }
            }
        };
        HLog.info(TAG, "app create");
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REMOVE_ACCOUNT);
        // Only broadcasters holding the permission returned by MagicCompatUtils can deliver the
        // removal action here.
        registerReceiver(
                accountLogoutReceiver, filter,
                MagicCompatUtils.getConstantPermissionSignatureOrSystem(), null);

        // 刷新桌面卡片
        GameWidgetManager
                .getInstance()
                .sendUpdateAppWidgetBroadcast(mRealApplication,
                        "com.hihonor.quickgame.widget.UPDATA_DATA");
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Uses the raw base context passed in, after super has attached it.
        MultiDex.install(base);
    }

    @Override
    public void initOthersSdk() {
        // The base class's work runs first, and the launch record and temp-file cleanup follow it.
        super.initOthersSdk();
        AppStatisticsManager.getDefault().recordAppLaunch();
        // 当隐私协议同意之后，删除过期的文件
        FileManager.deleteExpiredTempFiles();
        HLog.info(TAG, "runOnUserPrivacySigned: end");
    }

    @Override
    public void onCreate() {
        WebViewUtils.setWebViewDataDirInMainThread();
        super.onCreate();
        HLog.info(TAG, "onCreate: start");
        CacheStorage.getInstance(mRealApplication);
        // Installed before AppUpdateManager.init and registerReceivers, so those steps and
        // everything after them run with the privacy implementation already set.
        UserPrivacyServer.getInstance().setImplementation(new UserPrivacyServerImpl(mRealApplication));

        AppUpdateManager.getInstance().init(mRealApplication);
        registerReceivers();

        SupportSdkUtils.getInstance().setUserInfoListener();
        HLog.info(TAG, "onCreate: end");
    }
}

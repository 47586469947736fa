/*
 * Sets up the game process when it starts, around the calls to the base class's own steps.
 * attachBaseContext and onCreate are each timed with TimeCostMonitor under the same id. onCreate
 * then records whether the main process was already running and prepares cache storage. It starts
 * ad setup on an I/O thread, registers two permission-guarded broadcast receivers, touches the
 * update manager and configures Lottie. One receiver closes every tracked activity when asked to,
 * and the other turns a real-name change broadcast into an EventBus message for listeners inside
 * the game.
 */
package com.hihonor.gameengine.application;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.airbnb.lottie.Lottie;
import com.airbnb.lottie.LottieConfig;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.MagicCompatUtils;
import com.hihonor.gameengine.common.utils.ProcessUtils;
import com.hihonor.gameengine.hastatistics.timetacker.TimeCostMonitor;
import com.hihonor.gameengine.stopserve.ActivityCollector;

import org.greenrobot.eventbus.EventBus;
import org.brivirel.account.game.event.HnAccountChangeMessage;
import org.brivirel.cache.CacheStorage;
import org.brivirel.common.utils.AdUtil;
import org.brivirel.common.utils.PackageUtils;
import org.brivirel.common.utils.WebViewUtils;
import org.brivirel.features.update.UpdateManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.lottie.LottieNetworkAndLocalFileFetcher;
import org.brivirel.log.HLog;

import unnamed.LogHelper;
import unnamed.ApplicationProxy;

public class GameApplication extends ApplicationProxy {
    private static final String TAG = "GameApplication";

    private static final String ACTION_REALNAME_CHANGE = "com.hihonor.id.ACTION_REALNAME_CHANGE";
    private static final String ACTION_REMOVE_ACCOUNT = "com.hihonor.id.ACTION_REMOVE_ACCOUNT";

    public GameApplication(Application realApplication) {
        super(realApplication);
    }

    /**
     * Runs on an I/O executor thread, not the main thread, and passes the game package name
     * resolved from the base context and this proxy.
     */
    private void initAdSdk() {
        AdUtil.init(mRealApplication, PackageUtils.getGamePackageName(getBaseContext(), this));
    }

    /**
     * The scene extra falls back to 0 when the broadcast omits it, so listeners then receive type
     * 0. Only broadcasters holding the permission from MagicCompatUtils reach this receiver, and
     * with a null scheduler it runs on the main thread.
     */
    private void registerAccountReceiver() {
        BroadcastReceiver accountLogoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                HLog.info(TAG, "accountLogoutReceiver: enter");
                if (intent != null) {
                    String action = intent.getAction();
                    if (ACTION_REALNAME_CHANGE.equals(action)) {
                        int scene = intent.getIntExtra("scene", 0);
                        HLog.info(TAG, "realNameChange: scene=" + scene);
                        HnAccountChangeMessage message = new HnAccountChangeMessage();
                        message.event = "real_name_change";
                        message.type = scene;
                        EventBus.getDefault().post(message);
                    } else {
                        // The filter holds only the real-name action, so this branch just logs any
                        // other action that is delivered.
                        LogHelper.appendAndLog("accountLogoutReceiver: not match action=", action, TAG);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REALNAME_CHANGE);
        registerReceiver(
                accountLogoutReceiver, filter,
                MagicCompatUtils.getConstantPermissionSignatureOrSystem(), null);
    }

    /**
     * Registered on the real Application, not on this proxy, and limited to senders holding the
     * quick game broadcast permission; on the kill action every activity tracked by
     * ActivityCollector is stopped.
     */
    private void registerKillProcessReceiver(Application realApplication) {
        BroadcastReceiver killProcessReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    if ("com.hihonor.quickgame.kill.child_process".equals(action)) {
                        HLog.info(TAG, "ActivityCollector-GameApplication: exit start");
                        ActivityCollector.getInstance().stopAllActivity();
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.quickgame.kill.child_process");
        realApplication.registerReceiver(
                killProcessReceiver, filter, "com.hihonor.quickgame.permission.RECEIVE_BROADCAST", null);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Started before super.attachBaseContext so the measured span includes the base class's
        // attach work.
        TimeCostMonitor.getInstance().start("8833000061", "1", "duration");
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        // The "t1" span opened here is closed at the end of onCreate, so it covers every step
        // below, including Lottie setup.
        TimeCostMonitor.getInstance().start("8833000061", "1", "t1");
        // Placed ahead of super.onCreate so it happens before any setup the base class does.
        WebViewUtils.setWebViewDataDirInMainThread();
        super.onCreate();
        HLog.info(TAG, "onCreate: start");
        // A positive pid means the main process was alive when this process started; a result of 0
        // or below records false.
        GameRuntime.getInstance()
                .setIsMainProcessExistBeforeSubProcess(ProcessUtils.getMainProcessPid(this) > 0);
        // The returned instance is discarded; the call binds the cache storage singleton to the
        // real application at startup.
        CacheStorage.getInstance(mRealApplication);
        // 启动子线程进行Ad sdk的初始化
        Executors.io().execute(this::initAdSdk);
        registerKillProcessReceiver(mRealApplication);
        registerAccountReceiver();
        // The game's update state listens from the process's start, so the engine's update check
        // that answers before the game asks (as after a first install) is kept for it.
        UpdateManager.getInstance();
        HLog.info(TAG, "onCreate: end");
        // This runs after the "onCreate: end" log, so it is not covered by that log but is still
        // inside the timed span.
        Lottie.initialize(new LottieConfig.Builder().setNetworkFetcher(new LottieNetworkAndLocalFileFetcher()).build());
        TimeCostMonitor.getInstance().end("8833000061", "1", "t1");
    }
}

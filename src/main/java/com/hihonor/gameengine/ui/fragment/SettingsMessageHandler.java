/*
 * Handler that runs on the looper it is given; the settings fragment wraps it in a Messenger for
 * the service selection screen. It keeps a reference to the fragment, and each message is logged
 * between instrumentation hooks.
 */
package com.hihonor.gameengine.ui.fragment;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.brivirel.log.HLog;

/**
 * 游戏中心消息处理器
 */
@NBSInstrumented
public class SettingsMessageHandler extends Handler {
    private static final String TAG = "SettingsFragmentTag";
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    private final EngineSettingsFragment settingsFragment;

    public SettingsMessageHandler(EngineSettingsFragment engineSettingsFragment, Looper looper) {
        // The looper decides which thread runs handleMessage; the fragment passes in
        // WorkerThread's looper.
        super(looper);
        this.settingsFragment = engineSettingsFragment;
    }

    @Override
    public void handleMessage(@NonNull Message
                                      msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        HLog.info(TAG, "handleMessage：" + msg);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

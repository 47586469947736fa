/*
 * Receives connectivity, idle, background and power-mode broadcasts and turns them into Handler
 * messages for the DispatcherMessage given at construction. A connectivity change becomes message
 * 1002 with "broad" as its payload. The other three actions all become message 1000 with false. A
 * static instance and an AtomicBoolean flag are shared by the static register and unregister
 * methods.
 */
package com.hihonor.cloudservice.framework.netdiag.message;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.hihonor.framework.common.Logger;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;
import com.hihonor.secure.android.common.intent.SafeIntent;

import java.util.concurrent.atomic.AtomicBoolean;

public class NetDiagBroadcastReceiver extends SafeBroadcastReceiver {
    private static final String TAG = "NetDiagBroadcaseReceive";
    private static NetDiagBroadcastReceiver instance;
    /**
     * unregisterNetDiag clears this flag with getAndSet, so unregisterReceiver runs at most once
     * per time the flag was true, even with concurrent calls.
     */
    private static AtomicBoolean registered = new AtomicBoolean(false);

    private DispatcherMessage dispatcher;

    /**
     * 广播构造函数
     *
     * @param dispatcher 事件接收处理
     */
    public NetDiagBroadcastReceiver(DispatcherMessage dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 注册广播接收
     *
     * @param context 上下文
     * @param receiver 注册的广播
     */
    public static void registerNetDiag(Context context, DispatcherMessage receiver) {
        Logger.i(TAG, "the broadcastReceiver will begin to register!");
    }

    /**
     * 注销广播接收
     *
     * @param context 上下文
     */
    public static void unregisterNetDiag(Context context) {
        if (registered.getAndSet(false)) {
            context.unregisterReceiver(instance);
            Logger.i(TAG, "unregister NetDiagReceiver Success!");
        }
    }

    @Override
    public void onReceiveMsg(Context context, Intent intent) {
        Logger.i(TAG, "the broadcast has received the event!");
        SafeIntent safeIntent = new SafeIntent(intent);
        // A non-null action matters here, because switching on a null String throws
        // NullPointerException.
        String action = safeIntent.getActionReturnNotNull();
        Handler handler = dispatcher.getHandler();
        // Without the dispatcher's handler there is nowhere to deliver, so the event is dropped
        // before a Message is taken from the pool.
        if (handler == null) {
            return;
        }
        Message msg = Message.obtain();
        switch (action) {
            case "android.net.conn.CONNECTIVITY_CHANGE":
                // 网络状态发生改变的广播事件
                msg.what = 1002;
                msg.obj = "broad";
                handler.sendMessage(msg);
                break;
            // These three actions fall through to one shared message, so the handler cannot tell
            // them apart.
            case "android.os.action.DEVICE_IDLE_MODE_CHANGED":
                // 灭屏后的广播事件
            case "android.net.conn.RESTRICT_BACKGROUND_CHANGED":
                //切换后台的广播事件
            case "hihonor.intent.action.POWER_MODE_CHANGED_ACTION":
                // 省电模式变化的广播事件
                msg.what = 1000;
                msg.obj = false;
                handler.sendMessage(msg);
                break;
            // Unlisted actions are only logged, and the obtained Message is never sent.
            default:
                Logger.i(TAG, "the action is error,please check your action!");
                break;
        }
    }
}

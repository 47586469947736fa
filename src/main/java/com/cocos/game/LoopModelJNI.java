/*
 * Bridges a native event loop to the Android main thread: native code stores its pointer here,
 * then requests delayed timer messages that MessageHandler hands back to native callbacks along
 * with that pointer and the timer id.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public final class LoopModelJNI {
    static final int MSG_ON_TIMEOUT = 1;
    static final int MSG_ON_NOTIFY_ASYNC = 2;
    public long nativePtr = 0;
    public Handler handler;

    public LoopModelJNI() {
        // Binding to the main looper makes every callback run on the UI thread, whichever thread
        // scheduled it.
        this.handler = new MessageHandler(LoopModelJNI.this, Looper.getMainLooper());
    }

    private void _jniSetNativePtr(long ptr) {
        nativePtr = ptr;
    }

    private void _jniPostDelay(int timerId, long delayMillis) {
        Message message = new Message();
        message.what = MSG_ON_TIMEOUT;
        message.arg1 = timerId;
        handler.sendMessageDelayed(message, delayMillis);
    }

    final native void jniOnTimeout(long ptr, int timerId);

    final native void jniOnNotifyAsync(long ptr);
}

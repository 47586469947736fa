/*
 * Dispatches LoopModelJNI messages on the looper it is given: each message is matched on its what
 * code and turned into a native call that carries the owner's stored native pointer, and
 * instrumentation hooks are run before and after the dispatch.
 */
package com.cocos.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class MessageHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    private final LoopModelJNI owner;

    public MessageHandler(LoopModelJNI loopModel, Looper looper) {
        super(looper);
        owner = loopModel;
    }

    @Override
    public void handleMessage(Message message) {
        NBSRunnableInstrumentation.preRunMethod(this);
        switch (message.what) {
            case LoopModelJNI.MSG_ON_TIMEOUT: {
                // arg1 holds the timer id set by _jniPostDelay; the pointer is read when the
                // message is delivered, not when it was posted.
                owner.jniOnTimeout(owner.nativePtr, message.arg1);
                break;
            }
            case LoopModelJNI.MSG_ON_NOTIFY_ASYNC: {
                owner.jniOnNotifyAsync(owner.nativePtr);
                break;
            }
            default:
                break;
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

/*
 * Relays each message delivered on the given looper to the remote messenger through LoginActivity,
 * then finishes that activity unless it is already finishing. The first message therefore closes
 * the activity, and later ones are still forwarded while the handler receives them.
 */
package org.brivirel.account.common.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

/**
 * Forwards the login result to the remote messenger and then closes the login activity.
 */
@NBSInstrumented
public class LoginMessageHandler extends Handler {

    public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();
    /**
     * Held strongly, so the activity stays reachable for as long as this handler is.
     */
    public final LoginActivity activity;
    public final Messenger remoteMessenger;

    public LoginMessageHandler(final LoginActivity activity, final Looper looper, final Messenger remoteMessenger) {
        super(looper);
        this.activity = activity;
        this.remoteMessenger = remoteMessenger;
    }

    @Override
    public void handleMessage(@NonNull final Message msg) {
        NBSRunnableInstrumentation.preRunMethod(this);
        LoginActivity.forwardMessage(activity, remoteMessenger, msg);
        // The isFinishing check keeps later messages from calling finish again.
        if (!activity.isFinishing()) {
            activity.finish();
        }
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

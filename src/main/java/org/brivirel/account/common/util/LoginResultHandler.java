/*
 * Android Handler that passes the login screen's reply, on the looper it was given, to
 * AuthSession.handleLoginHonorAccountResult. Each message goes through unchanged, between the
 * NBSRunnableInstrumentation pre- and post-run hooks.
 */
package org.brivirel.account.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

@NBSInstrumented
public class LoginResultHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler;
    public final AuthorizationUtil.AuthSession authSession;

    public LoginResultHandler(AuthorizationUtil.AuthSession authSession, Looper looper) {
        super(looper);
        this.nbsHandler = new NBSRunnableInspect();
        this.authSession = authSession;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        NBSRunnableInstrumentation.preRunMethod(this);
        // Null and unexpected messages are handled by the session, not here.
        this.authSession.handleLoginHonorAccountResult(message);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

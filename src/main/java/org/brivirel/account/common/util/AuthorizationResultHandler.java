/*
 * Android Handler that passes the consent screen's reply to its AuthSession on the looper it was
 * built with. Before forwarding, it clears the game runtime's account-authorizing flag if a
 * running-game manager exists. The work sits between the NBSRunnableInstrumentation pre- and
 * post-run hooks.
 */
package org.brivirel.account.common.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;

@NBSInstrumented
public class AuthorizationResultHandler extends Handler {
    public transient NBSRunnableInspect nbsHandler;
    public final AuthorizationUtil.AuthSession authSession;

    public AuthorizationResultHandler(AuthorizationUtil.AuthSession authSession, Looper looper) {
        super(looper);
        this.nbsHandler = new NBSRunnableInspect();
        this.authSession = authSession;
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        NBSRunnableInstrumentation.preRunMethod(this);
        GameRunningManager gameRunningManager = GameRuntime.getInstance().getGameRunningManager();
        // With no manager the flag step is skipped, but the message is still forwarded.
        if (gameRunningManager != null) {
            gameRunningManager.isAccountAuthorizing(false);
        }
        // The flag is cleared before the session reacts, so any step the session starts next
        // already sees it as false.
        this.authSession.handleAuthorizationResult(message);
        NBSRunnableInstrumentation.sufRunMethod(this);
    }
}

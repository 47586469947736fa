/*
 * Holds a GameSession weakly. clearIfFinished clears the reference and returns true when the
 * session is gone or finished; only on its second read does a pending finish request also count.
 */
package com.cocos.runtime;

import java.lang.ref.WeakReference;

public class WeakSessionRef {
    public final WeakReference<GameSession> sessionRef;

    public boolean clearIfFinished() {
        final GameSession session = sessionRef.get();
        boolean releaseable = session == null || session.isFinished();
        if (!releaseable) {
            GameSession recheckedSession = sessionRef.get();
            releaseable = recheckedSession == null || recheckedSession.isFinished() || recheckedSession.finishRequested;
        }
        if (releaseable) {
            sessionRef.clear();
        }
        return releaseable;
    }

    public WeakSessionRef(GameSession session) {
        this.sessionRef = new WeakReference<>(session);
    }
}

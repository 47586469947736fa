package com.cocos.runtime;

import java.lang.ref.WeakReference;

/**
 * Weak handle on a GameSession that is cleared once the session is gone, finished or asked to
 * finish. The return value tells whether it was cleared.
 */
public class WeakSessionRef {
    public final WeakReference<GameSession> sessionRef;

    public boolean clearIfFinished() {
        final GameSession g = sessionRef.get();
        boolean releaseable = g == null || g.isFinished();
        if (!releaseable) {
            // A live, unfinished session still counts as releasable once finishRequested is set.
            GameSession g2 = sessionRef.get();
            releaseable = g2 == null || g2.isFinished() || g2.finishRequested;
        }
        if (releaseable) {
            sessionRef.clear();
        }
        return releaseable;
    }

    public WeakSessionRef(GameSession g) {
        this.sessionRef = new WeakReference<>(g);
    }
}

/*
 * Stand-in for the Cocos runtime's game session (not here): only whether it has
 * finished or been asked to finish, as WeakSessionRef reads it. The stand-in engine runs no session of
 * this kind, so none finishes on its own.
 */
package com.cocos.runtime;

public class GameSession {
    public volatile boolean finishRequested;

    public boolean isFinished() {
        return false;
    }
}

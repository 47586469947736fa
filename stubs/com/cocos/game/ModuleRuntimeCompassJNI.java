/*
 * Stand-in for the Cocos runtime's compass module base (native engine's Java side, not rebuilt here).
 * The engine calls the _ methods the module implements; the native* methods hand results back to
 * the game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleRuntimeCompassJNI {
    public abstract void _compassChangeEnable(boolean enable);

    public abstract void _startCompass();

    public abstract void _stopCompass();

    public void nativeCreate(long gameSystemPtr) {
    }

    public void nativeDestroy(long gameSystemPtr) {
    }

    public void nativeCompassChange(long gameSystemPtr, float direction, String accuracy) {
    }

    public void nativeStartCompassCallComplete(long gameSystemPtr, boolean success) {
    }

    public void nativeStopCompassCallComplete(long gameSystemPtr, boolean success) {
    }
}

/*
 * Stand-in for the Cocos runtime's location module base (native engine's Java side, not rebuilt here).
 * The engine calls the _ methods the module implements; the native* methods hand results back to
 * the game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleLocationJNI {
    public abstract void _getLocation(String userTag, boolean manual, boolean highAccuracy, long timeout);

    public void nativeCreate(long gameSystemPtr) {
    }

    public void nativeDestroy(long gameSystemPtr) {
    }

    public void nativeOnGetLocation(long gameSystemPtr, String location) {
    }
}

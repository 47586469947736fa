/*
 * Stand-in for the Cocos runtime's clipboard module base (native engine's Java side, not rebuilt here).
 * The engine calls the _ methods the module implements; the native* methods hand results back to
 * the game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleRuntimeClipboardJNI {
    public abstract void _getClipboardData();

    public abstract void _setClipboardData(String data);

    public void nativeCreate(long gameSystemPtr) {
    }

    public void nativeDestroy(long gameSystemPtr) {
    }

    public void nativeOnGetClipboardData(long gameSystemPtr, String data) {
    }

    public void nativeOnSetClipboardData(long gameSystemPtr, boolean success) {
    }
}

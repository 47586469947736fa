/*
 * Stand-in for the Cocos runtime's app-level event module base (native engine's Java side, not rebuilt here).
 * The engine calls the _ methods the module implements; the native* methods hand results back to
 * the game, which the stand-in engine's games do not ask for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleRuntimeAppLevelEventJNI {
    public void audioInterruptionBegin() {
    }

    public void audioInterruptionEnd() {
    }
}

/*
 * Stand-in for the Cocos runtime's subpackage module base (native engine's Java side, not rebuilt
 * here). The engine asks through _loadSubpackage; the native* methods tell the game the result,
 * which the stand-in engine's games do not wait for, so they are dropped.
 */
package com.cocos.game;

public abstract class ModuleRuntimeSubpackageJNI {
    public abstract void _loadSubpackage(String subpackageName, String savePath);

    public void nativeOnLoadSubpackageSuccess(long gameSystemPtr, String subpackageName, String savePath) {
    }

    public void nativeOnLoadSubpackageProgress(long gameSystemPtr, String subpackageName, long loaded, long total) {
    }

    public void nativeOnLoadSubpackageFailure(long gameSystemPtr, String subpackageName, String message) {
    }
}

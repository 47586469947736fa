package com.cocos.runtime;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.ModuleRuntimeSubpackageJNI;

/**
 * Passes the engine's subpackage requests to the app's listener; the handle it gives the listener
 * reports back to the engine.
 */
public class SubpackageLoader extends ModuleRuntimeSubpackageJNI {
    public final GameSystemJNI gameHandle;
    public CocosGameHandleV2.GameLoadSubpackageListener listener;

    public SubpackageLoader(GameSystemJNI gameSystem) {
        this.gameHandle = gameSystem;
    }

    @Override
    public void _loadSubpackage(String subpackageName, String savePath) {
        if (listener == null) {
            nativeOnLoadSubpackageFailure(gameHandle.getJNIPtr(), subpackageName, "unsupported");
            return;
        }
        listener.onLoadSubpackage(new SubpackageLoadHandler(this, subpackageName, savePath), subpackageName);
    }
}

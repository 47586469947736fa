package com.cocos.runtime;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;

/**
 * Holds the app's listener that the engine asks about a game permission.
 */
public class PermissionHandler {
    public final GameSystemJNI gameSystem;
    public CocosGameHandleV2.GameQueryPermissionListener permissionListener;

    public PermissionHandler(GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
    }
}

/*
 * Stand-in for the Cocos runtime's system-permission module (native engine's Java side, not
 * rebuilt here): holds the app's listener that the engine asks before a system permission prompt.
 */
package com.cocos.game;

public class SystemPermissionHelper {
    public final GameSystemJNI gameSystem;
    public CocosGameHandleV2.GameQuerySystemPermissionListener permissionListener;

    public SystemPermissionHelper(GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
    }
}

package com.cocos.runtime;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameSystemJNI;

/**
 * Holds the app's listeners for the game's screen requests (brightness, keep-on) and the system
 * permissions they need.
 */
public class CountryProvider {
    public final GameSystemJNI gameSystem;
    public CocosGameHandleV2.GameScreenStateChangeListener screenStateListener;
    public CocosGameHandleV2.GameQuerySystemPermissionListener systemPermissionListener;

    public CountryProvider(GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
    }
}

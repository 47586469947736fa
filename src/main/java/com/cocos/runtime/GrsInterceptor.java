package com.cocos.runtime;

import com.cocos.game.GameSystemJNI;

/**
 * Attached to each game system; keeps the system it was made for.
 */
public class GrsInterceptor {
    public final GameSystemJNI gameSystem;

    public GrsInterceptor(GameSystemJNI gameSystem) {
        this.gameSystem = gameSystem;
    }
}

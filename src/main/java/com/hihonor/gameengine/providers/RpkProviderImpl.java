/*
 * Returns the running game's package name as held by GameRuntime.
 */
package com.hihonor.gameengine.providers;

import com.hihonor.gameengine.common.provider.RpkProvider;

import org.brivirel.game.GameRuntime;

public class RpkProviderImpl implements RpkProvider {

    @Override
    public String getRpkPackageName() {
        return GameRuntime.getInstance().getPackageName();
    }
}

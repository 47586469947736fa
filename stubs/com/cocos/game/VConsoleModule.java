/*
 * Stand-in for the Cocos runtime's vConsole overlay (native engine's Java side, not rebuilt
 * here). The stand-in engine has no console panel: it keeps the layout it would draw into and
 * whether the console is shown.
 */
package com.cocos.game;

import android.view.ViewGroup;

public class VConsoleModule {
    public final GameSystemJNI gameSystem;
    public final ViewGroup layout;
    public boolean shown;

    public VConsoleModule(GameSystemJNI gameSystem, ViewGroup layout) {
        this.gameSystem = gameSystem;
        this.layout = layout;
    }

    public static void setShown(VConsoleModule console, boolean shown) {
        console.shown = shown;
    }
}

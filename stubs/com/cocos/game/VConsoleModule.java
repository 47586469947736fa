/*
 * Stand-in for the Cocos runtime's vConsole overlay (native engine's Java side, not rebuilt
 * here). The stand-in engine draws no console panel of its own: it keeps the layout it would draw
 * into, whether the console is shown, the listener told of that, and the panel and (optional)
 * title views that ConsoleToggleListener raises.
 */
package com.cocos.game;

import android.view.View;
import android.view.ViewGroup;

public class VConsoleModule {
    public interface VConsoleListener {
        void onVConsoleShow();

        void onVConsoleHide();
    }

    public final GameSystemJNI gameSystem;
    public final ViewGroup layout;
    public boolean shown;
    public VConsoleListener listener;
    public View panel;
    public View title;

    public VConsoleModule(GameSystemJNI gameSystem, ViewGroup layout) {
        this.gameSystem = gameSystem;
        this.layout = layout;
    }

    public static void setShown(VConsoleModule console, boolean shown) {
        console.shown = shown;
    }
}

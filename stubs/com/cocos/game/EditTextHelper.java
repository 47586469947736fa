/*
 * Stand-in for the Cocos runtime's text-input helper (native engine's Java side, not rebuilt
 * here). The stand-in engine's games ask for no keyboard input; it keeps the layout an input box
 * would be added to.
 */
package com.cocos.game;

import android.view.ViewGroup;

public class EditTextHelper {
    public final GameSystemJNI gameSystem;
    public final ViewGroup layout;

    public EditTextHelper(GameSystemJNI gameSystem, ViewGroup layout) {
        this.gameSystem = gameSystem;
        this.layout = layout;
    }
}

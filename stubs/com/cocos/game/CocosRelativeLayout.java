/*
 * Stand-in for the Cocos runtime's root layout that holds the game view and the engine's
 * overlays (not rebuilt here): a plain RelativeLayout.
 */
package com.cocos.game;

import android.content.Context;
import android.widget.RelativeLayout;

public class CocosRelativeLayout extends RelativeLayout {
    public CocosRelativeLayout(Context context) {
        super(context);
    }
}

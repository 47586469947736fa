/*
 * Stand-in for the Cocos runtime's render view base (the native engine draws into it; not rebuilt
 * here). Holds the callback told of each drawn frame.
 */
package com.cocos.game;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class GameViewJNI extends FrameLayout {

    /** Told after each frame the engine draws, with the frame's time in milliseconds. */
    public interface RenderCallback {
        void onDrawFrame(long timeStamp);
    }

    protected RenderCallback renderCallback;

    public GameViewJNI(Context context) {
        super(context);
    }

    public void setRenderCallback(RenderCallback callback) {
        renderCallback = callback;
    }
}

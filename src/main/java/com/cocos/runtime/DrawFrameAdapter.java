/*
 * Adapts the game view's render callback to a game draw-frame listener by passing each onDrawFrame
 * timestamp to the wrapped listener unchanged.
 */
package com.cocos.runtime;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.GameViewJNI;

public class DrawFrameAdapter implements GameViewJNI.RenderCallback {
    public final CocosGameHandleV2.GameDrawFrameListener listener;

    public DrawFrameAdapter(CocosGameHandleV2.GameDrawFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDrawFrame(long timeStamp) {
        listener.onDrawFrame(timeStamp);
    }

}

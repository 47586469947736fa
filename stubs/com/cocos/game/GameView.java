/*
 * Stand-in for the Cocos runtime's game view (a GL surface drawn by the native engine; not
 * rebuilt here). While its game system is playing it draws a frame every 16 ms on the main
 * looper: each frame runs the game's frame callbacks in the script engine and then tells the
 * render callback. It paints no game: its surface is one plain colour, so the game area shows.
 */
package com.cocos.game;

import android.app.Activity;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class GameView extends GameViewJNI {
    public final Object handle;
    public final GameSystemJNI gameSystem;
    private static final long FRAME_MS = 16;
    /** The plain colour the stand-in's surface shows in place of the engine's drawing. */
    private static final int SURFACE_COLOR = 0xFF1E3A5F;
    private final Handler frames = new Handler(Looper.getMainLooper());
    private boolean frameScheduled;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            frameScheduled = false;
            if (gameSystem.getGameState() != CocosGameHandleV2.GAME_STATE_PLAYING) {
                return;
            }
            if (gameSystem.script != null) {
                gameSystem.script.drawFrame();
            }
            RenderCallback callback = renderCallback;
            if (callback != null) {
                callback.onDrawFrame(SystemClock.uptimeMillis());
            }
            scheduleFrame();
        }
    };

    public GameView(Activity activity, Object handle, GameSystemJNI gameSystem) {
        super(activity);
        this.handle = handle;
        this.gameSystem = gameSystem;
        gameSystem.gameView = this;
    }

    /** The engine draws under the view's children, whatever background the view is given. */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.drawColor(SURFACE_COLOR);
        super.dispatchDraw(canvas);
    }

    void scheduleFrame() {
        if (!frameScheduled) {
            frameScheduled = true;
            frames.postDelayed(frame, FRAME_MS);
        }
    }
}

/*
 * Stand-in for the Cocos runtime's game system, the Java side of the native engine
 * (libcocos2djs_runtime, not rebuilt here). It keeps the game's state (0 unavailable, 1 waiting,
 * 2 running, 3 playing) and tells the state listeners before and after each change; start loads
 * the game's scripts into the stand-in script engine (GameScriptEngine), play lets the GameView
 * draw frames, destroy unloads everything. The project's runtime modules attach to it as they do
 * to the real one.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GameSystemJNI {
    private static final String TAG = "rt_game_system_java";

    public final Activity activity;
    public final Context context;
    public final Bundle options;
    public String appId;
    public Bundle startOptions;

    private final long jniPtr;
    private int gameState = CocosGameHandleV2.GAME_STATE_UNAVAILABLE;
    private final List<CocosGameHandleV2.GameStateChangeListener> stateListeners = new CopyOnWriteArrayList<>();
    private CocosGameHandleV2.GameFatalErrorListener fatalErrorListener;
    private CocosGameHandleV2.GameQueryExitListener queryExitListener;

    /** The running game's scripts; set by start, cleared when the game leaves the running states. */
    GameScriptEngine script;
    GameView gameView;

    public GameSystemJNI(Activity activity, Bundle options) {
        this.activity = activity;
        this.context = activity;
        this.options = options;
        this.jniPtr = NativeEngine.register(this);
    }

    public long getJNIPtr() {
        return jniPtr;
    }

    /** True from create until destroy. */
    public boolean isActive() {
        return gameState != CocosGameHandleV2.GAME_STATE_UNAVAILABLE;
    }

    public int getGameState() {
        return gameState;
    }

    public void addGameStateChangeListener(CocosGameHandleV2.GameStateChangeListener listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void setFatalErrorListener(CocosGameHandleV2.GameFatalErrorListener listener) {
        fatalErrorListener = listener;
    }

    public void setGameQueryExitListener(CocosGameHandleV2.GameQueryExitListener listener) {
        queryExitListener = listener;
    }

    public void create() {
        change(CocosGameHandleV2.GAME_STATE_UNAVAILABLE, CocosGameHandleV2.GAME_STATE_WAITING, null);
    }

    public void start(String gameInfo) {
        change(CocosGameHandleV2.GAME_STATE_WAITING, CocosGameHandleV2.GAME_STATE_RUNNING, () -> {
            // set first: the game may call the app while its entry runs
            script = new GameScriptEngine(this);
            try {
                script.load(startOptions);
            } catch (RuntimeException e) {
                script = null;
                throw e;
            }
        });
    }

    public void play() {
        change(CocosGameHandleV2.GAME_STATE_RUNNING, CocosGameHandleV2.GAME_STATE_PLAYING, null);
        if (gameState == CocosGameHandleV2.GAME_STATE_PLAYING && gameView != null) {
            gameView.scheduleFrame();
        }
    }

    public void pause() {
        change(CocosGameHandleV2.GAME_STATE_PLAYING, CocosGameHandleV2.GAME_STATE_RUNNING, null);
    }

    public void stop(String gameInfo) {
        int from = gameState;
        if (from != CocosGameHandleV2.GAME_STATE_RUNNING && from != CocosGameHandleV2.GAME_STATE_PLAYING) {
            fail(from, CocosGameHandleV2.GAME_STATE_WAITING, "stop needs a running game, state " + from);
            return;
        }
        change(from, CocosGameHandleV2.GAME_STATE_WAITING, this::unloadScript);
    }

    public void destroy() {
        int from = gameState;
        if (from == CocosGameHandleV2.GAME_STATE_UNAVAILABLE) {
            return;
        }
        change(from, CocosGameHandleV2.GAME_STATE_UNAVAILABLE, this::unloadScript);
        NativeEngine.unregister(jniPtr);
    }

    /** The game asks to quit (the engine's exit query). */
    public void queryExit(String title, String message) {
        if (queryExitListener != null) {
            queryExitListener.onQueryExit(title, message);
        }
    }

    /** An error the game cannot go on from, such as a script that fails to load. */
    void fatalError(String reason) {
        Log.e(TAG, reason);
        if (fatalErrorListener != null) {
            fatalErrorListener.onError(reason);
        }
    }

    private void unloadScript() {
        if (script != null) {
            script.close();
            script = null;
        }
    }

    private void change(int expected, int next, Runnable work) {
        int from = gameState;
        if (from != expected) {
            fail(from, next, "can not change state from " + from + " to " + next);
            return;
        }
        for (CocosGameHandleV2.GameStateChangeListener l : stateListeners) {
            l.preStateChange(from, next);
        }
        if (work != null) {
            try {
                work.run();
            } catch (RuntimeException e) {
                for (CocosGameHandleV2.GameStateChangeListener l : stateListeners) {
                    l.onFailure(from, next, e);
                }
                fatalError(String.valueOf(e.getMessage()));
                return;
            }
        }
        gameState = next;
        for (CocosGameHandleV2.GameStateChangeListener l : stateListeners) {
            l.onStateChanged(from, next);
        }
    }

    private void fail(int from, int next, String message) {
        Log.e(TAG, message);
        IllegalStateException e = new IllegalStateException(message);
        for (CocosGameHandleV2.GameStateChangeListener l : stateListeners) {
            l.onFailure(from, next, e);
        }
    }
}

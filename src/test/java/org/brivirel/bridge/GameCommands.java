package org.brivirel.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CocosGameRuntimeV2;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.brivirel.game.GameRunningManager;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.custom.GameCustomCommandHandler;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A running game in tests: its custom commands go to GameCustomCommandHandler as the engine hands
 * them over, and the scripts the game is given are kept.
 */
public final class GameCommands {
    public static final String PACKAGE = "com.example.game";

    /** The engine's handle for one call: records what the bridge pushes back. */
    public static class RecordingHandle implements CocosGameHandleV2.CustomCommandHandle {
        public final List<Object> results = new ArrayList<>();
        public volatile String outcome;

        @Override public void success() { outcome = "success"; }
        @Override public void failure(String message) { outcome = "failure:" + message; }
        @Override public void pushResult(boolean r) { results.add(r); }
        @Override public void pushResult(int[] r) { results.add(r); }
        @Override public void pushResult(float[] r) { results.add(r); }
        @Override public void pushResult(double[] r) { results.add(r); }
        @Override public void pushResult(boolean[] r) { results.add(r); }
        @Override public void pushResult(byte[] r) { results.add(r); }
        @Override public void pushResult(short[] r) { results.add(r); }
        @Override public void pushResult(String[] r) { results.add(r); }
        @Override public void pushResult(String r) { results.add(r); }
        @Override public void pushResult(long r) { results.add(r); }
        @Override public void pushResult(double r) { results.add(r); }
        @Override public void pushResultNull() { results.add(null); }

        /** The error JSON of a failed call. */
        public JSONObject error() throws Exception {
            return new JSONObject(outcome.substring("failure:".length()));
        }
    }

    /** What the game ran: each script GameRunningManager hands the game's handle. */
    public static final List<String> SCRIPTS = Collections.synchronizedList(new ArrayList<>());

    public final AppCompatActivity activity;
    public final GameCustomCommandHandler handler;

    private GameCommands(AppCompatActivity activity, GameCustomCommandHandler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Starts an activity for the game, the engine's runtime, and a game whose handle keeps each
     * script it is given.
     */
    public static GameCommands start() throws Exception {
        return start(PACKAGE);
    }

    /** The same for the game of package {@code pkg}. */
    public static GameCommands start(String pkg) throws Exception {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        AppCompatActivity activity = controller.setup().get();
        HybridManager hybridManager = new HybridManager(activity, pkg);
        GameCustomCommandHandler handler = new GameCustomCommandHandler(activity, new FrameLayout(activity),
                pkg, hybridManager);
        GameRuntime.getInstance().initEngine(activity, pkg, false);
        GameRuntime.getInstance().createCocosGameRuntime(activity, pkg, new CocosGameRuntimeV2.RuntimeCreateListener() {
            @Override public void onSuccess(CocosGameRuntimeV2 created) { }
            @Override public void onFailure(Throwable error) { throw new AssertionError(error); }
        });
        runRecordingGame();
        SCRIPTS.clear();
        return new GameCommands(activity, handler);
    }

    private static void runRecordingGame() throws Exception {
        Object handle = Proxy.newProxyInstance(CocosGameHandleV2.class.getClassLoader(),
                new Class<?>[] {CocosGameHandleV2.class}, (proxy, method, args) -> {
                    if (method.getName().equals("runScript")) {
                        SCRIPTS.add((String) args[0]);
                    }
                    return null;
                });
        GameRunningManager manager = GameRunningManager.getInstance();
        Field gameHandle = GameRunningManager.class.getDeclaredField("gameHandle");
        gameHandle.setAccessible(true);
        gameHandle.set(manager, handle);
        GameRuntime.getInstance().setGameRunningManager(manager);
        manager.new GameStateListener().onStateChanged(CocosGameHandleV2.GAME_STATE_UNAVAILABLE, 3);
    }

    /** The Bundle the engine gives: argument 0 the action, argument 1 its JSON params. */
    public static Bundle command(String action, String params) {
        Bundle bundle = new Bundle();
        bundle.putString("type0", "string");
        bundle.putString("0", action);
        int argc = 1;
        if (params != null) {
            bundle.putString("type1", "string");
            bundle.putString("1", params);
            argc = 2;
        }
        bundle.putInt("argc", argc);
        return bundle;
    }

    public RecordingHandle call(String action, String params) {
        RecordingHandle handle = new RecordingHandle();
        handler.onCallCustomCommand(handle, command(action, params));
        return handle;
    }

    public RecordingHandle callSync(String action, String params) {
        RecordingHandle handle = new RecordingHandle();
        handler.onCallCustomCommandSync(handle, command(action, params));
        return handle;
    }

    /** An asynchronous call, waited for until the bridge answers on its handle. */
    public RecordingHandle await(String action, String params) throws InterruptedException {
        RecordingHandle handle = call(action, params);
        awaitOutcome(handle);
        return handle;
    }

    public static void awaitOutcome(RecordingHandle handle) throws InterruptedException {
        for (int i = 0; i < 500 && handle.outcome == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Runs {@code step} (an event the game is waiting for) until the game has been given {@code script}. */
    public static boolean awaitScript(String script, Runnable step) throws InterruptedException {
        return script.equals(awaitScriptStartingWith(script, step));
    }

    /** Runs {@code step} until the game has been given a script that starts so; returns it, or null. */
    public static String awaitScriptStartingWith(String prefix, Runnable step) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            for (String script : new ArrayList<>(SCRIPTS)) {
                if (script.startsWith(prefix)) {
                    return script;
                }
            }
            step.run();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return null;
    }
}

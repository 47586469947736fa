/*
 * Builds and drives one embedded game instance on an Android activity. The constructor creates the
 * native system bridge and wraps the game view in a full-screen layout. It then attaches each
 * feature module to that bridge, including sensors, clipboard, storage, permissions, location and
 * audio. Lifecycle calls such as create, start, pause and destroy are forwarded to the bridge, and
 * the listener setters store host callbacks on the module that holds them. setGameStartOptions
 * checks the configured paths and prepares local storage, returning false with a logged reason on
 * the first check that fails.
 */
package com.cocos.runtime;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cocos.game.AudioFocusManager;
import com.cocos.game.BatteryReceiver;
import com.cocos.game.CocosGameAudioSession;
import com.cocos.game.CocosGameHandleV2;
import com.cocos.game.CocosRelativeLayout;
import com.cocos.game.EditTextHelper;
import com.cocos.game.GameSystemJNI;
import com.cocos.game.GameView;
import com.cocos.game.SystemPermissionHelper;
import com.cocos.game.VConsoleModule;

import java.io.File;

public class GameHandleImpl implements CocosGameHandleV2 {
    public final GameSystemJNI systemJni;

    /**
     * Kept as a field so start and pause can toggle it and so its focus listener can be handed to
     * the audio session.
     */
    public final AudioFocusManager screenHelper;
    public final ClipboardModule clipboardHandler;

    public final GameView gameView;
    public final RelativeLayout gameLayout;

    public final SubpackageLoader subpackageHandler;

    public final LocalStorageManager storageHandler;
    public CustomCommandBridge commandHandler;

    public final PermissionHandler permissionHandler;

    /**
     * Holds both the screen-state listener and the system-permission listener.
     */
    public final CountryProvider screenStateHandler;
    public final SystemPermissionHelper systemPermissionHelper;

    public final LocationModule locationModule;

    public final CocosGameAudioSession gameAudioSession;

    public GameHandleImpl(@NonNull Activity activity, Bundle options) {
        // The bridge is created first because the view and every module below take it as a
        // constructor argument.
        systemJni = new GameSystemJNI(activity, options);
        // Init GameView
        gameView = new GameView(activity, this, systemJni);
        gameView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        gameView.setBackgroundColor(Color.TRANSPARENT);

        gameLayout = new CocosRelativeLayout(activity);
        gameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This layout, not the bare GameView, is what getGameView returns, and it is also passed
        // to the console and edit-text helpers.
        gameLayout.addView(gameView);

        // Modules constructed without a field here cannot be reached from this class afterwards;
        // the bridge they are given is their only link.
        new AccelerometerModule(systemJni);

        screenHelper = new AudioFocusManager(systemJni);
        clipboardHandler = new ClipboardModule(systemJni);

        new CompassModule(systemJni);
        new VConsoleModule(systemJni, gameLayout);
        subpackageHandler = new SubpackageLoader(systemJni);
        new BatteryReceiver(systemJni);
        new SystemInfoProvider(this, systemJni);
        storageHandler = new LocalStorageManager(systemJni);
        commandHandler = new CustomCommandBridge(systemJni);

        permissionHandler = new PermissionHandler(systemJni);

        screenStateHandler = new CountryProvider(systemJni);

        new EditTextHelper(systemJni, gameLayout);

        systemPermissionHelper = new SystemPermissionHelper(systemJni);

        locationModule = new LocationModule(systemJni);

        // Needs screenHelper's focus listener, so it must come after that field.
        gameAudioSession = new AndroidAudioSession(systemJni, screenHelper.getFocusChangeListener(), null);

        new GrsInterceptor(systemJni);
    }

    /**
     * A null or empty path, or one naming no existing file or directory, counts as invalid.
     */
    private boolean _isInvalid(String path) {
        if (TextUtils.isEmpty(path)) return true;

        File file = new File(path);
        return !file.exists();
    }

    @Override
    public void create() {
        systemJni.create();
        // The view is shown only after the bridge has been created.
        gameView.setVisibility(View.VISIBLE);
    }

    @Override
    public void destroy() {
        systemJni.destroy();
    }

    @Override
    public CocosGameAudioSession getGameAudioSession() {
        return gameAudioSession;
    }

    @Override
    public int getGameState() {
        return systemJni.getGameState();
    }

    @Override
    public View getGameView() {
        return gameLayout;
    }

    @Override
    public void pause() {
        systemJni.pause();
        // pause enables the focus manager, start disables it again, and play leaves it as it is.
        screenHelper.setEnabled(true);
    }

    @Override
    public void play() {
        systemJni.play();
    }

    @Override
    public void runScript(@NonNull String script, GameRunScriptListener listener) {
        // A non-null string from the native call is reported to the listener as a failure, so the
        // listener must be non-null in that case.
        String err = commandHandler.NativeOnRunScript(systemJni.getJNIPtr(), script, listener);
        if (err != null) {
            listener.onFailure(new Throwable(err));
        }
    }

    @Override
    public void setCustomCommandListener(CustomCommandListener listener) {
        commandHandler.listener = listener;
    }

    @Override
    public void setGameDrawFrameListener(GameDrawFrameListener listener) {
        GameView view = this.gameView;
        // A null listener removes the render callback; otherwise each call wraps the listener in a
        // new adapter.
        if (listener == null) {
            view.setRenderCallback(null);
        } else {
            view.setRenderCallback(new DrawFrameAdapter(listener));
        }
    }

    @Override
    public void setGameFatalErrorListener(@Nullable GameFatalErrorListener listener) {
        systemJni.setFatalErrorListener(listener);
    }

    @Override
    public void setGameLoadSubpackageListener(GameLoadSubpackageListener listener) {
        subpackageHandler.listener = listener;
    }

    @Override
    public void setGameQueryClipboardListener(@Nullable GameQueryClipboardListener listener) {
        clipboardHandler.queryListener = listener;
    }

    @Override
    public void setGameQueryExitListener(GameQueryExitListener listener) {
        systemJni.setGameQueryExitListener(listener);
    }

    @Override
    public void setGameQueryPermissionListener(GameQueryPermissionListener listener) {
        permissionHandler.permissionListener = listener;
    }

    @Override
    public void setGameQuerySystemPermissionListener(GameQuerySystemPermissionListener listener) {
        // The same listener is stored on three modules, each keeping its own reference, so passing
        // null clears all three.
        locationModule.systemPermissionListener = listener;
        systemPermissionHelper.permissionListener = listener;
        screenStateHandler.systemPermissionListener = listener;
    }

    @Override
    public void setGameScreenStateChangeListener(GameScreenStateChangeListener listener) {
        screenStateHandler.screenStateListener = listener;
    }

    @Override
    public boolean setGameStartOptions(@NonNull String appId, Bundle options) {
        // appId and options are stored on the bridge before any check, so they stay set even when
        // this method returns false.
        systemJni.appId = appId;
        systemJni.startOptions = options;

        String err = null;

        // options must be non-null, because a null Bundle throws on this first getString.
        String assetsPath = options.getString("rt_core_assets_path");
        // A missing assets path, or one using the rt-assets:/ scheme, skips the file-existence
        // check.
        if (assetsPath != null
                && !assetsPath.startsWith("rt-assets:/")
                && _isInvalid(assetsPath)) {
            err = "core assets path not exist " + assetsPath;
        } else {
            // The storage limit defaults to 10 when the key is absent.
            int totalStorage = options.getInt("rt_game_start_opt_limit_local_storage", 10);
            String localStoragePath = options.getString("rt_user_game_local_storage_path");
            if (localStoragePath == null) {
                err = "file path is null";
            } else {
                // Storage is initialised before the temp and data directories are checked, so a
                // later failure still leaves it initialised.
                this.storageHandler.storage.init(systemJni.activity, localStoragePath, totalStorage);
                String tmpFilePath = options.getString("rt_user_game_temp_path");
                if (_isInvalid(tmpFilePath)) {
                    err = "directory not exist " + tmpFilePath;
                } else {
                    String dataFilePath = options.getString("rt_user_game_data_path");
                    if (_isInvalid(dataFilePath)) {
                        err = "directory not exist " + dataFilePath;
                    } else {
                        // Returns true only when the storage path is set and both directories
                        // exist.
                        return true;
                    }
                }
            }
        }
        // Each failure branch sets err, so the logged message names the first check that failed.
        Log.e("rt_game_system_java", err);
        return false;
    }

    @Override
    public void setGameStateListener(GameStateChangeListener listener) {
        systemJni.addGameStateChangeListener(listener);
    }

    @Override
    public void start(String scriptFile) {
        systemJni.start(scriptFile);
        screenHelper.setEnabled(false);
    }

    @Override
    public void stop(String bridge) {
        systemJni.stop(bridge);
    }

}

/*
 * Wraps another game handle and adds a per-user preparation step before a game starts, passing
 * every other call straight to the inner handle. setGameStartOptions resolves the package paths,
 * falling back to a stored package record when neither the given options nor the fallback options
 * carry them. It then makes sure the user's temp directory, data directory and local storage file
 * exist, and adds their paths to the options before passing them on. The wrapper registers itself
 * as the inner handle's state listener, so it records a play for the user and game when the state
 * goes from 0 to 1 and forgets the game id when it goes from 1 to 0. The userId and gameId used
 * there both come from setGameStartOptions, so that call must complete before the 0 to 1
 * transition.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cocos.game.CocosGameAudioSession;
import com.cocos.game.CocosGameHandleV2;

import java.io.File;
import java.io.IOException;

import unnamed.LogHelper;

public class UserGameHandle implements CocosGameHandleV2, CocosGameHandleV2.GameStateChangeListener {
    public final CocosGameHandleV2 gameHandle;
    /**
     * Consulted by getStartOption only when startOptions lacks a key or holds an empty string for
     * it.
     */
    public final Bundle fallbackOptions;
    /**
     * Replaced on each setGameStartOptions call and filled with the resolved paths; this same
     * Bundle is handed to the inner handle.
     */
    public Bundle startOptions;
    public final PackageManager2 packageInfoStore;
    public final UserDataStore userDataStore;
    /**
     * Set just before delegating to the inner handle, whether or not it accepts the options;
     * onStateChanged reads it and clears it on the 1 to 0 transition.
     */
    public String gameId;

    public UserGameHandle(CocosGameHandleV2 impl, Bundle fallbackOptions,
                          PackageManager2 packageManager2, UserDataStore userDataStore) {
        this.gameHandle = impl;
        // Registering itself here is what lets onStateChanged see the inner handle's transitions.
        impl.setGameStateListener(this);

        this.fallbackOptions = fallbackOptions;
        this.packageInfoStore = packageManager2;
        this.userDataStore = userDataStore;
    }

    public String getStartOption(String key) {
        // An empty string counts as missing, so an empty user id in startOptions falls back to the
        // fallback value; null is returned when neither bundle holds a value.
        String value = startOptions == null ? null : startOptions.getString(key);
        return TextUtils.isEmpty(value) ? (fallbackOptions == null ? null : fallbackOptions.getString(key)) : value;
    }

    @Override
    public boolean setGameStartOptions(@NonNull String gameId, Bundle options) {
        if (options == null) {
            options = new Bundle();
        }
        startOptions = options;

        // Package paths are looked up in the store only when neither bundle supplies a content
        // path; if only the fallback bundle has one, startOptions gets no package paths here.
        if (!startOptions.containsKey("rt_package_content_path")
                && !fallbackOptions.containsKey("rt_package_content_path")) {
            Bundle packageInfo = packageInfoStore.getPackageInfo(gameId);
            if (packageInfo == null) {
                LogHelper.log("game is damaged, id: ", gameId, "rt_game_handle");
                return false;
            }
            String appPath = packageInfo.getString("rt_package_content_path");
            // Both the content path and the detail path must exist on disk. The content path is
            // written into startOptions before the detail check, so a false return can leave it
            // there.
            if (appPath == null || !new File(appPath).exists()) {
                Log.e("rt_game_handle", "appPath is not exist");
                return false;
            }
            startOptions.putString("rt_package_content_path", appPath);
            String detailPath = packageInfo.getString("rt_package_detail_path");
            if (detailPath == null || !new File(detailPath).exists()) {
                Log.e("rt_game_handle", "detailPath is not exist");
                return false;
            }
            startOptions.putString("rt_package_detail_path", detailPath);
        }

        // Read through getStartOption, so the user id may come from either bundle.
        String userId = getStartOption("rt_game_user_id");
        if (userId == null) {
            Log.e("rt_game_handle", "KEY_GAME_USER_ID not set");
            return false;
        }

        // Make sure the temp dir, data dir and local storage file of this user's game exist
        File tempDir = userDataStore.getGameTempDir(userId, gameId);
        Bundle gameDataPaths = null;
        // Each step goes on only if its target already exists or was just created; exists() is
        // checked first because mkdirs() returns false for a directory that already exists.
        if (tempDir.exists() || tempDir.mkdirs()) {
            File dataDir = new File(userDataStore.getUserGameDir(userId, gameId), "data");
            if (dataDir.exists() || dataDir.mkdirs()) {
                File localStorageFile = new File(userDataStore.getUserGameDir(userId, gameId), "local_storage.db");
                boolean localStorageReady = localStorageFile.exists();
                if (!localStorageReady) {
                    try {
                        // An IOException is only logged: localStorageReady stays false, and the
                        // call fails below.
                        localStorageReady = localStorageFile.createNewFile();
                    } catch (IOException e) {
                        Log.e("runtime_manager_user", e.toString());
                    }
                }
                if (localStorageReady) {
                    gameDataPaths = new Bundle();
                    gameDataPaths.putString("rt_user_game_temp_path", tempDir.getAbsolutePath());
                    gameDataPaths.putString("rt_user_game_data_path", dataDir.getAbsolutePath());
                    gameDataPaths.putString("rt_user_game_local_storage_path", localStorageFile.getAbsolutePath());
                }
            }
        }
        // gameDataPaths stays null if any directory or the file could not be made, and that
        // rejects the start.
        if (gameDataPaths == null) {
            Log.e("rt_game_handle", "game data path not exist");
            return false;
        }
        String temppath = gameDataPaths.getString("rt_user_game_temp_path");
        String datapath = gameDataPaths.getString("rt_user_game_data_path");
        String localStoragePath = gameDataPaths.getString("rt_user_game_local_storage_path");

        startOptions.putString("rt_user_game_temp_path", temppath);
        startOptions.putString("rt_user_game_data_path", datapath);
        startOptions.putString("rt_user_game_local_storage_path", localStoragePath);
        this.gameId = gameId;
        return gameHandle.setGameStartOptions(gameId, startOptions);
    }

    @Override
    public void preStateChange(int before, int after) {

    }

    @Override
    public void onStateChanged(int before, int after) {
        // Counts a play on the 0 to 1 transition: the stored played count is read, incremented and
        // written back together with the current time.
        if (before == 0 && after == 1) {
            String userId = getStartOption("rt_game_user_id");
            int times = 0;
            Bundle userGameInfo = null;
            // userId and gameId are those recorded by the last successful setGameStartOptions.
            UserGameRecord storedRecord = UserGameDatabase.query(userId, gameId);
            if (storedRecord != null) {
                userGameInfo = userDataStore.toBundle(storedRecord);
            }
            if (userGameInfo != null) {
                // getInt returns 0 for a missing key, so a stored count of 4 becomes 5, and with
                // no stored record the count starts at 1.
                times = userGameInfo.getInt("rt_user_game_played");
            }
            userGameInfo = new Bundle();

            userGameInfo.putLong("rt_user_game_last_play_time", System.currentTimeMillis());
            userGameInfo.putInt("rt_user_game_played", times + 1);
            userGameInfo.putString("rt_user_id", userId);

            // Copy the values present in the bundle into a record and store it
            UserGameRecord record = new UserGameRecord();
            record.userId = userId;
            record.gameId = gameId;
            int userLocation = userGameInfo.getInt("scope.userLocation", -1);
            if (userLocation != -1) {
                record.scopeUserLocation = userLocation;
            }
            int recordScope = userGameInfo.getInt("scope.record", -1);
            if (recordScope != -1) {
                record.scopeRecord = recordScope;
            }
            int userInfo = userGameInfo.getInt("scope.userInfo", -1);
            if (userInfo != -1) {
                record.scopeUserInfo = userInfo;
            }
            int writePhotosAlbum = userGameInfo.getInt("scope.writePhotosAlbum", -1);
            if (writePhotosAlbum != -1) {
                record.scopeWritePhotosAlbum = writePhotosAlbum;
            }
            int camera = userGameInfo.getInt("scope.camera", -1);
            if (camera != -1) {
                record.scopeCamera = camera;
            }
            int played = userGameInfo.getInt("rt_user_game_played", -1);
            if (played != -1) {
                record.played = played;
            }
            int removed = userGameInfo.getInt("rt_user_game_removed", -1);
            if (removed != -1) {
                record.removed = removed;
            }
            // getLong returns 0 for a missing key, so here 0 marks an absent value rather than -1.
            long lastPlayTime = userGameInfo.getLong("rt_user_game_last_play_time");
            if (lastPlayTime != 0L) {
                record.lastPlayTime = lastPlayTime;
            }
            String extraInfo = userGameInfo.getString("rt_user_game_extra_info");
            if (extraInfo != null) {
                record.extraInfo = extraInfo;
            }
            String reserve = userGameInfo.getString("rt_user_game_reserve");
            if (reserve != null) {
                record.reserve = reserve;
            }
            UserGameDatabase.save(record);

        } else {
            if (before == 1 && after == 0) {
                // Cleared so that no later transition credits a play to the previous game;
                // setGameStartOptions must run again before the next 0 to 1 transition.
                gameId = null;
            }
        }
    }

    @Override
    public void onFailure(int errCode, int errState, Throwable throwable) {

    }

    @Override
    public void create() {
        gameHandle.create();
    }

    @Override
    public void runScript(@NonNull String script, GameRunScriptListener listener) {
        gameHandle.runScript(script, listener);
    }

    @Override
    public void start(String options) {
        gameHandle.start(options);
    }

    @Override
    public void pause() {
        gameHandle.pause();
    }

    @Override
    public void play() {
        gameHandle.play();
    }

    @Override
    public void stop(String options) {
        gameHandle.stop(options);
    }

    @Override
    public void destroy() {
        gameHandle.destroy();
    }

    @Override
    public View getGameView() {
        return gameHandle.getGameView();
    }

    @Override
    public CocosGameAudioSession getGameAudioSession() {
        return gameHandle.getGameAudioSession();
    }

    @Override
    public void setGameStateListener(GameStateChangeListener listener) {
        // Passing a listener through replaces this wrapper as the inner handle's listener, after
        // which play counting and the gameId reset no longer happen.
        gameHandle.setGameStateListener(listener);
    }

    @Override
    public void setCustomCommandListener(CustomCommandListener listener) {
        gameHandle.setCustomCommandListener(listener);
    }

    @Override
    public void setGameLoadSubpackageListener(GameLoadSubpackageListener listener) {
        gameHandle.setGameLoadSubpackageListener(listener);
    }

    @Override
    public void setGameScreenStateChangeListener(GameScreenStateChangeListener listener) {
        gameHandle.setGameScreenStateChangeListener(listener);
    }

    @Override
    public void setGameDrawFrameListener(GameDrawFrameListener listener) {
        gameHandle.setGameDrawFrameListener(listener);
    }

    @Override
    public void setGameQueryClipboardListener(@Nullable GameQueryClipboardListener listener) {
        gameHandle.setGameQueryClipboardListener(listener);
    }

    @Override
    public int getGameState() {
        return gameHandle.getGameState();
    }

    @Override
    public void setGameFatalErrorListener(@Nullable GameFatalErrorListener listener) {
        gameHandle.setGameFatalErrorListener(listener);
    }

    @Override
    public void setGameQueryExitListener(GameQueryExitListener listener) {
        gameHandle.setGameQueryExitListener(listener);
    }

    @Override
    public void setGameQueryPermissionListener(GameQueryPermissionListener listener) {
        gameHandle.setGameQueryPermissionListener(listener);
    }

    @Override
    public void setGameQuerySystemPermissionListener(GameQuerySystemPermissionListener listener) {
        gameHandle.setGameQuerySystemPermissionListener(listener);
    }

}

/*
 * Maps the runtime's user-game calls onto folders and stored records. Paths are built from userId
 * and gameId without touching disk: game data under userDir in a folder named userId_gameId,
 * temporary files under tempDir/userId/gameId. Game info travels in Bundles with fixed keys and is
 * converted to and from UserGameRecord, which UserGameDatabase reads and writes. A key absent from
 * the Bundle becomes a null field in the record, and a null field produces no key.
 */
package com.cocos.runtime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.cocos.game.CocosGameUserManager;

import java.io.File;
import java.util.concurrent.ExecutorService;

/**
 * The user manager: each user's game folders (under the user dir; temp files under the temp dir)
 * and game records.
 */
public class UserDataStore implements CocosGameUserManager {
    public final File userDir;
    public final File tempDir;
    public final ExecutorService executor;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UserDataStore(File userDir, File tempDir, ExecutorService executor) {
        this.userDir = userDir;
        this.tempDir = tempDir;
        this.executor = executor;
    }

    /**
     * One folder per user and game, named userId_gameId, as the clean-up of expired scrap files
     * (FileManager) and the settings' removal of a user's data read the layout.
     */
    public File getUserGameDir(String userId, String gameId) {
        // Example: user "u1" and game "g9" give userDir/u1_g9.
        return new File(userDir, userId + "_" + gameId);
    }

    public File getGameTempDir(String userId, String gameId) {
        // Nested rather than joined: user "u1" and game "g9" give tempDir/u1/g9, so all of a
        // user's temp files sit under one folder.
        return new File(new File(tempDir, userId), gameId);
    }

    /**
     * Only non-null fields become keys, so a reader tells "unset" from 0 with containsKey rather
     * than relying on getInt's default.
     */
    public Bundle toBundle(@NonNull UserGameRecord record) {
        Bundle bundle = new Bundle();
        bundle.putString("rt_user_id", record.userId);
        bundle.putString("rt_user_game_id", record.gameId);
        putInt(bundle, "scope.userLocation", record.scopeUserLocation);
        putInt(bundle, "scope.record", record.scopeRecord);
        putInt(bundle, "scope.userInfo", record.scopeUserInfo);
        putInt(bundle, "scope.writePhotosAlbum", record.scopeWritePhotosAlbum);
        putInt(bundle, "scope.camera", record.scopeCamera);
        putInt(bundle, "rt_user_game_played", record.played);
        putInt(bundle, "rt_user_game_removed", record.removed);
        if (record.lastPlayTime != null) {
            bundle.putLong("rt_user_game_last_play_time", record.lastPlayTime);
        }
        if (record.extraInfo != null) {
            bundle.putString("rt_user_game_extra_info", record.extraInfo);
        }
        if (record.reserve != null) {
            bundle.putString("rt_user_game_reserve", record.reserve);
        }
        return bundle;
    }

    /**
     * Skipping null keeps an unset scope absent instead of writing 0.
     */
    private static void putInt(Bundle bundle, String key, Integer value) {
        if (value != null) {
            bundle.putInt(key, value);
        }
    }

    private static Integer getInt(Bundle bundle, String key) {
        // The containsKey test matters because getInt returns 0 for a missing key. Returning null
        // instead lets an unset value survive a round trip through toBundle.
        return bundle.containsKey(key) ? bundle.getInt(key) : null;
    }

    @Override
    public Bundle getGameInfo(@NonNull String userId, @NonNull String gameId) {
        UserGameRecord record = UserGameDatabase.query(userId, gameId);
        // Null when UserGameDatabase has no record for the pair.
        return record == null ? null : toBundle(record);
    }

    @Override
    public boolean setGameInfo(@NonNull String userId, @NonNull String gameId, @NonNull Bundle info) {
        // A fresh record, not a merge with a stored one: any key missing from info is written as
        // null, not kept from an earlier record.
        UserGameRecord record = new UserGameRecord();
        record.userId = userId;
        record.gameId = gameId;
        record.scopeUserLocation = getInt(info, "scope.userLocation");
        record.scopeRecord = getInt(info, "scope.record");
        record.scopeUserInfo = getInt(info, "scope.userInfo");
        record.scopeWritePhotosAlbum = getInt(info, "scope.writePhotosAlbum");
        record.scopeCamera = getInt(info, "scope.camera");
        record.played = getInt(info, "rt_user_game_played");
        record.removed = getInt(info, "rt_user_game_removed");
        if (info.containsKey("rt_user_game_last_play_time")) {
            record.lastPlayTime = info.getLong("rt_user_game_last_play_time");
        }
        record.extraInfo = info.getString("rt_user_game_extra_info");
        record.reserve = info.getString("rt_user_game_reserve");
        // The result is whatever UserGameDatabase.save reports.
        return UserGameDatabase.save(record);
    }

    @Override
    public Bundle getGameDataPaths(@NonNull String userId, @NonNull String gameId) {
        // Only builds paths and creates nothing on disk. Example: user "u1" and game "g9" give
        // userDir/u1_g9/data and userDir/u1_g9/local_storage.db.
        File gameDir = getUserGameDir(userId, gameId);
        Bundle paths = new Bundle();
        paths.putString("rt_user_game_temp_path", getGameTempDir(userId, gameId).getAbsolutePath());
        paths.putString("rt_user_game_data_path", new File(gameDir, "data").getAbsolutePath());
        paths.putString("rt_user_game_local_storage_path", new File(gameDir, "local_storage.db").getAbsolutePath());
        return paths;
    }
}

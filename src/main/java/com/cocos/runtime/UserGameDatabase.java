/*
 * Copies user game records field by field to and from the CoreInfo rows that GameInfoProvider
 * reads and saves. The user id is held in CoreInfo's name field and the game id in its version
 * field.
 */
package com.cocos.runtime;

import androidx.annotation.NonNull;

/**
 * Reads and writes user game records in the apps table (through GameInfoProvider).
 */
public final class UserGameDatabase {
    /**
     * Static helpers only; the class is never instantiated.
     */
    private UserGameDatabase() {
    }

    public static UserGameRecord query(String userId, String gameId) {
        // A null from the provider, meaning no row for the pair, gives the caller null.
        CoreInfo info = GameInfoProvider.queryGameInfo(userId, gameId);
        if (info == null) {
            return null;
        }
        UserGameRecord record = new UserGameRecord();
        record.userId = info.name;
        record.gameId = info.version;
        record.played = info.played;
        record.lastPlayTime = info.playAtTime;
        record.removed = info.removed;
        record.scopeUserLocation = info.authLocation;
        record.scopeRecord = info.authRecord;
        record.scopeUserInfo = info.authUserInfo;
        record.scopeWritePhotosAlbum = info.authWritePhotosAlbum;
        record.scopeCamera = info.authCamera;
        record.extraInfo = info.extend;
        record.reserve = info.reserve;
        return record;
    }

    public static boolean save(@NonNull UserGameRecord record) {
        CoreInfo info = new CoreInfo();
        // Uses the same field pairing as query, so the two methods must change together or values
        // will land in the wrong fields.
        info.name = record.userId;
        info.version = record.gameId;
        info.played = record.played;
        info.playAtTime = record.lastPlayTime;
        info.removed = record.removed;
        info.authLocation = record.scopeUserLocation;
        info.authRecord = record.scopeRecord;
        info.authUserInfo = record.scopeUserInfo;
        info.authWritePhotosAlbum = record.scopeWritePhotosAlbum;
        info.authCamera = record.scopeCamera;
        info.extend = record.extraInfo;
        info.reserve = record.reserve;
        // Returns the provider's result unchanged.
        return GameInfoProvider.saveGameInfo(info);
    }
}

package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * Per-user records and data folders of the games a user plays.
 */
public interface CocosGameUserManager {

    interface UserRemoveGameListener {
        void onSuccess();

        void onFailure(Throwable error);
    }

    Bundle getGameInfo(@NonNull String userId, @NonNull String gameId);

    boolean setGameInfo(@NonNull String userId, @NonNull String gameId, @NonNull Bundle info);

    Bundle getGameDataPaths(@NonNull String userId, @NonNull String gameId);
}

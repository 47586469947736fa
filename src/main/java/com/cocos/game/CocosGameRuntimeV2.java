package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * The Cocos runtime: hands out its managers by key, loads the engine core and creates game
 * handles on it.
 */
public interface CocosGameRuntimeV2 {

    String KEY_MANAGER_GAME_PACKAGE = "rt_manager_game_package";
    String KEY_MANAGER_PLUGIN = "rt_manager_plugin";
    String KEY_MANAGER_USER = "rt_manager_user";

    interface RuntimeCreateListener {
        void onSuccess(CocosGameRuntimeV2 runtime);

        void onFailure(Throwable error);
    }

    interface CoreLoadListener {
        void onSuccess(CocosGameCoreHandle coreHandle);

        void onFailure(Throwable error);
    }

    interface GameHandleCreateListener {
        void onSuccess(CocosGameHandleV2 gameHandle);

        void onFailure(Throwable error);
    }

    /**
     * One of the KEY_MANAGER_* managers, or null for an unknown key.
     */
    Object getManager(@NonNull String key, Bundle options);

    void loadCore(Bundle options, @NonNull CoreLoadListener listener);

    void createGameHandle(@NonNull Activity activity, Bundle options, CocosGameCoreHandle coreHandle,
                          @NonNull GameHandleCreateListener listener);
}

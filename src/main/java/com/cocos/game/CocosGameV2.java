/*
 * Creates a GameRuntimeImpl and hands it to onSuccess. Any Exception from the constructor, or from
 * onSuccess itself, goes to onFailure.
 */
package com.cocos.game;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.runtime.GameRuntimeImpl;

public class CocosGameV2 {

    public static void createRuntime(@NonNull Context context, Bundle options, @NonNull CocosGameRuntimeV2.RuntimeCreateListener listener) {
        try {
            listener.onSuccess(new GameRuntimeImpl(context, options));
        } catch (Exception e) {
            listener.onFailure(e);
        }
    }

}

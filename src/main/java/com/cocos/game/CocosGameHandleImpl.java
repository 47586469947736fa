/*
 * Adds nothing to GameHandleImpl; the constructor passes the activity and params straight to it.
 */
package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.cocos.runtime.GameHandleImpl;

/**
 * 游戏句柄的基本实现
 */
public class CocosGameHandleImpl extends GameHandleImpl {

    public CocosGameHandleImpl(@NonNull Activity activity, Bundle params) {
        super(activity, params);
    }

}

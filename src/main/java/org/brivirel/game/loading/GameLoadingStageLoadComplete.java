/*
 * Final loading stage, which finishes once the login result allows entering the game. execute
 * finishes at once when account verification is closed or the login result is already success or
 * guest. For not-logged-in or failed results it registers an observer on the runtime's login
 * result and waits. The observer finishes the stage only on a later success or guest value and
 * then unregisters itself, while cancel removes it if no such value arrived.
 */
package org.brivirel.game.loading;

import android.content.Context;
import android.os.Bundle;

import androidx.databinding.Observable;

import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.login.LoginConstantKt;
import org.brivirel.log.HLog;

/**
 * name: 加载完成
 * des: 等待登录结果后进入游戏
 */
public class GameLoadingStageLoadComplete implements IGameLoadingStage {
    private static final String TAG = "GameLoadingStageLoadComplete";
    private final StageCallback callback;
    private Context context;
    /**
     * Kept in a field so that cancel removes the same instance that execute added.
     */
    private final Observable.OnPropertyChangedCallback loginResultCallback =
            new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int propertyId) {
                    int loginResult = GameRuntime.getInstance().getLoginResultValue();
                    HLog.info(TAG, "login Result is received: " + LoginConstantKt.getLoginResultString(loginResult));
                    // Any other value keeps the observer registered and the stage waiting.
                    if (loginResult == LoginConstantKt.LOGIN_SUCCESS
                            || loginResult == LoginConstantKt.LOGIN_GUEST) {
                        notifyLoadFinish();
                        HLog.info(TAG, "call removeOnPropertyChangedCallback");
                        GameRuntime.getInstance().removeLoginResultCallback(this);
                    }
                }
            };

    public GameLoadingStageLoadComplete(Context context, StageCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void cancel() {
        HLog.err(TAG, "cancel");
        try {
            GameRuntime.getInstance().removeLoginResultCallback(loginResultCallback);
            HLog.info(TAG, "call removeOnPropertyChangedCallback");
        } catch (Exception e) {
            HLog.err(TAG, "cancel->removeOnPropertyChangedCallback failed");
        }
    }

    private void notifyLoadFinish() {
        HLog.info(TAG, "onLoadFinish");
        // Reports the complete stage before finishing; with a null callback neither call is made.
        if (callback != null) {
            callback.onStartNewStage(GameLoadingManager.LoadingCallback.STAGE_LOAD_COMPLETE);
            callback.onLoadFinish();
        }
    }

    @Override
    public void execute(Bundle arg) {
        boolean isFromDebugger = GameRuntime.getInstance().isCloseAccountVerify();
        if (isFromDebugger) {
            HLog.info(TAG, "is from debugger and rpk Not released: call onLoadFinish");
            notifyLoadFinish();
            return;
        }
        int loginResult = GameRuntime.getInstance().getLoginResultValue();
        HLog.info(TAG, "loginResult: " + LoginConstantKt.getLoginResultString(loginResult));
        if (loginResult == LoginConstantKt.LOGIN_SUCCESS || loginResult == LoginConstantKt.LOGIN_GUEST) {
            notifyLoadFinish();
        } else if (loginResult == LoginConstantKt.NOT_LOGIN || loginResult == LoginConstantKt.LOGIN_FAIL) {
            HLog.info(TAG, "waiting for login Result");
            GameRuntime.getInstance().addLoginResultCallback(loginResultCallback);
        } else {
            HLog.info(TAG, "handleLoginResult: unknown loginResult");
        }
    }
}

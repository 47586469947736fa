/*
 * Runs login handlers one at a time, in the order added, sharing one UserInfo that handlers can
 * fill through getUserInfo. Each proceed call schedules a single step on the IO executor: it hands
 * the chain to the next handler, or, once every handler has been started, reports that UserInfo to
 * the listener as success. The chain itself never reports failure; handlers can reach the listener
 * through getListener.
 */
package org.brivirel.features.account.impl.chain;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.gameengine.common.executors.Executors;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.features.account.impl.OnLoginListener;
import org.brivirel.features.account.impl.UserInfo;
import org.jetbrains.annotations.NotNull;

public class LoginChain {
    private final UserInfo userInfo = new UserInfo();
    private final List<IHandler> handlers = new ArrayList<>();

    private final Activity activity;
    private final String pkgName;
    private final String appId;
    private final int quickGameType;
    private final OnLoginListener listener;

    /**
     * Index of the next handler to start; with three handlers it goes 0, 1, 2, 3, and the step
     * that sees 3 reports success.
     */
    private int handlerIndex;

    public LoginChain(@NotNull Activity activity, @NotNull String pkgName, @NotNull String appId,
                      int quickGameType, @NotNull OnLoginListener listener) {
        this.activity = activity;
        this.pkgName = pkgName;
        this.appId = appId;
        this.quickGameType = quickGameType;
        this.listener = listener;
    }

    private void runNextHandler() {
        IHandler next = null;
        boolean end = false;
        // Only the index read and increment are locked; the handler or listener then runs outside
        // the lock.
        synchronized (this) {
            if (handlerIndex >= handlers.size()) {
                end = true;
            } else {
                next = handlers.get(handlerIndex++);
            }
        }
        if (end) {
            listener.onLoginSuccess(userInfo);
        } else {
            next.handle(this);
        }
    }

    public synchronized void addHandler(IHandler handler) {
        if (handler != null) {
            this.handlers.add(handler);
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the live list rather than a copy, so callers can change which handlers remain.
     */
    public List<IHandler> getChain() {
        return handlers;
    }

    public Context getContext() {
        return activity.getApplicationContext();
    }

    public OnLoginListener getListener() {
        return listener;
    }

    public String getPkgName() {
        return pkgName;
    }

    public int getQuickGameType() {
        return quickGameType;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void onConfigurationChanged(Configuration newConfig) {
        // handlerIndex 已 ++，回调正在处理的 handler
        int curHandlerIndex = handlerIndex - 1;
        if (curHandlerIndex >= 0 && curHandlerIndex < handlers.size()) {
            final IHandler current = handlers.get(curHandlerIndex);
            current.onConfigurationChanged(newConfig);
        }
    }

    public void proceed() {
        Executors.io().execute(() -> runNextHandler());
    }
}

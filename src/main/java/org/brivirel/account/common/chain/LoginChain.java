/*
 * Runs a list of login steps one after another and reports success once the last one has finished.
 * proceed posts runNextHandler to the IO executor, which takes the handler at handlerIndex under
 * the lock, advances the index and calls handle outside the lock. Each handler moves the chain on
 * by calling proceed again, and the first proceed starts the chain. Handlers fill in the shared
 * UserInfo, which is handed to onLoginSuccess; failures are reported by the handlers directly
 * through the listener.
 */
package org.brivirel.account.common.chain;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.gameengine.common.executors.Executors;

import java.util.ArrayList;
import java.util.List;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;

public class LoginChain {

    private final Context context;
    private final String pkgName;
    private final String appId;
    private final int quickGameType;
    private final OnLoginListener listener;
    private final UserInfo userInfo = new UserInfo();
    private final List<IHandler> handlers = new ArrayList<>();
    private CloudAccount cloudAccount;
    /**
     * Index of the next handler to run; handlerIndex - 1 is the handler currently running.
     */
    private int handlerIndex;

    public LoginChain(@NonNull Context context, @NonNull OnLoginListener listener) {
        this(context, null, null, 0, listener);
    }

    public LoginChain(@NonNull Context context, String pkgName, String appId, int quickGameType,
            @NonNull OnLoginListener listener) {
        this.context = context;
        this.pkgName = pkgName;
        this.appId = appId;
        this.quickGameType = quickGameType;
        this.listener = listener;
    }

    /**
     * With no handlers, or after the last one, this reports success. handlerIndex is not advanced
     * in that case, so it stays at the list size.
     */
    private void runNextHandler() {
        IHandler nextHandler = null;
        boolean completed = false;
        synchronized (this) {
            if (handlerIndex >= handlers.size()) {
                completed = true;
            } else {
                nextHandler = handlers.get(handlerIndex++);
            }
        }
        if (completed) {
            listener.onLoginSuccess(userInfo);
        } else {
            nextHandler.handle(this);
        }
    }

    public synchronized void addHandler(IHandler handler) {
        if (handler != null) {
            handlers.add(handler);
        }
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the live list the chain iterates, not a copy.
     */
    public List<IHandler> getChain() {
        return handlers;
    }

    public CloudAccount getCloudAccount() {
        return cloudAccount;
    }

    public Context getContext() {
        return context;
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
        // Before the first proceed this is -1 and no handler is notified. After completion it is
        // size - 1, so the last handler still receives changes.
        final int index = handlerIndex - 1;
        if (index < 0 || index >= handlers.size()) {
            return;
        }
        IHandler handler = handlers.get(index);
        handler.onConfigurationChanged(newConfig);
    }

    /**
     * Returns at once; the next handler runs on an IO thread.
     */
    public void proceed() {
        Executors.io().execute(this::runNextHandler);
    }

    public void setCloudAccount(CloudAccount cloudAccount) {
        this.cloudAccount = cloudAccount;
    }

}

/*
 * Base step of a login chain. handle() copies the chain's activity, context, package name, app id,
 * listener, user info and quick game type into public fields, then calls doHandle(). A subclass
 * works with those fields and calls proceedNext() to hand control to the chain's next step.
 */
package org.brivirel.features.account.impl.handler;

import android.app.Activity;
import android.content.Context;

import org.brivirel.features.account.impl.OnLoginListener;
import org.brivirel.features.account.impl.UserInfo;
import org.brivirel.features.account.impl.chain.IHandler;
import org.brivirel.features.account.impl.chain.LoginChain;

public abstract class AbstractHandler implements IHandler {
    public Activity activity;
    public int quickGameType;
    public Context context;
    public String pkgName;
    public String appId;
    public OnLoginListener listener;
    public UserInfo userInfo;
    public LoginChain chain;

    @Override
    public void handle(LoginChain chain) {
        this.chain = chain;
        activity = chain.getActivity();
        context = chain.getContext();
        pkgName = chain.getPkgName();
        appId = chain.getAppId();
        listener = chain.getListener();
        userInfo = chain.getUserInfo();
        quickGameType = chain.getQuickGameType();
        doHandle();
    }

    /**
     * chain is only set by handle(), so this must not be called before handle() has run.
     */
    public void proceedNext() {
        chain.proceed();
    }

    public abstract void doHandle();

}

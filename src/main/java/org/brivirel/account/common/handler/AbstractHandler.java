/*
 * Base for login steps. handle copies the chain's context, ids, listener and shared UserInfo into
 * public fields and then calls doHandle, so subclasses read these fields instead of the chain.
 * proceedNext advances the chain at most once per handler instance.
 */
package org.brivirel.account.common.handler;

import android.content.Context;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.common.chain.IHandler;
import org.brivirel.account.common.chain.LoginChain;

public abstract class AbstractHandler implements IHandler {

  /**
   * 3,600 seconds.
   */
  public static final long HOUR_IN_SECONDS = 60 * 60;

  public Context context;
  public String pkgName;
  public String appId;
  public int quickGameType;
  public LoginChain chain;
  public OnLoginListener listener;
  public UserInfo userInfo;
  /**
   * Never reset, so later proceedNext calls on this instance do nothing, even after a new handle.
   */
  private boolean proceedCalled = false;

  @Override
  public void handle(LoginChain chain) {
    this.chain = chain;
    this.context = chain.getContext();
    this.pkgName = chain.getPkgName();
    this.appId = chain.getAppId();
    this.listener = chain.getListener();
    this.userInfo = chain.getUserInfo();
    this.quickGameType = chain.getQuickGameType();
    doHandle();
  }

  public abstract void doHandle();

  public void proceedNext() {
    boolean doProceed;
    synchronized (this) {
      doProceed = !proceedCalled;
      proceedCalled = true;
    }
    if (doProceed) {
      chain.proceed();
    }
  }

}

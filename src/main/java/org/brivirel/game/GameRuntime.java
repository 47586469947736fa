/*
 * Holds the process-wide state of one running game: the launching activity, package name, app
 * item, Cocos runtime and core handle, launch options and several flags. All of it is reached
 * through the lazily created singleton. initEngine stores the activity, package and debugger flag
 * and resets the login and splash-ad observables; getContext and runOnUiThread depend on that
 * activity. Other components register callbacks on the two observables and are notified when a set
 * stores a different value. Apart from getInstance, the getters and setters over these shared
 * fields have no synchronization.
 */
package org.brivirel.game;

import android.app.Activity;
import android.content.Context;

import androidx.databinding.Observable;
import androidx.databinding.ObservableField;

import com.cocos.game.CocosGameCoreHandle;
import com.cocos.game.CocosGameRuntimeV2;
import com.cocos.game.CocosGameV2;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.hastatistics.ReportHelper;

import org.brivirel.account.game.GameAccountManager;
import org.brivirel.game.cocos.CocosConfig;
import org.brivirel.game.loading.splashad.SplashAdShowState;
import org.brivirel.game.menubar.GameMenuViewManager;
import org.brivirel.log.HLog;
import org.json.JSONObject;

public class GameRuntime {
  private static final String TAG = "GameRuntime";
  public static final int SCREEN_MODE_FULLSCREEN = 0;
  public static final int SCREEN_MODE_SHOW_STATUS_BAR = 1;
  private static GameRuntime instance;

  private CocosGameRuntimeV2 cocosGameRuntime;
  private CocosGameCoreHandle coreHandle;
  private String packageName;
  private String originalUri;
  private Activity activity;
  private AppItem appItem;
  private String visitSourcePackageName = null;
  private JSONObject enterOptions;
  /**
   * Works with startFromDebugger to decide isCloseAccountVerify; it defaults to keeping
   * verification on.
   */
  private boolean debuggerAccountSwitch = true;
  private boolean startFromDebugger = false;
  private boolean appInstalled = false;
  private long sessionExpiredTimestamp;
  private GameRunningManager gameRunningManager;
  private final ObservableField<Integer> loginResult = new ObservableField<>();
  // ObservableField<SplashAdShowState>默认为null
  private final ObservableField<SplashAdShowState> splashAdShowResult = new ObservableField<>();
  private boolean mainProcessExistBeforeSubProcess = true;

  /**
   * Lazily creates the single instance, synchronized so threads calling at the same moment share
   * one object. Nothing shown ever clears the instance, so it is reused for every game in the
   * process, which is why initEngine resets state.
   */
  public static synchronized GameRuntime getInstance() {
    if (instance == null) {
      instance = new GameRuntime();
    }
    return instance;
  }

  public void initEngine(Activity activity, String packageName, boolean startFromDebugger) {
    this.activity = activity;
    this.packageName = packageName;
    this.startFromDebugger = startFromDebugger;
    // Reset to 0 and NOT_SHOW for the new launch. ObservableField notifies callbacks only when the
    // stored value differs, so a callback sees this reset only if the previous game left another
    // value.
    this.loginResult.set(0);
    this.splashAdShowResult.set(SplashAdShowState.NOT_SHOW);
    ReportHelper.getInstance().setPackageName(packageName);
    ReportHelper.getInstance().setStartFromDebugger(startFromDebugger);
    // Clears a static response held by the menu manager so nothing from an earlier game is reused.
    GameMenuViewManager.mHalfScreenPageResponse = null;
  }

  public void addLoginResultCallback(Observable.OnPropertyChangedCallback callback) {
    if (callback != null) {
      HLog.info(TAG, "addLoginResultCallback");
      // Removing first keeps one registration per callback even when this is called repeatedly.
      loginResult.removeOnPropertyChangedCallback(callback);
      loginResult.addOnPropertyChangedCallback(callback);
    }
  }

  public void removeLoginResultCallback(Observable.OnPropertyChangedCallback callback) {
    if (callback != null) {
      HLog.info(TAG, "removeLoginResultCallback");
      loginResult.removeOnPropertyChangedCallback(callback);
    }
  }

  public void addSplashAdShowResultCallback(Observable.OnPropertyChangedCallback callback) {
    if (callback != null) {
      HLog.info(TAG, "addSplashAdShowResultCallback");
      // Same remove-then-add as for the login result, so repeated calls do not stack.
      splashAdShowResult.removeOnPropertyChangedCallback(callback);
      splashAdShowResult.addOnPropertyChangedCallback(callback);
    }
  }

  public void removeSplashAdShowResultCallback(Observable.OnPropertyChangedCallback callback) {
    if (callback != null) {
      HLog.info(TAG, "removeSplashAdShowResultCallback");
      splashAdShowResult.removeOnPropertyChangedCallback(callback);
    }
  }

  public int getLoginResultValue() {
    Integer result = loginResult.get();
    // The field is null before initEngine runs, so the method falls back to 2, the value the log
    // labels LOGIN_FAIL. After initEngine it returns the last value set, starting at 0.
    if (result == null) {
      HLog.info(TAG, "getLoginResult return LOGIN_FAIL: loginResult is null");
      return 2;
    }
    return result;
  }

  public ObservableField<Integer> getLoginResult() {
    return loginResult;
  }

  public SplashAdShowState getSplashAdShowResultValue() {
    SplashAdShowState state = splashAdShowResult.get();
    // This is null if initEngine has not run or a caller set null through getSplashAdShowResult.
    // The method then reports SHOW_FINISH rather than null.
    if (state == null) {
      HLog.info(TAG, "getSplashAdShowResultValue: ObservableField 为空 return SHOW_FINISH");
      state = SplashAdShowState.SHOW_FINISH;
    }
    return state;
  }

  public ObservableField<SplashAdShowState> getSplashAdShowResult() {
    return splashAdShowResult;
  }

  /**
   * 设置调试时是否开启账号校验
   */
  public void setDebuggerAccountSwitch(boolean needOpenAccountVerify) {
    debuggerAccountSwitch = needOpenAccountVerify;
  }

  /**
   * 判断是否跳过账号校验
   */
  public boolean isCloseAccountVerify() {
    // True only when the game was started from the debugger and the switch has been turned off.
    // For example, startFromDebugger true with setDebuggerAccountSwitch(false) skips verification,
    // while a normal launch verifies whatever the switch says.
    return !debuggerAccountSwitch && startFromDebugger;
  }

  public Context getContext() {
    // Returns the application context of the activity from initEngine, so the result outlives that
    // activity.
    return activity.getApplicationContext();
  }

  public Activity getActivity() {
    return activity;
  }

  public CocosGameRuntimeV2 getCocosGameRuntime() {
    return cocosGameRuntime;
  }

  public CocosGameCoreHandle getCoreHandle() {
    return coreHandle;
  }

  public void setCoreHandle(CocosGameCoreHandle coreHandle) {
    this.coreHandle = coreHandle;
  }

  public void runOnUiThread(Runnable runnable) {
    // Drops the runnable silently when no activity has been set yet.
    if (activity != null && runnable != null) {
      activity.runOnUiThread(runnable);
    }
  }

  public void createCocosGameRuntime(
      Context context, String engineConfig, CocosGameRuntimeV2.RuntimeCreateListener listener) {
    CocosGameV2.createRuntime(context, CocosConfig.buildRuntimeOptions(context, engineConfig),
        new CocosGameRuntimeV2.RuntimeCreateListener() {
          @Override
          public void onSuccess(CocosGameRuntimeV2 cocosGameRuntime) {
            // Stored before the caller's listener runs, so getCocosGameRuntime already returns the
            // new runtime inside onSuccess. On failure the previous value stays.
            GameRuntime.this.cocosGameRuntime = cocosGameRuntime;
            listener.onSuccess(cocosGameRuntime);
          }

          @Override
          public void onFailure(Throwable throwable) {
            HLog.debug(TAG, "createRuntime failure: " + throwable.toString());
            listener.onFailure(throwable);
          }
        });
  }

  public AppItem getAppItem() {
    return appItem;
  }

  public void setAppItem(AppItem appItem) {
    this.appItem = appItem;
  }

  public String getVisitSourcePackageName() {
    return visitSourcePackageName;
  }

  public void setVisitSourcePackageName(String visitSourcePackageName) {
    this.visitSourcePackageName = visitSourcePackageName;
  }

  public JSONObject getEnterOptions() {
    return enterOptions;
  }

  public void setEnterOptions(JSONObject enterOptions) {
    this.enterOptions = enterOptions;
  }

  public boolean isStartFromDebugger() {
    return startFromDebugger;
  }

  public int getGameMinPlatformVersion() {
    // -1 signals that no app item has been set.
    return appItem != null
        ? appItem.mMinPlatformVersion
        : -1;
  }

  public void setAppInstalled(boolean appInstalled) {
    this.appInstalled = appInstalled;
  }

  public boolean isAppInstalled() {
    return appInstalled;
  }

  public void setGameRunningManager(GameRunningManager manager) {
    gameRunningManager = manager;
  }

  public GameRunningManager getGameRunningManager() {
    return gameRunningManager;
  }

  public long getSessionExpiredTimestamp() {
    return sessionExpiredTimestamp;
  }

  public void setSessionExpiredTimestamp(long sessionExpiredTimestamp) {
    this.sessionExpiredTimestamp = sessionExpiredTimestamp;
  }

  public String getPackageName() {
    return packageName;
  }

  public void updatePackageNameFromVirtual(String packageName) {
    this.packageName = packageName;
    // Keeps the reporting package in step with the new name, as initEngine does for the first one.
    ReportHelper.getInstance().setPackageName(packageName);
  }

  public String getOriginalUri() {
    return originalUri;
  }

  public void setOriginalUri(String originalUri) {
    this.originalUri = originalUri;
  }

  public String getUserID() {
    // Delegated to the account manager on every call; it is not cached here.
    return GameAccountManager.getInstance().getUserID();
  }

  public boolean isMainProcessExistBeforeSubProcess() {
    return mainProcessExistBeforeSubProcess;
  }

  public void setIsMainProcessExistBeforeSubProcess(boolean mainProcessExistBeforeSubProcess) {
    this.mainProcessExistBeforeSubProcess = mainProcessExistBeforeSubProcess;
  }
}

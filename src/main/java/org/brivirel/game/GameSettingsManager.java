/*
 * Turns a game's app item into setting callbacks on its listener: screen mode, orientation, test
 * mode and a game-changed notice. prepareSettings reads the item and the test flag from a launch
 * or saved-state Bundle. onChangeSettings re-reads the item from GameRuntime. save writes the item
 * and the test flag back under the same keys. Both prepareSettings and onChangeSettings read the
 * current orientation from GameRuntime's activity, so initEngine must have run first.
 */
package org.brivirel.game;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.items.AppItem;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.LogHelper;

public class GameSettingsManager {
  private static final String TAG = "GameSettingsManager";

  private final GameSettingChangeListener listener;
  /**
   * -1 acts as unset. The first app item whose mode differs from it triggers onScreenModeChanged,
   * and later calls fire only when the mode changes.
   */
  private int screenMode = -1;
  private boolean testMode;
  private Context context;
  private AppItem appItem;

  public interface GameChangedListener {
    void onGameChanged();
  }

  public interface GameSettingChangeListener extends GameChangedListener {
    void onOrientationChange(int orientation);

    void onScreenModeChanged(int screenMode);

    void onCoreVersionChanged(Bundle extras, String oldCoreVersion, String newCoreVersion);

    void onTestModeChange(Bundle extras, boolean enableTestMode);
  }

  public GameSettingsManager(Context context, GameSettingChangeListener listener) {
    this.listener = listener;
    this.context = context.getApplicationContext();
  }

  public void onChangeSettings() {
    appItem = GameRuntime.getInstance().getAppItem();
    if (appItem != null) {
      if (screenMode != appItem.getScreenMode()) {
        screenMode = appItem.getScreenMode();
        listener.onScreenModeChanged(appItem.getScreenMode());
      }

      int ori = GameRuntime.getInstance().getActivity().getResources().getConfiguration().orientation;
      // Only the exact string "landscape" maps to landscape; null or any other value means
      // portrait. For example, a portrait activity (ORIENTATION_PORTRAIT, 1) with "landscape"
      // gives a target of 2 and one onOrientationChange(2).
      int targetOri = TextUtils.equals(appItem.getOrientation(), "landscape")
          ? Configuration.ORIENTATION_LANDSCAPE
          : Configuration.ORIENTATION_PORTRAIT;
      HLog.info(TAG, "onChangeSettings: currentOri: " + ori + ", targetOri: " + targetOri);
      if (ori != targetOri) {
        listener.onOrientationChange(targetOri);
      }
    } else {
      HLog.info(TAG, "null mAppItem");
    }
    // Runs even when no app item is available.
    listener.onGameChanged();

  }

  public void prepareSettings(Bundle extras) {
    boolean isAppReady = extras.getBoolean("EXTRA_IS_APP_READY");
    if (isAppReady && extras.containsKey("EXTRA_APP_INFO")) {
      try {
        appItem = AppItem.generateAppItemFromJson(
            new JSONObject(extras.getString("EXTRA_APP_INFO")));
      } catch (Exception e) {
        HLog.err(TAG, "prepareSettings Fail:" + e.getMessage());
        // Removes the unparsable JSON so later readers of the Bundle do not meet it again.
        extras.remove("EXTRA_APP_INFO");
        appItem = null;
      }
      if (appItem != null) {
        if (screenMode != appItem.getScreenMode()) {
          screenMode = appItem.getScreenMode();
          listener.onScreenModeChanged(appItem.getScreenMode());
        }

        int ori = GameRuntime.getInstance().getActivity().getResources().getConfiguration().orientation;
        int targetOri = TextUtils.equals(appItem.getOrientation(), "landscape")
            ? Configuration.ORIENTATION_LANDSCAPE
            : Configuration.ORIENTATION_PORTRAIT;
        HLog.info(TAG, "prepareSettings: currentOri: " + ori + ", targetOri: " + targetOri);
        if (ori != targetOri) {
          listener.onOrientationChange(targetOri);
        }
      } else {
        HLog.info(TAG, "prepareSettings mAppItem is null: bundle.remove(EXTRA_APP_INFO)");
        extras.remove("EXTRA_APP_INFO");
      }
    } else {
      HLog.info(
          TAG,
          "isAppReady: "
              + isAppReady
              + ", "
              + extras.containsKey("EXTRA_APP_INFO"));
    }

    // A missing key reads as false.
    boolean enableTestMode = extras.getBoolean("EXTRA_TEST_MODE");
    HLog.info(TAG, "enableTestMode: " + enableTestMode);

    String tag = "rt_game_debug_option_enable_v_console";
    // Fills the console option only when the caller did not set it, so an explicit value wins over
    // the test flag.
    if (!extras.containsKey(tag)) {
      extras.putBoolean(tag, enableTestMode);
    }

    // Kept so that save can write it back.
    testMode = enableTestMode;
    listener.onTestModeChange(extras, enableTestMode);
  }

  public void save(Bundle outState) {
    // save extras
    AppItem cachedAppItem = GameRuntime.getInstance().getAppItem();
    // The item comes from GameRuntime, not this class's own field, so the state saved is whatever
    // the runtime currently holds.
    if (cachedAppItem != null) {
      try {
        outState.putString("EXTRA_APP_INFO", cachedAppItem.toJson());
      } catch (JSONException e) {
        // On a JSON failure the app info is left out, but the test flag below is still saved.
        LogHelper.g(e, LogHelper.T("save exception: "), TAG);
      }
    } else {
      HLog.info(TAG, "save: appItem = null");
    }

    outState.putBoolean("EXTRA_TEST_MODE", testMode);
  }
}

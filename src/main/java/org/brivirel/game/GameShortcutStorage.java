/*
 * Persists, for each game package, when the shortcut dialog was last shown at game start and at
 * game exit, using a dedicated MMKV store. Each key is a fixed prefix followed by the package
 * name, so every package gets its own pair of entries.
 */
package org.brivirel.game;

import android.text.TextUtils;

import com.tencent.mmkv.MMKV;

import org.brivirel.common.utils.MMKVUtils;
import org.brivirel.log.HLog;

public class GameShortcutStorage {
  private static final String TAG = "GameShortcutStorage";

  // save showShortcutDialog timestamp
  private static final String START_SHORTCUT_DIALOG_KEY =
      "start_game_last_show_shortcut_dialog_timestamp";
  private static final String EXIT_SHORTCUT_DIALOG_KEY =
      "exit_game_last_show_create_shortcut_dialog_timestamp";

  private final MMKV mmkv;

  public static class InstanceHolder {
    /**
     * Created on first use of the holder class; JVM class initialization makes that happen once.
     */
    private static final GameShortcutStorage instance = new GameShortcutStorage();

    private InstanceHolder() {
    }

    public static GameShortcutStorage getInstance() {
      return instance;
    }
  }

  public static GameShortcutStorage getInstance() {
    return InstanceHolder.getInstance();
  }

  private GameShortcutStorage() {
    mmkv = MMKVUtils.getGameShortcutMMKV();
  }

  public void clearData() {
    // Wipes every entry in this store, which means both timestamps for all packages.
    mmkv.clearAll();
  }

  public long getExitGameShowShortcutDialogTimestamp(String pkg) {
    // Returns 0 when nothing has been stored for this package.
    return mmkv.decodeLong(EXIT_SHORTCUT_DIALOG_KEY + pkg, 0);
  }

  public long getGameStartShowShortcutDialogTimestamp(String pkg) {
    return mmkv.decodeLong(START_SHORTCUT_DIALOG_KEY + pkg, 0);
  }

  public void setExitGameShowShortcutDialogTimestamp(String pkg, long shortcutDialogTimestamp) {
    // A null or empty package name is logged and not stored, so no entry is written under the bare
    // prefix.
    if (TextUtils.isEmpty(pkg)) {
      HLog.err(TAG, "setShowCreateShortcutDialogTimestamp: pkg is null");
      return;
    }
    mmkv.encode(EXIT_SHORTCUT_DIALOG_KEY + pkg, shortcutDialogTimestamp);
  }

  public void setGameStartShowShortcutDialogTimestamp(String pkg, long shortcutDialogTimestamp) {
    if (TextUtils.isEmpty(pkg)) {
      HLog.err(TAG, "setShowAddShortcutDialogTimestamp: pkg is null");
      return;
    }
    mmkv.encode(START_SHORTCUT_DIALOG_KEY + pkg, shortcutDialogTimestamp);
  }
}

/*
 * Changes a game's home-screen shortcut through ShortcutManager, addressing it by the game's
 * package name as its id. uninstallShortcut and updateShortcut return false when the service is
 * unavailable or when the call throws, and they log the thrown case. onShortcutInstallComplete
 * only logs.
 */
package org.brivirel.system;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;

import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

import java.util.Collections;

/**
 * System operations for game shortcuts on the home screen, through the platform ShortcutManager
 * (each game's shortcut has the game's package name as its id).
 */
public class DefaultSysOpProviderImpl {
    private static final String TAG = "DefaultSysOpProviderImpl";

    public void onShortcutInstallComplete(Context context, String pkg, String path, String params,
                                          String appName, Uri iconUri, Source source, boolean isComplete) {
        HLog.info(TAG, "onShortcutInstallComplete: " + pkg + ", complete=" + isComplete);
    }

    public boolean uninstallShortcut(Context context, String pkg, String appName) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        try {
            // The shortcut is disabled rather than removed; ShortcutManager does not let an app
            // delete a pinned shortcut, so a disabled one stays on the launcher but cannot be
            // used.
            manager.disableShortcuts(Collections.singletonList(pkg));
            return true;
        } catch (RuntimeException e) {
            HLog.err(TAG, "uninstallShortcut failed: " + pkg, e);
            return false;
        }
    }

    public boolean updateShortcut(Context context, String pkg, String path, String params, String appName,
                                  Bitmap icon) {
        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        // Only the label and, when an icon is given, the icon are set on this update.
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, pkg).setShortLabel(appName);
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap(icon));
        }
        try {
            // updateShortcuts itself returns false when the caller is rate-limited; an
            // IllegalArgumentException or IllegalStateException it throws is caught below.
            return manager.updateShortcuts(Collections.singletonList(builder.build()));
        } catch (RuntimeException e) {
            HLog.err(TAG, "updateShortcut failed: " + pkg, e);
            return false;
        }
    }
}

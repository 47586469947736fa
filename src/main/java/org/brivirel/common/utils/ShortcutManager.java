package org.brivirel.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.items.AppItem;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;

import java.util.function.Consumer;

/**
 * Home-screen shortcuts of games. Each game has one pinned shortcut whose id is the game's package
 * name; it opens the game through the minigame://app/&lt;package&gt; deep link of this app, with
 * the source of the shortcut in __SRC__.
 */
public final class ShortcutManager {
    private static final String TAG = "ShortcutManager";

    private ShortcutManager() {
    }

    private static android.content.pm.ShortcutManager platform(Context context) {
        return context.getSystemService(android.content.pm.ShortcutManager.class);
    }

    public static boolean hasShortcutInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        android.content.pm.ShortcutManager manager = platform(context);
        if (manager == null) {
            return false;
        }
        for (ShortcutInfo info : manager.getPinnedShortcuts()) {
            if (packageName.equals(info.getId()) && info.isEnabled()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks the launcher to pin the game's shortcut; false when the launcher cannot pin shortcuts.
     */
    public static boolean install(Context context, String packageName, String appName, Bitmap icon, Source source) {
        android.content.pm.ShortcutManager manager = platform(context);
        if (manager == null || TextUtils.isEmpty(packageName) || !manager.isRequestPinShortcutSupported()) {
            HLog.info(TAG, "install: pinning unsupported for " + packageName);
            return false;
        }
        Source shortcutSource = source != null ? source : new Source();
        shortcutSource.setType("shortcut");
        Uri uri = new Uri.Builder().scheme("minigame").authority("app").appendPath(packageName)
                .appendQueryParameter("__SRC__", shortcutSource.toJson().toString()).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).setPackage(context.getPackageName());
        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, packageName)
                .setShortLabel(TextUtils.isEmpty(appName) ? packageName : appName)
                .setIntent(intent);
        if (icon != null) {
            builder.setIcon(Icon.createWithBitmap(icon));
        }
        try {
            return manager.requestPinShortcut(builder.build(), null);
        } catch (RuntimeException e) {
            HLog.err(TAG, "install failed: " + packageName, e);
            return false;
        }
    }

    /**
     * Pins the shortcut of the game the activity runs (its EXTRA_APP), named as the running game,
     * then tells the callback whether the game has a shortcut.
     */
    public static void setGameShortcut(Activity activity, Source source, Consumer<Boolean> callback) {
        String packageName = activity.getIntent().getStringExtra("EXTRA_APP");
        if (!hasShortcutInstalled(activity, packageName)) {
            AppItem appItem = GameRuntime.getInstance().getAppItem();
            CharSequence title = appItem != null ? appItem.getAppName() : activity.getTitle();
            install(activity, packageName, title == null ? null : title.toString(), null, source);
        }
        if (callback != null) {
            callback.accept(hasShortcutInstalled(activity, packageName));
        }
    }
}

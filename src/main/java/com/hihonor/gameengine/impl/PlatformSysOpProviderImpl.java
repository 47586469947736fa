/*
 * Extends the default system-operation provider so that each shortcut install, uninstall and
 * update also records, deletes or updates that shortcut's path and params through
 * ShortcutParamsHelper. In all three methods the superclass does its own work first.
 */
package com.hihonor.gameengine.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.hihonor.gameengine.utils.ShortcutParamsHelper;

import org.brivirel.statistics.Source;
import org.brivirel.system.DefaultSysOpProviderImpl;

public class PlatformSysOpProviderImpl extends DefaultSysOpProviderImpl {
    @Override
    public void onShortcutInstallComplete(Context context, String pkg, String path, String params,
                                          String appName, Uri iconUri, Source source, boolean isComplete) {
        super.onShortcutInstallComplete(context, pkg, path, params, appName, iconUri, source, isComplete);
        // Params are stored only for a finished install, so a partial or failed install leaves no
        // stored entry.
        if (isComplete) {
            ShortcutParamsHelper.insertShortParams(context, pkg, path, params);
        }
    }

    @Override
    public boolean uninstallShortcut(Context context, String pkg, String appName) {
        boolean uninstalled = super.uninstallShortcut(context, pkg, appName);
        if (uninstalled) {
            ShortcutParamsHelper.deleteShortParams(context, pkg);
        }
        return uninstalled;
    }

    @Override
    public boolean updateShortcut(
        Context context, String pkg, String path, String params, String appName, Bitmap icon) {
        boolean shortcutUpdated = super.updateShortcut(context, pkg, path, params, appName, icon);
        boolean paramsUpdated = ShortcutParamsHelper.updateShortParams(context, pkg, path, params);
        // Both updates have already run at this point, so the params store is updated even when
        // the shortcut update fails; the result is true if either one succeeded.
        return paramsUpdated || shortcutUpdated;
    }
}

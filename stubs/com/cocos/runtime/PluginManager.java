/*
 * Stand-in for the Cocos runtime's plugin manager API (not here): only the uninstall
 * listener that PluginRemovalTask tells of the result.
 */
package com.cocos.runtime;

import java.io.File;

public final class PluginManager {
    private PluginManager() {
    }

    public interface UninstallListener extends PluginRemovalTask.RemovalCallback {
        /**
         * @param error null when the plugin folder was removed
         */
        void onUninstallResult(File pluginDir, Throwable error);
    }
}

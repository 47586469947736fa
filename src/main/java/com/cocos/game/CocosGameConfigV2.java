/*
 * Read-only accessors for a game's settings: orientation, per-method network timeouts,
 * permissions, plugin and subpackage Bundles, runtime version, status bar flag and workers.
 */
package com.cocos.game;

import android.os.Bundle;

import androidx.annotation.NonNull;

/**
 * A game's manifest.json.
 */
public interface CocosGameConfigV2 {
    String deviceOrientation();

    int getNetworkTimeout(@NonNull String method);

    Bundle permissions();

    Bundle[] plugins();

    String runtimeVersion();

    boolean showStatusBar();

    Bundle[] subpackages();

    String[] workers();
}

/*
 * Read-only accessors for a loaded engine core's paths, version, description and feature names.
 */
package com.cocos.game;

/**
 * A loaded engine core.
 */
public interface CocosGameCoreHandle {
    String getCoreRootPath();

    String getCoreAssetsPath();

    String getCoreVersion();

    String getCoreDesc();

    String[] getCoreFeatures();
}

package com.hihonor.gameengine.common.provider;

/**
 * The package name of the game this process runs.
 */
public interface RpkProvider {
    String getRpkPackageName();
}

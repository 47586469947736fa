/*
 * Fixed build settings for the utils module: release build with debug off, with version name and
 * code kept as strings.
 */
package com.hihonor.gamecenter.attributionsdk.core;

/**
 * utils 模块的构建配置
 */
public final class UtilsBuildConfig {
  public static final boolean debug = false;
  public static final String packageName = "com.hihonor.gamecenter.attributionsdk.utils";
  public static final String buildType = "release";
  public static final String versionName = "1.0.9.302";
  public static final String versionCode = "10009302";
}

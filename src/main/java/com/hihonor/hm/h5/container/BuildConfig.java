package com.hihonor.hm.h5.container;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.hm.h5.container";
  public static final String BUILD_TYPE = "release";
  public static final String CONTAINER_VERSION = "1.5.0.2";
}

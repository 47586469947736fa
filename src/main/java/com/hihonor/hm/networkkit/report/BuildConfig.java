package com.hihonor.hm.networkkit.report;

public final class BuildConfig {
    public static final String BUILD_TYPE = "release";
    public static final String CONTAINER_VERSION = "1.2.0";
    public static final boolean DEBUG = false;
    public static final String DEBUG_HOST = "https://metrics-test.example:443";
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.hm.networkkit.report";
    public static final String RELEASE_HOST = "https://metrics.example:443";
}

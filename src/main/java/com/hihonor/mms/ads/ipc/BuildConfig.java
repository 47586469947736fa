package com.hihonor.mms.ads.ipc;

public final class BuildConfig {
    public static final String ADSKIT_TYPE = "plugin";

    public static final String BUILD_TYPE = "release";

    public static final boolean DEBUG = false;

    public static final String FLAVOR = "env_prod";

    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.mms.ads.ipc";

    public static final boolean RELEASE_VERSION = true;

    public static final String SDK_VERSION = "16.0.8.300";

    public static final String SDK_VERSION_CODE = "160008300";

    public static final int SDK_VERSION_CODE_INT = 160008300;

    public static final boolean SUPPORT_SEND_BOX = false;

    public static final boolean isAssembleUnionAAR = true;

    public static final boolean isDebugProguard = true;

    public static final boolean isMonkey = false;

    public static final boolean isPrintDebugLog = true;
}

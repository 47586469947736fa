package com.hihonor.mms.ads.ppskit;

/**
 * 编译配置类.
 */
public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.mms.ads.ppskit";

    /**
     * SDK版本名称
     */
    public static final String PPSKIT_SDK_VERSION = "16.0.8.300";

    /**
     * SDK版本编码
     */
    public static final String PPSKIT_SDK_VERSION_CODE = "160008300";

    /**
     * SDK版本编码int类型
     */
    public static final int PPSKIT_SDK_VERSION_CODE_INT = 160008300;

    public static final boolean IS_ANDROID_X_AAR = true;

    /**
     * 集成类型
     */
    public static final String ADSKIT_TYPE = "plugin";

    /**
     * 打包渠道
     */
    public static final String FLAVOR = "env_prod";

    /**
     * 构建类型
     */
    public static final String BUILD_TYPE = "release";

    /**
     * 不开启debug模式.
     */
    public static final boolean DEBUG = false;

    /**
     * 不测试环境.
     */
    public static final boolean RELEASE_VERSION = true;

    public static final boolean SUPPORT_SEND_BOX = false;

    public static final boolean isDebugProguard = true;

    /**
     * 关闭monkey测试.
     */
    public static final boolean isMonkey = false;

    /**
     * 不打印调试日志.
     */
    public static final boolean isPrintDebugLog = false;

    /**
     * 是否联合编译打包AAR.
     */
    public static final boolean isAssembleUnionAAR = false;
}

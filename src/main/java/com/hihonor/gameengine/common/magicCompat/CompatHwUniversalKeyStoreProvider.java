/*
 * Reaches a vendor keystore provider class through the hihonor or huawei name chosen by
 * isMagicHighVersion. getKeystoreProvider instantiates the class and lets any loading or
 * constructor exception reach the caller. install calls the static install method and only logs
 * failures.
 */
package com.hihonor.gameengine.common.magicCompat;

import com.hihonor.gameengine.common.utils.ReflectUtilsKt;

import java.security.Provider;

import org.brivirel.log.HLog;

/**
 * 华为/荣耀 安全密钥库兼容类
 */
public class CompatHwUniversalKeyStoreProvider {

    private static final String LOG_TAG = "CompatHwUniversalKeyStoreProvider";

    // 华为类名
    private static final String HUAWEI_PROVIDER_CLASS = "com.huawei.security.keystore.HwUniversalKeyStoreProvider";
    private static final String METHOD_INSTALL = "install";

    // 荣耀类名
    private static final String HIHONOR_PROVIDER_CLASS = "com.hihonor.android.security.keystore.HwUniversalKeyStoreProvider";

    /**
     * 获取keystore实例
     *
     * @return Provider
     * @throws Exception Exception
     */
    public static Provider getKeystoreProvider() throws Exception {
        Class providerClass = null;
        if (MagicCompatUtils.isMagicHighVersion()) {
            // Class.forName also initializes the class. A missing class throws
            // ClassNotFoundException to the caller.
            providerClass = Class.forName(HIHONOR_PROVIDER_CLASS);
        } else {
            providerClass = Class.forName(HUAWEI_PROVIDER_CLASS);
        }
        // Class.newInstance needs an accessible no-argument constructor and rethrows whatever that
        // constructor throws.
        Object provider = providerClass.newInstance();
        if (provider instanceof Provider) {
            return ((Provider) provider);
        }
        // Callers must handle null when the loaded class is not a Provider.
        return null;
    }

    /**
     * 安装HUKS。
     */
    public static void install() {
        try {
            if (MagicCompatUtils.isMagicHighVersion()) {
                ReflectUtilsKt.invokeStaticFun(
                        HIHONOR_PROVIDER_CLASS,
                        METHOD_INSTALL,
                        new Class[0],
                        new Object[0]
                );
            } else {
                ReflectUtilsKt.invokeStaticFun(
                        HUAWEI_PROVIDER_CLASS,
                        METHOD_INSTALL,
                        new Class[0],
                        new Object[0]
                );
            }
        } catch (Throwable t) {
            HLog.err(LOG_TAG, "Error of install", t);
        }
    }

}

/*
 * Checks at runtime, through reflection, whether a platform package manager class exposes the two
 * methods that install recovery needs. isSupportRecover combines two hasMethod checks, and any
 * failed class or method lookup is logged and treated as unsupported.
 */
package org.brivirel.installapp;

import org.brivirel.log.HLog;

public class ReflectionHelper {
    private static final String LOG_TAG = "ReflectionHelper";

    private static final String PACKAGE_MANAGER_CLASS_NAME = "com.hihonor.android.app.PackageManagerEx";
    private static final String GET_SCAN_INSTALL_LIST_METHOD = "getScanInstallList";
    private static final String SCAN_INSTALL_APK_METHOD = "scanInstallApk";

    public static boolean hasMethod(String clazz, String methodName, Class[] types) {
        try {
            return Class.forName(clazz).getMethod(methodName, types) != null;
        } catch (NoSuchMethodException | ClassNotFoundException e) {
            HLog.err(LOG_TAG, "Error of check: " + clazz, e);
        }
        return false;
    }

    public static boolean isSupportRecover() {
        // Both checks must pass: the list method with no parameters and the install method taking
        // one String. getMethod only finds public members, so both must be public.
        return hasMethod(PACKAGE_MANAGER_CLASS_NAME, GET_SCAN_INSTALL_LIST_METHOD, new Class[]{})
                && hasMethod(PACKAGE_MANAGER_CLASS_NAME, SCAN_INSTALL_APK_METHOD, new Class[]{String.class});
    }

}

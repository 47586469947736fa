/*
 * Picks a VSimApi implementation from the value returned by a platform capability query. Otherwise
 * it behaves like LollipopImpl, except that the operator lookup goes through a per-phone method.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

import unnamed.ReflectUtils;

public class LollipopMR1Impl extends LollipopImpl
{

    private static int getPlatformCapability() {
        Method getVSimPlatformCapability = ReflectUtils.getMethod(hwTelephonyManagerClass, "getVSimPlatformCapability");
        Integer result = (Integer) ReflectUtils.invoke(hwTelephonyManagerInstance, getVSimPlatformCapability);
        // A null from the reflective call becomes -1, which is not 3, so newInstance then builds a
        // LollipopMR1Impl.
        return result != null ? result : -1;
    }

    public static VSimApi newInstance() {
        if (getPlatformCapability() != 3) {
            return new LollipopMR1Impl();
        }
        return new MImpl();
    }

    private final Method getNetworkOperatorForPhoneMethod;

    /**
     * Private, so instances come only from newInstance.
     */
    private LollipopMR1Impl() {
        getNetworkOperatorForPhoneMethod = ReflectUtils.getMethod(telephonyManagerClass, "getNetworkOperatorForPhone", int.class);
    }

    @Override
    public String getNetworkOperator(int subId) {
        return (String) ReflectUtils.invoke(telephonyManagerInstance, getNetworkOperatorForPhoneMethod, subId);
    }
}

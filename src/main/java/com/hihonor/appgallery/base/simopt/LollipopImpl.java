/*
 * Variant of VSimApiImpl that resolves the virtual SIM calls on the Honor telephony manager and
 * the operator lookup on the standard telephony manager. It uses the shared class and instance
 * fields set up by VSimApiImpl's static initializer.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

import unnamed.ReflectUtils;

public class LollipopImpl extends VSimApiImpl {

    private final Method getNetworkOperatorMethod2;
    private final Method getVSimSubIdMethod2;
    private final Method hasIccCardForVSimMethod2;

    public LollipopImpl() {
        // The superclass constructor has already run, so its MSim method lookups happen too. These
        // fields back the overrides below.
        getVSimSubIdMethod2 = ReflectUtils.getMethod(honorTelephonyManagerClass, "getVSimSubId");
        getNetworkOperatorMethod2 = ReflectUtils.getMethod(telephonyManagerClass, "getNetworkOperator", long.class);
        hasIccCardForVSimMethod2 = ReflectUtils.getMethod(honorTelephonyManagerClass, "hasIccCardForVSim", int.class);
    }

    @Override
    public String getNetworkOperator(int subId) {
        return (String) ReflectUtils.invoke(telephonyManagerInstance, getNetworkOperatorMethod2, subId);
    }

    @Override
    public int getVSimSubId() {
        Integer result = (Integer) ReflectUtils.invoke(honorTelephonyManagerInstance, getVSimSubIdMethod2);
        return result != null ? result : -1;
    }

    @Override
    public boolean hasIccCard(int subId) {
        return (boolean) ReflectUtils.invokeOrDefault(honorTelephonyManagerInstance, false, hasIccCardForVSimMethod2, subId);
    }
}

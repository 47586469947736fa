/*
 * Routes each call by subscription id. The virtual SIM index goes to the Hw telephony manager's
 * virtual SIM methods, and any other index goes to the standard telephony manager's per-phone
 * methods. VSim builds its instance from this class, so HnSim's lookups for the virtual SIM and
 * for slots 0 and 1 pass through here.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

import unnamed.ReflectUtils;

public class MImpl extends LollipopImpl
{

    // Subscription index answered by the virtual SIM methods.
    private static final int VSIM_SUB_ID = 2;
    private final Method getVSimSubIdMethod3;
    private final Method getNetworkOperatorForPhoneMethod;
    private final Method getVSimNetworkOperatorMethod;
    private final Method hasIccCardMethod;
    private final Method hasIccCardForVSimMethod3;

    /**
     * The LollipopImpl and VSimApiImpl constructors run first, so their method lookups are also
     * done when this class is built.
     */
    public MImpl()
    {
        getVSimSubIdMethod3 = ReflectUtils.getMethod(hwTelephonyManagerClass, "getVSimSubId");
        getNetworkOperatorForPhoneMethod = ReflectUtils.getMethod(telephonyManagerClass, "getNetworkOperatorForPhone", int.class);
        getVSimNetworkOperatorMethod = ReflectUtils.getMethod(hwTelephonyManagerClass, "getVSimNetworkOperator");
        hasIccCardMethod = ReflectUtils.getMethod(telephonyManagerClass, "hasIccCard", int.class);
        hasIccCardForVSimMethod3 = ReflectUtils.getMethod(hwTelephonyManagerClass, "hasIccCardForVSim", int.class);
    }

    @Override
    public String getNetworkOperator(int subId) {
        Object result;
        // The virtual SIM operator method takes no argument, so subId is not passed on this
        // branch.
        if (subId == VSIM_SUB_ID) {
            result = ReflectUtils.invoke(hwTelephonyManagerInstance, getVSimNetworkOperatorMethod);
        } else {
            result = ReflectUtils.invoke(telephonyManagerInstance, getNetworkOperatorForPhoneMethod, subId);
        }
        // A null result stays null, and HnSim's isEmpty check treats it as no operator.
        return (String) result;
    }

    @Override
    public int getVSimSubId() {
        Integer result = (Integer) ReflectUtils.invoke(hwTelephonyManagerInstance, getVSimSubIdMethod3);
        return result != null ? result : -1;
    }

    @Override
    public boolean hasIccCard(int subId) {
        Object result;
        if (subId == VSIM_SUB_ID) {
            result = ReflectUtils.invokeOrDefault(hwTelephonyManagerInstance, false, hasIccCardForVSimMethod3,
                    subId);
        } else {
            result = ReflectUtils.invokeOrDefault(telephonyManagerInstance, false, hasIccCardMethod, subId);
        }
        return (Boolean) result;
    }

}

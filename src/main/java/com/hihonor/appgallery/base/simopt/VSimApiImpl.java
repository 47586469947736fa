/*
 * Base VSimApi that calls the MSim telephony manager through reflection. Its static initializer
 * loads four telephony manager classes by name and gets each default instance by calling its
 * static getDefault with a null receiver. Subclasses reuse these public static class and instance
 * fields instead of loading them again. Each constructor call then looks up the MSim methods once
 * and keeps them in final fields for the three overrides.
 */
package com.hihonor.appgallery.base.simopt;

import java.lang.reflect.Method;

import unnamed.ReflectUtils;

public class VSimApiImpl implements VSimApi
{

    public static final Class<?> telephonyManagerClass;
    public static final Object telephonyManagerInstance;
    private static final Class<?> msimTelephonyManagerClass;
    private static final Object msimTelephonyManagerInstance;
    public static final Class<?> honorTelephonyManagerClass;
    public static final Object honorTelephonyManagerInstance;
    public static final Class<?> hwTelephonyManagerClass;
    public static final Object hwTelephonyManagerInstance;
    private final Method getNetworkOperatorMethod;
    private final Method getVSimSubIdMethod;
    private final Method hasIccCardForVSimMethod;

    static
    {
        telephonyManagerClass = ReflectUtils.loadClass("android.telephony.TelephonyManager");
        // Each instance lookup needs the class loaded on the line before it, so the order of these
        // pairs must stay as it is.
        telephonyManagerInstance = ReflectUtils.invoke(null, ReflectUtils.getMethod(telephonyManagerClass, "getDefault"));
        msimTelephonyManagerClass = ReflectUtils.loadClass("android.telephony.MSimTelephonyManager");
        msimTelephonyManagerInstance = ReflectUtils.invoke(null, ReflectUtils.getMethod(msimTelephonyManagerClass, "getDefault"));
        honorTelephonyManagerClass = ReflectUtils.loadClass("com.hihonor.telephony.HonorTelephonyManager");
        honorTelephonyManagerInstance = ReflectUtils.invoke(null, ReflectUtils.getMethod(honorTelephonyManagerClass, "getDefault"));
        hwTelephonyManagerClass = ReflectUtils.loadClass("android.telephony.HwTelephonyManager");
        hwTelephonyManagerInstance = ReflectUtils.invoke(null, ReflectUtils.getMethod(hwTelephonyManagerClass, "getDefault"));
    }

    public VSimApiImpl()
    {
        // Looked up per instance. Subclass constructors run this first and then do their own
        // lookups.
        getVSimSubIdMethod = ReflectUtils.getMethod(msimTelephonyManagerClass, "getVSimSubId");
        getNetworkOperatorMethod = ReflectUtils.getMethod(msimTelephonyManagerClass, "getNetworkOperator", int.class);
        hasIccCardForVSimMethod = ReflectUtils.getMethod(msimTelephonyManagerClass, "hasIccCardForVSim", int.class);
    }

    @Override
    public String getNetworkOperator(int subId)
    {
        return (String) ReflectUtils.invoke(msimTelephonyManagerInstance, getNetworkOperatorMethod, subId);
    }

    @Override
    public int getVSimSubId()
    {
        Integer result = (Integer) ReflectUtils.invoke(msimTelephonyManagerInstance, getVSimSubIdMethod);
        // A null from the reflective call becomes -1.
        return result != null ? result : -1;
    }

    @Override
    public boolean hasIccCard(int subId)
    {
        // false is passed as the default value, and the cast unboxes the result to boolean.
        return (boolean) ReflectUtils.invokeOrDefault(msimTelephonyManagerInstance, false, hasIccCardForVSimMethod,
                subId);
    }
}

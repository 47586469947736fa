/*
 * Stand-in for the Honor UI kit reflection helper (com.hihonor.uikit.hwcommon.utils.HwReflectUtil),
 * which no registry serves: reads, writes and calls a declared member of a given class on an
 * object; failures are logged and give null.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] parameterTypes, Object[] args,
            Class<?> declaringClass) {
        if (target == null || declaringClass == null) {
            return null;
        }
        try {
            Method method = declaringClass.getDeclaredMethod(methodName,
                    parameterTypes == null ? new Class<?>[0] : parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "callMethod " + methodName + " failed: " + e);
            return null;
        }
    }

    public static Object getObject(Object target, String fieldName, Class<?> declaringClass) {
        if (target == null || declaringClass == null) {
            return null;
        }
        try {
            Field field = declaringClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "getObject " + fieldName + " failed: " + e);
            return null;
        }
    }

    public static void setObject(String fieldName, Object target, Object value, Class<?> declaringClass) {
        if (target == null || declaringClass == null) {
            return;
        }
        try {
            Field field = declaringClass.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "setObject " + fieldName + " failed: " + e);
        }
    }
}

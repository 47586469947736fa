/*
 * Stand-in for the Honor UI kit reflection utility (com.hihonor.uikit.hwcommon.utils.HwReflectUtil), which no registry serves:
 * calls a declared method and reads or writes a declared field of a given class; a failure gives null.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class HwReflectUtil {
    private static final String TAG = "HwReflectUtil";

    private HwReflectUtil() {
    }

    public static Object callMethod(Object target, String methodName, Class<?>[] paramTypes, Object[] args, Class<?> clazz) {
        if (clazz == null || methodName == null) {
            return null;
        }
        try {
            Method method = clazz.getDeclaredMethod(methodName, paramTypes == null ? new Class<?>[0] : paramTypes);
            method.setAccessible(true);
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "callMethod " + methodName + ": " + e);
            return null;
        }
    }

    public static Object getObject(Object target, String fieldName, Class<?> clazz) {
        if (clazz == null || fieldName == null) {
            return null;
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "getObject " + fieldName + ": " + e);
            return null;
        }
    }

    public static void setObject(String fieldName, Object target, Object value, Class<?> clazz) {
        if (clazz == null || fieldName == null) {
            return;
        }
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(target, value);
        } catch (ReflectiveOperationException | RuntimeException e) {
            Log.w(TAG, "setObject " + fieldName + ": " + e);
        }
    }
}

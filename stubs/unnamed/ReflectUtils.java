/*
 * Stand-in for the app-gallery base library's reflection helper (not here), as the
 * virtual-SIM classes (com/hihonor/appgallery/base/simopt) call it: each step answers null when the class,
 * method or call is not there, so a device without the vendor telephony managers gets no results.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ReflectUtils {
    private ReflectUtils() {
    }

    public static Class<?> loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    public static Method getMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
        if (clazz == null) {
            return null;
        }
        try {
            return clazz.getMethod(name, parameterTypes);
        } catch (NoSuchMethodException | SecurityException e) {
            return null;
        }
    }

    public static Object invoke(Object receiver, Method method, Object... args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(receiver, args);
        } catch (ReflectiveOperationException | IllegalArgumentException | NullPointerException e) {
            return null;
        }
    }

    public static Object invokeOrDefault(Object receiver, Object defaultValue, Method method, Object... args) {
        Object result = invoke(receiver, method, args);
        return result != null ? result : defaultValue;
    }
}

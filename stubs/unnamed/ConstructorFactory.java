/*
 * Stand-in for the app-gallery base library's constructor factory (not here), as
 * ReflectionHelper registers and uses it: finds the public constructor of a class by name, its parameter
 * types given as Class objects or class names.
 */
package unnamed;

import java.lang.reflect.Constructor;

public final class ConstructorFactory {
    private final String className;
    private final Object[] types;

    public ConstructorFactory(String className, Object... types) {
        this.className = className;
        this.types = types;
    }

    public Constructor<?> create() throws ClassNotFoundException, NoSuchMethodException {
        Class<?>[] parameterTypes = new Class<?>[types.length];
        for (int i = 0; i < types.length; i++) {
            Object type = types[i];
            parameterTypes[i] = type instanceof Class<?> ? (Class<?>) type : Class.forName(String.valueOf(type));
        }
        return Class.forName(className).getConstructor(parameterTypes);
    }
}

/*
 * Thin static wrappers over Java reflection, plus a registry of named constructors.
 * registerConstructor stores a ConstructorFactory under an identifier, and createInstance resolves
 * that identifier to a Constructor on first use, caches it and instantiates it with the given
 * arguments. The remaining helpers load classes, public fields and public methods, and pass
 * checked reflection exceptions straight to the caller.
 */
package com.hihonor.appgallery.base.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import unnamed.ConstructorFactory;

public class ReflectionHelper
{

    /**
     * Maps an identifier to its resolved constructor. createInstance fills it lazily and checks it
     * before the factory map.
     */
    private static Map<String, Constructor<?>> constructorCache = new HashMap<String, Constructor<?>>();
    private static Map<String, ConstructorFactory> constructorFactories = new HashMap<>();

    public static Object createInstance(String identifier, Object... params) throws ClassNotFoundException,
            NoSuchMethodException, InstantiationException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException
    {
        // A cache hit skips the factory. Once an identifier is cached, a later registerConstructor
        // under the same identifier does not change what this method returns.
        Constructor<?> constructor = constructorCache.get(identifier);
        if (constructor == null)
        {
            ConstructorFactory constructorFactory = constructorFactories.get(identifier);
            if (constructorFactory != null)
            {
                constructor = constructorFactory.create();
                constructorCache.put(identifier, constructor);
            }
        }
        // Returns null when the identifier was never registered or its factory produced no
        // constructor. Exceptions from newInstance propagate to the caller.
        return constructor != null ? constructor.newInstance(params) : null;
    }

    public static Object getFieldValue(Field field, Object receiver) throws IllegalAccessException,
            IllegalArgumentException
    {
        return field.get(receiver);
    }

    public static Object invokeMethod(Method method, Object receiver, Object... args) throws IllegalAccessException,
            IllegalArgumentException, InvocationTargetException
    {
        return method.invoke(receiver, args);
    }

    public static Class<?> loadClass(String className) throws ClassNotFoundException
    {
        return Class.forName(className);
    }

    public static Field loadField(Class<?> clz, String name) throws NoSuchFieldException
    {
        // Class.getField only finds public fields, including inherited ones.
        return clz.getField(name);
    }

    // Parameter types may be given as Class objects or as class names.
    public static Method loadMethod(Class<?> clz, String methodName, Object... parameterTypes)
            throws ClassNotFoundException, NoSuchMethodException
    {
        Class<?>[] types = new Class<?>[parameterTypes.length];
        for (int i = 0; i < parameterTypes.length; i++)
        {
            Object type = parameterTypes[i];
            // An element that is neither a Class nor a String leaves its slot in types as null.
            if (type instanceof Class<?>)
            {
                types[i] = (Class<?>) type;
            }
            else if (type instanceof String)
            {
                types[i] = loadClass((String) type);
            }
        }
        // Class.getMethod only finds public methods, including inherited ones.
        return clz.getMethod(methodName, types);
    }

    public static void registerConstructor(String identifier, String className, Object... types) {
        constructorFactories.put(identifier, new ConstructorFactory(className, types));
    }
}

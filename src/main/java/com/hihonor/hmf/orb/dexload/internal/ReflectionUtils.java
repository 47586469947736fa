/*
 * Reflective lookup helpers. findField and findMethod start at the instance's runtime class, climb
 * through its superclasses, and return the first declared match after making it accessible. They
 * throw once the hierarchy is exhausted. getField and setField search only the class they are
 * given and then read or write the value on the supplied object.
 */
package com.hihonor.hmf.orb.dexload.internal;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Arrays;

public class ReflectionUtils {

    public static Field findField(
                                  Object instance, String name) throws NoSuchFieldException {

        Class<?> clazz = instance.getClass();

        // Checks the runtime class first, so a subclass field hides a same-named field in a
        // superclass.
        for (; clazz != null; clazz = clazz.getSuperclass()) {

            try{

                Field field = clazz.getDeclaredField(name);

                if (!field.isAccessible()) {

                    field.setAccessible(true);

                }

                return field;

            } catch (NoSuchFieldException e) {

                // 继续在父类中查找

            }

        }

        // Reached only when the loop has passed Object and getSuperclass returned null.
        throw new NoSuchFieldException("Field "

                + name + " not found in " + instance.getClass());

    }

    public static Method findMethod(

            Object instance, String name, Class<?>... parameterTypes)

            throws NoSuchMethodException {

        for (Class<?> clazz = instance.getClass(); clazz != null; clazz = clazz.getSuperclass()) {

            try {

                // Parameter types must match the declaration exactly, because getDeclaredMethod
                // does no widening or boxing: int.class will not find a method taking Integer.
                Method method = clazz.getDeclaredMethod(name, parameterTypes);

                if (!method.isAccessible()) {

                    method.setAccessible(true);

                }

                return method;

            } catch (NoSuchMethodException e) {



                // 继续在父类中查找

            }

        }

        throw new NoSuchMethodException("Method "

                + name

                + " with parameters "

                + Arrays.asList(parameterTypes)

                + " not found in " + instance.getClass());

    }



    /*获取类变量*/

    public static Object getField(Object object, Class<?> cl, String fieldName)

            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

        // Unlike findField, this searches only cl, so a field inherited from a superclass throws
        // NoSuchFieldException.
        final Field field = cl.getDeclaredField(fieldName);

        field.setAccessible(true);

        return field.get(object);

    }



    /*设置类变量*/

    public static void setField(Object object, Class<?> cl, String fieldName, Object value)

            throws NoSuchFieldException, IllegalArgumentException, IllegalAccessException {

        final Field field = cl.getDeclaredField(fieldName);

        field.setAccessible(true);

        // For a static field, Field.set ignores the object argument, so null may be passed.
        field.set(object, value);

    }

}

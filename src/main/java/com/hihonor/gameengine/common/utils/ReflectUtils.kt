/*
 * Top-level helpers that read and write fields and call methods by reflection. Most failures are
 * caught, logged through HLog, and replaced by a fallback value: the supplied default, -1, false
 * or null. Most entry points first resolve a class with Class.forName. They then look up a
 * declared field or method and call setAccessible, so private members can be reached. The
 * name-based invokeFun overloads and invokeInnerFun pass their work to the Class-based invokeFun,
 * which does the public getMethod lookup and the call. Only the two owner-based invokeFun
 * overloads let reflection exceptions reach the caller, as their @Throws lists declare.
 */
package com.hihonor.gameengine.common.utils

import java.lang.reflect.AccessibleObject
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

import org.brivirel.log.HLog

import unnamed.LogHelper

/**
 * Reads a boolean field with null as the receiver, which suits static fields. A missing class
 * leaves clazz null and skips the lookup. A missing field or an access failure also falls through,
 * and def is returned in every such case.
 */
fun getBooleanFiled(className: String, filedName: String, def: Boolean): Boolean {
    var clazz: Class<*>? = null
    try {
        clazz = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        HLog.err("ReflectUtil", "getBooleanFiled ClassNotFoundException e is " + e.message)
    }

    if (clazz != null) {
        try {
            val field: Field = clazz.getDeclaredField(filedName)
            setAccessible(field, true)
            return field.getBoolean(null)
        } catch (e: IllegalArgumentException) {
            HLog.err("ReflectUtil", "getBooleanFiled IllegalArgumentException e is " + e.message)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "getBooleanFiled IllegalAccessException e is " + e.message)
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "getBooleanFiled NoSuchFieldException e is " + e.message)
        }
    }
    return def
}

/**
 * Reads an int from obj through a field declared on className itself, since getDeclaredField does
 * not see inherited fields. A null class, a missing field or an access failure all give -1, the
 * same value a field holding -1 would give.
 */
fun getIntFiled(obj: Any, className: Class<*>?, filedName: String): Int {
    if (className != null) {
        try {
            val field: Field? = className.getDeclaredField(filedName)
            setAccessible(field, true)
            return field?.getInt(obj) ?: -1
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "getIntFiled IllegalAccessException e is " + e.message)
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "getIntFiled NoSuchFieldException e is " + e.message)
        }
    }
    return -1
}

/**
 * Uses the same lookup as the instance getIntFiled but returns the field value boxed. A null
 * result comes either from a failure or from a field that really holds null.
 */
fun getObjectFiled(obj: Any, className: Class<*>?, filedName: String): Any? {
    if (className != null) {
        try {
            val field: Field = className.getDeclaredField(filedName)
            setAccessible(field, true)
            return field.get(obj)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "getObjectFiled IllegalAccessException e is " + e.message)
            return null
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "getObjectFiled NoSuchFieldException e is " + e.message)
            return null
        }
    }
    return null
}

/**
 * Creates an instance through the first entry of declaredConstructors, passing innerClassInstance
 * as its only argument. That shape matches a non-static inner class whose constructor takes the
 * enclosing instance. Any Throwable from newInstance is logged and becomes null.
 */
fun getReflectConstructor(aClass: Class<*>?, innerClassInstance: Any?): Any? {
    if (aClass == null) {
        return null
    }
    val constructors = aClass.declaredConstructors
    constructors[0].isAccessible = true
    return try {
        constructors[0].newInstance(innerClassInstance)
    } catch (e: Throwable) {
        LogHelper.logError(e, StringBuilder("getReflectConstructor e is "), "ReflectUtil")
        null
    }
}

/**
 * Reads a static field of any type by class name. Field.get ignores the receiver for static
 * fields, so passing clazz there has no effect.
 */
fun getStaticObjectFiled(className: String, filedName: String): Any? {
    var clazz: Class<*>? = null
    try {
        clazz = Class.forName(className)
    } catch (e: ClassNotFoundException) {
        HLog.err("ReflectUtil", "getStaticObjectFiled ClassNotFoundException e is " + e.message)
    }
    if (clazz != null) {
        try {
            val field: Field = clazz.getDeclaredField(filedName)
            setAccessible(field, true)
            return field.get(clazz)
        } catch (e: IllegalArgumentException) {
            HLog.err(
                "ReflectUtil",
                "getStaticObjectFiled IllegalArgumentException e is" + " " + e.message
            )
            return null
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "getStaticObjectFiled IllegalAccessException e is " + e.message)
            return null
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "getStaticObjectFiled NoSuchFieldException e is " + e.message)
            return null
        }
    }
    return null
}

/**
 * Both arrays must be non-null and the same length before anything is looked up. For example, a
 * paramsType of size 2 with a params of size 1 returns null at once. When obj is null, a no-arg
 * instance is tried. If that fails, target stays null, which Method.invoke accepts only for static
 * methods.
 */
fun invokeFun(
    className: String,
    obj: Any?,
    funName: String,
    paramsType: Array<Class<*>?>?,
    params: Array<Any?>?
): Any? {
    if ((paramsType != null) && (params != null) && paramsType.size == params.size) {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            HLog.err("ReflectUtil", "invokeFun ClassNotFoundException e is " + e.message)
        }
        if (clazz != null) {
            var target: Any? = obj
            if (target == null) {
                try {
                    target = clazz.newInstance()
                } catch (e: InstantiationException) {
                    HLog.err("ReflectUtil", "invokeFun InstantiationException e is " + e.message)
                } catch (e: IllegalAccessException) {
                    HLog.err("ReflectUtil", "invokeFun IllegalAccessException e is " + e.message)
                }
            }
            return invokeFun(clazz, target, funName, paramsType, params)
        }
    }
    return null
}

/**
 * Always builds a fresh receiver with the no-arg constructor and never uses an existing object. A
 * failed construction leaves instance null, yet the call still goes ahead.
 */
fun invokeFun(
    className: String,
    funName: String,
    paramsType: Array<Class<*>?>?,
    params: Array<Any?>?
): Any? {
    var instance: Any? = null
    if ((paramsType != null) && (params != null) && paramsType.size == params.size) {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            HLog.err("ReflectUtil", "invokeFun ClassNotFoundException e is " + e.message)
        }
        if (clazz != null) {
            try {
                instance = clazz.newInstance()
            } catch (e: InstantiationException) {
                HLog.err("ReflectUtil", "invokeFun InstantiationException e is " + e.message)
            } catch (e: IllegalAccessException) {
                HLog.err("ReflectUtil", "invokeFun IllegalAccessException e is " + e.message)
            }
            return invokeFun(clazz, instance, funName, paramsType, params)
        }
    }
    return null
}

@Throws(
    NoSuchMethodException::class,
    SecurityException::class,
    IllegalAccessException::class,
    IllegalArgumentException::class,
    InvocationTargetException::class
)
/**
 * Integer.TYPE selects a parameter of primitive int, so a method declared with an Integer
 * parameter is not matched. Lookup and invocation errors reach the caller.
 */
fun invokeFun(owner: Any, methodName: String, args: Int): Any {
    val method = owner.javaClass.getMethod(methodName, Integer.TYPE)
    return method.invoke(owner, args)
}

@Throws(
    NoSuchMethodException::class,
    SecurityException::class,
    IllegalAccessException::class,
    IllegalArgumentException::class,
    InvocationTargetException::class
)
/**
 * Calls a public no-arg method on owner. Every reflection exception reaches the caller.
 */
fun invokeFun(owner: Any, methodName: String): Any {
    val method = owner.javaClass.getMethod(methodName)
    return method.invoke(owner)
}

/**
 * Shared worker for the other overloads. getMethod finds public methods, inherited ones included,
 * and no setAccessible call is made here. Lookup failures, access errors and exceptions thrown
 * inside the target all become null. That is the same result as a method that returns null or is
 * void.
 */
fun invokeFun(
    cls: Class<*>,
    obj: Any?,
    funName: String,
    paramsType: Array<Class<*>?>,
    params: Array<Any?>
): Any? {
    var method: Method? = null
    try {
        method = cls.getMethod(funName, *paramsType)
    } catch (e: NoSuchMethodException) {
        HLog.err("ReflectUtil", "invokeFun NoSuchMethodException e is " + e.message)
    }
    if (method != null) {
        return try {
            method.invoke(obj, *params)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "invokeFun IllegalAccessException e is " + e.message)
            null
        } catch (e: IllegalArgumentException) {
            HLog.err("ReflectUtil", "invokeFun IllegalArgumentException e is " + e.message)
            null
        } catch (e: InvocationTargetException) {
            HLog.err("ReflectUtil", "invokeFun InvocationTargetException e is " + e.message)
            null
        }
    }
    return null
}

/**
 * Builds the receiver with getReflectConstructor from innerClassInstance. When that gives null, no
 * call is made and null is returned.
 */
fun invokeInnerFun(
    className: String,
    funName: String,
    innerClassInstance: Any?,
    paramsType: Array<Class<*>?>?,
    params: Array<Any?>?
): Any? {
    if ((paramsType != null) && (params != null) && paramsType.size == params.size) {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            HLog.err("ReflectUtil", "invokeInnerFun ClassNotFoundException e is " + e.message)
        }
        if (clazz != null) {
            val instance = getReflectConstructor(clazz, innerClassInstance)
            if (instance != null) {
                return invokeFun(clazz, instance, funName, paramsType, params)
            }
        }
    }
    return null
}

/**
 * Uses getDeclaredMethod with setAccessible, unlike the shared invokeFun. This lets private static
 * methods of exactly this class be called, but inherited ones are not found. The clazz passed as
 * receiver is ignored for static methods.
 */
fun invokeStaticFun(
    className: String,
    funName: String,
    paramsType: Array<Class<*>?>?,
    params: Array<Any?>?
): Any? {
    if ((paramsType != null) && (params != null) && paramsType.size == params.size) {
        var clazz: Class<*>? = null
        try {
            clazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            HLog.err("ReflectUtil", "invokeStaticFun ClassNotFoundException e is " + e.message)
        }
        if (clazz != null) {
            var method: Method? = null
            try {
                method = clazz.getDeclaredMethod(funName, *paramsType)
                setAccessible(method, true)
            } catch (e: NoSuchMethodException) {
                HLog.err("ReflectUtil", "invokeStaticFun NoSuchMethodException e is " + e.message)
            }

            if (method != null) {
                try {
                    return method.invoke(clazz, *params)
                } catch (e: IllegalAccessException) {
                    HLog.err(
                        "ReflectUtil",
                        "invokeStaticFun IllegalAccessException e is " + e.message
                    )
                } catch (e: IllegalArgumentException) {
                    HLog.err(
                        "ReflectUtil",
                        "invokeStaticFun IllegalArgumentException e is " + e.message
                    )
                } catch (e: InvocationTargetException) {
                    HLog.err(
                        "ReflectUtil",
                        "invokeStaticFun InvocationTargetException e is " + e.message
                    )
                }
            }
        }
    }
    return null
}

/**
 * Skips null, so callers can hand over lookup results directly.
 */
fun setAccessible(obj: AccessibleObject?, flag: Boolean) {
    if (obj != null) {
        obj.isAccessible = flag
    }
}

/**
 * def is the value written, not a fallback. Field.set unboxes it for a primitive boolean field.
 * Failures are only logged, and the caller gets no signal.
 */
fun setBooleanFiled(obj: Any, type: Class<*>?, filedName: String, def: Boolean) {
    if (type != null) {
        try {
            val field: Field = type.getDeclaredField(filedName)
            setAccessible(field, true)
            field.set(obj, def)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "setBooleanFiled IllegalAccessException e is " + e.message)
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "setBooleanFiled NoSuchFieldException e is " + e.message)
        }
    }
}

/**
 * Writes def into obj's declared field. A missing field or an access failure is only logged.
 */
fun setIntFiled(obj: Any, type: Class<*>?, filedName: String, def: Int) {
    if (type != null) {
        try {
            val field: Field = type.getDeclaredField(filedName)
            setAccessible(field, true)
            field.set(obj, def)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "setIntFiled IllegalAccessException e is " + e.message)
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "setIntFiled NoSuchFieldException e is " + e.message)
        }
    }
}

/**
 * Writes def, which may be null, into obj's declared field. A missing field or an access failure
 * is only logged.
 */
fun setObjectFiled(obj: Any, type: Class<*>?, filedName: String, def: Any?) {
    if (type != null) {
        try {
            val field: Field = type.getDeclaredField(filedName)
            setAccessible(field, true)
            field.set(obj, def)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "setObjectFiled IllegalAccessException e is " + e.message)
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "setObjectFiled NoSuchFieldException e is " + e.message)
        }
    }
}

/**
 * result starts as def and changes only after getInt succeeds. Any failure in the chain therefore
 * leaves def, including failures caught by the final generic Exception branch.
 */
fun getIntFiled(className: String, filedName: String, def: Int): Int {
    var result = def
    try {
        val clz = Class.forName(className)
        val field = clz.getDeclaredField(filedName)
        setAccessible(field, true)
        result = field.getInt(clz)
    } catch (e: ClassNotFoundException) {
        HLog.err("ReflectUtil", "getIntFiled ClassNotFoundException e is " + e.message)
    } catch (e: NoSuchFieldException) {
        HLog.err("ReflectUtil", "getIntFiled NoSuchFieldException e is " + e.message)
    } catch (e: IllegalAccessException) {
        HLog.err("ReflectUtil", "getIntFiled IllegalAccessException e is " + e.message)
    } catch (e: IllegalArgumentException) {
        HLog.err("ReflectUtil", "getIntFiled IllegalArgumentException e is " + e.message)
    } catch (e: Exception) {
        LogHelper.logException(e, StringBuilder("getIntFiled e is "), "ReflectUtil")
    }
    return result
}

/**
 * Returns false for a null class, a missing field or an access failure. That is the same value a
 * field holding false would give.
 */
fun getBooleanFiled(obj: Any, className: Class<*>?, filedName: String): Boolean {
    if (className != null) {
        try {
            val field: Field = className.getDeclaredField(filedName)
            setAccessible(field, true)
            return field.getBoolean(obj)
        } catch (e: IllegalAccessException) {
            HLog.err("ReflectUtil", "getBooleanFiled IllegalAccessException e is " + e.message)
            return false
        } catch (e: NoSuchFieldException) {
            HLog.err("ReflectUtil", "getBooleanFiled NoSuchFieldException e is " + e.message)
            return false
        }
    }
    return false
}

/*
 * Builds and caches, per class, wrappers for its public methods, leaving out any whose name
 * matches an Object method, and marks overloads among them. Each wrapper calls its method
 * reflectively and translates a non-null result according to the declared return type. Argument
 * conversion only happens after getGenericParameterTypes has run, because that getter is what
 * creates the converter.
 */
package com.hihonor.hmf.orb.tbis;

import com.hihonor.hmf.orb.tbis.result.TBResultParser;
import com.hihonor.hmf.services.internal.ApplicationContext;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ArgumentConverter;
import unnamed.MethodCache;
import unnamed.MethodInfo;

/**
 * Wrapper for calling a module method with data received from the client
 */
public class TBMethod {
    /**
     * Shared by all classes and keyed by the peer class, so each class's method list is built only
     * on a cache miss.
     */
    private static final MethodCache cache = new MethodCache();
    /**
     * Volatile so that the double-checked initialization in objectMethodNames publishes a fully
     * filled list.
     */
    private static volatile List<String> objectMethodNames = null;
    private final Method method;
    private final String name;
    private ArgumentConverter converter; // Converts arguments before invocation
    private Class<?> returnType;

    private TBMethod(String name, Method method) {
        this.name = name;
        this.method = method;
    }

    /**
     * Wraps each method info as a TBMethod
     */
    private static List<TBMethod> wrapMethods(List<MethodInfo> src) {
        ArrayList<TBMethod> result = new ArrayList<TBMethod>();

        int size = src.size();
        for (int i = 0; i < size; i++) {
            MethodInfo info = src.get(i);
            result.add(new TBMethod(info.exportedName(), info.method));
        }

        return result;
    }

    /**
     * Collects the public methods of the class, excluding those also declared by Object
     */
    private static List<MethodInfo> collectMethods(Class peerClass) {
        // Exclusion works by name only, so a public method named equals or wait is dropped even
        // when its parameters differ from Object's.
        List<String> objectMethodNames = objectMethodNames();
        ArrayList<MethodInfo> methods = new ArrayList<MethodInfo>();
        // getMethods also returns public methods inherited from superclasses and interfaces.
        Method[] methodList = peerClass.getMethods();
        for (Method method : methodList) {
            if (!objectMethodNames.contains(method.getName())) {
                methods.add(new MethodInfo(method));
            }
        }

        return methods;
    }

    private static List<String> objectMethodNames() {
        if (objectMethodNames == null) {
            // The list is filled completely before it is assigned to the volatile field, so other
            // threads see either null or the finished list.
            synchronized (ApplicationContext.class) {
                if (objectMethodNames == null) {
                    ArrayList<String> names = new ArrayList<String>();
                    Method[] methods = Object.class.getMethods();
                    for (Method method : methods) {
                        names.add(method.getName());
                    }

                    objectMethodNames = names;
                }
            }
        }

        return objectMethodNames;
    }

    private static List<MethodInfo> markOverloads(List<MethodInfo> methods) {
        // After sorting, each method whose name equals its predecessor's is marked overloaded. The
        // predecessor is marked too when its overloadIndex is not -1 and both have the same
        // parameter count. Example: prev get(int), curr get() marks curr; prev stays unmarked
        // because 1 != 0, and prev.overloadIndex becomes 0.
        Collections.sort(methods, MethodInfo.comparator());
        int methodSize = methods.size();
        for (int index = 0; index < methodSize; index++) {
            MethodInfo curr = methods.get(index);
            MethodInfo prev = index == 0 ? null : methods.get(index - 1);
            if ((prev != null) && (curr.name.equals(prev.name))) {
                curr.overloaded = true;
                if ((prev.overloadIndex != -1) && (prev.paramCount == curr.paramCount)) {
                    prev.overloaded = true;
                }

                if (curr.paramCount == 0) {
                    prev.overloadIndex = 0;
                }
            }
        }

        return methods;
    }

    public static List<TBMethod> of(Class peerClass) {
        List<TBMethod> cached = cache.get(peerClass);
        if (cached != null) {
            return cached;
        }

        List<MethodInfo> methodInfos = markOverloads(collectMethods(peerClass));
        List<TBMethod> methods = wrapMethods(methodInfos);
        // The caller receives whatever cache.put returns rather than the local list.
        return cache.put(peerClass, methods);
    }

    public Type[] getGenericParameterTypes() {
        Type[] types = method.getGenericParameterTypes();
        // Side effect: each call replaces the converter, and invoke converts arguments only once
        // this has happened.
        this.converter = new ArgumentConverter(types);
        return types;
    }

    public Method getMethod() {
        return this.method;
    }

    public String getName() {
        return this.name;
    }

    public Class<?> getReturnType() {
        // Lazily cached without locking; concurrent callers would just store the same Class.
        if (this.returnType == null) {
            this.returnType = this.method.getReturnType();
        }

        return this.returnType;
    }

    public Object invoke(Object impl, Object... args) throws InvocationTargetException,
        IllegalAccessException {
        if (converter != null) {
            args = converter.convert(args);
        }

        // Exceptions thrown by the target method arrive wrapped in InvocationTargetException.
        Object result = method.invoke(impl, args);
        // Type translation process
        if (result != null) {
            // The parser is chosen from both the declared return type and the actual result
            // object.
            TBResultParser parser = TBResultParser.parser(getReturnType(), result);
            return parser.getValue();
        } else {
            return null;
        }
    }
}

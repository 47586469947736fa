/*
 * Stand-in for the Honor module framework's (HMF, not served) TBIS native-type registry: a type's
 * boxed factory wraps a native value of it into its reference class (TaskRef, IntentRef...) and
 * is what TBResultParser uses for results of that type; its unboxed factory turns the reference
 * back into the native value.
 */
package com.hihonor.hmf.orb.tbis;

import com.hihonor.hmf.orb.tbis.result.TBResultParser;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TBNativeType {
    private static final Map<Class<?>, Factory> UNBOXED = new ConcurrentHashMap<>();

    private TBNativeType() {
    }

    public interface Factory<R, T> {
        R create(T from);
    }

    public interface Unboxable<T> {
        T unboxing();
    }

    public static void registry(Class<?> type, Factory unboxed, Factory boxed) {
        if (unboxed != null) {
            UNBOXED.put(type, unboxed);
        }
        if (boxed != null) {
            TBResultParser.registry(type, boxed);
        }
    }

    public static <R> Factory<R, Object> newBoxedFactory(Class<R> refClass) {
        return from -> {
            for (Constructor<?> constructor : refClass.getConstructors()) {
                Class<?>[] params = constructor.getParameterTypes();
                if (params.length == 1 && from != null && params[0].isInstance(from)) {
                    try {
                        return refClass.cast(constructor.newInstance(from));
                    } catch (ReflectiveOperationException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            throw new IllegalArgumentException("no " + refClass.getName() + " for " + from);
        };
    }

    public static <T> Factory<T, Unboxable<T>> newUnBoxedFactory(Class<? extends Unboxable<T>> refClass) {
        return from -> from == null ? null : refClass.cast(from).unboxing();
    }
}

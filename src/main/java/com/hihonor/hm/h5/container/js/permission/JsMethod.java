/*
 * Resolves a JS method name to a reflective Method that takes one JSONObject. When no class name
 * is given, it finds the first BaseJsMethod implementation found by ServiceLoader that has such a
 * public method, and caches that class per method name. When a class name is given, it loads that
 * class directly. Failures are logged and leave getMethod returning null.
 */
package com.hihonor.hm.h5.container.js.permission;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.js.BaseJsMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;

import org.json.JSONObject;

/**
 * Js方法描述类
 *
 */
public class JsMethod {
    private static final String TAG = "JsMethod";

    /**
     * 找到的目标方法结构
     */
    private Method method;
    /**
     * Filled once, during static initialization, with the classes of the providers that
     * ServiceLoader instantiates; their order decides which class wins when several declare the
     * same method name.
     */
    private static final List<Class<? extends BaseJsMethod>> jsMethodClasses = loadJsMethodClasses();

    /**
     * Shared by all instances and created lazily; it maps a method name to the class found for it.
     */
    private static Map<String, Class<? extends BaseJsMethod>> methodClassCache;

    /**
     * 加载所有 BaseJsMethod 的实现类
     *
     * @return List<Class>
     */
    private static List<Class<? extends BaseJsMethod>> loadJsMethodClasses() {
        ServiceLoader<BaseJsMethod> loader = ServiceLoader.load(BaseJsMethod.class);
        ArrayList<Class<? extends BaseJsMethod>> classList = new ArrayList<>();
        for (BaseJsMethod method : loader) {
            // 获取实现类
            classList.add(method.getClass());
        }
        return classList;
    }

    private Class<? extends BaseJsMethod> findClassWithMethod(String methodName) {
        for (Class<? extends BaseJsMethod> clazz : jsMethodClasses) {
            try {
                // getMethod finds public methods only, inherited ones included, and throws when
                // there is none; the exception just moves the search to the next class.
                clazz.getMethod(methodName, JSONObject.class);
                return clazz;
            } catch (Exception e) {
                H5Logger.d(TAG, "not find method:" + methodName + " in " + clazz.getName());
            }
        }
        return null;
    }

    /**
     * 构造函数
     *
     * @param className  目标类名
     * @param methodName 方法名
     */
    public JsMethod(@Nullable String className, @NonNull String methodName) {
        Class<? extends BaseJsMethod> targetClass = null;
        if (TextUtils.isEmpty(className)) {
            if (methodClassCache == null) {
                methodClassCache = new HashMap<>();
            }

            // A cached null reads the same as a miss, so a name that cannot be resolved is
            // searched for again on every construction.
            targetClass = methodClassCache.get(methodName);
            if (targetClass == null) {
                targetClass = findClassWithMethod(methodName);
                methodClassCache.put(methodName, targetClass);
            }
            if (targetClass == null) {
                H5Logger.e(TAG, "find class or method error:" + methodName);
                return;
            }
        }

        try {
            if (targetClass == null && !TextUtils.isEmpty(className)) {
                // An explicit class name is loaded with Class.forName. A missing class or method
                // ends up in the catch below, leaving method null.
                targetClass = (Class<? extends BaseJsMethod>) Class.forName(className);
            }
            // 获取类中的目标方法
            if (targetClass != null) {
                method = targetClass.getMethod(methodName, JSONObject.class);
            } else {
                H5Logger.e(TAG, "can not find js method:" + methodName);
            }
        } catch (Exception e) {
            H5Logger.e(TAG, "can not find js method:" + methodName, e);
        }
    }

    public Method getMethod() {
        return method;
    }
}

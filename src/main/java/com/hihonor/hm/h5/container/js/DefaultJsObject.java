/*
 * JavaScript bridge whose getJsName is "Native". Each nativeMethod call names an operation,
 * optionally prefixed with a namespace, and the bridge finds the BaseJsMethod subclass that has a
 * public method of that name taking a JSONObject. Subclasses are discovered once per process
 * through ServiceLoader, and their method names are grouped by namespace to answer the
 * getHnrJsApiList query. A call must pass a group whitelist check and then a runtime-permission
 * check; a missing permission parks the call in the pending fields until afterPermissionsGranted
 * replays it. A fresh instance is then created, wired to this object, the callback name and the
 * request id, and invoked. Invoked instances are kept by operation name so activity results and
 * destroy can reach them.
 */
package com.hihonor.hm.h5.container.js;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.auto.service.AutoService;
import com.hihonor.hm.h5.container.H5Container;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.WebViewWrapper;
import com.hihonor.hm.h5.container.annotation.ActivityCallback;
import com.hihonor.hm.h5.container.annotation.ActivityStart;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.permission.JsGroup;
import com.hihonor.hm.h5.container.js.permission.JsMethod;
import com.hihonor.hm.h5.container.js.permission.JsRuleManager;
import com.hihonor.hm.h5.container.report.H5Tracker;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 默认处理js object对象的默认实现类 1：设置IWebView和相关的操作 2：负责解析js发送的过来的请求参数， 3：查找对应的类和对应的方法，回调js的方法
 */
@AutoService(BaseJsObject.class)
public class DefaultJsObject extends BaseJsObject {
    /**
     * The one request code used for every permission request this bridge makes, returned by
     * getRequestCode.
     */
    public static final int PERMS_REQUEST_CODE = 1;
    private static final String TAG = "DefaultJsObject";

    private static final String NATIVE_NAME = "Native";
    /**
     * Reserved operation name, answered directly with namespaceMethods instead of being dispatched
     * to a class.
     */
    private static final String API_LIST_METHOD = "getHnrJsApiList";
    /**
     * Maps each namespace to its method names and is filled by loadJsMethods during static
     * initialization. It is declared before jsMethodClasses so that it already exists when that
     * initializer runs.
     */
    private static final Map<String, Set<String>> namespaceMethods = new ConcurrentHashMap<>();
    private static final List<Class<? extends BaseJsMethod>> jsMethodClasses = loadJsMethods();

    /**
     * These fields hold only one deferred call; a later call that is also blocked on permissions
     * replaces it.
     */
    private String pendingClazz;
    private String pendingOperationName;
    private String pendingParams;
    private String pendingRequestId;
    private String pendingCallback;
    /**
     * Created lazily in nativeMethod; keys are "namespace.operation" or the bare operation name.
     */
    private Map<String, Class<? extends BaseJsMethod>> methodClassCache;
    /**
     * The instance invoked last; only this instance receives forwarded permission results.
     */
    private BaseJsMethod currentMethod;
    /**
     * Insertion-ordered and synchronized, keyed by the operation name without its namespace, so a
     * newer call of the same operation replaces the older instance.
     */
    private final Map<String, BaseJsMethod> activeMethods =
            Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Skips methods named like the class and keeps public declared methods whose only parameter is
     * JSONObject or a subtype. Inherited methods are not listed, because getDeclaredMethods covers
     * this class only.
     */
    private static Set<String> collectJsonMethodNames(Class<?> clazz) {
        Set<String> methods = new HashSet<>();
        for (Method method : clazz.getDeclaredMethods()) {
            if (method.getName().equals(clazz.getSimpleName())) {
                continue;
            }

            if (Modifier.isPublic(method.getModifiers())) {
                Class<?>[] params = method.getParameterTypes();
                if (params.length == 1 && JSONObject.class.isAssignableFrom(params[0])) {
                    methods.add(method.getName());
                }
            }
        }
        return methods;
    }

    /**
     * ServiceLoader instantiates each provider with its no-arg constructor. Only the class is
     * kept, and its method names are merged into namespaceMethods under its getNamespace().
     */
    private static List<Class<? extends BaseJsMethod>> loadJsMethods() {
        ServiceLoader<BaseJsMethod> services = ServiceLoader.load(BaseJsMethod.class);
        List<Class<? extends BaseJsMethod>> kClasses = new ArrayList<>();
        for (BaseJsMethod service : services) {
            kClasses.add(service.getClass());
            Set<String> methods = collectJsonMethodNames(service.getClass());
            String namespace = service.getNamespace();
            if (namespaceMethods.containsKey(namespace)) {
                Set<String> nsMethods = namespaceMethods.get(namespace);
                nsMethods.addAll(methods);
            } else {
                // Stores the collected set itself, so later providers with the same namespace add
                // into it.
                namespaceMethods.put(namespace, methods);
            }
        }
        return kClasses;
    }

    /**
     * Scans classes in ServiceLoader order and returns the first one with a public
     * methodName(JSONObject), inherited methods included. When a namespace is given, classes are
     * filtered by it first, using a throwaway instance created just to read getNamespace; a null
     * namespace passes the filter.
     */
    private Class<? extends BaseJsMethod> findMethodClass(String nameSpace, String methodName) {
        Class<? extends BaseJsMethod> methodClazz = null;
        for (Class<? extends BaseJsMethod> jsMethodClass : jsMethodClasses) {
            try {
                if (!TextUtils.isEmpty(nameSpace)) {
                    Method getNamespace = jsMethodClass.getMethod("getNamespace");
                    Object ns = getNamespace.invoke(jsMethodClass.newInstance());
                    if (ns != null && !ns.toString().equals(nameSpace)) {
                        continue;
                    }
                }
                jsMethodClass.getMethod(methodName, JSONObject.class);
                methodClazz = jsMethodClass;
                break;
            } catch (Exception ignored) {
                // Logged for every class that lacks the method or cannot be instantiated, so a
                // successful lookup can still log errors for earlier classes.
                H5Logger.e(
                        TAG, "not find method " + methodName + " in " + jsMethodClass.getName());
            }
        }
        return methodClazz;
    }

    private void invokeSuccessCallback(String requestId, String callbackApi) {
        // 3.支持返回支持的js api列表
        if (TextUtils.isEmpty(callbackApi)) {
            return;
        }

        if (getIWebView() == null) {
            return;
        }
        // Replies with the whole namespace map serialized by Gson; for example,
        // {"default":["getUser"]} is sent as the data string.
        CallbackParams.success(requestId, namespaceMethods).invoke(getIWebView(), callbackApi);
    }

    @Nullable
    private Class<? extends BaseJsMethod> resolveMethodClass(String namespace, String clazz) {
        Class<? extends BaseJsMethod> methodClazz;
        // With a namespace the cache key is "ns.op", otherwise just "op", so the same operation
        // looked up with and without a namespace is cached under two keys.
        if (!TextUtils.isEmpty(namespace)) {
            String key = namespace + "." + clazz;
            methodClazz = methodClassCache.get(key);
            if (methodClazz == null) {
                methodClazz = findMethodClass(namespace, clazz);
                methodClassCache.put(key, methodClazz);
            }
        } else {
            methodClazz = methodClassCache.get(clazz);
            if (methodClazz == null) {
                methodClazz = findMethodClass(null, clazz);
                methodClassCache.put(clazz, methodClazz);
            }
        }
        return methodClazz;
    }

    private boolean invokeActivityCallbacks(BaseJsMethod methodInstance,
                                            int requestCode, int resultCode, Intent data) {
        boolean found = false;
        try {
            for (Method method : methodInstance.getClass().getMethods()) {
                ActivityCallback annotation = method.getAnnotation(ActivityCallback.class);
                if (annotation == null) {
                    continue;
                }
                if (annotation.requestCode().length == 0) {
                    continue;
                }
                boolean matched = false;
                for (int code : annotation.requestCode()) {
                    matched |= code == requestCode;
                }
                if (matched) {
                    method.invoke(methodInstance, requestCode, resultCode, data);
                    found = true;
                }
            }
        } catch (Exception e) {
            H5Logger.e(TAG, "invokeJsMethodResult: " + e.getMessage(), e);
        }
        return found;
    }

    private boolean checkTargetGroup(Class<? extends BaseJsMethod> methodClazz, Method method) {
        TargetJsGroup annotation = method.getAnnotation(TargetJsGroup.class);
        if (annotation == null) {
            annotation = methodClazz.getAnnotation(TargetJsGroup.class);
        }
        if (annotation == null) {
            return true;
        }
        boolean allow = false;
        try {
            WebViewWrapper wrapper = (WebViewWrapper) getIWebView();
            JsRuleManager jsRuleManager = wrapper.getJsRuleManager();
            if (jsRuleManager == null) {
                H5Logger.d(TAG, "JsRuleManager is null");
                return true;
            }
            WebView webView = wrapper.getWebView();
            final String[] url = {null};
            CountDownLatch latch = new CountDownLatch(1);
            // JavaScript-interface calls arrive on a different thread from the web view, and
            // getUrl must run on the web view's thread, so the URL is read by posting a task and
            // waiting on the latch.
            webView.post(() -> {
                url[0] = webView.getUrl();
                latch.countDown();
            });

            boolean completed = latch.await(2, TimeUnit.SECONDS);
            if (!completed) {
                H5Logger.w(TAG, "Timeout while waiting for URL from WebView");
                url[0] = ""; // empty string as fallback
            }
            // The rule manager receives the page URL and the annotation's group names and decides
            // whether the call is allowed.
            allow = jsRuleManager.isSupportPermissionGroup(
                    url[0], annotation.value());
        } catch (Exception e) {
            H5Logger.e(TAG, "isUrlInvalid: " + e.getMessage(), e);
        }
        return allow;
    }

    private boolean isNullOrUndefined(String params) {
        // JavaScript may pass these literal strings for a missing argument; each of them results
        // in an empty params object.
        return TextUtils.isEmpty(params) || "null".equals(params) || "undefined".equals(params);
    }

    /**
     * True when the method matches a JsMethod in any user-configured group; a match skips
     * checkTargetGroup.
     */
    private boolean isUserGroupMethod(Method invokeMethod) {
        List<JsGroup> userJsGroups = H5Container.getInstance().getUserJsGroups();
        if (userJsGroups == null || userJsGroups.isEmpty()) {
            return false;
        }
        for (JsGroup userJsGroup : userJsGroups) {
            List<JsMethod> jsMethods = userJsGroup.getJsMethods();
            if (jsMethods == null || jsMethods.isEmpty()) {
                continue;
            }
            for (JsMethod jsMethod : jsMethods) {
                if (invokeMethod.equals(jsMethod.getMethod())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void reportCall(boolean success, String jsName, String exceptionMsg) {
        Map<String, Object> attrs = new HashMap<>();
        attrs.put("js_name", jsName);
        if (!TextUtils.isEmpty(exceptionMsg)) {
            attrs.put("exception_msg", exceptionMsg);
        }
        // Each outcome has its own event id, with js_name and, for failures, exception_msg as
        // attributes.
        H5Tracker.onEvent(success ? "885601011010" : "885601011011",
                success ? "CALL_JS_SUCCESS" : "CALL_JSAPI_FAIL", attrs);
    }

    @Override
    public void afterPermissionsGranted() {
        // Replays the parked call through nativeMethod, so every check runs again; the operation
        // name still carries its namespace prefix.
        nativeMethod(pendingClazz, pendingOperationName, pendingParams, pendingRequestId, pendingCallback);
        pendingClazz = null;
        pendingOperationName = null;
        pendingParams = null;
        pendingRequestId = null;
        pendingCallback = null;
    }

    /**
     * js回调java方法
     *
     * @param clazz         js提供的类名
     * @param operationName 需要调用的操作名字
     * @param params        上传过来的数据
     * @param requestId     请求id， 回调时带过去
     * @param callbackApi   js回调的api
     */
    @JavascriptInterface
    @Keep
    public void nativeMethod(
            String clazz,
            String operationName,
            String params,
            String requestId,
            String callbackApi) {
        H5Logger.d(TAG, "nativeMethod: clazz:" + clazz
                + ",operationName:" + operationName
                + ",params:" + params
                + ",:requestId:" + requestId
                + ",callback:" + callbackApi);
        // Only the first two parts are used: "ns.op" gives namespace ns and operation op, and
        // "a.b.c" gives namespace a and operation b.
        String nameSpace = "";
        if (!TextUtils.isEmpty(operationName)) {
            String[] split = operationName.split("\\.");
            if (split.length > 1) {
                nameSpace = split[0];
                operationName = split[1];
            } else {
                operationName = split[0];
            }
        }

        // The API list query is answered even when clazz is not empty.
        if (API_LIST_METHOD.equals(operationName)) {
            invokeSuccessCallback(requestId, callbackApi);
            return;
        }

        Class<? extends BaseJsMethod> methodClazz = null;

        try {
            // An empty clazz means the class is found by operation name among the ServiceLoader
            // classes. A non-empty clazz is loaded by its fully qualified name in step 2, and no
            // namespace filter is applied to it.
            if (TextUtils.isEmpty(clazz)) {
                if (methodClassCache == null) {
                    methodClassCache = new HashMap<>();
                }
                // 1. find method class
                methodClazz = resolveMethodClass(nameSpace, operationName);
                if (methodClazz == null) {
                    callback(callbackApi, requestId,
                            "find method " + operationName + " fail.",
                            CallbackParams.CODE_FAIL_NO_METHOD);
                    reportCall(false, operationName, "find class or method error.");
                    return;
                }
            }

            // 2. find class by name
            if (methodClazz == null && !TextUtils.isEmpty(clazz)) {
                // The cast is unchecked; a class that does not extend BaseJsMethod passes here and
                // is rejected only after the permission checks.
                methodClazz = (Class<? extends BaseJsMethod>) Class.forName(clazz);
            }

            if (methodClazz == null) {
                callback(callbackApi, requestId,
                        "find class or method error.", CallbackParams.CODE_FAIL_NO_METHOD);
                reportCall(false, operationName, "find class or method error.");
                return;
            }

            // 3.找到方法尝试调用
            Method invokeMethod = methodClazz.getMethod(operationName, JSONObject.class);

            // 3.0 判断用户是否配置该JS文件分组, 未配置才需要检验该JS白名单
            if (isUserGroupMethod(invokeMethod) || checkTargetGroup(methodClazz, invokeMethod)) {
                // 3.1 检验相关权限是否允许
                RequestPermission annotation = invokeMethod.getAnnotation(RequestPermission.class);
                if (annotation != null) {
                    // If no permissions remain after optimizePermissionsForAndroid33, the call
                    // goes ahead without a check.
                    String[] perms = AppUtils.optimizePermissionsForAndroid33(annotation.value());
                    if (perms.length > 0 && !checkPermissions(perms)) {
                        // Parks the call so afterPermissionsGranted can rebuild the same operation
                        // string; for example, namespace "ns" and operation "op" are stored as
                        // "ns.op".
                        pendingClazz = clazz;
                        pendingOperationName = TextUtils.isEmpty(nameSpace)
                                ? operationName : nameSpace + "." + operationName;
                        pendingParams = params;
                        pendingRequestId = requestId;
                        pendingCallback = callbackApi;
                        // Returns without replying to JavaScript; the reply comes only from the
                        // replayed call.
                        requestSysPermissions(perms);
                        return;
                    }
                }
                if (!BaseJsMethod.class.isAssignableFrom(methodClazz)) {
                    throw new InstantiationException("AbsJsMethod.class is not assignableFrom " + clazz);
                }
            } else {
                callback(callbackApi, requestId,
                        "jsapi permission verification failed: " + operationName,
                        CallbackParams.CODE_FAIL_NO_PERMISSION);
                return;
            }
            // 4. init method instance
            BaseJsMethod methodInstance;
            try {
                // 4.1 prefer a constructor taking a Context
                Constructor<? extends BaseJsMethod> methodConstructor =
                        methodClazz.getConstructor(Context.class);
                // The catch takes any exception, so a Context constructor that throws also falls
                // back to the no-arg constructor.
                methodInstance = methodConstructor.newInstance(getContext());
            } catch (Exception e) {
                // 4.2 fall back to the no-arg constructor
                methodInstance = methodClazz.newInstance();
            }
            // This wiring must come before the method is invoked, because every callback helper on
            // the instance reads these fields.
            methodInstance.setJsObject(this);
            methodInstance.setCallbackApi(callbackApi);
            methodInstance.setRequestId(requestId);

            // 5. init method params
            JSONObject json = new JSONObject();
            if (!isNullOrUndefined(params)) {
                try {
                    json = new JSONObject(params);
                } catch (JSONException e) {
                    H5Logger.e(TAG, "ContainerBridgeParams parse Error, the JSON is -> " + params);
                    this.callbackFailure(callbackApi, requestId, e.getMessage());
                    reportCall(false, operationName, e.getMessage());
                    return;
                }
            }
            // Set before the invoke, so permission results raised during the call reach this
            // instance.
            currentMethod = methodInstance;
            // 6. invoke method
            invokeMethod.invoke(methodInstance, json);
            // 7 save method instance
            activeMethods.put(operationName, methodInstance);
        } catch (NoSuchMethodException | SecurityException e) {
            // Also handles an operation missing from an explicitly named class, reported as
            // CODE_FAIL_NO_METHOD.
            callback(callbackApi, requestId, e.getMessage(), CallbackParams.CODE_FAIL_NO_METHOD);
            reportCall(false, operationName, e.getMessage());
            return;
        } catch (Exception e) {
            H5Logger.w(TAG, "callNative: " + e.getMessage(), e);
            // An exception thrown by the JS method itself arrives wrapped in
            // InvocationTargetException, whose getMessage is null here, so the reply then has code
            // -1 and no errMsg.
            this.callbackFailure(callbackApi, requestId, e.getMessage());
            reportCall(false, operationName, e.getMessage());
            return;
        }
        // Success here only means the method returned without throwing; its own reply to
        // JavaScript may still carry a failure code.
        reportCall(true, operationName, null);
    }

    /**
     * Sends a reply with no payload; it is dropped without notice when there is no callback name
     * or web view.
     */
    public void callback(String callbackApi, String requestId, String reason, int code) {
        if (TextUtils.isEmpty(callbackApi)) {
            return;
        }

        if (getIWebView() == null) {
            return;
        }
        CallbackParams params =
                new CallbackParams(reason, code, requestId, null);
        params.invoke(getIWebView(), callbackApi);
    }

    public void callbackFailure(String callbackApi, String requestId, String reason) {
        this.callback(callbackApi, requestId, reason, CallbackParams.CODE_FAIL_PARAM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only operations whose method carries @ActivityStart are checked. The first instance
            // with a matching @ActivityCallback is destroyed and removed, and the loop stops, so
            // one result is delivered to one instance.
            for (Map.Entry<String, BaseJsMethod> entry : activeMethods.entrySet()) {
                String opName = entry.getKey();
                BaseJsMethod methodInstance = entry.getValue();
                // Looks the method up by the stored bare operation name, the same name
                // nativeMethod invoked.
                Method act = methodInstance.getClass().getMethod(opName,
                        JSONObject.class);
                ActivityStart startAnnotation = act.getAnnotation(ActivityStart.class);
                if (startAnnotation == null) {
                    continue;
                }
                if (invokeActivityCallbacks(methodInstance, requestCode, resultCode, data)) {
                    methodInstance.onDestroy();
                    activeMethods.remove(opName);
                    break;
                }
            }
        } catch (Exception e) {
            H5Logger.e(TAG, "onActivityResult: " + e.getMessage(), e);
        }
    }

    @Override
    public void onDestroy() {
        // Copies the map under its lock so that instance onDestroy calls cannot disturb the
        // iteration, then clears it.
        synchronized (activeMethods) {
            Map<String, BaseJsMethod> cloneActiveMethods = new HashMap<>(activeMethods);
            for (Map.Entry<String, BaseJsMethod> methodInstanceEntry : cloneActiveMethods.entrySet()) {
                BaseJsMethod methodInstance = methodInstanceEntry.getValue();
                if (methodInstance != null) {
                    methodInstance.onDestroy();
                }
            }
            activeMethods.clear();
        }
    }

    @Override
    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onPermissionResult(requestCode, permissions, grantResults);
        // A local copy means the null check and the call see the same instance even if
        // currentMethod changes between them.
        BaseJsMethod temp = currentMethod;
        if (temp != null) {
            temp.onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public String getJsName() {
        return NATIVE_NAME;
    }

    @Override
    public int getRequestCode() {
        return PERMS_REQUEST_CODE;
    }
}

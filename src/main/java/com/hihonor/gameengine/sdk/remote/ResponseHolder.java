/*
 * Binds a request key and optional action to a handler class found by reflection. It caches the
 * constructor, the annotated method and that method's parameter descriptors, so each request only
 * reads values and invokes. create must succeed first. exec then reads each recorded parameter
 * from the request by name and type, builds a handler instance (or reuses one when the request is
 * marked reused) and invokes the method with the values in parameter order. Outcomes are returned
 * as Response status codes rather than thrown.
 */
package com.hihonor.gameengine.sdk.remote;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.brivirel.log.HLog;

public class ResponseHolder {
    private static final String TAG = "SDK.ResponseHolder";

    private static final String PACKAGE_PREFIX = "com.hihonor.gameengine.response.";

    private static final String RESPONSE_SUFFIX = "Response";

    private Constructor constructor;

    private Method method;

    private List<ParamHolder> params;

    /**
     * Handler instance kept only for reused requests. It is created on first use under this
     * holder's lock and given the new request on later calls.
     */
    private Response response;

    private ResponseHolder() {
    }

    /**
     * 根据请求字串和应答字串创建应答对象
     * @param requestKey 请求字串
     * @param action 应答字串
     * @return 应答对象
     * @throws Exception 异常信息
     */
    public static ResponseHolder create(String requestKey, String action) throws Exception {
        // Builds the class name by upper-casing the first character, so key "pay" becomes
        // com.hihonor.gameengine.response.PayResponse. An empty key makes substring(0, 1) throw,
        // which the caller catches.
        String head = requestKey.substring(0, 1);
        int length = requestKey.length();
        String tail = null;
        if (length > 1) {
            tail = requestKey.substring(1, length);
        }

        StringBuilder name = new StringBuilder(PACKAGE_PREFIX);
        name.append(head.toUpperCase(Locale.ROOT));
        if (!TextUtils.isEmpty(tail)) {
            name.append(tail);
        }
        name.append(RESPONSE_SUFFIX);

        Class<?> clazz = Class.forName(name.toString());
        // The handler class needs a public constructor taking (Context, RemoteRequest,
        // QuickGameClient); otherwise getConstructor throws.
        Constructor constructor = clazz.getConstructor(Context.class, RemoteRequest.class,
                QuickGameClient.class);

        Method method = null;
        // getMethods returns public methods, including inherited ones, in no fixed order. With no
        // action, the first method carrying ResponseMethod wins. Otherwise the first one whose
        // action equals the requested action is chosen.
        Method[] methods = clazz.getMethods();
        if (methods != null) {
            for (Method m : methods) {
                Annotation annoMethod = m.getAnnotation(ResponseMethod.class);
                if (annoMethod != null) {
                    if (TextUtils.isEmpty(action)) {
                        method = m;
                        break;
                    } else if (((ResponseMethod) annoMethod).action().equals(action)) {
                        method = m;
                        break;
                    } else {
                        HLog.warn(TAG, "action do not match.");
                    }
                }
            }
        }
        if (method == null) {
            throw new Exception("Failed to find target method.");
        }

        List<ParamHolder> params = new ArrayList<ParamHolder>();
        // Only parameters annotated with ResponseParam and given a non-empty name are recorded, in
        // declaration order. exec builds one argument per recorded entry, so the argument count
        // matches the method only when every parameter carries such an annotation.
        Annotation[][] methodAnnotations = method.getParameterAnnotations();
        for (Annotation[] annotations : methodAnnotations) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof ResponseParam) {
                    String paramName = ((ResponseParam) annotation).name();
                    int paramType = ((ResponseParam) annotation).type();
                    boolean notnull = ((ResponseParam) annotation).notnull();
                    if (!TextUtils.isEmpty(paramName)) {
                        ParamHolder paramHolder = new ParamHolder();
                        paramHolder.name = paramName;
                        paramHolder.type = paramType;
                        paramHolder.notnull = notnull;
                        params.add(paramHolder);
                    }
                }
            }
        }

        ResponseHolder responseHolder = new ResponseHolder();
        responseHolder.constructor = constructor;
        responseHolder.method = method;
        responseHolder.params = params;
        return responseHolder;
    }

    /**
     * 执行应答对象的方法
     * @param context 上下文信息
     * @param request 请求体信息
     * @param client 客户端信息
     * @return 执行结果
     */
    public int exec(Context context, RemoteRequest request, QuickGameClient client) {
        List<Object> paramValues = new ArrayList<Object>();
        // Each value is looked up by its annotated name using its declared type code; unknown
        // codes fall back to a string lookup.
        if (params != null && params.size() > 0) {
            int size = params.size();
            for (int i = 0; i < size; i++) {
                ParamHolder paramHolder = params.get(i);
                String name = paramHolder.name;
                int type = paramHolder.type;
                boolean notnull = paramHolder.notnull;
                Object value;
                switch (type) {
                    case ResponseParamType.TYPE_INT:
                        value = request.getInt(name);
                        break;
                    case ResponseParamType.TYPE_DOUBLE:
                        value = request.getDouble(name);
                        break;
                    case ResponseParamType.TYPE_LONG:
                        value = request.getLong(name);
                        break;
                    case ResponseParamType.TYPE_BOOLEAN:
                        value = request.getBoolean(name);
                        break;
                    case ResponseParamType.TYPE_STRING_ARRAY:
                        value = request.getStringArray(name);
                        break;
                    case ResponseParamType.TYPE_STRING:
                    default:
                        value = request.getString(name);
                        break;
                }
                paramValues.add(value);
                // A null for a notnull parameter stops here with ERROR_PARAM_ILLEGAL, before any
                // handler instance is built or invoked.
                if (notnull && value == null) {
                    return Response.ERROR_PARAM_ILLEGAL;
                }
            }
        }
        try {
            // Reused requests share one handler instance and run under this holder's lock, so they
            // execute one at a time. Other requests get a fresh instance each call.
            if (request.getReused()) {
                synchronized (this) {
                    if (response == null) {
                        Object object = constructor.newInstance(context, request, client);
                        // An object that is not a Response cannot be kept for reuse, so the call
                        // fails with ERROR_EXECUTE.
                        if (object instanceof Response) {
                            response = (Response) object;
                        } else {
                            return Response.ERROR_EXECUTE;
                        }
                    } else {
                        response.updateRequest(context, request, client);
                    }
                    method.invoke(response, paramValues.toArray());
                }
            } else {
                Object object = constructor.newInstance(context, request, client);
                method.invoke(object, paramValues.toArray());
            }

        } catch (Exception e) {
            HLog.err(TAG, "exec exception: ", e);
            return Response.ERROR_EXECUTE;
        }
        return Response.SUCCESS;
    }

    /**
     * Per-parameter descriptor copied from a ResponseParam annotation.
     */
    public static class ParamHolder {

        public String name;

        /**
         * One of the ResponseParamType codes.
         */
        public int type;

        public boolean notnull = false;
    }
}

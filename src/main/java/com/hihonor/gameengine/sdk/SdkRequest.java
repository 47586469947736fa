/*
 * Holds one game SDK request: a process-wide id, a requestKey, a client package, an optional
 * action, a timeout and a map of typed parameters. toJsonString flattens the request into a JSON
 * string and fromJsonString rebuilds it, so the two must agree on key names and on how string
 * arrays are joined with ARRAY_SEPARATOR. After a round trip every parameter comes back as a
 * string or string array, and the typed getters pass the stored value through ValueConverter,
 * logging and falling back to a default when it yields null. equals and hashCode both use only id,
 * requestKey and clientPkg.
 */
package com.hihonor.gameengine.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ValueConverter;

/**
 * 轻游戏SDK请求包装类
 */
public class SdkRequest {
    /**
     * 日志类描述字符串
     */
    private static final String LOG_TAG = "MiniGameSDK.Request";

    /**
     * 操作标识：SDK客户端注册
     */
    public static final String REGISTER_CLIENT_METHOD = "registerClient";

    /**
     * ID字段名
     */
    private static final String KEY_ID = "Request_mId";

    /**
     * RequestKey字段名
     */
    private static final String KEY_REQUEST_KEY = "Request_mRequestKey";

    /**
     * ClientPkg字段名
     */
    private static final String KEY_CLIENT_PKG = "Request_mClientPkg";

    /**
     * Timeout超时字段名
     */
    private static final String KEY_TIMEOUT = "Request_mTimeout";

    /**
     * Action字段名
     */
    private static final String KEY_ACTION = "Request_mAction";

    /**
     * Params请求参数字段名
     */
    private static final String KEY_PARAMS = "Request_mParams";

    /**
     * String[]数组转换为String的分隔符
     */
    private static final String ARRAY_SEPARATOR = "__@@__";

    /**
     * 默认超时：30秒
     */
    private static final long DEFAULT_TIMEOUT = 30 * 1000L;

    /**
     * 请求ID生成器
     */
    private static AtomicInteger ID_GENERATOR = new AtomicInteger(1);

    /**
     * 请求ID
     */
    private int id;

    /**
     * 客户端标识RequestKey
     */
    private String requestKey;

    /**
     * Action标识
     */
    private String action;

    /**
     * 请求超时
     */
    private long timeout;

    /**
     * 此请求对象是否重复使用
     */
    private boolean reused = false;

    /**
     * 客户端包名
     */
    private String clientPkg;

    /**
     * 参数集合
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * 构造一个请求对象
     *
     * @param requestKey requestKey
     */
    public SdkRequest(String requestKey) {
        // Draws a fresh id from the shared counter; clientPkg stays null until setClientPkg is
        // called.
        this(requestKey, null);
    }

    /**
     * 通过JSON字符串创建一个请求对象
     *
     * @param content JSON字符串
     * @return 请求对象，解析失败时返回null
     */
    public static SdkRequest fromJsonString(String content) {
        // Null or empty input returns null before any parsing is tried.
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        try {
            JSONObject jsonObject = new JSONObject(content);
            // The opt* getters return 0 or an empty string for missing keys, so an absent id reads
            // as 0 and passes the id < 0 check, while a missing requestKey or clientPkg is
            // rejected below.
            int id = jsonObject.optInt(KEY_ID);
            String requestKey = jsonObject.optString(KEY_REQUEST_KEY);
            String clientPkg = jsonObject.optString(KEY_CLIENT_PKG);
            long timeout = jsonObject.optLong(KEY_TIMEOUT);
            JSONObject paramsObject = jsonObject.optJSONObject(KEY_PARAMS);
            String action = jsonObject.optString(KEY_ACTION);

            if (id < 0 || TextUtils.isEmpty(requestKey) || TextUtils.isEmpty(clientPkg)) {
                Log.e(LOG_TAG, "id, requestKey or clientPkg not satisfying the conditions");
                return null;
            }

            // Uses the three-argument constructor so the id from the JSON is kept instead of
            // drawing a new one from the counter.
            SdkRequest request = new SdkRequest(id, requestKey, clientPkg);

            if (!TextUtils.isEmpty(action)) {
                request.setAction(action);
            }

            // A missing timeout is stored as 0, which getTimeout later turns into the 30000 ms
            // default.
            request.setTimeout(timeout);

            if (paramsObject != null) {
                Iterator keys = paramsObject.keys();
                String key;
                String value;

                while (keys.hasNext()) {
                    key = (String) keys.next();
                    // optString turns every value into its string form, so an int written by
                    // toJsonString, such as 5, is stored here as "5" and getInt depends on
                    // ValueConverter to read it back.
                    value = paramsObject.optString(key);

                    // Empty values are dropped, so an empty String[] that toJsonString wrote as ""
                    // does not come back.
                    if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                        continue;
                    }

                    // Any value containing the separator becomes an array, including a plain
                    // string that happened to contain it; "a__@@__b__@@__" splits to {"a", "b"}
                    // because split drops the trailing empty string.
                    if (value.contains(ARRAY_SEPARATOR)) {
                        request.addParam(key, value.split(ARRAY_SEPARATOR));
                    } else {
                        request.addParam(key, value);
                    }
                }
            }

            return request;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "fromJsonString exception: ", e);
            return null;
        }
    }

    /**
     * 生成下一个请求ID
     *
     * @return 请求ID
     */
    private static int nextId() {
        // The counter starts at 1 and incrementAndGet returns the value after adding one, so the
        // first generated id is 2; the counter is static and shared by every instance.
        return ID_GENERATOR.incrementAndGet();
    }

    /**
     * 通过调用方的包名和调用方key构造一个请求对象
     *
     * @param requestKey 调用方key
     * @param clientPkg  调用方包名
     */
    public SdkRequest(String requestKey, String clientPkg) {
        this(nextId(), requestKey, clientPkg);
    }

    /**
     * 通过调用方的包名和调用方key构造一个请求对象
     *
     * @param id         请求ID
     * @param requestKey 调用方key
     * @param clientPkg  调用方包名
     */
    public SdkRequest(int id, String requestKey, String clientPkg) {
        this.id = id;
        this.requestKey = requestKey;
        this.clientPkg = clientPkg;
    }

    /**
     * 添加方法参数：string类型
     *
     * @param key   参数key
     * @param value string类型参数值
     */
    public void addParam(String key, String value) {
        // An empty key or empty value is ignored silently; a later put under an existing key
        // replaces the earlier value whatever its type.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }

    /**
     * 添加方法参数：string数组类型
     *
     * @param key   参数key
     * @param value string数组类型参数值
     */
    public void addParam(String key, String[] value) {
        // A null array is ignored, but an empty array is stored and serialized as "".
        if (!TextUtils.isEmpty(key) && value != null) {
            params.put(key, value);
        }
    }

    /**
     * 添加方法参数：int类型
     *
     * @param key   参数key
     * @param value int类型参数值
     */
    public void addParam(String key, int value) {
        // The numeric and boolean overloads check only the key, since their values cannot be null.
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    /**
     * 添加方法参数：double类型
     *
     * @param key   参数key
     * @param value double类型参数值
     */
    public void addParam(String key, double value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    /**
     * 添加方法参数：long类型
     *
     * @param key   参数key
     * @param value long类型参数值
     */
    public void addParam(String key, long value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    /**
     * 添加方法参数：bool类型
     *
     * @param key   参数key
     * @param value bool类型参数值
     */
    public void addParam(String key, boolean value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
    }

    /**
     * 返回请求ID
     *
     * @return 请求ID
     */
    public int getId() {
        return id;
    }

    /**
     * 返回请求超时
     *
     * @return 请求超时，如果未设置则使用默认超时
     */
    public long getTimeout() {
        // Any value of zero or less, such as the 0 left by a missing JSON field, yields
        // DEFAULT_TIMEOUT, 30000 ms.
        if (timeout <= 0) {
            return DEFAULT_TIMEOUT;
        } else {
            return timeout;
        }
    }

    /**
     * 返回操作标识
     *
     * @return 操作标识
     */
    public String getAction() {
        return action;
    }

    /**
     * 返回bool类型的方法参数
     *
     * @param name 参数名称
     * @return bool类型参数值，如果未设置则默认为false
     */
    public boolean getBoolean(String name) {
        // A missing name gives a null raw value; if ValueConverter returns null the result is
        // false and an error is logged.
        Object rawValue = params.get(name);
        Boolean value = ValueConverter.toBoolean(rawValue);

        if (value == null) {
            value = false;
            Log.e(LOG_TAG, "getBoolean, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    /**
     * 返回客户端包名
     *
     * @return 客户端包名
     */
    public String getClientPkg() {
        return clientPkg;
    }

    /**
     * 返回double类型的方法参数
     *
     * @param name 参数名称
     * @return double类型参数值，如果未设置则默认为0
     */
    public double getDouble(String name) {
        // Same pattern as getBoolean, with 0.0 as the fallback.
        Object rawValue = params.get(name);
        Double value = ValueConverter.toDouble(rawValue);

        if (value == null) {
            value = 0.0;
            Log.e(LOG_TAG, "getDouble, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    /**
     * 返回int类型的方法参数
     *
     * @param name 参数名称
     * @return int类型参数值，如果未设置则默认为0
     */
    public int getInt(String name) {
        // Same pattern, with 0 as the fallback.
        Object rawValue = params.get(name);
        Integer value = ValueConverter.toInt(rawValue);

        if (value == null) {
            value = 0;
            Log.e(LOG_TAG, "getInt, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    /**
     * 返回long类型的方法参数
     *
     * @param name 参数名称
     * @return long类型参数值，如果未设置则默认为0
     */
    public long getLong(String name) {
        // Same pattern, with 0L as the fallback.
        Object rawValue = params.get(name);
        Long value = ValueConverter.toLong(rawValue);

        if (value == null) {
            value = 0L;
            Log.e(LOG_TAG, "getLong, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    /**
     * 返回客户端key
     *
     * @return 客户端key
     */
    public String getRequestKey() {
        return requestKey;
    }

    /**
     * 当前请求是否被复用
     *
     * @return 当前请求是否被复用
     */
    public boolean getReused() {
        return reused;
    }

    /**
     * 返回string类型的方法参数
     *
     * @param name 参数名称
     * @return string类型参数值
     */
    public String getString(String name) {
        Object rawValue = params.get(name);
        String value = ValueConverter.toStringValue(rawValue);

        // Unlike the numeric getters there is no default, so callers receive null when the value
        // is missing or not convertible.
        if (value == null) {
            Log.e(LOG_TAG, "getString, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    /**
     * 返回string数组类型的方法参数
     *
     * @param name 参数名称
     * @return string数组类型参数值
     */
    public String[] getStringArray(String name) {
        Object rawValue = params.get(name);
        // After fromJsonString, a single-item array written as "x__@@__" comes back as {"x"}, but
        // a value without the separator is stored as a plain String.
        String[] value = ValueConverter.toStringArray(rawValue);

        if (value == null) {
            Log.e(LOG_TAG, "getString, type missed, value: " + rawValue + ", key: " + name);
        }

        return value;
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, so equal requests share a hash;
        // Arrays.hashCode tolerates null elements.
        return Arrays.hashCode(new Object[]{id, requestKey, clientPkg});
    }

    /**
     * 设置操作标识
     *
     * @param action 操作标识
     */
    public void setAction(String action) {
        // An empty action is ignored, so once set an action cannot be cleared through this method.
        if (!TextUtils.isEmpty(action)) {
            this.action = action;
        }
    }

    /**
     * 设置此请求对象是否被复用
     *
     * @param reused 此请求对象是否被复用
     */
    public void setReused(boolean reused) {
        this.reused = reused;
    }

    /**
     * 设置客户端包名
     *
     * @param clientPkg 客户端包名
     */
    public void setClientPkg(String clientPkg) {
        this.clientPkg = clientPkg;
    }

    /**
     * 设置请求超时
     *
     * @param timeout 请求超时
     */
    public void setTimeout(long timeout) {
        // Stored unchanged; the default is applied only on read, so toJsonString writes the raw
        // value, e.g. 0.
        this.timeout = timeout;
    }

    /**
     * 返回表示此对象的JSON字符串
     *
     * @return 表示此对象的JSON字符串
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Field names carry the Request_ prefix and must match the keys that fromJsonString
            // reads.
            jsonObject.put(KEY_ID, id);
            jsonObject.put(KEY_REQUEST_KEY, requestKey);
            // org.json removes a key that is put with a null value. A null clientPkg is therefore
            // omitted, and fromJsonString rejects the result.
            jsonObject.put(KEY_CLIENT_PKG, clientPkg);
            // The raw timeout is written, not the defaulted one from getTimeout.
            jsonObject.put(KEY_TIMEOUT, timeout);

            // An unset action is omitted, and fromJsonString then leaves action null.
            if (!TextUtils.isEmpty(action)) {
                jsonObject.put(KEY_ACTION, action);
            }

            if (params != null && params.size() > 0) {
                String key;
                Object value;
                JSONObject paramsObject = new JSONObject();

                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    key = entry.getKey();
                    value = entry.getValue();

                    if (TextUtils.isEmpty(key)) {
                        continue;
                    }

                    // Each item is followed by the separator, so {"a", "b"} becomes
                    // "a__@@__b__@@__" and a one-item array still contains the separator that
                    // fromJsonString looks for.
                    if (value instanceof String[]) {
                        String[] items = (String[]) value;
                        StringBuilder builder = new StringBuilder();

                        for (int i = 0; i < items.length; i++) {
                            builder.append(items[i]).append(ARRAY_SEPARATOR);
                        }

                        paramsObject.put(key, builder.toString());
                    } else {
                        // Numbers and booleans go in as JSON values but are read back as strings
                        // by fromJsonString.
                        paramsObject.put(key, value);
                    }
                }

                // The params object is left out entirely when no entry was written.
                if (paramsObject.length() > 0) {
                    jsonObject.put(KEY_PARAMS, paramsObject);
                }
            }
        } catch (JSONException e) {
            // On failure the string holds only the fields put before the exception.
            Log.e(LOG_TAG, "toJsonString JSONException: ", e);
        }

        return jsonObject.toString();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (!(object instanceof SdkRequest)) {
            return false;
        }

        SdkRequest othersRequest = (SdkRequest) object;

        // action, timeout, reused and params play no part in equality.
        return (this.id == othersRequest.getId() &&
                requestKey.equals(othersRequest.requestKey) &&
                clientPkg.equals(othersRequest.clientPkg));
    }

    @Override
    public String toString() {
        // clientPkg, reused and params are left out of the text.
        return "Request{mId: " + id + ", mRequestKey: " + requestKey + ", mAction: " + action
                + ", mTimeout: " + timeout + "}";
    }
}

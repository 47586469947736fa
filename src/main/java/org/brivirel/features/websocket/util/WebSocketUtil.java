/*
 * Static helpers that turn bridge requests into WebSocket connect and close parameters and turn
 * those parameters into an OkHttp handshake Request. They also build the JSON objects returned
 * through bridge callbacks for received messages, errors, close and open events. A connect runs
 * parseConnectRequestParams, then createConnectRequest, which uses buildRequestHeaders to add
 * custom headers, the subprotocol header and an optional Accept-Encoding header, in that order.
 * Open events wrap the server's headers via createResponseHeaderObj or createOnOpenParams, and
 * incoming frames go through the two createReceiveMsgJSON overloads. The class holds no mutable
 * state; the remaining methods log with a shared prefix or look up an interceptor or socket
 * factory on an existing client.
 */
package org.brivirel.features.websocket.util;

import java.util.Iterator;
import java.util.List;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import okio.ByteString;

import org.brivirel.bridge.Callback;
import org.brivirel.bridge.Response;
import org.brivirel.features.websocket.bean.CloseRequestParams;
import org.brivirel.features.websocket.bean.ConnectRequestParams;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebSocketUtil {
    /**
     * Prepended to every message passed to the four logging helpers, so all WebSocket log lines
     * share one searchable marker.
     */
    private static final String LOG_PREFIX = "[WebSocket]";
    private static final String TAG = "WebSocketUtil";
    /**
     * Connect timeout in milliseconds that parseConnectRequestParams uses when the request has no
     * timeout key.
     */
    private static final int DEFAULT_TIMEOUT = 30000; // 30 seconds

    /**
     *  errorCode for fast application.
     */
    public static final int CODE_CLOSE = 1000;
    public static final int CODE_ERROR = 400;

    public static final int CODE_EXCEEDING_MAXIMUM_CONNECT_QUANTITY = 408;
    public static final int CODE_WEBSOCKET_URL_CAN_NOT_BE_EMPTY = 409;
    public static final int CODE_WEBSOCKET_IS_NOT_CONNECT = 410;
    public static final int CODE_NETWORK_NOT_CONNECT = 411;
    public static final int CODE_WEBSOCKET_MOBILE_NETWORK_DISABLE = 412;
    public static final int CODE_WEBSOCKET_NOT_SUPPORT_FORCE_CELLULAR_NETWORK = 413;
    public static final int CODE_WEBSOCKET_REQUEST_PARAMS_IS_EMPTY = 414;
    public static final int CODE_WEBSOCKET_FORCE_MOBILE_REQUEST_FAIL = 415;
    public static final int CODE_WEBSOCKET_REFERER_CANNOT_BE_SET_IN_THE_HEADER = 416;
    /**
     * WebSocket request parameter keys.
     * */
    public static final String PARAMS_KEY_URL = "url";
    /**
     * Read with optInt, so a request without an id yields instance id 0.
     */
    public static final String PARAMS_KEY_INST_ID = "id";
    public static final String PARAMS_KEY_PROTOCOLS = "protocols";
    public static final String PARAMS_KEY_FORCE_CELLULAR_NETWORK = "forceCellularNetwork";
    public static final String PARAMS_KEY_HEADER = "header";
    public static final String PARAMS_KEY_PER_MESSAGE_DEFLATE = "perMessageDeflate";
    public static final String PARAMS_KEY_TCP_NO_DELAY = "tcpNoDelay";
    public static final String PARAMS_KEY_TIMEOUT = "timeout";

    /**
     * Keys read from a close request by parseCloseRequestParams.
     */
    public static final String PARAMS_KEY_CODE = "code";
    public static final String PARAMS_KEY_REASON = "reason";

    /**
     * WebSocket result parameter keys.
     * */
    public static final String RESULT_TYPE = "type";
    public static final String RESULT_DATA = "data";
    public static final String RESULT_ERR_MSG = "errMsg";


    public static void debug(String msg) {
        HLog.debug(TAG, LOG_PREFIX + msg);
    }

    public static void debug(String tag, String msg) {
        HLog.debug(tag, LOG_PREFIX + msg);
    }

    public static void info(String tag, String msg) {
        HLog.info(tag, LOG_PREFIX + msg);
    }

    public static void err(String tag, String msg) {
        HLog.err(tag, LOG_PREFIX + msg);
    }

    /**   创建连接需要的参数
     */
    public static ConnectRequestParams parseConnectRequestParams(org.brivirel.bridge.Request request) {
        // Returns null rather than defaults when there is nothing to parse, so callers must
        // null-check; createConnectRequest also returns null for null params.
        if (request == null || request.getJSONParams() == null) {
            return null;
        }
        JSONObject jsonParams = request.getJSONParams();
        // Missing keys fall back to defaults: url to an empty string, id to 0, header and
        // protocols to null (also when the value has the wrong JSON type), all three booleans to
        // false and timeout to DEFAULT_TIMEOUT. For example, params holding only a url give a
        // 30000 ms timeout and no extra headers.
        ConnectRequestParams connectRequestParams = new ConnectRequestParams.Builder()
                .url(jsonParams.optString(PARAMS_KEY_URL))
                .instId(jsonParams.optInt(PARAMS_KEY_INST_ID))
                .header(jsonParams.optJSONObject(PARAMS_KEY_HEADER))
                .protocols(jsonParams.optJSONArray(PARAMS_KEY_PROTOCOLS))
                .perMessageDeflate(jsonParams.optBoolean(PARAMS_KEY_PER_MESSAGE_DEFLATE, false))
                .tcpNoDelay(jsonParams.optBoolean(PARAMS_KEY_TCP_NO_DELAY, false))
                .timeout(jsonParams.optInt(PARAMS_KEY_TIMEOUT, DEFAULT_TIMEOUT))
                .forceCellularNetwork(jsonParams.optBoolean(PARAMS_KEY_FORCE_CELLULAR_NETWORK, false))
                .build();
        return connectRequestParams;
    }

    /**   创建关闭连接的参数
     */
    public static CloseRequestParams parseCloseRequestParams(org.brivirel.bridge.Request request) {
        // Unlike the connect parser this never returns null: with no params the close uses
        // CODE_CLOSE (1000) and an empty reason, and the same defaults apply per key when code or
        // reason is absent.
        if (request == null || request.getJSONParams() == null) {
            return new CloseRequestParams.Builder()
                    .code(CODE_CLOSE)
                    .reason("")
                    .build();
        }
        JSONObject jsonParams = request.getJSONParams();
        int closeCode = jsonParams.optInt(PARAMS_KEY_CODE, CODE_CLOSE);
        String closeReason = jsonParams.optString(PARAMS_KEY_REASON);

        return new CloseRequestParams.Builder()
                .code(closeCode)
                .reason(closeReason)
                .build();
    }

    /**
     * Wraps a text frame as {data: result} and returns null only if the put throws, so callers
     * must handle a null result.
     */
    public static JSONObject createReceiveMsgJSON(String result) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(RESULT_DATA, result);
        } catch (JSONException e) {
            err(TAG, "createReceiveMsgJSON fail:" + e.getMessage());
            return null;
        }
        debug(TAG, "createReceiveMsgJSON success: " + jsonObject);
        return jsonObject;
    }

    public static JSONObject createReceiveMsgJSON(ByteString byteString) {
        // A null ByteString is treated as an empty payload, giving an empty data array instead of
        // a failure.
        byte[] bytes = byteString != null ? byteString.toByteArray() : new byte[]{};
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // Each byte is stored as a signed Java byte, so bytes 0x01 and 0xFF become [1, -1]; a
        // reader recovers 0 to 255 by masking with 0xFF.
        for (byte b : bytes) {
            jsonArray.put(b);
        }
        try {
            jsonObject.put(RESULT_DATA, jsonArray);
            // type 1 marks the payload as binary; the text overload sets no type key.
            jsonObject.put(RESULT_TYPE, 1);
        } catch (JSONException e) {
            // Unlike the text overload, a failure here is only logged, and the partly filled
            // object is still returned.
            debug(TAG, "createReceiveMsgJSON byteString fail:" + e.getMessage());
        }
        debug(TAG, "createReceiveMsgJSON byteString success: " + jsonObject);
        return jsonObject;
    }

      /** createErrorJSONObj
     */
    public static JSONObject createErrorJSONObj(String errMsg) {
         // Produces {errMsg: errMsg}; the object is returned even if the put fails.
         JSONObject jsonObject = new JSONObject();
         try {
             jsonObject.put(RESULT_ERR_MSG, errMsg);
         }  catch (JSONException e) {
              err(TAG, "createErrorJSONObj error:" + e.getMessage());
         }
         debug(TAG, "createErrorJSONObj success: " + jsonObject);
         return jsonObject;
     }

     /** createCloseJSONObj
      */
    public static JSONObject createCloseJSONObj(int code, String reason) {
         JSONObject jsonObject = new JSONObject();
         try {
              // Uses the same literal keys as PARAMS_KEY_REASON and PARAMS_KEY_CODE, so code 1000
              // with reason bye gives {reason: bye, code: 1000}.
              jsonObject.put("reason", reason);
              jsonObject.put("code", code);
          } catch (JSONException e)    {
              err(TAG, "createCloseJSONObj error:" + e.getMessage());
          }
         debug(TAG, "createCloseJSONObj success: " + jsonObject);
         return jsonObject;
     }

    /**   创建Request
     */
    public static Request createConnectRequest(ConnectRequestParams params) {
         // An empty or unparsable url is not checked here and makes OkHttp's Request.Builder.url
         // throw IllegalArgumentException.
         if (params == null) {
             return null;
         }
         Headers headers = buildRequestHeaders(params.getHeader(), params.getProtocols(), params.isPerMessageDeflate());
         Request request = new Request.Builder()
                 .url(params.getUrl())
                 .headers(headers)
                 .build();
        return request;
    }

    /**   创建Headers
     */
    private static Headers buildRequestHeaders(JSONObject header, JSONArray protocols, boolean perMessageDeflate) {
        Headers.Builder builder = new Headers.Builder();
        // Headers.Builder.add appends, so a custom header named Sec-Websocket-Protocol or
        // Accept-Encoding yields a second line rather than being replaced by the later steps.
        addHeaders(header, builder);
        addProtocols(protocols, builder);
        if (perMessageDeflate) {  //开通消息压缩
            builder.add("Accept-Encoding", "gzip");
        }
        return builder.build();
    }
    /**   添加Headers
     */
    private static void addHeaders(JSONObject header, Headers.Builder builder) {
         if (header == null || builder == null) {
             return;
         }
         // Each key becomes a header; a JSON array value fans out to one line per element, so
         // {X-A: [1, 2], X-B: 3} yields X-A: 1, X-A: 2 and X-B: 3. Non-array values use toString.
         Iterator<String> iterator = header.keys();
         while (iterator.hasNext()) {
              String key = iterator.next();
              // Only JSONException is caught; an invalid header name or value makes
              // Headers.Builder.add throw IllegalArgumentException out of this method.
              try {
                    Object object = header.get(key);
                        if (object instanceof JSONArray) {
                            JSONArray array = (JSONArray) object;
                            for (int i = 0; i < array.length(); i++) {
                                 String value = array.optString(i);
                                builder.add(key, value);
                            }
                        } else {
                            builder.add(key, object.toString());
                        }
                } catch (JSONException e) {
                     HLog.debug(TAG, "addProtocol fail: " + e.getMessage());
                 }
           }
     }

    /**  添加 协议
     */
    private static void addProtocols(JSONArray protocols, Headers.Builder builder) {
         // A null or empty array adds no protocol header at all, rather than an empty one.
         if (protocols == null || protocols.length() == 0 || builder == null) {
             return;
        }
        StringBuilder protoBuilder = new StringBuilder();
        String separator = ",";
        // Joins entries with a bare comma and no space, so [chat, v2] becomes the single header
        // value chat,v2.
        for (int i = 0; i < protocols.length(); i++) {
            try {
                String proto = protocols.getString(i);
                if (i > 0) {
                    protoBuilder.append(separator);
                }
                protoBuilder.append(proto);
            } catch (JSONException e) {
               HLog.debug(TAG, "addProtocol fail: " + e.getMessage());
            }
        }
        builder.add("Sec-Websocket-Protocol", protoBuilder.toString());
    }
    public static JSONObject createOnOpenParams(JSONObject responseHeaderObj) {
        // Builds {header: responseHeaderObj, profile: {...}} for the open event; a put failure is
        // only logged, and the partly built object is returned.
        JSONObject result = new JSONObject();
        try {
            result.put(PARAMS_KEY_HEADER, responseHeaderObj);
            result.put("profile", createProfileJSONObj());
        } catch (JSONException e) {
            HLog.err(TAG, "createOnOpenParams fail:" + e.getMessage());
        }
        return result;
    }

    private static JSONObject createProfileJSONObj() throws JSONException {
        // Every timing field is the string -1 rather than a number, as no timings are measured
        // here.
        JSONObject profile = new JSONObject();
        profile.put("fetchStart", "-1");
        profile.put("domainLookUpStart", "-1");
        profile.put("domainLookUpEnd", "-1");
        profile.put("connectStart", "-1");
        profile.put("connectEnd", "-1");
        profile.put("rtt ", "-1");
        profile.put("handshakeCost", "-1");
        profile.put("cost", "-1");

        return profile;
    }

    /**
     * call Callback to return ws result
     */
    public static void callback(Callback callback, Response response) {
        // Lets callers pass a possibly null callback; with a null one the response is only logged
        // as undelivered and dropped.
        if (callback != null) {
            callback.callback(response);
        } else {
            debug(TAG, "not callback: callback is null");
        }
    }

    public static JSONObject createResponseHeaderObj(okhttp3.Response response) {
        // Wraps the header map as {header: {...}}. When the response is null or has no headers,
        // createResponseHeaders returns null, and that null is what gets put.
        JSONObject headerObj = createResponseHeaders(response);
        JSONObject params = new JSONObject();
        try {
           params.put(org.brivirel.features.websocket.util.WebSocketUtil.PARAMS_KEY_HEADER, headerObj);
        } catch (JSONException e) {
            err(TAG, "onSocketOpen String error:" + e.getMessage());
            return null;
        }
        debug(TAG, "createResponseHeaderObj success:" + params);
        return params;
    }

    /**
     * Create the JSONObject of the response headers
     */
     private static JSONObject createResponseHeaders(okhttp3.Response response) {
         // Returns null, not an empty object, for a null response or zero headers.
         if (response == null || response.headers().size() == 0) {
           return null;
         }
          JSONObject header = new JSONObject();
          for (String name : response.headers().names()) {
              try {
                // OkHttp's Headers.get returns the last value for a name, so a header the server
                // repeats keeps only its final value here.
                header.put(name, response.headers().get(name));
               } catch (JSONException e) {
                    err(TAG, "createResponseHeader fail: " + e.getMessage());
               }
            }
          return header;
      }

    public static <T extends Interceptor> T getInterceptor(OkHttpClient client, Class clazz) {
        if (client == null) {
            return null;
        }
        // Searches only the application interceptor list, not network interceptors, and returns
        // the first instance of clazz. The cast to T is unchecked, so T must agree with clazz.
        List<Interceptor> interceptors = client.interceptors();
        if (interceptors.isEmpty()) {
            return null;
        }
        for (Interceptor interceptor : interceptors) {
            if (clazz.isInstance(interceptor)) {
                return (T) interceptor;
            }
        }
        return null;
    }

    public static <T extends SocketFactory> T getSocketFactory(OkHttpClient client, Class clazz) {
        if (client == null) {
            return null;
        }
        // Returns the client's plain socket factory only when it is an instance of clazz,
        // otherwise null.
        SocketFactory factory = client.socketFactory();
        if (clazz.isInstance(factory)) {
            return (T) factory;
        }
        return null;
    }

    public static <T extends SocketFactory> T getSSLSocketFactory(OkHttpClient client, Class clazz) {
        if (client == null) {
            return null;
        }
        // Same instance check, applied to the client's TLS socket factory.
        SSLSocketFactory factory = client.sslSocketFactory();
        if (clazz.isInstance(factory)) {
            return (T) factory;
        }
        return null;
    }
}

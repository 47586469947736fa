package com.hihonor.gameengine.welfare.jsbridge;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web view that speaks the "yy://" JsBridge with its page. The page queues its calls and
 * signals "yy://__QUEUE_MESSAGE__/"; the view then asks for the queue
 * (WebViewJavascriptBridge._fetchQueue), which comes back as "yy://return/_fetchQueue/[json]".
 * Each call goes to the handler registered under its name, whose answer is sent back with the
 * call's id; calls from native code (callHandler, send) go to the page through
 * WebViewJavascriptBridge._handleMessageFromNative.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {

    /**
     * Asset file that BridgeWebViewClient injects into each finished page.
     */
    public static final String TO_LOAD_JS = "WebViewJavascriptBridge.js";
    static final String YY_OVERRIDE_SCHEMA = "yy://";
    static final String YY_RETURN_DATA = YY_OVERRIDE_SCHEMA + "return/";
    static final String YY_FETCH_QUEUE = YY_RETURN_DATA + "_fetchQueue/";
    static final String JS_HANDLE_MESSAGE_FROM_JAVA =
            "javascript:WebViewJavascriptBridge._handleMessageFromNative('%s');";
    static final String JS_FETCH_QUEUE_FROM_JAVA = "javascript:WebViewJavascriptBridge._fetchQueue();";
    private static final String CALLBACK_ID_FORMAT = "JAVA_CB_%s";
    private static final String EMPTY_STR = "";

    /**
     * Keyed either by a generated "JAVA_CB_" id that waits for the page's answer, or by a
     * JavaScript function name such as "_fetchQueue" that waits for its return URL; each entry is
     * removed after it fires once.
     */
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private List<Message> startupMessage = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(generateBridgeWebViewClient());
    }

    protected BridgeWebViewClient generateBridgeWebViewClient() {
        return new BridgeWebViewClient(this);
    }

    /**
     * Messages sent before the first page finished wait here; null once they were dispatched.
     */
    List<Message> getStartupMessage() {
        return startupMessage;
    }

    void setStartupMessage(List<Message> messages) {
        startupMessage = messages;
    }

    /**
     * "yy://return/<function>/<data>": hands the data to the callback waiting under that name.
     */
    void handlerReturnData(String url) {
        String functionName = getFunctionFromReturnUrl(url);
        CallBackFunction function = responseCallbacks.get(functionName);
        String data = getDataFromReturnUrl(url);
        if (function != null) {
            function.onCallBack(data);
            responseCallbacks.remove(functionName);
        }
    }

    static String getFunctionFromReturnUrl(String url) {
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        String[] parts = temp.split("/");
        return parts.length >= 1 ? parts[0] : null;
    }

    static String getDataFromReturnUrl(String url) {
        // For the queue, all the text after the prefix is data, even if it contains slashes.
        if (url.startsWith(YY_FETCH_QUEUE)) {
            return url.replace(YY_FETCH_QUEUE, EMPTY_STR);
        }
        String temp = url.replace(YY_RETURN_DATA, EMPTY_STR);
        int slash = temp.indexOf('/');
        if (slash < 0 || slash + 1 >= temp.length()) {
            return null;
        }
        return temp.substring(slash + 1);
    }

    @Override
    public void send(String data) {
        send(data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    private void doSend(String handlerName, String data, CallBackFunction responseCallback) {
        Message m = new Message();
        if (!TextUtils.isEmpty(data)) {
            m.setData(data);
        }
        if (responseCallback != null) {
            // The id joins a per-view counter with the current thread's CPU time in milliseconds;
            // the third callback sent at 120 ms becomes "JAVA_CB_3_120". The counter alone keeps
            // ids distinct within this view.
            String callbackId = String.format(CALLBACK_ID_FORMAT,
                    ++uniqueId + "_" + SystemClock.currentThreadTimeMillis());
            responseCallbacks.put(callbackId, responseCallback);
            m.setCallbackId(callbackId);
        }
        if (!TextUtils.isEmpty(handlerName)) {
            m.setHandlerName(handlerName);
        }
        queueMessage(m);
    }

    private void queueMessage(Message m) {
        // startupMessage stays non-null until the client flushes it on page finish; messages sent
        // before then are buffered instead of being loaded into a page that has no bridge script
        // yet.
        if (startupMessage != null) {
            startupMessage.add(m);
        } else {
            dispatchMessage(m);
        }
    }

    void dispatchMessage(Message m) {
        String messageJson = m.toJson()
                .replaceAll("(\\\\)([^utrn])", "\\\\\\\\$1$2")
                .replaceAll("(?<=[^\\\\])(\")", "\\\\\"")
                .replaceAll("(?<=[^\\\\])(')", "\\\\'");
        String javascriptCommand = String.format(JS_HANDLE_MESSAGE_FROM_JAVA, messageJson);
        // loadUrl must run on the view's main thread, so calls from other threads are posted to
        // it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            loadUrl(javascriptCommand);
        } else {
            post(() -> loadUrl(javascriptCommand));
        }
    }

    /**
     * Asks the page for its queued calls and runs each: answers go to the waiting callbacks,
     * calls to the registered handlers (or the default handler when a call names none).
     */
    void flushMessageQueue() {
        // Off the main thread the flush is skipped silently; the page keeps its queue until the
        // next signal.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            return;
        }
        loadUrl(JS_FETCH_QUEUE_FROM_JAVA, data -> {
            List<Message> list = Message.toArrayList(decode(data));
            for (Message m : list) {
                String responseId = m.getResponseId();
                // A responseId marks the page's answer to an earlier native call. Its callback is
                // removed after one use, so a repeated answer finds nothing and is dropped.
                if (!TextUtils.isEmpty(responseId)) {
                    CallBackFunction function = responseCallbacks.get(responseId);
                    if (function != null) {
                        function.onCallBack(m.getResponseData());
                        responseCallbacks.remove(responseId);
                    }
                    continue;
                }
                CallBackFunction responseFunction;
                String callbackId = m.getCallbackId();
                // When the page expects an answer, the handler's reply is sent back as a message
                // whose responseId is the page's callbackId. It goes through queueMessage like any
                // other native send.
                if (!TextUtils.isEmpty(callbackId)) {
                    responseFunction = responseData -> {
                        Message response = new Message();
                        response.setResponseId(callbackId);
                        response.setResponseData(responseData);
                        queueMessage(response);
                    };
                } else {
                    responseFunction = responseData -> {
                    };
                }
                // A call whose name matches no registered handler is dropped. A call without a
                // name looks up the null key, which registerHandler accepts.
                BridgeHandler handler = messageHandlers.get(m.getHandlerName());
                if (handler != null) {
                    handler.handler(m.getData(), responseFunction);
                }
            }
        });
    }

    private static String decode(String data) {
        if (data == null) {
            // A missing result counts as an empty JSON array, so the loop runs zero times.
            return "[]";
        }
        try {
            // "+" is turned into "%2B" first so that a literal plus survives URL decoding instead
            // of becoming a space. If decoding fails, the raw text is used as is.
            return URLDecoder.decode(data.replace("+", "%2B"), StandardCharsets.UTF_8.name());
        } catch (Exception e) {
            return data;
        }
    }

    public void loadUrl(String jsUrl, CallBackFunction returnCallback) {
        loadUrl(jsUrl);
        // A second call for the same function before its answer arrives replaces the earlier
        // callback.
        responseCallbacks.put(parseFunctionName(jsUrl), returnCallback);
    }

    static String parseFunctionName(String jsUrl) {
        // Example: "javascript:WebViewJavascriptBridge._fetchQueue();" loses its prefix and its
        // "(...);" suffix, leaving "_fetchQueue".
        return jsUrl.replace("javascript:WebViewJavascriptBridge.", EMPTY_STR).replaceAll("\\(.*\\);", EMPTY_STR);
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored; a handler registered under an existing name replaces the old
        // one.
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }
}

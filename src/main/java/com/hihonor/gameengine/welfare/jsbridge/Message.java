/*
 * Plain holder for one bridge message. A call carries handlerName, data and an optional
 * callbackId; an answer carries responseId and responseData. toJson produces the object that
 * BridgeWebView escapes and passes to the page, and toArrayList rebuilds messages from the page's
 * queue array. Every field is a String, so any JSON number or nested value arriving from the page
 * becomes text.
 */
package com.hihonor.gameengine.welfare.jsbridge;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One message of the JsBridge queue: a call of a handler (handlerName, data, callbackId) or the
 * answer to one (responseId, responseData).
 */
public class Message {
    private static final String CALLBACK_ID = "callbackId";
    private static final String RESPONSE_ID = "responseId";
    private static final String RESPONSE_DATA = "responseData";
    private static final String DATA = "data";
    private static final String HANDLER_NAME = "handlerName";

    private String callbackId;
    private String responseId;
    private String responseData;
    private String data;
    private String handlerName;

    public String getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public String getResponseId() {
        return responseId;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            // JSONObject.put with a null value omits the key, so unset fields do not appear in the
            // JSON at all.
            json.put(CALLBACK_ID, callbackId);
            json.put(DATA, data);
            json.put(HANDLER_NAME, handlerName);
            json.put(RESPONSE_DATA, responseData);
            json.put(RESPONSE_ID, responseId);
        } catch (JSONException e) {
            // On failure the page receives an empty object, a message with no fields.
            return "{}";
        }
        return json.toString();
    }

    /**
     * Reads the queue the page hands over: a JSON array of messages.
     */
    public static List<Message> toArrayList(String jsonText) {
        List<Message> list = new ArrayList<>();
        try {
            // Text that is not a JSON array gives an empty list.
            JSONArray array = new JSONArray(jsonText);
            for (int i = 0; i < array.length(); i++) {
                // If an element is not an object, parsing stops there, and the messages read
                // before it are still returned; for example, [{...}, 5] yields one message.
                JSONObject item = array.getJSONObject(i);
                Message m = new Message();
                m.handlerName = optText(item, HANDLER_NAME);
                m.callbackId = optText(item, CALLBACK_ID);
                m.responseData = optText(item, RESPONSE_DATA);
                m.responseId = optText(item, RESPONSE_ID);
                m.data = optText(item, DATA);
                list.add(m);
            }
        } catch (JSONException e) {
            return list;
        }
        return list;
    }

    private static String optText(JSONObject item, String key) {
        // A missing key and an explicit JSON null both read as null, which keeps TextUtils.isEmpty
        // checks in BridgeWebView working the same way for both.
        if (!item.has(key) || item.isNull(key)) {
            return null;
        }
        Object value = item.opt(key);
        // Non-string values become text, so 42 becomes "42" and a nested object becomes its JSON
        // text.
        return String.valueOf(value);
    }
}

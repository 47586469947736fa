package org.brivirel.bridge;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a feature action: a code (0 is success) and a content. On success the content is
 * the value handed to the game; on error it is the message.
 */
public class Response {

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_CANCEL = 100;
    public static final int CODE_GENERIC_ERROR = 200;
    public static final int CODE_NO_ACTION = 205;

    public static final Response SUCCESS = new Response(CODE_SUCCESS, "success");
    public static final Response CANCEL = new Response(CODE_CANCEL, "cancel");
    public static final Response ERROR = new Response(CODE_GENERIC_ERROR, "generic error");
    public static final Response NO_ACTION = new Response(CODE_NO_ACTION, "no such action");

    private static final String KEY_ERR_CODE = "errCode";
    private static final String KEY_ERR_MSG = "errMsg";

    private final int code;
    private final Object content;

    public Response(Object content) {
        this(CODE_SUCCESS, content);
    }

    /**
     * A copy of the given response, with its code and content.
     */
    public Response(Response response) {
        this(response.code, response.content);
    }

    public Response(int code, Object content) {
        this.code = code;
        this.content = content;
    }

    public int getCode() {
        return code;
    }

    public Object getContent() {
        return content;
    }

    /**
     * The error form sent to the game: {"errCode": code, "errMsg": content}.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_ERR_CODE, code);
        json.put(KEY_ERR_MSG, content == null ? "" : String.valueOf(content));
        return json;
    }

    @Override
    public String toString() {
        return "Response{code=" + code + ", content=" + content + "}";
    }
}

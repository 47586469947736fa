// Stand-in for the Honor updater SDK (not served): a download/install state sent by the updater app
// as JSON {"packageName", "status", "progress", "currentOffset", "totalLength", "code", "message"}.
package com.dorbebex.updater.upsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusInfo {
    private String packageName;
    private int status;
    private int progress;
    private long currentOffset;
    private long totalLength;
    private int code;
    private String message;

    public void readFromJSON(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        packageName = object.optString("packageName", null);
        status = object.optInt("status", -1);
        progress = object.optInt("progress");
        currentOffset = object.optLong("currentOffset");
        totalLength = object.optLong("totalLength");
        code = object.optInt("code");
        message = object.optString("message", null);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getCurrentOffset() {
        return currentOffset;
    }

    public long getTotalLength() {
        return totalLength;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}

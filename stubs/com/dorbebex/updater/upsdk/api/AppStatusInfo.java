// Stand-in for the Honor updater SDK (not served): a download/install state sent by the updater app
// as JSON {"packageName", "status"}.
package com.dorbebex.updater.upsdk.api;

import org.json.JSONException;
import org.json.JSONObject;

public class AppStatusInfo {
    private String packageName;
    private int status;

    public void readFromJSON(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        packageName = object.optString("packageName", null);
        status = object.optInt("status", -1);
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }
}

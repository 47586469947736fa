package org.brivirel.debug;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.common.executors.Executors;

import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Tells the debugger's NPM server where this device's devtools inspector listens
 * (ChromeDevtoolsServer's port and path), so that the developer's browser can attach to the game.
 * The server comes from the debug launch parameters; one report is a JSON POST to it.
 */
public class DebugReportInspectorInfo {
    private static final String TAG = "Debugger.ReportInspectorInfo";
    private static final DebugReportInspectorInfo INSTANCE = new DebugReportInspectorInfo();

    private String reportUrl;
    private String packageName;

    public static DebugReportInspectorInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void registerReportURL(Context context, String server) {
        packageName = context != null ? context.getPackageName() : "";
        reportUrl = server.startsWith("http") ? server : "http://" + server;
    }

    /**
     * Starts one report in the background. False when no server is registered.
     */
    public synchronized boolean tryReport() {
        if (TextUtils.isEmpty(reportUrl)) {
            return false;
        }
        final String url = reportUrl;
        final String body;
        try {
            body = new JSONObject()
                    .put("package", packageName)
                    .put("inspectorPort", ChromeDevtoolsServer.LOCAL_SERVER_PORT)
                    .put("inspectorPath", ChromeDevtoolsServer.PATH)
                    .toString();
        } catch (JSONException e) {
            return false;
        }
        Executors.io().execute(() -> post(url, body));
        return true;
    }

    private static void post(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            HLog.info(TAG, "report code: " + connection.getResponseCode());
        } catch (IOException e) {
            HLog.err(TAG, "report failed", e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

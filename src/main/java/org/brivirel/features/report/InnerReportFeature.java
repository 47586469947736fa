/*
 * Receives JavaScript error reports over the bridge, checks and normalizes their code, message and
 * stack, and forwards them to the app statistics manager. invokeInner dispatches on the action
 * name and reportError does the parsing. The caller always gets a success response, whether or not
 * anything was reported.
 */
package org.brivirel.features.report;

import android.net.Uri;
import android.text.TextUtils;

import com.hihonor.gameengine.AppStatisticsManager;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.log.HLog;
import org.json.JSONObject;

@FeatureExtensionAnnotation(name = InnerReportFeature.FEATURE_NAME, actions = {@ActionAnnotation(name = InnerReportFeature.ACTION_REPORT_ERROR, mode = Extension.Mode.ASYNC)})
public class InnerReportFeature extends FeatureExtension {
    public static final String ACTION_REPORT_ERROR = "service.report.inner.reportError";
    public static final String FEATURE_NAME = "service.report.inner";
    private static final String errorCodeKey = "errorCode";
    private static final String errorMsgKey = "errorMsg";
    private static final String errorStackKey = "errorStack";
    private static final String tag = "InnerReportFeature";

    private void reportError(Request request) {
        JSONObject params = request.getJSONParams();
        if (params == null) {
            HLog.err(tag, "reportError: jsonParams is null");
            return;
        }

        // Integer.MAX_VALUE marks a missing or non-numeric code, so the empty check below can tell
        // a missing code apart from any real one.
        int errorCode = params.optInt(errorCodeKey, Integer.MAX_VALUE);
        // Message and stack arrive URI-encoded and are decoded here. TextUtils.isEmpty below
        // treats both null and zero-length results as missing.
        String errorMsg = Uri.decode(params.optString(errorMsgKey));
        String errorStack = Uri.decode(params.optString(errorStackKey));
        
        if (errorCode == Integer.MAX_VALUE && TextUtils.isEmpty(errorMsg) && TextUtils.isEmpty(errorStack)) {
            HLog.err(tag, "reportError: params are empty");
            return;
        }

        // Codes must lie in 1..10000, and anything else becomes 11001, including the missing-code
        // sentinel when only a message or stack was sent. For example, 0 or 10001 becomes 11001,
        // while 10000 is kept.
        if (errorCode < 1 || errorCode > 10000) {
            errorCode = 11001;
        }
        
        AppStatisticsManager.getDefault().reportInnerJSErrorEvent(errorCode, errorMsg, errorStack);
    }

    @Override
    public Response invokeInner(Request request) throws Exception {
        String action = request.getAction();
        HLog.info(tag, "invokeInner: action=" + action);
        if (ACTION_REPORT_ERROR.equals(action)) {
            reportError(request);
        } else {
            HLog.debug(tag, "Unknown action");
        }
        // Reached for unknown actions and for reports that reportError skipped, so callers cannot
        // tell from the response whether anything was sent.
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

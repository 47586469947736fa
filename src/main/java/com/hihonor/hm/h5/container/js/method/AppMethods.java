/*
 * Serves the "app" namespace of page-callable methods: one reports a fixed API version string, and
 * the other asks RiskInfoCollector for device or app information from the current activity and
 * returns it. Each reply goes back through the base class success or failure callbacks.
 */
package com.hihonor.hm.h5.container.js.method;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;
import com.hihonor.cloudservice.usm.skit.riskinfocollect.RiskInfoCollector;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.annotation.TargetJsGroup;
import com.hihonor.hm.h5.container.js.BaseJsMethod;

import org.json.JSONObject;

@Keep
@AutoService(BaseJsMethod.class)
public class AppMethods extends BaseJsMethod {
    @Override
    public String getNamespace() {
        return "app";
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST",
                    "EXTERNAL"
            })
    public void getApiVersion(JSONObject params) {
        callbackSuccess("version", "1.5.0.2");
    }

    @TargetJsGroup(value =
            {
                    "HONOR",
                    "HONOR_GUEST",
                    "EXTERNAL"
            })
    public void getRiskControlInfo(JSONObject params) {
        H5Logger.d("getRiskControlInfo", "getRiskControlInfo");
        try {
            // Any exception from the collector becomes a failure reply carrying its message, so
            // the page gets a failure instead of no answer.
            String riskInfo = RiskInfoCollector.getDeviceOrAppInfo(getActivity());
            callbackSuccess("riskInfo", riskInfo);
        } catch (Exception e) {
            callbackFailure(e.getMessage());
        }
    }
}

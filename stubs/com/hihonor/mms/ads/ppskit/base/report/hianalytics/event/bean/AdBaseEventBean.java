// Stand-in for the ads kit's event bean (not here): the public parameters an analytics event carries.
package com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class AdBaseEventBean {
    private final Map<String, String> params = new LinkedHashMap<>();

    public AdBaseEventBean put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}

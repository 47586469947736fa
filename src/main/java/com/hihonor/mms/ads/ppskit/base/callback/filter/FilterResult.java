/*
 * Carries a filter's rejection code and message, plus optional string extras that are later copied
 * as parameters onto a report event.
 */
package com.hihonor.mms.ads.ppskit.base.callback.filter;

import android.text.TextUtils;

import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.BaseEvent;

import java.util.HashMap;
import java.util.Map;

public final class FilterResult {
    private final int errorCode;
    private final String errorMsg;
    private Map<String, String> extras;

    public FilterResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /**
     * Empty keys or values are ignored, and the map is created on first use. The same result is
     * returned for chaining, as AdTypeMismatchFilter does.
     */
    public FilterResult addExtra(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (extras == null) {
                extras = new HashMap<>(4);
            }
            extras.put(key, value);
        }
        return this;
    }

    /**
     * Does nothing when no extras were added or when event is null.
     */
    public void applyExtras(BaseEvent event) {
        if (extras != null && event != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                event.putParam(entry.getKey(), entry.getValue());
            }
        }
    }
}

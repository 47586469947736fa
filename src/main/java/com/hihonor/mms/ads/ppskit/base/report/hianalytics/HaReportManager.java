/*
 * Forwards analytics events to the HaReporter singleton and derives each event's type, category
 * and parameters from its event id.
 */
package com.hihonor.mms.ads.ppskit.base.report.hianalytics;

import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.contract.EventContract;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.util.EventParamUtil;

public class HaReportManager {

    private static final String TAG = "HaReportManager";

    private static final int INVALID_VALUE = -9999;


    /**
     * 上报事件
     */
    public static void reportEvent(EventContract eventContract) {
        // A null contract or an empty event id is logged and dropped, so no event is sent without
        // an id.
        if (eventContract == null) {
            AdLog.i(TAG, "eventContract is null");
            return;
        }

        String eventId = eventContract.eventId;
        if (TextUtils.isEmpty(eventId)) {
            AdLog.i(TAG, "eventId is null");
            return;
        }
        // Type and category depend only on the event id, while parameters combine the id with the
        // contract's event map and ad; the SDK context is passed through unchanged.
        HaReporter.getInstance().
                report(EventParamUtil.getEventType(eventId),
                        EventParamUtil.getEventCategory(eventId),
                        eventId,
                EventParamUtil.buildParams
                        (eventId, eventContract.eventMap, eventContract.ad),
                eventContract.sdkContext);
    }

}

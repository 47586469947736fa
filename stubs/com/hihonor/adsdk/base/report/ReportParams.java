// Stand-in for the Honor ad SDK's report parameters of a slot (key terms, shake switch): the slots here
// carry none, so both are empty.
package com.hihonor.adsdk.base.report;

import com.hihonor.mms.ads.ipc.bean.AdSlot;

public final class ReportParams {
    private ReportParams() {
    }

    public static String getKeyTerms(AdSlot adSlot) {
        return "";
    }

    public static String getSwitchShake(AdSlot adSlot) {
        return "";
    }
}

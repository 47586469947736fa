// Stand-in for the ads kit's typed tracking bean (not here): a track with an action, a result, a reason and custom content as macros.
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

public abstract class TrackTypedBean extends TrackBaseBean {
    protected void setTrackParams(int action, String result, String reason, String customContent) {
        macroMap.put("__ACTION__", String.valueOf(action));
        macroMap.put("__RESULT__", result);
        macroMap.put("__REASON__", reason);
        macroMap.put("__CUSTOM_CONTENT__", customContent);
    }
}

// Stand-in for the ads kit's tracking bean base (not here): the macros a tracking URL is filled with, its track type.
package com.hihonor.mms.ads.ppskit.base.report.track.bean;

import java.util.HashMap;
import java.util.Map;

public abstract class TrackBaseBean {
    protected final Map<String, String> macroMap = new HashMap<>();

    public abstract int getTrackType();
}

// Stand-in for the Honor ad SDK's TrackUrl: the tracking URLs of one ad (only the common list is read).
package com.hihonor.mms.ads.ipc.bean;

import java.util.ArrayList;
import java.util.List;

public class TrackUrl {
    private final List<String> commons;

    public TrackUrl(List<String> commons) {
        this.commons = commons == null ? new ArrayList<>() : commons;
    }

    public List<String> getCommons() {
        return commons;
    }
}

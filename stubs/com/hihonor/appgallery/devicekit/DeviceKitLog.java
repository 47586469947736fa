/*
 * Stand-in for the app-gallery device kit's log (not here): the kit's log over the
 * app-gallery log library's adaptor, under the tag "DeviceKit", called directly (no extra frames).
 */
package com.hihonor.appgallery.devicekit;

import com.hihonor.appgallery.log.LogAdaptor;

public final class DeviceKitLog extends LogAdaptor {
    public static final DeviceKitLog LOG = new DeviceKitLog();

    private DeviceKitLog() {
        super("DeviceKit", 0);
    }
}

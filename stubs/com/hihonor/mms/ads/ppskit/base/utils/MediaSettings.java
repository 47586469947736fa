// Stand-in for the ads kit's media settings (not here): keeps the last location a media sent
// with a command.
package com.hihonor.mms.ads.ppskit.base.utils;

public final class MediaSettings {
    public static final MediaSettings instance = new MediaSettings();
    private volatile String location;

    private MediaSettings() {
    }

    public void saveLocation(String location) {
        this.location = location;
    }
}

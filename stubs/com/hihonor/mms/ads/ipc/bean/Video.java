// Stand-in for the Honor ad SDK's Video bean: an ad's video (URL and size), as the ads kit's video filter reads it.
package com.hihonor.mms.ads.ipc.bean;

public class Video {
    private String videoUrl;
    private int videoWidth;
    private int videoHeight;

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}

// Stand-in for the Honor ad SDK's DislikeInfo: one reason a user can give for closing an ad.
package com.hihonor.adsdk.base.bean;

public class DislikeInfo {
    private final String id;
    private final String text;

    public DislikeInfo(String id, String text) {
        this.id = id;
        this.text = text;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}

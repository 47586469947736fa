/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves: the report data a download task carries.
 */
package com.hihonor.dlinstall.ability.syncapp;

public class AdAppReport {
    private String channelInfo;
    private String extraJson;

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }
}

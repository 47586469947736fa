/*
 * Serializable set of install-guide texts, image and deep-link strings, a label, and an integer
 * exit-window frequency.
 */
package com.hihonor.pkiauth.pki.response;

import java.io.Serializable;

import unnamed.LogHelper;

public class InstallGuildConfig implements Serializable {
    public String buttonDeeplink;
    public int exitWindowFreq;
    public String imageDeeplink;
    public String imageUrl;
    public String label;
    public String subtitle;
    public String title;

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("InstallGuildConfig{title=");
        m.append(this.title);
        m.append("subtitle=");
        m.append(this.subtitle);
        m.append("imgUrl=");
        m.append(this.imageUrl);
        m.append("imgDeeplink=");
        m.append(this.imageDeeplink);
        m.append("buttonDeeplink=");
        m.append(this.buttonDeeplink);
        m.append("exitWindowFreq=");
        return LogHelper.finishWithInt(m, this.exitWindowFreq, '}');
    }
}

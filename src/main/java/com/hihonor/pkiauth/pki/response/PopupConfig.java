/*
 * Bundles the settings for one popup: popupType, title, content, image URL, a displayAdddeskNumDec
 * text, triggerLoginCount, a trigger delay and duration in seconds, a frequencyLimit and a nested
 * BubbleConfig. All fields are public and are set together by the single constructor. toString
 * prints them for logging.
 */
package com.hihonor.pkiauth.pki.response;

import java.io.Serializable;

public class PopupConfig implements Serializable {

    public int popupType;

    public String displayTitle;

    public String displayContent;

    public String popupImageUrl;

    public String displayAdddeskNumDec;

    public int triggerLoginCount;

    public int triggerDelaySec;

    public int durationSec;

    public int frequencyLimit;

    public BubbleConfig bubbleConfig;

    /**
     * The parameter displayAdddeskNumDesc is stored in the field displayAdddeskNumDec. The field
     * keeps its own spelling even though toString labels it with the parameter's.
     */
    public PopupConfig(int popupType, String displayTitle, String displayContent, String popupImageUrl, String displayAdddeskNumDesc, int triggerLoginCount
            , int triggerDelaySec, int durationSec, int frequencyLimit, BubbleConfig bubbleConfig) {
        this.popupType = popupType;
        this.displayTitle = displayTitle;
        this.displayContent = displayContent;
        this.popupImageUrl = popupImageUrl;
        this.displayAdddeskNumDec = displayAdddeskNumDesc;
        this.triggerLoginCount = triggerLoginCount;
        this.triggerDelaySec = triggerDelaySec;
        this.durationSec = durationSec;
        this.frequencyLimit = frequencyLimit;
        this.bubbleConfig = bubbleConfig;
    }

    /**
     * bubbleConfig is printed through its own toString. A null String or object field appears as
     * the text null.
     */
    @Override
    public String toString() {
        return "PopupConfig{" +
                "popupType=" + popupType +
                ", displayTitle='" + displayTitle + '\'' +
                ", displayContent='" + displayContent + '\'' +
                ", popupImageUrl='" + popupImageUrl + '\'' +
                ", displayAdddeskNumDesc='" + displayAdddeskNumDec + '\'' +
                ", triggerLoginCount=" + triggerLoginCount +
                ", triggerDelaySec=" + triggerDelaySec +
                ", durationSec=" + durationSec +
                ", frequencyLimit=" + frequencyLimit +
                ", bubbleConfig=" + bubbleConfig +
                '}';
    }
}

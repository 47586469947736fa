// Stand-in for the Honor ad SDK's box ad listener: what a shown box reports.
package com.hihonor.adsdk.box;

public interface BoxAdListener {
    void onAdClicked();

    void onAdClosed();

    void onAdImpression();

    void onAdImpressionFailed(int errorCode, String errorMsg);

    void onClose();
}

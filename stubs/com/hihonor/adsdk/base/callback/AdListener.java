// Stand-in for the Honor ad SDK's AdListener: what a shown ad reports (click, close, impression,
// impression failure, skip, mini app started). Every method does nothing unless overridden.
package com.hihonor.adsdk.base.callback;

public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdImpression() {
    }

    public void onAdImpressionFailed(int errorCode, String errorMsg) {
    }

    public void onAdSkip(int type) {
    }

    public void onMiniAppStarted() {
    }
}

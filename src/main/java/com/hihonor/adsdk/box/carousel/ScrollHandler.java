/*
 * Main-looper handler that drives the carousel. Each message, whatever its code, triggers one
 * scroll step on the held view, which then posts the next message.
 */
package com.hihonor.adsdk.box.carousel;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

public class ScrollHandler extends Handler {

    final BoxCarouselBannerAdView view;

    public ScrollHandler(BoxCarouselBannerAdView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        BoxCarouselBannerAdView.tickScroll(view);
    }
}

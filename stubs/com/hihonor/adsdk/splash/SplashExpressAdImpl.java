// Part of the ad SDK stand-in: a placeholder splash ad. Its view fills its container and shows the ad
// with the media's name, logo and copyright and a Skip button; Skip reports onAdSkip(1), and the splash
// closes by itself (onAdClosed) five seconds after it is shown.
package com.hihonor.adsdk.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.PlaceholderExpressAd;
import com.hihonor.adsdk.base.api.splash.SplashExpressAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.widget.base.PlaceholderAdView;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

/**
 * The setters only store values, and SplashView reads them when it is attached, so they must be
 * set before the view is shown; a logo bitmap wins over a resource id. The finished flag lets only
 * the first of Skip and the timer reach the listener, and detaching cancels the pending close.
 */
public class SplashExpressAdImpl extends PlaceholderExpressAd implements SplashExpressAd {
    static final long SHOW_MILLIS = 5000L;
    private String mediaName;
    private int logoResId;
    private Bitmap logoBitmap;
    private String copyright;

    public SplashExpressAdImpl(BaseAdInfo info) {
        super(info);
    }

    @Override
    public void setMediaNameString(String name) {
        this.mediaName = name;
    }

    @Override
    public void setLogoResId(int resId) {
        this.logoResId = resId;
    }

    @Override
    public void setLogoView(Bitmap bitmap) {
        this.logoBitmap = bitmap;
    }

    @Override
    public void setMediaCopyrightString(String copyright) {
        this.copyright = copyright;
    }

    @Override
    protected PlaceholderAdView createView(Context context) {
        return new SplashView(context);
    }

    private final class SplashView extends PlaceholderAdView {
        private boolean finished;
        private final Runnable autoClose = () -> finish(false);

        SplashView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            TextView skip = new TextView(context);
            skip.setText("Skip");
            skip.setTextColor(0xFFFFFFFF);
            skip.setBackgroundColor(0x88000000);
            int pad = (int) (8 * density);
            skip.setPadding(pad, pad / 2, pad, pad / 2);
            skip.setOnClickListener(v -> finish(true));
            addView(skip, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
        }

        /** A splash fills the space its container offers (the game's window). */
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            ImageView logo = new ImageView(getContext());
            if (logoBitmap != null) {
                logo.setImageBitmap(logoBitmap);
            } else if (logoResId != 0) {
                logo.setImageResource(logoResId);
            }
            TextView media = new TextView(getContext());
            media.setText((mediaName == null ? "" : mediaName) + (copyright == null ? "" : "  " + copyright));
            media.setTextColor(0xFF1A1A1A);
            float density = getResources().getDisplayMetrics().density;
            int size = (int) (32 * density);
            addView(logo, new FrameLayout.LayoutParams(size, size, Gravity.BOTTOM | Gravity.START));
            addView(media, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            postDelayed(autoClose, SHOW_MILLIS);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(autoClose);
            super.onDetachedFromWindow();
        }

        private void finish(boolean skipped) {
            if (finished) {
                return;
            }
            finished = true;
            removeCallbacks(autoClose);
            AdListener listener = getAdListener();
            if (listener == null) {
                return;
            }
            if (skipped) {
                listener.onAdSkip(1);
            } else {
                listener.onAdClosed();
            }
        }
    }
}

// Part of the ad SDK stand-in: the view of a placeholder banner, native or splash ad (the ad's first image,
// its title and app name, an "Ad" flag with a close icon). Impression on attach and click on tap come from
// BaseAdView; the close icon closes through the dislike listener and the ad listener.
package com.hihonor.adsdk.base.widget.base;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;

import java.util.List;

public class PlaceholderAdView extends BaseAdView<BaseAd> {
    protected LinearLayout content;
    protected ImageView imageView;
    protected TextView titleView;
    protected TextView appNameView;
    protected AdFlagCloseView closeView;
    private AdListener listener;
    private DislikeItemClickListener dislike;

    public PlaceholderAdView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void initView() {
        setBackgroundColor(Color.WHITE);
        float density = getResources().getDisplayMetrics().density;
        content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * density);
        content.setPadding(pad, pad, pad, pad);
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int size = (int) (56 * density);
        content.addView(imageView, new LinearLayout.LayoutParams(size, size));
        LinearLayout texts = new LinearLayout(getContext());
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(pad, 0, pad, 0);
        titleView = new TextView(getContext());
        titleView.setTextColor(0xFF1A1A1A);
        titleView.setTextSize(15);
        appNameView = new TextView(getContext());
        appNameView.setTextColor(0xFF666666);
        appNameView.setTextSize(12);
        texts.addView(titleView);
        texts.addView(appNameView);
        content.addView(texts, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        closeView = new AdFlagCloseView(getContext());
        closeView.setCloseIconDrawable(new ColorDrawable(0xFFEFEFEF));
        closeView.setOnClickListener(v -> AdEvents.close(AdEvents.listenerOf(listener, ad), dislike, v));
        addView(closeView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    @Override
    public void bindAd(BaseAd ad) {
        super.bindAd(ad);
        titleView.setText(ad.getTitle());
        appNameView.setText(ad.getAppName());
        List<String> images = ad.getImages();
        String image = images == null || images.isEmpty() ? ad.getLogo() : images.get(0);
        if (!TextUtils.isEmpty(image)) {
            imageView.setImageURI(Uri.parse(image));
        }
    }

    @Override
    public void setAdListener(AdListener adListener) {
        super.setAdListener(adListener);
        this.listener = adListener;
    }

    @Override
    public void setDislikeItemClickListener(DislikeItemClickListener listener) {
        super.setDislikeItemClickListener(listener);
        this.dislike = listener;
    }
}

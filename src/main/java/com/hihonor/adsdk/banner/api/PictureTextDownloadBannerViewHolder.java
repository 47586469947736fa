/*
 * Binds a picture-and-text download banner through the parent and makes the brand view clickable.
 * After the parent's setupDownloadClick, the brand view gets click type 2 and the onViewClick
 * listener, but only when the view exists, an ad is bound and the brand text is non-empty. The
 * static dispatchClick reaches the same handler from outside an instance.
 */
package com.hihonor.adsdk.banner.api;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;

import java.util.Objects;

public class PictureTextDownloadBannerViewHolder extends BannerViewHolder {

    /**
     * tag.
     */
    private static final String TAG = "PictureTextDownloadBannerViewHolder";

    public PictureTextDownloadBannerViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindAd(BaseAd baseAd) {
        super.bindAd(baseAd);
    }

    @Override
    public void setupDownloadClick() {
        super.setupDownloadClick();
        // With a missing view, no ad or empty brand text, the brand view keeps only what the
        // parent's setupDownloadClick set.
        if (brandView == null || Objects.isNull(baseAd)
                || TextUtils.isEmpty(baseAd.getBrand())) {
            return;
        }
        brandView.setTag(R.id.ad_common_click_type_tag, 2);
        brandView.setOnClickListener(this::onViewClick);
    }

    /**
     * Forwards to the given holder's onViewClick, the same handler the brand view's listener uses.
     */
    public static void dispatchClick(PictureTextDownloadBannerViewHolder pictureTextDownloadViewHolder, View view) {
        pictureTextDownloadViewHolder.onViewClick(view);
    }
}

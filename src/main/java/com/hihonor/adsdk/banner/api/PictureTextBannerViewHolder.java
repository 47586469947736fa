/*
 * Binds a picture-and-text banner through the parent and adds a click handler on the title. The
 * title becomes clickable, tagged with click type 2, only when the title view exists, an ad is
 * bound and its title is non-empty. Its taps go to onViewClick, which the static dispatchClick
 * also reaches.
 */
package com.hihonor.adsdk.banner.api;

import android.text.TextUtils;
import android.view.View;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;

import java.util.Objects;

/**
 * PictureTextBannerViewHolder
 *
 */
public class PictureTextBannerViewHolder extends BannerViewHolder {
    /**
     * tag.
     */
    private static final String TAG = "PictureTextBannerViewHolder";
    public PictureTextBannerViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindAd(BaseAd baseAd) {
        super.bindAd(baseAd);

    }

    @Override
    public void setupTitleClick() {
        super.setupTitleClick();
        // With a missing view, no ad or an empty title, the title keeps only whatever the parent's
        // setupTitleClick set.
        if (titleView == null || Objects.isNull(baseAd)
                || TextUtils.isEmpty(baseAd.getTitle())) {
            return;
        }
        titleView.setTag(R.id.ad_common_click_type_tag, 2);
        titleView.setOnClickListener(this::onViewClick);
    }


    /**
     * Calls this holder's click handler with the given view, as a tap on the title would.
     */
    public static void dispatchClick(PictureTextBannerViewHolder pictureTextViewHolder, View view) {
       pictureTextViewHolder.onViewClick(view);
    }
}

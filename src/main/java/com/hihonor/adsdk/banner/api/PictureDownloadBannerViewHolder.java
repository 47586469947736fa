/*
 * Binds a picture download banner through its parent, then sets the visibility of the four divider
 * views placed between the company view and the four text views. The visibility rule itself lives
 * in FactorViewUtil. The views are looked up by id on every bind, with no check of any container's
 * visibility first, unlike the check the four-view banner holder makes.
 */
package com.hihonor.adsdk.banner.api;

import android.view.View;

import com.hihonor.adsdk.banner.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.util.FactorViewUtil;

/**
 * PictureDownloadBannerViewHolder
 *
 */
public class PictureDownloadBannerViewHolder extends PictureDownloadBaseViewHolder {
    /**
     * tag.
     */
    private static final String TAG = "PictureDownloadBannerViewHolder";

    public PictureDownloadBannerViewHolder(View view) {
        super(view);
    }

    @Override
    public void bindAd(BaseAd baseAd) {
        super.bindAd(baseAd);
        updateDividers();
    }


    /**
     * Runs after the parent's bindAd on each bind, and passes views in the alternating view,
     * divider, view order that FactorViewUtil takes.
     */
    private void updateDividers() {
        View factorDividing1 = findView(R.id.factor_dividing_1);
        View factorDividing2 = findView(R.id.factor_dividing_2);
        View factorDividing3 = findView(R.id.factor_dividing_3);
        View factorDividing4 = findView(R.id.factor_dividing_4);
        FactorViewUtil.updateDividerVisibility(companyView, factorDividing1, textViewOne, factorDividing2,
                textViewTwo, factorDividing3, textViewThree, factorDividing4, textViewFour);
    }
}

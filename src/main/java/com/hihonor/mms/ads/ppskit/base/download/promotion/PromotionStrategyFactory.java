/*
 * Chooses a promotion strategy from the ad's promotion purpose. A purpose of 0 gives
 * ZeroPurposeStrategy, 4 gives FourPurposeStrategy, and any other value falls back to
 * DefaultPromotionStrategy. Each call returns a new strategy object.
 */
package com.hihonor.mms.ads.ppskit.base.download.promotion;

import androidx.annotation.NonNull;

import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.download.promotion.strategy.DefaultPromotionStrategy;
import com.hihonor.mms.ads.ppskit.base.download.promotion.strategy.FourPurposeStrategy;
import com.hihonor.mms.ads.ppskit.base.download.promotion.strategy.PromotionStrategy;
import com.hihonor.mms.ads.ppskit.base.download.promotion.strategy.ZeroPurposeStrategy;

public class PromotionStrategyFactory {
    /**
     * The ad must be non-null; its purpose is read once and compared to the two special values.
     */
    public static PromotionStrategy createStrategy(@NonNull BaseAd ad) {
        int promotionPurpose = ad.getPromotionPurpose();
        if (promotionPurpose == 0) {
            return new ZeroPurposeStrategy();
        } else if (promotionPurpose == 4) {
            return new FourPurposeStrategy();
        } else {
            return new DefaultPromotionStrategy();
        }
    }
}

/*
 * Builds the BannerExpressAd that matches an ad info record. A null record is rejected with
 * IllegalArgumentException. Aggregation ads are handed to the aggregation helper first, and only a
 * null result from it falls back to choosing by render mode: 1 gives the self-rendered
 * implementation, while 0 and every other value give the template implementation.
 */
package com.hihonor.adsdk.banner.api;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.api.banner.BannerExpressAd;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;

import java.util.Objects;

/**
 * Banner广告工厂类，根据广告信息渲染方式创建对应的Banner广告类
 *
 */
public class BannerExpressAdFactory {

    private static final String TAG = "BannerExpressAdFactory";
    /**
     * 创建 Banner 广告对象
     *
     * @return BannerExpressAd 广告项
     */
    @NonNull
    public static BannerExpressAd create(@NonNull BaseAdInfo baseAdInfo) throws IllegalArgumentException {
        if (Objects.isNull(baseAdInfo)) {
            throw new IllegalArgumentException(
                    "Failed to create BannerExpressAd: parameter 'baseAdInfo' must be non-null.");
        }
        int renderType = baseAdInfo.getRenderMode();
        AdLog.i(TAG, "Creating BannerExpressAd with renderMode: " + renderType);

        // Aggregation ads are tried before the render mode is considered; if the helper returns
        // null, the switch below still builds an ad.
        if (com.hihonor.adsdk.aggregation.access.AggregationAdHelper.isAggregationAd(baseAdInfo)) {
            BannerExpressAd aggAd = com.hihonor.adsdk.aggregation.access.AggregationAdHelper.createAd(baseAdInfo,
                    BannerExpressAd.class);
            if (aggAd != null) {
                return aggAd;
            }
        }

        BannerExpressAd ad = switch (renderType) {
            case 1 -> new BannerSelfExpressAdImpl(baseAdInfo);
            case 0 -> new BannerExpressAdImpl(baseAdInfo);
            // Unknown modes, for example 2, are logged as errors but still yield the
            // template-rendered ad, so this path never returns null.
            default -> {
                AdLog.e(TAG, "Unsupported render type: " + renderType + ", using default template render BannerExpressAdImpl");
                yield new BannerExpressAdImpl(baseAdInfo);
            }
        };

        AdLog.d(TAG, "Created BannerExpressAd type: " + ad.getClass().getName());
        return ad;
    }
}

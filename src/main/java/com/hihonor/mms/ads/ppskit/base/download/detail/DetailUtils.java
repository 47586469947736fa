/*
 * Static helpers for the detail page: they pick the download and page type from ad control data,
 * with fixed fallbacks, turn a raw download count into a short rounded label with localized units,
 * and screen out package names the detail page should not open. Nothing is cached, and the
 * formatting methods read strings from the context held by PpsHnAds.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.content.Context;
import android.icu.text.CompactDecimalFormat;
import android.text.TextUtils;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.DetailPageCtrl;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * represents DetailUtils.java
 */
public class DetailUtils {

    private static final String TAG = "DetailUtils";

    /**
     * The control object's download type wins; a missing control object, or any exception,
     * including a null baseAdInfo throwing inside the try, yields the default 2.
     */
    public static int getDownloadType(BaseAdInfo baseAdInfo) {
        try {
            DetailPageCtrl detailPageCtrl = baseAdInfo.getDetailPageCtrl();
            AdLog.d(TAG, "DownloadType,DetailPageCtrl: " + detailPageCtrl);
            if (detailPageCtrl != null) {
                AdLog.d(TAG, "DownloadType,DetailPageCtrl downloadType: "
                        + detailPageCtrl.getDownloadType());
                return detailPageCtrl.getDownloadType();
            }
        } catch (Exception e) {
            AdLog.d(TAG, "DownloadType,getAdsDownloadType error e:" + e);
        }
        return 2;
    }

    /**
     * The ad's open mode is the starting value and the control object's detail type replaces it
     * when present; only 4 and 5 are returned as is. Example: open mode 5 with a control detail
     * type of 1 gives 3.
     */
    public static int getDetailPageType(BaseAdInfo baseAdInfo) {
        if (baseAdInfo != null) {
            // 详情页控制信息中的类型优先于打开方式
            int detailPageTypeTemp = baseAdInfo.getDetailPageOpenMode();
            DetailPageCtrl detailPageCtrl = baseAdInfo.getDetailPageCtrl();
            AdLog.d(TAG, "DetailPageType,DetailPageCtrl: " + detailPageCtrl);
            if (detailPageCtrl != null) {
                detailPageTypeTemp = detailPageCtrl.getDetailType();
            }
            AdLog.d(TAG, "DetailPageType,DetailPageType: " + detailPageTypeTemp);
            switch (detailPageTypeTemp) {
                case 4:
                    return 4;
                case 5:
                    return 5;
                default:
                    break;
            }
        } else {
            AdLog.d(TAG, "DetailPageType,BaseAdInfo is null, DetailPageType: 3");
            return 3;
        }
        return 3;
    }

    // 格式化下载数量
    public static String formatDownloadCount(long downloadCount) {
        // If the context or a resource lookup throws, the builder keeps what it had so far, so the
        // caller gets an empty or partial string rather than an exception.
        StringBuilder sb = new StringBuilder();
        try {
            Context context = PpsHnAds.get().getContext();
            // Counts below 1000, including negative ones, read as "<1" plus the thousand unit, and
            // 1000 to 9999 read as "<1" plus the ten-thousand unit.
            if (downloadCount < 1000L) {
                sb.append("<");
                sb.append(1);
                sb.append(context.getResources().getString(R.string.ads_detail_thousand));
            } else if (downloadCount < 10000L) {
                sb.append("<");
                sb.append(1);
                sb.append(context.getResources().getString(R.string.ads_detail_ten_thousand));
            } else if (downloadCount < 100000000L) {
                // The count is scaled to ten-thousands as a float and rounded half up. Example:
                // 125000 becomes 12.5 and then 13, followed by the ten-thousand unit.
                sb.append(new BigDecimal(downloadCount / (float) 10000).setScale(0, RoundingMode.HALF_UP).longValue());
                sb.append(context.getResources().getString(R.string.ads_detail_ten_thousand));
            } else {
                // From 100000000 up, the count is scaled to hundred-millions. Example: 250000000
                // becomes 2.5 and then 3, followed by that unit.
                sb.append(new BigDecimal(downloadCount / (float) 100000000).setScale(0, RoundingMode.HALF_UP).longValue());
                sb.append(context.getResources().getString(R.string.ads_detail_ten_thousand_thousand));
            }
        } catch (Exception e) {
            AdLog.e(TAG, "formatDownloadCount error e:" + e);
        }
        return sb.toString();
    }

    /**
     * 格式化下载数量
     *
     * @param number 下载数量
     * @return 本地化格式化结果
     */
    private static String formatCompactCount(long number) {
        // Uses the short compact style of the default locale, such as 1.2K for 1200 under an
        // English locale.
        CompactDecimalFormat compactDecimalFormat = CompactDecimalFormat.getInstance(
                Locale.getDefault(), CompactDecimalFormat.CompactStyle.SHORT);
        return compactDecimalFormat.format(number);
    }

    /**
     * 判读包名合法性
     *
     * @param packageName 包名
     * @return 判断结果
     */
    public static boolean isValidPackage(String packageName) {
        // Rejects null or empty names and two fixed package names, which are matched exactly.
        return !TextUtils.isEmpty(packageName) && !TextUtils.equals(packageName, "com.hihonor.id")
                && !TextUtils.equals(packageName, "com.hihonor.mms.ads");
    }

}

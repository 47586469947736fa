/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.utils.IapUtil), which no registry
 * serves. Reads a purchase screen's result intent: the purchase data, its signature and the
 * signature algorithm; null when the intent carries no purchase.
 */
package com.hihonor.iap.sdk.utils;

import android.content.Intent;

import com.hihonor.iap.sdk.bean.PurchaseResultInfo;

public final class IapUtil {
    public static final String EXTRA_PURCHASE_PRODUCT_INFO = "purchaseProductInfo";
    public static final String EXTRA_PURCHASE_PRODUCT_INFO_SIG = "purchaseProductInfoSig";
    public static final String EXTRA_SIG_ALGORITHM = "sigAlgorithm";

    private IapUtil() {
    }

    public static PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent intent) {
        if (intent == null || intent.getStringExtra(EXTRA_PURCHASE_PRODUCT_INFO) == null) {
            return null;
        }
        PurchaseResultInfo info = new PurchaseResultInfo();
        info.setPurchaseProductInfo(intent.getStringExtra(EXTRA_PURCHASE_PRODUCT_INFO));
        info.setPurchaseProductInfoSig(intent.getStringExtra(EXTRA_PURCHASE_PRODUCT_INFO_SIG));
        info.setSigAlgorithm(intent.getStringExtra(EXTRA_SIG_ALGORITHM));
        return info;
    }
}

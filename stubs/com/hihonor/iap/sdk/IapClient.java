/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.IapClient), which no registry serves. No billing service runs here, so nothing is ever paid: creating an order intent ends canceled (the user paid nothing), there are no owned purchases, and consuming fails.
 */
package com.hihonor.iap.sdk;

import android.content.Context;

import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.tasks.Task;

import java.util.ArrayList;

public class IapClient {
    private final Context context;
    private final String appId;
    private final String cpId;

    IapClient(Context context, String appId, String cpId) {
        this.context = context;
        this.appId = appId;
        this.cpId = cpId;
    }

    public Task<ProductOrderIntentResult> createProductOrderIntent(ProductOrderIntentReq req) {
        return Task.canceled();
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        return Task.succeeded(new OwnedPurchasesResult(new ArrayList<>(), new ArrayList<>(), null));
    }

    public Task<ConsumeResult> consumeProduct(ConsumeReq req) {
        return Task.failed(new ApiException(-1, "no purchase to consume: " + req.getPurchaseToken()));
    }
}

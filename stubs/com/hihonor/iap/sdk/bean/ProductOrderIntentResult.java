/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.ProductOrderIntentResult), which no registry serves. The intent that opens the purchase screen.
 */
package com.hihonor.iap.sdk.bean;

import android.content.Intent;

public class ProductOrderIntentResult {
    private final Intent intent;

    public ProductOrderIntentResult(Intent intent) {
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}

/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.OwnedPurchasesReq), which no registry serves. The owned-purchases query.
 */
package com.hihonor.iap.sdk.bean;

public class OwnedPurchasesReq {
    private int productType;
    private String continuationToken;

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setContinuationToken(String continuationToken) {
        this.continuationToken = continuationToken;
    }
}

/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.ConsumeReq), which no registry serves. The consume request.
 */
package com.hihonor.iap.sdk.bean;

public class ConsumeReq {
    private String purchaseToken;

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}

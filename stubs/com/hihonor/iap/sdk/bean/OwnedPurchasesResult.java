/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.OwnedPurchasesResult), which no registry serves. Owned purchases with their signatures, paired by index.
 */
package com.hihonor.iap.sdk.bean;

import java.util.List;

public class OwnedPurchasesResult {
    private final List<String> purchaseList;
    private final List<String> sigList;
    private final String sigAlgorithm;

    public OwnedPurchasesResult(List<String> purchaseList, List<String> sigList, String sigAlgorithm) {
        this.purchaseList = purchaseList;
        this.sigList = sigList;
        this.sigAlgorithm = sigAlgorithm;
    }

    public List<String> getPurchaseList() {
        return purchaseList;
    }

    public List<String> getSigList() {
        return sigList;
    }

    public String getSigAlgorithm() {
        return sigAlgorithm;
    }
}

/*
 * Carries a purchase result as three strings: the product info text, its signature, and the name
 * of the signature algorithm, kept together so the text can be checked against its signature.
 * Every field is set and read without checks, and any of them may be null.
 */
package com.hihonor.iap.sdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PurchaseResultInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable; changing it breaks
     * deserialization of earlier forms.
     */
    private static final long serialVersionUID = 2984436016022214229L;
    //签出商品信息
    private String purchaseProductInfo;
    //商品信息签名
    private String purchaseProductInfoSig;
    // 签名算法
    private String sigAlgorithm;

    public String getPurchaseProductInfo() {
        return purchaseProductInfo;
    }

    public String getPurchaseProductInfoSig() {
        return purchaseProductInfoSig;
    }

    public String getSigAlgorithm() {
        return sigAlgorithm;
    }

    public void setPurchaseProductInfo(String purchaseProductInfo) {
        this.purchaseProductInfo = purchaseProductInfo;
    }

    public void setPurchaseProductInfoSig(String purchaseProductInfoSig) {
        this.purchaseProductInfoSig = purchaseProductInfoSig;
    }

    public void setSigAlgorithm(String sigAlgorithm) {
        this.sigAlgorithm = sigAlgorithm;
    }

    @Override
    public String toString() {
        // Prints the full product info and signature text.
        return "PurchaseResultInfo{" +
                "sigAlgorithm='" + sigAlgorithm + '\'' +
                ", purchaseProductInfo='" + purchaseProductInfo + '\'' +
                ", purchaseProductInfoSig='" + purchaseProductInfoSig + '\'' +
                '}';
    }
}

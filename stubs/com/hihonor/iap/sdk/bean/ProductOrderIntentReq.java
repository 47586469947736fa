/*
 * Stand-in for the Honor in-app purchase SDK (com.hihonor.iap.sdk.bean.ProductOrderIntentReq), which no registry serves. The order request's fields.
 */
package com.hihonor.iap.sdk.bean;

/**
 * The setters only record the order fields; the class has no getters to read them back.
 */
public class ProductOrderIntentReq {
    private int productType;
    private String productId;
    private String developerPayload;
    private String bizOrderNo;
    private int needSandboxTest;

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setBizOrderNo(String bizOrderNo) {
        this.bizOrderNo = bizOrderNo;
    }

    public void setNeedSandboxTest(int needSandboxTest) {
        this.needSandboxTest = needSandboxTest;
    }
}

/*
 * Holds one purchased product record as a serializable bean, with a getter and setter per field
 * that store any value as given, null strings included, without checks. The int fields
 * consumptionState and purchaseState take the codes listed in the nested ConsumeState and
 * PurchaseState classes. The subscription field is filled only for subscription products. toString
 * prints every field except subscription.
 */
package com.hihonor.iap.sdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class PurchaseProductInfo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits;
     * changing this value makes earlier serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 201953325789959204L;
    //应用编号
    private String appId;
    //商品类型
    private int productType;
    //产品id
    private String productId;
    //购买订单id
    private String orderId;
    //产品名称
    private String productName;
    //购买时间
    private long purchaseTime;
    //订单消耗状态 0-未消耗 1-已消耗
    private int consumptionState;
    //购买令牌
    private String purchaseToken;
    //币种
    private String currency;
    //开发者自定义透传参数
    private String developerPayload;
    //产品价格
    private String price;
    //显示价格
    private String displayPrice;
    //购买订单状态
    //-1-初始状态/0-支付成功/1-已退款/2-支付失败/3-退款失败/4-未支付/5-退款中
    private int purchaseState;
    //如果商品是订阅商品，则存在在此属性
    private Subscription subscription;

    public String getAppId() {
        return appId;
    }

    /**
     * Returns ConsumeState.NO_CONSUMED (0) or CONSUMED (1); an unset field also reads as 0, the
     * same as not consumed.
     */
    public int getConsumptionState() {
        return consumptionState;
    }

    public String getCurrency() {
        return currency;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPrice() {
        return price;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getProductType() {
        return productType;
    }

    /**
     * Compare the result against the PurchaseState constants; an unset field reads 0, which equals
     * PAID, not INIT (-1), so this getter alone cannot tell a missing value from a paid order.
     */
    public int getPurchaseState() {
        return purchaseState;
    }

    /**
     * An unset time reads as the long default 0.
     */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /**
     * Returns null unless setSubscription was called, so check for null before reading
     * subscription details.
     */
    public Subscription getSubscription() {
        return subscription;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setConsumptionState(int consumptionState) {
        this.consumptionState = consumptionState;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public void setDisplayPrice(String displayPrice) {
        this.displayPrice = displayPrice;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(int productType) {
        this.productType = productType;
    }

    public void setPurchaseState(int purchaseState) {
        this.purchaseState = purchaseState;
    }

    public void setPurchaseTime(long purchaseTime) {
        this.purchaseTime = purchaseTime;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public void setSubscription(Subscription subscription) {
        this.subscription = subscription;
    }

    /**
     * Subscription is left out here, so a logged record shows no subscription details even when
     * one is set; null strings print as null inside the quotes.
     */
    @Override
    public String toString() {
        return "PurchaseProductInfo{" +
                "appId='" + appId + '\'' +
                ", orderId='" + orderId + '\'' +
                ", productType=" + productType +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", consumptionState=" + consumptionState +
                ", purchaseToken='" + purchaseToken + '\'' +
                ", currency='" + currency + '\'' +
                ", developerPayload='" + developerPayload + '\'' +
                ", price='" + price + '\'' +
                ", displayPrice='" + displayPrice + '\'' +
                ", purchaseState=" + purchaseState +
                '}';
    }

    /**
     * Codes for purchaseState, declared out of numeric order: for example UNPAID is 4 and
     * REFUND_FAILED is 3, so test with == on single values, not with ranges. Though the class is
     * inner, not static, its compile-time constants are still read as
     * PurchaseProductInfo.PurchaseState.PAID without an instance.
     */
    public class PurchaseState {
        /**
         * 支付成功
         */
        public static final int PAID = 0;
        /**
         * 已退款
         */
        public static final int REFUND = 1;
        /**
         * 退款失败
         */
        public static final int REFUND_FAILED = 3;
        /**
         * 退款中
         */
        public static final int REFUNDING = 5;
        /**
         * 未支付
         */
        public static final int UNPAID = 4;
        /**
         * 失败状态
         */
        public static final int PAID_FAILED = 2;
        /**
         * 初始状态
         */
        public static final int INIT = -1;
    }

    /**
     * Codes for consumptionState: 0 means unconsumed and 1 means consumed, matching the field
     * comment above.
     */
    public class ConsumeState {
        /**
         * 未消耗
         */
        public static final int NO_CONSUMED = 0;
        /**
         * 已消耗
         */
        public static final int CONSUMED = 1;
    }

}

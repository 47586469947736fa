/*
 * Holds the subscription details of a purchase as a serializable bean, with one getter and one
 * setter per field and no checks. The field types are mixed: cancelTime and executeTime are
 * strings, while nextChargeTime and subTime are boxed Long values. subPeriod is also boxed, so
 * these three read null when unset, whereas subscriptionState and payImmediately fall back to 0
 * and false.
 */
package com.hihonor.iap.sdk.bean;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 订阅商品信息
 */
@Keep
public class Subscription implements Serializable {
    /**
     * With no serialVersionUID declared, Java derives one from the class structure, so adding,
     * removing or retyping a field changes it and earlier serialized forms no longer deserialize.
     */
    private String agreementNo;//签约编号
    private String cancelTime;//签约解除时间
    private String executeTime;//生效时间
    /**
     * Boxed, so it is null when unset; unboxing it into a long then throws NullPointerException.
     */
    private Long nextChargeTime;//下次计费时间
    private String oldProductId;//旧产品id
    private String oldProductName;//旧产品名称
    private boolean payImmediately;//是否立即支付
    private String subGroupId;//商品订阅组ID
    private String subGroupName;//商品订阅组名称
    private String subIapOrderNo;//当前订阅的订单id
    /**
     * Boxed Integer, null when unset; it is read together with subPeriodUnit, and either may be
     * missing.
     */
    private Integer subPeriod;//当前订阅周期
    private String subPeriodUnit;//订阅周期单位
    private Long subTime;//订阅时间
    /**
     * A primitive int, so an unset state reads 0, and no constants for its values exist in this
     * class.
     */
    private int subscriptionState;//订阅状态

    public String getAgreementNo() {
        return agreementNo;
    }

    public String getCancelTime() {
        return cancelTime;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    /**
     * Returns the boxed value unchanged; check it for null before any arithmetic.
     */
    public Long getNextChargeTime() {
        return nextChargeTime;
    }

    public String getOldProductId() {
        return oldProductId;
    }

    public String getOldProductName() {
        return oldProductName;
    }

    public String getSubGroupId() {
        return subGroupId;
    }

    public String getSubGroupName() {
        return subGroupName;
    }

    public String getSubIapOrderNo() {
        return subIapOrderNo;
    }

    public Integer getSubPeriod() {
        return subPeriod;
    }

    public String getSubPeriodUnit() {
        return subPeriodUnit;
    }

    public Long getSubTime() {
        return subTime;
    }

    public int getSubscriptionState() {
        return subscriptionState;
    }

    /**
     * Uses the is prefix that bean conventions give boolean properties, so bean-based tools see
     * the property as payImmediately.
     */
    public boolean isPayImmediately() {
        return payImmediately;
    }

    public void setAgreementNo(String agreementNo) {
        this.agreementNo = agreementNo;
    }

    public void setCancelTime(String cancelTime) {
        this.cancelTime = cancelTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public void setNextChargeTime(Long nextChargeTime) {
        this.nextChargeTime = nextChargeTime;
    }

    public void setOldProductId(String oldProductId) {
        this.oldProductId = oldProductId;
    }

    public void setOldProductName(String oldProductName) {
        this.oldProductName = oldProductName;
    }

    public void setPayImmediately(boolean payImmediately) {
        this.payImmediately = payImmediately;
    }

    public void setSubGroupId(String subGroupId) {
        this.subGroupId = subGroupId;
    }

    public void setSubGroupName(String subGroupName) {
        this.subGroupName = subGroupName;
    }

    public void setSubIapOrderNo(String subIapOrderNo) {
        this.subIapOrderNo = subIapOrderNo;
    }

    public void setSubPeriod(Integer subPeriod) {
        this.subPeriod = subPeriod;
    }

    public void setSubPeriodUnit(String subPeriodUnit) {
        this.subPeriodUnit = subPeriodUnit;
    }

    public void setSubTime(Long subTime) {
        this.subTime = subTime;
    }

    public void setSubscriptionState(int subscriptionState) {
        this.subscriptionState = subscriptionState;
    }
}

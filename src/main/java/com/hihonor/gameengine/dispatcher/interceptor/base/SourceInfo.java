/*
 * Holds the origin details of a launch, such as channel, check code, calling app package and
 * algorithm trace values, as plain string properties. Every field starts null, and each setter
 * stores its argument unchanged without validation. The class is Serializable, so a Request's
 * SourceInfo can travel in the launch intent as the EXTRA_SOURCE_INFO extra.
 */
package com.hihonor.gameengine.dispatcher.interceptor.base;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * 数据源信息
 */
@Keep
public class SourceInfo implements Serializable {

    private String rpkPackage;
    //渠道号
    private String channel;
    private String checkCode;
    private String fromAppPackage;
    //算法对应的Trace Id
    private String algoTraceId;
    //算法场景ID
    private String algoSenceId;
    private String algoId;
    private String reqId;

    private String impId;
    private String cid;

    private String wi;

    /**
     * Kept as a raw string; nothing here parses it or checks that it holds JSON.
     */
    private String externalJson;

    //跳转的类型
    private String jumpType;

    /**
     * Exposed through getSrcCpPackageName and setSrcCpPackageName, and printed as
     * srcCpPackageName.
     */
    private String mSrcCpPackageName;

    /**
     * Getters return the stored value, or null when it was never set.
     */
    public String getAlgoId() {
        return algoId;
    }

    public String getAlgoSenceId() {
        return algoSenceId;
    }

    public String getAlgoTraceId() {
        return algoTraceId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCheckCode() {
        return checkCode;
    }

    public String getCid() {
        return cid;
    }

    public String getExternalJson() {
        return externalJson;
    }

    public String getFromAppPackage() {
        return fromAppPackage;
    }

    public String getImpId() {
        return impId;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getReqId() {
        return reqId;
    }

    public String getRpkPackage() {
        return rpkPackage;
    }

    public String getSrcCpPackageName() {
        return mSrcCpPackageName;
    }

    public String getWi() {
        return wi;
    }

    /**
     * Setters accept null and overwrite any earlier value.
     */
    public void setAlgoId(String algoId) {
        this.algoId = algoId;
    }

    public void setAlgoSenceId(String algoSenceId) {
        this.algoSenceId = algoSenceId;
    }

    public void setAlgoTraceId(String algoTraceId) {
        this.algoTraceId = algoTraceId;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCheckCode(String checkCode) {
        this.checkCode = checkCode;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setExternalJson(String externalJson) {
        this.externalJson = externalJson;
    }

    public void setFromAppPackage(String fromAppPackage) {
        this.fromAppPackage = fromAppPackage;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setRpkPackage(String rpkPackage) {
        this.rpkPackage = rpkPackage;
    }

    public void setSrcCpPackageName(String srcCpPackageName) {
        this.mSrcCpPackageName = srcCpPackageName;
    }

    public void setWi(String wi) {
        this.wi = wi;
    }

    /**
     * Prints twelve fields for logging; cid and wi are left out.
     */
    @Override
    public String toString() {
        return "SourceInfo{" +
                "rpkPackage='" + rpkPackage + '\'' +
                ", channel='" + channel + '\'' +
                ", checkCode='" + checkCode + '\'' +
                ", fromAppPackage='" + fromAppPackage + '\'' +
                ", algoTraceId='" + algoTraceId + '\'' +
                ", algoSenceId='" + algoSenceId + '\'' +
                ", algoId='" + algoId + '\'' +
                ", reqId='" + reqId + '\'' +
                ", externalJson='" + externalJson + '\'' +
                ", impId='" + impId + '\'' +
                ", jumpType='" + jumpType + '\'' +
                ", srcCpPackageName='" + mSrcCpPackageName + '\'' +
                '}';
    }
}

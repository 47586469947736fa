/*
 * Ties each agreement or data-list document to a fixed integer number, exposed through getAgrNo.
 * EnvironmentUtil.getAmsUrl takes these types as input.
 */
package com.hihonor.gameengine.common;

/**
 * 协约类型
 *
 */
public enum AgreementType {
    /**
     * 用户协议
     */
    USER_AGREEMENT(1583),
    /**
     * 隐私声明
     */
    PRIVACY_STATEMENT(1582),
    /**
     * 第三方共享数据清单
     */
    SHARED_DATA_LIST(1414),
    /**
     * 收集数据清单
     */
    COLLECTED_DATA_LIST(1413);

    private final int agrNo;

    AgreementType(int agrNo) {
        this.agrNo = agrNo;
    }

    public int getAgrNo() {
        return agrNo;
    }
}

/*
 * Holds the result code and the explanatory tip text from taking part in a real activity.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.NonNull;

public class RealActivityRet {
    // 开展真实活动的结果
    public int grantPrizeResult;

    // 参与真实活动的情况说明
    public String tips;

    /**
     * Prints, for example, RealActivityRet{grantPrizeResult=1, tips='done'}, with tips in quotes.
     */
    @NonNull
    @Override
    public String toString() {
        return "RealActivityRet{" +
            "grantPrizeResult=" + grantPrizeResult +
            ", tips='" + tips + '\'' +
            '}';
    }
}

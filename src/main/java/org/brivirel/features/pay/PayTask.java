/*
 * Holds one pay request with its parsed CpPayParams, and declares a callback that reports whether
 * the pay environment check passed, with an error code and text.
 */
package org.brivirel.features.pay;

import org.brivirel.bridge.Request;

import unnamed.CpPayParams;

public class PayTask {
    /**
     * 请求
     */
    public Request mRequest;
    /**
     * 商品信息
     */
    public CpPayParams mCpPayParams;

    /**
     * 构造
     *
     * @param request 请求
     */
    public PayTask(Request request, CpPayParams cpPayParams) {
        mRequest = request;
        mCpPayParams = cpPayParams;
    }


    /**
     * 回调，拿一下支付环境是否正常
     */
    public interface EnvCheckCallback {

        void callback(boolean isOK, int errorCode, String errorText);
    }
}

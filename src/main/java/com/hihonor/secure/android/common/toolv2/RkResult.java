/*
 * Mutable holder pairing a ResultCode with the string the native layer returned; AppKeyUtilV2.rk2
 * fills it through the two-argument constructor.
 */
package com.hihonor.secure.android.common.toolv2;

public class RkResult {
    private ResultCode resultCode;
    private String rkInfo;

    public ResultCode getResultCode() {
        return resultCode;
    }
    public String getRkInfo() {
        return rkInfo;
    }


    public void setResultCode(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
    public void setRkInfo(String rkInfo) {
        this.rkInfo = rkInfo;
    }
    public RkResult(ResultCode resultCode, String rkInfo) {
        this.resultCode = resultCode;
        this.rkInfo = rkInfo;
    }

    /**
     * Leaves both fields null until the setters are called.
     */
    public RkResult() {
    }
}

/*
 * Stand-in for the attribution SDK's answer envelope (not here): errorCode
 * ("0000" is success, NetConstants.ResultCode), errorMessage and data.
 */
package com.hihonor.gamecenter.attributionsdk.net.api;

public class ApiResult<T> {
    public String errorCode;
    public String errorMessage;
    public T data;

    public boolean isSuccess() {
        return "0000".equals(errorCode);
    }
}

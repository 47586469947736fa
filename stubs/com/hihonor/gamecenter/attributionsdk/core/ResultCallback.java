/*
 * Stand-in for the attribution SDK's request callback (not here): the server's
 * answer, or the failure of the call.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.gamecenter.attributionsdk.net.api.ApiResult;

public interface ResultCallback<T> {
    void onResult(ApiResult<T> result);

    void onFailure(String errorCode, Throwable e);
}

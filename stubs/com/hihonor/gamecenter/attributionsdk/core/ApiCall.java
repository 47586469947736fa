/*
 * Stand-in for the attribution SDK's call type (not here): a Retrofit call whose
 * answer, the server's envelope, goes to a ResultCallback.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.gamecenter.attributionsdk.net.api.ApiResult;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCall<T> {
    private final Call<ApiResult<T>> call;

    public ApiCall(Call<ApiResult<T>> call) {
        this.call = call;
    }

    public void enqueue(ResultCallback<T> callback) {
        call.enqueue(new Callback<ApiResult<T>>() {
            @Override
            public void onResponse(Call<ApiResult<T>> c, Response<ApiResult<T>> response) {
                ApiResult<T> body = response.body();
                if (!response.isSuccessful() || body == null) {
                    callback.onFailure(String.valueOf(response.code()),
                        new IllegalStateException("http " + response.code() + " " + response.message()));
                    return;
                }
                callback.onResult(body);
            }

            @Override
            public void onFailure(Call<ApiResult<T>> c, Throwable t) {
                callback.onFailure(NetConstants.ResultCode.codeError1, t);
            }
        });
    }
}

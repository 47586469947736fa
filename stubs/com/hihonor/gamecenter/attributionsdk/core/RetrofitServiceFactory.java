/*
 * Stand-in for the attribution SDK's Retrofit call-adapter factory (not here): a
 * service method returning ApiCall<T> reads the body as the envelope ApiResult<T>.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import com.hihonor.gamecenter.attributionsdk.net.api.ApiResult;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public final class RetrofitServiceFactory {
    private RetrofitServiceFactory() {
    }

    public static CallAdapter.Factory createAdapterFactory() {
        return new CallAdapter.Factory() {
            @Override
            public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
                if (getRawType(returnType) != ApiCall.class || !(returnType instanceof ParameterizedType)) {
                    return null;
                }
                Type dataType = getParameterUpperBound(0, (ParameterizedType) returnType);
                Type envelope = new ParameterizedTypeImpl(new Type[] {dataType}, null, ApiResult.class);
                return new CallAdapter<Object, Object>() {
                    @Override
                    public Type responseType() {
                        return envelope;
                    }

                    @Override
                    @SuppressWarnings({"unchecked", "rawtypes"})
                    public Object adapt(Call<Object> call) {
                        return new ApiCall((Call) call);
                    }
                };
            }
        };
    }
}

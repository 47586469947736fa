/*
 * Stand-in for the network kit's Retrofit builder as the attribution SDK uses it (not here):
 * a Retrofit over the given OkHttp builder, interceptors, log level, converters and call
 * adapters.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public class GrsRetrofitBuilder {
    private final Retrofit retrofit;

    private GrsRetrofitBuilder(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public static class Builder {
        private final Context context;
        private String baseUrl;
        private OkHttpClient.Builder clientBuilder;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private HttpLoggingInterceptor.Level logLevel;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();
        private final List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setClientBuilder(OkHttpClient.Builder clientBuilder) {
            this.clientBuilder = clientBuilder;
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        public Builder setLogLevel(HttpLoggingInterceptor.Level level) {
            this.logLevel = level;
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            callAdapterFactories.add(factory);
            return this;
        }

        public GrsRetrofitBuilder build() {
            OkHttpClient.Builder client = clientBuilder == null ? new OkHttpClient.Builder() : clientBuilder;
            for (Interceptor interceptor : interceptors) {
                client.addInterceptor(interceptor);
            }
            if (logLevel != null) {
                client.addInterceptor(new HttpLoggingInterceptor().setLevel(logLevel));
            }
            Retrofit.Builder builder = new Retrofit.Builder().baseUrl(baseUrl).client(client.build());
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
            return new GrsRetrofitBuilder(builder.build());
        }
    }
}

/*
 * Builds an OkHttpClient.Builder with 30-second connect, read and write timeouts. When a context
 * is given, it also sets a 10 MiB response cache in the app's cache folder. Callers can add
 * settings before calling build().
 */
package org.brivirel.common.net;

import android.content.Context;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * The common settings of the app's HTTP clients: timeouts and a disk cache in the cache folder.
 */
public final class OkHttpClientBuilderFactory {
    private static final long TIMEOUT_SECONDS = 30;
    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes.
     */
    private static final long CACHE_SIZE = 10L * 1024 * 1024;

    private OkHttpClientBuilderFactory() {
    }

    public static OkHttpClient.Builder create(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS);
        // Without a context, the builder gets only the timeouts and no disk cache.
        if (context != null) {
            builder.cache(new Cache(new File(context.getCacheDir(), "okhttp"), CACHE_SIZE));
        }
        return builder;
    }
}

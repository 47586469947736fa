package com.hihonor.hm.networkkit.cookie;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import retrofit2.internal.EverythingIsNonNull;

/**
 * CookieJar manager class, used to connect {@link CookieJar} and {@link CookieStore}.
 */
public class CookieJarManager implements CookieJar {

    /**
     * Cookie store instance.
     */
    private final CookieStore cookieStore;

    /**
     * Create an instance of {@link CookieJarManager}.
     *
     * @param cookieStore cookie store.
     */
    public CookieJarManager(CookieStore cookieStore) {
        // A null store fails here at construction, not later inside a request.
        this.cookieStore = Objects.requireNonNull(cookieStore,
                "cookieStore can NOT be NULL.");
    }

    /**
     * Get {@link CookieStore} instance bound to this CookieJarManager.
     * @return {@link CookieStore} instance
     */
    public CookieStore getCookieStore() {
        return this.cookieStore;
    }

    /**
     * see {@link CookieJar#loadForRequest(HttpUrl)}
     *
     * @param httpUrl request httpUrl.
     * @return loaded cookie list.
     */
    @EverythingIsNonNull
    @NonNull
    @Override
    public List<Cookie> loadForRequest(HttpUrl httpUrl) {
        // The store's result goes straight back to OkHttp, which expects a non-null list. The
        // store must return an empty list rather than null.
        return this.cookieStore.getCookies(httpUrl);
    }

    /**
     * see {@link CookieJar#saveFromResponse(HttpUrl, List)}
     *
     * @param httpUrl request httpUrl.
     * @param cookies cookie list.
     */
    @EverythingIsNonNull
    @Override
    public void saveFromResponse(HttpUrl httpUrl, List<Cookie> cookies) {
        // Persistence is left entirely to the store; this class holds no cookies itself.
        this.cookieStore.saveCookies(httpUrl, cookies);
    }
}

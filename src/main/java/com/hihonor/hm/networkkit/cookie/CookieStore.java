/*
 * Stores cookies for the cookie jar, keyed by HTTP URL: save one or a list, read those for a URL
 * or all of them, and remove those for a URL or all of them.
 */
package com.hihonor.hm.networkkit.cookie;

import androidx.annotation.NonNull;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Where a {@link CookieJarManager} keeps the cookies of its requests.
 */
public interface CookieStore {
    List<Cookie> getAllCookie();

    List<Cookie> getCookies(@NonNull HttpUrl httpUrl);

    void removeAllCookie();

    boolean removeCookie(@NonNull HttpUrl httpUrl);

    void saveCookie(@NonNull HttpUrl url, @NonNull Cookie cookie);

    void saveCookies(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list);
}

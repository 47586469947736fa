package com.hihonor.hm.networkkit.cookie;

import android.util.Log;
import android.webkit.CookieManager;

import androidx.annotation.NonNull;

import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A cookie store backed by Android WebKit's CookieManager.
 * <p>
 * Note: WebKit's CookieManager does not support listing all cookies, thus {@link #getAllCookie()}
 * always returns an empty list, and {@link #removeAllCookie()} removes all cookies.
 */
public class WebKitCookieStore implements CookieStore {
    private static final String TAG = "WebKitCookieStore";
    private final CookieManager cookieManager;

    /**
     * Create an instance of {@link WebKitCookieStore}.
     */
    public WebKitCookieStore() {
        this.cookieManager = CookieManager.getInstance();
    }

    /**
     * Parse cookies into cookie list.
     *
     * @param domain     domain of HttpUrl.
     * @param cookieText cookie string from webkit.
     * @return cookie list
     */
    private List<Cookie> parseCookies(String domain, String cookieText) {
        // Parses a header of the form "a=1; b; c=x=y". This yields a with value 1 and c with value
        // "x=y", because the split limit is 2, and b is skipped. Only name and value survive, and
        // the domain becomes the given host.
        if (cookieText == null) return Collections.emptyList();
        String[] cookieArray = cookieText.split(";");
        List<Cookie> allCookie = new ArrayList<>();
        for (String cStr : cookieArray) {
            String[] split = cStr.split("=", 2);
            if (split.length == 1) continue; // skip cookie without value.
            try {
                allCookie.add(new Cookie.Builder()
                        .name(split[0].trim())
                        .value(split[1].trim())
                        .domain(domain)
                        .build());
            } catch (Exception e) {
                Log.w(TAG, "The cookie is invalid: " + cStr, e);
            }
        }
        return allCookie;
    }

    @Override
    public List<Cookie> getAllCookie() {
        NKLogger.w(TAG, "Can not get all cookie from WebKit's CookieManager, so return EmptyList");
        return Collections.emptyList();
    }


    @NonNull
    @Override
    public List<Cookie> getCookies(@NonNull HttpUrl httpUrl) {
        String cookies = CookieManager.getInstance().getCookie(httpUrl.toString());
        // cookie values are not logged, only their length
        NKLogger.d(TAG, "[getCookies] url:" + httpUrl.toString() + ", cookies length: "
                + (cookies == null ? 0 : cookies.length()));
        // Both null and empty results from WebKit mean no cookies for this URL.
        if (cookies == null || cookies.isEmpty()) return Collections.emptyList();
        // WebKit returns only name=value pairs, so the request host stands in for each cookie's
        // domain.
        return parseCookies(httpUrl.host(), cookies);
    }

    @Override
    public void removeAllCookie() {
        // With a null callback the removal completes asynchronously, and flush then writes the
        // store to disk.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }


    @Override
    public boolean removeCookie(@NonNull HttpUrl httpUrl) {
        for (Cookie c : getCookies(httpUrl)) {
            cookieManager.setCookie(httpUrl.toString(),
                    c.name() + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT; Path=/");
        }
        cookieManager.flush();
        // This always reports success, whatever WebKit did.
        return true;
    }

    @Override
    public void saveCookie(@NonNull HttpUrl url, @NonNull Cookie cookie) {
        this.saveCookies(url, Collections.singletonList(cookie));
    }

    @Override
    public void saveCookies(@NonNull HttpUrl httpUrl, @NonNull List<Cookie> list) {
        NKLogger.d(TAG, "[saveCookies] url: " + httpUrl.toString() + ", cookie size: " + list.size());
        // An empty list returns before any write or flush.
        if (list.isEmpty()) return;
        // only cookie names are logged, never their values
        List<String> cookieNames = new ArrayList<>();
        for (Cookie c : list) {
            cookieNames.add(c.name());
        }
        NKLogger.d(TAG, "[saveCookies] cookies:" + cookieNames);
        for (Cookie c : list) {
            // Cookie.toString gives Set-Cookie form, so domain, path and expiry attributes are
            // passed to WebKit along with the value.
            cookieManager.setCookie(httpUrl.toString(), c.toString());
        }
        cookieManager.flush();
    }
}

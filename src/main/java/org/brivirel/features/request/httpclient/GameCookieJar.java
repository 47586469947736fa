/*
 * Acts as a cookie jar that stores nothing. Requests are sent with no cookies from it, and each
 * response's cookies are handed to the listener registered under that response URL's exact string,
 * if one exists.
 */
package org.brivirel.features.request.httpclient;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import org.brivirel.log.HLog;

public class GameCookieJar implements CookieJar {

    private static final String LOG_TAG = "GameCookieJar";
    private final Map<String, OnResponseCookieListener> mCookieListeners = new ConcurrentHashMap<>();

    @NonNull
    @Override
    public List<Cookie> loadForRequest(@NonNull HttpUrl url) {
        // Always empty, so this jar attaches no cookie to any request.
        return Collections.emptyList();
    }

    @Override
    public void saveFromResponse(@NonNull HttpUrl url, @NonNull List<Cookie> cookies) {
        // Any exception from the lookup or the listener is logged and swallowed, so it does not
        // propagate into the HTTP call.
        try {
            OnResponseCookieListener listener = mCookieListeners.get(url.toString());
            if (listener != null) {
                listener.onCookieResponse(url, cookies);
            }
        } catch (Exception e) {
            HLog.err(LOG_TAG, "saveFromResponse", e);
        }
    }

    public void removeCookieListener(String url) {
        if (!TextUtils.isEmpty(url)) {
            mCookieListeners.remove(url);
        }
    }

    public void addCookieListener(String url, OnResponseCookieListener cookieJarCallback) {
        if (!TextUtils.isEmpty(url) && cookieJarCallback != null) {
            mCookieListeners.put(url, cookieJarCallback);
        }
    }

    public interface OnResponseCookieListener {
        void onCookieResponse(HttpUrl url, List<Cookie> cookies);
    }
}

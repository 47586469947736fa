package org.brivirel.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import org.brivirel.log.HLog;

import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * URI helpers that do not throw on opaque or malformed URIs.
 */
public final class UriUtils {
    private static final String TAG = "UriUtils";

    private UriUtils() {
    }

    /**
     * Null when the URI has no such parameter or cannot be read.
     */
    public static String safeGetQueryParameter(Uri uri, String key) {
        if (uri == null || key == null) {
            return null;
        }
        try {
            return uri.getQueryParameter(key);
        } catch (RuntimeException e) {
            HLog.err(TAG, "safeGetQueryParameter failed: " + key, e);
            return null;
        }
    }

    public static List<String> safeGetQueryParameters(Uri uri, String key) {
        if (uri == null || key == null) {
            return Collections.emptyList();
        }
        try {
            return uri.getQueryParameters(key);
        } catch (RuntimeException e) {
            HLog.err(TAG, "safeGetQueryParameters failed: " + key, e);
            return Collections.emptyList();
        }
    }

    public static Set<String> safeGetQueryParameterNames(Uri uri) {
        if (uri == null) {
            return Collections.emptySet();
        }
        try {
            return uri.getQueryParameterNames();
        } catch (RuntimeException e) {
            HLog.err(TAG, "safeGetQueryParameterNames failed", e);
            return Collections.emptySet();
        }
    }

    /**
     * The host of a URL; null when it has none.
     */
    public static String getUrlHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return Uri.parse(url).getHost();
    }

    /**
     * Whether the URI has a scheme and is hierarchical (so it can carry a path and parameters).
     */
    public static boolean isUriValid(Uri uri) {
        return uri != null && !TextUtils.isEmpty(uri.getScheme()) && uri.isHierarchical();
    }

    public static boolean isWebUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean isContentUri(Uri uri) {
        return uri != null && "content".equalsIgnoreCase(uri.getScheme());
    }
}

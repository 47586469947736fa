package com.hihonor.hm.common.report;

import androidx.annotation.Nullable;

/**
 * Helpers for report data.
 */
public final class ReportUtils {
    private ReportUtils() {
    }

    /**
     * Drops the query and fragment of a URL, so reports never carry parameters; null stays null.
     */
    @Nullable
    public static String removeUrlParams(@Nullable String url) {
        if (url == null) {
            return null;
        }
        int end = url.length();
        int query = url.indexOf('?');
        if (query >= 0) {
            end = query;
        }
        int fragment = url.indexOf('#');
        if (fragment >= 0 && fragment < end) {
            end = fragment;
        }
        return url.substring(0, end);
    }
}

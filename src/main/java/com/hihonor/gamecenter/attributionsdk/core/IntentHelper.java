/*
 * Opens a link in an outside app able to browse it, started from a given activity.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * 意图帮助类
 */
public class IntentHelper {
    private static final String TAG = "IntentHelper";

    /**
     * 用外部浏览器打开链接
     *
     * @param activity activity
     * @param uriStr   uri链接
     */
    public static void startExternalBrowser(Activity activity, String uriStr) {
        // A null activity or link returns quietly with nothing started.
        if (activity == null || uriStr == null) {
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriStr));
            // Limits the match to apps that accept browsable links.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            activity.startActivity(intent);
        } catch (Exception e) {
            AttributionLogger.error(TAG, "startExternalBrowser exception", e.getMessage());
        }
    }
}

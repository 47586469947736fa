/*
 * Puts plain text on the system clipboard under the given label, replacing the current primary
 * clip, and does nothing when the clipboard service cannot be obtained.
 */
package com.hihonor.gameengine.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Copies text to the clipboard.
 */
public final class ClipboardUtil {
    private ClipboardUtil() {
    }

    public static void copyTextToClipboard(Context context, String label, String text) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}

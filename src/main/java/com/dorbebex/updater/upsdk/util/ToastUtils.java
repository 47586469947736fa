/*
 * Shows short toasts by posting through UiThreadUtils.runOnUiThread. showToast first resolves a
 * string resource through the application context, and the message then reaches makeToast, which
 * uses Toast.LENGTH_SHORT.
 */
package com.dorbebex.updater.upsdk.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, int textId) {
        postToast(context.getApplicationContext(), context.getApplicationContext().getString(textId));
    }

    private static void makeToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void postToast(Context context, String message) {
        UiThreadUtils.runOnUiThread(() -> makeToast(context, message));
    }
}

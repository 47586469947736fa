/*
 * Shows a short toast that uses a custom layout with one text resource, and drops repeats. A call
 * made within one second of the last accepted call is ignored, whatever its message. The timestamp
 * is static, so every caller shares the same one-second window.
 */
package com.hihonor.gamecenter.attributionsdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.hihonor.gamecenter.attributionsdk.attribution.R;

public class ToastUtil {
    private static final String logTag = "ToastUtil";
    /**
     * A value of -1 means no toast has been shown yet, so the first call always passes the gap
     * check.
     */
    private static long lastToastTime = -1;

    @NonNull
    private static Toast makeToast(Context context, final int messageId) {
        Toast toast = new Toast(context);
        // The view is inflated with a null parent because the toast owns it. The layout must
        // contain a TextView with the id toast_text.
        @SuppressLint("InflateParams") View toastView = ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.attributionsdk_utils_toast_layout, null);
        ((TextView) toastView.findViewById(R.id.toast_text)).setText(messageId);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        return toast;
    }

    /**
     * 0-1秒内去除重复的短吐司提示
     *
     * @param context   the context
     * @param messageId the message resource id
     */
    public static void showShortToast(Context context, int messageId) {
        long now = System.currentTimeMillis();
        // Example: the last toast was accepted at 10000 ms. A call at 10800 ms gives 800 and is
        // dropped; a call at 11001 ms gives 1001 and is shown. The time is recorded even when
        // context is null, so that call still starts a new window.
        if (now - lastToastTime > 1000) {
            lastToastTime = now;
            if (context != null) {
                makeToast(context, messageId).show();
            } else {
                AttributionLogger.info(logTag, "showOnlyShortToast messageId: context is null");
            }
        }
    }
}

/*
 * Shows text toasts from any thread, keeping at most one visible at a time. The static show
 * overloads look up resource strings through the context stored by setContext and build a toast
 * with CustomBuilder's inflated layout. They then pass it to a lazily created singleton, whose
 * handler posts the display to the main looper. There the task cancels the toast held in mToast,
 * stores the new one and shows it, so each newer call replaces the older toast. setContext must
 * run first, because resource lookup and toast construction both read that context.
 */
package com.hihonor.android.support.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.android.support.R;
import com.hihonor.android.support.utils.device.ScreenUtil;

public class ToastUtils {
    private static final String TAG = "ToastUtils";
    private static volatile ToastUtils instance = null;
    private Handler mMainHandler;
    private Toast mToast;

    @SuppressLint ("StaticFieldLeak")
    private static Context mContext;

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field. The handler is bound to the main looper here,
     * so every later post runs on the UI thread no matter which thread called show.
     */
    private static ToastUtils getInstance() {
        if (instance == null) {
            synchronized (ToastUtils.class) {
                if (instance == null) {
                    instance = new ToastUtils();
                    instance.mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return instance;
    }

    /**
     * show toast
     */
    public static synchronized void show(int id) {
        show(getContext().getString(id));
    }

    public static synchronized void show(String msg, int duration) {
        // Null or empty text shows nothing and leaves any current toast in place.
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        getInstance().show(new CustomBuilder().setMsg(msg)
                .builder(duration));
    }

    private void show(Toast toast) {
        // Display is deferred to the main thread. Exceptions from cancelling or showing are logged
        // rather than thrown, so a failing toast never reaches the caller.
        getInstance().mMainHandler.post(() -> {
            try {
                cancelToast();
                getInstance().mToast = toast;
                getInstance().mToast.show();
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
            }
        });
    }

    public static synchronized void show(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public static synchronized void show(int id, int duration) {
        show(getContext().getString(id), duration);
    }

    public static synchronized void cancelToast() {
        if (getInstance().mToast != null) {
            getInstance().mToast.cancel();
            getInstance().mToast = null;
        }
    }

    public static class Builder {
        public String msg;

        /**
         * The private constructors mean builders can only be created inside ToastUtils.
         */
        private Builder() {}

        public Toast builder(int duration) {
            return Toast.makeText(getContext(), msg, duration);
        }

        public Builder setMsg(String msg) {
            this.msg = msg;
            return this;
        }
    }

    public static final class CustomBuilder extends Builder {
        private CustomBuilder() {}

        @Override
        public Toast builder(int duration) {
            Toast toast = new Toast(getContext());
            View toastView = LayoutInflater.from(getContext()).inflate(R.layout.toast_message, null, false);
            TextView tv = toastView.findViewById(R.id.message);
            tv.setText(msg);
            toast.setView(toastView);
            toast.setDuration(duration);
            // The toast is centred horizontally at the bottom, with a vertical offset of
            // ScreenUtil.dip2px(70.0F).
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, ScreenUtil.dip2px(70.0F));
            return toast;
        }

        @Override
        public CustomBuilder setMsg(String msg) {
            super.setMsg(msg);
            return this;
        }
    }
}

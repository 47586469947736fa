/*
 * Base for objects exposed to a WebView's JavaScript. It holds the web view and its context
 * through weak references and routes runtime-permission requests and results through a single
 * request code supplied by the subclass. setIWebView must be called before any getter, because the
 * getters dereference the reference fields directly. interceptPermissionsResult resumes a deferred
 * call through afterPermissionsGranted whenever the request code matches.
 */
package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.Arrays;

public abstract class BaseJsObject {
    /**
     * Held weakly so this bridge object does not keep the web view or its activity alive; get()
     * returns null once they are collected.
     */
    public WeakReference<IWebView> iWebView;
    public WeakReference<Context> context;

    public abstract String getJsName();

    public void onDestroy() {
    }

    public abstract int getRequestCode();

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public abstract void afterPermissionsGranted();

    /**
     * Only the request code is compared; afterPermissionsGranted runs whether or not the
     * permissions were granted, and returning true marks the result as consumed.
     */
    public boolean interceptPermissionsResult(int requestCode) {
        int code = getRequestCode();
        if (requestCode == code) {
            afterPermissionsGranted();
            return true;
        }
        return false;
    }

    public void requestSysPermissions(String[] permissions) {
        // The activity receives the result under getRequestCode(), the same code that
        // interceptPermissionsResult compares against.
        ActivityCompat.requestPermissions(getActivity(), permissions, getRequestCode());
        H5Logger.printPermissions(getActivity(),
                BaseJsObject.class.getSimpleName(),
                "requestPermissions|请求权限.." + Arrays.asList(permissions));
    }

    public boolean checkPermissions(@NonNull String[] permissions) {
        return AppUtils.checkPermissions(context.get(), permissions);
    }

    public IWebView getIWebView() {
        return iWebView.get();
    }

    public IJsApiProxy getIJsApiProxy() {
        if (iWebView.get() == null) {
            return null;
        }
        return iWebView.get().getIJsApiProxy();
    }

    /**
     * 获取当前WebView对应的Activity.
     */
    public Activity getActivity() {
        if (iWebView.get() == null) {
            return null;
        }
        return iWebView.get().getActivity();
    }

    @NonNull
    public Context getContext() {
        // Prefers the activity, so callers get an activity context when one exists, and otherwise
        // returns the context captured in setIWebView.
        Context activity = getActivity();
        return (activity == null) ? context.get() : activity;
    }

    public void setIWebView(IWebView iWebView) {
        // Captures the context now and keeps it separately, so getContext still has a fallback
        // when getActivity returns null.
        this.context = new WeakReference<>(iWebView.getContext());
        this.iWebView = new WeakReference<>(iWebView);
    }
}

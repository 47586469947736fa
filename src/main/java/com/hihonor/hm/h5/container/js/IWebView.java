/*
 * Exposes the host web view to JS objects and methods: its context and activity, the proxy for
 * event listeners and the title bar, script evaluation, the loading view, and the activity and
 * permission results handed on to it.
 */
package com.hihonor.hm.h5.container.js;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.ValueCallback;

/**
 * The web view as the JS objects and methods see it.
 */
public interface IWebView {
    Context getContext();

    Activity getActivity();

    IJsApiProxy getIJsApiProxy();

    void evaluateJavascript(String js, ValueCallback<String> resultCallback);

    void showLoadingView(boolean isShown);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPermissionResult(int requestCode, String[] permissions, int[] grantResults);
}

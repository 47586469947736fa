/*
 * Forwards each overridden WebChromeClient callback to an optional delegate and falls back to
 * BaseWebChromeClient when no delegate is set. Void callbacks go to exactly one of the two. The
 * boolean callbacks for JS dialogs, before-unload and the file chooser fall through to the base
 * class when the delegate returns false, so both may see the same call in turn; onCreateWindow and
 * the two video methods return the delegate's answer outright. setDelegate can swap the delegate
 * at any time, and each call reads the current value.
 */
package com.hihonor.hm.h5.container;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Nullable;

/**
 * 简单客户端代理类，所有函数都使用现有函数实现.
 */
public class WebChromeClientProxy extends BaseWebChromeClient {
    private static final String TAG = "WebChromeClientProxy";
    /**
     * Null means every callback uses the base class. The field is not final, so setDelegate can
     * replace it after the proxy has been installed.
     */
    @Nullable
    private WebChromeClient delegate;

    public WebChromeClientProxy(@Nullable WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        // The delegate's answer is returned even when it is null; the base class is asked only
        // when there is no delegate.
        if (delegate != null) {
            return delegate.getDefaultVideoPoster();
        }
        return super.getDefaultVideoPoster();
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        if (delegate != null) {
            return delegate.getVideoLoadingProgressView();
        }
        return super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        if (delegate != null) {
            delegate.getVisitedHistory(callback);
        } else {
            super.getVisitedHistory(callback);
        }
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (delegate != null) {
            delegate.onCloseWindow(window);
        } else {
            super.onCloseWindow(window);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // When the delegate reports the message as handled, false is returned and the base class
        // is not asked; otherwise the base class decides the result.
        if (delegate != null) {
            if (delegate.onConsoleMessage(consoleMessage)) {
                return false;
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
            Message resultMsg) {
        // The delegate's result is final. If it returns true it must itself deliver the new
        // WebView through resultMsg, as the WebChromeClient contract requires.
        if (delegate != null) {
            return delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }
        return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        if (delegate != null) {
            delegate.onGeolocationPermissionsHidePrompt();
        } else {
            super.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
            GeolocationPermissions.Callback callback) {
        if (delegate != null) {
            // Only the one receiver of this callback is in a position to answer the geolocation
            // prompt, so it is responsible for invoking the callback.
            delegate.onGeolocationPermissionsShowPrompt(origin, callback);
        } else {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }
    }

    @Override
    public void onHideCustomView() {
        if (delegate != null) {
            delegate.onHideCustomView();
        } else {
            super.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            // A delegate that returns true owns the JsResult and must confirm or cancel it. On
            // false the same JsResult goes on to the base class, so a delegate returning false
            // should leave it untouched.
            if (delegate.onJsAlert(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            if (delegate.onJsBeforeUnload(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        if (delegate != null) {
            if (delegate.onJsConfirm(view, url, message, result)) {
                return true;
            }
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        if (delegate != null) {
            if (delegate.onJsPrompt(view, url, message, defaultValue, result)) {
                return true;
            }
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        if (delegate != null) {
            // The PermissionRequest reaches a single handler, which then has to grant or deny it.
            delegate.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        if (delegate != null) {
            delegate.onPermissionRequestCanceled(request);
        } else {
            super.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (delegate != null) {
            delegate.onReceivedIcon(view, icon);
        } else {
            super.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (delegate != null) {
            delegate.onReceivedTitle(view, title);
        } else {
            super.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        if (delegate != null) {
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        } else {
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        if (delegate != null) {
            delegate.onRequestFocus(view);
        } else {
            super.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (delegate != null) {
            delegate.onShowCustomView(view, callback);
        } else {
            super.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        if (delegate != null) {
            // On false the base class receives the same filePathCallback. A delegate returning
            // true takes on the duty to call it, passing null when the user cancels.
            if (delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)) {
                return true;
            }
        }
        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }

    /**
     * Takes effect from the next callback onward; passing null restores the base-class behaviour
     * for every method.
     */
    public void setDelegate(WebChromeClient delegate) {
        this.delegate = delegate;
    }
}

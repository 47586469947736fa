package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.webkit.WebView;

import com.hihonor.hm.h5.container.ILoadUrlCallback;

/**
 * A URL loading strategy: it may take over URLs it recognises before the web view loads them.
 */
public interface IStrategy {
    void init(Context context);

    /**
     * Strategies run in ascending priority order.
     */
    int getPriority();

    boolean checkIntercept(String url);

    void dealWithInterceptAction(WebView webView, String url);

    IStrategy deepCopy();

    void setStrategyCallback(ILoadUrlCallback callback);
}

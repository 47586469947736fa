package com.hihonor.hm.h5.container;

/**
 * Hears how a URL handed to {@link WebViewWrapper#loadUrl(String, ILoadUrlCallback)} is loaded:
 * the final URL before it loads, or the error of a strategy that took it over.
 */
public interface ILoadUrlCallback {
    void onPrepareLoad(String url);

    void onError(String url, H5Exception exception);
}

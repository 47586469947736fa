package com.hihonor.hm.h5.container.preload;

/**
 * The older preload listener: the error comes as text.
 */
public interface LoadListener {
    void onSuccess(String url);

    void onFail(String url, String error);
}

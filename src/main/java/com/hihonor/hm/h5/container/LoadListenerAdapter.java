/*
 * Adapts the older LoadListener callback to PreloadListener, passing success through unchanged and
 * turning the failure exception into text; H5Container.preLoadUrls creates one per deprecated
 * preload request.
 */
package com.hihonor.hm.h5.container;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.preload.LoadListener;
import com.hihonor.hm.h5.container.preload.PreloadListener;

public class LoadListenerAdapter implements PreloadListener {

    public final LoadListener listener;
    public final H5Container container;

    public LoadListenerAdapter(H5Container container, LoadListener listener) {
        this.container = container;
        this.listener = listener;
    }

    @Override
    public void onFail(@Nullable String url, @NonNull H5Exception e) {
        // The listener gets a string, not the exception object.
        this.listener.onFail(url, e.toString());
    }

    @Override
    public void onSuccess(@Nullable String url) {
        this.listener.onSuccess(url);
    }
}

package com.hihonor.hm.h5.container.preload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.H5Exception;

/**
 * Hears the outcome of preloading a URL or an H5 plugin.
 */
public interface PreloadListener {
    void onSuccess(@Nullable String url);

    void onFail(@Nullable String url, @NonNull H5Exception e);
}

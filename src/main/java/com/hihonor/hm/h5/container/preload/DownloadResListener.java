package com.hihonor.hm.h5.container.preload;

import com.hihonor.hm.h5.container.H5Exception;

/**
 * Hears each pre-downloaded resource, then the end of the whole batch.
 */
public interface DownloadResListener {
    void onSuccess(DownloadResInfo info);

    void onFail(DownloadResInfo info, H5Exception e);

    void onFinish();
}

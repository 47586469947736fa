// Stand-in for the Honor H5 plugin service's download listener (not served).
package com.hihonor.hm.plugin.service.download;

import com.hihonor.hm.filedownload.bean.DownloadInfo;

public interface DownloadPluginListener {
    void onStart(DownloadInfo info);

    void onProgress(DownloadInfo info);

    void onStop(DownloadInfo info);

    void onError(DownloadInfo info, Throwable throwable);

    void onSuccess(DownloadInfo info);
}

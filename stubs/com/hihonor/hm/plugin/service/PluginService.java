// Stand-in for the Honor H5 plugin service (not served; its plugin server is not here): no
// plugin is installed and none can be fetched, so version requests answer with an error and each
// requested download ends in onError.
package com.hihonor.hm.plugin.service;

import android.content.Context;

import com.hihonor.hm.filedownload.bean.DownloadInfo;
import com.hihonor.hm.plugin.service.async.ErrorResponse;
import com.hihonor.hm.plugin.service.async.PluginServiceReqCallback;
import com.hihonor.hm.plugin.service.bean.PluginInfo;
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO;
import com.hihonor.hm.plugin.service.download.DownloadPluginListener;

import java.util.List;

public final class PluginService {
    private static final int ERROR_NOT_AVAILABLE = -1;

    private static PluginServiceConfig config;

    private PluginService() {
    }

    public static void init(Context context, PluginServiceConfig serviceConfig) {
        config = serviceConfig;
    }

    public static void getLatestPluginVersionById(String pluginId,
            PluginServiceReqCallback<PluginVersionResultDTO<? extends PluginInfo>> callback) {
        callback.a(new ErrorResponse(ERROR_NOT_AVAILABLE,
                "plugin service not available: " + pluginId + " (" + config + ")"));
    }

    public static void downloadPlugin(List<PluginVersionResultDTO<? extends PluginInfo>> infos) {
        // nothing can be fetched
    }

    public static void downloadPluginByIdList(List<String> pluginIds, DownloadPluginListener listener) {
        if (pluginIds == null || listener == null) {
            return;
        }
        for (String id : pluginIds) {
            listener.onError(new DownloadInfo(null, null),
                    new IllegalStateException("plugin service not available: " + id));
        }
    }

    public static void downloadPluginById(String pluginId, DownloadPluginListener listener) {
        if (listener != null) {
            listener.onError(new DownloadInfo(null, null),
                    new IllegalStateException("plugin service not available: " + pluginId));
        }
    }

    /**
     * The installed version of a plugin: none is installed, so it holds no version info.
     */
    public static PluginVersionResultDTO<? extends PluginInfo> getLocalPluginInfo(String pluginId) {
        return new PluginVersionResultDTO<>(ERROR_NOT_AVAILABLE, 0, null);
    }

    /**
     * The installed copy of a plugin: none is installed.
     */
    public static String getPluginAbsPath(String pluginId) {
        return null;
    }

    /**
     * The folder plugins would be installed under; none is here, so no url lies in it.
     */
    public static String getPluginRootPath() {
        return "/plugin-service-not-available/";
    }
}

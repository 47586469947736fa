/*
 * Intercepts plugin URLs, reads their id query parameter and asks PluginService for that plugin's
 * latest version before loading it into the WebView. Depending on the answer, it either loads the
 * installed copy from a local file path or starts downloading the update while loading the
 * update's remote URL. Whenever the query fails or gives nothing usable, it falls back to the
 * local copy. Loads are posted to the UI thread. Each failure becomes an H5Exception that is
 * logged and passed to the callback's onError with the intercepted URL.
 */
package com.hihonor.hm.h5.container.strategy;

import android.content.Context;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.hm.h5.container.H5Exception;
import com.hihonor.hm.h5.container.H5Logger;
import com.hihonor.hm.h5.container.ILoadUrlCallback;
import com.hihonor.hm.h5.container.utils.ThreadHelper;
import com.hihonor.hm.plugin.service.PluginService;
import com.hihonor.hm.plugin.service.PluginServiceConfig;
import com.hihonor.hm.plugin.service.async.ErrorResponse;
import com.hihonor.hm.plugin.service.async.PluginServiceReqCallback;
import com.hihonor.hm.plugin.service.bean.PluginInfo;
import com.hihonor.hm.plugin.service.bean.PluginVersionResultDTO;
import com.hihonor.hm.plugin.service.enums.PluginType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PluginStrategy extends BaseStrategy {

    private static final String TAG = "PluginStrategy";

    private static final String QUERY_START = "?";

    private static final String PARAM_SEPARATOR = "&";

    private static final String KEY_VALUE_SEPARATOR = "=";

    private static final String ID_KEY = "id";

    /**
     * A result code equal to this means the installed version is used as is; any other code leads
     * to the update or fallback path.
     */
    private static final Integer SUCCESS_CODE;

    private final PluginServiceConfig mPluginServiceConfig;

    static {
        SUCCESS_CODE = 10;
    }

    /**
     * The config is kept for init, for deepCopy and for the duplicate check in
     * StrategyManager.addStrategy.
     */
    public PluginStrategy(PluginServiceConfig config) {
        protocolName = "plugin";
        this.mPluginServiceConfig = config;
    }

    @Override
    public void init(Context context) {
        // Sets up PluginService with this strategy's config; StrategyManager.init calls this for
        // each registered strategy after sorting.
        PluginService.init(context, mPluginServiceConfig);
    }

    @Override
    public void dealWithInterceptAction(WebView webView, final String url) {
        H5Logger.d(TAG, "dealInterceptAction:" + url);
        try {
            // Throws H5Exception, caught below, when the URL has no '?'; a URL ending in
            // ?id=abc&v=1 gives {id=abc, v=1}.
            HashMap<String, String> params = parseQueryParams(url);
            final String pluginId = params.get(ID_KEY);
            // A missing id, or one written as id= with no value, which parseQueryParams skips,
            // ends here without querying the service.
            if (pluginId == null) {
                reportError(webView, url,
                        new H5Exception(H5Exception.PARAM_PARSE_ERROR,
                                "pluginId could not be null"));
                return;
            }
            PluginService.getLatestPluginVersionById(
                    pluginId, new PluginServiceReqCallback<PluginVersionResultDTO<? extends PluginInfo>>() {
                        // Receives an ErrorResponse and still tries the installed copy, appending
                        // the response text to the error only if that also fails.
                        public void a(@NonNull ErrorResponse errorResponse) {
                            invokeLoadLocalPluginSafely(webView, pluginId, url,
                                    "get getLatestPluginVersionById failed:" + errorResponse);
                        }

                        @Override
                        public void c(@Nullable PluginVersionResultDTO<? extends PluginInfo> dto) {
                            // A null result or a plugin type other than H5 cannot be shown as a
                            // page, so the installed copy is tried instead.
                            if (dto == null || dto.getPluginType() != PluginType.H5.getValue()) {
                                invokeLoadLocalPluginSafely(webView, pluginId, url, "pluginInfo is null or not H5 plugin");
                                return;
                            }
                            try {
                                // Code 10 loads the installed files. Any other code with update
                                // info starts the download and loads the remote URL at once,
                                // without waiting for the download.
                                if (dto.getResultCode() == SUCCESS_CODE) {
                                    loadLocalPlugin(webView, pluginId);
                                } else {
                                    if (dto.getUpdatePluginVersionInfo() != null) {
                                        downloadPlugin(dto);
                                        PluginInfo pluginInfo = dto.getUpdatePluginVersionInfo();
                                        loadRemotePlugin(webView,
                                                pluginInfo);
                                    } else {
                                        // With no update info to act on, the installed copy is the
                                        // last option.
                                        invokeLoadLocalPluginSafely(webView, pluginId, url,
                                                "pluginInfo is null or not H5 plugin");

                                    }
                                }
                            } catch (H5Exception e) {
                                // Reached when loadLocalPlugin finds no installed path or
                                // loadRemotePlugin finds no remote URL.
                                reportError(webView, url, e);
                            }
                        }

                    });
        } catch (H5Exception e) {
            reportError(webView, url, e);
        }

    }

    // 使得加载本地插件的动作具有安全的异常处理能力
    private void invokeLoadLocalPluginSafely(WebView webView, final String pluginId, final String url,
            final String errorInfo) {
        // errorInfo explains why the local copy was chosen and is attached only if this load
        // fails; a successful fallback reports nothing.
        try {
            loadLocalPlugin(webView, pluginId);
        } catch (H5Exception e) {
            reportError(webView, url, e.appendErrorInfo(errorInfo));
        }
    }

    private void downloadPlugin(PluginVersionResultDTO<? extends PluginInfo> dto) {
        // PluginService.downloadPlugin takes a list, so the single result is wrapped in one.
        List<PluginVersionResultDTO<? extends PluginInfo>> infos = new ArrayList<>();
        infos.add(dto);
        PluginService.downloadPlugin(infos);
    }

    @Override
    public IStrategy deepCopy() {
        // Only the config carries over; the copy gets its callback later through
        // setStrategyCallback, as StrategyChain.setCallback does.
        return new PluginStrategy(this.mPluginServiceConfig);
    }

    private HashMap<String, String> parseQueryParams(String url) throws H5Exception {
        // Parses the query params into a map. example: ?key1=value1&key2=value2
        HashMap<String, String> result = new HashMap<>();
        // Only the text after the first '?' is parsed.
        int queryStart = url.indexOf(QUERY_START);
        if (queryStart == -1) {
            throw new H5Exception(H5Exception.PARAM_PARSE_ERROR,
                    "no params in plugin url");
        }
        String[] params = url.substring(queryStart + 1).split(PARAM_SEPARATOR);
        if (params.length <= 0) {
            throw new H5Exception(H5Exception.PARAM_PARSE_ERROR,
                    "invalid connect symbol in plugin url");
        }
        for (String param : params) {
            // A pair that does not split into exactly two parts is logged and skipped. flag, a=b=c
            // and id= all fail, since split drops trailing empty strings. A repeated key keeps its
            // last value.
            String[] paramsItem = param.split(KEY_VALUE_SEPARATOR);
            if (paramsItem.length != 2) {
                H5Logger.e(TAG, "illegal arguments in plugin url");
            } else {
                result.put(paramsItem[0], paramsItem[1]);
            }
        }
        return result;
    }

    private void loadLocalFile(WebView webView, String url) {
        // File and content access are enabled on this WebView just before it loads the plugin's
        // file path.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowContentAccess(true);
        H5Logger.d(TAG, "load local url: file://" + url);
        String finalUrl = "file://" + url;
        if (callback != null) {
            // onPrepareLoad receives the final URL before loadUrl starts.
            callback.onPrepareLoad(finalUrl);
        }
        webView.loadUrl(finalUrl);
    }

    private void loadRemoteUrl(String url, WebView webView) {
        H5Logger.d(TAG, "load remote url: " + url + "/index.html");
        // The remote URL is treated as a directory, so base becomes base/index.html.
        String finalUrl = url + "/index.html";
        if (callback != null) {
            callback.onPrepareLoad(finalUrl);
        }
        webView.loadUrl(finalUrl);
    }

    private void loadLocalPlugin(WebView webView, String pluginId)
            throws H5Exception {
        // A null path means there is no local copy to load; the exception reaches reportError in
        // the caller.
        String path = PluginService.getPluginAbsPath(pluginId);
        if (path == null) {
            throw new H5Exception(H5Exception.LOAD_LOCAL_PLUGIN_ERROR,
                    "local h5 plugin is null");
        } else {
            // WebView methods must run on the UI thread, so the load is posted and this method
            // returns before the page starts loading.
            ThreadHelper.postOnUi(() -> loadLocalFile(webView, path));
        }
    }

    private void loadRemotePlugin(WebView webView, PluginInfo localPluginResultDTO)
            throws H5Exception {
        // The PluginInfo is converted to read its remote URL; a null URL is thrown as
        // LOAD_REMOTE_URL_ERROR.
        String remoteUrl = PluginInfo
                .asDirectRequestPluginInfo(localPluginResultDTO).getRemoteUrl();
        if (remoteUrl == null) {
            throw new H5Exception(H5Exception.LOAD_REMOTE_URL_ERROR,
                    "remoteUrl is null");
        } else {
            ThreadHelper.postOnUi(() -> loadRemoteUrl(remoteUrl, webView));
        }
    }

    private void reportError(WebView webView, final String url, H5Exception exception) {
        H5Logger.e(TAG, exception.toString());
        // Without a callback, the error only reaches the log.
        if (callback != null) {
            callback.onError(url, exception);
        }
    }

    @Override
    public void setStrategyCallback(ILoadUrlCallback callback) {
        this.callback = callback;
    }

    public PluginServiceConfig getmPluginServiceConfig() {
        return this.mPluginServiceConfig;
    }
}

/*
 * Builds the Android Bundles of rt_-prefixed option keys that are handed to the Cocos runtime at
 * each stage: core download, runtime storage paths, game handle, package install and game start.
 * Each builder creates a new Bundle and returns it, and no state is shared between calls. Storage
 * paths come from ApplicationContext directories, which FileUtils turns into canonical path
 * strings. The start options combine fixed limits and asset paths with entries copied from the
 * caller's engine options. They end with a launch-options string derived from that same bundle.
 */
package org.brivirel.game.cocos;

import android.content.Context;
import android.os.Bundle;

import com.hihonor.gameengine.common.utils.FileUtils;

import org.brivirel.bridge.ApplicationContext;
import org.brivirel.common.utils.LaunchUtil;

import unnamed.LogHelper;

public class CocosConfig {

    private static final String TAG = "CocosConfig";
    /**
     * Fallback for the download content size limit in buildStartGameOptions, used only when
     * engineOptions carries no value of its own for that key.
     */
    private static final int DEFAULT_DOWNLOAD_CONTENT_SIZE_LIMIT = 100;

    /**
     * Converts the launch options that LaunchUtil extracts from the given bundle into their string
     * form, and logs that string before returning it.
     */
    private static String buildGameLaunchOptions(Bundle bundle) {

        String resultJsonStr = LaunchUtil.getGameLaunchOptions(bundle).toString();
        LogHelper.log("buildGameLaunchOptions: resultJsonStr=", resultJsonStr, TAG);
        return resultJsonStr;
    }

    /**
     * Wraps the core root directory as the only entry of a new Bundle, under rt_core_root_path.
     */
    public static Bundle buildDownloadCoreOptions(String coreRootPath) {
        Bundle bundle = new Bundle();
        bundle.putString("rt_core_root_path", coreRootPath);
        return bundle;
    }

    /**
     * Puts three entries into a new Bundle: the user id, a fixed HTTP cache limit of 200, and the
     * canonical path of the context's HTTP cache directory.
     */
    public static Bundle buildGameHandleOptions(String userId, ApplicationContext context) {
        Bundle bundle = new Bundle();
        bundle.putString("rt_game_user_id", userId);
        bundle.putInt("rt_game_http_cache_limit_storage", 200);
        bundle.putString("rt_game_http_cache_path",
                FileUtils.getCanonicalPath(context.getHttpCacheDir()));
        return bundle;
    }

    /**
     * Collects the package install options. The game id, package path, hash and extra are copied
     * through as given, and the merge flag is fixed to false.
     */
    public static Bundle buildInstallGamePackageOptions(String pkgid, String packagePath, String pkgHash, String pkgVersion, String extra, boolean isFromDebugger) {
        Bundle bundle = new Bundle();
        bundle.putString("rt_package_game_id", pkgid);
        bundle.putString("rt_package_path", packagePath);
        bundle.putString("rt_package_hash", pkgHash);
        bundle.putString("rt_package_version", CocosConstants.COCOS_DECOMPRESSION_PATH);
        bundle.putString("rt_package_extra", extra);
        bundle.putBoolean("rt_package_merge", false);
        if (isFromDebugger) {
            bundle.putBoolean("rt_package_delete_cpk", true);
        } else {
            bundle.putBoolean("rt_package_delete_cpk", true);
        }
        return bundle;
    }

    /**
     * Builds a short-lived ApplicationContext for appId to resolve five storage directories (app,
     * cache, Cocos core, user data and plugin), and stores each one as a canonical path string.
     */
    public static Bundle buildRuntimeOptions(Context context, String appId) {
        ApplicationContext applicationContext = new ApplicationContext(context, appId);
        Bundle bundle = new Bundle();
        bundle.putString("rt_runtime_storage_path_app",
                FileUtils.getCanonicalPath(applicationContext.getApplicationDir()));
        bundle.putString("rt_runtime_storage_path_cache",
                FileUtils.getCanonicalPath(applicationContext.getCacheDir()));
        bundle.putString("rt_runtime_storage_path_core",
                FileUtils.getCanonicalPath(applicationContext.getCocosCoreDir()));
        bundle.putString("rt_runtime_storage_path_user",
                FileUtils.getCanonicalPath(applicationContext.getUserDataDir()));
        bundle.putString("rt_runtime_storage_path_plugin",
                FileUtils.getCanonicalPath(applicationContext.getPluginDir()));
        return bundle;
    }

    /**
     * Starts from fixed values: the version, a pixel ratio of 1 and the rt-assets search path. It
     * then copies selected keys from engineOptions, which is dereferenced directly and must not be
     * null. Optional keys are copied only when present, so an absent key stays absent rather than
     * taking a default.
     */
    public static Bundle buildStartGameOptions(Bundle engineOptions, String pkgVersion) {
        Bundle bundle = new Bundle();
        bundle.putString("rt_game_start_opt_game_version", pkgVersion);
        bundle.putInt("rt_game_start_opt_pixel_ratio", 1);
        bundle.putString("rt_game_start_opt_custom_search_path",
                CocosConstants.VALUE_CUSTOM_SEARCH_PATH);
        // A caller-supplied JS entry takes precedence; otherwise the entry defaults to
        // custom_main.js under the rt-assets runtime path.
        if (engineOptions.containsKey("rt_game_start_opt_custom_js_entry")) {
            bundle.putString("rt_game_start_opt_custom_js_entry",
                    engineOptions.getString("rt_game_start_opt_custom_js_entry"));
        } else {
            bundle.putString("rt_game_start_opt_custom_js_entry",
                    CocosConstants.VALUE_CUSTOM_JS_ENTRY_MAIN);
        }
        if (engineOptions.containsKey("rt_package_content_path")) {
            bundle.putString("rt_package_content_path",
                    engineOptions.getString("rt_package_content_path"));
        }
        if (engineOptions.containsKey("rt_package_detail_path")) {
            bundle.putString("rt_package_detail_path",
                    engineOptions.getString("rt_package_detail_path"));
        }
        if (engineOptions.containsKey("rt_game_start_opt_launch_options")) {
            bundle.putString("rt_game_start_opt_launch_options",
                    engineOptions.getString("rt_game_start_opt_launch_options"));
        }
        if (engineOptions.containsKey("rt_game_debug_option_enable_fps")) {
            bundle.putBoolean("rt_game_debug_option_enable_fps",
                    engineOptions.getBoolean("rt_game_debug_option_enable_fps"));
        }
        if (engineOptions.containsKey("rt_game_debug_option_enable_v_console")) {
            bundle.putBoolean("rt_game_debug_option_enable_v_console",
                    engineOptions.getBoolean("rt_game_debug_option_enable_v_console"));
        }
        // Only the presence of this key matters here: its value in engineOptions is not read, and
        // the port is set to 5086.
        if (engineOptions.containsKey("rt_game_debug_option_enable_debugger_port")) {
            bundle.putInt("rt_game_debug_option_enable_debugger_port", 5086);
        }
        if (engineOptions.containsKey("rt_game_debug_option_enable_debugger_waiting")) {
            bundle.putBoolean("rt_game_debug_option_enable_debugger_waiting",
                    engineOptions.getBoolean("rt_game_debug_option_enable_debugger_waiting"));
        }
        if (engineOptions.containsKey("rt_runtime_enable_third_script")) {
            bundle.putBoolean("rt_runtime_enable_third_script",
                    engineOptions.getBoolean("rt_runtime_enable_third_script"));
        }
        if (engineOptions.containsKey("rt_runtime_enable_timing_log")) {
            bundle.putBoolean("rt_runtime_enable_timing_log",
                    engineOptions.getBoolean("rt_runtime_enable_timing_log"));
        }
        if (engineOptions.containsKey("rt_game_start_opt_disable_default_js_entry")) {
            bundle.putBoolean("rt_game_start_opt_disable_default_js_entry",
                    engineOptions.getBoolean("rt_game_start_opt_disable_default_js_entry"));
        }
        // Example: an engineOptions bundle without this key yields
        // DEFAULT_DOWNLOAD_CONTENT_SIZE_LIMIT (100), while a caller value such as 50 is copied
        // unchanged.
        if (engineOptions.containsKey("rt_game_start_opt_limit_download_content_size")) {
            bundle.putInt("rt_game_start_opt_limit_download_content_size",
                    engineOptions.getInt("rt_game_start_opt_limit_download_content_size"));
        } else {
            bundle.putInt("rt_game_start_opt_limit_download_content_size",
                    DEFAULT_DOWNLOAD_CONTENT_SIZE_LIMIT);
        }
        // Both storage limits are fixed at 1024 and 128, whatever engineOptions contains.
        bundle.putInt("rt_game_start_opt_limit_user_storage", 1024);
        bundle.putInt("rt_game_start_opt_limit_local_storage", 128);
        // Written last, so it replaces any launch-options string copied from engineOptions above
        // with the one LaunchUtil builds from the whole engineOptions bundle.
        bundle.putString("rt_game_start_opt_launch_options",
                buildGameLaunchOptions(engineOptions));
        return bundle;
    }
}

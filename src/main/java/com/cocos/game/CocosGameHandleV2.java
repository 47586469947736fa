/*
 * Declares the contract of a game handle: lifecycle calls, the game view and state code, options
 * set by string key with a Bundle, and listener interfaces through which the host answers the
 * game's requests. Many listeners receive a handle object whose methods carry the answer back, so
 * the host need not answer before the listener method returns.
 */
package com.cocos.game;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 游戏运行时的句柄
 */
public interface CocosGameHandleV2 {

    /**
     * The state codes are distinct values from 0 to 3, and UNAVAILABLE is 0 even though it is
     * declared last.
     */
    int GAME_STATE_WAITING = 1;
    int GAME_STATE_RUNNING = 2;
    int GAME_STATE_PLAYING = 3;
    int GAME_STATE_UNAVAILABLE = 0;

    /**
     * 权限已授予。
     */
    int PERMISSION_AUTH_STATUS_GRANTED = 1;
    /**
     * 权限被拒绝。
     */
    int PERMISSION_AUTH_STATUS_DENIED = 2;

    /***********************************************************/
    /************************ Game Info ************************/
    /***********************************************************/

    String KEY_GAME_START_OPTIONS_GAME_VERSION = "rt_game_start_opt_game_version";

    String KEY_GAME_START_OPTIONS_COMPANY_ID = "rt_game_start_opt_company_id";
    String KEY_GAME_START_OPTIONS_COMPANY_NAME = "rt_game_start_opt_company_name";
    String KEY_GAME_START_OPTIONS_JSC_SECRET_KEY = "rt_game_start_opt_jsc_secret_key";

    String KEY_GAME_START_OPTIONS_LAUNCH_OPTIONS = "rt_game_start_opt_launch_options";
    String KEY_GAME_START_OPTIONS_PIXEL_RATIO = "rt_game_start_opt_pixel_ratio";
    String KEY_GAME_START_OPTIONS_WEBGL_CONTEXT_FORCE_ALPHA = "rt_game_start_opt_webgl_context_force_alpha";
    String KEY_GAME_START_OPTIONS_CUSTOM_SEARCH_PATH = "rt_game_start_opt_custom_search_path";
    String KEY_GAME_START_OPTIONS_CUSTOM_JS_ENTRY = "rt_game_start_opt_custom_js_entry";
    String KEY_GAME_START_OPTIONS_DISABLE_DEFAULT_JS_ENTRY = "rt_game_start_opt_disable_default_js_entry";
    String KEY_GAME_START_OPTIONS_STATISTICS_SERVICE_ID = "rt_game_start_opt_statistics_service_id";
    /**
     * These four values leave out the start_opt part that their constant names carry, so code that
     * matches raw strings must use the values.
     */
    String KEY_GAME_START_OPTIONS_NETWORK_TIMEOUT_XML_HTTP_REQUEST = "rt_game_network_timeout_xml_http_request";
    String KEY_GAME_START_OPTIONS_NETWORK_TIMEOUT_UPLOAD = "rt_game_network_timeout_upload";
    String KEY_GAME_START_OPTIONS_NETWORK_TIMEOUT_DOWNLOAD = "rt_game_network_timeout_download";
    String KEY_GAME_START_OPTIONS_NETWORK_TIMEOUT_WEB_SOCKET = "rt_game_network_timeout_web_socket";
    String KEY_GAME_START_OPTIONS_LIMIT_LOCAL_STORAGE = "rt_game_start_opt_limit_local_storage";
    String KEY_GAME_START_OPTIONS_LIMIT_USER_STORAGE = "rt_game_start_opt_limit_user_storage";

    //最大的内容下载包大小
    String KEY_GAME_START_OPTIONS_LIMIT_DOWNLOAD_CONTENT_SIZE = "rt_game_start_opt_limit_download_content_size";

    /**
     * These two values use the rt_runtime_ prefix instead of rt_game_start_opt_.
     */
    String KEY_GAME_START_OPTIONS_ENABLE_TIMING_LOG = "rt_runtime_enable_timing_log";

    String KEY_GAME_START_OPTIONS_ENABLE_THIRD_SCRIPT = "rt_runtime_enable_third_script";

    /***********************************************************/
    /************************** Debug **************************/
    /***********************************************************/

    String KEY_GAME_DEBUG_OPTION_ENABLE_DEBUGGER_PORT = "rt_game_debug_option_enable_debugger_port";
    String KEY_GAME_DEBUG_OPTION_ENABLE_DEBUGGER_WAITING = "rt_game_debug_option_enable_debugger_waiting";
    String KEY_GAME_DEBUG_OPTION_ENABLE_V_CONSOLE = "rt_game_debug_option_enable_v_console";
    String KEY_GAME_DEBUG_OPTION_ENABLE_FPS = "rt_game_debug_option_enable_fps";

    /**
     * The HTTP cache and user id keys use the plain rt_game_ prefix, not the debug or start-option
     * prefixes.
     */
    String KEY_GAME_HTTP_CACHE_PATH = "rt_game_http_cache_path";

    String KEY_GAME_HTTP_CACHE_LIMIT_STORAGE = "rt_game_http_cache_limit_storage";

    String KEY_GAME_USER_ID = "rt_game_user_id";

    /***********************************************************/
    /************************* Events **************************/
    /***********************************************************/

    interface GameStateChangeListener {

        /**
         * 状态改变时触发
         *
         * @param prevState 改变前
         * @param nextState 改变后
         */
        void onStateChanged(int prevState, int nextState);

        /**
         * 状态改变前触发
         *
         * @param prevState 改变前
         * @param nextState 改变后
         */
        void preStateChange(int prevState, int nextState);

        /**
         * A failed change reports both states together with the Throwable.
         */
        void onFailure(int prevState, int nextState, Throwable e);
    }

    /**
     * 绘制帧的回调
     */
    interface GameDrawFrameListener {
        void onDrawFrame(long timeStamp);
    }

    interface GameRunScriptListener {
        void onSuccess(String jscOrRtJs, Bundle codes);

        void onFailure(Throwable e);
    }

    interface GameFatalErrorListener {
        void onError(@NonNull String reason);
    }

    interface GameQueryExitListener {
        void onQueryExit(String title, String message);
    }

    /**
     * success returns the text, while failure takes no reason at all.
     */
    interface GameQueryClipboardHandle {

        void success(@NonNull String text);

        void failure();
    }

    /**
     * Both clipboard directions get a non-null text and a handle to report the outcome.
     */
    interface GameQueryClipboardListener {

        void onGetClipboardData(@NonNull GameQueryClipboardHandle handle, @NonNull String text);

        void onSetClipboardData(@NonNull GameQueryClipboardHandle handle, @NonNull String text);
    }

    interface GameQuerySystemPermissionHandle {
        void continueQuerySystemPermission(String permissionId);
    }

    interface GameQuerySystemPermissionListener {
        /**
         * Besides the ids and texts, the host gets a requestCode and a defaultAction flag, and it
         * answers through the handle's continueQuerySystemPermission with a permission id.
         */
        void beforeQuerySystemPermission(GameQuerySystemPermissionHandle handle, String permissionId, String permissionTitle, String permissionMessage, int requestCode, boolean defaultAction);
    }

    /**
     * complete pairs the permission id with the allowed flag as the answer to onQueryPermission.
     */
    interface GameQueryPermissionHandle {
        void complete(String permissionId, boolean allowed);
    }

    interface GameQueryPermissionListener {
        void onQueryPermission(GameQueryPermissionHandle handle, String permissionId, String permissionTitle);
    }

    /**
     * progress takes loaded and total as long values; failure carries a reason string, while
     * success takes none.
     */
    interface GameLoadSubpackageHandle {
        void success();

        void progress(long loaded, long total);

        void failure(String reason);
    }

    interface GameLoadSubpackageListener {
        void onLoadSubpackage(GameLoadSubpackageHandle handle, String jscOrRtJs);
    }

    //外部处理屏幕常亮、屏幕亮度
    interface GameScreenStateChangeListener {
        /**
         * Both queries return a boolean from the host and receive a Bundle of extra codes.
         */
        boolean queryChangeScreenBrightness(float value, Bundle codes);
        boolean queryChangeScreenKeepOn(boolean screenKeepOn, Bundle codes);
    }

    /**
     * The pushResult overloads cover a boolean, long, double or String and arrays of int, float,
     * double, boolean, byte, short and String. pushResultNull covers null, and failure requires a
     * non-null message.
     */
    interface CustomCommandHandle {
        void success();

        void pushResult(boolean result);

        void pushResult(@NonNull int[] result);

        void pushResult(@NonNull float[] result);

        void pushResult(@NonNull double[] result);

        void pushResult(@NonNull boolean[] result);

        void pushResult(@NonNull byte[] result);

        void pushResult(@NonNull short[] result);

        void pushResult(@NonNull String[] result);

        void pushResult(@NonNull String result);

        void pushResult(long result);

        void pushResult(double result);

        void pushResultNull();

        void failure(@NonNull String message);
    }

    /**
     * Each custom command arrives in a plain or a Sync form, and both receive a handle and a
     * Bundle.
     */
    interface CustomCommandListener {

        void onCallCustomCommand(CustomCommandHandle handle, Bundle codes);

        void onCallCustomCommandSync(CustomCommandHandle handle, Bundle codes);

    }

    void create();

    /**
     * start and stop take a gameInfo string, while the other lifecycle calls take no argument.
     */
    void start(String gameInfo);

    void play();

    void pause();

    void stop(String gameInfo);

    void destroy();

    View getGameView();

    int getGameState();

    boolean setGameStartOptions(@NonNull String key, Bundle codes);

    void setGameStateListener(GameStateChangeListener listener);

    void setGameDrawFrameListener(GameDrawFrameListener listener);

    void runScript(@NonNull String jscOrRtJs, GameRunScriptListener listener);

    void setGameFatalErrorListener(@Nullable GameFatalErrorListener listener);

    void setGameQueryExitListener(GameQueryExitListener listener);

    void setGameQueryPermissionListener(GameQueryPermissionListener listener);

    void setGameQuerySystemPermissionListener(GameQuerySystemPermissionListener listener);

    void setGameQueryClipboardListener(@Nullable GameQueryClipboardListener listener);

    void setGameLoadSubpackageListener(GameLoadSubpackageListener listener);

    void setGameScreenStateChangeListener(GameScreenStateChangeListener listener);

    CocosGameAudioSession getGameAudioSession();

    void setCustomCommandListener(CustomCommandListener listener);
}

/*
 * Integer error codes for statistics reports. Engine-level codes run from 1001 to 1004, and
 * InnerJS holds a custom range of 1 to 10000 for game JS, with fixed fatal and generic codes above
 * it.
 */
package com.hihonor.gameengine.hastatistics;

/**
 * StatisticsErrorCode
 */
public class StatisticsErrorCode {
    /**
     * 启动游戏时发生错误
     */
    public static final int CODE_START_GAME_ERROR = 1001;

    /**
     * webView发生错误
     */
    public static final int CODE_WEBVIEW_ERROR = 1002;

    /**
     * 线程崩溃
     */
    public static final int THREAD_CRASH_ERROR = 1003;

    /**
     * 游戏进程token错误
     */
    public static final int GAME_PROCESS_TOKEN_ERROR = 1004;

    /**
     * 游戏内部JS代码发生错误
     */
    public static class InnerJS {
        /**
         * 自定义错误码区间
         */
        public static final int CODE_MIN_CUSTOM_ERROR = 1;

        /**
         * Upper end of the custom range; the fixed JS codes 10001 and 11001 lie above it.
         */
        public static final int CODE_MAX_CUSTOM_ERROR = 10000;

        /**
         * 游戏JS中发生的严重错误
         */
        public static final int CODE_FATAL_ERROR = 10001;

        /**
         * 游戏JS代码中通用异常
         */
        public static final int CODE_GENERIC_ERROR = 11001;
    }

}

/*
 * Collects shared constants for the game welfare features: JS bridge handler names exchanged with
 * H5 pages, deeplink pieces, click-type report codes, H5 loading limits, once-a-day display rules,
 * checkbox states and screen modes. Click types and checkbox states are strings, while
 * shield-logic types and screen modes are Ints, so comparisons must use the matching type.
 */
package com.hihonor.gameengine.welfare

/**
 * 游戏福利相关
 *
 */
interface WelfareCons {
    /**
     * Kept in the interface's companion object so callers read them as WelfareCons.NAME without an
     * instance; as const val they are inlined at each use site.
     */
    companion object {
        /**
         * JS回调点击了弹窗的取消按钮
         */
        const val JS_HANDLE_NAME_DIALOG_ONCLICK_CANCEL = "dialog_onclick_cancel"

        /**
         * JS回调点击了弹窗的checkbox框
         */
        const val JS_HANDLE_NAME_DIALOG_ONCLICK_CHECKBOX = "dialog_onclick_checkbox"

        /**
         * 验证是哪个应用在调用 H5 平台
         */
        const val JS_HANDLE_NAME_REQUEST_CLIENT_CALLER_INFO = "request_client_caller_info"

        /**
         * Handler name for calls from the H5 page into native code, following the same naming
         * pattern as the other JS_HANDLE_NAME keys.
         */
        const val JS_HANDLE_NAME_METHOD_CALL_H5_TO_NATIVE = "call_h5_to_native"

        /**
         * deeplink的scheme和host
         */
        const val DEEPLINK_SCHEME_HOST = "quickgamecenter://contents"
        /**
         * Starts with '&', so it is appended to a URL that already has a query parameter, not used
         * as the first one.
         */
        const val URL_DEEPLINK_PARAM = "&linkType=13"

        /**
         * 取消
         */
        const val CLICK_TYPE_CANCEL = "2"

        /**
         * H5 活动页面加载超时时间，单位毫秒
         */
        const val LOAD_H5_ACTIVITY_TIME_OUT_TIME = 3000L

        /**
         * H5 活动页面加载进度阈值
         */
        const val LOAD_H5_ACTIVITY_PROGRESS = 80

        /**
         * H5 活动加载超时
         */
        const val CLICK_TYPE_H5_ACTIVITY_TOO_SLOW = "11"

        /**
         * H5 活动加载失败
         */
        const val CLICK_TYPE_H5_ACTIVITY_FAIL = "12"

        /**
         * js读取app信息
         */
        const val JS_HANDLE_NAME_OBTAIN_APP_INFO = "GCSDK_ObtainAppInformation"

        /**
         * js桥是否就绪
         */
        const val JS_HANDLE_NAME_BRIDGE_IS_READY = "GCSDK_bridge_is_ready"

        /**
         * js桥打开浏览器
         */
        const val JS_HANDLE_NAME_BRIDGE_OPEN_BROWSER = "GCSDK_bridge_open_browser"

        /**
         * 公告类型-开屏公告（一天内不弹）
         */
        const val ANNOUNCEMENT_SHIELDLOGIC_TYPE_ONE_DAY = 1

        /**
         * 点击自有运营活动弹窗，活动不再提示: 1-选中
         */
        const val ACTIVITY_CHECKBOX_STATUS_CHECKED = "1"

        /**
         * 点击自有运营活动弹窗，活动不再提示: 0-不选：
         */
        const val ACTIVITY_CHECKBOX_STATUS_UNCHECK = "0"

        /**
         * 运营活动弹窗显示逻辑-逻辑说明 当shieldLogicType为1表示每天展现一次
         */
        const val ACTIVITY_SHIELDLOGIC_TYPE_ONE_DAY = 1

        /**
         * 全面屏
         */
        const val FULL_SCREEN_MODE = 1

        /**
         * 小屏手机
         */
        const val SMALL_SCREEN_MODE = 0

        /**
         * 检测横竖屏切换回调
         */
        const val JS_HANDLE_NAME_NATIVE_SCREEN_ORIENTATION_CHANGE = "native_screen_orientation_change"

        /**
         * 检测主题切换回调
         */
        const val JS_HANDLE_NAME_THEME_MODE_CHANGED = "theme_mode_changed"
    }
}

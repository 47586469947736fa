/*
 * Holds the string constants shared by the native side and the H5 page of the JS bridge. These are
 * handler names that identify a call, plus the values sent for call results, fold states, screen
 * orientations and device types. The values are plain strings, so the same literal recurs across
 * groups. For example, "1" means call failure, vertical screen and phone, and "2" means landscape
 * and small folding screen, so check which group a field belongs to before comparing against it.
 */
package com.hihonor.gameengine.welfare.jsbridge

/**
 * Every member is a const val, which Kotlin inlines into each caller at compile time, so changing
 * a value takes effect only in code that is recompiled.
 */
object JsCons {

    /**
     * 1:单方调用h5提供的方法
     */
    const val JS_HANDLE_NAME_METHOD_CALL_NATIVE_TO_H5 = "call_native_to_h5"

    /**
     * 2:单方调用本地提供的方法
     */
    const val JS_HANDLE_NAME_METHOD_CALL_H5_TO_NATIVE = "call_h5_to_native"

    /**
     * Handler names are compared as exact literals, so changing the string, not the constant's
     * name, is what alters the bridge contract.
     */
    const val JS_HANDLE_NAME_GET_DEVICE_INFO = "get_device_info"

    /**
     * The three GCSDK_ names keep their prefix and mixed case; a case-sensitive match fails on any
     * variation.
     */
    const val JS_HANDLE_NAME_BRIDGE_OPEN_BROWSER = "GCSDK_bridge_open_browser"

    const val JS_HANDLE_NAME_BRIDGE_IS_READY = "GCSDK_bridge_is_ready"

    const val JS_HANDLE_NAME_OBTAIN_APP_INFO = "GCSDK_ObtainAppInformation"

    /**
     * 上报 活动配置表
     */
    const val JS_HANDLE_NAME_REQUEST_ACTIVITIES_CONFIG = "request_activities_config"

    /**
     * 上报 风控信息
     */
    const val JS_HANDLE_NAME_REQUEST_RISK_CONTROL_PARAMS = "request_risk_control_params"

    /**
     * 上报 调用方信息
     */
    const val JS_HANDLE_NAME_REQUEST_CLIENT_CALLER_INFO = "request_client_caller_info"

    /**
     * theme_mode_changed
     */
    const val JS_HANDLE_NAME_THEME_MODE_CHANGED = "theme_mode_changed"

    /**
     * webview 中的对话框点击确认
     */
    const val JS_HANDLE_NAME_DIALOG_ONCLICK_CHECKBOX = "dialog_onclick_checkbox"

    /**
     * webview 中的对话框点击取消
     */
    const val JS_HANDLE_NAME_DIALOG_ONCLICK_CANCEL = "dialog_onclick_cancel"

    /**
     * 调用方法执行成功
     */
    const val JS_HANDLE_NAME_METHOD_CALL_SUCCESS = "0"

    /**
     * 调用方法执行失败
     */
    const val JS_HANDLE_NAME_METHOD_CALL_FAIL = "1"

    /**
     * 折叠屏 值为open;语义为native折叠屏打开
     */
    const val JS_HANDLE_NAME_DEVICE_FOLD_OPEN = "open"

    /**
     * 折叠屏 值为close;语义为native折叠屏关闭
     */
    const val JS_HANDLE_NAME_DEVICE_FOLD_CLOSE = "close"

    /**
     * 设备非折叠屏设备
     */
    const val JS_HANDLE_NAME_DEVICE_NOT_FOLD = "notFoldDevice"

    /**
     * 窗口朝向发生变化
     */
    const val JS_HANDLE_NAME_NATIVE_SCREEN_ORIENTATION_CHANGE = "native_screen_orientation_change"

    /**
     * 竖屏
     */
    const val JS_HANDLE_NAME_ORIENTATION_TYPE_VERTICAL_SCREEN = "1"

    /**
     * 横屏
     */
    const val JS_HANDLE_NAME_ORIENTATION_TYPE_LANDSCAPE_SCREEN = "2"

    /**
     * 设备手机设备
     */
    const val JS_HANDLE_NAME_DEVICE_TYPE_PHONE = "1"

    /**
     * 设备折叠屏设备
     */
    const val JS_HANDLE_NAME_DEVICE_TYPE_FOLDING_SCREEN = "3"

    /**
     * 设备平板设备
     */
    const val JS_HANDLE_NAME_DEVICE_TYPE_TABLET = "4"

    /**
     * 设备小折叠屏设备
     */
    const val JS_HANDLE_NAME_DEVICE_TYPE_SMALL_FOLDING_SCREEN = "2"
}

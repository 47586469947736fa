/*
 * Holds the URL of the empty page and the string keys that name fields exchanged with page
 * JavaScript. Each value must match the name the script side uses.
 */
package com.hihonor.gameengine.h5.util

object WebViewConstants {

    /**
     * "about:blank" is the standard URL that makes a WebView show an empty page.
     */
    const val ABOUT_BLANK_URL = "about:blank"

    const val JS_FILED_IS_CHILDREN_MODE = "isChildrenMode"

    const val JS_FILED_IS_LOGIN = "isLogin"

    const val JS_KEY_TEXT_ZOOM = "textZoom"

    const val JS_KEY_REPORT_EVENT_ID = "eventId"

    const val JS_KEY_REPORT_EVENT_TIMELY = "isTimely"

    const val JS_KEY_REPORT_EVENT_ARGS = "args"

    const val JS_KEY_REPORT_EVENT_REPEAT_REPORT = "isNeedRepeatReport"

    const val JS_KEY_REPORT_EVENT_MAINTENANCE = "isMaintenance"
    // JS侧UserInfo字段
    const val JS_FILED_UID = "honorUserId"
    const val JS_FILED_NICK_NAME = "userNickName"
    const val JS_FILED_AVATAR_URL = "userAvatarUrl"
    const val JS_FILED_OAID = "oaid"
    const val JS_FILED_USER_TYPE = "userType"

    // JS侧UserInfo字段结束

    const val JS_KEY_TO_LOGIN = "toLogin"

    const val JS_KEY_IS_REFRESH = "isRefresh"

}

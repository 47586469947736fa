/*
 * Groups the popup constants: integer codes for each popup kind, a 0/1 value for whether a popup
 * is shown, and string keys for channel and position data.
 */
package org.brivirel.installapp

/**
 * Description：产品弹窗状态
 */
class PopupConstants {

    /**
     * 产品弹窗类型
     */
    interface PopupType {
        /**
         * The codes run from 1 to 9 in order, and 0 is not a popup type.
         */
        companion object {
            const val NO_INTO_GAME_SHORTCUT_POPUP = 1//无进桌面弹窗
            const val NO_IN_GAME_SHORTCUT_POPUP = 2//游戏中添加桌面弹窗
            const val NO_EXIT_GAME_SHORTCUT_POPUP = 3//退出游戏添加桌面弹窗
            const val RETURN_TO_MINI_GAME_APP = 4//进入游戏提示弹窗
            const val NO_FLOAT_POPUP = 5//无悬浮窗弹窗
            const val INSTALL_POPUP = 6//安装鼓励弹窗
            const val BENEFIT_POPUP = 7//福利弹窗
            const val NO_UPDATE_POPUP = 8//无更新弹窗
            const val NO_TIMED_BUBBLE_SHORTCUT_POPUP = 9//无定时气泡弹窗
        }
    }

    interface PopupValue {
        companion object {
            /**
             * These are stored as integers instead of a boolean, with 1 meaning show.
             */
            const val POPUP_UNCHECKED = 0//不展示
            const val POPUP_CHECKED = 1//展示
        }
    }


    interface ChannelInfo {
        companion object {
            /**
             * These are key names, not values; each one is used to look up its value elsewhere.
             */
            const val CHANNEL_PACKAGE_KEY = "channel_package_key"

            const val PG_ID_KEY = "pg"
            const val GM_ID_KEY = "gm_id"
            const val POS_ID_KEY = "pos"
            const val SSD_ID_KEY = "ssd"
        }
    }
}

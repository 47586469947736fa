/*
 * Collects engine-wide constants: channel and tracking codes, deep-link URIs, storage keys for
 * screen and game view sizes, and small integer codes for jump types, analytics, statistics,
 * open-time updates and auth control. As fields of an interface they are implicitly public, static
 * and final.
 */
package com.hihonor.gameengine.common;

/**
 * 游戏中心引擎常量类
 *
 */
public interface Constants {
    String GAME_CENTER = "gamecenter";
    String CHANNEL = "gm00403";
    String CHANNEL_APK = "gm00402";
    String QUICK_ENGINE_CHANNEL = "gm00303";
    String CHANNEL_NEGATIVE_SCREEN = "gm01003";
    String VENDER_IDENTIFICATION = "HONOR";

    String VALUE_AD_UNION_TRACKING_PARAMETER = "ad999";
    String DEEPLINK_GAME_CENTER = "minigame://app/com.hihonor.quickgame/gamecenter";
    String ENGINE_PACKAGE_NAME = "com.hihonor.quickgame";

    String PERM_APP_INNER_BROADCAST =
            "com.hihonor.quickgame.permission.RECEIVE_BROADCAST";
    int DEEPLINK_JUMP_TYPE_MULTI_WINDOW = 0;
    int DEEPLINK_JUMP_TYPE_ACTIVITY = 1;

    int ANALYTICS_CONFIG_OPERATION = 0;
    int ANALYTICS_CONFIG_MAINTAIN = 1;
    int STATISTICS_PARAM_ADD_POP_CONTENT_TYPE_CANCEL = 0;
    int STATISTICS_PARAM_ADD_POP_CONTENT_TYPE_MINI_GAME = 2;
    int STATISTICS_PARAM_ADD_POP_CLICK_TYPE_AUTO_END_CANCEL = 4;
    int STATISTICS_PARAM_ADD_POP_CLICK_TYPE_CLICK_CANCEL = 5;
    String KEY_SCREEN_HEIGHT = "key_screen_height";

    String KEY_SCREEN_WIDTH = "key_screen_width";

    String KEY_GAME_VIEW_WIDTH = "game_view_width";

    String KEY_GAME_VIEW_HEIGHT = "game_view_height";

    String DEEPLINK_QUICK_GAME_CENTER_GIFT_PAGE =
            "quickgamecenter://contents?"
                    + "trackingParameter=gm00403|pg=108|ssd=F22_1|pos=1&"
                    + "type=1001&pageid=1007&back_finish=1";

    /**
     * The product 365*24*60*60 is evaluated in int arithmetic as 31,536,000, which is the number
     * of seconds in a 365-day year. It fits within int range before being widened to long.
     */
    long ADULT_PLAY_TIME = 365 * 24 * 60 * 60;

    /**
     * Fallback that EnvironmentUtil.getHeartBeatInterval returns when no provider exists or no
     * valid value is stored.
     */
    int DEFAULT_HEART_BEAT_INTERVAL = 60;

    int OPEN_TIME_UPDATE_LAUNCH = 0;
    int OPEN_TIME_UPDATE_INSTALL = 1;
    /**
     * -1 keeps this code apart from the launch code 0 and the install code 1.
     */
    int OPEN_TIME_UPDATE_NO = -1;

    int AUTH_CONTROL_DISABLE = 0;
    int AUTH_CONTROL_ENABLE = 1;


}

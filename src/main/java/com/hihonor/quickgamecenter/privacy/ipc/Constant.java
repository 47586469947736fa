/*
 * Holds the target package name, intent action and Bundle keys that the privacy proxy uses to bind
 * the remote service and to pass the content and ad switch values.
 */
package com.hihonor.quickgamecenter.privacy.ipc;

public class Constant {
    public static final String PKG_QUICK_GAME_CENTER = "com.dorbebex.quickgamecenter";
    public static final String PKG_QUICK_GAME_ENGINE = "com.hihonor.quickgame";
    public static final String ACTION_USER_PRIVACY_SERVICE =
            "com.hihonor.quickgamecenter.intent.action.USER_PRIVACY_SERVICE";

    public static final String EXTRA_IS_CONTENT_ON = "extra_is_content_on";
    public static final String EXTRA_IS_AD_ON = "extra_is_ad_on";

    public static final String USER_PRIVACY_SERVICE_VERSION = "user.privacy.service.version";
}

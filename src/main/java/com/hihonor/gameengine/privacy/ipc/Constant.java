package com.hihonor.gameengine.privacy.ipc;

/**
 * Constant class
 */
public class Constant {
    /**
     * server pkg
     */
    public static final String PKG_QUICK_GAME_ENGINE = "com.hihonor.quickgame";

    /**
     * quickgame center pkg
     */
    public static final String PKG_QUICK_GAME_CENTER = "com.dorbebex.quickgamecenter";

    /**
     * key for the service version
     */
    public static final String USER_PRIVACY_SERVICE_VERSION = "user.privacy.service.version";

    /**
     * action
     */
    public static final String ACTION_USER_PRIVACY_SERVICE =
            "com.hihonor.gameengine.intent.action.USER_PRIVACY_SERVICE";

    /**
     * command key string for isContentOn
     */
    public static final String EXTRA_IS_CONTENT_ON = "extra_is_content_on";

    /**
     * command key string for isAdOn
     */
    public static final String EXTRA_IS_AD_ON = "extra_is_ad_on";

}

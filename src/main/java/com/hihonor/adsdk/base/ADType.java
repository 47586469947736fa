package com.hihonor.adsdk.base;

import androidx.annotation.Keep;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * ADType
 */
@Retention(RetentionPolicy.SOURCE)
@Keep
public @interface ADType {
    /**
     * NATIVE ADType
     */
    int NATIVE_TYPE = 0;

    /**
     * BANNER ADType
     */
    int BANNER_TYPE = 1;

    /**
     * PICTEXT ADType
     */
    int PIC_TEXT = 2;

    /**
     * SPLASH ADType
     */
    int SPLASH = 3;

    /**
     * REWARD_VIDEO ADType
     */
    int REWARD_VIDEO = 4;

    /**
     * INTERSTITIAL ADType
     */
    int INTERSTITIAL = 5;
}

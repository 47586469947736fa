package org.brivirel.common.utils;

import android.os.Bundle;

/**
 * Told when the ad SDK grants a reward.
 */
public interface RewardPointListener {
    void onAdReward(Bundle bundle);
}

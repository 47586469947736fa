// Stand-in for the Honor ad SDK's reward point listener: receives the reward bundle the ad service sends.
package com.hihonor.adsdk.base.init;

import android.os.Bundle;

public interface HnRewardListener {
    void onReward(Bundle bundle);
}

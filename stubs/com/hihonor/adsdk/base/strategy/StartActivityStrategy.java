// Stand-in for the Honor ad SDK's activity start strategy (it routes through the account app's router in
// the real SDK): starts the intent from the given activity and answers Activity.RESULT_OK, or
// RESULT_CANCELED when no activity is given.
package com.hihonor.adsdk.base.strategy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class StartActivityStrategy {
    private static final StartActivityStrategy INSTANCE = new StartActivityStrategy();

    public static StartActivityStrategy getInstance() {
        return INSTANCE;
    }

    public int startActivity(Activity activity, Intent intent, Bundle bundle) {
        if (activity == null || intent == null) {
            return Activity.RESULT_CANCELED;
        }
        activity.startActivity(intent);
        return Activity.RESULT_OK;
    }
}

// Stand-in for the Honor ad SDK's ActivityLauncher: starts one of the SDK's own activities with a bundle
// and answers the result (0 success, 30101 no activity, 30102 failed to start).
package com.hihonor.adsdk.base.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.mms.ads.ipc.bean.ResultBean;

public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static ResultBean start(Activity activity, Class<? extends Activity> cls, Bundle bundle) {
        if (activity == null) {
            return new ResultBean(30101, "activity is null");
        }
        try {
            Intent intent = new Intent(activity, cls);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            activity.startActivity(intent);
            return new ResultBean(0, "success");
        } catch (RuntimeException e) {
            return new ResultBean(30102, e.getMessage());
        }
    }
}

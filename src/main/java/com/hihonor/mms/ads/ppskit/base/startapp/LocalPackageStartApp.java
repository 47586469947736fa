/*
 * Starts an app by package name, either through startActivity with the launcher intent from
 * PackageManager or through StartResultFactory's kit call. An empty package yields code 1007, with
 * subCode 0 on the direct path and 1 on the kit path.
 */
package com.hihonor.mms.ads.ppskit.base.startapp;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResult;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResultFactory;

public class LocalPackageStartApp extends StartAppLauncher {

    private static final String TAG = "LocalStartAppImpl";

    public LocalPackageStartApp(StartAppBean startAppBean, boolean startInPicture) {
        super(startAppBean, startInPicture);
    }

    @Override
    public StartResult startActivityForSdk(boolean isDpFallback) {
        AdLog.info(TAG, "startActivityForSdk#StartApp call default.");
        if (TextUtils.isEmpty(packageName)) {
            AdLog.info(TAG, "startActivityForSdk, pkg is empty.");
            return new StartResult.Builder().setCommand(1002)
                    .setCode(1007)
                    .setSubCode(0)
                    .setMsg("start activity pkg is null.").build();
        }

        // The intent stays null if the lookup throws or finds no launcher activity. With
        // BaseStartApp's startActivity, a null intent throws inside its try and gives 1005, or
        // 1003 when isDpFallback is true.
        Intent intentApp = null;
        try {
            intentApp = PpsHnAds.get().getContext().getPackageManager()
                    .getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            AdLog.error(TAG, "startActivityForSdk error msg = " + e.getMessage());
        }
        return startActivity(intentApp, isDpFallback, 1005, 1002, 0);
    }

    @Override
    public StartResult startActivityForKit() {
        if (TextUtils.isEmpty(packageName)) {
            AdLog.info(TAG, "startActivityForKit#pkg is empty.");
            return new StartResult.Builder().setCommand(1002)
                    .setCode(1007)
                    .setSubCode(1)
                    .setMsg("start activity pkg is null.").build();
        }

        // The package and the bean's extras bundle go to the kit; no local intent is built.
        return StartResultFactory.startAppByKit(packageName, getBaseBundle());
    }

    @NonNull
    @Override
    public String getLogTag() {
        return TAG;
    }
}

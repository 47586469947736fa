/*
 * Opens an ad's deep link as an ACTION_VIEW intent, limited to the inherited packageName when one
 * is set. The link is opened either directly through startActivity or through the kit via
 * StartResultFactory. Both paths first reject an empty load URL with code 1006, using subCode 0 on
 * the direct path and 1 on the kit path.
 */
package com.hihonor.mms.ads.ppskit.base.startapp;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResult;
import com.hihonor.mms.ads.ppskit.base.startapp.result.StartResultFactory;
import com.hihonor.mms.ads.ppskit.base.util.LogMaskUtils;

import java.util.Objects;

public class LocalDeeplinkStartApp extends StartAppBaseImpl {
    private static final String TAG = "LocalStartDeeplinkImpl";

    public LocalDeeplinkStartApp(StartAppBean startAppBean, boolean startInPicture) {
        super(startAppBean, startInPicture);
    }

    @Override
    public StartResult startActivityForSdk(boolean isDpFallback) {
        AdLog.info(getLogTag(), "startActivityForSdk.");
        // Because the URL is checked first, 1015 is returned only when getLoadUrl is non-empty and
        // the bean is null.
        if (TextUtils.isEmpty(getLoadUrl())) {
            AdLog.info(getLogTag(), "startActivityForSdk, deeplink is empty.");
            return new StartResult.Builder().setCommand(1001)
                    .setCode(1006)
                    .setSubCode(0)
                    .setMsg("deeplink is null.").build();
        }

        if (Objects.isNull(mStartAppBean)) {
            AdLog.info(getLogTag(), "startActivityForSdk#mStartAppBean is empty.");
            return new StartResult.Builder().setCommand(1001)
                    .setCode(1015)
                    .setSubCode(0)
                    .setMsg("start activity pkg is null.").build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getLoadUrl()));
        // A failure while setting the package is only logged; the intent then resolves against any
        // app that handles the URI.
        try {
            if (!TextUtils.isEmpty(packageName)) {
                intent.setPackage(packageName);
            }
        } catch (Exception e) {
            AdLog.error(getLogTag(), "startActivityForSdk: error = " + e.getMessage());
        }
        // addFlags keeps existing flags, but a picture start in startActivity replaces them with
        // NEW_TASK alone.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Uses command 1001 with fail code 1004; a launch that throws yields 1003 instead when
        // isDpFallback is true.
        StartResult result = startActivity(intent, isDpFallback, 1004, 1001, 0);
        AdLog.info(getLogTag(), "startDeeplinkDefault:deeplink = "
                + LogMaskUtils.maskUrl(getLoadUrl()) + ", pkg=" + packageName);
        if (result.getCode() == 0) {
            AdLog.info(getLogTag(), "Start deeplink Success");
        } else {
            AdLog.info(getLogTag(), "Start deeplink Fail "
                    + "code=" + result.getCode()
                    + ", msg=" + result.getMsg() + ", command=" + result.getCommand());
        }

        return result;
    }

    @Override
    public StartResult startActivityForKit() {
        AdLog.info(getLogTag(), "startActivityForKit.");
        if (TextUtils.isEmpty(getLoadUrl())) {
            AdLog.info(getLogTag(), "startActivityForKit, deeplink is empty.");
            return new StartResult.Builder().setCommand(1001)
                    .setCode(1006)
                    .setSubCode(1)
                    .setMsg("deeplink is null.").build();
        }
        // The base bundle carries the bean's extras to the kit along with the URL and the package.
        return StartResultFactory.startDeepLinkByKit(getLoadUrl(), packageName, getBaseBundle());
    }

    @NonNull
    @Override
    public String getLogTag() {
        return TAG;
    }
}

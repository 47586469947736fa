// Stand-in for the Honor updater SDK (not served): the calls CallApiImpl offers.
package com.dorbebex.updater.upsdk.core;

import android.app.Activity;
import android.content.Context;

import com.dorbebex.updater.upsdk.api.Callback;
import com.dorbebex.updater.upsdk.api.UpdateListener;

public interface UpdateApi {
    void queryAppUpdate(Context context, boolean needAgreementSign, Callback callback);

    void queryOtherAppUpdate(Context context, String pkgName, long localVer, boolean needSign, Callback callback);

    void checkUpdateAndShowRemind(Activity activity, boolean needAgreementSign, boolean canCall,
            boolean enableFullScreen, Callback callback);

    boolean setAppCanUpdateMark(Context context, boolean canUpdate);

    boolean isUpdateNotMarked(Context context);

    boolean openUpdater(Context context);

    boolean openUpdaterVariant(Context context);

    void startUpdateAndInstall(Context context, boolean needAgreementSign, Callback callback);

    void checkDirectedVersion(Activity activity, boolean needAgreementSign, boolean canCall,
            boolean enableFullScreen, long targetVersion, Callback callback);

    void updateAppAndMonitor(Context context, boolean needAgreementSign, boolean isCallbackWithMobileNet,
            UpdateListener callback);

    void updateOtherAppAndMonitor(Context context, String pkgName, boolean needSign, boolean needTraffic,
            UpdateListener callback);

    boolean cancelUpdateRemind(Activity activity);

    boolean checkPostNotificationPermission(Context context);
}

// Stand-in for the ad SDK's dialog manager, as the download listener hands it the ads kit's install notice:
// no app is downloaded or installed for an ad here, so the notice is only logged.
package com.hihonor.adsdk.base.dialog;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.download.InstallNotifyBean;

public final class DialogManager {
    private static final DialogManager INSTANCE = new DialogManager();

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    public void handleInstallNotify(InstallNotifyBean bean) {
        AdLog.info("DialogManager", "install notice " + bean);
    }
}

/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves: taps on the market's download button and the opening of the installed app.
 */
package com.hihonor.dlinstall;

public interface DownloadInstallBtnListener {
    void onClickDownloadInstallBtn(String pkgName, int channel, int state);

    void onOpenApp(String pkgName, int channel, boolean isSuccess);
}

/*
 * Stand-in for the Honor app market's download-install SDK (com.hihonor.dlinstall), which no
 * registry serves: a download task for one package, built from the caller's settings.
 */
package com.hihonor.dlinstall;

import android.content.Context;

import com.hihonor.dlinstall.ability.syncapp.AdAppReport;

public class DownloadInstallTask {
    private final String packageName;
    private final String sceneType;
    private final boolean wifiRequired;
    private final boolean useDialogTip;
    private final AdAppReport adAppReport;
    private final int detailType;
    private final int downloadType;

    private DownloadInstallTask(Builder builder) {
        packageName = builder.packageName;
        sceneType = builder.sceneType;
        wifiRequired = builder.wifiRequired;
        useDialogTip = builder.useDialogTip;
        adAppReport = builder.adAppReport;
        detailType = builder.detailType;
        downloadType = builder.downloadType;
    }

    /**
     * Unlike the SDK's task, this one is never handed to a market service: start at once reports
     * the package to the registered listeners as failed.
     */
    public void start() {
        DownloadInstallClient.failTask(packageName);
    }

    public static class Builder {
        private final Context context;
        private final String packageName;
        private String sceneType;
        private boolean wifiRequired;
        private boolean useDialogTip;
        private AdAppReport adAppReport;
        private int detailType;
        private int downloadType;

        Builder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        public Builder setSceneType(String sceneType) {
            this.sceneType = sceneType;
            return this;
        }

        public Builder setWifiRequired(boolean wifiRequired) {
            this.wifiRequired = wifiRequired;
            return this;
        }

        public Builder setUseDialogTip(boolean useDialogTip) {
            this.useDialogTip = useDialogTip;
            return this;
        }

        public Builder setAdAppReport(AdAppReport adAppReport) {
            this.adAppReport = adAppReport;
            return this;
        }

        public Builder setDetailType(int detailType) {
            this.detailType = detailType;
            return this;
        }

        /**
         * This stub ignores the argument and does not keep the caller's APK version with the task.
         */
        public Builder setCallerApkVer(String callerApkVer) {
            return this;
        }

        public Builder setDownloadType(int downloadType) {
            this.downloadType = downloadType;
            return this;
        }

        public DownloadInstallTask build() {
            return new DownloadInstallTask(this);
        }
    }
}

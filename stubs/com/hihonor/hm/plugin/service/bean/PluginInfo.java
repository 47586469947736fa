// Stand-in for the Honor H5 plugin service's plugin description (not served): a plugin that is
// fetched from a remote url; a version offered for it.
package com.hihonor.hm.plugin.service.bean;

public class PluginInfo {
    protected final String remoteUrl;

    public PluginInfo(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public static DirectRequestPluginInfo asDirectRequestPluginInfo(PluginInfo info) {
        return new DirectRequestPluginInfo(info.remoteUrl);
    }

    public static UpdatePluginVersionInfo asUpdatePluginVersionInfo(PluginInfo info) {
        if (info instanceof UpdatePluginVersionInfo) {
            return (UpdatePluginVersionInfo) info;
        }
        return new UpdatePluginVersionInfo(info.remoteUrl, null, null, 0);
    }

    /** A plugin version the service offers: its description, version name and code. */
    public static class UpdatePluginVersionInfo extends PluginInfo {
        private final String updateDesc;
        private final String latestPluginVersionNO;
        private final long latestPluginVersionCode;

        public UpdatePluginVersionInfo(String remoteUrl, String updateDesc, String latestPluginVersionNO,
                long latestPluginVersionCode) {
            super(remoteUrl);
            this.updateDesc = updateDesc;
            this.latestPluginVersionNO = latestPluginVersionNO;
            this.latestPluginVersionCode = latestPluginVersionCode;
        }

        public String getUpdateDesc() {
            return updateDesc;
        }

        public String getLatestPluginVersionNO() {
            return latestPluginVersionNO;
        }

        public long getLatestPluginVersionCode() {
            return latestPluginVersionCode;
        }
    }

    public static class DirectRequestPluginInfo extends PluginInfo {
        public DirectRequestPluginInfo(String remoteUrl) {
            super(remoteUrl);
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }
    }
}

// Stand-in for the Honor H5 plugin service's plugin description (not served): a plugin that is
// fetched from a remote url.
package com.hihonor.hm.plugin.service.bean;

public class PluginInfo {
    protected final String remoteUrl;

    public PluginInfo(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    public static DirectRequestPluginInfo asDirectRequestPluginInfo(PluginInfo info) {
        return new DirectRequestPluginInfo(info.remoteUrl);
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

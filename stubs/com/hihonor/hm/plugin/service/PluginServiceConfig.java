// Stand-in for the Honor H5 plugin service's configuration (not served): the app id it serves.
package com.hihonor.hm.plugin.service;

public class PluginServiceConfig {
    private final String appId;

    public PluginServiceConfig(String appId) {
        this.appId = appId;
    }

    @Override
    public String toString() {
        return "PluginServiceConfig{appId=" + appId + "}";
    }
}

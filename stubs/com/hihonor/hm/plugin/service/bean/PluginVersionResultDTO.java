// Stand-in for the Honor H5 plugin service's version answer (not served).
package com.hihonor.hm.plugin.service.bean;

/**
 * Holds a plugin version answer: result code, plugin type, offered version info and optional
 * plugin name.
 */
public class PluginVersionResultDTO<T extends PluginInfo> {
    private final int resultCode;
    private final int pluginType;
    private final T updatePluginVersionInfo;
    private final String pluginName;

    public PluginVersionResultDTO(int resultCode, int pluginType, T updatePluginVersionInfo) {
        this(resultCode, pluginType, updatePluginVersionInfo, null);
    }

    public PluginVersionResultDTO(int resultCode, int pluginType, T updatePluginVersionInfo, String pluginName) {
        this.resultCode = resultCode;
        this.pluginType = pluginType;
        this.updatePluginVersionInfo = updatePluginVersionInfo;
        this.pluginName = pluginName;
    }

    public String getPluginName() {
        return pluginName;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getPluginType() {
        return pluginType;
    }

    public T getUpdatePluginVersionInfo() {
        return updatePluginVersionInfo;
    }
}

/*
 * Holds the settings that ConfigParamsParser reads: whether remote loading is on, the remote
 * loader, the asset file name and the JSON array key. It also carries remote identification, key
 * and timeout values that are exposed only through getters. Each setter stores one value and
 * returns this, so calls can be chained when building the config.
 */
package com.hihonor.hm.common.load;

import com.hihonor.hm.common.load.interfaces.ILoadConfig;
import com.hihonor.hm.common.load.interfaces.ILoadRemoteParam;

public class EnableLoadConfig implements ILoadConfig {
    /**
     * Read by ConfigParamsParser.setEnableLoadConfig; when null, remote loading is skipped even if
     * enableRemote is true.
     */
    private ILoadRemoteParam iLoadRemoteParam;
    private String remoteAppId;
    private String remoteVersionName;
    private String remotePackageName;
    private String remoteSecret;
    private String remoteConfigKey;
    /**
     * Stored as given, with no range check made here.
     */
    private int remoteTimeout;
    private boolean enableRemote;
    /**
     * Name passed to AssetManager.open when the parser loads the local configuration.
     */
    private String loadFileConfigName;
    private String manualEnvType;
    /**
     * Key of the JSON array that getComponentConfigJson searches for named component entries.
     */
    private String jsonConfigKey;

    /**
     * Starts with remote loading off and a zero timeout; every other value stays null until set.
     */
    public EnableLoadConfig() {
        this.enableRemote = false;
        this.remoteTimeout = 0;
    }


    @Override
    public ILoadRemoteParam getILoadRemoteParam() {
        return iLoadRemoteParam;
    }

    @Override
    public String getJSONConfigKey() {
        return jsonConfigKey;
    }

    @Override
    public String getLoadFileConfigName() {
        return loadFileConfigName;
    }


    @Override
    public String getManualEnvType() {
        return manualEnvType;
    }

    @Override
    public String getRemoteAppId() {
        return remoteAppId;
    }


    @Override
    public String getRemoteConfigKey() {
        return remoteConfigKey;
    }


    @Override
    public String getRemotePackageName() {
        return remotePackageName;
    }


    @Override
    public String getRemoteSecret() {
        return remoteSecret;
    }

    @Override
    public int getRemoteTimeout() {
        return remoteTimeout;
    }


    @Override
    public String getRemoteVersionName() {
        return remoteVersionName;
    }

    @Override
    public boolean isEnableRemote() {
        return enableRemote;
    }


    /**
     * Takes effect only if set before the parser's first load, since the parser caches its result.
     */
    public EnableLoadConfig setEnableRemote(boolean enableRemote) {
        this.enableRemote = enableRemote;
        return this;
    }

    public EnableLoadConfig setJSONConfigKey(String jsonConfigKey) {
        this.jsonConfigKey = jsonConfigKey;
        return this;
    }

    public EnableLoadConfig setLoadFileConfigName(String loadFileConfigName) {
        this.loadFileConfigName = loadFileConfigName;
        return this;
    }

    public EnableLoadConfig setManualEnvType(String manualEnvType) {
        this.manualEnvType = manualEnvType;
        return this;
    }

    public EnableLoadConfig setRemoteAppId(String remoteAppId) {
        this.remoteAppId = remoteAppId;
        return this;
    }

    public EnableLoadConfig setRemoteConfigKey(String remoteConfigKey) {
        this.remoteConfigKey = remoteConfigKey;
        return this;
    }

    public EnableLoadConfig setRemotePackageName(String remotePackageName) {
        this.remotePackageName = remotePackageName;
        return this;
    }

    public EnableLoadConfig setRemoteSecret(String remoteSecret) {
        this.remoteSecret = remoteSecret;
        return this;
    }

    public EnableLoadConfig setRemoteTimeout(int remoteTimeout) {
        this.remoteTimeout = remoteTimeout;
        return this;
    }

    public EnableLoadConfig setRemoteVersionName(String remoteVersionName) {
        this.remoteVersionName = remoteVersionName;
        return this;
    }

    /**
     * Set this before passing the config to setEnableLoadConfig, which reads the loader only at
     * that moment.
     */
    public EnableLoadConfig setiLoadRemoteParam(ILoadRemoteParam iLoadRemoteParam) {
        this.iLoadRemoteParam = iLoadRemoteParam;
        return this;
    }
}

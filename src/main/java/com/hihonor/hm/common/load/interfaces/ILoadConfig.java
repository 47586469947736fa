package com.hihonor.hm.common.load.interfaces;

/**
 * Where a component's configuration is loaded from: a file of the app's assets, or a remote
 * configuration when that is enabled.
 */
public interface ILoadConfig {
    ILoadRemoteParam getILoadRemoteParam();

    String getJSONConfigKey();

    String getLoadFileConfigName();

    String getManualEnvType();

    String getRemoteAppId();

    String getRemoteConfigKey();

    String getRemotePackageName();

    String getRemoteSecret();

    int getRemoteTimeout();

    String getRemoteVersionName();

    boolean isEnableRemote();
}

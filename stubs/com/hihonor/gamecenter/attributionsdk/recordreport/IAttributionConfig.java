/*
 * Part of the stand-in for the Honor game-center attribution SDK (not served; its core, network
 * and database layers are not in a form that builds): the settings the SDK reads from a config.
 */
package com.hihonor.gamecenter.attributionsdk.recordreport;

public interface IAttributionConfig {
    String getHostPkg();

    String getHostVersion();

    boolean isDebug();

    boolean isOpenAttributionReport();

    String getEngineVersion();

    String getpName();

    String getSecret();

    boolean isPersonalRecommend();

    boolean isAdRecommend();

    String getUdid();

    String getOpenId();

    String getUid();

    String getOaidHw();

    String getOaidRy();

    String getTerminalType();

    String getMediaVersion();

    String getMediaType();

    int getMediaVersionCode();

    String gethType();
}

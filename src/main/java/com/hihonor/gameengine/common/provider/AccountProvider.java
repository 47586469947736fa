package com.hihonor.gameengine.common.provider;

/**
 * The device's udid and the signed-in user's token.
 */
public interface AccountProvider {
    String getUdid();

    void setUdid(String udid);

    String getUserToken();
}

/*
 * Groups the add-desk popup, install guide, start and system-wide configuration objects as public
 * fields.
 */
package com.hihonor.pkiauth.pki.response;

import com.hihonor.pkiauth.pki.response.appconfig.SystemGlobalConfigVO;

import unnamed.LogHelper;

public class GameConfigResponse {
    public AddDeskPopupConfig addDeskPopupConfig;
    public InstallGuildConfig installGuildConfig;
    public StartConfig startConfig;
    public SystemGlobalConfigVO systemGlobalConfig;

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("GameConfigResponse{addDeskPopupConfig=");
        m.append(this.addDeskPopupConfig);
        m.append("installGuildConfig=");
        m.append(this.installGuildConfig);
        m.append("startConfig=");
        m.append(this.startConfig);
        m.append("systemGlobalConfig=");
        m.append(this.systemGlobalConfig);
        m.append('}');
        return m.toString();
    }
}

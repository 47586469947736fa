/*
 * An update flag, a minimum engine version as a long, and an integer config time step.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import unnamed.LogHelper;

@Keep
public class LoadEngineConfigInfo {
    public int configTimeStep;
    public long minEngineVersion;
    public boolean needUpdate;

    @Override
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("LoadEngineConfigInfo{needUpdate=");
        m.append(this.needUpdate);
        m.append(", minEngineVersion=");
        m.append(this.minEngineVersion);
        m.append(", configTimeStep=");
        return LogHelper.finishWithInt(m, this.configTimeStep, '}');
    }
}

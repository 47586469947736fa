/*
 * Public activity fields; toString prints realNameWindowsEnable and amount but leaves image out.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.NonNull;

import unnamed.LogHelper;

public class ActivityInfo {
    public int amount;
    public String image;
    public boolean realNameWindowsEnable;

    @Override
    @NonNull
    public String toString() {
        StringBuilder m = LogHelper.newBuilder("ActivityInfo{realNameWindowsEnable=");
        m.append(this.realNameWindowsEnable);
        m.append(", amount=");
        return LogHelper.finishWithInt(m, this.amount, '}');
    }
}

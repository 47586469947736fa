/*
 * Serializable pair of integers, loginCtrl and reportInterval, read from JSON keys with the same
 * names and compared by value.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class LoginModel implements Serializable {
    @SerializedName("loginCtrl")
    private int loginCtrl;
    @SerializedName("reportInterval")
    private int reportInterval;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        LoginModel loginModel = (LoginModel) o;
        return this.loginCtrl == loginModel.loginCtrl && this.reportInterval == loginModel.reportInterval;
    }

    public int getLoginCtrl() {
        return this.loginCtrl;
    }

    public int getReportInterval() {
        return this.reportInterval;
    }

    @Override
    public int hashCode() {
        return Objects.hash(Integer.valueOf(this.loginCtrl), Integer.valueOf(this.reportInterval));
    }

    public void setLoginCtrl(int loginCtrl) {
        this.loginCtrl = loginCtrl;
    }

    public void setReportInterval(int reportInterval) {
        this.reportInterval = reportInterval;
    }
}

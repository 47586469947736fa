/*
 * Serializable holder for a login model and mapping info. It is read from and written to JSON
 * through GsonUtils and compared by the value of both parts.
 */
package com.hihonor.pkiauth.pki.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.hihonor.gameengine.common.utils.GsonUtils;

import java.io.Serializable;
import java.util.Objects;

import unnamed.LogHelper;

@Keep
public class ExtInfo implements Serializable {
    private static final String TAG = "ExtInfo";
    @SerializedName("loginModel")
    private LoginModel loginModel;
    @SerializedName("mappingInfo")
    private MappingInfo mappingInfo;

    /**
     * Returns null for null or empty input and also when parsing throws, after logging the
     * exception. Both "" and malformed text therefore give null, and callers must handle it.
     */
    public static ExtInfo fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtils.gsonToBean(json, ExtInfo.class);
        } catch (Exception e) {
            LogHelper.logThrowable(e, LogHelper.newBuilder("fromJson exception："), TAG);
            return null;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Compares exact classes rather than using instanceof, so a subclass instance never equals
        // an ExtInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ExtInfo extInfo = (ExtInfo) o;
        return Objects.equals(this.loginModel, extInfo.loginModel) && Objects.equals(this.mappingInfo, extInfo.mappingInfo);
    }

    public LoginModel getLoginModel() {
        return this.loginModel;
    }

    public MappingInfo getMappingInfo() {
        return this.mappingInfo;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.loginModel, this.mappingInfo);
    }

    public void setLoginModel(LoginModel loginModel) {
        this.loginModel = loginModel;
    }

    public void setMappingInfo(MappingInfo mappingInfo) {
        this.mappingInfo = mappingInfo;
    }

    public String toJson() {
        return GsonUtils.gsonString(this);
    }
}

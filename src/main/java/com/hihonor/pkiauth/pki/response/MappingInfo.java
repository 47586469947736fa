/*
 * Serializable pair of an APK package name and an integer download style, keyed in JSON by the
 * same names and compared by value.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class MappingInfo implements Serializable {
    @SerializedName("apkPkgName")
    private String apkPkgName;
    @SerializedName("downloadStyle")
    private int downloadStyle;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MappingInfo mappingInfo = (MappingInfo) o;
        return this.downloadStyle == mappingInfo.downloadStyle && Objects.equals(this.apkPkgName, mappingInfo.apkPkgName);
    }

    public String getApkPkgName() {
        return this.apkPkgName;
    }

    public int getDownloadStyle() {
        return this.downloadStyle;
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.apkPkgName, Integer.valueOf(this.downloadStyle));
    }

    public void setApkPkgName(String apkPkgName) {
        this.apkPkgName = apkPkgName;
    }

    public void setDownloadStyle(int downloadStyle) {
        this.downloadStyle = downloadStyle;
    }
}

/*
 * Holds one configKey and configValue string pair, mapped from JSON by Gson. SystemGlobalConfigVO
 * keeps these pairs in a list, matches on configKey and parses configValue.
 */
package com.hihonor.pkiauth.pki.response.appconfig;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class GlobalConfigVO {

    @SerializedName("configKey")
    public String configKey;

    @SerializedName("configValue")
    public String configValue;

    public GlobalConfigVO() {
    }

    /**
     * Builds an entry directly in code, with the same shape Gson produces from JSON.
     */
    public GlobalConfigVO(String configKey, String configValue) {
        this.configKey = configKey;
        this.configValue = configValue;
    }

    @NonNull
    @Override
    public String toString() {
        return "GlobalConfigVO{" +
                "configKey='" + configKey + '\'' +
                ", configValue='" + configValue + '\'' +
                '}';
    }
}

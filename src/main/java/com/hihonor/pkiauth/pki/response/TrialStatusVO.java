/*
 * Carries a trial-play scene code and the remaining play time in seconds, mapped from JSON by Gson
 * and exposed through plain getters and setters.
 */
package com.hihonor.pkiauth.pki.response;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

@Keep
public class TrialStatusVO {

    /**
     * 试玩场景
     */
    @SerializedName(value = "scene")
    private int scene;

    /**
     * 剩余试玩时长 单位:秒
     */
    @SerializedName(value = "remainPlaySeconds")
    private int remainPlaySeconds;

    public int getRemainPlaySeconds() {
        return remainPlaySeconds;
    }

    public int getScene() {
        return scene;
    }

    public void setRemainPlaySeconds(int remainPlaySeconds) {
        this.remainPlaySeconds = remainPlaySeconds;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    /**
     * Produces text such as " scene=2 remainPlaySeconds=30", with a leading space and no class
     * name.
     */
    @NonNull
    @Override
    public String toString() {
        return " scene=" + scene + " remainPlaySeconds=" + remainPlaySeconds;
    }
}

/*
 * Describes a patch that takes an app from a source version code to a target version code: its
 * name, local path, download URL, MD5 and size. AppInfo2 holds one and copies it with this class's
 * clone when it is cloned itself.
 */
package com.dorbebex.updater.upsdk.model;

import com.dorbebex.updater.upsdk.util.Logger2;

import org.jetbrains.annotations.NotNull;

public class AppPatchInfo implements Cloneable {
    private String patchName;
    private String patchPath;
    private String patchUrl;
    private String sourceVersionCode;
    private String targetVersionCode;
    private String patchMd5;
    private long patchSize;

    @Override
    @NotNull
    public AppPatchInfo clone() {
        try {
            // A shallow copy is a full copy here because every field is a String or a long.
            return (AppPatchInfo)super.clone();
        } catch (Throwable e) {
            Logger2.error(getClass().getSimpleName(), "clone error");
            return new AppPatchInfo();
        }
    }

    public AppPatchInfo() {
    }

    public String getPatchPath() {
        return this.patchPath;
    }

    public long getPatchSize() {
        return this.patchSize;
    }

    public String getPatchMd5() {
        return this.patchMd5;
    }

    public String getPatchUrl() {
        return this.patchUrl;
    }

    public String getSourceVersionCode() {
        return this.sourceVersionCode;
    }

    public String getPatchName() {
        return this.patchName;
    }

    public String getTargetVersionCode() {
        return this.targetVersionCode;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public void setPatchMd5(String patchMd5) {
        this.patchMd5 = patchMd5;
    }

    public void setPatchUrl(String patchUrl) {
        this.patchUrl = patchUrl;
    }

    public void setSourceVersionCode(String sourceVersionCode) {
        this.sourceVersionCode = sourceVersionCode;
    }

    public void setPatchName(String patchName) {
        this.patchName = patchName;
    }

    public void setTargetVersionCode(String targetVersionCode) {
        this.targetVersionCode = targetVersionCode;
    }

    public void setPatchSize(long patchSize) {
        this.patchSize = patchSize;
    }

    /**
     * Prints only the path, the size and the two version codes; the name, URL and MD5 do not
     * appear in logs.
     */
    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppPatchInfo{");
        sb.append("patchPath='").append(this.patchPath).append('\'');
        sb.append(", patchSize=").append(this.patchSize);
        sb.append(", sourceVersionCode='").append(this.sourceVersionCode).append('\'');
        sb.append(", targetVersionCode='").append(this.targetVersionCode).append('\'');
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Carries a set of launch options as a serializable value object. Callers fill a nested Builder
 * through chained calls, each storing one value and returning the same builder, then call build(),
 * which hands the builder to the private constructor. That constructor copies every builder field
 * into the new object through its public setters. Options never set on the builder keep Java
 * defaults: null for the strings and the list, false for the flags, 0 for the ints. The built
 * object stays mutable through its setters, and no value is checked for range or null at any step.
 */
package org.brivirel.debug;

import java.io.Serializable;
import java.util.ArrayList;

import org.brivirel.model.SubpackageInfo;

/**
 * Plain holder with one getter and one setter per field; each getter returns exactly what was last
 * stored, with no default substituted.
 */
public class DebugLaunchParams implements Serializable {

    private String channelApkPackageName;
    private String pkg;
    private String orientation;
    private String rpkFilePath;
    private String splashAdUnitID;
    private boolean shouldReload;
    private boolean webDebugEnabled;
    private boolean useAnalyzer;
    /**
     * Accepted as any int; no value is validated here, so code that reads this field decides what
     * each number means.
     */
    private int debuggerType;
    private boolean vConsoleEnable;
    private boolean showFpsEnable;
    private boolean waitDevTools;
    private int debuggerPort;
    /**
     * Stored by reference both by the constructor and by setSubpackageList, so later changes to
     * the caller's list show through getSubpackageList; it is null when never set.
     */
    private ArrayList<SubpackageInfo> subpackageList;
    /**
     * Read through isForVerify() and written through setForVerify(), so the accessor names do not
     * repeat the field's own is prefix.
     */
    private boolean isForVerify;
    private int channelApkDownloadStyle;

    public int getChannelApkDownloadStyle() {
        return channelApkDownloadStyle;
    }

    public void setChannelApkDownloadStyle(int channelApkDownloadStyle) {
        this.channelApkDownloadStyle = channelApkDownloadStyle;
    }

    public String getChannelApkPackageName() {
        return channelApkPackageName;
    }

    public void setChannelApkPackageName(String channelApkPackageName) {
        this.channelApkPackageName = channelApkPackageName;
    }

    public int getDebuggerPort() {
        return debuggerPort;
    }

    public void setDebuggerPort(int debuggerPort) {
        this.debuggerPort = debuggerPort;
    }

    public boolean isForVerify() {
        return isForVerify;
    }

    public void setForVerify(boolean forVerify) {
        isForVerify = forVerify;
    }

    public ArrayList<SubpackageInfo> getSubpackageList() {
        return subpackageList;
    }

    public void setSubpackageList(ArrayList<SubpackageInfo> subpackageList) {
        this.subpackageList = subpackageList;
    }

    public boolean isWaitDevTools() {
        return waitDevTools;
    }

    public void setWaitDevTools(boolean waitDevTools) {
        this.waitDevTools = waitDevTools;
    }

    public boolean isShowFpsEnable() {
        return showFpsEnable;
    }

    public void setShowFpsEnable(boolean showFpsEnable) {
        this.showFpsEnable = showFpsEnable;
    }

    /**
     * The accessor names keep the lower-case v of the field, giving isvConsoleEnable and
     * setvConsoleEnable rather than capitalised forms.
     */
    public boolean isvConsoleEnable() {
        return vConsoleEnable;
    }

    public void setvConsoleEnable(boolean vConsoleEnable) {
        this.vConsoleEnable = vConsoleEnable;
    }

    public int getDebuggerType() {
        return debuggerType;
    }

    public void setDebuggerType(int debuggerType) {
        this.debuggerType = debuggerType;
    }

    public boolean isUseAnalyzer() {
        return useAnalyzer;
    }

    public void setUseAnalyzer(boolean useAnalyzer) {
        this.useAnalyzer = useAnalyzer;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getSplashAdUnitID() {
        return splashAdUnitID;
    }

    public void setSplashAdUnitID(String splashAdUnitID) {
        this.splashAdUnitID = splashAdUnitID;
    }

    public String getRpkFilePath() {
        return rpkFilePath;
    }

    public void setRpkFilePath(String rpkFilePath) {
        this.rpkFilePath = rpkFilePath;
    }

    public boolean isShouldReload() {
        return shouldReload;
    }

    public void setShouldReload(boolean shouldReload) {
        this.shouldReload = shouldReload;
    }

    public boolean isWebDebugEnabled() {
        return webDebugEnabled;
    }

    public void setWebDebugEnabled(boolean webDebugEnabled) {
        this.webDebugEnabled = webDebugEnabled;
    }

    /**
     * Reachable only through Builder.build(). Copies all sixteen builder fields, one setter call
     * each; a field added to both classes also needs a line here, or it stays at its default in
     * every built object.
     */
    private DebugLaunchParams(Builder builder) {
        setPkg(builder.pkg);
        setOrientation(builder.orientation);
        setSplashAdUnitID(builder.splashAdUnitID);
        setRpkFilePath(builder.rpkFilePath);
        setShouldReload(builder.shouldReload);
        setWebDebugEnabled(builder.webDebugEnabled);
        setUseAnalyzer(builder.useAnalyzer);
        setDebuggerType(builder.debuggerType);
        setvConsoleEnable(builder.vConsoleEnable);
        setShowFpsEnable(builder.showFpsEnable);
        setWaitDevTools(builder.waitDevTools);
        setDebuggerPort(builder.debuggerPort);
        setSubpackageList(builder.subpackageList);
        setForVerify(builder.isForVerify);
        setChannelApkPackageName(builder.channelApkPackageName);
        setChannelApkDownloadStyle(builder.channelApkDownloadStyle);
    }

    /**
     * Staging object mirroring the outer fields; each method overwrites one field and returns
     * this, so calls chain in any order and a repeated call keeps the last value.
     */
    public static final class Builder {
        private String pkg;
        private String orientation;
        private String splashAdUnitID;
        private String rpkFilePath;
        private boolean shouldReload;
        private boolean webDebugEnabled;
        private boolean useAnalyzer;
        private int debuggerType;
        private boolean vConsoleEnable;
        private boolean showFpsEnable;
        private boolean waitDevTools;
        private int debuggerPort;
        /**
         * Holds the caller's list reference, which build() passes on unchanged, so the built
         * object and the builder share one list.
         */
        private ArrayList<SubpackageInfo> subpackageList;
        private boolean isForVerify;
        private String channelApkPackageName;
        private int channelApkDownloadStyle;

        public Builder subpackageList(ArrayList<SubpackageInfo> subpackageList) {
            this.subpackageList = subpackageList;
            return this;
        }

        /**
         * Stored as given; nothing checks that the number falls in the valid port range.
         */
        public Builder debuggerPort(int debuggerPort) {
            this.debuggerPort = debuggerPort;
            return this;
        }

        public Builder waitDevTools(boolean waitDevTools) {
            this.waitDevTools = waitDevTools;
            return this;
        }

        public Builder showFpsEnable(boolean showFpsEnable) {
            this.showFpsEnable = showFpsEnable;
            return this;
        }

        public Builder vConsoleEnable(boolean vConsoleEnable) {
            this.vConsoleEnable = vConsoleEnable;
            return this;
        }

        public Builder debuggerType(int debuggerType) {
            this.debuggerType = debuggerType;
            return this;
        }

        public Builder useAnalyzer(boolean useAnalyzer) {
            this.useAnalyzer = useAnalyzer;
            return this;
        }

        public Builder pkg(String pkg) {
            this.pkg = pkg;
            return this;
        }

        public Builder orientation(String orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder splashAdUnitID(String splashAdUnitID) {
            this.splashAdUnitID = splashAdUnitID;
            return this;
        }

        public Builder rpkFilePath(String rpkFilePath) {
            this.rpkFilePath = rpkFilePath;
            return this;
        }

        public Builder shouldReload(boolean shouldReload) {
            this.shouldReload = shouldReload;
            return this;
        }

        public Builder webDebugEnabled(boolean webDebugEnabled) {
            this.webDebugEnabled = webDebugEnabled;
            return this;
        }

        /**
         * Unlike the other builder methods, this one keeps the field's is prefix; the outer setter
         * for the same value is setForVerify.
         */
        public Builder isForVerify(boolean isForVerify) {
            this.isForVerify = isForVerify;
            return this;
        }

        public Builder channelApkPackageName(String channelApkPackageName) {
            this.channelApkPackageName = channelApkPackageName;
            return this;
        }

        public Builder channelApkDownloadStyle(int channelApkDownloadStyle) {
            this.channelApkDownloadStyle = channelApkDownloadStyle;
            return this;
        }

        /**
         * May be called more than once; each call makes a new object from the builder's current
         * values, though every result shares the same list reference if one was set.
         */
        public DebugLaunchParams build() {
            return new DebugLaunchParams(this);
        }
    }
}

/*
 * Plain mutable record for one core: name, version, path, version bounds, timestamps, status and
 * mode values, and per-permission auth values. Every field is a String or boxed type, so each
 * stays null until assigned.
 */
package com.cocos.runtime;

public class CoreInfo {
    public String name;

    public String version;

    public String path;

    public String extra;

    public Integer versionCode;

    public Long updateTime;

    public Integer status;

    public Integer type;

    public Integer mode;

    @Deprecated
    public Integer legacyMode;

    public Integer minVersion;

    public Integer maxVersion;

    public Integer played;

    public Long playAtTime;

    public Integer removed;

    public Integer authLocation;

    public Integer authRecord;

    public Integer authUserInfo;

    public Integer authWritePhotosAlbum;

    public Integer authCamera;

    public String extend;

    public String reserve;
}

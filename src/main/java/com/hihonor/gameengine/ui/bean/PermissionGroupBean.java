/*
 * Holds the data for one row of a settings list, covering two kinds of row that share the type
 * field. The four-argument constructor fills the app fields: name, data size and cache size. The
 * five-argument constructor fills the permission fields: name, key, value and the
 * runtime-and-denied flag. All other fields stay at their defaults until a setter is called, so
 * callers must set them before reading them.
 */
package com.hihonor.gameengine.ui.bean;

import android.graphics.drawable.Drawable;

/**
 * 权限组bean
 */
public class PermissionGroupBean {
    private String appName;
    private String dataSize;
    private String cacheSize;
    /**
     * Only set through setIcon; neither constructor assigns it, so it is null until then.
     */
    private Drawable icon;

    private String permissionName;
    private String permissionKey;
    private String title;
    private int value;
    private int type;
    /**
     * Boxed Boolean that no constructor sets, so it is null until setSwitcherOn; unboxing it
     * earlier throws NullPointerException.
     */
    private Boolean switcherOn;
    /**
     * Boxed, but the permission constructor always stores a non-null value from a primitive; with
     * the app constructor it stays null.
     */
    private Boolean runtimeAndDenied;
    /**
     * Defaults to 0 when setGroupId is never called, so 0 cannot tell "unset" apart from a real
     * group 0.
     */
    private int groupId;

    /**
     * Leaves every permission field at its default: null strings, 0 for value and groupId.
     */
    public PermissionGroupBean(String appName, String dataSize, String cacheSize, int type) {
        this.appName = appName;
        this.dataSize = dataSize;
        this.cacheSize = cacheSize;
        this.type = type;
    }

    public String getAppName() {
        return appName;
    }

    public String getCacheSize() {
        return cacheSize;
    }

    public String getDataSize() {
        return dataSize;
    }

    public int getGroupId() {
        return groupId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getPermissionKey() {
        return permissionKey;
    }

    public String getPermissionName() {
        return permissionName;
    }

    public Boolean getRuntimeAndDenied() {
        return runtimeAndDenied;
    }

    public Boolean getSwitcherOn() {
        return switcherOn;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCacheSize(String cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setDataSize(String dataSize) {
        this.dataSize = dataSize;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPermissionKey(String permissionKey) {
        this.permissionKey = permissionKey;
    }

    public void setPermissionName(String permissionName) {
        this.permissionName = permissionName;
    }

    public void setRuntimeAndDenied(Boolean runtimeAndDenied) {
        this.runtimeAndDenied = runtimeAndDenied;
    }

    public void setSwitcherOn(Boolean switcherOn) {
        this.switcherOn = switcherOn;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Autoboxes isRuntimeAndDenied, so getRuntimeAndDenied never returns null for beans built
     * here.
     */
    public PermissionGroupBean(String permissionName, String permissionKey, int value, int type,
            boolean isRuntimeAndDenied) {
        this.permissionName = permissionName;
        this.permissionKey = permissionKey;
        this.value = value;
        this.type = type;
        this.runtimeAndDenied = isRuntimeAndDenied;
    }
}

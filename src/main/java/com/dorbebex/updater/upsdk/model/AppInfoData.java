/*
 * Wraps a response carrying a code, a message and a list of AppInfo2 entries, with plain accessors
 * and a toString that prints the list through each entry's own toString.
 */
package com.dorbebex.updater.upsdk.model;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AppInfoData {
    private String code;
    private String message;
    /**
     * Null until setData is called; the setter keeps the caller's list object itself, so later
     * changes to that list show here.
     */
    private List<AppInfo2> data;

    public AppInfoData() {
    }

    public String getCode() {
        return this.code;
    }

    public List<AppInfo2> getData() {
        return this.data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(List<AppInfo2> data) {
        this.data = data;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    @NotNull
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("AppInfoData{");
        sb.append("code='").append(this.code).append('\'');
        sb.append(", message='").append(this.message).append('\'');
        sb.append(", data=").append(this.data);
        sb.append('}');
        return sb.toString();
    }
}

/*
 * Wraps a packed native result code whose lowest three bytes each act as a flag. For example,
 * 0x010000 sets only isHookInfo, and 0 clears all three.
 */
package com.hihonor.cloudservice.usm.skit.detect.bean;

public class RtResult {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isBasicRootInfo() {
        return (code & 0xFF) != 0;
    }

    public boolean isRootSPInfo() {
        return ((code >> 8) & 0xFF) != 0;
    }

    public boolean isHookInfo() {
        return ((code >> 16) & 0xFF) != 0;
    }
}

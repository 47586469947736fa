/*
 * Wraps a packed native result code read as two byte flags. For example, 0x0101 sets both, and
 * bits 16–31 are ignored.
 */
package com.hihonor.cloudservice.usm.skit.detect.bean;

public class SmtResult {
    private int code;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public boolean isSMTInfo() {
        return (code & 0xFF) != 0;
    }

    public boolean isSimulatorSPInfo() {
        return ((code >> 8) & 0xFF) != 0;
    }
}

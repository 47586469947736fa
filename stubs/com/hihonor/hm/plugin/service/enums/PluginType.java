// Stand-in for the Honor H5 plugin service's plugin types (not served).
package com.hihonor.hm.plugin.service.enums;

public enum PluginType {
    H5(1),
    NATIVE(2);

    private final int value;

    PluginType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}

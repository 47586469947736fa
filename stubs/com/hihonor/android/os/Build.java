// Stand-in for the Honor ROM's Build extension (device framework, not on the JVM): this device has
// no ROM-issued UDID, so it is empty and callers fall back to their own ids.
package com.hihonor.android.os;

public final class Build {
    private Build() {
    }

    public static String getUDID() {
        return "";
    }
}

// Stand-in: the Honor network kit's argument checks (com.hihonor.framework.common, not served).
// Only the members the built network-kit files call.
package com.hihonor.framework.common;

public final class CheckParamUtils {
    private CheckParamUtils() {
    }

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}

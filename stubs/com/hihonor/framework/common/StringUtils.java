// Stand-in: the Honor network kit's string helpers (com.hihonor.framework.common, not served).
// Only the members the built network-kit files call.
package com.hihonor.framework.common;

import java.util.Locale;

public final class StringUtils {
    private StringUtils() {
    }

    public static String toLowerCase(String value) {
        return value == null ? null : value.toLowerCase(Locale.ROOT);
    }
}

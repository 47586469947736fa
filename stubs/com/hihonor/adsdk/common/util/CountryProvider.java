// Stand-in for the Honor ad SDK's CountryProvider; only its null-safe contains(text, part) is called.
package com.hihonor.adsdk.common.util;

public final class CountryProvider {
    private CountryProvider() {
    }

    public static boolean contains(String text, String part) {
        return text != null && part != null && text.contains(part);
    }
}

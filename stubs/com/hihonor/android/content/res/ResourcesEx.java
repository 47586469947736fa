// Stand-in for the Honor ROM's ResourcesEx (device framework, not on the JVM): the default theme
// type (0) of a device without ROM themes.
package com.hihonor.android.content.res;

public final class ResourcesEx {
    private ResourcesEx() {
    }

    public static int getThemeType() {
        return 0;
    }
}

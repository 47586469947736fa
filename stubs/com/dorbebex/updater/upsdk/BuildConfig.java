// Stand-in for the Honor updater SDK's BuildConfig (not served): the SDK version it reports.
package com.dorbebex.updater.upsdk;

public final class BuildConfig {
    public static final int versionCode = 1;

    private BuildConfig() {
    }
}

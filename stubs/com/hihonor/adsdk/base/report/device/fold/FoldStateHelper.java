// Stand-in for the Honor ad SDK's fold state for reports: "0", not a foldable.
package com.hihonor.adsdk.base.report.device.fold;

public final class FoldStateHelper {
    private FoldStateHelper() {
    }

    public static String getFoldStatus() {
        return "0";
    }
}

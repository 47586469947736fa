// Stand-in for androidx.webkit's WebViewFeature (androidx.webkit is not served): which WebView
// features the platform WebView of this Android version offers itself (force dark from API 29,
// algorithmic darkening from API 33).
package androidx.webkit;

import android.os.Build;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        if (FORCE_DARK.equals(feature)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        }
        if (ALGORITHMIC_DARKENING.equals(feature)) {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
        }
        return false;
    }
}

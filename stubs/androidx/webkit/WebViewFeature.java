// Stand-in for androidx.webkit (the webkit library is not served): the platform web view here
// offers none of the optional features, so every feature check answers false.
package androidx.webkit;

public final class WebViewFeature {
    public static final String FORCE_DARK = "FORCE_DARK";
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}

// Stand-in for the Honor ROM's WindowManagerEx (device framework, not on the JVM): the blur
// feature is off on this device, so the blur calls change nothing; the extra layout flags are
// kept on the wrapper.
package com.hihonor.android.view;

import android.view.View;
import android.view.WindowManager;

public final class WindowManagerEx {
    private WindowManagerEx() {
    }

    public static boolean getBlurFeatureEnabled() {
        return false;
    }

    public static void setBlurEnabled(View view, boolean enabled) {
    }

    public static void setBlurMode(View view, int mode) {
    }

    public static void setBlurProgress(View view, float progress) {
    }

    public static void setMaskColorEnabled(View view, boolean enabled) {
    }

    public static final class LayoutParamsEx {
        private final WindowManager.LayoutParams params;
        private int hwFlags;

        public LayoutParamsEx(WindowManager.LayoutParams params) {
            this.params = params;
        }

        public void addHwFlags(int flags) {
            hwFlags |= flags;
        }

        public void setBlurStyle(int style) {
        }

        public void setDecoBackgroundColor(int startColor, int endColor) {
        }
    }
}

/*
 * Binding adapters that write a bound float, truncated to whole pixels, into a view's existing
 * layout params and apply them again; a view with no params yet is left unchanged.
 */
package org.brivirel.gamecenter;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.BindingAdapter;

/**
 * Data-binding adapters that set a view's layout width or height in pixels.
 */
public final class BindingAdapterHelper {
    private BindingAdapterHelper() {
    }

    @BindingAdapter("layout_width")
    public static void setLayoutWidth(View view, float width) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        // The cast truncates toward zero, so 48.9f becomes 48 pixels.
        params.width = (int) width;
        // Setting the params again, not only mutating them, makes the view request a new layout.
        view.setLayoutParams(params);
    }

    @BindingAdapter("layout_height")
    public static void setLayoutHeight(View view, float height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            return;
        }
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}

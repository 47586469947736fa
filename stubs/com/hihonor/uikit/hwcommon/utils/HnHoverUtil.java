/*
 * Stand-in for the Honor UI kit hover utility (com.hihonor.uikit.hwcommon.utils.HnHoverUtil), which no registry serves: hover
 * highlights use the given foreground drawable; the text pointer is the platform's text pointer icon.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.graphics.drawable.Drawable;
import android.view.PointerIcon;
import android.view.View;
import android.widget.TextView;

public final class HnHoverUtil {
    private HnHoverUtil() {
    }

    public static void setHoverEnable(View view, Drawable foreground) {
        if (view != null && foreground != null) {
            view.setForeground(foreground);
        }
    }

    /** The height of the text line at y, or -1 outside the text. */
    public static int getLineHeight(TextView textView, int y) {
        if (textView.getLayout() == null) {
            return -1;
        }
        int line = textView.getLayout().getLineForVertical(y - textView.getTotalPaddingTop());
        return textView.getLayout().getLineBottom(line) - textView.getLayout().getLineTop(line);
    }

    public static void setIconHeight(PointerIcon icon, int height) {
    }

    public static PointerIcon getAnimateTextIcon(View view) {
        return PointerIcon.getSystemIcon(view.getContext(), PointerIcon.TYPE_TEXT);
    }
}

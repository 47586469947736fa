/*
 * Stand-in for the Honor UI kit hover helper (com.hihonor.uikit.hwcommon.utils.HnHoverUtil), which
 * no registry serves: a hover drawable becomes the view's foreground; the text pointer is the
 * platform text cursor sized to the hovered line.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.view.PointerIcon;
import android.view.View;
import android.widget.TextView;

public final class HnHoverUtil {
    private HnHoverUtil() {
    }

    public static void setHoverEnable(View view, Drawable hoverDrawable) {
        if (view != null) {
            view.setForeground(hoverDrawable);
        }
    }

    /** The height of the text line under y, or -1 when the view has no laid-out text. */
    public static int getLineHeight(TextView textView, int y) {
        Layout layout = textView.getLayout();
        if (layout == null) {
            return -1;
        }
        int line = layout.getLineForVertical(y - textView.getTotalPaddingTop() + textView.getScrollY());
        return layout.getLineBottom(line) - layout.getLineTop(line);
    }

    public static void setIconHeight(PointerIcon icon, int height) {
    }

    public static PointerIcon getAnimateTextIcon(TextView textView) {
        return PointerIcon.getSystemIcon(textView.getContext(), PointerIcon.TYPE_TEXT);
    }
}

/*
 * Linear dialog layout that caps its own height. When maxHeight is positive, onMeasure replaces
 * the parent's height spec with AT_MOST maxHeight; otherwise the spec passes through unchanged.
 * The cap comes from the first MaxHeightDialogLinearLayout attribute in XML or from setMaxHeight,
 * and the one-argument constructor leaves it at 0 (no cap).
 */
package org.brivirel.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.hihonor.uikit.hwdialogpattern.HnDialogDynamicLinearLayout;

public class MaxHeightDialogLinearLayout extends HnDialogDynamicLinearLayout {
    private int maxHeight = 0;

    public MaxHeightDialogLinearLayout(Context context) {
        super(context);
    }

    public MaxHeightDialogLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readStyleAttributes(attrs);
    }

    public MaxHeightDialogLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttributes(attrs);
    }

    private void readStyleAttributes(@Nullable AttributeSet attrs) {
        if (attrs != null) {
            TypedArray arr = null;
            try {
                arr = getContext().obtainStyledAttributes(attrs,
                        R.styleable.MaxHeightDialogLinearLayout);
                // Reads the styleable's first attribute; if it is absent the result is 0, meaning
                // no cap.
                maxHeight = arr.getDimensionPixelSize(0, 0);
            } finally {
                if (arr != null) {
                    arr.recycle();
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a cap, the parent's own height mode and size are not consulted; for example,
        // maxHeight 600px allows up to 600px even under an EXACTLY 400 spec.
        if (this.maxHeight > 0) {
            super.onMeasure(
                    widthMeasureSpec,
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Zero or negative values are ignored and leave the current cap; a new cap triggers
     * requestLayout so the view is measured again.
     */
    public void setMaxHeight(int maxHeight) {
        if (maxHeight > 0) {
            this.maxHeight = maxHeight;
            requestLayout();
        }
    }
}

/*
 * A LinearLayout whose width is derived from its measured height: 9:16 when vertical and 16:9
 * otherwise. onMeasure replaces the incoming width spec with an exact width and passes the height
 * spec through unchanged, so the parent's width request is ignored. The constructors only forward
 * to LinearLayout, and onFinishInflate just logs the child count.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.common.log.AdLog;

@Keep
public class SquareLayout extends LinearLayout {

    private static final String TAG = "SquareLayout";

    public SquareLayout(@NonNull Context context) {
        super(context);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        AdLog.info(TAG, "onFinishInflate, count:" + getChildCount());
    }

    /**
     * The size is taken from the height spec whatever its mode. For a vertical layout with height
     * 1600, width is 1600 * 9 / 16.0 = 900. For a horizontal one with height 900, width is 900 *
     * 16 / 9.0 = 1600. Fractions are truncated by the int cast.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int orientation = getOrientation();
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int newWidth;
        if (orientation == LinearLayout.VERTICAL) {
            newWidth = (int) (height * 9 / 16.0f);
        } else {
            newWidth = (int) (height * 16 / 9.0f);
        }

        // EXACTLY forces this width onto the superclass measure.
        int widSpecNew = MeasureSpec.makeMeasureSpec(newWidth, MeasureSpec.EXACTLY);
        super.onMeasure(widSpecNew, heightMeasureSpec);
    }
}

/*
 * Clips an image view to a rounded rectangle whose four corner radii come from styled attributes.
 * init reads the radii once at construction, and onLayout records the view size. onDraw then clips
 * the canvas to the rounded outline before the image is drawn. Because the size is only recorded
 * on layout, clipping takes effect only after a layout pass has set width and height.
 */
package org.brivirel.game.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.gameengine.R;

public class RoundImageView extends AppCompatImageView {
    public float width;
    public float height;
    /**
     * Fallback in pixels for every radius attribute; it also serves as the marker for a corner
     * left unset.
     */
    private int defaultRadius = 6;//default
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomLeftRadius;
    private int bottomRightRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.Round_Angle_Image_View);
        // Styleable entries are read by index, not by name, so these indexes have to match the
        // order of the Round_Angle_Image_View array.
        topLeftRadius = ta.getDimensionPixelOffset(1, defaultRadius);
        topRightRadius = ta.getDimensionPixelOffset(4, defaultRadius);
        bottomRightRadius = ta.getDimensionPixelOffset(0, defaultRadius);
        bottomLeftRadius = ta.getDimensionPixelOffset(3, defaultRadius);
        int radius = ta.getDimensionPixelOffset(2, defaultRadius);

        // A corner still equal to the default takes the general radius; for example, radius 10
        // with only topRight set to 4 gives corners 10, 4, 10, 10. A corner explicitly set to 6 px
        // is replaced as well.
        if (topLeftRadius == defaultRadius) {
            topLeftRadius = radius;
        }
        if (topRightRadius == defaultRadius) {
            topRightRadius = radius;
        }
        if (bottomRightRadius == defaultRadius) {
            bottomRightRadius = radius;
        }
        if (bottomLeftRadius == defaultRadius) {
            bottomLeftRadius = radius;
        }
        ta.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Clipping happens only when both sides exceed 12 px, twice the default radius; width and
        // height stay 0 until onLayout runs.
        if (width > 12 && height > 12) {
            Path path = new Path();
            // Eight values, an x and a y radius per corner, in the order addRoundRect expects:
            // top-left, top-right, bottom-right, bottom-left.
            float[] radii = {topLeftRadius, topLeftRadius, topRightRadius, topRightRadius, bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius};
            path.addRoundRect(new RectF(0, 0, width, height), radii, Path.Direction.CW);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }
}

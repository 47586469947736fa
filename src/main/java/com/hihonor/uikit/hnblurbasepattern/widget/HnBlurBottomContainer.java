/*
 * Bottom bar container that draws its children inside a clip whose top two corners are rounded by
 * bottomCornerRadius, then paints an optional divider along the top edge when either attached blur
 * controller asks for it. On each layout it sets the top controller's bottom mask color from
 * whether the children take any height beyond the padding, then lets the YoYoBysideHelper update.
 * Background changes pass through that helper, which can force transparency.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;

import unnamed.YoYoBysideHelper;

/**
 * HnBlurBottomContainer
 */
public class HnBlurBottomContainer extends FrameLayout {
    /**
     * Zero serves both as the default style resource id and as the Float.compare result meaning
     * equal.
     */
    private static final int DEFAULT_VALUE = 0;

    private Drawable divider;

    private float bottomCornerRadius;

    /**
     * Reused across draws and also read by the outline provider, so the outline follows the most
     * recent clip.
     */
    private Path clipPath = new Path();

    private RectF clipRect = new RectF();

    private Rect dividerBounds = new Rect();

    private HnBlurController topBlurController;

    private HnBlurController bottomBlurController;

    public Drawable mBlurredBackground;

    public Drawable mOriginalBackground;

    private int defaultBlurMaskColor;

    private int contentBlurMaskColor;


    
    public int mCountableBlurState = 0;

    public final Drawable mTransparentBackground = new ColorDrawable(Color.TRANSPARENT);

    /**
     * Created last in the constructor, so setBackground calls made before that, including any from
     * the super constructor, see null and apply the requested background unchanged.
     */
    private YoYoBysideHelper yoYoBysideHelper;

    /**
     * the constructor for HnBlurBottomContainer.
     *
     * @param context context
     */
    public HnBlurBottomContainer(Context context) {
        this(context, null);
    }

    /**
     * the constructor for HnBlurBottomContainer.
     *
     * @param context context
     * @param attrs attrs
     */
    public HnBlurBottomContainer(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * the constructor for HnBlurBottomContainer.
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnBlurBottomContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HnBlurBottomContainer,
            defStyleAttr, DEFAULT_VALUE);
        // Defaults to true when the attribute is absent, and is handed to the helper below.
        boolean isTransparentNav = a.getBoolean(R.styleable.HnBlurBottomContainer_hnTransparentNav, true);
        a.recycle();
        mOriginalBackground = getBackground();
        mBlurredBackground = new ColorDrawable(Color.TRANSPARENT);
        // With no background from the style or XML, the toolbar color becomes both the stored
        // original and the applied background.
        if (mOriginalBackground == null) {
            mOriginalBackground = new ColorDrawable(getResources()
                .getColor(R.color.magic_toolbar_bg));
            setBackground(mOriginalBackground);
        }
        // A clickable view consumes touches, so taps on empty space here do not reach views
        // underneath.
        setClickable(true);

        defaultBlurMaskColor = getResources().getColor(R.color.magic_color_bg_cardview);
        contentBlurMaskColor = getResources().getColor(R.color.magic_toolbar_bg);

        yoYoBysideHelper = new YoYoBysideHelper(context, isTransparentNav);
    }

    public Drawable getOriginalBackground() {
        return mOriginalBackground;
    }

    /**
     * Only stores the drawable; it is not applied until setBackground is called with it.
     */
    public void setOriginalBackground(Drawable originalBackground) {
        this.mOriginalBackground = originalBackground;
    }

    /**
     * setDivider
     *
     * @param divider divider
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * setBottomCornerRadius
     *
     * @param bottomCornerRadius bottomCornerRadius
     */
    public void setBottomCornerRadius(float bottomCornerRadius) {
        this.bottomCornerRadius = bottomCornerRadius;
    }

    /**
     * getHonorWidgetName
     *
     * @return Name
     */
    public String getHonorWidgetName(){
        return HnBlurBottomContainer.class.getName();
    }

    /**
     * Spans the width minus the radius at each end, so the divider stays clear of the rounded
     * corners: for width 1080 and radius 24 the bounds run from 24 to 1056, at the top, with the
     * drawable's intrinsic height.
     */
    private void drawDivider(Canvas canvas) {
        if (divider != null) {
            dividerBounds.left = (int) bottomCornerRadius;
            dividerBounds.right = (int) (getRight() - getLeft() - bottomCornerRadius);
            dividerBounds.top = 0;
            dividerBounds.bottom = divider.getIntrinsicHeight();
            divider.setBounds(dividerBounds);
            divider.draw(canvas);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void dispatchDraw(Canvas canvas) {
        /* save canvas need restore */
        canvas.save();
        clipPath.reset();
        // Clips only when the radius is non-zero, since Float.compare returns 0 only for equal
        // values.
        if (Float.compare(bottomCornerRadius, DEFAULT_VALUE) != DEFAULT_VALUE) {
            float topLeftCorner = bottomCornerRadius;
            float topRightCorner = bottomCornerRadius;
            float bottomLeftCorner = 0;
            float bottomRightCorner = 0;
            // Pairs of x and y radii per corner; only the first two corners get the radius and the
            // last four entries are zero, so only the top edge is rounded.
            float[] radiusArray = new float[]{
                topLeftCorner, topLeftCorner,
                topRightCorner, topRightCorner,
                bottomLeftCorner, bottomLeftCorner,
                bottomRightCorner, bottomRightCorner
            };
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            clipRect.set(0, 0, w, h);
            HnCurvatureRoundUtils.clipCanvasWithType(getContext(), canvas, clipPath,
                HnCurvatureRoundUtils.getWidgetsRoundType(this),
                clipRect, radiusArray);
            // The outline uses the same path as the canvas clip, so outline clipping matches the
            // drawn shape.
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setPath(clipPath);
                }
            });
            setClipToOutline(true);
        }
        // Children are drawn inside the clip, and the divider afterwards so it sits on top of
        // them.
        super.dispatchDraw(canvas);
        // With no bottom controller only the top one decides; topBlurController must be set or
        // this throws NullPointerException.
        if (bottomBlurController == null) {
            if (topBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        } else {
            if (topBlurController.isDrawBottomDivider()
                || bottomBlurController.isDrawBottomDivider()) {
                drawDivider(canvas);
            }
        }
        /* restore canvas */
        canvas.restore();
    }

    public YoYoBysideHelper getYoYoBysideHelper() {
        return this.yoYoBysideHelper;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // The content color is used when height exceeds vertical padding: height 200 with paddings
        // 20 and 40 gives the content color, height 60 gives the default, and no children also
        // gives the default.
        if (getChildCount() != 0) {
            int count = getHeight();
            int vcount = getPaddingTop();
            if (count != getPaddingBottom() + vcount) {
                topBlurController.setBottomBlurMaskColor(contentBlurMaskColor, false);
            } else {
                topBlurController.setBottomBlurMaskColor(defaultBlurMaskColor, false);
            }
        } else {
            topBlurController.setBottomBlurMaskColor(defaultBlurMaskColor, false);
        }
        yoYoBysideHelper.updateLayout(this);
    }

    @Override
    public void setBackground(Drawable background) {
        // The null check covers calls made before the constructor creates the helper; when the
        // helper wants transparency, the argument is ignored and this view's transparent drawable
        // is used.
        if (yoYoBysideHelper != null && yoYoBysideHelper.shouldUseTransparentBackground()) {
            super.setBackground(mTransparentBackground);
            return;
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Same rule as setBackground: while the helper wants transparency, the requested color is
        // replaced by transparent.
        if (yoYoBysideHelper != null && yoYoBysideHelper.shouldUseTransparentBackground()) {
            super.setBackgroundColor(Color.TRANSPARENT);
            return;
        }
        super.setBackgroundColor(color);
    }

    /**
     * setBlurControllers
     *
     * @param topBlurController   topController
     * @param bottomBlurController bottomController
     */
    public void setBlurControllers(HnBlurController topBlurController, HnBlurController bottomBlurController) {
        // bottomBlurController may be null; topBlurController may not, since onLayout and
        // dispatchDraw use it unchecked.
        this.topBlurController = topBlurController;
        this.bottomBlurController = bottomBlurController;
    }

    /**
     * invalidateDivider
     */
    public void invalidateDivider() {
        // Repaints only the top strip where the divider is drawn; with no divider set the strip
        // is empty.
        invalidate(0, 0, getMeasuredWidth(), divider != null ? divider.getIntrinsicHeight() : 0);
    }
}

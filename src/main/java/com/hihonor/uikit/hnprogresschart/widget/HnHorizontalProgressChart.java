/*
 * Draws a horizontal bar split into colored segments whose widths come from values measured
 * against a maximum, and shows a bubble with the touched segment's label and percentage.
 * setCustomData builds one RectPainter per value, updateRectLayout turns the values into pixel
 * widths and right edges, and onDraw paints in this order: background, gray placeholder, growing
 * segments, resting segments, touched-state segments, then bubble. A first entry can run a gray
 * placeholder phase, either flashing for a set time or looping until loading completes, which then
 * chains into a staggered grow-in animation. Touch lifts the selected segment, pushes the others
 * aside and dims them. Each animator-set field is nulled when its set ends or by hideRunnable, so
 * a null field means no animation of that kind is active. hideRunnable clears all selection state
 * two seconds after the finger lifts.
 */
package com.hihonor.uikit.hnprogresschart.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.hihonor.uikit.hnbubble.widget.HnBubblePop;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hnprogresschart.R;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * ProgressBar: 多段展示，触摸时以气泡显示选中段的占比。
 */
public class HnHorizontalProgressChart extends FrameLayout {
    private static final String LOG_TAG = "HorizontalProgressbar";
    private static final float HALF_RATIO = 0.5f;
    // 灰色区域最小宽度
    private static final int MINIMUM_RECT_WIDTH_DP = 8;
    // 各段最小宽度
    private static final int MIN_SEGMENT_WIDTH_DP = 4;
    // 背景圆角半径
    private static final int PROGRESS_BG_RADIUS_DP = 6;
    // 激活区域圆角半径
    private static final int RECT_ACTIVE_RADIUS_DP = 2;
    // 视图高度相对进度条的额外高度
    private static final int TOUCH_TARGET_SLOP_DP = 4;
    // 矩形区域间隔
    private static final int RECT_SPACING_DP = 2;
    // 灰色区域最小宽度占总宽度的比例
    private static final float BG_MIN_WIDTH_RATIO = 0.05f;
    // 进度总空间宽度
    private static final int DEFAULT_TOTAL_SPACE = 256;
    // 无选中索引
    private static final int NO_INDEX = -1;
    private static final int SHIFT_FACTOR = 3;
    private static final int PUSH_FACTOR = 4;
    private static final int LEVEL_FIVE = 5;
    private static final int LEVEL_SIX = 6;
    private static final int LEVEL_SEVEN = 7;
    /**
     * Sizes the radii scratch array: Path.addRoundRect takes eight values, an x and a y radius for
     * each of the four corners.
     */
    private static final int LEVEL_EIGHT = 8;
    // 进度条背景默认高度
    private static final int DEFAULT_HEIGTH_DP = 24;
    // 进度条高度为默认值+间隔
    private static final int DEFAULT_VIEWHEIGHT = DEFAULT_HEIGTH_DP + TOUCH_TARGET_SLOP_DP;
    // 进度条选中区域上下扩展高度
    private static final int SELECTED_RECT_HEIGHT_DP = 2;
    private static final float SELECTED_RECT_MOVE_DP = 10;
    // 最大透明度
    private static final int MAX_ALPHA = 255;
    // 直角圆角数组
    private static final float[] ZERO_RADII = {
        0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };

    // 色值列表
    public ArrayList<Integer> mColorList = new ArrayList<Integer>();

    /**
     * When true, drawRects resets every segment paint to full opacity before drawing the resting
     * layout, which undoes dimming left by touch or move animations.
     */
    public boolean mIsNeedSetAlpha = true;

    /**
     * Pixel corner radius of the background, also used for the outer corners of the first and last
     * segments.
     */
    public float mBgRadius;
    /**
     * Pixel gap between segments; drawRects and drawRectsReverse subtract it from each segment's
     * right edge.
     */
    public float mGapWidth;
    /**
     * Bar height in pixels, from 24dp or from an exact measure spec; onDraw centers the bar inside
     * the taller viewHeight.
     */
    public int mHeight;
    /**
     * Eight copies of mBgRadius in the x/y-per-corner layout that Path.addRoundRect expects.
     */
    public float[] mRadiusBg;
    /**
     * Starts as the screen width minus the two margin dimensions and is replaced by the measured
     * width in onMeasure.
     */
    public int mWidth;

    /**
     * Delay after the finger lifts or the gesture is cancelled before hideRunnable clears the
     * selection and dismisses the bubble.
     */
    private static final long DELAY_TIME = 2000;
    /**
     * Delay between dismissing the bubble and resetRunnable clearing the pushed states.
     */
    private static final long POP_DELAY_TIME = 100;
    /**
     * Length of one gray flash cycle; flashingTime is cut into cycles of this length.
     */
    private static final long FLASHING_DURATION = 600;
    /**
     * Portion of flashingTime that is not spent flashing; any flashingTime at or below this skips
     * the gray phase entirely.
     */
    private static final long COLORING_OFFSET_DURATION = 200;
    /**
     * Extra start delay given to each segment of the enter animation, counted from the last
     * segment toward the first.
     */
    private static final long STAGGER_DELAY = 50;

    /**
     * Holds the context the constructor received, not the themed wrapper passed to super;
     * resources and the bubble are created from this one.
     */
    private Context context;
    private HnBubblePop bubblePop;
    /**
     * Measured view height: bar height plus the touch slop, so onDraw's vertical translate leaves
     * half the slop above and below the bar.
     */
    private int viewHeight;
    /**
     * Selected-segment alpha written by the move-on animator and applied in drawChangedOnRect.
     */
    private int selectedAlpha;
    private int unselectedAlpha;
    /**
     * Value of the moving animator; drives how far the newly selected segment expands in
     * drawChangedOnRect.
     */
    private float pushFactor;
    /**
     * Always 1 - pushFactor; drives how much of its expansion the previously selected segment
     * still keeps in drawChangedAwayRect.
     */
    private float pushScale;
    /**
     * Value of the click-unselected animator; scales how far the other segments are pushed in
     * drawRectangles.
     */
    private float pushFraction;
    /**
     * Inner corner radius of the active segment, 2dp scaled by clickScale in drawRectangles or by
     * pushFactor during a move animation.
     */
    private float moveOffset;
    // 当前选中区域索引
    private int selectedIndex;
    // 上次选择区域索引
    private int lastIndex;
    // 矩形个数
    private int rectCount;
    // 最大值，默认值为256
    private int maximum;
    private static final int MAX_DURATION = 1000;
    /**
     * Value of the gray disappear animator; multiplies minWidth to shrink the gray block after the
     * last segment.
     */
    private float animatedRatio;
    // 像素密度
    private float density;
    // 已布局数据之和
    private float spaceSum;
    /**
     * Target alpha for non-selected segments during a drag, written by the click alpha animator;
     * drawRectangles only ever lowers a paint's alpha toward it.
     */
    private int unfocusedAlpha;
    private RectF selectedRectF;
    // 灰色区域最小宽度
    private float minWidth;
    // 宽度和
    private float rectWidthSum;
    // 右边界
    private float rightBound;
    /**
     * True when the new selection lies to the right of the previous one; it picks the pushed side
     * and the offset signs in the move drawing.
     */
    private boolean movingRight;
    private float touchX;
    private float touchY;
    // 数据列表
    private ArrayList<Float> dataValues = new ArrayList<Float>();
    // 描述列表
    private ArrayList<String> dataLabels = new ArrayList<String>();
    /**
     * One painter per value, in data order, each with its own Paint so alpha changes on one
     * segment leave the others untouched.
     */
    private ArrayList<RectPainter> rectPainters = new ArrayList<RectPainter>();
    /**
     * True from a touch that lands on a segment until hideRunnable runs; it switches onDraw to
     * drawRectangles and enables the bubble.
     */
    private boolean touchActive;
    /**
     * True right after the touched segment changed, false while the finger stays on the current
     * selection; handleTouchDown uses it to decide whether to restart the click animation.
     */
    private boolean touchingSelected;
    private RectF clipRectF = new RectF();
    private Paint backgroundPaint = new Paint();
    private Path clipPath = new Path();
    private RectF selectedRect;
    private RectF lastRect;
    private RectF grayRect;

    private Path rectPath;
    private Path shapePath;
    private float[] radii;
    private Paint grayPaint = new Paint();
    private float clickScale;
    private int grayAlpha;
    private AnimatorSet enterAnimatorSet;
    private AnimatorSet moveAnimatorSet;
    private AnimatorSet grayAnimatorSet;
    private AnimatorSet clickAnimatorSet;
    /**
     * When true, the gray placeholder is drawn and animated before the segments and then shrinks
     * as they grow in.
     */
    private boolean firstEnter;
    /**
     * Total gray flashing time in milliseconds; read only when a new flashing set is built.
     */
    private long flashingTime;
    /**
     * When set, the gray phase loops until completeLoading ends it, instead of flashing for
     * flashingTime.
     */
    private boolean loading;
    private int normalColor;
    private RectF shapeRect;
    private Path grayPath;
    /**
     * Painter that held the selection before the current one; drawChangedAwayRect animates it back
     * down.
     */
    private RectPainter lastSelectedRectPainter;
    private RectPainter selectedRectPainter;

    private OnClickProgressChartListener clickListener;
    // 选中区域上下扩展高度（像素）
    private int shiftPx;
    // 非选中区域推移距离（像素）
    private int currentSpacing;
    /**
     * Created once and reused; only its listener writes animatedRatio.
     */
    private ValueAnimator grayDisappearAnimator;
    private ValueAnimator clickSelectedAnimator;
    private ValueAnimator clickUnselectedAnimator;
    private ValueAnimator clickUnselectedAlphaAnimator;
    private ValueAnimator movingAnimator;
    private ValueAnimator moveOnAlphaAnimator;
    private ValueAnimator moveAwayAlphaAnimator;
    /**
     * Scratch pair reused for window and screen coordinates in updateBubble and
     * isTouchInBubbleArea.
     */
    private int[] location = new int[2];

    /**
     * Factory for every animator used here; durations, value ranges and interpolators come from
     * it.
     */
    private HnProgressAnimatorManager animatorManager;

    /**
     * Replaces all data and rebuilds the painters, but does not lay out or invalidate; widths are
     * computed on the next size change or enter animation, so call setFirstEnter or trigger a
     * layout afterwards. A null description list yields blank labels, and a null color list
     * restores the default palette of eight colors.
     */
    public void setCustomData(int maximum, ArrayList<Float> values,
            @Nullable ArrayList<String> partDescriptions, @Nullable ArrayList<Integer> barColors) {
        dataValues.clear();
        dataLabels.clear();
        rectPainters.clear();
        this.maximum = maximum;
        dataValues.addAll(values);
        if (partDescriptions != null) {
            dataLabels.addAll(partDescriptions);
        } else {
            // One empty label per value keeps dataLabels the same size as dataValues, which
            // initRectPainters requires.
            for (int i = 0; i < values.size(); i++) {
                dataLabels.add("");
            }
        }
        // Colors are matched to values by index, so the list needs at least as many entries as
        // there are values.
        if (barColors != null) {
            mColorList.clear();
            mColorList.addAll(barColors);
        } else {
            initColorList();
        }
        initRectPainters();
    }

    public void setOnClickProgressChartListener(OnClickProgressChartListener clickListener) {
        this.clickListener = clickListener;
    }

    public HnHorizontalProgressChart(Context context) {
        this(context, null);
    }

    public HnHorizontalProgressChart(Context context, @Nullable AttributeSet attrs) {
        // Uses the chart's own style attribute as the default so theme values apply without an
        // explicit style.
        this(context, attrs, R.attr.horizontalProgressChartStyle);
    }

    public HnHorizontalProgressChart(Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        // wrapContext must be static because it runs before super; initView then receives the
        // unwrapped context.
        super(wrapContext(context, defStyleAttr), attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    /**
     * Converts the dp constants to pixels with the display density. Example at density 3: mHeight
     * 72, viewHeight 84, mBgRadius 18, mGapWidth 6, shiftPx 6, currentSpacing 24. It also creates
     * animatorManager, which must exist before any animation starts.
     */
    public void initDataInfo() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        this.density = displayMetrics.density;
        // Provisional width used until onMeasure reports a real one.
        mWidth = (int) (displayMetrics.widthPixels
                - getResources().getDimension(R.dimen.magic_dimens_max_start)
                - getResources().getDimension(R.dimen.magic_dimens_max_end));
        mHeight = dipToPx(DEFAULT_HEIGTH_DP, density);
        viewHeight = dipToPx(DEFAULT_VIEWHEIGHT, density);

        mBgRadius = dipToPx(PROGRESS_BG_RADIUS_DP, density);
        mRadiusBg = new float[] {
            mBgRadius, mBgRadius, mBgRadius, mBgRadius,
            mBgRadius, mBgRadius, mBgRadius, mBgRadius
        };
        mGapWidth = RECT_SPACING_DP * density;
        shiftPx = dipToPx(SELECTED_RECT_HEIGHT_DP, density);
        // The push distance is the 2dp segment spacing times 4, so 8dp.
        currentSpacing = dipToPx(RECT_SPACING_DP * PUSH_FACTOR, density);
        animatorManager = new HnProgressAnimatorManager(context);
    }

    /**
     * Default palette of eight colors, one per segment index; with it, more than eight values are
     * rejected by initRectPainters.
     */
    public void initColorList() {
        mColorList.clear();
        mColorList.add(context.getResources().getColor(R.color.magic_color_4_500));
        mColorList.add(context.getResources().getColor(R.color.magic_color_6_400));
        mColorList.add(context.getResources().getColor(R.color.magic_color_7_300));
        mColorList.add(context.getResources().getColor(R.color.magic_color_3_200));
        mColorList.add(context.getResources().getColor(R.color.magic_color_2_700));
        mColorList.add(context.getResources().getColor(R.color.magic_color_11_600));
        mColorList.add(context.getResources().getColor(R.color.magic_color_9_500));
        mColorList.add(context.getResources().getColor(R.color.magic_grayblue_200));
    }

    /**
     * Expects rectPainters to have been cleared by the caller, as setCustomData does, or painters
     * would be appended twice.
     */
    private void initRectPainters() {
        // Example: nine values with the eight default colors, or three values with two labels, log
        // an error and set rectCount to 0, so nothing is drawn or hit-tested.
        if (dataValues.size() > mColorList.size() || dataValues.size() != dataLabels.size()) {
            HnLogger.error(LOG_TAG, "initRectPainterList: Data does not match!");
            rectCount = 0;
            return;
        }
        for (int i = 0; i < dataValues.size(); i++) {
            Paint paint = new Paint();
            paint.setColor(mColorList.get(i));
            paint.setAntiAlias(true);
            RectPainter rectPainter =
                    new RectPainter(paint, new RectF(), dataValues.get(i), dataLabels.get(i));
            rectPainters.add(rectPainter);
        }
        // rectCount is the loop bound for every draw and hit-test pass.
        rectCount = rectPainters.size();
    }

    /**
     * Allocates the scratch rects, paths and radii that every draw pass reuses; replaces the
     * clipRectF created at field initialization.
     */
    private void initRects() {
        clipRectF = new RectF();
        grayRect = new RectF();
        shapeRect = new RectF();
        grayPath = new Path();
        shapePath = new Path();
        rectPath = new Path();
        selectedRectF = new RectF();
        lastRect = new RectF();
        selectedRect = new RectF();
        radii = new float[LEVEL_EIGHT];
    }

    // 初始化pop
    private void initBubblePop() {
        // The bubble is anchored to this view, does not take focus, accepts touches and closes on
        // outside touches; closing it runs dismissAndReset.
        bubblePop = new HnBubblePop(context, 258);
        bubblePop.setOnBubbleDismissListener(() -> {
            dismissAndReset();
        });
        bubblePop.setBubbleFocusable(false);
        bubblePop.setBubbleTouchable(true);
        bubblePop.setOutsideTouchable(true);
        bubblePop.setAnchorView(this);
        bubblePop.setShadowLevel(0);
        // The interceptor's answer comes from isTouchInBubbleArea, which checks whether the raw
        // touch falls on the chart's bar span.
        bubblePop.getBubbleWindow().setTouchInterceptor((v, event) -> {
            return isTouchInBubbleArea(v, event);
        });
    }

    /**
     * With firstEnter, the gray paint takes its color and the gray phase starts, later chaining
     * into the enter animation; without it, any stale gray set is dropped and the segments grow in
     * at once.
     */
    private void startFirstEnterAnimation() {
        if (firstEnter) {
            int grayColor =
                    context.getResources().getColor(R.color.hnhorizontalprogresschart_gray_rect_color);
            grayPaint.setColor(grayColor);
            startGrayAnimation();
        } else {
            grayAnimatorSet = null;
            startEnterAnimation();
        }
    }

    /**
     * Loading mode loops until completeLoading; otherwise the gray block flashes for flashingTime.
     */
    private void startGrayAnimation() {
        if (loading) {
            startGrayRepeating();
        } else {
            startGrayFlashing();
        }
    }

    /**
     * Lays out first so every getRectRight holds the target edge, then grows each segment's
     * progressRight as the animated value times that target. Ending a running set fires its end
     * listener, which nulls the field, so a fresh set is built. With three segments the start
     * delays are 0ms for index 2, 50ms for index 1 and 100ms for index 0.
     */
    private void startEnterAnimation() {
        updateRectLayout();
        // While enterAnimatorSet is non-null, onDraw uses drawRectsReverse and onTouchEvent
        // rejects touches.
        if (enterAnimatorSet != null && enterAnimatorSet.isRunning()) {
            enterAnimatorSet.end();
        }
        if (enterAnimatorSet == null) {
            long delayCount = 0;
            enterAnimatorSet = new AnimatorSet();
            List<Animator> playAnimatorList = new ArrayList<>();
            for (int j = rectCount - 1; j >= 0; j--) {
                RectPainter rectPainter = rectPainters.get(j);
                ValueAnimator valueAnimator = animatorManager.createProgressAnimator();
                valueAnimator.setStartDelay(delayCount);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        rectPainter.setProgressRight((float) animation.getAnimatedValue()
                                * rectPainter.getRectRight());
                        invalidate();
                    }
                });
                delayCount += STAGGER_DELAY;
                playAnimatorList.add(valueAnimator);
            }
            // Nulling the field on end hands drawing over to drawRects and re-enables touch.
            enterAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    enterAnimatorSet = null;
                }
            });
            // In first-enter mode the gray block shrinks in the same set while the segments grow.
            if (firstEnter) {
                startGrayDisappearAnimation();
                playAnimatorList.add(grayDisappearAnimator);
            } else {
                playAnimatorList.remove(grayDisappearAnimator);
            }
            enterAnimatorSet.playTogether(playAnimatorList);
        }
        enterAnimatorSet.start();
    }

    /**
     * Splits flashingTime minus 200ms into 600ms cycles, with a shorter last cycle. Example:
     * 1500ms leaves 1300, which is two full cycles plus 100, so three animators start at 0, 600
     * and 1200ms and the last runs 100ms. The last animator's end, not the set's, starts the enter
     * animation.
     */
    private void startGrayFlashing() {
        if (grayAnimatorSet != null && grayAnimatorSet.isRunning()) {
            grayAnimatorSet.end();
        }
        if (grayAnimatorSet == null) {
            // This also covers the default flashingTime of 0, which skips straight to the
            // segments.
            if (flashingTime <= COLORING_OFFSET_DURATION) {
                startEnterAnimation();
                return;
            }
            grayAnimatorSet = new AnimatorSet();
            List<Animator> playAnimatorList = new ArrayList<>();
            int cycleCount;
            long startDelay = 0;
            long duration = flashingTime;
            // The remainder becomes the length of the final partial cycle; a zero remainder keeps
            // a full 600ms last cycle.
            long mod = (duration - COLORING_OFFSET_DURATION) % FLASHING_DURATION;
            cycleCount = (int) ((duration - COLORING_OFFSET_DURATION) / FLASHING_DURATION);
            cycleCount = (mod == 0) ? cycleCount : cycleCount + 1;
            for (int i = 0; i < cycleCount; i++) {
                ValueAnimator valueAnimator = animatorManager.createGrayAlphaAnimator(startDelay);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        grayAlpha = (int) animation.getAnimatedValue();
                        grayPaint.setAlpha(grayAlpha);
                        invalidate();
                    }
                });
                // Only the last cycle gets the shortened duration and the listener that starts the
                // segments.
                if (i == cycleCount - 1) {
                    valueAnimator
                            .setDuration((mod == 0) ? FLASHING_DURATION : mod);
                    valueAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            startEnterAnimation();
                        }
                    });
                }
                startDelay = startDelay + FLASHING_DURATION;
                playAnimatorList.add(valueAnimator);
            }
            grayAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    grayAnimatorSet = null;
                }
            });
            grayAnimatorSet.playTogether(playAnimatorList);
        }
        grayAnimatorSet.start();
    }

    /**
     * One infinitely repeating alpha animator; it ends only when completeLoading calls end on the
     * set, and that end starts the enter animation.
     */
    private void startGrayRepeating() {
        if (grayAnimatorSet != null && grayAnimatorSet.isRunning()) {
            grayAnimatorSet.end();
        }
        if (grayAnimatorSet == null) {
            grayAnimatorSet = new AnimatorSet();
            ValueAnimator valueAnimator = animatorManager.createGrayAlphaAnimator(0);
            // RESTART replays the same alpha run from its start value on each repeat.
            valueAnimator.setRepeatMode(ValueAnimator.RESTART);
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    grayAlpha = (int) animation.getAnimatedValue();
                    grayPaint.setAlpha(grayAlpha);
                    invalidate();
                }
            });
            // Fires only after an explicit end, because an infinite animator never finishes on its
            // own.
            valueAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    startEnterAnimation();
                }
            });
            grayAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    grayAnimatorSet = null;
                }
            });
            grayAnimatorSet.playTogether(valueAnimator);
        }
        grayAnimatorSet.start();
    }

    /**
     * Cancels a running instance and then reuses it; the listener is attached only once, when the
     * animator is first created.
     */
    private void startGrayDisappearAnimation() {
        cancelAnimator(grayDisappearAnimator);
        if (grayDisappearAnimator == null) {
            grayDisappearAnimator = animatorManager.createGrayDisappearAnimator();
            grayDisappearAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    animatedRatio = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
    }

    // 绘制背景灰色进度
    private void drawGrayBackground(Canvas canvas) {
        // Draws the gray block only in first-enter mode. Before layout (spaceSum 0, as during
        // flashing) it sits at the left edge with minWidth. After layout it follows the last
        // segment's animated right edge and is minWidth times animatedRatio wide.
        if (!firstEnter) {
            return;
        }
        updateMinWidth();
        grayPath.reset();
        float left = 0f;
        float right = 0f;
        // resetRectState zeroes spaceSum and updateRectLayout sets it again, so this test
        // separates the gray phase from the grow-in phase.
        if (spaceSum == 0) {
            right = minWidth;
        } else {
            // Assumes at least one segment once spaceSum is non-zero, which holds because spaceSum
            // is only summed over painters.
            left = rectPainters.get(rectCount - 1).getProgressRight();
            right = left + minWidth * animatedRatio;
            if (grayDisappearAnimator == null) {
                right = left + minWidth;
            }
        }
        grayRect.set(left, 0, right, mHeight);
        grayPath.addRoundRect(grayRect, ZERO_RADII, Path.Direction.CW);
        canvas.drawPath(grayPath, grayPaint);
    }

    // 入场动画中逆向绘制各段进度
    private void drawRectsReverse(Canvas canvas) {
        // Draws only while the enter set exists, using the animated progressRight edges rather
        // than the final layout.
        if (enterAnimatorSet == null) {
            return;
        }
        for (int j = rectCount - 1; j >= 0; j--) {
            shapePath.reset();
            RectPainter rectPainter = rectPainters.get(j);
            float progressRight = rectPainter.getProgressRight();
            // Each segment starts where the previous one currently ends, so growing segments never
            // overlap, and the gap is cut from its right end.
            float progressLeft = j > 0 ? rectPainters.get(j - 1).getProgressRight() : 0f;
            // Corners stay square here; the rounded outer shape comes from the background clip
            // applied in drawBackground.
            shapeRect.set(progressLeft, 0, progressRight - mGapWidth, mHeight);
            shapePath.addRoundRect(shapeRect, ZERO_RADII, Path.Direction.CW);
            canvas.drawPath(shapePath, rectPainter.getPaint());
        }
    }

    // 绘制各段区域
    private void drawRects(Canvas canvas, boolean dragging) {
        // Resting layout, drawn when no touch is active and no enter animation runs; it also
        // records each segment's final rect for hit-testing and drawRectangles.
        if (!dragging && enterAnimatorSet == null) {
            for (int i = 0; i < rectCount; i++) {
                shapePath.reset();
                RectPainter rectPainter = rectPainters.get(i);
                if (mIsNeedSetAlpha) {
                    rectPainter.getPaint().setAlpha(MAX_ALPHA);
                }
                float right = rectPainter.getRectRight();
                float left = right - rectPainter.getRectWidth();
                // Shifting by one gap turns the right edges from updateRectLayout into segments
                // separated by a gap. Example with gap 6 and widths 600 and 400: right edges 606
                // and 1012 give rects 0–600 and 606–1006.
                shapeRect.set(left - mGapWidth, 0, right - mGapWidth, mHeight);
                shapePath.addRoundRect(shapeRect, getCornerRadii(i, 0), Path.Direction.CW);
                // The rect stored here is what setActiveIndex tests on the first touch and what
                // drawRectangles offsets while dragging.
                rectPainter.setRectF(shapeRect);
                canvas.drawPath(shapePath, rectPainter.getPaint());
            }
        }
    }

    // 过小的段按最小宽度计算，并相应放大总量
    private float computeTotalWidth(float totalWidth) {
        // Returns the value total to divide the width by, enlarged so every tiny segment can be
        // drawn at 4dp. A zero width logs an error and returns maximum unchanged. Segments below
        // the threshold are flagged through setIsMinWidth, which resetRectState clears beforehand.
        float maxWidth = (float) maximum;
        if (totalWidth == 0) {
            HnLogger.error(LOG_TAG, "calculateMaximum: width is invalid value");
            return maximum;
        }
        float innerWidth = totalWidth;
        // The 4dp minimum converted into value units. Example: density 3, maximum 256, width 1000
        // gives 12 × 256 / 1000 = 3.072; a value of 1 is flagged and adds 2.072 to the total.
        float rectMinimumWidth = density * MIN_SEGMENT_WIDTH_DP * maxWidth
                * 1F / innerWidth;
        for (int i = 0; i < rectCount; i++) {
            float width = rectPainters.get(i).getSpace();
            if (width < rectMinimumWidth) {
                rectPainters.get(i).setIsMinWidth(true);
                maxWidth += rectMinimumWidth - width;
            }
        }
        float totalRectValue = 0;
        for (int i = 0; i < dataValues.size(); i++) {
            totalRectValue += dataValues.get(i);
        }
        // The unfilled tail after the last segment also counts. A non-zero tail below the
        // threshold enlarges the total, and so does a negative tail when the values exceed
        // maximum, by the overflow plus the threshold.
        float tail = maximum - totalRectValue;
        if (tail != 0 && tail < rectMinimumWidth) {
            maxWidth += rectMinimumWidth - tail;
        }

        return maxWidth;
    }

    /**
     * 5% of the bar width, but never below 8dp. Example at density 3: width 1000 gives 50px, while
     * width 300 gives 15px, which is raised to 24px.
     */
    private void updateMinWidth() {
        minWidth = mWidth * BG_MIN_WIDTH_RATIO;
        if (minWidth < dipToPx(MINIMUM_RECT_WIDTH_DP, density)) {
            minWidth = dipToPx(MINIMUM_RECT_WIDTH_DP, density);
        }
    }

    /**
     * Zeroes the sums and flags, so every test of spaceSum == maximum fails until updateRectLayout
     * runs again.
     */
    private void resetRectState() {
        spaceSum = 0f;
        rectWidthSum = 0f;
        rightBound = 0f;
        for (RectPainter rectPainter : rectPainters) {
            rectPainter.setIsMinWidth(false);
        }
    }

    // 更新布局
    private void updateRectLayout() {
        // Computes each segment's pixel width, bubble text and cumulative right edge. Example:
        // width 1006, gap 6, two values 60 and 40 out of 100 give an inner width of 1000, widths
        // 600 and 400, right edges 606 and 1012, and labels ending in 60.0% and 40.0%.
        resetRectState();
        // Only the gaps between segments are removed, one fewer than the segment count.
        float innerWidth = mWidth - (rectCount - 1) * mGapWidth;
        // computeTotalWidth runs twice here and sets the same flags both times; a zero result
        // falls back to maximum.
        float maximumWithSpace = computeTotalWidth(innerWidth) == 0
                ? maximum : computeTotalWidth(innerWidth);
        float bubbleX = 0;

        for (int i = 0; i < rectCount; i++) {
            RectPainter rectPainter = rectPainters.get(i);
            double percentage = rectPainter.getSpace() / maximum;
            // Widths use the enlarged total, while percentages use the plain maximum, so the label
            // still shows the true share.
            float width = rectPainter.getSpace() * innerWidth / maximumWithSpace;
            // A flagged segment is fixed at exactly 4dp instead of its proportional width.
            if (rectPainter.isMinWidth()) {
                width = MIN_SEGMENT_WIDTH_DP * density;
            }
            rectPainter.setRectWidth(width);
            DecimalFormat decimalFormat = new DecimalFormat("0.0%");
            String percentageString = decimalFormat.format(percentage);
            String curLanguage = Locale.getDefault().getLanguage();
            // For right-to-left layouts in languages other than Arabic and Hebrew, the trailing
            // percent sign is moved to the front, so 60.0% becomes %60.0.
            if (isRtl() && !curLanguage.contains("ar") && !curLanguage.contains("iw")) {
                String percentString = percentageString.substring(0, percentageString.length() - 1);
                String persentChar =
                        percentageString.substring(percentageString.length() - 1);
                rectPainter.setDescription(dataLabels.get(i) + persentChar + percentString);
            } else {
                rectPainter.setDescription(dataLabels.get(i) + percentageString);
            }
            spaceSum += rectPainter.getSpace();
            rectWidthSum += width;
            // The right edge counts one gap per segment so far, matching the shift drawRects
            // applies; rightBound ends as the last segment's edge.
            bubbleX = (rectWidthSum + (i + 1) * RECT_SPACING_DP * density);
            rightBound = bubbleX;
            rectPainter.setRectRight(bubbleX);
        }
    }

    /**
     * Draws the full rounded background and prepares clipPath, which later calls reuse.
     */
    private void drawBackground(Canvas canvas) {
        clipRectF.set(0, 0, mWidth, mHeight);
        clipPath.reset();
        clipPath.addRoundRect(clipRectF, mRadiusBg, Path.Direction.CW);
        canvas.drawRoundRect(clipRectF, mBgRadius, mBgRadius, backgroundPaint);
        // The clip stays in force for the rest of the frame when idle, rounding the square ends of
        // the segments. During a touch it is skipped so the lifted selected segment can extend
        // above and below the background; drawRectangles clips the other segments itself.
        if (!touchActive) {
            canvas.clipPath(clipPath);
        }
    }

    /**
     * Touched-state drawing, with one save/restore per segment. The selected segment grows by
     * shiftPx × clickScale on each side, clamped to the view, and the last segment of a full bar
     * reaches the measured width. The others shift away by an amount set by their pushed state and
     * pushFraction and are dimmed. Stored rects are mutated and then restored to their captured
     * left and right values.
     */
    private void drawRectangles(Canvas canvas, boolean isDraging) {
        for (int i = 0; i < rectCount; i++) {
            canvas.save();
            rectPath.reset();
            RectPainter rectPainter = rectPainters.get(i);
            RectF rectF = rectPainter.getRectF();
            float left = rectF.left;
            float right = rectF.right;
            // The active segment's inner corner radius grows with the click animation, up to 2dp.
            moveOffset = dipToPx(RECT_ACTIVE_RADIUS_DP, density) * clickScale;

            if (i == selectedIndex) {
                // drawChangedOnRect and drawChangedAwayRect restore the canvas themselves, which
                // is why these branches skip the loop's restore with continue.
                if (moveAnimatorSet != null && moveAnimatorSet.isRunning()) {
                    drawChangedOnRect(canvas);
                    continue;
                }
                // The vertical lift applies only while dragging; after the touch the click
                // animator can still drive this branch unlifted.
                float top = isDraging ? rectF.top - shiftPx * clickScale : rectF.top;
                float bottom = isDraging ? rectF.bottom + shiftPx * clickScale : rectF.bottom;

                if (selectedIndex == 0) {
                    left = rectF.left;
                } else {
                    left = isDraging ? rectF.left - shiftPx * clickScale
                            : rectF.left;
                    if (left < 0 && isDraging) {
                        left = 0;
                    }
                }
                // A bar filled to maximum keeps the last segment flush with the right edge of the
                // view.
                if (selectedIndex == rectCount - 1 && spaceSum == maximum) {
                    right = getMeasuredWidth();
                } else {
                    right = isDraging ? rectF.right + shiftPx * clickScale :
                            rectF.right;
                    if (right > getWidth() && isDraging) {
                        right = getWidth();
                    }
                }

                // A segment that was pushed aside and is now selected starts displaced by (1 -
                // pushFraction) × currentSpacing, and the offset shrinks as pushFraction grows.
                if (rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_LEFT) {
                    if (selectedIndex != 0) {
                        left = isDraging
                                ? left - (1 - pushFraction) * currentSpacing : rectF.left;
                    }
                    right = isDraging
                            ? right - (1 - pushFraction) * currentSpacing : rectF.right;
                } else if (rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_RIGHT) {
                    left = isDraging
                            ? left + (1 - pushFraction) * currentSpacing : rectF.left;
                    if (!(selectedIndex == rectCount - 1 && spaceSum == maximum)) {
                        right = isDraging
                                ? right + (1 - pushFraction) * currentSpacing : rectF.right;
                    }
                }
                if (isDraging) {
                    rectPainter.setActiveRectF(left, top, right, bottom);
                }
                rectPainter.getPaint().setAlpha(MAX_ALPHA);

                selectedRect.set(left, top, right, bottom);
                rectPath.addRoundRect(selectedRect, getCornerRadii(selectedIndex, moveOffset),
                        Path.Direction.CW);
                canvas.drawPath(rectPath, rectPainter.getPaint());
            } else {
                // During a move animation the previously selected segment is drawn by
                // drawChangedAwayRect instead.
                if (moveAnimatorSet != null && moveAnimatorSet.isRunning() && lastIndex == i) {
                    drawChangedAwayRect(canvas);
                    continue;
                }
                // Segments left of the selection move left by translationX: a full currentSpacing
                // if already pushed left, currentSpacing × pushFraction if unpushed, and 2 ×
                // currentSpacing × pushFraction - currentSpacing if crossing from the right side.
                // Example: spacing 24 and fraction 0.5 give 12px unpushed and 0px crossing.
                if (i < selectedIndex) {
                    float translationX =
                            rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_LEFT
                                    ? currentSpacing
                                    : rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_RIGHT
                                            ? currentSpacing * 2 * pushFraction + -currentSpacing
                                            : currentSpacing * pushFraction;
                    // The first segment keeps its left edge pinned at 0 and only its right edge
                    // moves; the others move whole.
                    if (i == 0) {
                        rectF.set(rectF.left, rectF.top, isDraging ? rectF.right - translationX
                                : rectF.right, rectF.bottom);
                    } else {
                        rectF.offsetTo(isDraging ? rectF.left - translationX : rectF.left,
                                rectF.top);
                    }
                } else {
                    float translationX =
                            rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_LEFT
                                    ? currentSpacing * 2 * pushFraction + -currentSpacing
                                    : rectPainter.getPushedState() == RectPainter.PushedState.PUSHED_RIGHT
                                            ? currentSpacing
                                            : currentSpacing * pushFraction;
                    // Mirror of the left side; the last segment of a full bar keeps its right edge
                    // at the view's measured width.
                    if (i == rectCount - 1 && spaceSum == maximum) {
                        rectF.set(isDraging ? rectF.left + translationX : rectF.left,
                                rectF.top,
                                getMeasuredWidth(), rectF.bottom);
                    } else {
                        rectF.offsetTo(isDraging ? rectF.left + translationX : rectF.left,
                                rectF.top);
                    }
                }
                if (isDraging) {
                    rectPainter.setUnFocusedRectF(rectF.left, rectF.top, rectF.right, rectF.bottom);
                }
                // While dragging, alpha only steps down toward unfocusedAlpha; once released,
                // segments return to full opacity.
                if (unfocusedAlpha < rectPainter.getPaint().getAlpha() && isDraging) {
                    rectPainter.getPaint().setAlpha(unfocusedAlpha);
                } else if (!isDraging) {
                    rectPainter.getPaint().setAlpha(MAX_ALPHA);
                }
                rectPath.addRoundRect(rectF, getCornerRadii(i, 0), Path.Direction.CW);
                // The clip is applied inside this segment's save, so the restore below removes it
                // before the next segment.
                canvas.clipPath(clipPath);
                canvas.drawPath(rectPath, rectPainter.getPaint());
                // Restores the left and right edges captured at the top of the loop, so the stored
                // rect stays at its resting position for the next frame.
                rectF.left = left;
                rectF.right = right;
            }
            canvas.restore();
        }
    }

    /**
     * Draws the newly selected segment during a move: it expands by pushFactor × shiftPx on every
     * side and is offset by pushScale × currentSpacing, positive when moving right. Example:
     * pushFactor 0.25, shiftPx 6 and spacing 24 give a top raised 1.5px and, moving right, a left
     * edge at left - 1.5 + 18. The result becomes the active rect used for hit-testing.
     */
    private void drawChangedOnRect(Canvas canvas) {
        if (selectedRectPainter == null || selectedRectPainter.getRectF() == null) {
            HnLogger.warning(LOG_TAG, "drawChangedOnRect: mSelectedRectPainter is null");
            return;
        }
        RectF selectRectF = selectedRectPainter.getRectF();
        float left = 0f;
        float top = selectRectF.top - pushFactor * shiftPx;
        float right = 0f;
        float bottom = selectRectF.bottom + pushFactor * shiftPx;
        if (selectedIndex == 0) {
            left = selectRectF.left;
        } else {
            // The first segment keeps its left edge; the others shift in the direction of motion.
            left = movingRight ? selectRectF.left - pushFactor * shiftPx + pushScale * currentSpacing
                    : selectRectF.left - pushFactor * shiftPx - pushScale * currentSpacing;
        }
        if (selectedIndex == rectCount - 1 && spaceSum == maximum) {
            right = getMeasuredWidth();
        } else {
            right = movingRight ? selectRectF.right + pushFactor * shiftPx + pushScale * currentSpacing
                    : selectRectF.right + pushFactor * shiftPx - pushScale * currentSpacing;
        }
        selectedRectF.set(left, top, right, bottom);
        selectedRectPainter.setActiveRectF(left, top, right, bottom);
        selectedRectPainter.getPaint().setAlpha(selectedAlpha);
        rectPath.reset();
        rectPath.addRoundRect(selectedRectF, getCornerRadii(selectedIndex, moveOffset),
                Path.Direction.CW);
        canvas.drawPath(rectPath, selectedRectPainter.getPaint());
        canvas.restore();
    }

    /**
     * Reverse of drawChangedOnRect for the previous selection: its expansion fades with pushScale,
     * its offset of pushFactor × currentSpacing moves it away from the new selection, and its
     * inner corner radius shrinks toward 0. The first segment stays pinned at 0.
     */
    private void drawChangedAwayRect(Canvas canvas) {
        if (lastSelectedRectPainter == null || lastSelectedRectPainter.getRectF() == null) {
            HnLogger.warning(LOG_TAG, "drawChangedAwayRect: mLastSelectedRectPainter is null!");
            return;
        }
        RectF lastRectF = lastSelectedRectPainter.getRectF();
        float left = 0f;
        float top = lastRectF.top - pushScale * shiftPx;
        float right = 0f;
        float bottom = lastRectF.bottom + pushScale * shiftPx;
        rectPath.reset();
        if (lastIndex == 0) {
            left = 0f;
        } else {
            // Moving right, the old selection lies on the left and drifts left; moving left, it
            // drifts right.
            left = movingRight ? lastRectF.left - pushScale * shiftPx - pushFactor * currentSpacing
                    : lastRectF.left - pushScale * shiftPx + pushFactor * currentSpacing;
        }
        if (lastIndex == rectCount - 1 && spaceSum == maximum) {
            right = getMeasuredWidth();
        } else {
            right = movingRight ? lastRectF.right + pushScale * shiftPx - pushFactor * currentSpacing
                    : lastRectF.right + pushScale * shiftPx + pushFactor * currentSpacing;
        }
        lastRect.set(left, top, right, bottom);
        float lastMoveOffset = dipToPx(RECT_ACTIVE_RADIUS_DP, density) * pushScale;
        lastSelectedRectPainter.getPaint().setAlpha(unselectedAlpha);
        rectPath.addRoundRect(lastRect, getCornerRadii(lastIndex, lastMoveOffset),
                Path.Direction.CW);
        canvas.drawPath(rectPath, lastSelectedRectPainter.getPaint());
        canvas.restore();
    }

    /**
     * Fills the shared radii array, whose contents are valid only until the next call. Outer
     * corners take the background radius and inner corners take radiusVolume. The last segment
     * rounds its outer corners only when the bar is full (spaceSum == maximum); otherwise the
     * background continues after it.
     */
    private float[] getCornerRadii(int index, float radiusVolume) {
        if (index == 0 && rectCount > 1) {
            setCornerRadii(mBgRadius, radiusVolume, radiusVolume, mBgRadius);
        } else if (rectCount == 1 && spaceSum == maximum) {
            radii = mRadiusBg;
        } else if (index == rectCount - 1 && spaceSum == maximum) {
            setCornerRadii(radiusVolume, mBgRadius, mBgRadius, radiusVolume);
        } else {
            setCornerRadii(radiusVolume, radiusVolume, radiusVolume, radiusVolume);
        }
        return radii;
    }

    /**
     * Writes x/y radius pairs clockwise from the top-left corner, the order Path.addRoundRect
     * expects.
     */
    private void setCornerRadii(float leftTop, float rightTop, float rightBottom,
            float leftBottom) {
        radii[0] = leftTop;
        radii[1] = leftTop;
        radii[2] = rightTop;
        radii[3] = rightTop;
        radii[4] = rightBottom;
        radii[5] = rightBottom;
        radii[6] = leftBottom;
        radii[7] = leftBottom;
    }

    /**
     * Cancels only an animator that is running; the reference is kept, so callers can reuse it.
     */
    private void cancelAnimator(Animator animator) {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Reads the total from the style, falling back to 256, then creates the bubble, pixel metrics
     * and scratch objects in that order.
     */
    private void initView(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.HnHorizontalProgressChart,
                defStyleAttr, R.style.Widget_Magic_HnHorizontalProgressChart);
        // This attribute sets maximum, the value that fills the full width.
        maximum = ta.getInteger(R.styleable.HnHorizontalProgressChart_hnTotalSpace,
                DEFAULT_TOTAL_SPACE);
        ta.recycle();
        normalColor = this.context.getResources().getColor(R.color.magic_control_normal);
        backgroundPaint.setColor(normalColor);

        initBubblePop();
        initDataInfo();
        initRects();

        // Needed because a FrameLayout skips onDraw by default.
        setWillNotDraw(false);
    }

    /**
     * Draws one frame in the order background and clip, gray block, growing segments, resting
     * segments, then touched-state segments, and finally repositions the bubble. When idle with no
     * click set it returns before touching the bubble.
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Right-to-left layouts mirror the whole view with a 180° Y rotation, so all geometry
        // stays left-to-right; updateBubble and isTouchInBubbleArea compensate.
        if (isRtl()) {
            this.setRotationY(180f);
        }
        // Centers the bar vertically with integer division. Example: 84 - 72 = 12, so the bar
        // moves down 6px.
        canvas.translate(0, (getHeight() - mHeight) / 2);
        drawBackground(canvas);
        drawGrayBackground(canvas);
        drawRectsReverse(canvas);
        drawRects(canvas, touchActive);
        if (touchActive) {
            drawRectangles(canvas, true);
        } else {
            // With no touch and no click set there is no touched state to draw.
            if (clickAnimatorSet == null) {
                return;
            }
            drawRectangles(canvas, false);
        }
        updateBubble();
    }

    /**
     * Zeroing the layout state first makes the gray block start at the left edge. Set flashingTime
     * beforehand, since the flashing set reads it when built.
     */
    public void setFirstEnter(boolean isFirstEntering) {
        this.firstEnter = isFirstEntering;
        resetRectState();
        startFirstEnterAnimation();
    }

    /**
     * Affects only gray flashing sets built after this call.
     */
    public void setFlashingTime(long duration) {
        this.flashingTime = duration;
    }

    /**
     * The gray block loops until completeLoading is called; loading stays true until then, so
     * later first entries also loop.
     */
    public void setFirstEnterWithLoading() {
        firstEnter = true;
        loading = true;
        resetRectState();
        startFirstEnterAnimation();
    }

    /**
     * Does nothing unless loading and the gray set is running. Ending the set fires the repeating
     * animator's end listener, which starts the segments' grow-in.
     */
    public void completeLoading() { // 请求数据完成后，结束闪烁
        if (loading && grayAnimatorSet != null && grayAnimatorSet.isRunning()) {
            grayAnimatorSet.end();
            loading = false;
        }
    }

    /**
     * Returns true for every accepted event so this view keeps receiving the gesture; touches are
     * refused while disabled or while the segments are growing in.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        if (motionEvent == null) {
            HnLogger.warning(LOG_TAG, "onTouchEvent: motionEvent is null");
            return false;
        }
        // Touches are ignored until the enter set ends and nulls itself.
        if (enterAnimatorSet != null && enterAnimatorSet.isRunning()) {
            HnLogger.warning(LOG_TAG, "onTouchEvent: Enter animation is running");
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                handleTouchDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                handleTouchMove(motionEvent);
                break;
            case MotionEvent.ACTION_CANCEL:
                onTouchCancel();
                break;
            // Lifting the finger only schedules the hide, so the bubble stays for two seconds.
            case MotionEvent.ACTION_UP:
                scheduleHide();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Cancels a pending hide so a quick re-touch keeps the bubble. The click animation and
     * listener run unless the touch lands on the current selection while a click set exists.
     * Cancelling resetRunnable keeps a delayed reset from wiping pushed states set by this new
     * touch.
     */
    private void handleTouchDown(MotionEvent motionEvent) {
        removeCallbacks(hideRunnable);
        setActiveIndex(motionEvent);
        // A touch outside every segment leaves touchActive false, and it still reaches the
        // intercept request below.
        if (!touchActive || touchingSelected || clickAnimatorSet == null) {
            if (touchActive) {
                startClickAnimation();
                if (clickListener != null) {
                    clickListener.onTouchDownProgress();
                }
                // resetRunnable is queued by dismissAndReset, 100ms after the bubble closes.
                removeCallbacks(resetRunnable);
            }
            requestDisallowIntercept();
        }
    }

    /**
     * Drags within the view update the selection. A drag within currentSpacing of the active rect
     * keeps the current segment. Crossing into another segment marks the old one as pushed to the
     * side it now lies on and starts the move animation. Dragging past the right end of the last
     * segment only notifies the listener.
     */
    private void handleTouchMove(MotionEvent motionEvent) {
        touchX = motionEvent.getX();
        if (touchX < 0 || touchX > getWidth()) {
            return;
        }
        // Without an active selection, for example when the touch started off every segment, no
        // hit-test runs and only the listener is notified.
        if ((selectedRectPainter != null) && (selectedRectPainter.getActiveRectF() != null)) {
            float activeRectLeft = selectedRectPainter.getActiveRectF().left
                    - currentSpacing;
            float activeRectRight = selectedRectPainter.getActiveRectF().right
                    + currentSpacing;
            if (touchX >= activeRectLeft && touchX <= activeRectRight) {
                touchingSelected = false;
            } else {
                // Beyond the last segment's right edge there is nothing to select, so the parent
                // is not asked to hold off interception.
                if (!(selectedIndex == rectCount - 1 && touchX > activeRectRight)) {
                    setActiveIndex(motionEvent);
                    // setActiveIndex leaves lastIndex equal to selectedIndex when no other segment
                    // was hit, so no animation starts.
                    if (lastIndex != selectedIndex) {
                        selectedRectPainter.setPushedState(RectPainter.PushedState.UNPUSHED);
                        if (movingRight) {
                            lastSelectedRectPainter.setPushedState(RectPainter.PushedState.PUSHED_LEFT);
                        } else {
                            lastSelectedRectPainter.setPushedState(RectPainter.PushedState.PUSHED_RIGHT);
                        }
                        startMoveAnimation();
                    }
                } else {
                    if (clickListener != null) {
                        clickListener.onTouchMoveProgress();
                    }
                    return;
                }
            }
        }
        if (clickListener != null) {
            clickListener.onTouchMoveProgress();
        }
        requestDisallowIntercept();
    }

    /**
     * A cancel is treated like lifting the finger.
     */
    private void onTouchCancel() {
        scheduleHide();
    }

    /**
     * Hit-tests segments in index order and stops at the first match. While active, other segments
     * are tested horizontally against their pushed rects and the selected one against its lifted
     * rect. When idle, the resting rect must contain both x and y. A change records the previous
     * index, its painter and the direction; with no match the state is left as it was.
     */
    private void setActiveIndex(MotionEvent motionEvent) {
        touchX = motionEvent.getX();
        touchY = motionEvent.getY();
        for (int i = 0; i < rectCount; i++) {
            // Unfocused rects exist only after a dragging frame has drawn them, so a null rect is
            // skipped with a warning.
            if (touchActive && selectedIndex != i) {
                if (rectPainters.get(i).getUnFocusedRectF() == null) {
                    HnLogger.warning(LOG_TAG, "setActiveIndex: UnFocusedRectF is null");
                    continue;
                }
                if (touchX >= rectPainters.get(i).getUnFocusedRectF().left &&
                        touchX <= rectPainters.get(i).getUnFocusedRectF().right) {
                    lastIndex = selectedIndex;
                    lastSelectedRectPainter = selectedRectPainter;
                    touchActive = true;
                    touchingSelected = true;
                    selectedIndex = i;
                    movingRight = lastIndex < i;
                    selectedRectPainter = rectPainters.get(i);
                    return;
                }
            }

            // Staying on the current selection clears touchingSelected, so handleTouchDown will
            // not restart the click animation.
            if (touchActive && selectedIndex == i) {
                if (touchX >= selectedRectPainter.getActiveRectF().left
                        && touchX <= selectedRectPainter.getActiveRectF().right) {
                    touchActive = true;
                    touchingSelected = false;
                    return;
                }
            }

            // On a first touch the previous selection equals the new one, so no move animation
            // runs.
            if (!touchActive && rectPainters.get(i).getRectF().contains(touchX, touchY)) {
                selectedIndex = i;
                touchActive = true;
                touchingSelected = true;
                lastSelectedRectPainter = rectPainters.get(i);
                lastIndex = selectedIndex;
                selectedRectPainter = rectPainters.get(i);
                return;
            }
        }
    }

    /**
     * Keeps a scrolling parent from taking over the drag.
     */
    private void requestDisallowIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * onDraw uses this to mirror the view, and the bubble and touch-area code use it to undo the
     * mirror.
     */
    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    /**
     * Builds the move set once per touch session, because only hideRunnable nulls moveAnimatorSet,
     * then restarts it from the beginning on each selection change. Only the geometry animator
     * invalidates; the two alpha values are picked up on the next frame.
     */
    private void startMoveAnimation() {
        if (moveAnimatorSet != null && moveAnimatorSet.isRunning()) {
            moveAnimatorSet.cancel();
        }
        // Listeners are attached only here, so a reused set never gets duplicate listeners.
        if (moveAnimatorSet == null) {
            movingAnimator = animatorManager.createMovingAnimator();
            movingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pushFactor = (float) animation.getAnimatedValue();
                    // pushScale mirrors pushFactor, letting the new and old selections animate in
                    // opposite directions within the same frame.
                    pushScale = 1f - pushFactor;
                    float mTempOffset =
                            dipToPx(RECT_ACTIVE_RADIUS_DP, density);
                    moveOffset = mTempOffset * pushFactor;
                    invalidate();
                }
            });
            moveOnAlphaAnimator = animatorManager.createMoveOnAlphaAnimator();
            moveOnAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    selectedAlpha = (int) animation.getAnimatedValue();
                }
            });
            moveAwayAlphaAnimator = animatorManager.createMoveAwayAlphaAnimator();
            moveAwayAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    unselectedAlpha = (int) animation.getAnimatedValue();
                }
            });

            moveAnimatorSet = new AnimatorSet();
            moveAnimatorSet.playTogether(movingAnimator, moveOnAlphaAnimator, moveAwayAlphaAnimator);
        }
        moveAnimatorSet.start();
    }

    /**
     * Built once per touch session, like the move set, and restarted on each new selection.
     * clickScale lifts the selected segment, unfocusedAlpha dims the others, and pushFraction
     * pushes them aside.
     */
    private void startClickAnimation() {
        if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
            clickAnimatorSet.cancel();
        }

        // The set stays non-null until hideRunnable, which onDraw uses to keep drawing
        // touched-state segments after release.
        if (clickAnimatorSet == null) {
            clickSelectedAnimator = animatorManager.createClickSelectedAnimator();
            clickSelectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Uses the animated fraction rather than the value, so the lift follows the
                    // animator's progress.
                    clickScale = animation.getAnimatedFraction();
                }
            });
            clickUnselectedAlphaAnimator =
                    animatorManager.createClickUnselectedAlphaAnimator();
            clickUnselectedAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    unfocusedAlpha = (int) animation.getAnimatedValue();
                }
            });

            clickUnselectedAnimator = animatorManager.createClickUnselectedAnimator();
            clickUnselectedAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    pushFraction = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            // On completion each segment's state matches its side of the selection, so later
            // frames use the full-offset branches. Example with selection 2 of 4: indices 0 and 1
            // become PUSHED_LEFT, 2 UNPUSHED and 3 PUSHED_RIGHT.
            clickUnselectedAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    for (int i = 0; i < rectCount; i++) {
                        RectPainter rectPainter = rectPainters.get(i);
                        if (i < selectedIndex) {
                            rectPainter.setPushedState(RectPainter.PushedState.PUSHED_LEFT);
                        } else if (i > selectedIndex) {
                            rectPainter.setPushedState(RectPainter.PushedState.PUSHED_RIGHT);
                        } else {
                            rectPainter.setPushedState(RectPainter.PushedState.UNPUSHED);
                        }
                    }
                }
            });

            clickAnimatorSet = new AnimatorSet();
            clickAnimatorSet.playTogether(clickSelectedAnimator, clickUnselectedAlphaAnimator,
                    clickUnselectedAnimator);
        }

        clickAnimatorSet.start();
    }

    /**
     * Replaces any pending hide, so only the most recent release counts toward the two-second
     * delay.
     */
    private void scheduleHide() {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, DELAY_TIME);
    }

    // 隐藏pop
    private void dismissBubble() {
        // Dismisses only a bubble that is showing.
        if (bubblePop.isShowing()) {
            bubblePop.dismiss();
        }
    }

    // 更新气泡pop
    private void updateBubble() {
        // Called from every onDraw while a touch is active. The arrow anchors at the horizontal
        // center of the selected segment's resting rect, on its top edge, in window coordinates.
        // In right-to-left layouts the x and window offsets are mirrored to match the rotation
        // applied in onDraw, and the bubble's own RTL support is switched off.
        if (!touchActive) {
            return;
        }
        getLocationInWindow(location);
        // Uses the resting rect and width, so the bubble does not follow the lift or push offsets.
        float left = selectedRectPainter.getRectF().left;
        int x = (int) (left + selectedRectPainter.getRectWidth() / 2);
        // Example: width 1000 and center 200 give a mirrored x of 800.
        if (isRtl()) {
            location[0] = location[0] - getMeasuredWidth();
            x = getMeasuredWidth() - x;
        }
        bubblePop.setMessage(selectedRectPainter.getDescription());
        // The same call both positions the bubble for its first show and updates it while it is
        // showing.
        bubblePop.setAnchorLocation(x + location[0],
                (int) selectedRectPainter.getRectF().top + location[1])
                .setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM)
                .setSupportRTL(false);
        if (bubblePop.isShowing()) {
            bubblePop.updateBubbleAsDropDown();
        } else {
            bubblePop.showAsDropDown();
        }
    }

    // 判断气泡区域
    private boolean isTouchInBubbleArea(View v, MotionEvent event) {
        // Builds a screen-space rect as tall as the view, spanning from the view's left edge to
        // rightBound, or leftward from location[0] in right-to-left layouts because of the
        // mirroring, and reports whether the raw touch lies inside it.
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        getLocationOnScreen(location);
        // rightBound ends at the last segment, so an unfilled tail is outside the area.
        float left = isRtl() ? location[0] - rightBound : location[0];
        float top = location[1];
        float right = isRtl() ? location[0] : location[0] + rightBound;
        float bottom = location[1] + getHeight();
        RectF rect = new RectF(left, top, right, bottom);
        return rect.contains(rawX, rawY);
    }

    // 还原pop
    private void dismissAndReset() {
        // Removes the pending hide so it cannot run twice, clears the selection immediately, and
        // resets pushed states 100ms later.
        removeCallbacks(hideRunnable);
        hideRunnable.run();
        // handleTouchDown cancels this reset if a new touch arrives first.
        postDelayed(resetRunnable, POP_DELAY_TIME);
    }

    /**
     * Returns the chart's own popup, so changes made through it affect what the chart shows.
     */
    public HnBubblePop getBubblePop() {
        return bubblePop;
    }

    /**
     * An exact width becomes mWidth, and an exact height becomes the bar height with 4dp of slop
     * added to the view height. Other modes keep the density-based defaults. super runs first so
     * children are measured before the chart overrides its own size. Example at density 3: exact
     * height 60 gives a view height of 72.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measureSpecWithMode = MeasureSpec.getSize(widthMeasureSpec);
        int sizeWithMode = MeasureSpec.getSize(heightMeasureSpec);
        int measureSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int sizeMode = MeasureSpec.getMode(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With any other width mode, the screen-based width from initDataInfo is used.
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            mWidth = measureSpecWithMode;
        }
        // The given height applies to the bar itself; the slop is extra touch room around it.
        if (sizeMode == MeasureSpec.EXACTLY) {
            mHeight = sizeWithMode;
            viewHeight =
                    MeasureSpec.getSize(heightMeasureSpec) + dipToPx(TOUCH_TARGET_SLOP_DP, density);
        }
        setMeasuredDimension(mWidth, viewHeight);
        // Keeps mWidth in step with what was actually set as the measured width.
        mWidth = getMeasuredWidth();
    }

    /**
     * Any size change re-lays out the segments, because widths and right edges depend on mWidth;
     * the resting rects are refreshed on the next drawRects.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            updateRectLayout();
        }
    }

    /**
     * Reached only through hideRunnable, so the stop event arrives two seconds after release or
     * right away when the bubble is dismissed.
     */
    private void notifyStopTouch() {
        if (clickListener != null) {
            clickListener.onStopTouchProgress();
        }
    }

    /**
     * Applies the chart's theme on top of the caller's context before super is constructed.
     */
    private static Context wrapContext(Context context, int defStyleAttr) {
        return HwWidgetCompat.wrapContext(context, defStyleAttr,
                R.style.Theme_Magic_HnHorizontalProgressChart);
    }

    /**
     * Rounds half up for positive values. Example: 2dp at density 2.75 gives 5.5 + 0.5, so 6px.
     */
    private int dipToPx(int dip, float pixelDensity) {
        return (int) ((float) dip * pixelDensity + 0.5F);
    }

    public String getHonorWidgetName() {
        return HnHorizontalProgressChart.class.getName();
    }

    /**
     * Only stores the value; widths and percentages change at the next updateRectLayout, from a
     * size change or an enter animation.
     */
    public void setMaximum(int newMaximum) {
        this.maximum = newMaximum;
    }

    public int getMaximum() {
        return this.maximum;
    }

    public boolean isFirstEnter() {
        return firstEnter;
    }

    public boolean isBubbleShowing() {
        return bubblePop.isShowing();
    }

    // 隐藏pop并重置选中状态
    private final Runnable hideRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        // Ends the running click and move sets so their final values and end listeners apply, then
        // dismisses the bubble and clears every selection field to NO_INDEX or null. Nulling the
        // sets makes the next touch rebuild them and makes onDraw stop drawing touched-state
        // segments. The listener is notified last.
        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            if (clickAnimatorSet != null && clickAnimatorSet.isRunning()) {
                clickAnimatorSet.end();
            }
            if (moveAnimatorSet != null && moveAnimatorSet.isRunning()) {
                moveAnimatorSet.end();
            }
            dismissBubble();
            touchingSelected = false;
            touchActive = false;
            selectedIndex = NO_INDEX;
            lastIndex = NO_INDEX;
            selectedRectPainter = null;
            lastSelectedRectPainter = null;
            clickAnimatorSet = null;
            moveAnimatorSet = null;
            invalidate();
            notifyStopTouch();
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    // 还原各段推移状态
    private final Runnable resetRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        // Returns every segment to UNPUSHED, so the next click animation starts the others from
        // their unpushed offsets.
        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);
            for (int i = 0; i < rectCount; i++) {
                RectPainter rectPainter = rectPainters.get(i);
                rectPainter.setPushedState(RectPainter.PushedState.UNPUSHED);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    /**
     * Down fires when a touch starts the click animation, move fires on drags, and stop fires when
     * the selection is cleared.
     */
    public interface OnClickProgressChartListener {
        void onTouchMoveProgress();

        void onTouchDownProgress();

        void onStopTouchProgress();
    }
}

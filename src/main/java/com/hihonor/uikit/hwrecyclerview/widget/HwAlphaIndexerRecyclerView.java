/*
 * Builds a RecyclerView with a touchable letter index bar (an AlphaIndexScroller bound to this
 * view) and a floating overlay whose colors and gradient drawables come from styled attributes.
 * The constructor first reads every attribute into fields and the two color arrays, then creates
 * the scroller and hands it the scroller colors. After that, most public methods forward to the
 * scroller and do nothing while it is null, which is the state after fast scrolling is turned off.
 * The star and gap flags are only stored by their setters and reach an existing scroller the next
 * time setupScroller runs on it.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * 带有索引字母的RecyclerView Widget
 *
 */

public class HwAlphaIndexerRecyclerView extends PinnedHeaderRecyclerView {
    /**
     * 数字标签
     */
    public static final String DIGIT_LABEL = "#";
    private static final String LOG_TAG = HwAlphaIndexerRecyclerView.class.getSimpleName();

    /**
     * Positions in overlayColors, in the order getOverlayColor documents: section text color,
     * section background, body background.
     */
    private static final int OVERLAY_TEXT_COLOR_INDEX = 0;
    private static final int OVERLAY_SECTION_BG_COLOR_INDEX = 1;
    private static final int OVERLAY_BODY_BG_COLOR_INDEX = 2;
    private static final int SLIDING_BG_COLOR_INDEX = 3;

    /**
     * Positions in scrollerColors, which the scroller receives as one array when it is created;
     * SCROLLER_COLOR_COUNT sizes that array.
     */
    private static final int SCROLLER_INACTIVE_TEXT_INDEX = 0; // Scroller文字颜色非激活状态
    private static final int SCROLLER_ACTIVE_TEXT_INDEX = 1;
    private static final int SCROLLER_SELECTED_TEXT_INDEX = 2;
    private static final int SCROLLER_SLIDING_BG_INDEX = 3;
    private static final int SCROLLER_COLOR_COUNT = 4;

    private final Context context;
    private AlphaIndexScroller scroller;
    private int overlaySectionTextColor;
    private int overlaySectionBgColor;
    private int overlayBodyBgColor;
    private int overlayBodyTopGradientRes;
    private int overlayBodyBottomGradientRes;

    /**
     * Starts true so the constructor always creates a scroller.
     */
    private boolean fastScrollEnabled = true;
    /**
     * getOverlayColor returns this same array rather than a copy, so a caller that writes into it
     * changes the colors stored here.
     */
    private int[] overlayColors = new int[3];
    private int[] scrollerColors = new int[SCROLLER_COLOR_COUNT];

    private int scrollerInactiveTextColor;
    private int scrollerActiveTextColor;
    private int scrollerSelectedTextColor;
    private int scrollerSlidingTextBgColor;
    /**
     * Neither this flag nor alphaGapMark is pushed by its setter; setupScroller applies both only
     * when it runs while a scroller already exists.
     */
    private boolean includeStar = false;
    private boolean alphaGapMark = true;
    /**
     * Kept so setupScroller can attach the same listener to the scroller; it is only updated while
     * a scroller exists.
     */
    private AlphaIndexScroller.OnIndexedListener onIndexedListener;

    /**
     * 是否为固定高度
     */
    private boolean fixedSectionHeight = false;

    public HwAlphaIndexerRecyclerView(@NonNull Context context) {
        this(context, null);
    }


    /**
     * Without an explicit style, the library's hwRecyclerViewStyle theme attribute supplies the
     * defaults.
     */
    public HwAlphaIndexerRecyclerView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    public HwAlphaIndexerRecyclerView(@NonNull Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        // Must run before setupScroller, because a newly created scroller copies scrollerColors,
        // which would otherwise still be all zero.
        initAttributes(context, attrs, defStyleAttr);

        setupScroller(fastScrollEnabled);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // No default style resource is passed, so any attribute missing from both the XML and the
        // theme style falls back to the library color or drawable given in each call below.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HwAlphaIndexerRecyclerView, defStyleAttr, 0);

        overlaySectionTextColor = a.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionTextColor,
                                 ContextCompat.getColor(getContext(), R.color.magic_text_primary_inverse));
        overlaySectionBgColor = a.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlaySectionBgColor,
                                ContextCompat.getColor(getContext(), R.color.alpha_overlay_section_bg_default));
        overlayBodyBgColor = a.getColor(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBgColor,
                                ContextCompat.getColor(getContext(), R.color.alpha_overlay_body_bg_default));
        overlayBodyTopGradientRes = a.getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyTopGradient,
                                    R.drawable.family_body_gradient_top_default);
        overlayBodyBottomGradientRes = a.getResourceId(R.styleable.HwAlphaIndexerRecyclerView_hnOverlayBodyBottomGradient,
                                       R.drawable.family_body_gradient_bottom_default);

        // 初始化indexer色值数组
        overlayColors[OVERLAY_TEXT_COLOR_INDEX] = overlaySectionTextColor;
        // The overlay array is filled from the fields just read; the fields are not read again
        // later, so later writes must go to the array itself.
        overlayColors[OVERLAY_SECTION_BG_COLOR_INDEX] = overlaySectionBgColor;
        overlayColors[OVERLAY_BODY_BG_COLOR_INDEX] = overlayBodyBgColor;

        // 初始化Scroller色值数组
        scrollerInactiveTextColor = a.getColor(
            R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerInactiveTextColor,
            ContextCompat.getColor(getContext(), R.color.alpha_scroller_inactive_text));
        scrollerActiveTextColor = a.getColor(
            R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerActiveTextColor,
            ContextCompat.getColor(getContext(), R.color.alpha_scroller_active_text));
        scrollerSelectedTextColor = a.getColor(
            R.styleable.HwAlphaIndexerRecyclerView_hnAlphaScrollerSelectedTextColor,
            ContextCompat.getColor(getContext(), R.color.alpha_scroller_selected_text));
        scrollerSlidingTextBgColor = a.getColor(
            R.styleable.HwAlphaIndexerRecyclerView_hnScrollerSlidingTextBgColor,
            ContextCompat.getColor(getContext(), R.color.alpha_scroller_sliding_text_background));
        // Recycled after the last read; the scroller array below is built from fields, so it no
        // longer needs the TypedArray.
        a.recycle();
        scrollerColors[SCROLLER_INACTIVE_TEXT_INDEX] = scrollerInactiveTextColor;
        scrollerColors[SCROLLER_ACTIVE_TEXT_INDEX] = scrollerActiveTextColor;
        scrollerColors[SCROLLER_SELECTED_TEXT_INDEX] = scrollerSelectedTextColor;
        scrollerColors[SCROLLER_SLIDING_BG_INDEX] = scrollerSlidingTextBgColor;
    }

    /**
     * With enabled true and no scroller, a new one is created with the colors only; with a
     * scroller already present, the star flag, gap mode and dynamic properties are applied again
     * instead. Both paths set the stored listener. With enabled false, the scroller is removed as
     * an item decoration and dropped, so every forwarding method becomes a no-op. For example,
     * setIncludeStar(true) followed by setFastScrollEnabled(true) while a scroller exists takes
     * the second path and applies the star.
     */
    private void setupScroller(boolean enabled) {
        if (enabled) {
            if (scroller == null) {
                scroller = new AlphaIndexScroller(getContext(), this);
                scroller.setScrollerTextColor(scrollerColors);
            } else {
                scroller.setIncludeStar(includeStar);
                scroller.useDefaultGap(alphaGapMark);
                scroller.initDynamicProp(getContext());
            }
            scroller.setOnIndexedListener(onIndexedListener);
        } else {
            removeItemDecoration(scroller);
            scroller = null;
        }
    }

    /**
     * 取消尝试隐藏Overlay的运动
     */
    public void cancelDismissOverlay() {
        // Checks both the flag and the reference, since the flag can be true while the scroller is
        // null.
        if (fastScrollEnabled && scroller != null) {
            scroller.cancelDismissOverlay();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroller sees every event before the list does. When it claims one, the parent is
        // told not to intercept, so a drag along the index bar is not taken over by an enclosing
        // scroller. The event is then consumed without reaching super, so the list itself neither
        // scrolls nor handles it.
        if (scroller != null && scroller.onInterceptTouchEvent(ev)) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据index选择控件上的section
     *
     * @param index Section的下标
     */
    public void selectSection(int index) {
        // Silently ignored while fast scrolling is off.
        if (scroller == null) {
            return;
        }
        scroller.selectSection(index);
    }

    /**
     * 可触摸式带字母的索引器
     *
     * @return 可触摸式带字母的索引器
     */
    public AlphaIndexScroller getAlphaScroller() {
        // Null after setFastScrollEnabled(false).
        return scroller;
    }

    @Override
    public String getHonorWidgetName() {
        return HwAlphaIndexerRecyclerView.class.getName();
    }

    /**
     * 获取浮动layout列表的下半部分渐变背景
     *
     * @return drawable分层列表XML资源文件的ID
     */
    public int getOverlayBottomGradientRes() {
        return overlayBodyBottomGradientRes;
    }

    /**
     * 获取浮动Layout列表的颜色，颜色依次为section区的字体颜色，section区的背景颜色，列表区的背景颜色
     *
     * @return 颜色数组
     */
    public int[] getOverlayColor() {
        return this.overlayColors;
    }

    /**
     * 获取浮动layout列表的上半部分渐变背景
     *
     * @return drawable分层列表XML资源文件的ID
     */
    public int getOverlayTopGradientRes() {
        return overlayBodyTopGradientRes;
    }

    /**
     * 获取overlay视图的顶部margin
     *
     * @return overlay顶部margin
     */
    public int getOverlayTopMargin() {
        // Reports 0 while there is no scroller rather than a stored margin.
        if (scroller == null) {
            return 0;
        }
        return scroller.getOverlayTopMargin();
    }

    /**
     * alphaScroller布局是否变窄
     *
     * @return boolean
     */
    public boolean isAlphaScrollerReduce() {
        // Reports false while there is no scroller.
        if (scroller == null) {
            return false;
        }
        return scroller.isAlphaScrollerReduce();
    }

    /**
     * IndexerBar是否支持固定高
     *
     * @return true - 支持 false - 不支持
     */
    public boolean isFixedSectionHeight() {
        return fixedSectionHeight;
    }

    /**
     * 给定的点(X,Y)是否在alpha控件上
     *
     * @param x X坐标
     * @param y Y坐标
     * @return 是否在alpha控件上
     */
    public boolean isPointInsideAlphaScroller(float x, float y) {
        // With no scroller, no point counts as inside, so callers treat every touch as belonging
        // to the list.
        if (scroller == null) {
            return false;
        }
        return scroller.isPointInside(x, y);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * 尝试启动隐藏Overlay的运动
     */
    public void postDismissOverlay() {
        if (fastScrollEnabled && scroller != null) {
            scroller.postDismissOverlay();
        }
    }

    /**
     * 刷新快速操作Overlay的时钟运动
     */
    public void refreshDismissOverlay() {
        if (fastScrollEnabled && scroller != null) {
            scroller.refreshDismissOverlay();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        // An adapter that also implements the index listener is registered before the adapter is
        // installed; with no scroller, this registration is dropped.
        if (adapter instanceof AlphaIndexScroller.OnIndexedListener) {
            setOverLayIndexerListener((AlphaIndexScroller.OnIndexedListener) adapter);
        }
        super.setAdapter(adapter);
    }

    /**
     * 设置alphascroller是否使用默认的gap
     *
     * @param isDefaultGap boolean
     */
    public void setAlphaGapMark(boolean isDefaultGap) {
        // Takes effect only when setupScroller next runs on an existing scroller.
        this.alphaGapMark = isDefaultGap;
    }

    /**
     * 设置是否启动快速操作滚动条
     *
     * @param enable 是否启动
     */
    public void setFastScrollEnabled(boolean enable) {
        // The flag is stored before setupScroller runs, so the forwarding methods see the new
        // state as soon as the scroller is created or dropped.
        fastScrollEnabled = enable;
        setupScroller(enable);
    }

    /**
     * IndexerBar显示是否支持固定高度
     *
     * @param fixedSectionHeight IndexerBar显示是否支持固定高度
     */
    public void setFixedSectionHeight(boolean fixedSectionHeight) {
        // Only stored here and read back by isFixedSectionHeight; this class does not pass it to
        // the scroller.
        this.fixedSectionHeight = fixedSectionHeight;
    }

    /**
     * 是否在快速索引条中包含星号
     *
     * @param b true - 包含 false - 不包含(默认为false)
     */
    public void setIncludeStar(boolean b) {
        // Takes effect only when setupScroller next runs on an existing scroller, for example
        // through setFastScrollEnabled(true).
        includeStar = b;
    }

    /**
     * 设置索引监听器
     *
     * @param onIndexedListener 索引监听器
     */
    public void setOverLayIndexerListener(AlphaIndexScroller.OnIndexedListener onIndexedListener) {
        // Both the forwarding and the field update depend on the scroller existing, so a listener
        // set while fast scrolling is off is lost rather than kept for later.
        if (scroller != null) {
            scroller.setOnIndexedListener(onIndexedListener);
            this.onIndexedListener = onIndexedListener;
        }
    }

    /**
     * 设置Overlay布局的结束位置边距
     *
     * @param endMargin 边距值
     */
    public void setOverlayEndMargin(int endMargin) {
        // Each margin setter below is ignored while there is no scroller; a value set then is not
        // replayed when a scroller is created later.
        if (scroller == null) {
            return;
        }
        scroller.setOverlayEndMargin(endMargin);
    }

    /**
     * 设置Overlay布局的顶部margin
     *
     * @param topMargin topMargin
     */
    public void setOverlayTopMargin(int topMargin) {
        if (scroller == null) {
            return;
        }
        scroller.setOverlayTopMargin(topMargin);
    }

    /**
     * 设置Alpha Scroller右侧的index在被点中后的字体颜色
     *
     * @param color 16进制的颜色值，如：0xFF00FF00，0为transparent alpha通道
     */
    public void setSelectedTextColor(@ColorInt int color) {
        // Only changes the selected color on the current scroller; scrollerColors keeps the color
        // read from attributes.
        if (scroller != null) {
            scroller.setSelectedTextColor(color);
        }
    }

    /**
     * 设置overlay的位置是顶部显示，还是居中显示
     *
     * @param topAlign overlay位置居中or顶部
     */
    public void setTopAlign(boolean topAlign) {
        if (scroller == null) {
            return;
        }
        scroller.setTopAlign(topAlign);
    }

    /**
     * 控制alphascroller震动反馈的开关
     *
     * @param enable 震动开关
     */
    public void setVibrateEnabled(boolean enable) {
        // A value set while fast scrolling is off is not kept for a later scroller.
        if (scroller != null) {
            scroller.setVibrateEnabled(enable);
        }
    }

    /**
     * 更新Alpha Scroller的区间和View
     */
    public void updateAlphaScroller() {
        // Section positions are rebuilt before the drawing properties, which are taken from this
        // view; call this after the adapter's data or sections change.
        if (fastScrollEnabled && scroller != null) {
            scroller.initSectionPosition();
            scroller.initOnDrawProp(this);
        }
    }
}

/*
 * A ViewGroup that lays a scrolling content view under a top container and a bottom container
 * (plus an optional mask container), pads that content so it scrolls beneath both, and drives one
 * or two HnBlurController instances that blur the containers over it. Window insets reach
 * computeAroundPadding through a listener on the Activity decor view and are stored, filtered by
 * the avoid flags, in AroundPaddingHelper. onMeasure then copies those insets onto the containers
 * and content, and sets the scrollable views' top and bottom padding from the containers' measured
 * heights. onLayout pins the bottom container to the bottom edge, places the mask and refreshes
 * the blur state. It can then scroll the list so its first visible item keeps its place after the
 * padding grew. Children are recognised by type in addView, and childDrawingOrderMap draws content
 * first, then the bottom, top and mask containers.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Insets;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurHeaderFrameLayoutListener;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnSearchCeilingListener;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LogHelper;
import unnamed.YoYoBysideHelper;

/**
 * 模糊效果基础布局
 *
 */
public class HnBlurBasePattern extends ViewGroup {
    private static final String LOG_TAG = "HnBlurBasePattern";
    /**
     * Indicates the illegal value type drawn down by the self-drawn combination
     */
    public static final int INVALID_VALUE = -1;
    /**
     * Indicates the normal type drawn by the self-drawn combination
     */
    public static final int DEFAULT_TYPE = 0;
    /**
     * Indicates pure color type of combination shown by self-drawn
     */
    public static final int LARGE_TITLE_TYPE = 1;
    /**
     * Rotation codes compared against HnPatternHelper.getScreenRotate in both inset paths: 0 and 2
     * are handled alike as portrait, 1 and 3 as the two landscape sides.
     */
    private static final int ROTATION_0 = 0;
    private static final int ROTATION_90 = 1;
    private static final int ROTATION_180 = 2;
    private static final int ROTATION_270 = 3;
    /**
     * statusBarMode values set by setShowStatusBarLandscape; only the landscape branches read
     * them, choosing whether the top inset is kept or forced to 0.
     */
    private static final int STATUS_BAR_MODE_SHOW = 1;
    private static final int STATUS_BAR_MODE_HIDE = 2;
    private static final int DEFAULT_FRAGMENT_POSITION = 0;
    /**
     * Neither show nor hide: landscape then falls back to the plain system window top inset.
     */
    private static final int DEFAULT_STATUS_BAR_MODE = 0;
    /**
     * When mPatternType equals this value the top container is measured to zero size and
     * scrollable views keep their own top padding instead of taking the top container height.
     */
    private static final int PATTERN_TYPE_ALT = 1;
    /**
     * Alpha used for both the top and the bottom mask when the style leaves the attribute out.
     */
    private static final float DEFAULT_MASK_ALPHA = 0.82f;
    /**
     * Window modes returned by the reflected getActivityWindowMode query; 102 counts as full
     * screen, and neither 102 nor 105 counts as a split window.
     */
    private static final int WINDOW_MODE_FULLSCREEN = 102;
    private static final int WINDOW_MODE_SPLIT = 105;
    /**
     * Indicates the top translation z type of  content header
     */
    public static final float CONTENT_HEADER_TRANSLATION_Z = 0.01f;

    /**
     * Class and method names for the reflective window mode query in queryWindowMode, a call with
     * no target object and one Activity argument.
     */
    private static final String ACTIVITY_CLASS_NAME = "android.app.Activity";
    private static final String ACTIVITY_MANAGER_EX_CLASS_NAME = "com.hihonor.android.app.ActivityManagerEx";
    private static final String GET_ACTIVITY_WINDOW_MODE_METHOD = "getActivityWindowMode";
    /**
     * Pattern Type,0 ：DEFAULT_TYPE	1：LARGE_TITLE_TYPE
     */
    public int mPatternType = DEFAULT_TYPE;
    /**
     * Set when the app forces a blur state through setBlurred(boolean) or setApplyUserBlurState;
     * while true, updateCountableBlurStates leaves the containers' counters alone.
     * setScrollableView clears all three flags.
     */
    public boolean mIsSetBlurState;
    public boolean mIsSetTopBlurState;
    public boolean mIsSetBottomBlurState;
    /**
     * Running maxima and measured-state accumulator, reset at the start of each onMeasure and
     * grown by measureChildWithPadding.
     */
    private int maxChildWidth;
    private int maxChildHeight;
    private int combinedMeasuredState;
    private float topCornerRadius;
    private float bottomCornerRadius;
    /**
     * Containers are captured by type in instantiateChild; most public setters dereference them
     * without a null check, so they must be added first.
     */
    private HnBlurTopContainer topContainer;
    private HnBlurBottomContainer bottomContainer;
    private HnBlurMaskContainer maskContainer;
    private View contentView;
    /**
     * Views that receive top and bottom padding matching the containers; the second one is only
     * used when the pattern is not single scrollable.
     */
    private View scrollableView;
    private View secondScrollableView;
    private int blurType;
    /**
     * Read once at construction and used only when no paddingHelper exists, as the top container's
     * top padding and the bottom container's bottom padding.
     */
    private int statusBarHeight;
    private int navigationBarHeight;
    private HnBlurController blurController;
    private HnBlurController secondBlurController;
    /**
     * View whose left and right padding follow the insets; defaults to the first plain child
     * added.
     */
    private View paddingContentView;
    /**
     * Extra view that gets the same top and bottom padding as the scrollable view in every measure
     * pass.
     */
    private View paddingForView;
    /**
     * -1 means derive from the container height: top from the top container's measured height,
     * bottom from the bottom container's.
     */
    private int scrollableViewPaddingTop = -1;
    private int scrollableViewPaddingBottom = -1;
    private boolean blurEnabled;
    /**
     * Defaults to true, and when true the second blur controller is never created, so every use of
     * secondBlurController is skipped.
     */
    private boolean singleScrollable;
    private Drawable blurDivider;

    /**
     * Reused on every draw so drawTopDivider allocates nothing per frame.
     */
    private Rect blurDividerRect = new Rect();
    private int topBlurMaskColor;
    private float topMaskColorAlpha;
    private int bottomBlurMaskColor;
    private float bottomMaskColorAlpha;
    private boolean bottomUseTransparentNav;
    /**
     * Created lazily by addBlurHeaderFrameLayoutListener; all dispatch methods return early while
     * it is null.
     */
    private List<HnBlurHeaderFrameLayoutListener> blurHeaderListeners;
    /**
     * Chosen in readAttributes from the night-mode bit, 104 at night and 100 otherwise, and used
     * as the fallback for the blur type attribute.
     */
    private int defaultBlurType;
    /**
     * Maps a drawing position to a child index; keys are 0 content, 1 bottom, 2 top, 3 mask, so
     * getChildDrawingOrder paints them in that order.
     */
    private Map<Integer, Integer> childDrawingOrderMap = new HashMap<>();
    /**
     * Fragment position to its header info; cleared when the view leaves the window.
     */
    private Map<Integer, HnBlurFragmentInfo> fragmentInfoMap = new HashMap<>();
    private int curFragmentPosition = DEFAULT_FRAGMENT_POSITION;
    private boolean forbidDrawTopDivider;
    private int statusBarMode = DEFAULT_STATUS_BAR_MODE;
    private View curContentHeader;
    public boolean ignoreNullScrollView;
    /**
     * Avoid flags consulted live by AroundPaddingHelper's getters: a side's inset counts only when
     * both its axis flag and its side flag are true.
     */
    private boolean avoidSplitBar = false;
    private boolean needAvoidStart = true;
    private boolean needAvoidTop = true;
    private boolean needAvoidEnd = true;
    private boolean needAvoidBottom = true;
    private boolean needAvoidHorizontal = true;
    private boolean needAvoidVertical = true;
    private boolean needAvoidHorizontalWhenSplit = true;
    /**
     * Top padding the scrollable view ended up with in the latest padding pass; the difference
     * from originalScrollablePaddingTop is the scroll correction applied in onLayout.
     */
    private int scrollableViewTopCache;
    /**
     * When true, the bottom container keeps its own bottom padding instead of the navigation
     * inset.
     */
    private boolean manualBottomPadding = false;
    /**
     * Reset to false at the start of every computeAroundPadding, so it must be set again after
     * each inset change to keep the top container's own top padding.
     */
    private boolean enableTopContainerOriginPadding = false;
    /**
     * Mask placement options read in onLayout: below the top container, and shortened by the
     * bottom container's height.
     */
    private boolean maskAvoidTopContainer = false;
    private boolean maskAvoidBottomContainer = false;
    private YoYoBysideHelper yoYoBysideHelper;
    private boolean avoidWaterfall = true;
    public HnBlurCallBack mBlurCallBack;
    private boolean childContrastEnhance;
    private HnContainerMeasuredCallBack containerMeasuredCallBack;
    /**
     * Null until the decor view listener is installed or computeAroundPadding first runs; while
     * null the containers fall back to statusBarHeight and navigationBarHeight.
     */
    private AroundPaddingHelper paddingHelper;
    /**
     * Last applied effective insets, compared in updateAroundPaddingRect so a layout is requested
     * only when a side really changed.
     */
    private Rect aroundPaddingRect;
    private View scrollbarView;
    /**
     * When true, the scrollbar's right margin follows the right inset in updateScrollbarMargin.
     */
    private boolean scrollBarNeedAvoidRight = true;
    // searchview跟随滑动相关的
    private View anchorView;
    private int anchorPosition;
    private int anchorChildTop;
    /**
     * Top padding the scrollable view had before the first padding change, used as the baseline
     * for the scroll delta.
     */
    private int originalScrollablePaddingTop;
    private Context context;
    /**
     * When true, setScrollableViewPosition skips the scroll correction.
     */
    private boolean searchViewAutoHide = false;
    private BottomInsetsHeightCallback bottomInsetsHeightCallback;
    private boolean clearContentViewPaddingH = false;
    public HnWebViewBlurCallBack mWebViewBlurCallBack;
    /**
     * Armed by setViewPaddingParams on the scrollable view's first padding change and disarmed by
     * setScrollableViewPosition, so the correction runs once per arming.
     */
    private boolean adjustScrollablePosition = false;
    private boolean enableWindowInsetsListener = true;
    private boolean enableScrollAdjust = true;

    /**
     * HnBlurBasePattern
     *
     * @param context context
     */
    public HnBlurBasePattern(Context context) {
        this(context, null);
    }

    /**
     * HnBlurBasePattern
     *
     * @param context      context
     * @param attributeSet attributeSet
     */
    public HnBlurBasePattern(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, R.attr.hnBlurBasePatternStyle);
    }

    /**
     * HnBlurBasePattern
     *
     * @param context      context
     * @param attributeSet attributeSet
     * @param defStyleAttr defStyleAttr
     */
    public HnBlurBasePattern(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Order matters: readAttributes sets this.context, enableWindowInsetsListener and
        // singleScrollable, which the next two calls read.
        super(context, attributeSet, defStyleAttr);
        this.readAttributes(context, attributeSet, defStyleAttr);
        this.setupWindowInsetsListener();
        this.layoutInflater = LayoutInflater.from(context);
        this.initBlurControllers();
    }

    /**
     * The second controller exists only for two-scrollable layouts; later code tests it for null
     * to tell the modes apart.
     */
    private void initBlurControllers() {
        blurController = new HnBlurController(this.context);
        if (this.singleScrollable) {
            return;
        }
        this.secondBlurController = new HnBlurController(this.context);
    }

    /**
     * Installs the inset listener only for an Activity context with the listener enabled;
     * otherwise paddingHelper stays null until computeAroundPadding is called directly.
     */
    private void setupWindowInsetsListener() {
        OnApplyWindowInsetsListener windowInsetsListener = this::onApplyInsets;
        if (!this.enableWindowInsetsListener || !(this.context instanceof Activity)) {
            return;
        }
        this.paddingHelper = new AroundPaddingHelper();
        Activity curActivity = (Activity) this.context;
        View decorView = curActivity.getWindow().getDecorView();
        // A View holds a single apply-insets listener, so this replaces any listener previously
        // set on the decor view.
        decorView.setOnApplyWindowInsetsListener(windowInsetsListener);
    }

    /**
     * Remembers the first child of the scrollable view, its current top and, for RecyclerView or
     * ListView, its adapter position, so computeAnchorScrollDelta can later tell how far that item
     * already moved by itself.
     */
    private void recordAnchorView() {
        if (!(this.scrollableView instanceof ViewGroup)) {
            return;
        }
        ViewGroup scrollGroup = (ViewGroup) this.scrollableView;
        if (scrollGroup.getChildCount() <= 0) {
            return;
        }
        this.anchorView = scrollGroup.getChildAt(0);
        this.anchorChildTop = this.anchorView.getTop();
        HnLogger.info(LOG_TAG, "anchorView: " + this.anchorView);
        if (this.scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.scrollableView;
            RecyclerView.ViewHolder viewHolder = recyclerView
                    .getChildViewHolder(this.anchorView);
            if (viewHolder != null) {
                this.anchorPosition = viewHolder.getAdapterPosition();
            }
            HnLogger.info(LOG_TAG, "recyclerView holder:" + viewHolder
                    + " anchorPosition:" + this.anchorPosition);
        } else if (this.scrollableView instanceof ListView) {
            ListView listView = (ListView) this.scrollableView;
            this.anchorPosition = listView.getPositionForView(this.anchorView);
            HnLogger.info(LOG_TAG, "listview anchorPosition:" + this.anchorPosition);
        }
    }

    /**
     * Tells each header listener that the search view was laid out again; null entries are
     * skipped.
     */
    private void dispatchSearchViewLayoutChange() {
        if (this.blurHeaderListeners == null) {
            return;
        }
        int length = this.blurHeaderListeners.size();
        for (int ii = 0; ii < length; ii++) {
            HnBlurHeaderFrameLayoutListener callBack = this.blurHeaderListeners.get(ii);
            if (callBack != null) {
                callBack.searchViewLayoutChange();
            }
        }
    }

    /**
     * Compares the filtered insets with the last applied ones and requests a layout only on
     * change. Since this runs from inset dispatch, an unconditional request would relayout on
     * every inset pass. Example: right inset goes from 0 to 88, so the rect updates and one layout
     * follows.
     */
    private void updateAroundPaddingRect() {
        if (this.aroundPaddingRect == null) {
            this.aroundPaddingRect = new Rect();
        }
        boolean rectChange = this.aroundPaddingRect.left != this.paddingHelper.getLeftPadding()
                || this.aroundPaddingRect.top != this.paddingHelper.getTopPaddingValue()
                || this.aroundPaddingRect.right != this.paddingHelper.getRightPadding()
                || this.aroundPaddingRect.bottom != this.paddingHelper.getBottomPadding();
        if (!rectChange) {
            return;
        }
        this.aroundPaddingRect.left = this.paddingHelper.getLeftPadding();
        this.aroundPaddingRect.top = this.paddingHelper.getTopPaddingValue();
        this.aroundPaddingRect.right = this.paddingHelper.getRightPadding();
        this.aroundPaddingRect.bottom = this.paddingHelper.getBottomPadding();
        requestLayout();
    }

    /**
     * Left, right and top come from the filtered insets, except that
     * enableTopContainerOriginPadding keeps the container's own top; the bottom padding is always
     * kept. The change check avoids calling setPadding, which requests a layout, from inside
     * onMeasure when nothing differs.
     */
    private void setTopContainerPadding() {
        Rect topContainerPadding = new Rect();
        if (null == this.topContainer) {
            HnLogger.warning(LOG_TAG, "setTopContainerPadding,mTopContainer is null.");
            return;
        }
        topContainerPadding.bottom = this.topContainer.getPaddingBottom();
        if (this.paddingHelper != null) {
            topContainerPadding.left = this.paddingHelper.getLeftPadding();
            topContainerPadding.top = this.enableTopContainerOriginPadding
                    ? this.topContainer.getPaddingTop()
                    : this.paddingHelper.getTopPaddingValue();
            topContainerPadding.right = this.paddingHelper.getRightPadding();
        } else {
            topContainerPadding.left = this.topContainer.getPaddingLeft();
            // Without inset data the top avoids the status bar only when vertical avoidance is on.
            topContainerPadding.top = needAvoidVertical
                    ? this.statusBarHeight : this.topContainer.getPaddingTop();
            topContainerPadding.right = this.topContainer.getPaddingRight();
        }
        if (HnPatternHelper.checkPaddingChanged(this.topContainer, topContainerPadding.left,
                topContainerPadding.top, topContainerPadding.right,
                topContainerPadding.bottom)) {
            this.topContainer.setPadding(topContainerPadding.left,
                    topContainerPadding.top,
                    topContainerPadding.right,
                    topContainerPadding.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "TopContainer:paddingLeft:"
                + topContainerPadding.left
                + "paddingTop:" + topContainerPadding.top
                + "paddingRight:" + topContainerPadding.right
                + "paddingBottom:" + topContainerPadding.bottom);
    }

    /**
     * Mirror of the top case for the bottom container: its top padding is kept, its bottom takes
     * the navigation inset unless manualBottomPadding keeps its current value.
     */
    private void setBottomContainerPadding() {
        Rect bottomContainerPadding = new Rect();
        if (null == this.bottomContainer) {
            HnLogger.warning(LOG_TAG, "setBottomContainerPadding,mBottomContainer"
                    + " is null.");
            return;
        }
        bottomContainerPadding.top = this.bottomContainer.getPaddingTop();
        if (this.paddingHelper != null) {
            bottomContainerPadding.left = this.paddingHelper.getLeftPadding();
            bottomContainerPadding.right = this.paddingHelper.getRightPadding();
            bottomContainerPadding.bottom = this.paddingHelper.getBottomPadding();
        } else {
            bottomContainerPadding.left = this.bottomContainer.getPaddingLeft();
            bottomContainerPadding.right = this.bottomContainer.getPaddingRight();
            bottomContainerPadding.bottom = needAvoidVertical
                    ? this.navigationBarHeight : this.bottomContainer.getPaddingBottom();
        }
        if (this.manualBottomPadding) {
            bottomContainerPadding.bottom = this.bottomContainer.getPaddingBottom();
        }
        if (HnPatternHelper.checkPaddingChanged(this.bottomContainer, bottomContainerPadding.left,
                bottomContainerPadding.top, bottomContainerPadding.right,
                bottomContainerPadding.bottom)) {
            this.bottomContainer.setPadding(bottomContainerPadding.left, bottomContainerPadding.top,
                    bottomContainerPadding.right, bottomContainerPadding.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "BottomContainer:"
                + "paddingLeft:" + bottomContainerPadding.left
                + "paddingTop:" + bottomContainerPadding.top
                + "paddingRight:" + bottomContainerPadding.right
                + "paddingBottom:" + bottomContainerPadding.bottom);
    }

    /**
     * Only the horizontal padding of the content view follows the insets; its top and bottom are
     * left for the scrollable view padding. clearContentViewPaddingH forces both sides to 0
     * whatever the insets.
     */
    private void setContentViewPadding() {
        Rect contentViewPadding = new Rect();
        if (null == this.paddingContentView) {
            HnLogger.warning(LOG_TAG, "setContentViewPadding,mPaddingContentView"
                    + " is null.");
            return;
        }
        contentViewPadding.top = this.paddingContentView.getPaddingTop();
        contentViewPadding.bottom = this.paddingContentView.getPaddingBottom();
        if (this.paddingHelper != null) {
            contentViewPadding.left = paddingHelper.getLeftPadding();
            contentViewPadding.right = paddingHelper.getRightPadding();
        } else {
            contentViewPadding.left = this.paddingContentView.getPaddingLeft();
            contentViewPadding.right = this.paddingContentView.getPaddingRight();
        }
        if (this.clearContentViewPaddingH) {
            contentViewPadding.left = 0;
            contentViewPadding.right = 0;
        }
        if (HnPatternHelper.checkPaddingChanged(this.paddingContentView, contentViewPadding.left,
                contentViewPadding.top, contentViewPadding.right, contentViewPadding.bottom)) {
            this.paddingContentView.setPadding(contentViewPadding.left, contentViewPadding.top,
                    contentViewPadding.right, contentViewPadding.bottom);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "ContentView:"
                + "paddingLeft:" + contentViewPadding.left
                + "paddingTop:" + contentViewPadding.top
                + "paddingRight:" + contentViewPadding.right
                + "paddingBottom:" + contentViewPadding.bottom);
    }

    /**
     * Resets each container's counter to 0 and adds the integer blur state of each controller
     * after refreshing it, so the counter sums over one or two controllers. Skipped entirely while
     * the app forces a blur state, and it dereferences both containers without a check.
     */
    private void updateCountableBlurStates() {
        if (this.mIsSetBlurState) {
            return;
        }
        this.topContainer.mCountableBlurState = 0;
        this.bottomContainer.mCountableBlurState = 0;
        blurController.updateContainerBlurState();
        blurController.updateControllerParams();
        this.topContainer.mCountableBlurState += blurController.mTopBlurStateAsInt;
        this.bottomContainer.mCountableBlurState += blurController.mBottomBlurStateAsInt;
        if (this.secondBlurController == null) {
            return;
        }
        secondBlurController.updateContainerBlurState();
        secondBlurController.updateControllerParams();
        this.topContainer.mCountableBlurState += this.secondBlurController.mTopBlurStateAsInt;
        this.bottomContainer.mCountableBlurState += this.secondBlurController
                .mBottomBlurStateAsInt;
    }

    /**
     * Corrects the scroll delta by how far the anchor item already moved. No anchor gives 0 (no
     * scroll); a detached or rebound anchor gives the full delta. Example: padding grows from 0 to
     * 240 (delta 240) and the anchor's top moves from 0 to 240, giving 0; if it moved only 200,
     * the result is 40. The anchor is cleared first, so each recording is used once.
     */
    private int computeAnchorScrollDelta(int delta) {
        HnLogger.info(LOG_TAG, "checkAnchorPosition: delta:" + delta);
        View anchor = this.anchorView;
        this.anchorView = null;
        if (anchor == null) {
            HnLogger.info(LOG_TAG, "checkAnchorPosition: anchor is null, don't scroll.");
            return 0;
        }
        ViewParent parent = anchor.getParent();
        if (parent != this.scrollableView) {
            HnLogger.info(LOG_TAG, "anchor has detached!");
            return delta;
        }
        if (this.scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) this.scrollableView;
            RecyclerView.ViewHolder holder = recyclerView
                    .getChildViewHolder(anchor);
            if (holder != null) {
                int originPosition = this.anchorPosition;
                int position = holder.getAdapterPosition();
                if (originPosition != position) {
                    HnLogger.info(LOG_TAG, "Binding position has changed, "
                            + "prev:" + this.anchorPosition
                            + " now:" + position);
                    return delta;
                }
            }
        } else if (this.scrollableView instanceof ListView) {
            ListView listView = (ListView) this.scrollableView;
            int originPosition = this.anchorPosition;
            int position = listView.getPositionForView(anchor);
            if (originPosition != position) {
                HnLogger.info(LOG_TAG, "Binding position has changed, "
                        + "prev:" + this.anchorPosition
                        + " now:" + position);
                return delta;
            }
        }
        int anchorTop = anchor.getTop();
        int anchorDelta = anchorTop - this.anchorChildTop;
        HnLogger.info(LOG_TAG, "anchor change:" + anchorDelta);
        return delta - anchorDelta;
    }

    /**
     * 判断是否分屏
     */
    private boolean isSplitWindow(Context context) {
        // Queries with the multi-window gate, so a window not in multi-window mode gives -1 and
        // counts as not split.
        return this.isSplitWindowMode(this.queryWindowMode(context, true));
    }

    /**
     * 判断是否全屏
     */
    private boolean isFullScreenWindow(Context context) {
        // With the same gate, a window outside multi-window mode yields -1 and so is never
        // reported as full screen here.
        return this.isFullScreenMode(this.queryWindowMode(context, true));
    }

    private boolean isFullScreenMode(int windowMode) {
        // 窗口模式为102是全屏模式
        return windowMode == WINDOW_MODE_FULLSCREEN;
    }

    /**
     * -1, the failure value of queryWindowMode, counts as not split; any other mode except 102 and
     * 105 does.
     */
    private boolean isSplitWindowMode(int windowMode) {
        if (windowMode == -1) {
            return false;
        }
        // 窗口模式102、105不视为分屏，其他有效模式视为分屏
        return windowMode != WINDOW_MODE_FULLSCREEN && windowMode != WINDOW_MODE_SPLIT;
    }

    /**
     * Same query without the multi-window gate.
     */
    private int getWindowMode(Context context) {
        return queryWindowMode(context, false);
    }

    /**
     * Returns -1 for a non-Activity context, for a window outside multi-window mode when the gate
     * is requested, for a non-Integer reflective result, or when the Activity class cannot be
     * loaded.
     */
    private int queryWindowMode(Context context, boolean calledByFullScreenQuery) {
        if (!(context instanceof Activity)) {
            return -1;
        }
        Activity activity = (Activity) context;
        if (calledByFullScreenQuery && !activity.isInMultiWindowMode()) {
            return -1;
        }
        try {
            Object object = HwReflectUtil.callMethod(null,
                    GET_ACTIVITY_WINDOW_MODE_METHOD,
                    new Class[]{Class.forName(ACTIVITY_CLASS_NAME)},
                    new Object[]{activity},
                    ACTIVITY_MANAGER_EX_CLASS_NAME);
            if (!(object instanceof Integer)) {
                return -1;
            }
            return (int) object;
        } catch (ClassNotFoundException ex) {
            return -1;
        }
    }

    /**
     * Reads the display side safe insets in two reflective steps; if a method is missing or a step
     * returns nothing, it returns an empty Rect, so waterfall padding adds 0 on each side.
     */
    private Rect getWaterfallRect(WindowInsets windowInsets) {
        Rect waterFallRect = new Rect();
        if (windowInsets == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, windowInsets is null!");
            return waterFallRect;
        }
        Method methodGetDisplaySideRegion = HwReflectUtil.getMethod(
                "getDisplaySideRegion",
                new Class[]{WindowInsets.class},
                "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
        if (methodGetDisplaySideRegion == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, methodGetDisplaySideRegion"
                    + " is null!");
            return waterFallRect;
        }
        Object resultDisplaySideRegionEx = HwReflectUtil.invokeMethod(
                null,
                methodGetDisplaySideRegion,
                new Object[]{windowInsets});
        if (resultDisplaySideRegionEx == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, resultDisplaySideRegionEx "
                    + "is null!");
            return waterFallRect;
        }
        Method methodGetSafeInsets = HwReflectUtil.getMethod(
                "getSafeInsets",
                null,
                "com.hihonor.android.view.DisplaySideRegionEx");
        if (methodGetSafeInsets == null) {
            HnLogger.warning(LOG_TAG, "getWaterFallRect, methodGetSafeInsets is null!");
            return waterFallRect;
        }
        Object resultRect = HwReflectUtil.invokeMethod(
                resultDisplaySideRegionEx,
                methodGetSafeInsets,
                null);
        if (resultRect instanceof Rect) {
            return (Rect) resultRect;
        }
        HnLogger.warning(LOG_TAG, "getWaterFallRect, resultRect not instanceof Rect!");
        return waterFallRect;
    }

    /**
     * onApplyInsets
     *
     * @param view        view
     * @param windowInsets windowInsets
     * @return WindowInsets windowInsets
     */
    private WindowInsets onApplyInsets(View view, WindowInsets windowInsets) {
        computeAroundPadding(windowInsets);
        return windowInsets;
    }

    /**
     * Calculate the distributed blank page boundary
     *
     * @param windowInsets windowInsets
     */
    public void computeAroundPadding(WindowInsets windowInsets) {
        // Resets the top-origin option, makes sure paddingHelper exists for callers outside the
        // listener, then takes one of two paths by SDK level. Afterwards the split-bar adjustment
        // runs before the change check, so a raised top is included in the layout request, and
        // listeners are notified last.
        enableTopContainerOriginPadding = false;
        int rotation = HnPatternHelper.getScreenRotate(context);
        if (paddingHelper == null) {
            paddingHelper = new AroundPaddingHelper();
        }
        int keyboardHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Insets statusBarInsets;
            Insets navigationBarInsets = windowInsets.getInsets(
                    WindowInsets.Type.navigationBars());
            Insets cutoutInsets = windowInsets.getInsets(WindowInsets.Type.displayCutout());
            Insets inputMethodInsets = windowInsets.getInsets(WindowInsets.Type.ime());
            Insets systemWindowInsets = windowInsets.getSystemWindowInsets();
            statusBarInsets = windowInsets.getInsets(WindowInsets.Type.statusBars());
            if (bottomInsetsHeightCallback != null) {
                int navigationBarHeight1 = navigationBarInsets.bottom;
                int insetsBottom = inputMethodInsets.bottom;
                // The IME inset includes the navigation bar, so the keyboard height is the
                // difference, clamped at 0. Example: IME bottom 900 and navigation bottom 120 give
                // 780, and the total reported is 900.
                keyboardHeight = Math.max(0, insetsBottom - navigationBarHeight1);
                HnPatternHelper.printDebugLog(LOG_TAG, "navigationBarHeight = "
                        + navigationBarHeight1 + ", insetsBottom = " + insetsBottom
                        + ", keyboardHeight = " + keyboardHeight);
                bottomInsetsHeightCallback.onNavigationHeightReceived(navigationBarHeight1);
                bottomInsetsHeightCallback.onKeyboardHeightReceived(keyboardHeight);
                bottomInsetsHeightCallback.onTotalBottomHeightReceived(keyboardHeight
                        + navigationBarHeight1);
            }

            HnPatternHelper.printDebugLog(LOG_TAG, "SDK version >= R, computeAroundPadding"
                    + ", screenRotate = " + rotation
                    + ", naviBarInsets = " + navigationBarInsets
                    + ", cutOutInsets = " + cutoutInsets
                    + ", statusInsets = "
                    + windowInsets.getInsets(WindowInsets.Type.statusBars())
                    + ", SystemWindowInsets = " + systemWindowInsets
                    + ", windowInsets = " + windowInsets
                    + ", getStatusBarHeight = "
                    + HnPatternHelper.getStatusBarHeight(context));
            applyInsetsApi30(rotation, statusBarInsets, navigationBarInsets,
                    cutoutInsets, systemWindowInsets, windowInsets);
        } else {
            // Before API 30 only the combined system window insets exist, so the keyboard height
            // is reported as 0 and the bottom inset as the navigation height.
            int left = windowInsets.getSystemWindowInsetLeft();
            int top = windowInsets.getSystemWindowInsetTop();
            int right = windowInsets.getSystemWindowInsetRight();
            int navigationBarHeight1 = windowInsets.getSystemWindowInsetBottom();
            if (bottomInsetsHeightCallback != null) {
                HnPatternHelper.printDebugLog(LOG_TAG, "navigationBarHeight = "
                        + navigationBarHeight1 + ", keyboardHeight = 0");
                bottomInsetsHeightCallback.onNavigationHeightReceived(navigationBarHeight1);
                bottomInsetsHeightCallback.onKeyboardHeightReceived(0);
                bottomInsetsHeightCallback.onTotalBottomHeightReceived(navigationBarHeight1
                        + 0);
            }
            HnPatternHelper.printDebugLog(LOG_TAG, "SDK version < R, computeAroundPadding,"
                    + " screenRotate:"
                    + rotation
                    + ", left = " + left
                    + ", top = " + top
                    + ", right = " + right
                    + ", bottom = " + navigationBarHeight1);
            applyInsetsPreApi30(rotation, left, top, right, navigationBarHeight1);
        }
        adjustSplitBarTop();
        updateAroundPaddingRect();
        notifyAroundPaddingChange();
    }

    /**
     * Holds the insets around the pattern, filtered by the avoid flags
     */
    public final class AroundPaddingHelper {
        /**
         * Raw insets per side; the getters filter them through the avoid flags of the enclosing
         * view, so flag changes take effect at the next read without recomputing the raw values.
         */
        private Rect paddingRect = new Rect();

        private AroundPaddingHelper() {
        }

        /**
         * Returns a new Rect on each call, so every listener gets its own copy of the filtered
         * insets.
         */
        private Rect buildPaddingRect() {
            return new Rect(getLeftPadding(), getTopPaddingValue(), getRightPadding(),
                    getBottomPadding());
        }

        /**
         * Example: with needAvoidHorizontal false, a raw left inset of 80 reads as 0.
         */
        private int getLeftPadding() {
            return needAvoidHorizontal
                    && needAvoidStart
                    ? paddingRect.left : 0;
        }

        private int getTopPaddingValue() {
            return needAvoidVertical
                    && needAvoidTop
                    ? paddingRect.top : 0;
        }

        private int getRightPadding() {
            return needAvoidHorizontal
                    && needAvoidEnd
                    ? paddingRect.right : 0;
        }

        private int getBottomPadding() {
            return needAvoidVertical
                    && needAvoidBottom
                    ? paddingRect.bottom : 0;
        }

        private void setPaddingLeft(int left) {
            paddingRect.left = left;
        }

        private void setPaddingTop(int top) {
            paddingRect.top = top;
        }

        private void setPaddingRight(int right) {
            paddingRect.right = right;
        }

        private void setPaddingBottom(int bottom) {
            paddingRect.bottom = bottom;
        }
    }

    /**
     * Pre-API 30 mapping. Portrait clears left and right and keeps the top and bottom insets.
     * Rotation 1 keeps all four sides, rotation 3 clears left and keeps the rest. In landscape the
     * top is 0 only in the hide mode, and other rotation values leave the helper unchanged.
     */
    private void applyInsetsPreApi30(int rotation, int left, int top, int right, int bottom) {
        switch (rotation) {
            case ROTATION_0:
            case ROTATION_180:
                this.paddingHelper.setPaddingLeft(0);
                this.paddingHelper.setPaddingRight(0);
                this.paddingHelper.setPaddingBottom(bottom);
                this.paddingHelper.setPaddingTop(top);
                break;
            case ROTATION_90:
                if (statusBarMode == STATUS_BAR_MODE_SHOW) {
                    // status bar show landscape
                    this.paddingHelper.setPaddingTop(top);
                } else if (this.statusBarMode == STATUS_BAR_MODE_HIDE) {
                    // status bar hide landscape
                    this.paddingHelper.setPaddingTop(0);
                } else {
                    this.paddingHelper.setPaddingTop(top);
                }
                this.paddingHelper.setPaddingRight(right);
                this.paddingHelper.setPaddingBottom(bottom);
                this.paddingHelper.setPaddingLeft(left);
                break;
            case ROTATION_270:
                this.paddingHelper.setPaddingLeft(0);
                if (this.statusBarMode == STATUS_BAR_MODE_SHOW) {
                    // status bar show landscape
                    this.paddingHelper.setPaddingTop(top);
                } else if (this.statusBarMode == STATUS_BAR_MODE_HIDE) {
                    // status bar hide landscape
                    this.paddingHelper.setPaddingTop(0);
                } else {
                    this.paddingHelper.setPaddingTop(top);
                }
                this.paddingHelper.setPaddingBottom(bottom);
                this.paddingHelper.setPaddingRight(right);
                break;
            default:
                break;
        }
    }

    /**
     * Combines status, navigation, cutout and waterfall insets per rotation. usePad decides
     * whether a display cutout adds to the side padding in landscape. It is false only in a split
     * window whose horizontal avoidance is turned off for split mode.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void applyInsetsApi30(int rotation, Insets statusBarInsets, Insets navigationBarInsets,
                                  Insets cutoutInsets, Insets systemWindowInsets,
                                  WindowInsets windowInsets) {
        int leftPadding = 0;
        int rightPadding = 0;
        boolean usePad = false;
        if (this.needAvoidHorizontalWhenSplit || !isSplitWindow(context)) {
            usePad = true;
        }
        // Waterfall left and right insets form the minimum side padding in every rotation below.
        if (isAvoidWaterfall()) {
            // get waterfall insets
            Rect waterfallRect = getWaterfallRect(windowInsets);
            if (waterfallRect != null) {
                leftPadding = waterfallRect.left;
                rightPadding = waterfallRect.right;
            }
            HnLogger.debug(LOG_TAG, "waterfallRect = " + waterfallRect);
        }
        switch (rotation) {
            case ROTATION_0:
            case ROTATION_180:
                this.paddingHelper.setPaddingLeft(leftPadding);
                this.paddingHelper.setPaddingRight(rightPadding);
                this.paddingHelper.setPaddingBottom(navigationBarInsets.bottom);
                // Portrait top is the largest of the three top insets. Example: status 80, system
                // window 80, cutout 96 give 96.
                this.paddingHelper.setPaddingTop(
                        Math.max(statusBarInsets.top,
                                Math.max(systemWindowInsets.top, cutoutInsets.top)));
                break;
            case ROTATION_90:
                if (statusBarMode == STATUS_BAR_MODE_SHOW) {
                    // status bar showLandscape
                    this.paddingHelper.setPaddingTop(
                            Math.max(statusBarInsets.top, systemWindowInsets.top));
                } else if (statusBarMode == STATUS_BAR_MODE_HIDE) {
                    // status bar hide landscape
                    this.paddingHelper.setPaddingTop(0);
                } else {
                    this.paddingHelper.setPaddingTop(systemWindowInsets.top);
                }
                // Rotation 1: the navigation bar or waterfall on the right, whichever is larger;
                // the cutout counts on the left only when usePad allows.
                this.paddingHelper.setPaddingRight(
                        Math.max(navigationBarInsets.right, rightPadding));
                this.paddingHelper.setPaddingBottom(navigationBarInsets.bottom);
                this.paddingHelper.setPaddingLeft(
                        usePad ? Math.max(cutoutInsets.left, leftPadding) : leftPadding);
                break;
            case ROTATION_270:
                // Rotation 3: only the waterfall on the left; the right takes the largest of
                // navigation, waterfall and, when usePad allows, cutout.
                int correctPaddingLeft = leftPadding;
                this.paddingHelper.setPaddingLeft(correctPaddingLeft);

                if (statusBarMode == STATUS_BAR_MODE_SHOW) {
                    // status bar showLandscape
                    this.paddingHelper.setPaddingTop(
                            Math.max(statusBarInsets.top, systemWindowInsets.top));
                } else if (statusBarMode == STATUS_BAR_MODE_HIDE) {
                    // status bar hide landscape
                    this.paddingHelper.setPaddingTop(0);
                } else {
                    this.paddingHelper.setPaddingTop(systemWindowInsets.top);
                }
                this.paddingHelper.setPaddingBottom(navigationBarInsets.bottom);
                int maxRight = Math.max(navigationBarInsets.right, rightPadding);
                this.paddingHelper.setPaddingRight(
                        usePad ? Math.max(maxRight, cutoutInsets.right) : maxRight);
                break;
            default:
                break;
        }
        // 全屏窗口顶部无避让时使用状态栏高度
        if (this.paddingHelper.getTopPaddingValue() == 0
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && isFullScreenWindow(context)) {
            this.paddingHelper.setPaddingTop(
                    HnPatternHelper.getStatusBarHeight(context));
        }
    }

    /**
     * Initialize LayoutParams
     */
    public static class LayoutParams extends MarginLayoutParams {
        /**
         * Layout view information of field content
         *
         * @param context       context
         * @param attributeSets attributeSets
         */
        public LayoutParams(Context context, AttributeSet attributeSets) {
            super(context, attributeSets);
        }

        /**
         * Layout width and height
         *
         * @param width  width
         * @param height height
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Layout width and height
         *
         * @param layoutParams Layout width and height
         */
        public LayoutParams(ViewGroup.LayoutParams layoutParams) {
            // Used by generateLayoutParams to convert foreign params; only width and height carry
            // over, margins start at 0.
            super(layoutParams);
        }

        /**
         * Layout LayoutParams
         *
         * @param marginLayoutParams Layout information
         */
        public LayoutParams(MarginLayoutParams marginLayoutParams) {
            super(marginLayoutParams);
        }
    }

    /**
     * Returns the created widget only when the result is an HnBlurBasePattern, otherwise null.
     */
    public static HnBlurBasePattern instantiate(Context context) {
        Object object;
        object = LogHelper.createWidget(context, 1, 1, context,
                HnBlurBasePattern.class, context, HnBlurBasePattern.class);
        if (object instanceof HnBlurBasePattern) {
            return (HnBlurBasePattern) object;
        } else {
            return null;
        }
    }

    /**
     * Read the styled attributes of the pattern
     *
     * @param context      context
     * @param attributeSet attributeSet
     * @param defStyleAttr defStyleAttr
     */
    private void readAttributes(Context context, AttributeSet attributeSet,
                                int defStyleAttr) {
        // Stored first because the night-mode check below and later methods all read this.context.
        this.context = context;
        // 深色模式默认模糊类型为104，否则为100
        if ((this.context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES) {
            this.defaultBlurType = 104;
        } else {
            this.defaultBlurType = 100;
        }
        // The style attribute passed in is used first, then the widget's default style.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                R.styleable.HnBlurBasePattern, defStyleAttr,
                R.style.Widget_Magic_HnBlurBasePattern);
        this.bottomCornerRadius = typedArray.getDimension(
                R.styleable.HnBlurBasePattern_hnBottomCornerRadius, 0.0f);
        this.topCornerRadius = typedArray.getDimension(
                R.styleable.HnBlurBasePattern_hnTopCornerRadius, 0.0f);
        this.blurDivider = typedArray.getDrawable(
                R.styleable.HnBlurBasePattern_hnBlurDivider);
        this.topBlurMaskColor = typedArray.getColor(
                R.styleable.HnBlurBasePattern_hnTopBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        this.topMaskColorAlpha = typedArray.getFloat(
                R.styleable.HnBlurBasePattern_hnTopMaskColorAlpha, DEFAULT_MASK_ALPHA);
        this.bottomBlurMaskColor = typedArray.getColor(
                R.styleable.HnBlurBasePattern_hnBottomBlurMaskColor,
                getResources().getColor(R.color.magic_toolbar_bg));
        this.bottomMaskColorAlpha = typedArray.getFloat(
                R.styleable.HnBlurBasePattern_hnBottomMaskColorAlpha,
                DEFAULT_MASK_ALPHA);
        this.blurType = typedArray.getInt(R.styleable.HnBlurBasePattern_hnBlurType,
                this.defaultBlurType);
        this.blurEnabled = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnBlurEnabled, true);
        this.bottomUseTransparentNav = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnBottomUseTranNav, false);
        this.singleScrollable = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnIsSingleScrollable, true);
        this.ignoreNullScrollView = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnIgnoreNullScrollView, false);
        this.avoidSplitBar = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnAvoidSplitBar, false);
        this.enableWindowInsetsListener = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnEnableWindowInsetsListener, true);
        this.avoidWaterfall = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnAvoidWaterfall, true);
        this.childContrastEnhance = typedArray.getBoolean(
                R.styleable.HnBlurBasePattern_hnChildContrastEnhance, true);
        // Recycled only after every attribute is read; the TypedArray must not be used afterwards.
        typedArray.recycle();
        this.statusBarHeight = HnPatternHelper.getStatusBarHeight(context);
        this.navigationBarHeight = HnPatternHelper.getNavigationBarHeight(context);
        // Makes the framework ask getChildDrawingOrder, which applies childDrawingOrderMap.
        this.setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Add view
     *
     * @param child child
     * @param index index
     * @param params params
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams layoutParams;
        // onMeasure and onLayout cast every child's params to LayoutParams, so foreign params are
        // converted here before the child is attached.
        if (!(params instanceof LayoutParams)) {
            layoutParams = generateLayoutParams(params);
        } else {
            layoutParams = params;
        }
        super.addView(child, index, layoutParams);
        // Runs after super.addView so indexOfChild can find the child when the drawing-order map
        // is filled.
        instantiateChild(child);
    }

    /**
     * Setting Child View
     *
     * @param child child
     */
    public void instantiateChild(View child) {
        // Sorts a child by type: each container gets its corner radius, divider or controllers,
        // and any other child becomes the content view, the last one added winning. Once both
        // containers exist, each added child re-initialises the blur controllers with the stored
        // type, enabled state, colours and alphas.
        int contentViewDrawIndex = 0;
        if (child instanceof HnBlurTopContainer) {
            this.topContainer = (HnBlurTopContainer) child;
            this.topContainer.setTopCornerRadius(this.topCornerRadius);
            this.childDrawingOrderMap.put(2,
                    this.indexOfChild(this.topContainer));
            // Covers the case where the mask container was added before the top container.
            setMaskLayout(this.maskContainer);
        } else if (child instanceof HnBlurBottomContainer) {
            this.bottomContainer = (HnBlurBottomContainer) child;
            this.yoYoBysideHelper = this.bottomContainer.getYoYoBysideHelper();
            this.bottomContainer.setDivider(this.blurDivider);
            this.bottomContainer.setBottomCornerRadius(this.bottomCornerRadius);
            this.bottomContainer.setBlurControllers(blurController, this.secondBlurController);
            this.childDrawingOrderMap.put(1,
                    this.indexOfChild(this.bottomContainer));
        } else if (child instanceof HnBlurMaskContainer) {
            this.maskContainer = (HnBlurMaskContainer) child;
            this.childDrawingOrderMap.put(3,
                    this.indexOfChild(maskContainer));
            setMaskLayout(maskContainer);
        } else {
            this.contentView = child;
            if (contentView != null) {
                this.childDrawingOrderMap.put(contentViewDrawIndex,
                        this.indexOfChild(this.contentView));
            }
            // Only the first content child becomes the padding target; later ones leave it
            // unchanged.
            if (this.paddingContentView == null) {
                this.paddingContentView = this.contentView;
            }
        }
        if (this.topContainer == null || bottomContainer == null) {
            HnLogger.info(LOG_TAG, "TopContainer is null or BottomContainer is null");
            return;
        }
        if (this.context instanceof Activity) {
            // tag the decor view with the bottom container
            Activity curActivity = (Activity) this.context;
            View decorView = curActivity.getWindow().getDecorView();
            // getIdentifier returns 0 when the resource is missing, so the decor view is tagged
            // with the bottom container only when the id exists.
            int viewId = getResources().getIdentifier(
                    "blur_bottom_pattern_id", "id", "android" + "hnext");
            HnPatternHelper.printDebugLog(LOG_TAG, "viewId:" + viewId);
            if (viewId > 0) {
                decorView.setTag(viewId, this.bottomContainer);
            }
        }
        blurController.initBlurComponents(this, this.topContainer, this.bottomContainer);
        blurController.setBlurType(this.blurType);
        blurController.setBlurEnabled(this.blurEnabled, false);
        blurController.setBlurMaskColor(this.topBlurMaskColor, this.bottomBlurMaskColor);
        blurController.setBlurMaskColorAlpha(this.topMaskColorAlpha,
                this.bottomMaskColorAlpha);
        // In single-scrollable mode no second controller exists to configure.
        if (this.singleScrollable) {
            return;
        }
        this.secondBlurController.initBlurComponents(this, this.topContainer,
                this.bottomContainer);
        this.secondBlurController.setBlurType(this.blurType);
        this.secondBlurController.setBlurEnabled(this.blurEnabled, false);
        this.secondBlurController.setBlurMaskColor(this.topBlurMaskColor,
                this.bottomBlurMaskColor);
        this.secondBlurController.setBlurMaskColorAlpha(this.topMaskColorAlpha,
                this.bottomMaskColorAlpha);
    }

    /**
     * removeView
     *
     * @param view View
     */
    @Override
    public void removeView(View view) {
        // Drops the content reference and its drawing-order entry before detaching, so measure
        // skips the content view.
        if (view == this.contentView) {
            this.contentView = null;
            this.childDrawingOrderMap.remove(0);
        }
        super.removeView(view);
    }

    /**
     * Add Bottom View
     *
     * @param view view
     */
    public void addBottomView(View view) {
        // Requires the bottom container to have been added; there is no null check.
        this.bottomContainer.addView(view);
    }

    /**
     * addTopView
     *
     * @param view view
     */
    public void addTopView(View view) {
        this.topContainer.addView(view);
    }

    /**
     * clearBottomView
     */
    public void clearBottomView() {
        if (this.bottomContainer.getChildCount() != 0) {
            this.bottomContainer.removeAllViews();
        }
    }

    /**
     * clearTopView
     */
    public void clearTopView() {
        if (this.topContainer.getChildCount() != 0) {
            this.topContainer.removeAllViews();
        }
    }

    /**
     * Set the navigation bar translucency
     *
     * @param enable whether enabled transparent navigation
     */
    public void useTransparentNav(boolean enable) {
        // No-op until a bottom container supplies the helper.
        if (this.yoYoBysideHelper != null) {
            this.yoYoBysideHelper.applyTransparentNav(this, enable);
        }
    }

    /**
     * checkLayoutParams
     *
     * @param p p
     * @return boolean
     */
    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    /**
     * generateLayoutParams
     *
     * @param layoutParams layoutParams
     * @return ViewGroup.LayoutParams
     */
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(
            ViewGroup.LayoutParams layoutParams) {
        return new LayoutParams(layoutParams);
    }

    /**
     * generateDefaultLayoutParams
     *
     * @return ViewGroup.LayoutParams
     */
    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children without params fill the pattern in both directions.
        return new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
    }

    /**
     * generateLayoutParams
     *
     * @param attrs attrs
     * @return ViewGroup.LayoutParams
     */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * onConfigurationChanged
     *
     * @param configuration configuration
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Clears the controller's updated flags so its next update recomputes after the
        // configuration change.
        super.onConfigurationChanged(configuration);
        if (blurController != null) {
            blurController.mIsTopHasUpdated = false;
            blurController.mIsBottomHasUpdated = false;
        }
    }

    /**
     * Measure the framework and all views
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Order matters: the top container is measured first because its height becomes the
        // scrollable top padding, the bottom container next, and the content views last because
        // they read both heights.
        this.maxChildWidth = 0;
        this.maxChildHeight = 0;
        this.combinedMeasuredState = 0;
        int tmpTopContainerHeight;
        // Previous height, kept to detect a change that the scrollable views must react to.
        tmpTopContainerHeight = this.topContainer.getMeasuredHeight();
        // In this pattern type the top container is collapsed to zero size and only the scrollbar
        // margin is refreshed.
        if (mPatternType == PATTERN_TYPE_ALT) {
            this.topContainer.measure(
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
            updateScrollbarMargin();
        } else {
            setTopContainerPadding();
            measureChildWithPadding(this.topContainer, widthMeasureSpec, heightMeasureSpec);
        }
        // With a derived top padding, a top container height change means the scrollable views
        // need new padding, so they are asked to lay out again.
        if (this.scrollableViewPaddingTop == -1
                && this.topContainer.getMeasuredHeight() != tmpTopContainerHeight) {
            if (this.scrollableView != null) {
                this.scrollableView.requestLayout();
            }
            if (this.secondScrollableView != null) {
                this.secondScrollableView.requestLayout();
            }
        }
        setBottomContainerPadding();
        measureChildWithPadding(this.bottomContainer, widthMeasureSpec, heightMeasureSpec);
        int bottomContainerWidth;
        int bottomContainerHeight;

        measureContentViews(widthMeasureSpec, heightMeasureSpec);
        // The bottom container is measured again after the content, and when its size changed the
        // content views are re-measured so their bottom padding matches the new height.
        if (mPatternType == PATTERN_TYPE_ALT) {
            bottomContainerWidth = this.bottomContainer.getMeasuredWidth();
            bottomContainerHeight = this.bottomContainer.getMeasuredHeight();
            measureChildWithPadding(this.bottomContainer, widthMeasureSpec, heightMeasureSpec);
            if (bottomContainerWidth != this.bottomContainer.getMeasuredWidth() || bottomContainerHeight != this.bottomContainer.getMeasuredHeight()) {
                measureContentViews(widthMeasureSpec, heightMeasureSpec);
            }
        }
        this.maxChildWidth += this.getPaddingLeft() + this.getPaddingRight();
        this.maxChildHeight += this.getPaddingTop() + this.getPaddingBottom();
        this.maxChildHeight = Math.max(this.maxChildHeight, this.getSuggestedMinimumHeight());
        this.maxChildWidth = Math.max(this.maxChildWidth, this.getSuggestedMinimumWidth());
        // The child measured state is combined once for width. For height it is shifted by
        // MEASURED_HEIGHT_STATE_SHIFT, the same convention FrameLayout uses.
        this.setMeasuredDimension(resolveSizeAndState(this.maxChildWidth,
                widthMeasureSpec, this.combinedMeasuredState),
                resolveSizeAndState(this.maxChildHeight, heightMeasureSpec,
                        this.combinedMeasuredState << View.MEASURED_HEIGHT_STATE_SHIFT));
    }

    /**
     * Apply paddings to the content views and measure them
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    private void measureContentViews(int widthMeasureSpec, int heightMeasureSpec) {
        // The callback runs before any padding is applied, so it sees the containers' fresh
        // measurements.
        if (this.containerMeasuredCallBack != null) {
            containerMeasuredCallBack.onFinishMeasure();
        }
        // Skipped when it is the scrollable view itself, which is padded right below.
        if (null != this.paddingForView && this.paddingForView != this.scrollableView) {
            this.setViewPaddingParams(paddingForView);
        }
        this.setViewPaddingParams(this.scrollbarView);
        this.setViewPaddingParams(this.scrollableView);
        this.setViewPaddingParams(this.secondScrollableView);
        if (this.contentView != null) {
            setContentViewPadding();
            measureChildWithPadding(this.contentView, widthMeasureSpec, heightMeasureSpec);
        }
        if (this.maskContainer != null) {
            measureChildWithPadding(this.maskContainer, widthMeasureSpec, heightMeasureSpec);
        }
        // Read after the padding pass so onLayout's scroll correction uses the final top padding.
        if (this.scrollableView != null) {
            // get scrollableViewTopCache after padding set, is useful for the integrated state
            scrollableViewTopCache = this.scrollableView.getPaddingTop();
        }
    }

    /**
     * measureChildWithPadding
     *
     * @param child             child
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     */
    private void measureChildWithPadding(View child, int widthMeasureSpec,
                                         int heightMeasureSpec) {
        // Gone children are measured to zero so their measured state is defined; they add nothing
        // to the size maxima but still join the merged state.
        if (child.getVisibility() == View.GONE) {
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.EXACTLY));
        } else {
            this.measureChildWithMargins(child, widthMeasureSpec, 0,
                    heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            this.maxChildWidth = Math.max(this.maxChildWidth,
                    child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);

            this.maxChildHeight = Math.max(this.maxChildHeight,
                    child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
        }
        this.combinedMeasuredState = combineMeasuredStates(this.combinedMeasuredState,
                child.getMeasuredState());
    }

    /**
     * Layout layout
     *
     * @param changed changed
     * @param left    left
     * @param top     top
     * @param right   right
     * @param bottom  bottom
     */
    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every visible child is placed at the top-left padding plus its margins with its measured
        // size, except the bottom container, which is aligned to the bottom edge, and the mask
        // container, whose top and height are adjusted.
        final int count = this.getChildCount();

        final int parentLeft = this.getPaddingLeft();
        final int parentTop = this.getPaddingTop();
        final int parentBottom = bottom - top - this.getPaddingBottom();

        for (int ii = 0; ii < count; ii++) {
            final View child = this.getChildAt(ii);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            LayoutParams lp = (LayoutParams) child.getLayoutParams();

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            int layoutLeft = parentLeft + lp.leftMargin;
            int layoutTop = parentTop + lp.topMargin;
            int layoutRight = layoutLeft + childWidth;

            if (child == this.bottomContainer) {
                layoutTop = parentBottom - childHeight - lp.bottomMargin;
            } else if (child == this.maskContainer) {
                // Mask top: below the search view plus the top container's top padding when a
                // search view exists. Example: top 0, search view 120 high, top padding 80 give
                // 200. Otherwise at the top, or below the whole top container when
                // maskAvoidTopContainer is set.
                if (this.topContainer.getTopPattern() != null
                        && this.topContainer.getTopPattern().getSearchView() != null) {
                    layoutTop = parentTop
                            + lp.topMargin
                            + this.topContainer.getTopPattern().getSearchView().getMeasuredHeight()
                            + this.topContainer.getPaddingTop();
                } else if (!this.maskAvoidTopContainer) {
                    layoutTop = parentTop + lp.topMargin;
                } else {
                    layoutTop = parentTop
                            + lp.topMargin
                            + this.topContainer.getMeasuredHeight();
                }
                if (maskAvoidBottomContainer) {
                    // Shortens the mask by the bottom container's height so it ends where that
                    // container begins.
                    childHeight -= this.bottomContainer.getMeasuredHeight();
                }
            }
            int layoutBottom = layoutTop + childHeight;
            child.layout(layoutLeft, layoutTop, layoutRight, layoutBottom);
        }
        // Blur availability and counters are refreshed after the children have their final bounds.
        if (this.bottomContainer != null && blurController != null) {
            blurController.updateBottomBlurOverallAvailability();
        }
        if (this.bottomContainer != null && this.secondBlurController != null) {
            this.secondBlurController.updateBottomBlurOverallAvailability();
        }
        this.updateCountableBlurStates();
        HnLogger.info(LOG_TAG, "mEnableScrollAdjust = " + this.enableScrollAdjust
                + " mIsAdjustScrollableViewPosition = " + this.adjustScrollablePosition);
        // The scroll correction runs only when enabled and armed by a padding change.
        if (!this.enableScrollAdjust || !this.adjustScrollablePosition) {
            return;
        }
        this.setScrollableViewPosition(this.scrollableView);
    }

    /**
     * draw
     *
     * @param canvas canvas
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        // The divider is drawn after the children so it appears over the content, once even when
        // both controllers ask for it, and never while forbidden.
        super.dispatchDraw(canvas);
        if (blurController == null) {
            return;
        }
        if (this.secondBlurController == null) {
            if (blurController.isDrawTopDivider() && !forbidDrawTopDivider) {
                drawTopDivider(canvas);
            }
            return;
        }
        if ((blurController.isDrawTopDivider() && !forbidDrawTopDivider)
                || (this.secondBlurController.isDrawTopDivider() && !forbidDrawTopDivider)) {
            drawTopDivider(canvas);
        }
    }

    /**
     * getChildDrawingOrder
     *
     * @param childCount childCount
     * @param index      index
     * @return int
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        // Drawing positions present in the map return the recorded child index, others use the
        // default order. Example: top, content and bottom added in that order fill {2:0, 0:1,
        // 1:2}, so content draws first, then bottom, then top.
        if (this.childDrawingOrderMap != null && this.childDrawingOrderMap.containsKey(index)) {
            return this.childDrawingOrderMap.get(index);
        }
        return super.getChildDrawingOrder(childCount, index);
    }

    /**
     * Invalidate the area of the top divider and the bottom divider
     */
    public void invalidateDivider() {
        // Invalidates the strip under the header or top container, as tall as the divider's
        // intrinsic height, then the bottom container's own divider area.
        View header = getContentHeaderFromViewTag(this.scrollableView);
        View topView = header != null ? header : this.topContainer;
        int l = topView.getLeft();
        int t = topView.getBottom();
        int r = topView.getRight();
        int b = topView.getBottom()
                + (this.blurDivider != null ? this.blurDivider.getIntrinsicHeight() : 0);
        invalidate(l, t, r, b);
        this.bottomContainer.invalidateDivider();
    }

    /**
     * Draws the divider just under the current content header if one exists, else under the top
     * container inset by the top corner radius. Example: top container from 0 to 1080 with radius
     * 24 gives a divider from 24 to 1056.
     */
    private void drawTopDivider(Canvas canvas) {
        View contentHeader = getContentHeaderFromViewTag(this.scrollableView);
        boolean hasTopHeader = contentHeader != null;
        View acrossView = !hasTopHeader ? this.topContainer : contentHeader;
        float inset = !hasTopHeader ? this.topCornerRadius : 0;
        int l;
        int t;
        int r;
        int b;
        if (null == this.blurDivider || null == acrossView) { // 非空判断
            return;
        }
        l = (int) (acrossView.getLeft() + inset);
        t = acrossView.getBottom();
        r = (int) (acrossView.getRight() - inset);
        b = acrossView.getBottom() + this.blurDivider.getIntrinsicHeight();
        blurDividerRect.left = l;
        blurDividerRect.top = t;
        blurDividerRect.right = r;
        blurDividerRect.bottom = b;
        this.blurDivider.setBounds(this.blurDividerRect);
        this.blurDivider.draw(canvas);
    }

    /**
     * Sends each listener a fresh copy of the filtered insets.
     */
    private void notifyAroundPaddingChange() {
        if (null == this.blurHeaderListeners) {
            return;
        }
        int length = this.blurHeaderListeners.size();
        for (int ii = 0; ii < length; ii++) {
            HnBlurHeaderFrameLayoutListener callBack = this.blurHeaderListeners.get(ii);
            if (callBack != null) {
                callBack.aroundPaddingChange(this.paddingHelper.buildPaddingRect());
            }
        }
    }

    /**
     * Disarms the correction first, so it runs once per arming even when it bails early. It gives
     * up when a ListView has no adapter or an anchor's adapter position lies beyond the item
     * count. Otherwise, unless the search view auto-hides, it scrolls by the padding growth minus
     * the anchor's own movement.
     */
    private void setScrollableViewPosition(View scrollableView) {
        HnLogger.info(LOG_TAG, "mIsSearchViewAutoHide = " + this.searchViewAutoHide);
        this.adjustScrollablePosition = false;
        if (scrollableView instanceof ListView) {
            int position;
            ListView listView = (ListView) scrollableView;
            if (null == listView.getAdapter()) {
                return;
            }
            int count = listView.getAdapter().getCount();
            if (this.anchorView != null
                    && listView.indexOfChild(this.anchorView) != -1) {
                position = listView.getPositionForView(this.anchorView);
                if (position >= count) {
                    HnLogger.error(LOG_TAG, "positionForView = " + position
                            + " listviewCount = " + count
                            + " The position of anchor view is greater than itemcount");
                    return;
                }
            }
        } else if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            if (this.anchorView != null
                    && recyclerView.indexOfChild(this.anchorView) != -1) {
                RecyclerView.ViewHolder holder = recyclerView
                        .getChildViewHolder(this.anchorView);
                if (holder != null) {
                    int rvPosition = holder.getAdapterPosition();
                    if (null == recyclerView.getAdapter()) {
                        return;
                    }
                    int itemCount = recyclerView.getAdapter().getItemCount();
                    if (rvPosition >= itemCount) {
                        HnLogger.error(LOG_TAG, "rvPosition = " + rvPosition
                                + " itemCount = " + itemCount
                                + " The position of anchor view is greater than itemcount");
                        return;
                    }
                }
            }
        }
        if (!this.searchViewAutoHide) {
            int delta = this.scrollableViewTopCache - originalScrollablePaddingTop;
            delta = this.computeAnchorScrollDelta(delta);
            HnPatternHelper.adjustScrollableViewPosition(scrollableView, delta);
        }
    }

    /**
     * onDetachedFromWindow
     */
    @Override
    public void onDetachedFromWindow() {
        // Fragment header info is dropped on detach, so headers must be added again after the view
        // is reattached.
        super.onDetachedFromWindow();
        if (this.fragmentInfoMap != null) {
            this.fragmentInfoMap.clear();
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "onDetachedFromWindow");
    }

    private LayoutInflater layoutInflater;

    public int getPatternType() {
        return this.mPatternType;
    }

    /**
     * setPatternType
     *
     * @param patternType patternType
     */
    public void setPatternType(int patternType) {
        // Takes effect at the next measure; no layout is requested here.
        this.mPatternType = patternType;
    }

    /**
     * getHonorWidgetName
     *
     * @return String
     */
    public String getHonorWidgetName() {
        return HnBlurBasePattern.class.getName();
    }

    /**
     * Set the original background of the bottom container
     *
     * @param drawable drawable
     */
    public void setBottomOriginalBackground(Drawable drawable) {
        this.bottomContainer.setBackground(drawable);
        this.bottomContainer.setOriginalBackground(drawable);
    }

    /**
     * Set the original background of the top container
     *
     * @param drawable drawable
     */
    public void setTopOriginalBackground(Drawable drawable) {
        this.topContainer.setBackground(drawable);
        // Stored directly in the container's field, while the bottom container uses a setter.
        this.topContainer.mOriginalBackground = drawable;
    }

    /**
     * setContentView
     *
     * @param contentView contentView
     */
    public void setContentView(View contentView) {
        setContentView(contentView, new ViewGroup.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
    }

    /**
     * setContentView
     *
     * @param contentView contentView
     * @param layoutParams      layoutParams
     */
    public void setContentView(View contentView, ViewGroup.LayoutParams layoutParams) {
        // addView converts the params and instantiateChild assigns the content view again as the
        // last plain child.
        this.contentView = contentView;
        addView(contentView, layoutParams);
    }

    /**
     * setContentView
     *
     * @param contentViewId contentViewId
     */
    public void setContentView(int contentViewId) {
        // Inflated without a parent, so the XML root's layout params are dropped and replaced by
        // MATCH_PARENT in both directions.
        View contentView = this.layoutInflater.inflate(contentViewId, null);
        this.setContentView(contentView);
    }

    /**
     * setContentHeight
     *
     * @param height height
     */
    public void setContentHeight(int height) {
        blurController.setContentHeight(height);
    }

    /**
     * setScrollTopDistance
     *
     * @param scrollDistance scrollDistance
     */
    public void setScrollTopDistance(int scrollDistance) {
        blurController.setScrollTopDistance(scrollDistance);
    }

    /**
     * setSearchCeilingAnim
     *
     * @param isAnim isAnim
     * @param view   view
     */
    public void setSearchCeilingAnim(boolean isAnim, View view) {
        if (this.topContainer.getTopPattern() == null) {
            HnLogger.error(LOG_TAG, "setSearchCeilingAnim:"
                    + " mTopContainer.getTopPattern() is null");
            return;
        }
        setSearchCeilingAnim(isAnim, view, null);
    }

    /**
     * setSearchCeilingAnim
     *
     * @param isAnim        isAnim
     * @param view          view
     * @param searchCallBak searchCallBak
     */
    public void setSearchCeilingAnim(boolean isAnim, View view,
                                     HnSearchCeilingListener searchCallBak) {
        if (this.topContainer.getTopPattern() == null) {
            HnLogger.error(LOG_TAG, "setSearchCeilingAnim:"
                    + " mTopContainer.getTopPattern() is null");
            return;
        }
        this.topContainer.getTopPattern().setSearchCeilingAnim(isAnim, view, searchCallBak);
        View searchView = this.topContainer.getTopPattern().getSearchView();
        if (searchView == null) {
            HnLogger.error(LOG_TAG, "setSearchCeilingAnim: "
                    + "mTopContainer.getTopPattern().getSearchView() is null");
            return;
        }
        // A new listener is added on every call, and each search view layout is forwarded to the
        // header listeners.
        searchView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight,
                                       int oldBottom) {
                dispatchSearchViewLayoutChange();
            }
        });
    }

    /**
     * setSearchView
     *
     * @param searchViewId searchViewId
     */
    public void setSearchView(int searchViewId) {
        if (this.topContainer.getTopPattern() == null) {
            return;
        }
        this.topContainer.getTopPattern().setSearchView(searchViewId);
    }

    /**
     * getSearchViewAutoHide
     *
     * @return boolean
     */
    public boolean getSearchViewAutoHide() {
        return this.searchViewAutoHide;
    }

    /**
     * setSearchViewAutoHide
     *
     * @param isAutoHide isAutoHide
     */
    public void setSearchViewAutoHide(boolean isAutoHide) {
        HnLogger.info(LOG_TAG, "setSearchViewAutoHide= " + isAutoHide);
        this.searchViewAutoHide = isAutoHide;
    }

    /**
     * isEnableScrollAdjust
     *
     * @return boolean
     */
    public boolean isEnableScrollAdjust() {
        return this.enableScrollAdjust;
    }

    /**
     * setEnableScrollAdjust
     *
     * @param isEnable isEnable
     */
    public void setEnableScrollAdjust(boolean isEnable) {
        HnLogger.info(LOG_TAG, "setEnableScrollAdjust = " + isEnable);
        this.enableScrollAdjust = isEnable;
    }

    /**
     * setForbidDrawTopDivider
     *
     * @param isForbid isForbid
     */
    public void setForbidDrawTopDivider(boolean isForbid) {
        // Invalidates the divider area so the new setting shows at the next draw.
        this.forbidDrawTopDivider = isForbid;
        invalidateDivider();
    }

    /**
     * isDeviceBlurAbilityOn
     *
     * @return boolean
     */
    public boolean isDeviceBlurAbilityOn() {
        return blurController.isDeviceBlurAbilityOn();
    }

    /**
     * isBlurEnabled
     *
     * @return boolean
     */
    public boolean isBlurEnabled() {
        return blurController.isBlurEnabled();
    }

    /**
     * getBlurType
     *
     * @return int
     */
    public int getBlurType() {
        return blurController.getBlurType();
    }

    /**
     * setBlurRect
     *
     * @param rect rect
     */
    public void setBlurRect(Rect rect) {
        blurController.setBlurRect(rect);
    }

    /**
     * setBlurRect
     *
     * @param left   left
     * @param top    top
     * @param right  right
     * @param bottom bottom
     */
    public void setBlurRect(int left, int top, int right, int bottom) {
        Rect rect = new Rect(left, top, right, bottom);
        blurController.setBlurRect(rect);
    }

    /**
     * setBlurRectRightForTopContainer
     *
     * @param right right
     */
    public void setBlurRectRightForTopContainer(int right) {
        // The rect spans from the origin to the given right edge and the top container's measured
        // height, which is 0 before the first measure.
        int top = 0;
        int bottom = this.topContainer.getMeasuredHeight();
        int left = 0;
        Rect rect = new Rect(left, top, right, bottom);
        blurController.setBlurRect(rect);
    }

    /**
     * getTopContainerHeight
     *
     * @return int
     */
    public int getTopContainerHeight() {
        return this.topContainer.getMeasuredHeight();
    }

    /**
     * getBottomContainerHeight
     *
     * @return int
     */
    public int getBottomContainerHeight() {
        return this.bottomContainer.getMeasuredHeight();
    }

    /**
     * setBlurEnabled
     *
     * @param blurEnabled blurEnabled
     */
    public void setBlurEnabled(boolean blurEnabled) {
        // Only the first controller is updated; the stored flag is used when controllers are set
        // up again in instantiateChild.
        this.blurEnabled = blurEnabled;
        blurController.setBlurEnabled(blurEnabled, true);
    }

    /**
     * setBlurType
     *
     * @param blurType blurType
     */
    public void setBlurType(int blurType) {
        blurController.setBlurType(blurType);
    }

    /**
     * setScrollableView
     *
     * @param scrollableViewRef scrollableViewRef
     */
    public void setScrollableView(View scrollableViewRef) {
        // Ignores the same view again. Otherwise it clears the forced blur flags. A view tagged
        // with a fragment position, which must be an Integer, unblurs the top and selects that
        // fragment's header. Null detaches the controller, and a ViewGroup gets padding clipping
        // set and is handed to the first controller.
        if (this.scrollableView == scrollableViewRef) {
            return;
        }
        this.mIsSetBlurState = false;
        this.mIsSetTopBlurState = false;
        this.mIsSetBottomBlurState = false;
        this.scrollableView = scrollableViewRef;
        if (this.scrollableView != null
                && this.scrollableView.getTag(R.id.content_header_id) != null) {
            if (blurController.isTopContainerBlurred()) {
                blurController.setTopBlurred(false);
            }
            this.setCurFragmentPosition((int) this.scrollableView.getTag(R.id.content_header_id));
        }
        if (this.scrollableView == null) {
            blurController.setScrollableView(null);
            return;
        }
        this.scrollableView.requestLayout();
        View view = this.scrollableView;
        if (view instanceof ViewGroup) {
            setClipToPaddingInner(view);
            blurController.setScrollableView((ViewGroup) view);
        }
        if (this.scrollableView instanceof HwScrollView) {
            ((HwScrollView) this.scrollableView).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * setIgnoreNullScrollView
     *
     * @param ignoreNullScrollView ignoreNullScrollView
     */
    public void setIgnoreNullScrollView(boolean ignoreNullScrollView) {
        this.ignoreNullScrollView = ignoreNullScrollView;
    }

    /**
     * setScrollableViews
     *
     * @param scrollableViewTop    scrollableViewTop
     * @param scrollableViewBottom scrollableViewBottom
     */
    public void setScrollableViews(
            View scrollableViewTop, View scrollableViewBottom) {
        // Ignored in single-scrollable mode because no second controller exists; an unchanged pair
        // is also a no-op.
        if (this.singleScrollable) {
            return;
        }
        if (this.scrollableView == scrollableViewTop
                && this.secondScrollableView == scrollableViewBottom) {
            return;
        }
        this.scrollableView = scrollableViewTop;
        if (this.scrollableView != null) {
            this.scrollableView.requestLayout();
            if (this.scrollableView.getTag(R.id.content_header_id) != null) {
                if (blurController.isTopContainerBlurred()) {
                    blurController.setTopBlurred(false);
                }
                this.setCurFragmentPosition(
                        (int) this.scrollableView.getTag(R.id.content_header_id));
            }
        }
        this.secondScrollableView = scrollableViewBottom;
        if (this.secondScrollableView != null) {
            this.secondScrollableView.requestLayout();
        }
        View scrollViewTop = this.scrollableView;
        if (scrollViewTop instanceof ViewGroup) {
            setClipToPaddingInner(scrollViewTop);
            blurController.setScrollableView((ViewGroup) scrollViewTop);
        }
        View scrollViewBottom = this.secondScrollableView;
        if (scrollViewBottom instanceof ViewGroup) {
            setClipToPaddingInner(scrollViewBottom);
            // The bottom view is driven by the second controller, the top view by the first.
            this.secondBlurController.setScrollableView((ViewGroup) scrollViewBottom);
        }
        if (this.scrollableView instanceof HwScrollView) {
            ((HwScrollView) this.scrollableView).setPaddingAreaVisibleToUser(false);
        }
        if (this.secondScrollableView instanceof HwScrollView) {
            ((HwScrollView) this.secondScrollableView).setPaddingAreaVisibleToUser(false);
        }
    }

    /**
     * getScrollableView
     *
     * @return View
     */
    public View getScrollableView() {
        return this.scrollableView;
    }

    /**
     * setPaddingForView
     *
     * @param view view
     */
    public void setPaddingForView(View view) {
        // Padding is applied at once and again in each measure pass.
        this.paddingForView = view;
        setViewPaddingParams(this.paddingForView);
    }

    /**
     * setPaddingContentView
     *
     * @param view view
     */
    public void setPaddingContentView(View view) {
        // The new view inherits the current padding of the previous target, so it starts with the
        // applied insets.
        if (this.paddingContentView != null && view != null) {
            view.setPadding(this.paddingContentView.getPaddingLeft(),
                    this.paddingContentView.getPaddingTop(),
                    this.paddingContentView.getPaddingRight(),
                    this.paddingContentView.getPaddingBottom());
        }
        this.paddingContentView = view;
    }

    /**
     * getTopContainer
     *
     * @return View
     */
    public View getTopContainer() {
        return this.topContainer;
    }

    /**
     * Once called, the mode never returns to the default, so landscape always follows the chosen
     * branch.
     */
    public void setShowStatusBarLandscape(boolean isStatusBarMode) {
        if (isStatusBarMode) {
            this.statusBarMode = STATUS_BAR_MODE_SHOW;
        } else {
            this.statusBarMode = STATUS_BAR_MODE_HIDE;
        }
    }

    public LayoutInflater getLayoutInflater() {
        return this.layoutInflater;
    }

    public void setViewPaddingParams(View view) {
        setViewPaddingParams(view, false);
    }

    /**
     * setViewPaddingParams
     *
     * @param view     view
     * @param isUpdate isUpdate
     */
    public void setViewPaddingParams(View view, boolean isUpdate) {
        // Keeps the view's left and right padding. The top comes from the view itself in the
        // alternate pattern type, else the fixed value, else the top container height; the bottom
        // comes from the fixed value or the bottom container height. Example: containers 240 and
        // 168 high with both fixed values at -1 give padding (left, 240, right, 168).
        if (null == view) {
            return;
        }
        HnPatternHelper.saveViewOriginPadding(view);
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        int topPadding;
        int bottomPadding;
        int tmpScrollableViewPaddingTop;
        if (mPatternType == PATTERN_TYPE_ALT) {
            tmpScrollableViewPaddingTop = view.getPaddingTop();
        } else {
            tmpScrollableViewPaddingTop = this.scrollableViewPaddingTop;
            if (this.scrollableViewPaddingTop == -1) {
                tmpScrollableViewPaddingTop = this.topContainer.getMeasuredHeight();
            }
        }
        topPadding = tmpScrollableViewPaddingTop;
        int scrollableViewPaddingBottom = this.scrollableViewPaddingBottom;
        if (this.scrollableViewPaddingBottom == -1) {
            scrollableViewPaddingBottom = this.bottomContainer.getMeasuredHeight();
        }
        bottomPadding = scrollableViewPaddingBottom;
        HnPatternHelper.printDebugLog(LOG_TAG, "setViewPaddingParams:"
                + "paddingTop:" + topPadding + "paddingBottom:" + bottomPadding);
        boolean isPaddingChange = HnPatternHelper.checkPaddingChanged(view, leftPadding, topPadding,
                rightPadding, bottomPadding);
        if (isPaddingChange || isUpdate) {
            // The old top is captured before it is overwritten, to serve as the baseline of the
            // scroll correction.
            tmpScrollableViewPaddingTop = view.getPaddingTop();
            view.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
            if (this.mWebViewBlurCallBack != null) {
                this.mWebViewBlurCallBack.setPadding(leftPadding, topPadding, rightPadding,
                        bottomPadding);
            }
            // The first padding change of the scrollable view arms the scroll correction and
            // records the anchor; later changes only refresh the cached top until onLayout disarms
            // it.
            if (mPatternType != PATTERN_TYPE_ALT && view == this.scrollableView) {
                scrollableViewTopCache = topPadding;
                if (!this.adjustScrollablePosition) {
                    // use initialization paddingTop to calculate the delta of scroll
                    originalScrollablePaddingTop = tmpScrollableViewPaddingTop;
                    this.adjustScrollablePosition = true;
                    recordAnchorView();
                }
            }
        }
        // Applied on every call, so the clipping follows the current blur state even when the
        // padding is unchanged.
        setClipToPaddingInner(view);
    }

    /**
     * setBlurred
     *
     * @param x x
     * @param y y
     */
    public void setBlurred(int x, int y) {
        blurController.setBlurred(x, y);
    }

    /**
     * Sets top scroll bar blurred or not
     *
     * @param isBlurred isBlurred
     */
    public void setTopBlurred(boolean isBlurred) {
        // Posted so it applies after the current layout pass; the posted action marks the top
        // state as set by the app.
        this.post(() -> {
            applyTopBlurred(isBlurred);
        });
    }

    /**
     * Sets bottom scroll bar blurred or not
     *
     * @param isBlurred isBlurred
     */
    public void setBottomBlurred(boolean isBlurred) {
        this.post(() -> {
            applyBottomBlurred(isBlurred);
        });
    }

    /**
     * Sets top and bottom scroll bar blurred or not
     *
     * @param isBlurred isBlurred
     */
    public void setBlurred(boolean isBlurred) {
        this.post(() -> {
            applyBlurState(isBlurred);
        });
    }

    private void applyTopBlurred(boolean isBlurred) {
        mIsSetTopBlurState = true;
        blurController.setTopBlurred(isBlurred);
    }

    private void applyBottomBlurred(boolean isBlurred) {
        HnLogger.info(LOG_TAG, "post setBottomBlurred isBlurred= " + isBlurred);
        mIsSetBottomBlurState = true;
        if (blurController != null) {
            // While the helper suppresses bottom blur, any request is turned into not blurred.
            if (yoYoBysideHelper == null || !yoYoBysideHelper.isBottomBlurSuppressed()) {
                blurController.setBottomBlurred(isBlurred);
            } else {
                blurController.setBottomBlurred(false);
            }
        }
    }

    private void applyBlurState(boolean isBlurred) {
        mIsSetBlurState = true;
        blurController.setBlurred(isBlurred);
    }

    /**
     * setApplyUserBlurState
     *
     * @param isApply isApply
     */
    public void setApplyUserBlurState(boolean isApply) {
        // Setting all flags at once; clearing them makes the controller recompute its own blur
        // state immediately.
        HnLogger.info(LOG_TAG, "setApplyUserBlurState isApply = " + isApply);
        this.mIsSetBlurState = isApply;
        this.mIsSetTopBlurState = isApply;
        mIsSetBottomBlurState = isApply;
        if (!isApply) {
            blurController.updateBlurState();
        }
    }

    /**
     * getBlurController
     *
     * @return HnBlurController
     */
    public HnBlurController getBlurController() {
        return this.blurController;
    }

    /**
     * getSecondBlurController
     *
     * @return HnBlurController
     */
    public HnBlurController getSecondBlurController() {
        return this.secondBlurController;
    }

    /**
     * setBottomBlurMaskColor
     *
     * @param blurMaskColor blurMaskColor
     */
    public void setBottomBlurMaskColor(int blurMaskColor) {
        this.bottomBlurMaskColor = blurMaskColor;
        // Stored as well so controllers set up again in instantiateChild get the same colour.
        blurController.setBottomBlurMaskColor(blurMaskColor, true);
    }

    /**
     * setTopBlurMaskColor
     *
     * @param blurMaskColor blurMaskColor
     */
    public void setTopBlurMaskColor(int blurMaskColor) {
        this.topBlurMaskColor = blurMaskColor;
        blurController.setTopBlurMaskColor(blurMaskColor);
    }

    /**
     * setBlurMaskColor
     *
     * @param blurMaskColor blurMaskColor
     */
    public void setBlurMaskColor(int blurMaskColor) {
        this.topBlurMaskColor = blurMaskColor;
        this.bottomBlurMaskColor = blurMaskColor;
        blurController.setTopBlurMaskColor(blurMaskColor);
        blurController.setBottomBlurMaskColor(blurMaskColor, true);
    }

    /**
     * setMaskColorAlpha
     *
     * @param blurMaskColorAlpha blurMaskColorAlpha
     */
    public void setMaskColorAlpha(float blurMaskColorAlpha) {
        this.topMaskColorAlpha = blurMaskColorAlpha;
        this.bottomMaskColorAlpha = blurMaskColorAlpha;
        // Both alphas are stored and the controller receives them as a pair.
        blurController.setBlurMaskColorAlpha(blurMaskColorAlpha, blurMaskColorAlpha);
    }

    /**
     * setBottomMaskColorAlpha
     *
     * @param bottomMaskColorAlpha bottomMaskColorAlpha
     */
    public void setBottomMaskColorAlpha(float bottomMaskColorAlpha) {
        this.bottomMaskColorAlpha = bottomMaskColorAlpha;
        blurController.setBlurMaskColorAlpha(this.topMaskColorAlpha, bottomMaskColorAlpha);
    }

    /**
     * setTopMaskColorAlpha
     *
     * @param topMaskColorAlpha topMaskColorAlpha
     */
    public void setTopMaskColorAlpha(float topMaskColorAlpha) {
        this.topMaskColorAlpha = topMaskColorAlpha;
        blurController.setBlurMaskColorAlpha(topMaskColorAlpha, this.bottomMaskColorAlpha);
    }

    /**
     * setNeedAvoid
     *
     * @param needAvoidStart  needAvoidStart
     * @param needAvoidTop    needAvoidTop
     * @param needAvoidEnd    needAvoidEnd
     * @param needAvoidBottom needAvoidBottom
     */
    public void setNeedAvoid(boolean needAvoidStart, boolean needAvoidTop, boolean needAvoidEnd,
                             boolean needAvoidBottom) {
        // Only stores the side flags; they apply at the next read of the insets, in measure or in
        // the next inset pass.
        this.needAvoidStart = needAvoidStart;
        this.needAvoidTop = needAvoidTop;
        this.needAvoidEnd = needAvoidEnd;
        this.needAvoidBottom = needAvoidBottom;
    }

    /**
     * setNeedAvoidHorizontal
     *
     * @param needAvoidHorizontal needAvoidHorizontal
     */
    public void setNeedAvoidHorizontal(boolean needAvoidHorizontal) {
        // Also resets the top and bottom side flags to true. Example: false leaves start and end
        // off while top and bottom return to on.
        this.needAvoidHorizontal = needAvoidHorizontal;
        setNeedAvoid(this.needAvoidHorizontal, true,
                this.needAvoidHorizontal, true);
    }

    /**
     * setNeedAvoidHorizontalWhenSplit
     *
     * @param needAvoidHorizontalWhenSplit needAvoidHorizontalWhenSplit
     */
    public void setNeedAvoidHorizontalWhenSplit(boolean needAvoidHorizontalWhenSplit) {
        this.needAvoidHorizontalWhenSplit = needAvoidHorizontalWhenSplit;
    }

    /**
     * isNeedAvoidHorizontalWhenSplit
     *
     * @return boolean
     */
    public boolean isNeedAvoidHorizontalWhenSplit() {
        return this.needAvoidHorizontalWhenSplit;
    }

    /**
     * isNeedAvoidHorizontal
     *
     * @return boolean
     */
    public boolean isNeedAvoidHorizontal() {
        return this.needAvoidHorizontal;
    }

    /**
     * setNeedAvoidTop
     *
     * @param needAvoidTop needAvoidTop
     */
    public void setNeedAvoidTop(boolean needAvoidTop) {
        // Resets start, end and bottom to true; the axis flag for vertical avoidance is left
        // unchanged.
        setNeedAvoid(true, needAvoidTop, true, true);
    }

    /**
     * isNeedAvoidTop
     *
     * @return boolean
     */
    public boolean isNeedAvoidTop() {
        return this.needAvoidTop;
    }

    /**
     * setNeedAvoidVertical
     *
     * @param needAvoidVertical needAvoidVertical
     */
    public void setNeedAvoidVertical(boolean needAvoidVertical) {
        this.needAvoidVertical = needAvoidVertical;
        // Top and bottom side flags follow the axis flag, start and end reset to true.
        setNeedAvoid(true, this.needAvoidVertical, true, this.needAvoidVertical);
    }

    /**
     * isNeedAvoidVertical
     *
     * @return boolean
     */
    public boolean isNeedAvoidVertical() {
        return this.needAvoidVertical;
    }

    /**
     * setAvoidSplitBar
     *
     * @param avoidSplitBar avoidSplitBar
     */
    public void setAvoidSplitBar(boolean avoidSplitBar) {
        this.avoidSplitBar = avoidSplitBar;
    }

    /**
     * isAvoidSplitBar
     *
     * @return boolean
     */
    public boolean isAvoidSplitBar() {
        return this.avoidSplitBar;
    }

    /**
     * getScrollableViewPaddingBottom
     *
     * @return int
     */
    public int getScrollableViewPaddingBottom() {
        return this.scrollableViewPaddingBottom;
    }

    /**
     * setScrollableViewPaddingBottom
     *
     * @param scrollableViewPaddingBottom scrollableViewPaddingBottom
     */
    public void setScrollableViewPaddingBottom(int scrollableViewPaddingBottom) {
        this.scrollableViewPaddingBottom = scrollableViewPaddingBottom;
    }

    /**
     * setScrollableViewPaddingTop
     *
     * @param scrollableViewPaddingTop scrollableViewPaddingTop
     */
    public void setScrollableViewPaddingTop(int scrollableViewPaddingTop) {
        // Also informs the controller of the top height; -1 brings back the derived value in the
        // padding pass.
        this.scrollableViewPaddingTop = scrollableViewPaddingTop;
        blurController.setTopHeight(this.scrollableViewPaddingTop);
    }

    /**
     * getWebViewBlurCallBack
     *
     * @return HnWebViewBlurCallBack
     */
    public HnWebViewBlurCallBack getWebViewBlurCallBack() {
        return this.mWebViewBlurCallBack;
    }

    /**
     * setClearContentViewPaddingH
     *
     * @param clearContentViewPaddingH clearContentViewPaddingH
     */
    public void setClearContentViewPaddingH(boolean clearContentViewPaddingH) {
        this.clearContentViewPaddingH = clearContentViewPaddingH;
    }

    /**
     * setEnableTopContainerOriginPadding
     *
     * @param enable enable
     */
    public void setEnableTopContainerOriginPadding(boolean enable) {
        // Cleared again at the next computeAroundPadding.
        this.enableTopContainerOriginPadding = enable;
    }

    /**
     * setManualBottomPadding
     *
     * @param isManualBottomPadding isManualBottomPadding
     */
    public void setManualBottomPadding(boolean isManualBottomPadding) {
        this.manualBottomPadding = isManualBottomPadding;
    }

    /**
     * setMaskLayout
     *
     * @param maskLayout maskLayout
     */
    public void setMaskLayout(View maskLayout) {
        // Needs both the top container and its pattern; instantiateChild calls it when either the
        // top or the mask container is added.
        if (this.topContainer == null) {
            return;
        }
        if (this.topContainer.getTopPattern() == null) {
            return;
        }
        if (maskLayout == null) {
            return;
        }
        this.topContainer.getTopPattern().setMaskLayout(maskLayout);
    }

    /**
     * setMaskAvoidTopContainer
     *
     * @param isAvoidTopContainer isAvoidTopContainer
     */
    public void setMaskAvoidTopContainer(boolean isAvoidTopContainer) {
        this.maskAvoidTopContainer = isAvoidTopContainer;
    }

    /**
     * setMaskAvoidBottomContainer
     *
     * @param isAvoidBottomContainer isAvoidBottomContainer
     */
    public void setMaskAvoidBottomContainer(boolean isAvoidBottomContainer) {
        this.maskAvoidBottomContainer = isAvoidBottomContainer;
    }

    /**
     * isMaskAvoidBottomContainer
     *
     * @return boolean
     */
    public boolean isMaskAvoidBottomContainer() {
        return this.maskAvoidBottomContainer;
    }

    public BottomInsetsHeightCallback getBottomInsetsHeightCallback() {
        return this.bottomInsetsHeightCallback;
    }

    /**
     * setBottomInsetsHeightCallback
     *
     * @param heightCallback heightCallback
     */
    public void setBottomInsetsHeightCallback(
            BottomInsetsHeightCallback heightCallback) {
        this.bottomInsetsHeightCallback = heightCallback;
    }

    /**
     * setAvoidWaterfall
     *
     * @param avoidWaterfall avoidWaterfall
     */
    public void setAvoidWaterfall(boolean avoidWaterfall) {
        this.avoidWaterfall = avoidWaterfall;
    }

    /**
     * isAvoidWaterfall
     *
     * @return boolean
     */
    public boolean isAvoidWaterfall() {
        return this.avoidWaterfall;
    }

    /**
     * setBlurCallBack
     *
     * @param mBlurCallBack mBlurCallBack
     */
    public void setBlurCallBack(HnBlurCallBack mBlurCallBack) {
        this.mBlurCallBack = mBlurCallBack;
    }

    /**
     * setContainerMeasuredCallBack
     *
     * @param containerMeasuredCallBack containerMeasuredCallBack
     */
    public void setContainerMeasuredCallBack(HnContainerMeasuredCallBack containerMeasuredCallBack) {
        this.containerMeasuredCallBack = containerMeasuredCallBack;
    }

    /**
     * setScrollBarNeedAvoidRight
     *
     * @param scrollBarNeedAvoidRight scrollBarNeedAvoidRight
     */
    public void setScrollBarNeedAvoidRight(boolean scrollBarNeedAvoidRight) {
        this.scrollBarNeedAvoidRight = scrollBarNeedAvoidRight;
    }

    /**
     * setWebViewBlurCallBack
     *
     * @param webViewBlurCallBack webViewBlurCallBack
     */
    public void setWebViewBlurCallBack(HnWebViewBlurCallBack webViewBlurCallBack) {
        HnPatternHelper.printDebugLog(LOG_TAG, "setWebViewBlurCallBack callBack = "
                + webViewBlurCallBack);
        this.mWebViewBlurCallBack = webViewBlurCallBack;
    }

    /**
     * isChildContrastEnhance
     *
     * @return boolean childContrastEnhance
     */
    public boolean isChildContrastEnhance() {
        return this.childContrastEnhance;
    }

    /**
     * In a split window with avoidSplitBar set, raises the raw top to at least the status bar
     * height. Example: filtered top 0 and status bar 96 set it to 96; a top of 120 stays.
     */
    private void adjustSplitBarTop() {
        if (!this.avoidSplitBar) {
            return;
        }
        if (!isSplitWindow(context)) {
            return;
        }
        int splitBarHeight = HnPatternHelper.getStatusBarHeight(context);
        this.paddingHelper.setPaddingTop(
                Math.max(this.paddingHelper.getTopPaddingValue(), splitBarHeight));
    }

    /**
     * Set whether a scrollable view group clips its children to its padding
     *
     * @param view view
     */
    private void setClipToPaddingInner(View view) {
        // Decides whether a scrollable group clips children to its padding. With transparent
        // navigation enabled and the package not in the theme it never clips. Otherwise it clips
        // only when blur is off both here and on the device, so blurred containers have content
        // drawn beneath them.
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) view;
        if (this.bottomUseTransparentNav
                && YoYoBysideHelper.isTransparentNavEnabled(context)
                && !HnBlurSwitch.isPackageInTheme(context.getResources(),
                context.getPackageName())) {
            viewGroup.setClipToPadding(false);
        } else {
            viewGroup.setClipToPadding(
                    !isBlurEnabled()
                            && !HnBlurSwitch
                            .isDeviceBlurAbilityOn(context));
        }
    }

    /**
     * setScrollbarView
     *
     * @param scrollbarView scrollbarView
     */
    public void setScrollbarView(View scrollbarView) {
        // Listeners receive the new scrollbar view at once.
        this.scrollbarView = scrollbarView;
        notifyScrollbarViewChange();
    }

    /**
     * Sets the right margin in place during onMeasure without requesting layout, either to the
     * filtered right inset or to 0.
     */
    private void updateScrollbarMargin() {
        if (this.scrollbarView == null || paddingHelper == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParam = this.scrollbarView.getLayoutParams();
        if (layoutParam instanceof ViewGroup.MarginLayoutParams) {
            MarginLayoutParams scrollbarParams = (MarginLayoutParams) layoutParam;
            scrollbarParams.rightMargin = scrollBarNeedAvoidRight
                    ? paddingHelper.getRightPadding() : 0;
        }
    }

    private void notifyScrollbarViewChange() {
        if (null == this.blurHeaderListeners) {
            return;
        }
        int length = this.blurHeaderListeners.size();
        for (int ii = 0; ii < length; ii++) {
            HnBlurHeaderFrameLayoutListener callBack = this.blurHeaderListeners.get(ii);
            if (callBack != null) {
                callBack.setScrollbarView(this.scrollbarView);
            }
        }
    }

    /**
     * setupAnchorPosition
     *
     * @param position position
     */
    public void setupAnchorPosition(int position) {
        // Only while the scroll correction is armed, and only for a RecyclerView whose item at
        // that position is an attached child; the anchor then replaces the one recorded earlier.
        HnLogger.info(LOG_TAG, "setupAnchorPosition:" + position);
        if (!adjustScrollablePosition) {
            return;
        }
        if (scrollableView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) scrollableView;
            RecyclerView.ViewHolder holder =
                    recyclerView.findViewHolderForAdapterPosition(position);
            if (holder != null && holder.itemView.getParent() == scrollableView) {
                anchorView = holder.itemView;
                anchorChildTop = anchorView.getTop();
                anchorPosition = position;
                HnLogger.info(LOG_TAG, "Anchor holder:" + holder
                        + " mAnchorChildTop:" + anchorChildTop);
            }
        }
    }

    /**
     * addFragmentContentHeaderInfo
     *
     * @param position    position
     * @param contentView contentView
     */
    public void addFragmentContentHeaderInfo(int position, View contentView) {
        // Replaces any info already stored for the position.
        if (this.fragmentInfoMap != null) {
            HnPatternHelper.printDebugLog(LOG_TAG, "addFragmentContentHeaderInfo position="
                    + position + ", blurArea=" + contentView);
            this.fragmentInfoMap.put(position,
                    new HnBlurFragmentInfo(position, contentView));
        }
    }

    /**
     * setCurFragmentPosition
     *
     * @param position position
     */
    public void setCurFragmentPosition(int position) {
        // Looks up the header for the position and passes it to every controller, null included
        // when that fragment has none.
        this.curFragmentPosition = position;
        this.curContentHeader = getCurContentHeader();
        blurController.setBlurContentHeader(this.curContentHeader);
        if (this.secondBlurController != null) {
            this.secondBlurController.setBlurContentHeader(this.curContentHeader);
        }
        HnPatternHelper.printDebugLog(LOG_TAG, "setCurFragmentPosition: mCurFragmentPosition="
                + this.curFragmentPosition);
    }

    /**
     * getContentHeader
     *
     * @param currentFragmentPosition currentFragmentPosition
     * @return View
     */
    public View getContentHeader(int currentFragmentPosition) {
        // Returns null when the position is unknown or its info marks no header view.
        View contentHeader = null;
        if (this.fragmentInfoMap != null
                && this.fragmentInfoMap.containsKey(currentFragmentPosition)) {
            HnBlurFragmentInfo fragmentInfo = this.fragmentInfoMap.get(currentFragmentPosition);
            if (fragmentInfo != null && fragmentInfo.isFragmentHeadView()) {
                contentHeader = fragmentInfo.getBlurArea();
            }
        }
        return contentHeader;
    }

    /**
     * getContentHeaderFromViewTag
     *
     * @param scrollableView scrollableViewRef
     * @return View
     */
    public View getContentHeaderFromViewTag(View scrollableView) {
        // The tag, when present, must be an Integer fragment position; an untagged view has no
        // header.
        View contentHeader;
        if (scrollableView == null) {
            return null;
        }
        if (scrollableView.getTag(R.id.content_header_id) == null) {
            contentHeader = null;
        } else {
            int currentFragmentPosition = (int) scrollableView
                    .getTag(R.id.content_header_id);
            contentHeader = getContentHeader(currentFragmentPosition);
        }
        return contentHeader;
    }

    /**
     * getCurContentHeader
     *
     * @return View
     */
    public View getCurContentHeader() {
        return getContentHeader(this.curFragmentPosition);
    }

    /**
     * isCurHasContentHeader
     *
     * @return boolean
     */
    public boolean isCurHasContentHeader() {
        return getCurContentHeader() != null;
    }

    /**
     * isHasContentHeader
     *
     * @param currentFragmentPosition currentFragmentPosition
     * @return boolean
     */
    public boolean isHasContentHeader(int currentFragmentPosition) {
        return getContentHeader(currentFragmentPosition) != null;
    }

    /**
     * recordCurHeaderBlurStatus
     *
     * @param isBlur isBlur
     */
    public void recordCurHeaderBlurStatus(boolean isBlur) {
        // Does nothing for a position without stored info.
        if (this.fragmentInfoMap != null
                && this.fragmentInfoMap.containsKey(this.curFragmentPosition)) {
            HnBlurFragmentInfo fragmentInfo = this.fragmentInfoMap.get(this.curFragmentPosition);
            if (fragmentInfo == null) {
                return;
            }
            fragmentInfo.setBlur(isBlur);
        }
    }

    /**
     * getHeaderBlurStatus
     *
     * @param position position
     * @return boolean
     */
    public boolean getHeaderBlurStatus(int position) {
        // An unknown position reads as not blurred.
        if (this.fragmentInfoMap != null
                && this.fragmentInfoMap.containsKey(position)) {
            HnBlurFragmentInfo fragmentInfo = this.fragmentInfoMap.get(position);
            if (fragmentInfo == null) {
                return false;
            }
            return fragmentInfo.isBlur();
        }
        return false;
    }

    /**
     * addBlurHeaderFrameLayoutListener
     *
     * @param callBack callBack
     */
    public void addBlurHeaderFrameLayoutListener(HnBlurHeaderFrameLayoutListener callBack) {
        // Created on first use; the same listener can be added more than once.
        if (null == this.blurHeaderListeners) {
            this.blurHeaderListeners = new ArrayList<>();
        }

        this.blurHeaderListeners.add(callBack);
    }

    /**
     * removeBlurHeaderFrameLayoutListener
     *
     * @param callBack callBack
     */
    public void removeBlurHeaderFrameLayoutListener(@NonNull HnBlurHeaderFrameLayoutListener callBack) {
        if (null != this.blurHeaderListeners) {
            // Removes one occurrence of the listener.
            this.blurHeaderListeners.remove(callBack);
        }
    }

    /**
     * isTopBlurEnabled
     *
     * @return boolean
     */
    public boolean isTopBlurEnabled() {
        return blurController.isTopBlurEnabled();
    }

    /**
     * isBottomBlurEnabled
     *
     * @return boolean
     */
    public boolean isBottomBlurEnabled() {
        return blurController.isBottomBlurEnabled();
    }

    /**
     * setTopBlurEnabled
     *
     * @param isEnable isEnable
     */
    public void setTopBlurEnabled(boolean isEnable) {
        blurController.setTopBlurEnabled(isEnable);
    }

    /**
     * setBottomBlurEnabled
     *
     * @param isEnable isEnable
     */
    public void setBottomBlurEnabled(boolean isEnable) {
        // While the helper suppresses bottom blur, the request is turned into disabled; no event
        // is dispatched in either case.
        if (this.yoYoBysideHelper != null
                && this.yoYoBysideHelper.isBottomBlurSuppressed()) {
            applyBottomBlurEnabled(false, false);
        } else {
            applyBottomBlurEnabled(isEnable, false);
        }
    }

    /**
     * applyBottomBlurEnabled
     *
     * @param isEnable       isEnable
     * @param isDispatchEvent isDispatchEvent
     */
    public void applyBottomBlurEnabled(boolean isEnable, boolean isDispatchEvent) {
        if (blurController != null) {
            blurController.applyBottomBlurEnabled(isEnable, isDispatchEvent);
        }
    }
}

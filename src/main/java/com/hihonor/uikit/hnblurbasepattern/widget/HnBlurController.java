/*
 * Decides, from the scroll position of one scrollable view, whether the top and bottom containers
 * of a blur pattern show a blurred background with a divider or their original background.
 * setScrollableView sorts the view into a scroll type and applies an initial state. After that,
 * scroll events (onScrollChanged into setBlurred) and layout refreshes (updateControllerParams,
 * updateBlurState, updateContainerBlurState) read the offsets for that type, test them in
 * shouldTopBlur and shouldBottomBlur, and pass the result to setTopBlurred and setBottomBlurred.
 * Those two methods drive the HnBlurSwitch objects and the containers' backgrounds. Each side is
 * gated by device ability, the overall switch and its own switch, and the bottom side also by the
 * YoYo helper. initBlurComponents must run before most other calls, because nearly every path
 * reads pattern and the containers.
 */
package com.hihonor.uikit.hnblurbasepattern.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurbasepattern.R;
import com.hihonor.uikit.hnblurcontentinterface.widget.HnBlurContentInterface;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwoverscrolllayout.widget.HwOverScrollLayout;

import unnamed.LogHelper;
import unnamed.YoYoBysideHelper;

public class HnBlurController {
    /**
     * Besides marking a side as not blurred, these two values are the thresholds that
     * setTopContainerBlurred and setBottomContainerBlurred compare their counters against.
     */
    private static final int BLUR_STATE_DISABLED = 0; // 不模糊
    private static final int BLUR_STATE_ENABLED = 1; // 模糊
    private static final String TAG = "HnBlurController";
    /**
     * Sentinel for "not set" in the height overrides and scroll type. computeContentHeight also
     * returns it when no content height can be measured.
     */
    private static final int INVALID_VALUE = -1; // 无效值
    // 当前控件滚动的类型
    private static final int SCROLL_TYPE_SCROLL_VIEW = 0;
    private static final int SCROLL_TYPE_CONTENT_INTERFACE = 1;
    private static final int SCROLL_TYPE_ABS_LIST_VIEW = 2;
    private static final int SCROLL_TYPE_NESTED_SCROLL_VIEW = 3;
    private static final int SCROLL_TYPE_WEB_VIEW = 4;
    private static final int SCROLL_TYPE_OTHER = 5;
    private static final int SCROLL_TYPE_RECYCLER_VIEW = 6;
    private static final int SCROLL_TYPE_OVER_SCROLL_LAYOUT = 7;
    /**
     * Used for resources and for building each HnBlurSwitch.
     */
    private Context context;
    private HnBlurBasePattern pattern;
    private HnBlurSwitch bottomBlurSwitch;
    private HnBlurSwitch topBlurSwitch;
    // 内容头的模糊开关
    private HnBlurSwitch contentHeaderSwitch;
    // 设备是否支持模糊
    private boolean deviceBlurAbility;
    private HnBlurTopContainer topContainer;
    private HnBlurBottomContainer bottomContainer;
    // 顶部容器当前是否模糊
    private boolean topContainerBlurred;
    // 底部容器当前是否模糊
    private boolean bottomContainerBlurred;
    // 是否绘制顶部分割线
    private boolean drawTopDivider;
    // 是否绘制底部分割线
    private boolean drawBottomDivider;
    /**
     * The view whose scroll drives the blur state. Null means updateBlurState does nothing, and
     * visibility checks treat the view as visible.
     */
    private ViewGroup scrollableView;
    // 顶部内容头
    private View contentHeader;
    /**
     * Height of the top area in pixels. It comes from the content header or the top container,
     * unless setTopHeight overrides it. A value of 0 keeps the top from blurring.
     */
    private int topHeight;
    /**
     * Last content height used in the bottom test; updateControllerParams compares against it to
     * detect changes.
     */
    private int contentHeight;
    /**
     * Offset subtracted from raw scroll positions in onScrollChanged, so scrolling by less than
     * this is treated as scroll 0 for the top test.
     */
    private int scrollTopDistance;
    /**
     * Space between the bottom of the top area and the top of the bottom container, computed as
     * bottomContainer.getTop() - topHeight.
     */
    private int fromTopToBottomDistance;
    // 顶部是否使能模糊
    private boolean topBlurEnabled = true;
    // 底部是否使能模糊
    private boolean bottomBlurEnabled = true;
    // 顶部模糊总开关，受设备能力、整体开关和顶部开关影响
    private boolean topBlurOverallAvailability = true;
    // 底部模糊总开关，受设备能力、整体开关和底部开关影响
    private boolean bottomBlurOverallAvailability = true;
    // 默认底部模糊蒙层颜色，使用Toolbar颜色
    private int defaultBottomMaskColor;
    // 默认底部模糊蒙层颜色是否已获取
    private boolean hasDefaultBottomMaskColor;
    // 整体模糊开关
    private boolean blurEnabled;
    // 当前ScrollableView的滚动类型
    private int scrollType = INVALID_VALUE;
    // 为false时按计数叠加容器的模糊状态
    private boolean countableBlurEnabled = true;
    // 用户设置的顶部高度
    private int topHeightOverride = INVALID_VALUE;
    // contentHeight支持用户设置
    private int contentHeightOverride = INVALID_VALUE;
    /**
     * Scroll offsets written by computeScrollOffset and read by the update methods. The top and
     * bottom values differ only for AbsListView.
     */
    private int topScrollY;
    private int bottomScrollY;
    private AbsListView listView;
    private RecyclerView recyclerView;
    private HnBlurContentInterface contentInterface;
    /**
     * Reused buffer for getLocationOnScreen results, so the bottom test does not allocate on every
     * scroll.
     */
    private int[] tempLocation;
    // 记录本次底部模糊状态
    public int mBottomBlurStateAsInt;
    // 记录本次顶部模糊状态
    public int mTopBlurStateAsInt;
    // 记录上次顶部模糊状态
    private boolean preTopBlurState;
    // 记录上次底部模糊状态
    private boolean preBottomBlurState;
    // 是否有用户设置的底部蒙层颜色
    private boolean hasUserBottomMaskColor;
    // 用户设置的底部蒙层颜色
    private int userBottomMaskColor;
    // 顶部模糊状态是否已更新过
    public boolean mIsTopHasUpdated;
    // 底部模糊状态是否已更新过
    public boolean mIsBottomHasUpdated;
    /**
     * Comes from the bottom container in initBlurComponents. Its disabled state also blocks bottom
     * blur through isBottomBlurAllowed.
     */
    private YoYoBysideHelper yoYoHelper;
    // 模糊类型
    private int blurType;

    /**
     * deviceBlurAbility is read only here; no other method in this class changes it.
     */
    public HnBlurController(Context context) {
        this.context = context;
        deviceBlurAbility = HnBlurSwitch.isDeviceBlurAbilityOn(context);
        tempLocation = new int[2]; // 长度为2，存储x和y
    }

    /**
     * Reads the toolbar colour resource lazily, once. If setBottomBlurMaskColor(color, false) ran
     * first, the cached flag is already set and the resource is never read.
     */
    private int getDefaultBottomMaskColor() {
        if (hasDefaultBottomMaskColor) {
            return defaultBottomMaskColor;
        }

        defaultBottomMaskColor = context.getResources().getColor(R.color.magic_toolbar_bg);
        hasDefaultBottomMaskColor = true;
        return defaultBottomMaskColor;
    }

    /**
     * 判断底部控件是否需要进行模糊处理
     *
     * @param scrollY Y轴滚动距离
     * @return 底部控件是否需要进行模糊处理
     */
    private boolean shouldBottomBlur(int scrollY) {
        // The bottom test blurs while content still runs below the top of the bottom container,
        // that is, while part of it is hidden behind that container.
        HnPatternHelper.printDebugLog(TAG, "checkBottomBlurState scrollY = " + scrollY);
        // 底部区域模糊内容不可用，返回false
        if (!bottomBlurOverallAvailability) {
            HnPatternHelper.printDebugLog(TAG, "the blur of bottom container is unavailable");
            return false;
        }

        // 底部控件高度为0
        if (bottomContainer.getMeasuredHeight() == 0) {
            HnPatternHelper.printDebugLog(TAG, "the height of bottom container is 0");
            return false;
        }

        // Lists have no single content height, so the last visible child is used. For example, a
        // child bottom of 1900 with scrollY 0 and a container top of 1800 gives 1900 > 1800, so
        // the bottom blurs.
        if (scrollType == SCROLL_TYPE_ABS_LIST_VIEW) {
            View childView = listView.getChildAt(listView.getChildCount() - 1);
            // 列表没有子项
            if (childView == null) {
                return false;
            }
            // 根据最后一个子项的底部位置是否超过底部控件的顶部位置判断
            return (childView.getBottom() - scrollY) > bottomContainer.getTop();
        }
        // 计算内容高度
        contentHeight = computeContentHeight();
        int recyclerTopHeightFix = 0;
        // For pattern type 1, the scrollable view's vertical distance below the pattern on screen
        // is subtracted from the available distance. For example, view top 300 and pattern top 100
        // give a fix of 200.
        if (scrollableView != null && pattern.mPatternType == 1) {
            // 可滚动控件与Pattern在屏幕上的纵向偏移
            scrollableView.getLocationOnScreen(tempLocation);
            int recyclerTop = tempLocation[1];
            pattern.getLocationOnScreen(tempLocation);
            int contentHeaderTop = tempLocation[1];
            recyclerTopHeightFix = recyclerTop - contentHeaderTop;
        }
        // 根据可滚动容器的内容高度、从顶部到底部的距离和滚动距离，判断底部控件是否需要进行模糊处理
        StringBuilder logBuilder = LogHelper.buildLog("mContentHeight = ");
        LogHelper.appendLogValues(logBuilder, contentHeight, "scrollY = ", scrollY,
            "mFromTopToBottomDistance = ");
        logBuilder.append(fromTopToBottomDistance);
        HnPatternHelper.printDebugLog(TAG,
                logBuilder.toString());
        // Example: content 2000, scrollY 500, distance 1200 and fix 0 give 1500 > 1200, so the
        // bottom blurs. At scrollY 900 it gives 1100 > 1200, which is false, so the bottom clears.
        return (contentHeight - scrollY) > (fromTopToBottomDistance - recyclerTopHeightFix);
    }

    private int computeContentHeight() {
        // A height set through setContentHeight replaces every measured value until it is reset to
        // INVALID_VALUE.
        if (contentHeightOverride != INVALID_VALUE) {
            HnPatternHelper.printDebugLog(TAG,
                    LogHelper.buildLog("mContentHeightFromUser:")
                            .append(contentHeightOverride)
                            .toString());
            return contentHeightOverride;
        }

        switch (scrollType) {
            case SCROLL_TYPE_CONTENT_INTERFACE:
            case SCROLL_TYPE_RECYCLER_VIEW:
                return HnPatternHelper.getVerticalScrollRange(scrollableView);
            case SCROLL_TYPE_SCROLL_VIEW:
            case SCROLL_TYPE_NESTED_SCROLL_VIEW:
            case SCROLL_TYPE_OVER_SCROLL_LAYOUT:
                // An empty ScrollView-like container falls back to its inner height, which is the
                // measured height minus vertical padding.
                if (scrollableView.getChildCount() == 0) {
                    return scrollableView.getMeasuredHeight()
                            - scrollableView.getPaddingTop() - scrollableView.getPaddingBottom();
                }

                // ScrollView-style containers scroll a single child, so that child's height is the
                // content height.
                return scrollableView.getChildAt(0).getMeasuredHeight();
            case SCROLL_TYPE_WEB_VIEW:
                // A WebView's content height is only known through the pattern's callback. Without
                // the callback, INVALID_VALUE is returned and flows straight into the bottom
                // comparison.
                if (pattern.getWebViewBlurCallBack() != null) {
                    int contentHeight = pattern.getWebViewBlurCallBack().getContentHeight()
                            - scrollableView.getPaddingTop() - scrollableView.getPaddingBottom();
                    HnPatternHelper.printDebugLog(TAG, "contentHeight = " + contentHeight);
                    return contentHeight;
                } else {
                    return INVALID_VALUE;
                }
            default:
                return INVALID_VALUE;
        }
    }

    /**
     * 判断顶部控件是否需要进行模糊处理
     *
     * @param scrollY Y轴滚动距离
     * @return 顶部控件是否需要进行模糊处理
     */
    private boolean shouldTopBlur(int scrollY) {
        // 顶部区域模糊内容不可用，返回false
        if (!topBlurOverallAvailability) {
            HnPatternHelper.printDebugLog(TAG, "the blur of top container is unavailable");
            return false;
        }

        // 当Y轴滚动距离大于0时，需要进行模糊处理，返回true
        return scrollY > 0;
    }

    /**
     * onScrollChanged
     *
     * @param scrollView scrollView
     * @param x x
     * @param y y
     * @param oldX oldX
     * @param oldY oldY
     */
    public void onScrollChanged(View scrollView, int x, int y, int oldX, int oldY) {
        // Events from views other than the current scrollable view are dropped, so a stale
        // listener cannot change the state.
        if (scrollView != scrollableView) {
            HnLogger.error(TAG, "not a currently scrollable view");
            return;
        }

        // A state fixed through the pattern freezes both sides for scroll events. The update
        // methods check the per-side flags instead.
        if (pattern.mIsSetBlurState) {
            // 用户已经设置了模糊状态，不需要再计算模糊状态
            HnPatternHelper.printDebugLog(TAG, "the user has already set a blurred state");
            return;
        }

        if (scrollType == SCROLL_TYPE_SCROLL_VIEW) {
            setBlurred(y - scrollTopDistance, y);
        } else if (scrollType == SCROLL_TYPE_CONTENT_INTERFACE) {
            // The view's translationY is subtracted, so a view moved by translation is not treated
            // as scrolled.
            int scrollY = contentInterface.computeViewVerticalScrollOffset()
                            - scrollTopDistance - (int) scrollableView.getTranslationY();
            setBlurred(scrollY, scrollY);
        } else if (scrollType == SCROLL_TYPE_RECYCLER_VIEW) {
            int scrollY = recyclerView.computeVerticalScrollOffset()
                            - scrollTopDistance;
            setBlurred(scrollY, scrollY);
        } else if (scrollType == SCROLL_TYPE_ABS_LIST_VIEW) {
            // Lists report no reliable scrollY for content, so the top offset is derived from the
            // first visible child.
            View childView = listView.getChildAt(0);

            int top = 0;
            if (childView != null) {
                top = childView.getTop();
            }
            // 顶部高度加上滚动偏移，减去第一个可见子项的顶部位置
            int transferDistance = topHeight + scrollTopDistance - top;

            // The bottom test still receives the raw y, because shouldBottomBlur measures lists
            // from the last child itself.
            setBlurred(transferDistance + y, y);
        } else if (scrollType == SCROLL_TYPE_NESTED_SCROLL_VIEW) {
            setBlurred(y - scrollTopDistance, y);
        } else if (scrollType == SCROLL_TYPE_WEB_VIEW) {
            HnPatternHelper.printDebugLog(TAG, "mScrollType:WEB_VIEW"  + "scrollY:" + y);
            setBlurred(y - scrollTopDistance, y);
        } else if (scrollType == SCROLL_TYPE_OVER_SCROLL_LAYOUT) {
            setBlurred(y - scrollTopDistance, y);
        }
    }

    /**
     * initBlurComponents
     *
     * @param pattern pattern
     * @param topContainer topContainer
     * @param bottomContainer bottomContainer
     */
    public void initBlurComponents(HnBlurBasePattern pattern, HnBlurTopContainer topContainer,
                                   HnBlurBottomContainer bottomContainer) {
        this.pattern = pattern;

        this.topContainer = topContainer;
        this.bottomContainer = bottomContainer;
        if (bottomContainer != null) {
            // The helper is enabled from the current bottom setting here, so a
            // setBottomBlurEnabled call made before this point still takes effect. The helper must
            // be non-null when a bottom container is given.
            yoYoHelper = bottomContainer.getYoYoBysideHelper();
            yoYoHelper.setEnabled(bottomBlurEnabled);
        }
    }

    /**
     * computeScrollOffset
     */
    public void computeScrollOffset() {
        // Unlike onScrollChanged, these offsets do not subtract scrollTopDistance. This is the
        // path used by the update methods.
        if (scrollType == SCROLL_TYPE_SCROLL_VIEW) {
            topScrollY = scrollableView.getScrollY();
            bottomScrollY = topScrollY;
        } else if (scrollType == SCROLL_TYPE_CONTENT_INTERFACE) {
            topScrollY = contentInterface.computeViewVerticalScrollOffset()
                    - (int) scrollableView.getTranslationY();
            bottomScrollY = topScrollY;
        } else if (scrollType == SCROLL_TYPE_ABS_LIST_VIEW) {
            View childView = listView.getChildAt(0);
            int top = 0;
            if (childView != null) {
                top = childView.getTop();
            }
            // Example: topHeight 200 with the first child at top 120 gives topScrollY 80. The
            // bottom uses the list's own scrollY.
            topScrollY = topHeight - top;
            bottomScrollY = listView.getScrollY();
        } else if (scrollType == SCROLL_TYPE_NESTED_SCROLL_VIEW) {
            topScrollY = scrollableView.getScrollY();
            bottomScrollY = topScrollY;
        } else if (scrollType == SCROLL_TYPE_RECYCLER_VIEW) {
            topScrollY = recyclerView.computeVerticalScrollOffset();
            bottomScrollY = topScrollY;
        } else if (scrollType == SCROLL_TYPE_WEB_VIEW) {
            // Without a callback, bottomScrollY keeps its previous value, and topScrollY copies
            // it.
            if (pattern != null && pattern.getWebViewBlurCallBack() != null) {
                bottomScrollY = pattern.getWebViewBlurCallBack().getScrollY();
            }
            topScrollY = bottomScrollY;
        } else if (scrollType == SCROLL_TYPE_OVER_SCROLL_LAYOUT) {
            topScrollY = scrollableView.getScrollY();
            bottomScrollY = topScrollY;
        } else {
            bottomScrollY = 0;
            topScrollY = bottomScrollY;
        }
        HnPatternHelper.printDebugLog(TAG, LogHelper.buildLog("curTransScrollY")
                .append(topScrollY)
                .append("scrollY")
                .append(bottomScrollY)
                .toString());
    }

    /**
     * setCountableBlurEnabled
     *
     * @param enable enable
     */
    public void setCountableBlurEnabled(boolean enable) {
        // true means each call sets the state directly. false means multiple callers add to and
        // subtract from a counter on the container; see setTopContainerBlurred.
        countableBlurEnabled = enable;
    }

    /**
     * 设置底部模糊是否使能
     *
     * @param enable 底部模糊是否使能
     * @param force 与当前状态相同时是否仍然更新
     */
    public void applyBottomBlurEnabled(boolean enable,boolean force) {
        // Read before the helper is updated. The helper is still updated when the call returns
        // early below.
        boolean wasBottomBlurAllowed = isBottomBlurAllowed();
        if (yoYoHelper != null) {
            yoYoHelper.setEnabled(enable);
        }
        // This compares with isBottomBlurAllowed() as read before the helper update, which also
        // reflects the helper's disabled state, and not with the bottomBlurEnabled field alone.
        if (!force && enable == wasBottomBlurAllowed) {
            HnLogger.warning(TAG, "The set bottom blur enable is the same as the original" +
                    ", bottomBlurEnabled = "  + enable);
            return;
        }
        bottomBlurEnabled = enable;
        boolean isBottomBlurAllow = isBottomBlurAllowed();
        // Recomputed only after the early return, so a repeated value does not refresh
        // availability.
        bottomBlurOverallAvailability = deviceBlurAbility && blurEnabled && isBottomBlurAllow;
        HnLogger.info(TAG, LogHelper.buildLogWithFlag(
                "setBottomBlurEnabled ", enable, ", mBottomBlurOverallAvailability ")
                .append(bottomBlurOverallAvailability).toString());
        // When allowed, the state is recomputed from the scroll position; updateBlurState returns
        // early without a scrollable view. Otherwise the bottom is cleared at once.
        if (isBottomBlurAllow) {
            updateBlurState();
        } else {
            setBottomBlurred(false);
        }
    }

    public int getBlurType() {
        return this.blurType;
    }

    public boolean isBottomBlurAllowed() {
        // The bottom is allowed only when the helper, if present, is not disabled and the bottom
        // switch is on.
        boolean isDisable = false;
        if (yoYoHelper != null) {
            isDisable = yoYoHelper.isDisabled();
        }
        boolean isBottomBlur = !isDisable && bottomBlurEnabled;
        return isBottomBlur;
    }

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public boolean isBottomBlurEnabled() {
        return bottomBlurEnabled;
    }

    public boolean isDeviceBlurAbilityOn() {
        return deviceBlurAbility;
    }

    public boolean isDrawBottomDivider() {
        return drawBottomDivider;
    }

    public boolean isDrawTopDivider() {
        return drawTopDivider;
    }

    public boolean isTopBlurEnabled() {
        return topBlurEnabled;
    }

    public boolean isTopContainerBlurred() {
        return topContainerBlurred;
    }

    /**
     * 刷新底部模糊总开关
     */
    public void updateBottomBlurOverallAvailability() {
        // Call this after the helper's disabled state changes outside this class, because that
        // state feeds the availability flag used by shouldBottomBlur.
        bottomBlurOverallAvailability = deviceBlurAbility && blurEnabled && isBottomBlurAllowed();
        HnLogger.debug(TAG, LogHelper.buildLog(
                "updateBottomBlurOverallAvailability: mBlurAbility ").append(deviceBlurAbility)
                .append(", ").append(", mIsBlurEnabled ")
                .append(blurEnabled)
                .append(", mBottomBlurOverallAvailability ")
                .append(bottomBlurOverallAvailability)
                .toString());
    }

    /**
     * setBlurContentHeader
     *
     * @param view view
     */
    public void setBlurContentHeader(View view) {
        // A null view is ignored and keeps any earlier header and switch. The switch uses the blur
        // type current at the time of the call.
        if (view != null) {
            contentHeader = view;
            HnPatternHelper.printDebugLog(TAG, "setBlurContentHeader: mContentHeaderSwitch init");
            contentHeaderSwitch = new HnBlurSwitch(context, view, blurType);
            contentHeaderSwitch.
                    setCustomizeBlurMaskColor(context.getResources().getColor(R.color.magic_color_bg_cardview));
        }
    }

    /**
     * setBlurEnabled
     *
     * @param enable enable
     * @param isUpdateState isUpdateState
     */
    public void setBlurEnabled(boolean enable, boolean isUpdateState) {
        // A repeated value returns before isUpdateState is looked at, so it neither recomputes
        // availability nor redraws.
        if (blurEnabled == enable) {
            HnLogger.warning(TAG, "The set blur enable is the same as the original");
            return;
        }
        blurEnabled = enable;
        boolean canBlur = deviceBlurAbility && enable;
        topBlurOverallAvailability = canBlur && topBlurEnabled;
        // The top and bottom flags are rebuilt together so both follow the new overall switch.
        boolean canPatternBlur = canBlur && (isBottomBlurAllowed());
        bottomBlurOverallAvailability = canPatternBlur;
        HnLogger.info(TAG, LogHelper.buildLogWithFlag(
                "setBlurEnabled ", enable, ", mBottomBlurOverallAvailability ")
                .append(bottomBlurOverallAvailability).toString());

        // With isUpdateState false only the flags change. The visible state stays until a later
        // update applies them.
        if (!isUpdateState) {
            HnLogger.warning(TAG, "setBlurEnabled !isUpdateState : return");
            return;
        }
        if (enable) {
            updateBlurState();
        } else {
            setTopBlurred(false);
            setBottomBlurred(false);
        }
    }

    /**
     * setBlurMaskColor
     *
     * @param topColor topColor
     * @param bottomColor bottomColor
     */
    public void setBlurMaskColor(int topColor, int bottomColor) {
        setTopBlurMaskColor(topColor);
        // This sets the bottom colour as a default, not a user colour, so a colour the user
        // already set still wins.
        setBottomBlurMaskColor(bottomColor, false);
    }

    /**
     * setBlurMaskColorAlpha
     *
     * @param topAlpha topAlpha
     * @param bottomAlpha bottomAlpha
     */
    public void setBlurMaskColorAlpha(float topAlpha, float bottomAlpha) {
        if (topBlurSwitch != null) {
            topBlurSwitch.setBlurMaskColorAlpha(topAlpha);
        }
        if (bottomBlurSwitch != null) {
            bottomBlurSwitch.setBlurMaskColorAlpha(bottomAlpha);
        }
    }

    /**
     * setBlurRect
     *
     * @param outlineRect outlineRect
     */
    public void setBlurRect(Rect outlineRect) {
        if (topBlurSwitch != null) {
            topBlurSwitch.setBlurOutLine(outlineRect);
        }
    }

    /**
     * setBlurType
     *
     * @param blurType blurType
     */
    public void setBlurType(int blurType) {
        // Switches are created only when the type changes. Before the first change from the
        // initial 0 they stay null, and other methods check for that. topContainer and
        // bottomContainer must already be set.
        if (this.blurType == blurType) {
            return;
        }
        this.blurType = blurType;
        topBlurSwitch = new HnBlurSwitch(context, topContainer, this.blurType);
        bottomBlurSwitch = new HnBlurSwitch(context, bottomContainer, this.blurType);
        topBlurSwitch.setCustomizeBlurMaskColor(context.getResources().getColor(R.color.magic_color_bg_cardview));
        // The cached default colour is used here, so a default set earlier through
        // setBottomBlurMaskColor carries over to the new switch.
        bottomBlurSwitch.setCustomizeBlurMaskColor(getDefaultBottomMaskColor());
    }

    /**
     * setBlurred
     *
     * @param enable enable
     */
    public void setBlurred(boolean enable) {
        setTopBlurred(enable);
        // A disabled helper keeps the bottom clear even when blur is requested for both sides.
        if (yoYoHelper != null && yoYoHelper.isDisabled()) {
            setBottomBlurred(false);
        } else {
            setBottomBlurred(enable);
        }
    }

    /**
     * setBottomBlurEnabled
     *
     * @param enable enable
     */
    public void setBottomBlurEnabled(boolean enable) {
        applyBottomBlurEnabled(enable,false);
    }

    /**
     * setBottomBlurMaskColor
     *
     * @param bottomColor 底部模糊蒙层颜色
     * @param userExpect 用户预期
     */
    public void setBottomBlurMaskColor(int bottomColor, boolean userExpect) {
        // A user colour is sticky. Once set, later default colours are stored, but the switch
        // keeps showing the user colour. For example, user red followed by default blue still
        // shows red.
        if (userExpect) {
            userBottomMaskColor = bottomColor;
            hasUserBottomMaskColor = true;
        } else {
            defaultBottomMaskColor = bottomColor;
            hasDefaultBottomMaskColor = true;
        }
        if (hasUserBottomMaskColor) {
            bottomColor = userBottomMaskColor;
        }

        if (bottomBlurSwitch != null) {
            bottomBlurSwitch.setCustomizeBlurMaskColor(bottomColor);
        }
    }

    /**
     * setBottomBlurred，设置底部内容是否需要模糊处理
     *
     * @param enable 是否可模糊化
     */
    public void setBottomBlurred(boolean enable) {
        // A null scrollable view counts as visible. A view that is present but not VISIBLE forces
        // the clear branch even when enable is true.
        View mScrollableChild = scrollableView;
        boolean isVisible = (mScrollableChild == null
                || mScrollableChild.getVisibility() == View.VISIBLE);
        if (bottomBlurSwitch != null) {
            bottomBlurSwitch.setIsChildColorEnhanced(pattern.isChildContrastEnhance()); // 底部容器特殊处理对比度
        }
        HnLogger.info(TAG, "BlurSwitch--setBottomBlurred " + enable + ", isVisible " + isVisible);

        // Each call reapplies the background, the callback and the divider invalidation, even when
        // the state has not changed. pattern and bottomContainer must be non-null.
        if (enable && isVisible) {
            HnPatternHelper.printDebugLog(TAG, "enable bottom view blur");
            bottomContainer.setBackground(bottomContainer.mBlurredBackground);

            if (bottomBlurSwitch != null) {
                bottomBlurSwitch.setViewBlurEnable(true);
            }

            // 底部分割线设置为绘制
            drawBottomDivider = true;
            if (pattern.mBlurCallBack != null) {
                pattern.mBlurCallBack.bottomBlurEnabled();
            }
            pattern.invalidateDivider();
            bottomContainerBlurred = true;
        } else {
            // 底部恢复原始背景
            bottomContainer.setBackground(bottomContainer.getOriginalBackground());
            if (bottomBlurSwitch != null) {
                bottomBlurSwitch.setViewBlurEnable(false);
            }
            // 底部分割线设置为不绘制
            drawBottomDivider = false;
            if (pattern.mBlurCallBack != null) {
                pattern.mBlurCallBack.bottomBlurDisabled();
            }
            pattern.invalidateDivider();
            bottomContainerBlurred = false;
        }
    }

    /**
     * 底部控件是否需要进行模糊处理
     * 如有多个底部控件可使用 {@link #setCountableBlurEnabled(boolean)} 进行使能。
     *
     * @param enable 是否可进行模糊化处理
     */
    public void setBottomContainerBlurred(boolean enable) {
        // In direct mode the request is applied as is, and no counter is kept.
        if (countableBlurEnabled) {
            setBottomBlurred(enable);
            return;
        }
        // 底部模糊状态设置为指定状态
        bottomContainerBlurred = enable;

        // The counter lives on the container, so several controllers or callers sharing that
        // container add up. Example: enable takes 0 to 1 and blurs; a second enable takes 1 to 2
        // and only sets the divider; a disable takes 2 to 1 and only clears the divider; a final
        // disable takes 1 to 0 and clears the blur.
        int count = enable ? ++bottomContainer.mCountableBlurState : --bottomContainer.mCountableBlurState;
        bottomContainer.mCountableBlurState = count;

        // 底部模糊计数大于1
        if (count > BLUR_STATE_ENABLED) {
            drawBottomDivider = true;
            // 取消模糊且计数仍大于0
        } else if (!enable && count > BLUR_STATE_DISABLED) {
            drawBottomDivider = false;
        } else {
            setBottomBlurred(enable);
        }
    }

    /**
     * setContentHeight
     *
     * @param height height
     */
    public void setContentHeight(int height) {
        // Pass INVALID_VALUE to go back to the measured height. The new value is used at the next
        // bottom check; no update is triggered here.
        contentHeightOverride = height;
    }

    /**
     * 设置顶部滚动距离偏移
     *
     * @param scrollTopDistance scrollTopDistance
     */
    public void setScrollTopDistance(int scrollTopDistance) {
        this.scrollTopDistance = scrollTopDistance;
    }

    /**
     * setScrollableView
     *
     * @param scrollableView scrollableView
     */
    public void setScrollableView(ViewGroup scrollableView) {
        this.scrollableView = scrollableView;
        // The remembered states are reset, so updateContainerBlurState compares the new view
        // against false, not against the old view's state.
        preTopBlurState = false;
        preBottomBlurState = false;
        // The list and recycler references are cleared only for null. Otherwise they are read only
        // under their matching scroll type.
        if (scrollableView == null) {
            listView = null;
            recyclerView = null;
        }

        HnPatternHelper.printDebugLog(TAG, "setScrollableView" + scrollableView);
        // The order of the checks matters. ScrollView is tested first, and HnBlurContentInterface
        // is tested before AbsListView and RecyclerView, so a list that implements the interface
        // is handled as a content interface.
        if (this.scrollableView instanceof ScrollView) {
            // 控件为ScrollView场景
            scrollType = SCROLL_TYPE_SCROLL_VIEW;
        } else if (this.scrollableView instanceof HnBlurContentInterface) {
            // 支持自定义的ScrollView场景
            scrollType = SCROLL_TYPE_CONTENT_INTERFACE;
            contentInterface = (HnBlurContentInterface) this.scrollableView;
        } else if (this.scrollableView instanceof AbsListView) {
            // 控件为ListView（包含GridView）场景
            scrollType = SCROLL_TYPE_ABS_LIST_VIEW;
            listView = (AbsListView) this.scrollableView;
        } else if (this.scrollableView instanceof NestedScrollView) {
            // 控件为NestedScrollView场景
            scrollType = SCROLL_TYPE_NESTED_SCROLL_VIEW;
        } else if (this.scrollableView instanceof RecyclerView) {
            scrollType = SCROLL_TYPE_RECYCLER_VIEW;
            recyclerView = (RecyclerView) this.scrollableView;
        } else if (this.scrollableView instanceof WebView) {
            scrollType = SCROLL_TYPE_WEB_VIEW;
        } else if (this.scrollableView instanceof HwOverScrollLayout) {
            // 下拉刷新动态模糊
            scrollType = SCROLL_TYPE_OVER_SCROLL_LAYOUT;
        } else {
            scrollType = SCROLL_TYPE_OTHER;
        }

        // 更新当前滚动区域对应的模糊效果
        updateBlurState();

        if (scrollType == SCROLL_TYPE_WEB_VIEW) {
            // WebView padding is set after the first state update, so that update still sees the
            // earlier padding.
            pattern.setViewPaddingParams(this.scrollableView, true);
        }
    }

    /**
     * 设置顶部模糊是否使能
     *
     * @param enable 顶部模糊是否使能
     */
    public void setTopBlurEnabled(boolean enable) {
        if (enable == topBlurEnabled) {
            HnLogger.warning(TAG, "The set top blur enable is the same as the original");
            return;
        }
        topBlurEnabled = enable;
        // As in setBlurEnabled, the top depends on device ability and the overall switch as well
        // as this one.
        topBlurOverallAvailability = deviceBlurAbility && blurEnabled
                && topBlurEnabled;

        if (enable) {
            updateBlurState();
        } else {
            setTopBlurred(false);
        }
    }

    /**
     * setTopBlurMaskColor，设置顶部模糊蒙层颜色
     *
     * @param topColor 顶部模糊蒙层颜色
     */
    public void setTopBlurMaskColor(int topColor) {
        if (topBlurSwitch != null) {
            topBlurSwitch.setCustomizeBlurMaskColor(topColor);
        }
    }

    /**
     * 设置内容是否需要模糊处理
     *
     * @param enable 是否可模糊化
     */
    public void setTopBlurred(boolean enable) {
        // The top counts as visible only when topHeight is non-zero and the scrollable view, if
        // any, is VISIBLE. Before updateControllerParams or setTopHeight sets a height, it is 0
        // and the top never blurs.
        int visibility = INVALID_VALUE;
        if (scrollableView != null) {
            visibility = scrollableView.getVisibility();
            // 可滚动控件可见且顶部高度不为0时，isVisible为true
            visibility = ((visibility == View.VISIBLE) && (topHeight != 0)) ? View.VISIBLE
                    : View.GONE;
        } else {
            // 没有可滚动控件时，只看顶部高度是否不为0
            visibility = (topHeight != 0) ? View.VISIBLE : View.GONE;
        }

        boolean isVisible = (visibility == View.VISIBLE);
        // The contrast flag is pushed to both switches before any branch, so it is current
        // whichever one blurs.
        if (contentHeaderSwitch != null) {
            contentHeaderSwitch.setIsChildColorEnhanced(pattern.isChildContrastEnhance());
        }
        if (topBlurSwitch != null) {
            topBlurSwitch.setIsChildColorEnhanced(pattern.isChildContrastEnhance());
        }

        if (enable && isVisible) {
            HnPatternHelper.printDebugLog(TAG, "enable top view blur");
            // A content header registered as a tag on the scrollable view takes the blur instead
            // of the top container switch. It gets a transparent background so the blur shows
            // through.
            if (contentHeaderSwitch != null && contentHeader != null
                    && pattern.getContentHeaderFromViewTag(scrollableView) != null) {
                contentHeader.setBackground(new ColorDrawable(Color.TRANSPARENT));
                contentHeaderSwitch.setViewBlurEnable(true);
                HnPatternHelper.printDebugLog(TAG,
                        "mContentHeaderSwitch.setViewBlurEnable(true)");
            } else if (topBlurSwitch != null) {
                topBlurSwitch.setViewBlurEnable(true);
            }
            // The top container gets its blurred background in both cases when enabling.
            topContainer.setBackground(topContainer.mBlurredBackground);
            pattern.recordCurHeaderBlurStatus(true);
            if (pattern.mBlurCallBack != null) {
                pattern.mBlurCallBack.topBlurEnabled();
            }
            drawTopDivider = true;
            pattern.invalidateDivider();
            topContainerBlurred = true;
        } else {
            HnPatternHelper.printDebugLog(TAG, "disable top view blur");
            // In the header case only the header is restored, to the card background colour. The
            // top container's background and switch are left as they are.
            if (contentHeaderSwitch != null && contentHeader != null
                    && pattern.getContentHeaderFromViewTag(scrollableView) != null) {
                contentHeaderSwitch.setViewBlurEnable(false);
                contentHeader.setBackground(new ColorDrawable(
                        context.getResources().getColor(R.color.magic_color_bg_cardview)));
                HnPatternHelper.printDebugLog(TAG,
                        "mContentHeaderSwitch.setViewBlurEnable(false)");
            } else {
                topContainer.setBackground(topContainer.mOriginalBackground);
                if (topBlurSwitch != null) {
                    topBlurSwitch.setViewBlurEnable(false);
                }
            }
            pattern.recordCurHeaderBlurStatus(false);
            if (pattern.mBlurCallBack != null) {
                pattern.mBlurCallBack.topBlurDisabled();
            }
            drawTopDivider = false;
            pattern.invalidateDivider();
            topContainerBlurred = false;
        }
    }

    /**
     * 顶部控件是否需要进行模糊处理<br>
     * 如有多个顶部控件可使用 {@link #setCountableBlurEnabled(boolean)} 进行使能。
     *
     * @param enable 是否可进行模糊化处理
     */
    public void setTopContainerBlurred(boolean enable) {
        // Same counting scheme as setBottomContainerBlurred, using the top container's counter.
        if (countableBlurEnabled) {
            setTopBlurred(enable);
            return;
        }
        topContainerBlurred = enable;

        int count = enable ? ++topContainer.mCountableBlurState : --topContainer.mCountableBlurState;
        topContainer.mCountableBlurState = count;

        // 顶部模糊计数大于1
        if (count > BLUR_STATE_ENABLED) {
            drawTopDivider = true;
            // 取消模糊且计数仍大于0
        } else if (!enable && count > BLUR_STATE_DISABLED) {
            drawTopDivider = false;
        } else {
            setTopBlurred(enable);
        }
    }

    /**
     * setTopHeight
     *
     * @param topHeight topHeight
     */
    public void setTopHeight(int topHeight) {
        // Passing INVALID_VALUE clears the override but keeps the last topHeight until
        // updateControllerParams measures again.
        topHeightOverride = topHeight;
        if (topHeight != INVALID_VALUE) {
            this.topHeight = topHeight;
        }

        // Refreshes only when the stored height differs from the measured top container height.
        // topContainer must be non-null.
        if (this.topHeight != topContainer.getMeasuredHeight()) {
            updateBlurState();
        }
    }

    /**
     * 更新模糊状态，比如重设EnableBlur后
     */
    public void updateBlurState() {
        // 首先判断一下scrollableView是否存在
        if (scrollableView == null) {
            HnLogger.warning(TAG, "Scrollable View is null");
            return;
        }
        // 计算当前的滚动偏移
        computeScrollOffset();

        // 更新当前的top和bottom的模糊效果
        if (!pattern.mIsSetTopBlurState) {
            boolean shouldTopBlur = shouldTopBlur(topScrollY);
            mTopBlurStateAsInt = shouldTopBlur ? BLUR_STATE_ENABLED : BLUR_STATE_DISABLED;
            setTopBlurred(shouldTopBlur);
        }

        // 如果用户设置了模糊状态，则跳过后续的模糊状态更新
        if (pattern.mIsSetBottomBlurState) {
            HnLogger.debug(TAG, "updateBlurState: return ");
            return;
        }
        boolean shouldBottomBlur = shouldBottomBlur(bottomScrollY);
        mBottomBlurStateAsInt = shouldBottomBlur ? BLUR_STATE_ENABLED : BLUR_STATE_DISABLED;
        setBottomBlurred(shouldBottomBlur);
    }

    public void updateContainerBlurState() {
        // With ignoreNullScrollView set on the pattern, the update goes ahead without a view,
        // using offsets from the last scroll type.
        if (scrollableView == null) {
            if (!pattern.ignoreNullScrollView) {
                HnLogger.warning(TAG, "Scrollable View is null");
                return;
            }
        }
        HnLogger.info(TAG, "updateContainerBlurState");
        computeScrollOffset();
        if (!pattern.mIsSetTopBlurState) {
            boolean shouldTopBlur = shouldTopBlur(topScrollY);
            // The top is reapplied only on the first call or when the result changes. This avoids
            // repeated background and callback work during layout passes.
            boolean isAgain = shouldTopBlur == preTopBlurState;
            if (!(mIsTopHasUpdated && isAgain)) {
                mIsTopHasUpdated = true;
                preTopBlurState = shouldTopBlur;
                mTopBlurStateAsInt = shouldTopBlur ? BLUR_STATE_ENABLED : BLUR_STATE_DISABLED;
                setTopBlurred(shouldTopBlur);
            }
        }

        // 如果用户设置了模糊状态，则跳过后续的模糊状态更新
        if (pattern.mIsSetBottomBlurState) {
            HnLogger.debug(TAG, "updateContainerBlurState: return");
            return;
        }
        boolean currentBottomBlur = shouldBottomBlur(bottomScrollY);
        HnLogger.debug(TAG, LogHelper.buildLogWithFlag(
                "updateContainerBlurState: blurState ", currentBottomBlur, " , mIsBottomHasUpdated ")
                .append(mIsBottomHasUpdated)
                .append(", mPreBottomUpdateBlurState ").append(preBottomBlurState).toString());
        boolean isAgain = currentBottomBlur == preBottomBlurState;

        // The bottom is reapplied on the first call, on a change, or when the helper asks for a
        // forced update.
        if (mIsBottomHasUpdated && isAgain
                && (yoYoHelper == null || !yoYoHelper.shouldForceUpdate(false))) {
            return;
        }

        mIsBottomHasUpdated = true;
        preBottomBlurState = currentBottomBlur;
        mBottomBlurStateAsInt = currentBottomBlur ? BLUR_STATE_ENABLED : BLUR_STATE_DISABLED;
        setBottomBlurred(currentBottomBlur);
    }

    /**
     * updateControllerParams
     */
    public void updateControllerParams() {
        // 更新内容高度
        int newContentHeight = computeContentHeight();
        // A content header tagged on the scrollable view takes over from the top container as the
        // source of topHeight.
        View contentHeaderFromViewTag
                = pattern.getContentHeaderFromViewTag(scrollableView);
        // 更新顶部内容高度
        View topView = contentHeaderFromViewTag == null ? topContainer : contentHeaderFromViewTag;
        topHeight = topView.getMeasuredHeight();
        int topHeightFromUser = topHeightOverride;
        if (topHeightFromUser != HnBlurController.INVALID_VALUE) {
            topHeight = topHeightFromUser;
        }
        // 从顶部到底部的距离
        int newFromTopToBottomDistance = bottomContainer.getTop() - topHeight;

        // 没有更新内容高度和距离，直接返回
        if (newContentHeight == contentHeight && newFromTopToBottomDistance == fromTopToBottomDistance) {
            return;
        }

        // 更新到成员变量中
        fromTopToBottomDistance = newFromTopToBottomDistance;
        contentHeight = newContentHeight;

        // 更新模糊状态
        updateBlurState();
    }

    /**
     * setBlurred
     *
     * @param topScrollY topScrollY
     * @param bottomScrollY bottomScrollY
     */
    public void setBlurred(int topScrollY, int bottomScrollY) {

        // 如果用户已经设置顶部模糊状态，则不需要再计算
        if (!pattern.mIsSetTopBlurState) {
            boolean topBlurState = shouldTopBlur(topScrollY);

            // The container setter is called only on a change, so in counting mode each caller
            // adds or removes at most one count per transition.
            if (topBlurState != topContainerBlurred) {
                setTopContainerBlurred(topBlurState);
            }
        }

        // 如果用户已经设置底部模糊状态，则不需要再计算
        if (pattern.mIsSetBottomBlurState) {
            HnLogger.debug(TAG, "setBlurred return");
            return;
        }
        boolean bottomBlurState = shouldBottomBlur(bottomScrollY);
        if (bottomBlurState != bottomContainerBlurred) {
            setBottomContainerBlurred(bottomBlurState);
        }
    }
}

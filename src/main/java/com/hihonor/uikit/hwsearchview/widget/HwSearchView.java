/*
 * Turns the AppCompat search view into a themed search box whose input field, plate, close button,
 * optional end icon, voice button and optional title flipper are looked up after inflation and
 * wired to the nested HwSearchAutoComplete. The constructor wraps the context with the widget
 * theme, reads styled attributes, and then runs initViews, which passes view references into the
 * input and sets up the flipper. While titles flip, the input is hidden. After the last title
 * arrives, a runnable posted after three seconds animates the input back in, and resetFlipper then
 * clears every title. Blur and contrast go through HnBlurSwitch instances, and enabling one blur
 * mode disables the other. The nested input sets the plate's end padding and the voice button's
 * visibility from its text, moves focus with keys in manual focus mode, and tints the cursor by
 * reflection.
 */
package com.hihonor.uikit.hwsearchview.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnblurswitch.widget.HnContrastEnhanceInterface;
import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwcommon.utils.HnHoverUtil;
import com.hihonor.uikit.hwcommon.utils.HwContrastUtils;
import com.hihonor.uikit.hwcommon.utils.HwReflectUtil;
import com.hihonor.uikit.hwresources.utils.HwWidgetCompat;
import com.hihonor.uikit.hwsearchview.R;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import unnamed.G2Helper;
import unnamed.LogHelper;

/**
 * HwSearchView继承自{@link SearchView}，提供了一个支持不同风格的搜索框视图，
 * 可实现[搜索图标+输入框+语义输入按钮]或者[搜索图标]的搜索组件，当用户输入内容时，
 * 语音输入按钮会隐藏。
 *
 */
public class HwSearchView extends SearchView implements HnContrastEnhanceInterface {
    /**
     * 自动焦点模式
     */
    public static final int AUTO_FOCUS_MODE = 0;

    /**
     * 手动焦点模式
     */
    public static final int MANUAL_FOCUS_MODE = 1;

    private static final String TAG = HwSearchView.class.getSimpleName();

    /**
     * Delay used in two places before the input field replaces the flipper: after the last title's
     * in-animation ends, and directly from startFlipping when there is only one title.
     */
    private static final int FLIP_DELAY_MS = 3000;

    /**
     * Checked against the flipper's current child count in addFlipTitle. With ten titles already
     * added, an eleventh is dropped with a warning.
     */
    private static final int MAX_FLIP_TITLES = 10;

    /**
     * Placed between the search description and the typed text or hint when getAccessibleContent
     * builds the plate's content description.
     */
    private static final String SEPARATOR = ",";

    /**
     * Blur on the search plate only. It is created lazily by setViewBlurEnable, and
     * setSearchViewBlurEnable turns it off.
     */
    private HnBlurSwitch blurSwitch;

    /**
     * Set in initViews only when the view with the search source id is an HwSearchAutoComplete.
     * While it is null, the flipper, focus and padding features guard themselves into no-ops.
     */
    private HwSearchAutoComplete searchSrcText;

    private View searchPlate;

    private ImageView endIcon;

    private ImageView closeButton;

    /**
     * Null when the layout has no flipper view, so every flipper method checks it before use.
     */
    private ViewFlipper flipper;

    /**
     * Played on the input field by the flip runnable. It is loaded from resources on the
     * runnable's first run only if nothing was stored through the static setter before that.
     */
    private Animation flipperInAnimation;

    /**
     * Played on the flipper as it leaves; it is loaded lazily and can be replaced in the same way
     * as the in-animation.
     */
    private Animation flipperOutAnimation;

    /**
     * Created once by initFlipRunnable. It is always removed before it is posted again and in
     * resetFlipper, so at most one swap back to the input is pending.
     */
    private Runnable flipRunnable;

    /**
     * When true, initFlipper adds each title from flipTitles and starts flipping during
     * construction.
     */
    private boolean autoFlip;

    private CharSequence[] flipTitles;

    /**
     * Read from attributes with a default of true and passed to each flip title as addFlipTitle
     * creates it.
     */
    private boolean colorfulTextEnabled;

    /**
     * Blur over the whole view, created by setSearchViewBlurEnable. Enabling either blur setter
     * first turns the other switch off.
     */
    private HnBlurSwitch searchViewBlurSwitch;

    private int textCursorColor;

    /**
     * Each blur setter overwrites this according to night mode, and doChildColorEnhance reuses it
     * for a new contrast switch. Its value therefore comes from whichever setter ran last.
     */
    private int blurType = 103;

    /**
     * Drawable resource for the plate's hover effect. Zero means initViews sets no hover drawable.
     */
    private int queryForegroundResId;

    /**
     * Switch used for contrast enhancement. It may be a new switch on this view or the same object
     * as one of the blur switches.
     */
    private HnBlurSwitch contrastBlurSwitch;

    /**
     * Mirrored into the input through applyFocusMode. The focus listeners installed by
     * setFocusChangeProc read this field each time an event arrives.
     */
    private int focusMode = AUTO_FOCUS_MODE;

    /**
     * Corner radius for every corner of the close button's pressed background while the end icon
     * is visible.
     */
    private final float clickedCornerRadius = getResources().getDimension(R.dimen.magic_corner_radius_clicked);

    /**
     * Radius given to the end-side corners of the close button's pressed background when the end
     * icon is hidden.
     */
    private final float clickedCloseButtonRadius =
            getResources().getDimension(R.dimen.hwsearchview_close_button_clicked_bg_right_radius);

    /**
     * Read from attributes and exposed only through its getter and setter. Nothing else in this
     * class reads it.
     */
    private int focusPathColor;

    /**
     * Created only when contrastEnabled survives readAttributes. onDraw calls its onPreDraw before
     * each draw.
     */
    private G2Helper g2Helper;

    /**
     * Last color applied to the search text button. Because it starts at 0, a requested color of 0
     * is skipped until some other color has been applied.
     */
    private int searchButtonTextColor;
    /**
     * UNSET_VALUE means no custom mask color was stored, so setViewBlurEnable leaves the plate
     * blur's mask color as it is.
     */
    private int customBlurMaskColor = -1;
    /**
     * True only after a blur setter ran with enable set to true on a device with blur ability.
     * While it is true, doChildColorEnhance does nothing.
     */
    private boolean blurEnabled = false;
    /**
     * Overwritten in readAttributes before the constructor tests it, so the initializer matters
     * only as a starting value.
     */
    private boolean contrastEnabled = true;
    private static final int UNSET_VALUE = -1;

    /**
     * Attached to the flipper. Tapping a title ends the rotation and shows the input, then focuses
     * the input and asks for the soft keyboard.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Runs before the null check because resetFlipper makes its own null checks.
            resetFlipper();
            if (searchSrcText == null) {
                return;
            }
            searchSrcText.requestFocus();
            InputMethodManager manager =
                    (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.showSoftInput(searchSrcText, 0);
        }
    };

    /**
     * Attached to the flipper's in-animation, so it runs each time a new title slides in.
     */
    private final Animation.AnimationListener flipAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            HnLogger.debug(TAG, "ViewFlipper,onAnimationStart.");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            int displayedChild = flipper.getDisplayedChild();
            View childAt = flipper.getChildAt(displayedChild);
            // Restarts the colorful gradient on the title that has just become visible.
            if (childAt instanceof HwTextView) {
                ((HwTextView) childAt).startColorfulGradient(true);
            }
            // Stops once the last child is showing, so the titles never wrap around to the first.
            // For example, with three titles this runs after index 2 arrives, and the swap back to
            // the input follows FLIP_DELAY_MS later.
            if (flipper.getChildCount() > 0 && displayedChild == flipper.getChildCount() - 1) {
                flipper.stopFlipping();
                // startFlipping creates the runnable before flipping starts, so it is normally
                // present here.
                if (flipRunnable != null) {
                    postDelayed(flipRunnable, FLIP_DELAY_MS);
                }
            }
            HnLogger.info(TAG, "ViewFlipper,onAnimationEnd.");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public HwSearchView(@NonNull Context context) {
        this(context, null);
    }

    public HwSearchView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSearchViewStyle);
    }

    /**
     * readAttributes has to run before initViews, because initViews and initFlipper use
     * textCursorColor, queryForegroundResId, autoFlip and flipTitles. contrastEnabled has to be
     * final before g2Helper is created.
     */
    public HwSearchView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        // The theme is applied to the context before the superclass inflates its layout, so the
        // inflated children pick up this widget's styles.
        super(wrapWithTheme(context, defStyleAttr), attrs, defStyleAttr);
        // The superclass context is the wrapped themed one, so attributes are resolved against the
        // widget theme.
        Context wrappedContext = super.getContext();
        readAttributes(wrappedContext, attrs, defStyleAttr);
        if (contrastEnabled) {
            g2Helper = new G2Helper(getContext(), this, attrs);
        }
        initViews();
    }

    /**
     * These static accessors expose private state to other code, including this class's anonymous
     * listeners, without widening field visibility.
     */
    public static Animation getFlipperOutAnimation(HwSearchView hwSearchView) {
        return hwSearchView.flipperOutAnimation;
    }

    public static Animation getFlipperInAnimation(HwSearchView hwSearchView) {
        return hwSearchView.flipperInAnimation;
    }

    /**
     * Storing an animation before the flip runnable first runs replaces the default one. Once the
     * runnable has loaded its own, later stores still take effect because the runnable reads the
     * fields each time.
     */
    public static Animation setFlipperOutAnimation(HwSearchView hwSearchView,
                                                   Animation flipperOutAnimation) {
        hwSearchView.flipperOutAnimation = flipperOutAnimation;
        return flipperOutAnimation;
    }

    public static Animation setFlipperInAnimation(HwSearchView hwSearchView,
                                                  Animation flipperInAnimation) {
        hwSearchView.flipperInAnimation = flipperInAnimation;
        return flipperInAnimation;
    }

    public static HwSearchAutoComplete getSearchSrcText(HwSearchView hwSearchView) {
        return hwSearchView.searchSrcText;
    }

    public static View getSearchPlate(HwSearchView hwSearchView) {
        return hwSearchView.searchPlate;
    }

    public static ViewFlipper getFlipper(HwSearchView hwSearchView) {
        return hwSearchView.flipper;
    }

    public static Runnable getFlipRunnable(HwSearchView hwSearchView) {
        return hwSearchView.flipRunnable;
    }

    public static String getAccessibleContentOf(HwSearchView hwSearchView) {
        return hwSearchView.getAccessibleContent();
    }

    /**
     * resetFlipper
     *
     * @param hwSearchView hwSearchView
     */
    public static void resetFlipperState(HwSearchView hwSearchView) {
        // Cancels any pending swap, hides the flipper, shows the input and removes all titles.
        hwSearchView.resetFlipper();
    }

    /**
     * getLogTag
     *
     * @return String
     */
    public static String getLogTag() {
        return TAG;
    }

    /**
     * getFocusMode
     *
     * @param hwSearchView hwSearchView
     * @return int
     */
    public static int getFocusModeOf(HwSearchView hwSearchView) {
        return hwSearchView.focusMode;
    }

    /**
     * instantiate
     *
     * @param context context
     * @return HwSearchView
     */
    @Nullable
    public static HwSearchView instantiate(@NonNull Context context) {
        // Returns null whenever the helper's result is not an HwSearchView, so callers must handle
        // null.
        Object object = LogHelper.instantiate(context, 7, 1, context, HwSearchView.class, context, HwSearchView.class);
        if (object instanceof HwSearchView) {
            return (HwSearchView) object;
        }
        return null;
    }

    /**
     * getHonorWidgetName
     *
     * @return String
     */
    public String getHonorWidgetName() {
        return HwSearchView.class.getName();
    }

    /**
     * 启动自动切换文本动画。
     */
    public void startFlipping() {
        if (searchSrcText == null || flipper == null) {
            HnLogger.warning(TAG, "searchSrcTextView or viewFlipper is null.");
            return;
        }
        // Refuses to start while the flipper is already rotating or still playing the
        // out-animation of a swap back.
        if (flipper.isFlipping() || flipper.getAnimation() != null) {
            HnLogger.warning(TAG, "flipper is in animation.");
            return;
        }
        // Makes sure the runnable exists, then drops any pending swap so that only one can be
        // queued.
        initFlipRunnable();
        removeCallbacks(flipRunnable);
        flipper.clearAnimation();
        searchSrcText.clearAnimation();
        // The input is hidden and the flipper shown before the child count is checked. With zero
        // titles the method returns and leaves the empty flipper visible.
        searchSrcText.setVisibility(GONE);
        flipper.setVisibility(VISIBLE);
        int childCount = flipper.getChildCount();
        if (childCount <= 0) {
            return;
        }
        // Two or more titles rotate, and flipAnimationListener schedules the swap after the last
        // one. A single title never gets an in-animation, so the swap is posted here instead.
        if (childCount > 1) {
            flipper.startFlipping();
        } else {
            postDelayed(flipRunnable, FLIP_DELAY_MS);
        }
        // setAnimateFirstView(false) shows the first title without an in-animation, so the
        // listener never sees it. Its gradient is started here instead.
        View displayedChild = flipper.getChildAt(0);
        if (displayedChild instanceof HwTextView) {
            ((HwTextView) displayedChild).startColorfulGradient(true);
        }
    }

    /**
     * 添加自动切换文本的文本。
     *
     * @param text 自动切换文本的文本
     */
    public void addFlipTitle(@NonNull String text) {
        if (flipper == null) {
            return;
        }
        // Titles are counted as flipper children. resetFlipper removes all of them, so titles must
        // be added again before the next startFlipping.
        if (flipper.getChildCount() >= MAX_FLIP_TITLES) {
            HnLogger.warning(TAG, "The current flip text has reached the limit of 10");
            return;
        }
        HwTextView textView = new HwTextView(getContext());
        textView.setText(text);
        Resources resources = getResources();
        // The size is given in pixels, taken from the body text dimension, so it does not follow
        // the user's font scale again.
        textView.setAutoTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.magic_text_size_body2));
        textView.setIsEnableColorfulGradient(colorfulTextEnabled);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setTypeface(
                Typeface.create(getResources().getString(R.string.magic_text_font_family_medium), Typeface.NORMAL));
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Each title fills the flipper's width at the same fixed height as the input text.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                resources.getDimensionPixelSize(R.dimen.hwsearchview_src_text_height));
        flipper.addView(textView, layoutParams);
    }

    /**
     * 当前光效开关接口
     *
     * @param isPressed 当前状态是否可以触发光效
     * @param x x方向衰减因子
     * @param y y方向衰减因子
     */
    public void dispatchG2Curvature(boolean isPressed, float x, float y) {
        if (searchPlate != null) {
            // Does nothing when there is no plate. Otherwise it forwards the press state and both
            // decay factors to the plate.
            HnCurvatureRoundUtils.setG2Enable(searchPlate, isPressed, x, y);
        }
    }

    /**
     * 获取焦点路径颜色。
     *
     * @return 焦点路径颜色
     */
    public int getFocusPathColor() {
        return focusPathColor;
    }

    /**
     * 设置焦点路径颜色。
     *
     * @param focusPathColor 焦点路径颜色
     */
    public void setFocusPathColor(int focusPathColor) {
        this.focusPathColor = focusPathColor;
    }

    /**
     * setViewBlurEnable
     *
     * @param enable enable
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setViewBlurEnable(boolean enable) {
        // Cleared first so that an early return on devices without blur ability leaves blurEnabled
        // false.
        blurEnabled = false;
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        }

        // DarkMode
        int currentNightMode = getContext().getResources().getConfiguration().uiMode;
        getContext().getResources().getConfiguration();
        boolean isNightMode = (currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        // Chooses one of two blur types depending on whether the night UI mode bit is set.
        if (isNightMode) {
            blurType = 107;
        } else {
            blurType = 103;
        }
        // Created once with the blur type of its first call. Later calls update blurType but keep
        // the existing switch.
        if (blurSwitch == null) {
            blurSwitch = new HnBlurSwitch(getContext(), searchPlate, blurType);
        }
        // A mask color is applied only when setCustomizeBlurMaskColor has stored one.
        if (customBlurMaskColor != UNSET_VALUE) {
            blurSwitch.setCustomizeBlurMaskColor(customBlurMaskColor);
        }
        // Only one blur mode is active at a time, so the whole-view blur is turned off before the
        // plate blur is applied.
        if (searchViewBlurSwitch != null) {
            searchViewBlurSwitch.setViewBlurEnable(false);
        }
        blurSwitch.setViewBlurEnable(enable);
        blurEnabled = enable;
    }

    /**
     * setCustomizeBlurMaskColor
     *
     * @param customizeBlurMaskColor int
     */
    public void setCustomizeBlurMaskColor(int customizeBlurMaskColor) {
        // The color is stored only when the plate blur already exists on a device with blur
        // ability. It takes effect on the next setViewBlurEnable call, and a color set before the
        // first call is dropped.
        if (blurSwitch == null) {
            return;
        }
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        }
        this.customBlurMaskColor = customizeBlurMaskColor;
    }

    /**
     * doChildColorEnhance
     *
     * @param flag flag
     */
    @Override
    public void doChildColorEnhance(boolean flag) {
        // Contrast enhancement is skipped entirely while a blur mode is enabled.
        if (blurEnabled) {
            return;
        }
        // A new switch on this whole view is made when an earlier contrast switch exists or when
        // no blur switch exists. Once contrastBlurSwitch is set, every later call therefore
        // creates another one.
        if (contrastBlurSwitch != null || (blurSwitch == null && searchViewBlurSwitch == null)) {
            contrastBlurSwitch = new HnBlurSwitch(getContext(), this, blurType);
            applyContrastEnhance(contrastBlurSwitch, flag);
            return;
        }
        // Otherwise the existing blur switch is reused, with the plate blur preferred over the
        // whole-view blur.
        contrastBlurSwitch = blurSwitch == null ? searchViewBlurSwitch : blurSwitch;
        applyContrastEnhance(contrastBlurSwitch, flag);
    }

    /**
     * HwSearchView onDraw
     *
     * @param canvas Canvas
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (g2Helper != null) {
            // Gives the helper a pre-draw step before the search view draws itself.
            g2Helper.onPreDraw();
        }
        super.onDraw(canvas);
    }

    /**
     * setSearchViewBlurEnable
     *
     * @param enable enable
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setSearchViewBlurEnable(boolean enable) {
        // Mirrors setViewBlurEnable for the whole view, with its own pair of night and day blur
        // types.
        this.blurEnabled = false;
        if (!HnBlurSwitch.isDeviceBlurAbilityOn(getContext())) {
            return;
        }

        // DarkMode
        int currentNightMode = getContext().getResources().getConfiguration().uiMode;
        getContext().getResources().getConfiguration();
        boolean isNightMode = (currentNightMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        if (isNightMode) {
            blurType = 104;
        } else {
            blurType = 100;
        }
        // As with the plate blur, the switch keeps the type it was built with.
        if (searchViewBlurSwitch == null) {
            searchViewBlurSwitch = new HnBlurSwitch(getContext(), this, blurType);
        }
        // The background color resource is set as the mask on every call, whatever
        // setCustomizeBlurMaskColor stored.
        searchViewBlurSwitch.setCustomizeBlurMaskColor(getContext().getResources().getColor(R.color.magic_color_bg));
        if (blurSwitch != null) {
            blurSwitch.setViewBlurEnable(false);
        }
        searchViewBlurSwitch.setViewBlurEnable(enable);
        blurEnabled = enable;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Calls LinearLayoutCompat's own measure pass through reflection instead of
        // super.onMeasure, so the search view's width adjustments are not applied. Horizontal
        // layouts first give handleBigTitleMode a chance to react to the specs.
        if (getOrientation() == LinearLayoutCompat.VERTICAL) {
            invokeMeasure("measureVertical", widthMeasureSpec, heightMeasureSpec);
        } else {
            handleBigTitleMode(widthMeasureSpec, heightMeasureSpec);
            invokeMeasure("measureHorizontal", widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 水平测量前调用，子类可重写
     *
     * @param widthMeasureSpec 父类作用于当前的宽度测量要求
     * @param heightMeasureSpec 父类作用于当前高度的测量要求
     */
    public void handleBigTitleMode(int widthMeasureSpec, int heightMeasureSpec) {
    }

    /**
     * 设置search plate的末尾图标
     *
     * @param drawable 图标
     * @param listener 点击监听
     */
    public void setEndIcon(Drawable drawable, View.OnClickListener listener) {
        // Does nothing if the layout has no end icon view, which readAttributes looks up by id.
        if (endIcon != null) {
            endIcon.setImageDrawable(drawable);
            endIcon.setOnClickListener(listener);
        }
    }

    /**
     * 设置search plate的末尾图标是否可见
     *
     * @param visible 是否可见
     */
    public void setEndIconVisible(boolean visible) {
        if (endIcon == null) {
            return;
        }
        // Changing visibility here also changes the plate's end padding and the close button's
        // pressed corners below.
        endIcon.setVisibility(visible ? VISIBLE : GONE);

        // 末尾图标显示不同内间距
        if (searchSrcText != null) {
            // The end padding equals the margin dimension when the text is empty or the icon is
            // shown, and 0 otherwise. For example, text "abc" with the icon hidden gives 0.
            // updateEndPadding still forces 0 while the voice button is visible.
            final int endPadding = TextUtils.isEmpty(
                            searchSrcText.getText().toString()) || visible ?
                    getResources().getDimensionPixelSize(R.dimen.magic_dimens_text_margin_fourth) : 0;
            HwSearchAutoComplete.applyEndPadding(searchSrcText, endPadding);
        }

        // GradientDrawable.setCornerRadii takes x and y pairs in the order top-left, top-right,
        // bottom-right, bottom-left. Indices 2 to 5 are therefore the right-hand corners, which
        // take the close button radius when the end icon is hidden.
        float[] cornerRadius = new float[8];
        cornerRadius[0] = clickedCornerRadius;
        cornerRadius[1] = clickedCornerRadius;
        cornerRadius[2] = visible ? clickedCornerRadius : clickedCloseButtonRadius;
        cornerRadius[3] = visible ? clickedCornerRadius : clickedCloseButtonRadius;
        cornerRadius[4] = visible ? clickedCornerRadius : clickedCloseButtonRadius;
        cornerRadius[5] = visible ? clickedCornerRadius : clickedCloseButtonRadius;
        cornerRadius[6] = clickedCornerRadius;
        cornerRadius[7] = clickedCornerRadius;
        setClickedCloseButtonBgRadius(cornerRadius);
    }

    /**
     * setHapticFeedbackEnabled
     *
     * @param enabled enabled
     */
    @Override
    public void setHapticFeedbackEnabled(boolean enabled) {
        // Also mirrored once from initViews, since the input may not exist yet when this runs.
        super.setHapticFeedbackEnabled(enabled);
        if (searchSrcText != null) {
            searchSrcText.setHapticFeedbackEnabled(enabled);
        }
    }

    /**
     * 设置焦点模式
     *
     * @param focusMode 焦点模式
     */
    public void setFocusMode(int focusMode) {
        // Any value other than MANUAL_FOCUS_MODE behaves as auto mode, because every check
        // compares with MANUAL_FOCUS_MODE. The value is stored even when the input is missing and
        // is pushed to the input later in initViews.
        this.focusMode = focusMode;
        if (searchSrcText != null) {
            HwSearchAutoComplete.applyFocusMode(searchSrcText, focusMode);
        }
    }

    /**
     * 获取焦点模式
     *
     * @return 焦点模式
     */
    public int getFocusMode() {
        return focusMode;
    }

    private static Context wrapWithTheme(Context baseContext, int defStyleAttr) {
        // With force set to false, applyStyle keeps attribute values already present in the
        // caller's theme and only fills in missing ones. The caller's own theme object is
        // modified.
        baseContext.getTheme().applyStyle(R.style.Theme_AppCompat_HwSearchView, false);
        return HwWidgetCompat.wrapContext(baseContext, defStyleAttr, R.style.Theme_Magic_HwSearchView);
    }

    private void applyContrastEnhance(HnBlurSwitch hnBlurSwitch, boolean flag) {
        // searchPlate must be non-null here. It is looked up in initViews only when the input is
        // an HwSearchAutoComplete.
        final ImageView searchVoiceButton = searchPlate.findViewById(R.id.search_voice_btn);
        // 联想词输入框
        if (searchSrcText != null) {
            hnBlurSwitch.setColorContrastEnhance(searchSrcText, flag);
        }
        // Only visible icons are enhanced, so an icon shown later keeps its old contrast until
        // this runs again.
        if (searchVoiceButton != null && searchVoiceButton.getVisibility() == VISIBLE) {
            hnBlurSwitch.setColorContrastEnhance(searchVoiceButton, flag);
        }
        // 右侧删除图标
        final ImageView searchCloseButton = searchPlate.findViewById(R.id.search_close_btn);
        if (searchCloseButton != null && searchCloseButton.getVisibility() == VISIBLE) {
            hnBlurSwitch.setColorContrastEnhance(searchCloseButton, flag);
        }
        // 左侧search图标
        final ImageView searchIconImageView = searchPlate.findViewById(R.id.hwsearchview_search_src_icon);
        if (searchIconImageView != null && searchIconImageView.getVisibility() == VISIBLE) {
            hnBlurSwitch.setColorContrastEnhance(searchIconImageView, flag);
        }
        // 语音搜索图标
        final ImageView searchVoiceImageView = searchPlate.findViewById(R.id.hwsearchview_voice_button);
        if (searchVoiceImageView != null && searchVoiceImageView.getVisibility() == VISIBLE) {
            // The voice icon is re-tinted between the enhanced color and the secondary color
            // before the switch adjusts it.
            if (flag) {
                searchVoiceImageView.getDrawable().setTint(getResources().getColor(R.color.hwsearchview_enhanced_blur_color));
            } else {
                searchVoiceImageView.getDrawable().setTint(getResources().getColor(R.color.magic_color_secondary));
            }
            hnBlurSwitch.setColorContrastEnhance(searchVoiceImageView, flag);
        }
    }

    private void invokeMeasure(String methodName, int widthMeasureSpec, int heightMeasureSpec) {
        // The method is looked up on LinearLayoutCompat itself, so the declared measure methods of
        // that class are called with the two specs.
        HwReflectUtil.callMethod(this, methodName, new Class[]{int.class, int.class},
                new Object[] {widthMeasureSpec, heightMeasureSpec}, LinearLayoutCompat.class);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        // Used as the cursor color when the theme gives none.
        int defaultCursorAndFocusColor = ContextCompat.getColor(context, R.color.hwsearchview_color_control_highlight);
        int defaultFocusPathColor = ContextCompat.getColor(context, R.color.hwsearchview_focused_path_color);
        TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.HwSearchView, defStyleAttr, R.style.Widget_Magic_HwSearchView);
        textCursorColor =
                styledAttributes.getColor(R.styleable.HwSearchView_hwTextCursorColor, defaultCursorAndFocusColor);
        focusPathColor =
                styledAttributes.getColor(R.styleable.HwSearchView_hwFocusedPathColor, defaultFocusPathColor);
        autoFlip = styledAttributes.getBoolean(R.styleable.HwSearchView_hnAutoFlip, false);
        flipTitles = styledAttributes.getTextArray(R.styleable.HwSearchView_hnFlipTitleArray);
        colorfulTextEnabled = styledAttributes.getBoolean(R.styleable.HwSearchView_hnEnableColorfulText, true);
        // The end icon is found here, before initViews, so initViews can hand it to the input.
        endIcon = findViewById(R.id.hwsearchview_end_icon);

        // The attribute defaults to 0. Because searchButtonTextColor also starts at 0, a missing
        // attribute makes this a no-op and the button keeps its layout color.
        setSearchButtonTextColorInternal(
                styledAttributes.getColor(R.styleable.HwSearchView_hwSearchButtonTextColor, 0));

        queryForegroundResId =
                styledAttributes.getResourceId(R.styleable.HwSearchView_queryForeground, 0);

        // Contrast support needs both the attribute and HwContrastUtils' check against the integer
        // resource.
        contrastEnabled = styledAttributes.getBoolean(R.styleable.HwSearchView_hnSupportContrastColors, true);
        contrastEnabled = contrastEnabled && HwContrastUtils.isSupportContrastColor(getContext(),
                R.integer.hn_search_view_high_contrast_colors);

        // Recycled only after all reads, since the TypedArray cannot be used afterwards.
        styledAttributes.recycle();
    }

    private void initViews() {
        final View view = findViewById(R.id.search_src_text);
        // Everything that depends on the input is wired only when the inflated view has the
        // expected type. The flipper is set up in either case.
        if (view instanceof HwSearchAutoComplete) {
            searchSrcText = (HwSearchAutoComplete) view;
            searchSrcText.setFallbackLineSpacing(false);
            searchPlate = findViewById(R.id.search_plate);
            // Runs once here, so the plate's focusability depends on whether the search icon is
            // visible at construction.
            updateSearchPlateAccessibility();
            HnCurvatureRoundUtils.setG2Enable(this, true);
            if (queryForegroundResId != 0) {
                HnHoverUtil.setHoverEnable(searchPlate, getContext().getDrawable(queryForegroundResId));
            }
            // The plate and the close button both get the manual-focus listener that removes
            // touch-mode focusability again when they lose focus.
            setFocusChangeProc(searchPlate);

            // These references feed the input's end padding, voice visibility and key navigation
            // logic. They are null inside the input until this point.
            HwSearchAutoComplete.applyEndIcon(searchSrcText, endIcon);
            HwSearchAutoComplete.applySearchPlate(searchSrcText, searchPlate);
            HwSearchAutoComplete.applyVoiceButton(searchSrcText, findViewById(R.id.hwsearchview_voice_button));

            closeButton = findViewById(R.id.search_close_btn);
            closeButton.setContentDescription(getResources().getString(R.string.searchview_description_clear));
            HwSearchAutoComplete.applyCancelButton(searchSrcText, closeButton);
            setFocusChangeProc(closeButton);

            HwSearchAutoComplete.applyTextCursorColor(searchSrcText, textCursorColor);
            // Copies the input's drawable state to the plate background, so pressing or focusing
            // the text also shows the plate's pressed look.
            HwSearchAutoComplete.applyDrawableStateListener(searchSrcText, new DrawableStateListener() {
                @Override
                public void onDrawableStateChanged(int[] newStates) {
                    // plate同步更新点击态背景
                    Drawable plateBackground = getSearchPlate(HwSearchView.this).getBackground();
                    if (plateBackground != null) {
                        plateBackground.setState(newStates);
                    }
                }
            });
            // Setting the same text again runs onTextChanged now that the plate, voice button and
            // end icon are known, so voice visibility and end padding are computed for the initial
            // text.
            searchSrcText.setText(searchSrcText.getText());
            searchSrcText.setHapticFeedbackEnabled(isHapticFeedbackEnabled());
            HwSearchAutoComplete.applyFocusMode(searchSrcText, focusMode);
        }
        initFlipper();
    }

    private void initFlipper() {
        flipper = findViewById(R.id.hwsearchview_flipper);
        if (flipper == null) {
            return;
        }
        // Animations given by the layout are kept, and only missing ones fall back to the default
        // resources.
        if (flipper.getInAnimation() == null) {
            flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hwsearchview_flipper_in));
        }
        if (flipper.getOutAnimation() == null) {
            flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.hwsearchview_flipper_out));
        }
        flipper.setAnimateFirstView(false);
        flipper.setOnClickListener(clickListener);
        // The listener sits on the current in-animation object, so an in-animation set on the
        // flipper later will not have it.
        flipper.getInAnimation().setAnimationListener(flipAnimationListener);
        if (autoFlip) {
            // Titles beyond ten are dropped by addFlipTitle's limit.
            if (flipTitles != null) {
                for (CharSequence flipTitle : flipTitles) {
                    addFlipTitle(flipTitle.toString());
                }
            }
            startFlipping();
        }
    }

    private void initFlipRunnable() {
        if (flipRunnable == null) {
            flipRunnable = new Runnable() {
                @Override
                public void run() {
                    if (searchSrcText == null || flipper == null) {
                        return;
                    }
                    // Loaded lazily so that animations stored through the static setters before
                    // the first run are used instead.
                    if (flipperInAnimation == null) {
                        flipperInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hwsearchview_flipper_in);
                    }
                    if (flipperOutAnimation == null) {
                        flipperOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hwsearchview_flipper_out);
                    }
                    // The input slides in while the flipper slides out, and both start in the same
                    // frame.
                    searchSrcText.startAnimation(flipperInAnimation);
                    flipper.startAnimation(flipperOutAnimation);
                    // The listener goes on the out-animation just started. The input becomes
                    // visible when it begins, and resetFlipper hides the flipper and removes all
                    // titles when it ends.
                    flipper.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            searchSrcText.setVisibility(VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            resetFlipper();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            };
        }
    }

    private void resetFlipper() {
        // Every step needs both views, so nothing is reset while either is missing.
        if (searchSrcText == null || flipper == null) {
            return;
        }
        if (flipRunnable != null) {
            // Removed first so that a swap already queued cannot run after the reset.
            removeCallbacks(flipRunnable);
        }
        // Clearing the flipper's animation lets startFlipping pass its animation guard again.
        flipper.clearAnimation();
        searchSrcText.clearAnimation();
        flipper.stopFlipping();
        flipper.setVisibility(GONE);
        searchSrcText.setVisibility(VISIBLE);
        flipper.removeAllViews();
    }

    private void setClickedCloseButtonBgRadius(float[] cornerRadius) {
        if (closeButton == null) {
            return;
        }
        // Only the first state's drawable of a StateListDrawable background is changed, and only
        // when it is a GradientDrawable. Any other background is left alone.
        Drawable background = closeButton.getBackground();
        if (background instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) background;
            int count = stateListDrawable.getStateCount();
            if (count <= 0) {
                return;
            }
            Drawable stateDrawable = stateListDrawable.getStateDrawable(0);
            if (stateDrawable instanceof GradientDrawable) {
                ((GradientDrawable) stateDrawable.mutate()).setCornerRadii(cornerRadius);
            }
        }
    }

    private void setFocusChangeProc(View focusChangeView) {
        if (focusChangeView == null) {
            return;
        }
        focusChangeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // In manual mode a view that loses focus stops being focusable in touch mode.
                // Focus given by requestCancelFocus or the escape key therefore lasts only until
                // it moves on.
                if (!hasFocus && view != null && focusMode == MANUAL_FOCUS_MODE) {
                    view.setFocusableInTouchMode(false);
                }
            }
        });
    }

    /**
     * 设置搜索按钮文字颜色。
     *
     * @param color 颜色值
     */
    public void setSearchButtonTextColor(int color) {
        setSearchButtonTextColorInternal(color);
    }

    private void setSearchButtonTextColorInternal(int color) {
        // An equal color returns at once, and the cached value changes only when the button is
        // found as a TextView.
        if (searchButtonTextColor == color) {
            return;
        }
        View searchTextButton = findViewById(R.id.hwsearchview_search_text_button);
        if (searchTextButton instanceof TextView) {
            TextView searchTextButtonView = (TextView) searchTextButton;
            searchTextButtonView.setTextColor(color);
            searchButtonTextColor = color;
        }
    }

    /**
     * 设置光标颜色
     *
     * @param textCursorColor textCursorColor
     */
    public void setTextCursorColor(int textCursorColor) {
        // An unchanged color skips the reflective cursor update. Otherwise the input stores the
        // color and re-tints its cursor.
        if (HwSearchAutoComplete.getTextCursorColor(searchSrcText) == textCursorColor) {
            return;
        }
        HwSearchAutoComplete.applyTextCursorColor(searchSrcText, textCursorColor);
    }

    /**
     * updateSearchPlateAccessibility
     */
    private void updateSearchPlateAccessibility() {
        if (searchPlate == null) {
            return;
        }
        View view = searchPlate.findViewById(R.id.hwsearchview_search_src_icon);
        // Accessibility setup happens only when the plate's search icon is visible.
        if (view != null && view.getVisibility() == VISIBLE) {
            searchPlate.setFocusable(true);
            searchPlate.setContentDescription(getAccessibleContent());
            // Before each accessibility action the delegate rebuilds the description, so it
            // reflects the current text or hint rather than the value at construction.
            searchPlate.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                @Override
                public boolean performAccessibilityAction(View host, int action, Bundle args) {
                    CharSequence plateDesc = getAccessibleContentOf(HwSearchView.this);
                    View plateView = getSearchPlate(HwSearchView.this);
                    plateView.setContentDescription(plateDesc);
                    return super.performAccessibilityAction(host, action, args);
                }
            });
        }
    }

    private String getAccessibleContent() {
        Resources resources = getResources();
        String searchDesp = resources.getString(R.string.searchview_description_search);
        if (searchSrcText == null) {
            return searchDesp;
        }
        Editable editable = searchSrcText.getText();
        // Typed text takes precedence over the hint. Text "abc" gives the description, a comma,
        // then "abc". Empty text with a hint uses the hint, and with neither only the description
        // is returned.
        if (!TextUtils.isEmpty(editable)) {
            return searchDesp + SEPARATOR + editable;
        }
        CharSequence hint = searchSrcText.getHint();
        if (!TextUtils.isEmpty(hint)) {
            return searchDesp + SEPARATOR + hint;
        }
        return searchDesp;
    }

    private void applySecondaryTextColor() {
        searchSrcText.setTextColor(getContext().getResources().getColor(R.color.magic_color_text_secondary));
    }

    /**
     * 控件状态变化监听器
     *
     */
    public interface DrawableStateListener {
        /**
         * onDrawableStateChanged
         *
         * @param newDrawableState int[]
         */
        void onDrawableStateChanged(int[] newDrawableState);
    }

    /**
     * 搜索框输入控件
     *
     */
    @SuppressLint("RestrictedApi")
    public static class HwSearchAutoComplete extends SearchAutoComplete {
        /**
         * Fallback cursor used by tintCursorDrawable when it receives no drawable and a cursor
         * color is set.
         */
        private final Drawable cursorDrawable;
        /**
         * End padding requested for the plate when the text is empty or the end icon is visible.
         */
        private final int endMargin;
        /**
         * This field and the view references below are filled by HwSearchView.initViews through
         * the static apply methods. They stay null until then.
         */
        private View searchPlate;
        private ImageView endIcon;
        private DrawableStateListener drawableStateListener;
        private View voiceButton;
        private View cancelButton;
        /**
         * Zero until a color is applied. tintCursorDrawable uses zero to skip the fallback cursor.
         */
        private int textCursorColor;
        private int focusMode = AUTO_FOCUS_MODE;
        /**
         * Captured on hover enter and returned by onResolvePointerIcon while the view qualifies.
         */
        private PointerIcon hoverPointerIcon;

        @SuppressLint("RestrictedApi")
        public HwSearchAutoComplete(Context context) {
            super(context);
            // All three constructors load the same fallback cursor and end margin.
            this.cursorDrawable =
                    ContextCompat.getDrawable(getContext(), R.drawable.hwsearchview_text_search_cursor_magic);
            this.endMargin = getResources().getDimensionPixelSize(R.dimen.hwsearchview_dimens_text_margin_fourth);
        }

        @SuppressLint("RestrictedApi")
        public HwSearchAutoComplete(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);
            this.cursorDrawable =
                    ContextCompat.getDrawable(getContext(), R.drawable.hwsearchview_text_search_cursor_magic);
            this.endMargin = getResources().getDimensionPixelSize(R.dimen.hwsearchview_dimens_text_margin_fourth);
        }

        @SuppressLint("RestrictedApi")
        public HwSearchAutoComplete(Context context, AttributeSet attributeSet, int i) {
            super(context, attributeSet, i);
            this.cursorDrawable =
                    ContextCompat.getDrawable(getContext(), R.drawable.hwsearchview_text_search_cursor_magic);
            this.endMargin = getResources().getDimensionPixelSize(R.dimen.hwsearchview_dimens_text_margin_fourth);
        }

        /**
         * drawableStateChanged
         */
        @Override
        public void drawableStateChanged() {
            super.drawableStateChanged();
            if (drawableStateListener != null) {
                // Passes the merged state after the superclass has updated its drawables, so the
                // plate sees the final state.
                drawableStateListener.onDrawableStateChanged(getDrawableState());
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int lengthBefore, int lengthAfter) {
            super.onTextChanged(charSequence, start, lengthBefore, lengthAfter);
            // Voice visibility is updated before the padding, because updateEndPadding reads it.
            // Clearing the text shows the voice button and asks for endMargin, but the visible
            // voice button makes the applied padding 0.
            updateVoiceVisibility(charSequence);
            // Typing "a" with the end icon hidden asks for 0. The early calls made while the
            // superclass constructor sets text return harmlessly because searchPlate is still
            // null.
            final int endPadding = TextUtils.isEmpty(charSequence)
                    || ((endIcon != null) && endIcon.getVisibility() == VISIBLE) ? endMargin : 0;
            updateEndPadding(endPadding);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
            // In manual mode the arrow toward the layout end (right in LTR, left in RTL) moves
            // focus to a visible cancel button and consumes the key. The arrow toward the start
            // returns false without reaching the superclass.
            if (focusMode == MANUAL_FOCUS_MODE) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    return isRtlLayout() ? requestCancelFocus() : false;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    return isRtlLayout() ? false : requestCancelFocus();
                }
            }
            return super.onKeyDown(keyCode, keyEvent);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent keyEvent) {
            // In manual mode escape moves focus to the plate, which is first made focusable in
            // touch mode, and enter is consumed before the input method sees it.
            if(focusMode == MANUAL_FOCUS_MODE){
                if (keyCode == KeyEvent.KEYCODE_ESCAPE && searchPlate != null) {
                    searchPlate.setFocusableInTouchMode(true);
                    searchPlate.requestFocus();
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
            }
            // Only the back key is handled below, and every other key is left to the input method.
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            } else if (keyEvent == null) {
                return false;
            } else {
                // The first back press starts tracking and is consumed, so the matching release
                // can be recognised as a completed press.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && (keyEvent.getRepeatCount() == 0)) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.startTracking(keyEvent, this);
                    }
                    return true;
                }
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    KeyEvent.DispatcherState state = getKeyDispatcherState();
                    if (state != null) {
                        state.handleUpEvent(keyEvent);
                    }
                    // A tracked, uncancelled release closes the drop-down and any text action
                    // mode, then hides a visible keyboard and returns the hide result. When no
                    // keyboard is detected, false lets back propagate.
                    if (keyEvent.isTracking() && !keyEvent.isCanceled()) {
                        if (isPopupShowing()) {
                            dismissDropDown();
                        }
                        stopTextActionModeByReflection();
                        InputMethodManager imm =
                                (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null && getKeyBoardIsShow(getContext())) {
                            return imm.hideSoftInputFromWindow(getWindowToken(), 0);
                        }
                    }
                }
                return false;
            }
        }

        @Override
        public PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
            // The custom hover icon is used only when no pointer icon is set explicitly and the
            // view is clickable and enabled.
            final boolean isPointerAvailable = getPointerIcon() == null && isClickable() && isEnabled();
            if (isPointerAvailable && hoverPointerIcon != null){
                int lineHeight = HnHoverUtil.getLineHeight(this, (int) event.getY());
                // A negative line height leaves the icon's size unchanged.
                if (lineHeight >= 0) {
                    HnHoverUtil.setIconHeight(hoverPointerIcon, lineHeight);
                }
                return hoverPointerIcon;
            } else {
                return super.onResolvePointerIcon(event, pointerIndex);
            }
        }

        @Override
        public boolean onHoverEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {
                // The icon is refreshed on every hover enter, so it follows the text's current
                // style.
                this.hoverPointerIcon = HnHoverUtil.getAnimateTextIcon(this);
            }
            return super.onHoverEvent(event);
        }

        /**
         * 软键盘是否弹出
         *
         * @param context context
         * @return boolean
         */
        public boolean getKeyBoardIsShow(Context context) {
            try {
                InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Reads the input method window height through a declared method found by
                // reflection, and a positive height counts as shown.
                Method method = manager.getClass().getDeclaredMethod("getInputMethodWindowVisibleHeight");
                method.setAccessible(true);
                if (Integer.parseInt(method.invoke(manager).toString()) > 0) {
                    return true;
                } else {
                    return false;
                }
            } catch (Throwable throwable) {
                HnLogger.error(TAG, "InputMethodManager MethodgetInputMethodWindowVisibleHeight invoke error");
                return false;
            }
        }

        @Override
        public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
            // In manual mode the keyboard is hidden as soon as the input loses focus, before the
            // superclass processes the change.
            if (!focused && focusMode == MANUAL_FOCUS_MODE) {
                Object servObj = getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (servObj instanceof InputMethodManager) {
                    InputMethodManager imm = (InputMethodManager) servObj;
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getWindowToken(), 0);
                    }
                }
            }
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }

        /**
         * These static methods are the outer class's only way to reach the input's private setters
         * and fields.
         */
        public static void applyEndPadding(HwSearchAutoComplete searchAutoComplete, int endPadding) {
            searchAutoComplete.updateEndPadding(endPadding);
        }

        public static void applySearchPlate(HwSearchAutoComplete searchAutoComplete, View searchPlate) {
            searchAutoComplete.setSearchPlate(searchPlate);
        }

        public static void applyDrawableStateListener(HwSearchAutoComplete searchAutoComplete,
                                                      DrawableStateListener listener) {
            searchAutoComplete.setOnDrawableStateChangedListener(listener);
        }

        public static void applyVoiceButton(HwSearchAutoComplete searchAutoComplete, View voiceButton) {
            searchAutoComplete.setVoiceButton(voiceButton);
        }

        public static void applyCancelButton(HwSearchAutoComplete searchAutoComplete, View cancelButton) {
            searchAutoComplete.setCancelButton(cancelButton);
        }

        public static void applyEndIcon(HwSearchAutoComplete searchAutoComplete, ImageView endIcon) {
            searchAutoComplete.setEndIcon(endIcon);
        }

        public static void applyTextCursorColor(HwSearchAutoComplete searchAutoComplete, int textCursorColor) {
            searchAutoComplete.setTextCursorColor(textCursorColor);
        }

        public static void applyFocusMode(HwSearchAutoComplete searchAutoComplete, int focusMode) {
            searchAutoComplete.setFocusMode(focusMode);
        }

        public static int getTextCursorColor(HwSearchAutoComplete searchAutoComplete) {
            return searchAutoComplete.textCursorColor;
        }

        private void updateVoiceVisibility(CharSequence editable) {
            if (voiceButton == null) {
                return;
            }
            // The voice button shows only while the text is empty.
            voiceButton.setVisibility(TextUtils.isEmpty(editable) ? VISIBLE : GONE);
        }

        private void updateEndPadding(int endPadding) {
            // The check compares the requested value with the current padding, not the value that
            // will be applied. Requested and applied values can therefore differ while the voice
            // button is visible.
            if (searchPlate == null || endPadding == searchPlate.getPaddingEnd()) {
                return;
            }
            // A visible voice button forces zero end padding. For example, a request of endMargin
            // with the voice button shown sets the end padding to 0.
            int realPadding = voiceButton != null && voiceButton.getVisibility() == VISIBLE ? 0 : endPadding;
            searchPlate.setPaddingRelative(searchPlate.getPaddingStart(), searchPlate.getPaddingTop(), realPadding,
                    searchPlate.getPaddingBottom());
        }

        private void stopTextActionModeByReflection() {
            try {
                Class textViewClass = TextView.class;
                // Lookup and invocation failures are logged and ignored, so back-key handling
                // continues either way.
                Method method = textViewClass.getDeclaredMethod("stopTextActionMode");
                method.invoke(this);
            } catch (IllegalAccessException exception) {
                HnLogger.error(TAG, "illegal access stopTextActionMode");
            } catch (InvocationTargetException exception) {
                HnLogger.error(TAG, "invocation stopTextActionMode error");
            } catch (NoSuchMethodException exception) {
                HnLogger.error(TAG, "method stopTextActionMode not found");
            }
        }

        private void setCancelButton(View cancelButton) {
            this.cancelButton = cancelButton;
        }

        private void setEndIcon(ImageView endIcon) {
            this.endIcon = endIcon;
        }

        private void setFocusMode(int focusMode) {
            this.focusMode = focusMode;
        }

        private void setOnDrawableStateChangedListener(DrawableStateListener drawableStateListener) {
            this.drawableStateListener = drawableStateListener;
        }

        private boolean isRtlLayout() {
            return getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        }

        private boolean requestCancelFocus() {
            // Returns false when the cancel button is missing or not visible, and onKeyDown then
            // returns false for the key.
            if (cancelButton == null || cancelButton.getVisibility() != VISIBLE) {
                return false;
            }
            cancelButton.setFocusableInTouchMode(true);
            cancelButton.requestFocus();
            return true;
        }

        private void setSearchPlate(View searchPlate) {
            this.searchPlate = searchPlate;
        }

        private void setTextCursorColor(int textCursorColor) {
            // The cursor is re-tinted immediately after the color is stored.
            this.textCursorColor = textCursorColor;
            updateCursorDrawable();
        }

        private void updateCursorDrawable() {
            try {
                // Reads the TextView's editor through reflection and asks it to update the cursor
                // position before the drawable is replaced.
                Object mEditor = HwReflectUtil.getObject(this, "mEditor", TextView.class);
                Class editorClass = Class.forName("android.widget.Editor");
                HwReflectUtil.callMethod(mEditor, "updateCursorPosition", null, null, editorClass);
                try {
                    // Platforms that have the TextView cursor getter and setter are tinted through
                    // them. A missing method drops into the editor-field fallback below.
                    Method mTextCursorDrawable = TextView.class.getDeclaredMethod("getTextCursorDrawable");
                    Object obj = mTextCursorDrawable.invoke(this);
                    if (obj instanceof Drawable) {
                        Drawable drawableForCursor = (Drawable) obj;
                        drawableForCursor = tintCursorDrawable(drawableForCursor, this.textCursorColor);
                        Method mSetTextCursor = TextView.class.getDeclaredMethod("setTextCursorDrawable", Drawable.class);
                        mSetTextCursor.invoke(this, drawableForCursor);
                    }
                } catch (NoSuchMethodException exception) {
                    // Older platforms keep the cursor drawable on the editor
                    Object drawableObject = HwReflectUtil.getObject(mEditor, "mDrawableForCursor", editorClass);
                    if (drawableObject instanceof Drawable) {
                        Drawable drawableForCursor = (Drawable) drawableObject;
                        drawableForCursor = tintCursorDrawable(drawableForCursor, this.textCursorColor);
                        HwReflectUtil.setObject("mDrawableForCursor", mEditor, drawableForCursor, editorClass);
                    }
                }
            } catch (IllegalAccessException exception) {
                HnLogger.error(TAG, "illegal access");
            } catch (InvocationTargetException exception) {
                HnLogger.error(TAG, "invocation error");
            } catch (ClassNotFoundException exception) {
                HnLogger.error(TAG, "class not found");
            }
        }

        private Drawable tintCursorDrawable(@Nullable Drawable cursorDrawable, int tintColor) {
            // With no drawable, a zero color returns null and so does a missing fallback cursor.
            // Otherwise a mutated copy of the fallback cursor is tinted.
            if (cursorDrawable == null) {
                if (textCursorColor == 0) {
                    return null;
                }
                if (this.cursorDrawable == null) {
                    return null;
                }
                cursorDrawable = this.cursorDrawable.mutate();
            }
            // Wrapping and mutating keeps the tint on this copy, so other users of the same
            // drawable are unaffected.
            Drawable wrappedDrawable = DrawableCompat.wrap(cursorDrawable).mutate();
            DrawableCompat.setTint(wrappedDrawable, tintColor);
            return wrappedDrawable;
        }

        private void setVoiceButton(View voiceButton) {
            this.voiceButton = voiceButton;
        }
    }
}

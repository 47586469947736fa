/*
 * Floating title-bar button that inflates a layout with a left menu area, a middle view and a
 * right close area, places and scales itself at the top end of its parent, and can briefly swap
 * the left area for an animated gift banner. Gift data enters through trySetGiftData, which waits
 * for the splash ad state before setGiftData fills in text and icon, starts the expansion and
 * reports exposure. Expansion runs expandAnimator, then shrinkAnimator, then a handler post that
 * collapses it two seconds later through cancelGiftExpandAnimation; isAnimating and isGiftExpanded
 * gate these steps. onLayout reports a horizontal offset to an optional listener, recomputed
 * whenever cachedOffset is reset to 0, and releaseRes stops animators, pending posts and the
 * splash-state callback.
 */
package org.brivirel.game.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.text.TextUtilsCompat;
import androidx.databinding.Observable;

import com.bumptech.glide.Glide;
import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.foldable.FoldableScreenManager;
import com.hihonor.pkiauth.pki.response.Bubble;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.splashad.SplashAdShowState;
import org.brivirel.game.menubar.GameMenuViewManager;
import org.brivirel.game.menubar.gift.GiftBrieflyInfoAdapter;
import org.brivirel.gamecenter.repository.GameDistributeRepository;
import org.brivirel.log.HLog;

/**
 * Built in code with a Context and a multi-window flag, so the single-Context view constructor
 * warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public class GameFloatButton extends FrameLayout {
    private static final String TAG = "GameFloatButton";
    public static final int FLOAT_BTN_SHOW_MENU = 1000;
    public static final int FLOAT_BTN_TO_BACK = 1001;
    public HwEventBadge mCapsuleHeb;
    /**
     * Receives the offset computed in onLayout, wrapped in a one-element array.
     */
    private BoundingClientRectListener boundingClientRectListener;
    private final Context context;
    private ConstraintLayout capsuleLayout;
    private ConstraintLayout leftMenuLayout;
    private View middleView;
    private ConstraintLayout rightCloseLayout;
    private ConstraintLayout giftLayout;
    private HwImageView giftIcon;
    private HwTextView giftText;
    private boolean isRtl;
    /**
     * Main-looper handler whose only posts here are the delayed collapses; stopAnimator and
     * releaseRes clear every message on it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private ValueAnimator expandAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator collapseAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator colorAnimator;
    /**
     * Set true when an expansion starts and false only when collapseAnimator ends, so a second
     * expansion cannot begin while the banner is open or still animating.
     */
    private boolean isAnimating = false;
    private boolean isGiftExpanded = false; // 跟踪展开状态
    /**
     * A value of 0 means the offset is stale and onLayout recomputes it; setters that change
     * widths reset it to 0.
     */
    private int cachedOffset = 0;
    private final long animationDuration = 850;  // 展开和收缩动画的时长
    private final long delayBeforeCollapse = 2000;  // 停顿时间 2秒

    private ConstraintLayout placeholderLayout;
    /**
     * Holds only the most recent splash-state callback, which releaseRes unregisters.
     */
    private Observable.OnPropertyChangedCallback splashAdCallback;

    /**
     * Inflates the children first, because onScreenChanged reads resources and sets this view's
     * layout params.
     */
    public GameFloatButton(Context context, boolean isInMultiWindowMode) {
        super(context);
        this.context = context;
        initViews();
        onScreenChanged(isInMultiWindowMode);
    }

    @SuppressLint("MissingInflatedId")
    private void initViews() {
        isRtl = isRtl();
        // Inflated with no parent, so the root's layout_ attributes are ignored and addView below
        // applies FrameLayout's default params to it.
        View floatBtnView = LayoutInflater.from(context).inflate(R.layout.capsule_btn_layout, null);
        capsuleLayout = floatBtnView.findViewById(R.id.capsule_layout);
        giftLayout = floatBtnView.findViewById(R.id.gift_layout);
        giftIcon = floatBtnView.findViewById(R.id.gift_icon);
        giftText = floatBtnView.findViewById(R.id.gift_text);
        mCapsuleHeb = floatBtnView.findViewById(R.id.heb_capsule);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftLayout.getLayoutParams();
        params.matchConstraintPercentWidth = 0f;
        giftLayout.setLayoutParams(params);
        leftMenuLayout = floatBtnView.findViewById(R.id.left_menu_layout);
        middleView = floatBtnView.findViewById(R.id.middle_view);
        rightCloseLayout = floatBtnView.findViewById(R.id.right_close_layout);

        // Initial state: menu shown and gift banner hidden; collapseAnimator's end listener
        // restores exactly this state.
        leftMenuLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.GONE);

        addView(floatBtnView);
        setupTouchListeners();
    }

    @SuppressLint({"ClickableViewAccessibility", "UseCompatLoadingForDrawables"})
    private void setupTouchListeners() {
        // 悬浮按钮背景选择器 光效背景
        capsuleLayout.setBackgroundResource(R.drawable.titlebar_bg_light);

        // 添加按下效果处理
        leftMenuLayout.setOnTouchListener(this::onLeftMenuTouch);
        // Both handlers only swap the pressed background and return false, so the click listeners
        // set in setFloatBtnClickListener still fire.
        rightCloseLayout.setOnTouchListener(this::onRightMenuTouch);
    }

    /**
     * Shows the pressed background on ACTION_DOWN and clears it on ACTION_UP; other actions leave
     * the background as it is.
     */
    private boolean handleLeftMenuTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HLog.info(TAG, "mLeftMenuLayout down");
                // 点击的背景
                leftMenuLayout.setBackgroundResource(R.drawable.titlebar_bg_left);
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起时清除背景
                leftMenuLayout.setBackground(null);
                HLog.info(TAG, "mLeftMenuLayout up");
                break;
            default:
                break;
        }
        // Returning false leaves the event to the view's own handling, which is what turns the tap
        // into a click.
        return false;
    }

    /**
     * Same pressed-state handling as the left handler, with the right-side drawable.
     */
    private boolean handleRightMenuTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                HLog.info(TAG, "mLeftMenuLayout down");
                // 点击的背景
                rightCloseLayout.setBackgroundResource(R.drawable.titlebar_bg_right);
                break;
            case MotionEvent.ACTION_UP:
                // 手指抬起时清除背景
                rightCloseLayout.setBackground(null);
                HLog.info(TAG, "mLeftMenuLayout up");
                break;
            default:
                break;
        }
        return false;
    }


    /**
     * Public wrappers used as method references for the touch listeners.
     */
    public boolean onLeftMenuTouch(View view, MotionEvent event) {
        return handleLeftMenuTouch(view, event);
    }

    public boolean onRightMenuTouch(View view, MotionEvent event) {
        return handleRightMenuTouch(view, event);
    }

    /**
     * Computes layout params and scale from orientation and pocket display mode, and applies them
     * to this view.
     */
    private void updateFloatButtonLayout() {
        Resources resources = context.getResources();
        boolean isPocketMode = FoldableScreenManager.getInstance().isPocketDisplayMode();
        // Pocket mode draws the whole button at half size through view scaling rather than smaller
        // dimensions.
        float scaleFactor = isPocketMode ? 0.5f : 1.0f;

        int buttonWidth = resources.getDimensionPixelSize(R.dimen.game_float_button_width);
        int buttonHeight = resources.getDimensionPixelSize(R.dimen.game_float_button_height);
        int marginRight = resources.getDimensionPixelOffset(R.dimen.game_float_button_margin_right);
        resources.getDimensionPixelOffset(R.dimen.game_float_button_port_margin_top);
        int marginTop2 = resources.getDimensionPixelOffset(R.dimen.game_float_button_land_margin_top);
        int marginTop3 = resources.getDimensionPixelOffset(R.dimen.game_float_button_port_margin_top);

        // Example: a right margin of 24 px becomes 12 px in pocket mode, matching the 0.5 scale.
        int adjustedMarginRight = isPocketMode ? (int) (marginRight * scaleFactor) : marginRight;
        // The portrait top margin is used only in portrait outside pocket mode; landscape and any
        // pocket mode use the landscape margin.
        int adjustedMarginTop = resources.getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                && !isPocketMode ? marginTop3 : marginTop2;

        // Width wraps the content while the height is fixed, and Gravity.END anchors the button to
        // the end edge of the parent.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight, Gravity.END);
        layoutParams.topMargin = adjustedMarginTop;
        layoutParams.rightMargin = adjustedMarginRight;
        setLayoutParams(layoutParams);
        // Pivot at (buttonWidth, 0) keeps that point fixed when scaling, so the half-size button
        // stays against its top margin.
        setPivotX(buttonWidth);
        setPivotY(0);
        setScaleX(scaleFactor);
        setScaleY(scaleFactor);
    }

    /**
     * Reads the direction of the first configured locale, not the view's resolved layout
     * direction.
     */
    public boolean isRtl() {
        return TextUtilsCompat.getLayoutDirectionFromLocale(getContext().getResources().getConfiguration().getLocales().get(0)) == View.LAYOUT_DIRECTION_RTL;
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (cachedOffset == 0) {
            int rightClosewidth = rightCloseLayout.getWidth();
            int middleWidth = middleView.getWidth();
            int parentWidth;
            // When the parent is not a View, the parent width counts as 0 and the offset comes out
            // negative.
            if (!(getParent() instanceof View)) {
                parentWidth = 0;
            } else {
                parentWidth = ((View) getParent()).getWidth();
            }
            // Example: parent 1080, close area 120, middle view 2 and spacing 16 give an offset of
            // 1080 - 120 - 2 - 16 = 942.
            cachedOffset = parentWidth - rightClosewidth - middleWidth - getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2);
            if (boundingClientRectListener != null) {
                boundingClientRectListener.onChange(new int[]{cachedOffset});
            }
        }
    }

    // 动态监听屏幕分屏模式或者横竖屏模式
    public void onScreenChanged(boolean isChanged) {
        updateFloatButtonLayout();
    }

    /**
     * Cancels animators and clears posts; cancel on a running animator invokes its end listeners,
     * which can start shrinkAnimator or post a collapse.
     */
    public void releaseRes() {
        // 清理动画
        if (expandAnimator != null) {
            expandAnimator.cancel();
        }
        if (shrinkAnimator != null) {
            shrinkAnimator.cancel();
        }
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
        }

        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        // 清理Handler消息
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        GameRuntime.getInstance().removeSplashAdShowResultCallback(splashAdCallback);
    }

    /**
     * One listener serves all three areas and must tell them apart by the view it receives; a null
     * listener is ignored and earlier listeners stay.
     */
    public void setFloatBtnClickListener(View.OnClickListener listener) {
        if (listener == null) {
            return;
        }
        leftMenuLayout.setOnClickListener(listener);
        giftLayout.setOnClickListener(listener);
        rightCloseLayout.setOnClickListener(listener);
    }

    /**
     * Callback for the offset computed in onLayout.
     */
    public interface BoundingClientRectListener {
        void onChange(int[] position);
    }

    /**
     * Resets cachedOffset and requests layout so the new listener is notified on the next layout
     * pass.
     */
    public void setBoundingClientRectListener(BoundingClientRectListener listener) {
        this.boundingClientRectListener = listener;
        cachedOffset = 0;
        requestLayout();
    }

    /**
     * Ignores null or empty names, keeping the old text; a real change invalidates the offset
     * because the banner width may change.
     */
    public void setGiftText(String giftName) {
        if (giftText != null && !TextUtils.isEmpty(giftName)) {
            giftText.setText(giftName);
            cachedOffset = 0;
            requestLayout();
        }
    }

    /**
     * Shows the gift right away if the splash ad has finished, otherwise defers setGiftData until
     * the splash-state value changes.
     */
    public void trySetGiftData(Bubble bubble) {
        if (bubble == null) {
            HLog.info(TAG, "bubble is null");
            return;
        }
        // Only an explicit FALSE stops here; a null show passes, but setGiftData then does nothing
        // because it requires TRUE.
        if (Boolean.FALSE.equals(bubble.getShow())) {
            HLog.info(TAG, "bubble show is false");
            return;
        }
        HLog.info(TAG, "tryGiftData start");

        SplashAdShowState state = GameRuntime.getInstance().getSplashAdShowResultValue();
        if (SplashAdShowState.SHOW_FINISH.equals(state)) {
            HLog.info(TAG, "tryGiftData: splashAdShowResultValue is SHOW_FINISH");
            setGiftData(bubble);
            return;
        }

        // Fires on any change of the observed value without checking it, runs setGiftData once,
        // then unregisters itself.
        splashAdCallback = new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable observable, int i) {
                HLog.info(TAG, "tryGiftData: received splashAdShowResultValue");
                setGiftData(bubble);
                GameRuntime.getInstance().removeSplashAdShowResultCallback(this);
            }
        };
        HLog.info(TAG, "tryGiftData: waiting for splashAdShowResultValue finish");
        GameRuntime.getInstance().addSplashAdShowResultCallback(splashAdCallback);
    }

    /**
     * Fills in text and icon, starts the expansion and records two exposure reports, only when
     * show is TRUE.
     */
    private void setGiftData(Bubble bubble) {
        if (bubble != null && Boolean.TRUE.equals(bubble.getShow())) {
            HLog.info(TAG, "setGiftData start");
            // 检查 Activity 是否已经被销毁
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    HLog.info(TAG, "setGiftData: activity is finishing or destroyed");
                    return;
                }
            }
            // Text is set before the expansion starts, because startGiftExpandAnimation measures
            // it to size the banner.
            setGiftText(bubble.getAlertMessage());
            // 加载图片
            Glide.with(context)
                    .load(bubble.getIcon())
                    .placeholder(R.drawable.gift_icon)
                    .into(giftIcon);
            startGiftExpandAnimation();
            // A null count is reported as 0.
            int giftCount = 0;
            if (bubble.getToReceiveCount() != null) {
                giftCount = bubble.getToReceiveCount();
            }
            // 礼包领取弹窗曝光上报
            PlatformStatisticsManager.getDefault().recordGiftDialogExposureEvent(giftCount);
            // 礼包展示服务化曝光上报
            reportGiftExposure();
        }
    }

    /**
     * Swaps the menu for the gift banner, grows it past its final width, settles back, then
     * schedules a collapse after delayBeforeCollapse.
     */
    public void startGiftExpandAnimation() {
        // Any further call returns here until collapseAnimator ends and clears isAnimating.
        if (isAnimating) {
            HLog.info(TAG, "startGiftExpandAnimation: isAnimating");
            return;
        }
        leftMenuLayout.setVisibility(View.GONE);
        giftLayout.setVisibility(View.VISIBLE);
        isAnimating = true;
        isGiftExpanded = false;

        // 1. 测量文本宽度
        giftText.measure(0, 0);
        int textWidth = giftText.getMeasuredWidth();
        // 2. 计算最终应停留的基础状态宽度 (图标 + 文本 + 边距)
        int iconSize = getResources().getDimensionPixelSize(R.dimen.menu_icon_size);
        int iconTextSpacing = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_small);
        int sidePadding = getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_middle_2) * 2;
        // 这就是最终“静止”时的宽度
        int finalWidth = iconSize + iconTextSpacing + textWidth + sidePadding;

        // 3. 定义超出量（视觉弹性）
        float overshootPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        // 这是回弹起始点的宽度（比最终宽度稍大）
        int peakWidth = finalWidth + (int) overshootPx;

        // 4. 调整展开动画：目标直接定义为 peakWidth
        expandAnimator = ValueAnimator.ofInt(0, peakWidth);
        expandAnimator.setDuration(animationDuration);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.addUpdateListener(this::updateGiftLayoutWidth);

        // 5. 调整收缩动画：起点为 peakWidth，终点为 finalWidth
        shrinkAnimator = ValueAnimator.ofInt(peakWidth, finalWidth);
        shrinkAnimator.setDuration(283);
        shrinkAnimator.setInterpolator(new OvershootInterpolator(1.5f));
        // Same width update as updateGiftLayoutWidth, written inline.
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int width = (int) valueAnimator.getAnimatedValue();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftLayout.getLayoutParams();
                params.width = width;
                giftLayout.setLayoutParams(params);
                giftLayout.requestLayout();
            }
        });

        // 6. 监听器逻辑
        expandAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // 展开到 peakWidth 时，自动开启收缩
                if (shrinkAnimator != null) shrinkAnimator.start();
            }
        });

        shrinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Marks the banner as fully open, which enables stopAnimator.
                isGiftExpanded = true;
                // 动画彻底结束，恢复 WRAP_CONTENT 以支持自适应
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftLayout.getLayoutParams();
                // Returns to WRAP_CONTENT so later text changes resize the banner without an
                // animator.
                params.width = LayoutParams.WRAP_CONTENT;
                giftLayout.setLayoutParams(params);

                // 展示2秒后自动收回
                handler.postDelayed(() -> collapseGift(), delayBeforeCollapse);
            }
        });

        expandAnimator.start();
        // Background tint and content fade run alongside the width animation, both over 850 ms.
        animateCapsuleBackground(true);
        animateGiftAlpha(true);
    }

    /**
     * Animates the banner from its current width to the left menu's natural width, then hides the
     * banner and shows the menu.
     */
    public void cancelGiftExpandAnimation() {
        isGiftExpanded = false;
        // Uses the laid-out width, so a collapse called mid-expansion starts from wherever the
        // banner is.
        int gParams = giftLayout.getWidth();
        // The menu is GONE at this point, so it is measured UNSPECIFIED to get its target width.
        leftMenuLayout.measure(0, 0);
        int lParams = leftMenuLayout.getMeasuredWidth();
        collapseAnimator = ValueAnimator.ofInt(gParams, lParams);
        collapseAnimator.setDuration(animationDuration);
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int currentWidth = (int) valueAnimator.getAnimatedValue();
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftLayout.getLayoutParams();
                params.width = currentWidth;
                giftLayout.setLayoutParams(params);
                giftLayout.requestLayout();
            }
        });

        collapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                // Keeps the banner visible while it shrinks, whatever its visibility was when the
                // collapse began.
                giftLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator) {
                // Only here is isAnimating cleared, allowing the next expansion.
                isAnimating = false;
                giftLayout.setVisibility(View.GONE);
                if (leftMenuLayout != null) {
                    leftMenuLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        collapseAnimator.start();
        animateCapsuleBackground(false);
        animateGiftAlpha(false);
    }

    /**
     * Acts only once the banner has fully opened; it collapses now and drops the pending delayed
     * collapse so it does not run a second time.
     */
    public void stopAnimator() {
        if (isGiftExpanded) {
            cancelGiftExpandAnimation();
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 胶囊背景颜色动画
    private void animateCapsuleBackground(boolean isExpanding) {
        // Casts the capsule background to GradientDrawable, so the drawable set in
        // setupTouchListeners must inflate to that type or this throws ClassCastException.
        if (capsuleLayout != null) {
            GradientDrawable background = (GradientDrawable) capsuleLayout.getBackground();
            if (background == null) {
                HLog.info(TAG, "mCapsuleLayout background is null");
                return;
            }
            // withAlpha(0, ...) gives black with alpha: 0.2 becomes 51 (0x33000000) and 0.8
            // becomes 204 (0xCC000000); expanding darkens 51 to 204 and collapsing reverses it.
            int colorFrom = withAlpha(0, isExpanding ? 0.2f : 0.8f);
            int colorTo = withAlpha(0, isExpanding ? 0.8f : 0.2f);
            colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), colorFrom, colorTo);
            colorAnimator.setDuration(850); // 和展开动画时长一致
            colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int animatedColor = (int) animation.getAnimatedValue();
                    background.setColor(animatedColor);
                }
            });
            colorAnimator.start();
        }
    }

    // 礼包图标与文字的透明度动画
    private void animateGiftAlpha(boolean isExpanding) {
        // Fades icon and text together, in on expansion and out on collapse, and makes both
        // visible when the fade starts.
        if (giftIcon != null && giftText != null) {
            if (isExpanding) {
                alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            } else {
                alphaAnimator = ValueAnimator.ofFloat(1f, 0f);
            }
            alphaAnimator.setDuration(animationDuration); // 850ms
            alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float) valueAnimator.getAnimatedValue();
                    giftIcon.setAlpha(alpha);
                    giftText.setAlpha(alpha);
                }
            });
            alphaAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    giftIcon.setVisibility(View.VISIBLE);
                    giftText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    HLog.info(TAG, "Alpha animation completed");
                }
            });
            alphaAnimator.start();
        }
    }

    // 收起礼包
    private void collapseGift() {
        cancelGiftExpandAnimation();
    }

    /**
     * Keeps baseColor's RGB bytes and replaces its top byte with the alpha, which is clamped to
     * 0..255.
     */
    private int withAlpha(int baseColor, float alphaFraction) {
        // Example: 0.8f gives (int) 204.0 = 204; fractions above 1 clamp to 255 and negative ones
        // to 0.
        int alpha = Math.max(0, Math.min(255, (int) (255.0f * alphaFraction)));
        return (alpha << 24)
                | (((baseColor >> 16) & 0xFF) << 16)
                | (((baseColor >> 8) & 0xFF) << 8)
                | (baseColor & 0xFF);
    }

    // 更新礼包布局宽度
    private void updateGiftLayoutWidth(ValueAnimator animator) {
        // Shared update listener for expandAnimator; setting params.width and requesting layout
        // makes each animation frame resize the banner.
        int width = (int) animator.getAnimatedValue();
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) giftLayout.getLayoutParams();
        params.width = width;
        giftLayout.setLayoutParams(params);
        giftLayout.requestLayout();
    }

    // 礼包领取弹窗服务化曝光上报
    private void reportGiftExposure() {
        // Sends a "gift" exposure report with the scene list from the adapter; success and failure
        // are only logged.
        GameMenuViewManager.getInstance().reportExposureStatus("gift", GiftBrieflyInfoAdapter.Companion.getEXPOSE_SENSE_LIST_1(), new GameDistributeRepository.GameCenterDataCallBack<HttpResponse<Object>>() {
            @Override
            public void onSuccess(HttpResponse<Object> response) {
                HLog.debug(TAG, "reportExposureStatus onSuccess");
            }

            @Override
            public void onFail(Throwable throwable) {
                HLog.debug(TAG, "reportExposureStatus fail: " + throwable.getMessage());
            }
        });
    }
}

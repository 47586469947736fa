/*
 * Displays an ad's shake or twist prompt as a custom RelativeLayout, turns device motion into an
 * action callback, and forwards it only while the view is fully on screen. The constructor reads a
 * style attribute that picks one of three layouts. bindAd inflates that layout, picks shake or
 * twist from the ad's action type, configures the matching detector from ad values, then starts a
 * looping animation and fills the tip texts. Attach, detach and window-focus callbacks pause or
 * resume the animator and register or unregister the detector, release tears all of it down, and
 * detector failures are sent as tracking events.
 */
package com.hihonor.adsdk.base.action;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.middleware.builder.EventReportTransationBuilder;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.utils.NullSafe;
import com.hihonor.adsdk.common.utils.ShakeDetector;
import com.hihonor.adsdk.common.utils.TwistDetector;

import java.util.LinkedHashMap;
import java.util.Objects;

import unnamed.LogHelper;

public class ActionAdView extends RelativeLayout {

    private static final String TAG = "ActionAdView";

    /**
     * the delay of registering the sensors,the unit is millisecond and is
     * 1 seconds.
     */
    private static final int REGISTER_DELAY = 1000;

    /**
     * the type of view.
     */
    private int actionViewType = 0;

    /**
     * the listener of action view.
     */
    private ActionEventListener actionEventListener;

    /**
     * the sensor listener of shake.
     */
    private ShakeDetector shakeSensor;

    /**
     * the sensor listener of twist.
     */
    private TwistDetector twistSensor;

    /**
     * the animator of action view.
     */
    private ObjectAnimator animator;

    /**
     * Ad currently bound; null before bindAd and after release, and read by sensor setup, tip text
     * and error reports.
     */
    private BaseAd ad;

    /**
     * the textView show tips of shake or twist.
     */
    private TextView actionAndTarget;
    /**
     * Separate tip views exist only in some layouts, so updateTips fills them only when both were
     * found after inflation.
     */
    private TextView actionTips;
    private TextView targetTips;

    /**
     * the view with twist animation.
     */
    private View twistPhone;
    private View twistArrow;

    /**
     * the view with shake animation.
     */
    private View shakeAnimation;

    /**
     * Reused buffer for getLocalVisibleRect, so each visibility check during a motion event
     * allocates nothing new.
     */
    private final Rect visibleRect = new Rect();

    /**
     * Set in bindAd and decides which animation startAnimation builds and which detector exists.
     */
    private boolean isShakeMode = true;

    public ActionAdView(Context context) {
        this(context, null);
    }

    public ActionAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attribute value can be overridden through setActionViewType, but only a call before
        // bindAd has an effect, because the layout is chosen when initViews inflates it.
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * 判断激励点击类型是否为 3 或 4
     *
     * @param actionType 激励点击类型
     * @return 激励点击类型为 3 或 4 时返回 true
     */
    public static boolean isTwistActionType(String actionType) {
        // Exact string match, so "3" and "4" pass while "1,3", " 3" or null return false.
        return Objects.equals(actionType, "3") || Objects.equals(actionType, "4");
    }

    /**
     * 判断激励点击类型是否为 3、1,3、4 或 1,4
     *
     * @param actionType 激励点击类型
     * @return 激励点击类型为 3、1,3、4 或 1,4 时返回 true
     */
    public static boolean isSensorActionType(String actionType) {
        // Combined values must match exactly: "1,4" passes, but "4,1" does not.
        return Objects.equals(actionType, "3")
            || Objects.equals(actionType, "1,3")
            || Objects.equals(actionType, "4")
            || Objects.equals(actionType, "1,4");
    }

    /**
     * Binds the actionAdView to ad data.
     *
     * @param ad ad data
     */
    public void bindAd(BaseAd ad) {
        AdLog.info(TAG, "bindAd");
        if (ad == null) {
            AdLog.error(TAG, "bindAd#baseAd is null");
            return;
        }

        // Rebinding first removes the old children, detectors and animator; without this a second
        // inflate would stack a new layout on top of the old one in this container.
        if (this.ad != null) {
            release();
        }

        this.ad = ad;
        initViews();

        // Only "3" or "1,3" selects shake; any other value, including null, falls through to the
        // twist detector.
        isShakeMode = isShakeActionType();
        if (isShakeMode) {
            setupShakeSensor();
        } else {
            setupTwistSensor();
        }

        // 设置action way结束 开始页面样式设置
        startAnimation();
        updateTips();
    }

    /**
     * Release the resources used by the actionAdView.
     */
    public void release() {
        AdLog.info(TAG, "release ----");
        removeAllViews();

        if (shakeSensor != null) {
            shakeSensor.unregister();
            shakeSensor = null;
        }

        if (animator != null) {
            animator.cancel();
            animator.removeAllListeners();
            animator = null;
        }

        if (twistSensor != null) {
            twistSensor.unregister();
            twistSensor = null;
        }

        ad = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Applies the current focus at once, so a view attached to a window that already has focus
        // starts animating and listening without waiting for a focus change.
        boolean hasFocus = hasWindowFocus();
        setAnimatorRunning(hasFocus);
        applyShakeFocus(hasFocus);
        applyTwistFocus(hasFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.info(TAG, "onDetachedFromWindow");
        // 暂停动画
        setAnimatorRunning(false);

        // 解注册硬件传感器
        if (shakeSensor != null) {
            shakeSensor.unregister();
            shakeSensor.setActive(false);
        }

        if (twistSensor != null) {
            twistSensor.unregister();
            twistSensor.setActive(false);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog.info(TAG, "onWindowFocusChanged: %s", hasWindowFocus);
        setAnimatorRunning(hasWindowFocus);
        applyShakeFocus(hasWindowFocus);
        applyTwistFocus(hasWindowFocus);
    }

    /**
     * Set the listener of actionAdView.
     *
     * @param eventListener ActionEventListener
     */
    public void setActionEventListener(ActionEventListener eventListener) {
        actionEventListener = eventListener;
    }

    private void setupTwistSensor() {
        if (twistSensor == null) {
            twistSensor = new TwistDetector();
        }

        twistSensor.setCallback(new TwistDetector.Callback() {
            @Override
            public void onTwist() {
                // Twist sends action code 4 and shake sends 2; the listener receives these numbers
                // as its actionType.
                dispatchAction(4);
            }

            @Override
            public void onRegisterError(String reason) {
                AdLog.error(TAG, "twist onRegisterError");
                // Register failures use code 30132 for both detectors, with the detector's reason
                // appended to the message.
                reportError(30132, "register sensor but has err:", reason);
            }

            @Override
            public void onUnavailable() {
                AdLog.error(TAG, "twist onUnavailable");
                reportError(30183, "The gyroscope sensor cannot be used.", "");
            }
        });

        if (ad != null) {
            // Angles are copied only when an ad is bound; bindAd always sets ad before calling
            // this.
            twistSensor.setAxisAngles(ad.getAxisAngleX(), ad.getAxisAngleY(), ad.getAxisAngleZ());
        }

        // Registration waits for focus here; otherwise applyTwistFocus registers the detector once
        // the window gains focus.
        if (hasWindowFocus()) {
            twistSensor.register();
        }
    }

    /**
     * Registers or unregisters and mirrors the same flag into setActive; it does nothing until
     * setupTwistSensor has created a detector.
     */
    private void applyTwistFocus(boolean isWindowOnFocus) {
        if (twistSensor == null) {
            return;
        }
        if (isWindowOnFocus) {
            AdLog.info(TAG, "onWindowFocusChanged register twist");
            twistSensor.register();
        } else {
            twistSensor.unregister();
        }

        twistSensor.setActive(isWindowOnFocus);
    }

    private void applyShakeFocus(boolean isWindowOnFocus) {
        if (shakeSensor == null) {
            return;
        }

        if (isWindowOnFocus) {
            AdLog.info(TAG, "onWindowFocusChanged register shake");
            shakeSensor.register();
        } else {
            shakeSensor.unregister();
        }

        shakeSensor.setActive(isWindowOnFocus);
    }

    private void setupShakeSensor() {
        if (shakeSensor == null) {
            shakeSensor = new ShakeDetector();
        }

        shakeSensor.setCallback(new ShakeDetector.Callback() {
            @Override
            public void onShake() {
                dispatchAction(2);
            }

            @Override
            public void onUnavailable() {
                AdLog.error(TAG, "shake onUnavailable");
                reportError(30184,
                    "The accelerometer and magnetic field sensors are unavailable.", "");
            }

            @Override
            public void onRegisterError(String reason) {
                AdLog.error(TAG, "shake onRegisterError");
                reportError(30132, "register sensor but has err:", reason);
            }
        });
        // ad is not null-checked here because the only caller, bindAd, assigns it first.
        shakeSensor.setShakeAngle(ad.getShakeAngle());
        shakeSensor.setShakeAcc(ad.getShakeAcc());
        shakeSensor.setShakeDuration(ad.getShakeDuration());
        shakeSensor.setShakeMode(ad.getShakeMode());

        if (hasWindowFocus()) {
            shakeSensor.register();
        }
    }

    private void readAttributes(
        @NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        // The finally block recycles the TypedArray even when the lookup throws.
        TypedArray typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ActionAdView, defStyleAttr, 0);
        try {
            actionViewType
                = typedArray.getInt(R.styleable.ActionAdView_action_view_type, 0);
        } catch (Resources.NotFoundException exception) {
            AdLog.error(TAG, "Resource not found in initialize.");
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Sets the type of view.
     *
     * @param viewType action view type
     */
    public void setActionViewType(int viewType) {
        actionViewType = viewType;
    }

    /**
     * Gets the type of view.
     *
     * @return layoutId
     */
    @LayoutRes
    private int getLayoutId() {
        int layoutId;
        // 1 selects the double-ring layout, 2 the capsule, and any other value, including the
        // default 0, the round layout.
        if (actionViewType == 1) {
            layoutId = R.layout.honor_ads_ad_action_style_double_ring;
        } else if (actionViewType == 2) {
            layoutId = R.layout.honor_ads_ad_action_style_capsule;
        } else {
            layoutId = R.layout.honor_ads_ad_action_style_round;
        }
        return layoutId;
    }

    private void initViews() {
        // Passing this as root attaches the inflated children directly into this layout, so the
        // findViewById calls below search them.
        RelativeLayout.inflate(getContext(), getLayoutId(), this);
        // 扭一扭相关控件
        twistPhone = findViewById(R.id.ads_twist_phone);
        twistArrow = findViewById(R.id.ads_twist_arrow);

        // 摇一摇相关控件
        shakeAnimation = findViewById(R.id.ads_shake_animation);
        actionAndTarget = findViewById(R.id.ads_action_and_target);
        actionTips = findViewById(R.id.ads_action_tips);
        targetTips = findViewById(R.id.ads_target_tips);
    }

    /**
     * Example: a 200x100 view has area 20000; if clipped to 200x80 the visible area is 16000,
     * which is less, so the action is ignored.
     */
    private boolean isFullyVisible() {
        visibleRect.setEmpty();
        boolean canBeSeen = isShown() && getLocalVisibleRect(visibleRect) && hasWindowFocus();
        // width holds the view's full area, not its width; requiring it above zero stops a
        // zero-size view from passing with 0 >= 0.
        int width = getWidth() * getHeight();
        // 当前View可见且完整显示时才响应点击事件
        return canBeSeen
            && width > 0
            && visibleRect.width() * visibleRect.height() >= width;
    }

    private boolean isShakeActionType() {
        if (ad == null) {
            return false;
        }

        String actionType = ad.getActionType();
        return Objects.equals(actionType, "3") || Objects.equals(actionType, "1,3");
    }

    /**
     * Motion events reach the listener only while the whole view is shown and the window has
     * focus.
     */
    private void dispatchAction(int actionType) {
        if (isFullyVisible()) {
            NullSafe.ifNotNull(actionEventListener,
                listener -> ActionAdView.this.notifyListener(actionType, listener));
        } else {
            AdLog.debug(TAG, "actionView is not fully visible");

            // 延迟后重新激活传感器
            postDelayed(this::registerSensors, REGISTER_DELAY);
        }
    }

    private void notifyListener(int action, ActionEventListener listener) {
        listener.onAction(ActionAdView.this, action);
    }

    private void registerSensors() {
        NullSafe.ifNotNull(shakeSensor, ActionAdView::enableShake);
        NullSafe.ifNotNull(twistSensor, ActionAdView::enableTwist);
    }

    private static void enableShake(ShakeDetector sensor) {
        sensor.setActive(true);
    }

    private static void enableTwist(TwistDetector sensor) {
        sensor.setActive(true);
    }

    private void reportError(int errorCode, String message, String detail) {
        // Message and detail are concatenated, e.g. "register sensor but has err:" followed by the
        // reason; the unavailable callbacks pass an empty detail.
        LinkedHashMap params = new LinkedHashMap<>();
        params.put("msg", message + detail);
        params.put("error_code", String.valueOf(errorCode));
        params.put("ad_out_max_sensor", "1");
        EventReportTransationBuilder builder = AdEventTracker.getInstance().createEvent("8817000032")
            .setExtraParams(params);
        // The ad may already be null after release, in which case null ad info is passed along.
        LogHelper.reportEvent(builder, ad == null ? null : ad.getAdInfo());
    }

    private void startAnimation() {
        // 摇一摇动画
        if (isShakeMode) {
            shakeAnimation.setVisibility(View.VISIBLE);
            if (animator == null) {
                // 使用 ObjectAnimator 重现动画效果
                animator = ObjectAnimator.ofFloat(shakeAnimation, "rotation", 60);
            }
            animator.setDuration(800);
        } else { // 扭一扭动画
            twistPhone.setVisibility(View.VISIBLE);
            twistArrow.setVisibility(View.VISIBLE);

            // 使用 ObjectAnimator 重现动画效果
            if (animator == null) {
                // 以 Y 轴为轴心做偏转效果
                animator = ObjectAnimator.ofFloat(
                    twistPhone, "rotationY", -60, 0, 60);
            }
            // -60->0->60，摇动一次
            animator.setDuration(1600);
        }

        // Repeats without end; only release cancels it, while setAnimatorRunning pauses and
        // resumes it with focus.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    private void updateTips() {
        if (ad == null) {
            return;
        }

        // 设置提示文字
        if (actionAndTarget != null) {
            // Layouts with one combined view show action tips directly followed by target tips.
            String tips = ad.getActionTips() + ad.getTargetTips();
            actionAndTarget.setText(tips);
        }
        if (actionTips == null || targetTips == null) {
            return;
        }
        actionTips.setText(ad.getActionTips());
        targetTips.setText(ad.getTargetTips());
    }

    /**
     * Called on attach, detach and focus change; nothing happens before bindAd has created an
     * animator.
     */
    private void setAnimatorRunning(boolean isRunning) {
        if (animator == null) {
            return;
        }
        if (isRunning) {
            animator.resume();
        } else {
            animator.pause();
        }
    }

    /**
     * 激励点击信息
     */
    public interface ActionEventListener {
        /**
         * 激励点击回调
         *
         * @param actionAdView 当前actionAdView实例
         * @param actionType   actionAdViewType类型
         */
        void onAction(View actionAdView, int actionType);
    }
}

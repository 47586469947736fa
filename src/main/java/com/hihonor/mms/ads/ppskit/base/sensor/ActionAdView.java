/*
 * Shows a looping shake or twist hint and forwards the matching motion gesture to a listener, but
 * only while the whole view is on screen. The constructor reads a style type that later picks one
 * of three layouts, and bindAd inflates that layout, chooses shake or twist mode from the ad's
 * action type, builds the matching sensor from the ad's settings, starts the animation and fills
 * the tip text. Sensor callbacks go through notifyAction, which either dispatches to the listener
 * or re-arms the sensors a second later. Attach, detach and focus changes pause or resume the
 * shared animator and register or unregister the sensors, while release tears everything down.
 */
package com.hihonor.mms.ads.ppskit.base.sensor;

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

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.utils.ShakeSensor;
import com.hihonor.adsdk.common.utils.TwistSensor;
import com.hihonor.adsdk.common.utils.SafeCallUtils;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.AdSensorEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.utils.AnalyticsUtils;

import java.util.Objects;

import unnamed.LogHelper;

/**
 * View that shows a shake or twist hint animation and reports the triggered sensor action to a listener.
 */
public class ActionAdView extends RelativeLayout {
    private static final String TAG = "ActionAdView";

    /**
     * Delay before sensors are re-activated (ms)
     */
    private static final int DELAY_MS = 1000;

    private View twistArrowView;

    private View shakeAnimationView;

    /**
     * action and target prompt box
     */
    private TextView actionAndTargetView;

    /**
     * hint animation
     */
    private ObjectAnimator animator;

    /**
     * whether the shake style is used
     */
    private boolean isShakeStyle = true;

    /**
     * visible area
     */
    private final Rect windowRect = new Rect();

    /**
     * advertising information
     */
    private BaseAd baseAd;

    /**
     * shake sensor
     */
    private ShakeSensor shakeSensor;

    /**
     * twist sensor
     */
    private TwistSensor twistSensor;

    /**
     * action trigger listener
     */
    private ActionEventListener actionEventListener;

    /**
     * style type
     */
    private int actionViewType = 0;

    /**
     * Action prompt box
     */
    private TextView actionTipsView;

    /**
     * Target prompt box
     */
    private TextView targetTipsView;

    private View twistPhoneView;

    /**
     * Compares exact strings, so only "3", "1,3", "4" and "1,4" count; "3,1", padded values and
     * null all return false.
     */
    public static boolean hasSensorAction(String actionType) {
        return Objects.equals(actionType, "3") || Objects.equals(actionType, "1,3") || Objects.equals(actionType,
                "4") || Objects.equals(actionType, "1,4");
    }

    public ActionAdView(Context context) {
        this(context, null);
    }

    public ActionAdView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the style type is read here; no layout is inflated until bindAd runs, so
        // setActionViewType still takes effect if called before binding.
        readAttributes(context, attrs, defStyleAttr);
    }

    /**
     * Get the layout id
     */
    @LayoutRes
    private int getLayoutId() {
        // Any type other than 1 or 2, including the default 0, falls through to the round layout.
        if (actionViewType == 1) {
            return R.layout.honor_ads_ad_action_style_double_ring;
        } else if (actionViewType == 2) {
            return R.layout.honor_ads_ad_action_style_capsule;
        } else {
            return R.layout.honor_ads_ad_action_style_round;
        }
    }

    /**
     * whether the action type is a pure sensor action
     */
    public static boolean isSensorAction(String actionType) {
        // Unlike hasSensorAction, the combined forms "1,3" and "1,4" are rejected here, so only a
        // pure shake or twist type passes.
        return Objects.equals(actionType, "3") || Objects.equals(actionType, "4");
    }

    /**
     * Initialize the layout
     */
    private void inflateLayout() {
        // Inflates into this view on every bind; release removes the old children first, so
        // layouts do not stack, and ids absent from the chosen layout leave their fields null.
        RelativeLayout.inflate(getContext(), getLayoutId(), this);

        twistPhoneView = findViewById(R.id.ads_twist_phone);
        twistArrowView = findViewById(R.id.ads_twist_arrow);
        shakeAnimationView = findViewById(R.id.ads_shake_animation);
        actionAndTargetView = findViewById(R.id.ads_action_and_target);
        actionTipsView = findViewById(R.id.ads_action_tips);
        targetTipsView = findViewById(R.id.ads_target_tips);
    }

    /**
     * Determine whether the action view is fully visible
     */
    private boolean isActionViewVisible() {
        // The rect is reused between calls, so it is cleared before getLocalVisibleRect fills it.
        windowRect.setEmpty();
        boolean isVisible = isShown() && getLocalVisibleRect(windowRect) && hasWindowFocus();
        int adArea = getWidth() * getHeight();
        // A zero-sized view, or one that is hidden, clipped away or without window focus, never
        // counts as visible.
        if (!isVisible || adArea <= 0) {
            return false;
        }
        // Requires the visible part to cover the whole view: a 200x100 view has area 20000, so a
        // visible rect of 200x80 (16000) fails while 200x100 passes.
        return windowRect.width() * windowRect.height() >= adArea;
    }

    /**
     * Judging whether there is shaking operation
     */
    private boolean isShakeAction() {
        if (this.baseAd == null) {
            return false;
        }
        String actionType = baseAd.getActionType();
        // Only "3" and "1,3" mean shake; every other type, including null, "4" and "1,4", leads
        // bindAd to twist mode.
        return Objects.equals(actionType, "3") || Objects.equals(actionType, "1,3");
    }

    /**
     * Binding ad information
     *
     * @param baseAd ad information
     */
    public void bindAd(BaseAd baseAd) {
        AdLog.i(TAG, "bindAd");
        if (baseAd == null) {
            AdLog.w(TAG, "bindAd#baseAd is null");
            return;
        }
        // Rebinding first tears down the previous sensors, animator and inflated children so that
        // state from the old ad does not carry over.
        if (this.baseAd != null) {
            release();
        }
        this.baseAd = baseAd;
        inflateLayout();
        // The mode must be set before startAnimation, which uses it to choose the animated view
        // and its timing.
        this.isShakeStyle = isShakeAction();
        if (isShakeStyle) {
            initShake();
        } else {
            initTwist();
        }
        startAnimation();
        bindText();
    }

    /**
     * Re-enable the sensor callbacks
     */
    private void activateSensors() {
        // Called after a deferred trigger; it only sets the active flag and does not register the
        // sensors again.
        SafeCallUtils.runIfNotNull(shakeSensor, ActionAdView::setShakeActive);
        SafeCallUtils.runIfNotNull(twistSensor, ActionAdView::setTwistActive);
    }

    private void bindText() {
        if (baseAd == null) {
            return;
        }
        if (actionAndTargetView != null) {
            // Layouts with one combined box get both tips joined; layouts with separate action and
            // target boxes get them individually below.
            String tips = baseAd.getActionTips() + baseAd.getTargetTips();
            actionAndTargetView.setText(tips);
        }

        if (actionTipsView != null && targetTipsView != null) {
            actionTipsView.setText(baseAd.getActionTips());
            targetTipsView.setText(baseAd.getTargetTips());
        }
    }

    /**
     * Start playing animation
     */
    private void startAnimation() {
        if (isShakeStyle) {
            shakeAnimationView.setVisibility(VISIBLE);
            // The animator is built once per bind and reused; release nulls it so the next bind
            // targets the freshly inflated view. The shake hint rotates from the current angle to
            // 60 degrees in 800 ms, and the twist hint swings around the Y axis from -60 to 60
            // degrees in 1600 ms.
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(shakeAnimationView, "rotation", 60f);
            }
            animator.setDuration(800L);
        } else {
            twistPhoneView.setVisibility(VISIBLE);
            twistArrowView.setVisibility(VISIBLE);
            if (animator == null) {
                animator = ObjectAnimator.ofFloat(twistPhoneView, "rotationY", -60f, 0f, 60f);
            }
            animator.setDuration(1600L);
        }
        // Infinite reverse repetition makes the hint swing back and forth until release cancels it
        // or a focus loss pauses it.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    public void release() {
        AdLog.i(TAG, "release ----");
        // The view fields still point at the removed children until the next bindAd inflates and
        // looks them up again.
        this.removeAllViews();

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

        // With the ad cleared, isShakeAction returns false and reportError sends an empty ad unit
        // id.
        this.baseAd = null;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // On attach the animation and sensors follow the current focus, so a view attached without
        // focus stays paused until onWindowFocusChanged reports focus.
        boolean hasWindowFocus = hasWindowFocus();
        updateAnimator(hasWindowFocus);
        updateShakeFocus(hasWindowFocus);
        updateTwistFocus(hasWindowFocus);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.i(TAG, "onDetachedFromWindow");
        updateAnimator(false);
        // Detaching unregisters the sensors and marks them inactive but keeps the objects, so
        // reattaching or regaining focus can register them again; only release discards them.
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
        AdLog.i(TAG, "onWindowFocusChanged: %s", hasWindowFocus);
        updateAnimator(hasWindowFocus);
        updateShakeFocus(hasWindowFocus);
        updateTwistFocus(hasWindowFocus);
    }

    public void setActionEventListener(ActionEventListener actionEventListener) {
        this.actionEventListener = actionEventListener;
    }

    public void setActionViewType(int type) {
        actionViewType = type;
    }

    private void initTwist() {
        if (twistSensor == null) {
            twistSensor = new TwistSensor();
        }
        // The listener is replaced on each init, and a twist reports action code 4 through
        // notifyAction.
        twistSensor.setListener(new TwistSensor.Listener() {
            @Override
            public void onTwist() {
                notifyAction(4);
            }

            @Override
            public void onUnavailable() {
                AdLog.w(TAG, "twist onUnavailable");
                reportError(30183, "The gyroscope sensor cannot be used.", "");
            }

            @Override
            public void onRegisterError(String msg) {
                AdLog.w(TAG, "twist onRegisterError");
                // Registration failures of either sensor share code 30132, with the sensor's
                // message appended.
                reportError(30132, "register sensor but has err:", msg);
            }
        });

        if (baseAd != null) {
            // Twist thresholds come from the ad's three axis angles.
            twistSensor.setAxisAngles(baseAd.getAxisAngleX(), baseAd.getAxisAngleY(), baseAd.getAxisAngleZ());
        }
        // Registering only with focus avoids listening while the window is inactive;
        // updateTwistFocus registers later when focus arrives.
        if (hasWindowFocus()) {
            twistSensor.register();
        }
    }

    private void updateTwistFocus(boolean activated) {
        if (twistSensor != null) {
            if (activated) {
                AdLog.i(TAG, "onWindowFocusChanged register twist");
                twistSensor.register();
            } else {
                twistSensor.unregister();
            }
            // The active flag follows the focus state after registering or unregistering.
            twistSensor.setActive(activated);
        }
    }

    private void updateShakeFocus(boolean activated) {
        if (shakeSensor != null) {
            if (activated) {
                AdLog.i(TAG, "onWindowFocusChanged register shake");
                shakeSensor.register();
            } else {
                shakeSensor.unregister();
            }
            shakeSensor.setActive(activated);
        }
    }

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        TypedArray typedArray =
                context.obtainStyledAttributes(attrs, R.styleable.ActionAdView, defStyleAttr, 0);
        try {
            // If the resource is missing the type keeps its default 0, and recycle in finally
            // releases the array on either path.
            actionViewType = typedArray.getInt(R.styleable.ActionAdView_action_view_type, 0);
        } catch (Resources.NotFoundException e) {
            AdLog.w(TAG, "Resource not found in initialize.");
        } finally {
            typedArray.recycle();
        }
    }

    private void initShake() {
        if (shakeSensor == null) {
            shakeSensor = new ShakeSensor();
        }
        shakeSensor.setListener(new ShakeSensor.Listener() {
            @Override
            public void onShake() {
                // A shake reports action code 2.
                notifyAction(2);
            }

            @Override
            public void onUnavailable() {
                AdLog.w(TAG, "shake onUnavailable");
                reportError(30184, "The accelerometer and magnetic field sensors are unavailable.", "");
            }

            @Override
            public void onRegisterError(String msg) {
                AdLog.w(TAG, "shake onRegisterError");
                reportError(30132, "register sensor but has err:", msg);
            }
        });

        // Reads the ad without a null check; this relies on initShake being reached only from
        // bindAd after its null check.
        shakeSensor.setAngle(baseAd.getShakeAngle());
        shakeSensor.setAcc(baseAd.getShakeAcc());
        shakeSensor.setDuration(baseAd.getShakeDuration());
        shakeSensor.setMode(baseAd.getShakeMode());
        if (hasWindowFocus()) {
            shakeSensor.register();
        }
    }

    private void notifyAction(int actionCode) {
        // A gesture while the view is only partly visible is dropped, not queued; the sensors are
        // set active again 1000 ms later so a later gesture can still be delivered.
        if (isActionViewVisible()) {
            SafeCallUtils.runIfNotNull(actionEventListener, listener -> dispatchAction(actionCode, listener));
        } else {
            AdLog.d(TAG, "actionView is not fully visible");
            postDelayed(this::activateSensors, DELAY_MS);
        }
    }

    private void dispatchAction(int actionCode, ActionEventListener listener) {
        listener.onAction(this, actionCode);
    }

    private static void setShakeActive(ShakeSensor sensor) {
        sensor.setActive(true);
    }

    private static void setTwistActive(TwistSensor sensor) {
        sensor.setActive(true);
    }

    private void reportError(int code, String msg, String errorStr) {
        // The ad may be null after release, so the id falls back to an empty string.
        String id = Objects.isNull(baseAd) ? "" : baseAd.getAdUnitId();
        AdBaseEventBean bean = AnalyticsUtils.createEventBean(baseAd);
        // Every sensor error carries the fixed parameter ad_out_max_sensor=1, and the message is
        // the text followed by any sensor-supplied detail.
        new AdSensorEvent(id, bean, code, LogHelper.concat(msg, errorStr)).addParam("ad_out_max_sensor", "1")
                .addExtra(AdHelper.getAdInfo(baseAd)).report(AdHelper.getSdkContext(baseAd));
    }

    /**
     * Pause and resume keep the animation's progress; with no animator yet, before the first bind
     * or after release, nothing happens.
     */
    private void updateAnimator(boolean activated) {
        if (animator != null) {
            if (activated) {
                animator.resume();
            } else {
                animator.pause();
            }
        }
    }

    /**
     * Receives this view and the code of the gesture, 2 for shake or 4 for twist.
     */
    public interface ActionEventListener {
        void onAction(View actionView, int actionCode);
    }
}

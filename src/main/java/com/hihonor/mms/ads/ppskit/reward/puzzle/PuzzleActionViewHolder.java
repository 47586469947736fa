/*
 * Drives a rewarded-ad page in which a cover image is cut into three pieces that snap together
 * when the user slides up or the reward countdown runs out. bindAd sets up the page: it loads and
 * slices the cover on a background thread, draws the first countdown values and starts a
 * one-second tick. Each tick updates the shared TouchRecord and calls refreshCountdown, which may
 * grant the reward and start the three-stage animation. A slide-up gesture in onTouch can grant
 * the reward early. onDetached cancels the animation, stops ticking, recycles the piece bitmaps
 * and drops the listener, callback and ad references.
 */
package com.hihonor.mms.ads.ppskit.reward.puzzle;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.utils.SafeClickListener;
import com.hihonor.adsdk.common.utils.ScreenUtil2;
import com.hihonor.adsdk.common.utils.ViewUtils;
import com.hihonor.adsdk.common.view.effect.blur.BlurEffect;
import com.hihonor.mms.ads.ipc.bean.Video;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.callback.PpsAdListener;
import com.hihonor.mms.ads.ppskit.base.impression.ImpressionRecorder;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.CloseEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdBaseEventBean;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.common.AnalyticsEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.common.RewardEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.helper.AnalyticsUtils;
import com.hihonor.mms.ads.ppskit.base.report.track.bean.FeedReachBean;
import com.hihonor.mms.ads.ppskit.base.report.track.bean.TrackBaseBean;
import com.hihonor.mms.ads.ppskit.base.utils.ScreenUtils;
import com.hihonor.mms.ads.ppskit.base.widget.base.PpsAdSourceLogoView;
import com.hihonor.mms.ads.ppskit.reward.RewardManager;
import com.hihonor.mms.ads.ppskit.reward.RewardViewBinder;
import com.hihonor.mms.ads.ppskit.reward.callback.RewardCallback;
import com.hihonor.mms.ads.ppskit.reward.opt.TouchRecord;

import java.util.Objects;

public class PuzzleActionViewHolder extends RewardViewHolder {
    private static final String TAG = "PuzzleActionViewHolder";

    /**
     * Delay between countdown ticks. It is also the delay before the first tick and before the
     * tick that resumes after focus returns.
     */
    private static final int TICK_INTERVAL_MS = 1000;

    /**
     * Value of the ad's interaction flag for which a slide-up does not grant the reward and only
     * the plain puzzle title is shown.
     */
    private static final String INTERACTION_ACHIEVE_OFF = "0";

    /**
     * Value of the interaction flag for which a slide-up grants the reward at once and the action
     * countdown text is shown.
     */
    private static final String INTERACTION_ACHIEVE_ON = "1";

    /**
     * Minimum upward travel, in MotionEvent pixel units, between ACTION_DOWN and ACTION_UP. For
     * example, a press at y=900 released at y=650 travels 250 and counts as a slide-up.
     */
    private static final int SLIDE_UP_THRESHOLD = 200;

    private static final int MSG_COUNTDOWN = 1;

    /**
     * Shared countdown and reward state from bindAd. upTime is the video seconds left and downTime
     * is the seconds left until the reward. isTouchValid marks the reward as granted, so the
     * reward is reported only once.
     */
    private TouchRecord rewardDetail;

    /**
     * Outer sequential set that holds all three animation stages. It is kept so onDetached can
     * cancel it.
     */
    private AnimatorSet animatorSet;

    private float touchDownY;

    /**
     * Set by a slide-up. After the second animation stage ends, it decides whether the root view
     * gets the extra click binding.
     */
    private boolean scrolled;

    private String interactionAchieve;

    /**
     * Written by startCountdown and onWindowFocusChanged and read by every tick. A false value
     * lets the tick chain lapse.
     */
    public boolean hasWindowFocus;

    /**
     * Set at the very start of startAnimation. This blocks any later slide-up or countdown from
     * starting the animation or granting the reward a second time.
     */
    private boolean animationStarted = false;

    /**
     * True while the tick chain should continue. stopCountdown clears it, and onWindowFocusChanged
     * checks it before it resumes ticking.
     */
    private boolean timerRunning = false;

    /**
     * Each tick takes one second off both the video time (up) and the reward time (down), then
     * schedules the next tick unless the countdown was stopped. A tick without window focus
     * returns without rescheduling, so the chain stops until onWindowFocusChanged restarts it.
     */
    private final Handler countdownHandler =
            new Handler(
                    new Handler.Callback() {
                        @Override
                        public boolean handleMessage(@NonNull Message msg) {
                            if (Objects.isNull(rewardDetail)) {
                                AdLog.warn(TAG, "Reward Detail is null");
                                return false;
                            }
                            if (!hasWindowFocus) {
                                AdLog.info(TAG, "handleMessage,not focus,return");
                                return false;
                            }

                            // Also set when the countdown starts. onWindowFocusChanged checks it
                            // before resuming, so a stopped chain is not restarted by a focus
                            // change.
                            timerRunning = true;

                            // Both counters go down by one per tick with no lower bound.
                            // updateCountdown stops the chain once upTime reaches 0, so downTime
                            // can become negative only if the reward time is longer than the video
                            // time.
                            rewardDetail.setUpTime(rewardDetail.getUpTime() - 1);
                            rewardDetail.setDownTime(rewardDetail.getDownTime() - 1);
                            refreshCountdown();
                            // refreshCountdown can reach stopCountdown when the video time hits 0,
                            // and that clears timerRunning. This check then ends the chain instead
                            // of posting another tick.
                            if (timerRunning) {
                                countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TICK_INTERVAL_MS);
                            }
                            return false;
                        }
                    });

    // 三个拼图View
    private final ImageFilterView ivLeft = findViewById(R.id.iv_left);

    private final ImageFilterView ivCenter = findViewById(R.id.iv_center);

    private final ImageFilterView ivRight = findViewById(R.id.iv_right);

    // 动画过程中众多动效View
    private final Group actionTxtGroup = findViewById(R.id.ads_action_txt_group);

    private final Group actionBgGroup = findViewById(R.id.ads_action_bg_group);

    private final ImageView actionBgLight = findViewById(R.id.ads_action_bg_light);

    private final ImageView actionBgStar = findViewById(R.id.ads_action_bg_star);

    private final TextView rewardCountdownText = findViewById(R.id.honor_ads_reward_countdown);

    private final TextView puzzleVideoTimeText = findViewById(R.id.honor_ads_reward_puzzle_video_time);

    private final TextView actionCountdownText = findViewById(R.id.ads_action_countdown);

    private final LinearLayout volumeCloseView = findViewById(R.id.honor_ads_reward_volume_close);

    private final TextView actionTitleText = findViewById(R.id.ads_action_title);

    private final View volumeCloseLabel =
            findViewById(R.id.honor_ads_reward_label_count_volume_close);

    private final PpsAdSourceLogoView puzzleLabelLogo =
            findViewById(R.id.honor_ads_reward_label_puzzle);

    public PuzzleActionViewHolder(final View itemView, final Context context) {
        super(itemView, context);
    }

    private void startCountdown() {
        // Reads the current focus because the first tick runs a second later and needs an
        // up-to-date value. Without focus that tick would end the chain.
        hasWindowFocus = rootView.hasWindowFocus();
        timerRunning = true;
        countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, TICK_INTERVAL_MS);
    }

    private void stopCountdown() {
        timerRunning = false;
        // Removing every message, not just MSG_COUNTDOWN, also drops a tick that is already
        // pending. No stale tick can then decrement the counters after a stop.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reports the bind as an analytics event. If the ad is missing, it reports an error event
     * built from a default bean instead, and this event is not tied to an SDK context.
     */
    private void reportBind() {
        if (baseAd == null) {
            AdBaseEventBean eventBean = AnalyticsUtils.createDefaultEventBean();
            new AnalyticsEvent(
                    30063,
                    "ad is null.AD bind to view，but has err.",
                    "",
                    eventBean)
                    .report();
            AdLog.info(TAG, "mBaseAd#mBaseAd is null.");
            return;
        }
        AdBaseEventBean eventBean = AnalyticsUtils.createEventBean(baseAd);
        new AnalyticsEvent(
                0,
                "AD bind to view.",
                baseAd.getAdUnitId(),
                eventBean)
                .report(baseAd.getSdkContext());
    }

    /**
     * Grants the reward from a slide-up. Setting touchValid first makes the next updateCountdown
     * show the rewarded text and skip its own timeout grant, so reportReward runs once.
     */
    private void distributeRewards() {
        if (rewardDetail == null) {
            AdLog.info(TAG, "puzzle distributeRewards,rewardDetail is null");
            return;
        }
        rewardDetail.setTouchValid(true);
        rewardCountdownText.setText(context.getResources().getString(R.string.ads_reward_puzzle_rewarded));
        AdLog.info(TAG, "onRewarded===>");
        reportReward();
    }

    /**
     * Hides the ad label when the ad flag is 0 and the close button when the close flag is 0. A
     * hidden close button still gets its click listener. A click reports a close event and then
     * tells the reward callback.
     */
    private void initAdContentAndCloseButton() {
        if (baseAd == null) {
            AdLog.error(TAG, "initAdContentAndCloseButton,but baseAd is null");
            return;
        }

        bindAppName();

        if (Objects.nonNull(puzzleLabelLogo)) {
            if (baseAd.getAdFlag() == 0) {
                puzzleLabelLogo.setVisibility(View.GONE);
            } else {
                puzzleLabelLogo.setBaseAd(baseAd);
            }
        }
        if (Objects.nonNull(volumeCloseView)) {
            if (baseAd.getCloseFlag() == 0) {
                volumeCloseView.setVisibility(View.GONE);
            }

            volumeCloseView.setOnClickListener(
                    new SafeClickListener() {
                        @Override
                        public void onSafeClick(final View view) {
                            if (Objects.nonNull(baseAd)) {
                                AdBaseEventBean eventBean = AnalyticsUtils.createEventBean(baseAd);
                                new CloseEvent(
                                        baseAd,
                                        baseAd.getAdUnitId(),
                                        eventBean)
                                        .report(baseAd.getSdkContext());
                            }

                            if (rewardCallback != null) {
                                rewardCallback.onCloseClicked();
                            }
                        }
                    });
        }
    }

    /**
     * Shows the app name and wires it into touch tracking and click binding. Both use the same
     * down, up, move and cancel handlers as the root view.
     */
    private void bindAppName() {
        TextView tvAppName = findViewById(R.id.honor_ads_reward_app_name);
        if (tvAppName != null) {
            tvAppName.setText(baseAd.getAppName());
            tvAppName.setOnTouchListener(touchTracker);
            RewardViewBinder.bind(
                    tvAppName,
                    baseAd,
                    adViewHolder,
                    2,
                    touchTracker.downHandler,
                    touchTracker.upHandler,
                    adListener,
                    touchTracker.moveHandler,
                    touchTracker.cancelHandler);
        }
    }

    /**
     * Needs a non-null rewardDetail, because it reads the reward item and source id from it. Both
     * callers check for that first. It sends the reward event, sends the feed-reach track only
     * when the ad has track URLs, and then notifies RewardManager with the ad id.
     */
    private void reportReward() {
        if (Objects.nonNull(baseAd)) {
            AdBaseEventBean eventBean = AnalyticsUtils.createEventBean(baseAd);
            new RewardEvent(baseAd, rewardDetail.getRewardItem(), baseAd.getAdUnitId(), eventBean)
                    .addParam("reward_source", rewardDetail.getSourceId())
                    .report();

            if (baseAd.getTrackUrl() != null) {
                TrackBaseBean feedReachBean = new FeedReachBean();
                feedReachBean.report(baseAd, baseAd.getTrackUrl().getFeedReach());
            }

            RewardManager.getInstance().notifyRewarded(baseAd.getAdId(), rewardDetail.getRewardItem());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupTouchListener() {
        // onTouch inspects each event for a slide-up and then always passes the event to
        // touchTracker. The tracker's return value decides whether the event is consumed.
        getTouchView().setOnTouchListener(this::onTouch);

        // 为根布局附加完整的点击追踪能力
        RewardViewBinder.bind(
                rootView,
                baseAd,
                adViewHolder,
                9,
                touchTracker.downHandler,
                touchTracker.upHandler,
                adListener,
                touchTracker.moveHandler,
                touchTracker.cancelHandler);
    }

    /**
     * Recycles the bitmaps of the three pieces and both background effect images. Each view is
     * then cleared so it does not draw a recycled bitmap.
     */
    private void releaseImages() {
        recycleImage(ivLeft);
        recycleImage(ivCenter);
        recycleImage(ivRight);
        recycleImage(actionBgLight);
        recycleImage(actionBgStar);
    }

    /**
     * Redraws the countdown texts from rewardDetail and runs the end-of-time rules. Example with
     * the flag "1", downTime 5 and no reward yet: the action text shows max(0, 5-1)=4 and the
     * reward text shows 5. At downTime 0 the reward is granted and reported once, and after that
     * the rewarded text is shown.
     */
    private void updateCountdown() {
        if (rewardDetail == null) {
            AdLog.error(TAG, "puzzle countdown,rewardDetail is null");
            return;
        }
        long videoRemainingTime = rewardDetail.getUpTime();
        puzzleVideoTimeText.setText(context.getString(R.string.ads_reward_video_count, videoRemainingTime));

        long remainCauseDown = rewardDetail.getDownTime();
        // This is the timeout path to the reward, separate from a slide-up. The isTouchValid check
        // keeps a reward already granted by distributeRewards from being reported again.
        if (remainCauseDown <= 0 && !rewardDetail.isTouchValid()) {
            rewardDetail.setTouchValid(true);
            reportReward();
        }

        if (rewardDetail.isTouchValid()) {
            rewardCountdownText.setText(context.getString(R.string.ads_reward_puzzle_rewarded));
            actionCountdownText.setVisibility(View.GONE);
        } else {
            if (INTERACTION_ACHIEVE_ON.equals(interactionAchieve)) {
                actionCountdownText.setVisibility(View.VISIBLE);
                actionCountdownText.setText(context.getString(R.string.ads_reward_puzzle_count,
                        Math.max(0, remainCauseDown - 1)));
            } else if (INTERACTION_ACHIEVE_OFF.equals(interactionAchieve)) {
                actionCountdownText.setVisibility(View.GONE);
                actionTitleText.setText(context.getString(R.string.ads_reward_puzzle_title));
            } else {
                AdLog.info(TAG, "puzzle action Achieve is invalid");
            }
            rewardCountdownText.setText(context.getString(R.string.ads_reward_puzzle_reward_count,
                    remainCauseDown));
        }

        // At 0 seconds of video the tick chain stops and the owner is told. The label is hidden at
        // the same time.
        if (videoRemainingTime <= 0) {
            volumeCloseLabel.setVisibility(View.GONE);
            stopCountdown();
            if (rewardCallback != null) {
                rewardCallback.onCountdownFinished();
            }
        }
    }

    /** 开始拼图解谜动画 */
    public void startAnimation() {
        // Set before the height check. A call made before layout, when the height is 0, still
        // blocks later slide-ups and countdown triggers even though nothing animates.
        animationStarted = true;

        // --- 准备动画所需的参数 ---
        final int originalHeight = ivCenter.getHeight();
        if (originalHeight == 0) {
            AdLog.error(TAG, "startAnimation,originalHeight is 0");
            return;
        }
        final float puzzleStretchDp = 20f;
        final float puzzleStretchPx = ScreenUtil2.dpToPx(puzzleStretchDp);
        // Stretches the center piece by 20 dp in height. Example: a height of 200 px with 20 dp
        // equal to 60 px gives scaleFactor (200+60)/200 = 1.3.
        final float scaleFactor = (originalHeight + puzzleStretchPx) / originalHeight;
        final float pivotXAtCenter = ivCenter.getWidth() / 2f;
        final float pivotYAtCenter = ivCenter.getHeight() / 2f;
        ivCenter.setPivotX(pivotXAtCenter);
        ivCenter.setPivotY(pivotYAtCenter);
        final float puzzleGapPx = ScreenUtil2.dpToPx(10f);
        // Horizontal gap between the left piece's right edge and the center piece, plus 10 dp.
        // Example: center x 400, left x 100 and width 280 give a gap of 20, and with a 30 px
        // overshoot the threshold is 50. The side pieces overshoot by 30, and stage two pulls them
        // back by the same 30.
        final float machThreshold =
                (ivCenter.getX() - (ivLeft.getX() + ivLeft.getWidth())) + puzzleGapPx;
        // Vertical offset between the center and left pieces. The center piece moves up by this
        // amount so it lines up with the side pieces.
        final float puzzleHeightThreshold = (ivCenter.getY()) - ivLeft.getY();
        // --- 初始化集合动画 ---
        AnimatorSet animatorSet = new AnimatorSet();

        // --- 第一阶段动画，使用 ObjectAnimator ---
        ObjectAnimator centerStretchAnimator =
                ObjectAnimator.ofFloat(ivCenter, "translationY", 0f, -puzzleHeightThreshold);
        ObjectAnimator centerScaleAnimator = ObjectAnimator.ofFloat(ivCenter, "scaleY", 1f, scaleFactor);
        ObjectAnimator leftTranslateAnimator = ObjectAnimator.ofFloat(ivLeft, "translationX", 0f, machThreshold);
        ObjectAnimator rightTranslateAnimator =
                ObjectAnimator.ofFloat(ivRight, "translationX", 0f, -machThreshold);

        animatorSet.playTogether(
                centerStretchAnimator, centerScaleAnimator, leftTranslateAnimator, rightTranslateAnimator);
        animatorSet.setDuration(1000);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(final Animator animation) {
                        actionBgGroup.setVisibility(View.GONE);
                    }
                });

        // --- 创建第二阶段的动画集合 ---
        AnimatorSet secondAnimatorSet = createSecondStageAnimator(scaleFactor, machThreshold, puzzleGapPx);

        // --- 创建第三阶段的背景动画 ---
        AnimatorSet thirdAnimatorSet = new AnimatorSet();
        ObjectAnimator lightAlpha =
                ObjectAnimator.ofFloat(actionBgLight, "alpha", 0f, 1f).setDuration(500);
        ObjectAnimator rotator = ObjectAnimator.ofFloat(actionBgLight, "rotation", 0, 360);
        rotator.setDuration(36000);
        // The light rotates forever, so the third stage and the outer sequence never end by
        // themselves. They stop only through the cancel in onDetached.
        rotator.setRepeatCount(ObjectAnimator.INFINITE);
        rotator.setRepeatMode(ObjectAnimator.RESTART);
        rotator.setInterpolator(new LinearInterpolator());
        ObjectAnimator starScaleX = ObjectAnimator.ofFloat(actionBgStar, "scaleX", 0f, 1f).setDuration(500);
        ObjectAnimator starScaleY = ObjectAnimator.ofFloat(actionBgStar, "scaleY", 0f, 1f).setDuration(500);

        thirdAnimatorSet.playTogether(lightAlpha, rotator, starScaleX, starScaleY);

        // --- 将三个阶段的动画按顺序组合起来 ---
        this.animatorSet = new AnimatorSet();
        // The local set is stage one and this.animatorSet is the outer set that plays the three
        // stages in order.
        this.animatorSet.playSequentially(animatorSet, secondAnimatorSet, thirdAnimatorSet);
        this.animatorSet.start();
    }

    @Override
    public boolean isCountdownFinished() {
        // Reports the countdown as finished when upTime reaches 0. This is the same condition that
        // stops the ticks in updateCountdown.
        return rewardDetail.getUpTime() <= 0;
    }

    public void refreshCountdown() {
        updateCountdown();

        // When the reward comes from the countdown and not from a slide-up, this starts the snap
        // animation the first time the reward is seen as granted.
        if (rewardDetail.isTouchValid() && !animationStarted) {
            startAnimation();
        }
    }

    public void onImpression() {
        AdLog.info(TAG, "Call onImpression.");
        // The recorder key limits the exposure tracking, the opened notice and the impression
        // callback to one run per key, even if the ad is bound again.
        String key = ImpressionRecorder.createKey(baseAd);
        if (!ImpressionRecorder.isRecorded(key)) {
            ImpressionRecorder.record(key);
            adViewHolder.trackExposure(getTouchView(), 100);
            AdLog.info(TAG, "puzzle--->show success,onRewardAdOpened");
            RewardManager.getInstance().notifyAdOpened(baseAd.getAdId());
            if (adListener != null) {
                AdLog.info(TAG, "puzzle--->show success,onAdImpression");
                adListener.onAdImpression();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.hasWindowFocus = hasWindowFocus;
        AdLog.info(TAG, "onWindowFocusChanged#hasWindowFocus: " + hasWindowFocus);

        // Resumes only a chain that is still meant to run. The pending tick is removed first so
        // that two chains cannot tick at once and count down twice per second.
        if (hasWindowFocus && timerRunning) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
            countdownHandler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
        }
    }

    @Override
    public void bindAd(
            final BaseAd baseAd,
            final PpsAdListener adListener,
            final TouchRecord rewardDetail,
            final RewardCallback rewardCallback) {
        super.bindAd(baseAd, adListener, rewardDetail, rewardCallback);

        AdLog.info(TAG, "puzzle attached");
        // Stored before the null checks so the countdown methods can use it even when setup stops
        // early.
        this.rewardDetail = rewardDetail;

        if (rootView == null) {
            AdLog.error(TAG, "puzzle attached,but PuzzleRootView is null");
            return;
        }
        if (this.baseAd == null) {
            AdLog.error(TAG, "puzzle attached,but baseAd is null");
            return;
        }
        Video video = this.baseAd.getVideo();
        if (video == null) {
            AdLog.error(TAG, "puzzle attached,but video is null");
            return;
        }

        interactionAchieve = this.baseAd.getInteractionAchieve();

        // Moves the volume and close label below the status bar by using its height as the top
        // margin.
        ViewUtils.applyLayoutParams(
                volumeCloseLabel,
                params -> {
                    applyTopMargin(params);
                });

        View blurView = findViewById(R.id.puzzle_bg);
        // The background is blurred when the device supports it. If it is unsupported, or the blur
        // setup throws anything, the background falls back to a solid color resource.
        try {
            if (BlurEffect.isSupported(context)) {
                BlurEffect blurEffect = new BlurEffect(context, blurView, 206);
                blurEffect.apply(true);
            } else {
                AdLog.error(TAG, "device blurSwitch not open");
                blurView.setBackgroundResource(R.color.honor_ads_reward_color_E6000000);
            }
        } catch (Throwable e) {
            AdLog.error(TAG, "puzzle blurSwitch init failed: " + e.getMessage());
            blurView.setBackgroundResource(R.color.honor_ads_reward_color_E6000000);
        }

        // This order matters. The cover loads asynchronously and does not block the rest.
        // updateCountdown draws the first values before the first tick one second later.
        // Impression is reported last, after the bind event.
        loadCover(video);
        initAdContentAndCloseButton();
        updateCountdown();
        startCountdown();
        setupTouchListener();
        reportBind();
        onImpression();
    }

    private static void applyTopMargin(final ViewGroup.MarginLayoutParams params) {
        params.topMargin = ScreenUtils.getStatusBarHeight();
    }

    private boolean onTouch(final View view, final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                // Counts only while the animation has not started, so a slide-up grants at most
                // once. Upward travel gives a positive difference, so a downward swipe never
                // passes the threshold.
                if (!animationStarted && touchDownY - event.getY() > SLIDE_UP_THRESHOLD) {
                    AdLog.info(
                            TAG,
                            new StringBuilder("action slide up: ")
                                    .append(touchDownY - event.getY())
                                    .toString());
                    scrolled = true;
                    // With the "0" flag the slide-up only plays the animation, and the reward
                    // still comes from the countdown.
                    if (INTERACTION_ACHIEVE_ON.equals(interactionAchieve)) {
                        distributeRewards();
                    }
                    startAnimation();
                }
                break;
        }
        return touchTracker.onTouch(view, event);
    }

    /**
     * The cover URL is read on the calling thread. Fetching and slicing run on a background task
     * because the Glide get() call blocks.
     */
    private void loadCover(final Video video) {
        final String coverUrl = video.getCoverUrl();
        TaskExecutor.executeAsync(() -> loadCoverImage(coverUrl));
    }

    private void loadCoverImage(final String coverUrl) {
        try {
            Bitmap original =
                    Glide.with(context)
                            .asBitmap()
                            .load(coverUrl)
                            .submit()
                            .get(); // Use get() for synchronous execution
            // A null or recycled bitmap stops the method here, so neither the background nor the
            // pieces are set.
            if (original == null || original.isRecycled()) {
                AdLog.error(TAG, "Invalid original bitmap");
                return;
            }

            // Prepare and show background on main thread
            Drawable background =
                    new BitmapDrawable(
                            context.getResources(), original);
            // View changes must run on the main thread, so the background and the pieces are both
            // posted there.
            TaskExecutor.runOnMain(() -> showBackground(background));

            // Slice the bitmap
            int pieceWidth = original.getWidth() / 3;
            AdLog.debug(TAG, "puzzle part width: " + pieceWidth);
            int pieceHeight = original.getHeight();
            Bitmap[] puzzleParts = {
                Bitmap.createBitmap(
                        original, 0, 0, pieceWidth, pieceHeight),
                Bitmap.createBitmap(
                        original, pieceWidth, 0, pieceWidth, pieceHeight),
                Bitmap.createBitmap(
                        original, 2 * pieceWidth, 0, pieceWidth, pieceHeight)
            };
            // Show puzzle parts on main thread
            TaskExecutor.runOnMain(() -> showPuzzleParts(puzzleParts, pieceWidth, pieceHeight));
        } catch (Exception e) {
            AdLog.warn(TAG, "load image exception: " + e.getMessage());
        }
    }

    private void showBackground(final Drawable background) {
        rootView.setBackground(background);
        AdLog.info(TAG, "puzzle background set");
    }

    /**
     * Expects exactly three pieces in the order left, center, right. All three views get the same
     * size ratio.
     */
    private void showPuzzleParts(final Bitmap[] parts, final int width, final int height) {
        setPuzzlePart(parts[0], ivLeft, width, height);
        setPuzzlePart(parts[1], ivCenter, width, height);
        setPuzzlePart(parts[2], ivRight, width, height);
    }

    private void setPuzzlePart(
            final Bitmap bitmap, final ImageView imageView, final int width, final int height) {
        imageView.setImageBitmap(bitmap);
        ConstraintLayout.LayoutParams params =
                (ConstraintLayout.LayoutParams) imageView.getLayoutParams();
        // Sets a ConstraintLayout ratio with a leading H so the height follows the width. For
        // example, "H,360:1920" keeps the piece's shape at any on-screen width.
        params.dimensionRatio = "H," + width + ":" + height;
        imageView.setLayoutParams(params);
    }

    @NonNull
    private AnimatorSet createSecondStageAnimator(
            final float scaleFactor, final float machThreshold, final float puzzleStretchDp) {
        AnimatorSet secondAnimatorSet = new AnimatorSet();
        // Each animator starts from where stage one ended, so there is no jump. Side pieces move
        // back by puzzleStretchDp, which here holds the gap in pixels.
        ObjectAnimator centerScaleBack = ObjectAnimator.ofFloat(ivCenter, "scaleY", scaleFactor, 1f);
        ObjectAnimator leftTranslateBack =
                ObjectAnimator.ofFloat(ivLeft, "translationX", machThreshold, machThreshold - puzzleStretchDp);
        ObjectAnimator rightTranslateBack =
                ObjectAnimator.ofFloat(
                        ivRight, "translationX", -machThreshold, -machThreshold + puzzleStretchDp);
        secondAnimatorSet.playTogether(centerScaleBack, leftTranslateBack, rightTranslateBack);
        secondAnimatorSet.setDuration(1000);

        secondAnimatorSet.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // The light and star are made visible at alpha 0 and scale 0. Stage three
                        // then fades and grows them from nothing instead of flashing at full size.
                        actionBgLight.setAlpha(0f);
                        actionBgLight.setVisibility(View.VISIBLE);
                        actionBgStar.setScaleX(0f);
                        actionBgStar.setScaleY(0f);
                        actionBgStar.setVisibility(View.VISIBLE);
                        actionTxtGroup.setVisibility(View.GONE);
                        // Removes this listener so the end actions run only once, even if the set
                        // ends again.
                        animation.removeAllListeners();

                        // Only a slide-up adds the extra root binding. A countdown-driven
                        // animation logs instead.
                        if (scrolled) {
                            RewardViewBinder.bind(
                                    rootView,
                                    baseAd,
                                    adViewHolder,
                                    13,
                                    adListener,
                                    touchTracker.cancelHandler);
                        } else {
                            AdLog.debug(TAG, "not scroll");
                        }
                    }
                });
        return secondAnimatorSet;
    }

    // 回收ImageView中的位图
    private void recycleImage(final ImageView imgView) {
        // A null view is skipped. A bitmap that is already recycled is not recycled again, and the
        // view is cleared in both cases.
        if (imgView != null) {
            Drawable drawable = imgView.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            imgView.setImageDrawable(null);
        }
    }

    @Override
    public void onDetached(final boolean allowDestroy) {
        super.onDetached(allowDestroy);

        // Cancelling stops the endlessly rotating third stage. Removing the listeners then keeps
        // stage callbacks from touching views after detach.
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet.removeAllListeners();
            animatorSet = null;
        }

        releaseImages();

        // Stops ticks after the images are released, so no pending tick updates the views of a
        // detached page.
        stopCountdown();

        if (Objects.nonNull(adListener)) {
            adListener = null;
        }

        if (rewardCallback != null) {
            rewardCallback = null;
        }

        if (Objects.nonNull(baseAd)) {
            // The ad's own listener is cleared before the reference is dropped, so the ad no
            // longer points back at the page's listener.
            baseAd.setAdListener(null);
            baseAd = null;
        }
    }
}

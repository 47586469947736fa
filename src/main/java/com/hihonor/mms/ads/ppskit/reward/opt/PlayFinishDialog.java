package com.hihonor.mms.ads.ppskit.reward.opt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.b.b;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.api.BaseAd;
import com.hihonor.mms.ads.ppskit.base.callback.PpsAdListener;
import com.hihonor.mms.ads.ppskit.base.util.AdTypeUtil;
import com.hihonor.mms.ads.ppskit.base.util.ScreenUtil;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.ActionEvent;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.event.bean.AdReportInfo;
import com.hihonor.mms.ads.ppskit.base.report.hianalytics.helper.ReportInfoHelper;
import com.hihonor.mms.ads.ppskit.base.widget.base.AdViewHolder;
import com.hihonor.mms.ads.ppskit.reward.RewardViewHelper;
import com.hihonor.mms.ads.ppskit.reward.touch.AdTouchListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Objects;

/**
 * Dialog displayed after a reward ad finishes playing.
 * Handles the presentation and user interaction for the finished reward ad.
 */
@NBSInstrumented
public class PlayFinishDialog extends com.hihonor.adsdk.common.g.a {
    // Common component for tracking touch events
    private final AdTouchListener touchTracker = new AdTouchListener();

    /**
     * Callback interface for handling dialog dismissal actions
     */
    public interface DismissCallback {
        void onAction();
    }

    private static final String TAG = "PlayFinishDialog";

    private final AdViewHolder viewHolder;

    private final Activity activity;

    private final PpsAdListener adListener;

    private final DismissCallback dismissCallback;

    private final BaseAd baseAd;

    private final View rootView;

    private final View pictureTextView;

    /**
     * Constructs a new PlayFinishDialog
     *
     * @param activity the parent activity
     * @param baseAd the advertisement data
     * @param adListener the advertisement event listener
     * @param viewHolder the view holder used when binding clickable views
     * @param dismissCallback callback invoked when dialog is dismissed
     */
    @SuppressLint("InflateParams")
    public PlayFinishDialog(
            @NonNull Activity activity,
            @NonNull BaseAd baseAd,
            @NonNull PpsAdListener adListener,
            @NonNull AdViewHolder viewHolder,
            DismissCallback dismissCallback
    ) {
        // Every field is assigned before the inflate below, because getLayoutId() reads baseAd to
        // pick the layout.
        super(activity, R.style.honor_ads_reward_dialog_style);
        this.activity = activity;
        this.adListener = adListener;
        this.viewHolder = viewHolder;
        this.dismissCallback = dismissCallback;
        this.baseAd = baseAd;

        // Inflated without a parent, so the root's own layout params are dropped; hnadsc() forces
        // the window to MATCH_PARENT in both directions to make up for it.
        this.rootView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
        this.pictureTextView = rootView.findViewById(R.id.honor_ads_reward_picture_text_view);

        // Configure layout and views
        waitForLayout();
        setupViews();

        // Configure dialog behavior
        setCanceledOnTouchOutside(false);
        // Back press and outside taps cannot close the dialog, so the close button is the only
        // path that sends the finish report and runs dismissCallback.
        setCancelable(false);
        // Both layouts must contain the close button; a missing one throws a NullPointerException
        // here.
        setupCloseButton();
        RewardViewHelper.setupWindow(getWindow());
    }

    /**
     * Handles the click event on the close button
     *
     * @param view the close button view
     */
    private void onCloseClick(View view) {
        // Close the dialog
        dismiss();
        // The dialog is dismissed before reporting, so it closes even if reporting throws.
        // dismissCallback runs last and may be null.
        if (Objects.nonNull(baseAd)) {
            AdReportInfo reportBean = ReportInfoHelper.createReportInfo(baseAd);
            new ActionEvent(
                    baseAd.getAdUnitId(),
                    reportBean,
                    "showPlayFinishDialog,finish"
            ).report(baseAd.getSdkContext());
        }
        // Notify parent component that dialog is dismissed
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Applies the grid layout to the picture text view using the measured size of the given view
     *
     * @param view the view whose measured size is used
     */
    private void reportLayoutSize(View view) {
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // Uses the measured size of the content view, not of pictureTextView, which is the view
        // being laid out.
        RewardViewHelper.applyGridLayout(activity,"c4m12g12t4-c4m12g12t8-c6m12g12t12", width, height, pictureTextView);
    }

    /**
     * Determines the appropriate layout ID based on ad type
     *
     * @return the layout resource ID to use
     */
    private int getLayoutId() {
        int layoutId = R.layout.honor_ads_reward_pt_play_finish;

        // Check if ad is for app download
        if (Objects.nonNull(baseAd) && AdTypeUtil.isDownloadAd(baseAd)) {
            b.hnadsc(TAG, "PlayFinishDialog,isDownload");
            // Download ads use a separate layout, so any view looked up below may be absent from
            // one of the two.
            layoutId = R.layout.honor_ads_reward_pt_playfinish_download;
        }
        return layoutId;
    }

    /**
     * Sets up the close button with appropriate layout and click listener
     */
    private void setupCloseButton() {
        ImageView closeView = rootView.findViewById(R.id.honor_ads_reward_close_dialog);
        ViewGroup.LayoutParams closeLayoutParams = closeView.getLayoutParams();
        // The top inset is applied only under a FrameLayout parent. Otherwise the button keeps its
        // XML margin and may sit under the status bar.
        if (closeLayoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) closeLayoutParams).topMargin =
                    ScreenUtil.getTopInset();
        } else {
            b.hnadse(TAG, "showPlayFinishDialog closeLayoutParams error!!!");
        }
        closeView.setOnClickListener(this::onCloseClick);
    }

    /**
     * Binds ad information to the root view
     */
    private void bindAdInfo() {
        RewardViewHelper.bindAdInfo(rootView, baseAd);
    }

    /**
     * Binds the ad mark to the root view
     */
    private void bindAdMark() {
        RewardViewHelper.bindAdMark(rootView, baseAd, false);
    }

    /**
     * Binds image view and configures touch event handling
     */
    private void bindImageView() {
        ImageView imageView = rootView.findViewById(R.id.honor_ads_reward_image);
        // Skipped when the inflated layout has no image view, and likewise for the title and the
        // brand.
        if (imageView != null) {
            imageView.setOnTouchListener(touchTracker);
            RewardViewHelper.bindImage(activity, imageView, baseAd, this.viewHolder, touchTracker.downX, touchTracker.downY, adListener, touchTracker.upX, touchTracker.upY);
        }
    }

    /**
     * Sets ad flag to the view
     */
    private void bindAdFlag() {
        RewardViewHelper.bindAdFlag(rootView, baseAd, false);
    }

    /**
     * Sets up all views and binds their event listeners
     */
    private void setupViews() {
        // All clickable views share the single touchTracker and viewHolder, so they report into
        // the same state.
        initPictureTextClick();
        bindAdInfo();
        bindImageView();
        bindTitle();
        bindBrand();
        bindAdIcon();
        bindAdDesc();
        bindAdSource();
        bindAdFlag();
        bindAdMark();
    }

    /**
     * Initialize the picture text view with click listeners if it is not null.
     */
    private void initPictureTextClick() {
        // Without this view the click area is not bound. reportLayoutSize still runs later and
        // receives the null view.
        if (Objects.isNull(pictureTextView)) {
            b.hnadse(TAG, "initPictureTextViewLayoutClick,pictureViewTextView is null");
            return;
        }
        pictureTextView.setOnTouchListener(touchTracker);
        RewardViewHelper.bindClickArea(
                pictureTextView,
                baseAd,
                this.viewHolder,
                9,
                touchTracker.downX,
                touchTracker.downY,
                adListener,
                touchTracker.upX,
                touchTracker.upY
        );
    }

    /**
     * Sets ad source
     */
    private void bindAdSource() {
        RewardViewHelper.bindAdSource(rootView, baseAd, false);
    }

    /**
     * Sets up the title view and configures touch event handling
     */
    private void bindTitle() {
        TextView titleView = rootView.findViewById(R.id.honor_ads_reward_title);
        if (titleView != null) {
            titleView.setOnTouchListener(touchTracker);
            RewardViewHelper.bindTitle(titleView, baseAd, false, this.viewHolder, touchTracker.downX, touchTracker.downY, adListener, touchTracker.upX, touchTracker.upY);
        }
    }

    /**
     * Sets ad description
     */
    private void bindAdDesc() {
        RewardViewHelper.bindAdDesc(rootView, baseAd, false);
    }

    /**
     * Applies the grid layout once the content view has been laid out
     */
    private void waitForLayout() {
        final View content = findViewById(android.R.id.content);
        // post() runs after the next layout pass, when the content view has been measured.
        content.post(() -> reportLayoutSize(content));
    }

    /**
     * Handles dialog being shown successfully
     */
    @Override
    public void hnadsc() {
        b.hnadsc(TAG, "PlayFinishDialog show success");
        // The content view is attached only here, after the show has succeeded. Until then
        // rootView is built but not in the window.
        Window window = this.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
            window.setContentView(rootView);
        }
    }

    /**
     * Binds brand text and configures click event handling
     */
    public void bindBrand () {
        TextView brandView = rootView.findViewById(R.id.honor_ads_reward_brand);
        if (brandView != null) {
            brandView.setOnTouchListener(touchTracker);
            RewardViewHelper.bindBrand(brandView, baseAd, this.viewHolder, touchTracker.downX, touchTracker.downY, adListener, false, touchTracker.upX, touchTracker.upY);
        }
    }

    /**
     * Binds ad icon to the root view
     */
    public void bindAdIcon () {
        RewardViewHelper.bindAdIcon(rootView, baseAd, false);
    }

    /**
     * Handles dialog display failure
     */
    @Override
    public void hnadsa() {
        b.hnadsb(TAG, "PlayFinishDialog show fail");
        // A failed show still runs dismissCallback, so the caller moves on exactly as it would
        // after the close button.
        if (dismissCallback != null) {
            dismissCallback.onAction();
        }
    }
}

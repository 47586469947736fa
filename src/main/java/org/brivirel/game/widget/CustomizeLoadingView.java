/*
 * A loading panel that inflates a merge layout holding a message, a flow label, a progress text, a
 * progress bar and a background image, and sizes the text row and background to fit. Each text
 * setter registers a one-shot global layout listener on the view it changes. After the next layout
 * pass, LayoutAdjuster sets the text container width for the device type, shrinks the message to
 * the space that is left, and resizes the background to cover the text row and the bar. Progress
 * bar colors are pushed into the bar's gradient layer only when they differ from the last pair
 * applied.
 */
package org.brivirel.game.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ScaleDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.gameengine.common.magicCompat.CompatHwFoldScreenManagerEx;
import com.hihonor.gameengine.common.utils.DeviceUtilsKt;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.utils.ActivityUtils;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.brivirel.log.HLog;

/***
 * Customize loading view
 *
 */
public class CustomizeLoadingView extends ConstraintLayout {
    private static final String TAG = CustomizeLoadingView.class.getSimpleName();
    private HwTextView messageView;
    private HwProgressBar progressBar;
    private HwImageView backgroundView;
    private HwTextView flowView;
    private HwTextView progressTextView;
    private LinearLayout textContainer;
    private int[] progressColors;
    /**
     * Kept so that resources and the hosting activity can be resolved after construction.
     */
    private Context context;
    /**
     * Last computed background height: text container plus progress bar plus vertical spacing.
     */
    private int backgroundHeight;
    public CustomizeLoadingView(@NonNull Context context) {
        super(context);
        this.context = context;
        initViews();
    }
    public CustomizeLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
    public CustomizeLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }
    public CustomizeLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr,
                                int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initViews();
    }
    /**
     * Forced dark is disabled so the colors set here are not inverted; the merge layout attaches
     * its children directly to this view before they are looked up by id.
     */
    private void initViews() {
        setForceDarkAllowed(false);
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.merge_customize_loading, this);
        messageView = findViewById(R.id.htv_loading_message);
        progressBar = findViewById(R.id.hpb_pb);
        backgroundView = findViewById(R.id.hiv_background);
        flowView = findViewById(R.id.htv_flow);
        progressTextView = findViewById(R.id.htv_loading_progress);
        textContainer = findViewById(R.id.ll_text_container);
        setMinimumHeight(context.getResources().getDimensionPixelSize(R.dimen.loading_dialog_height));
    }
    /**
     * Reads the text container's measured height, so it gives a useful value only after layout;
     * for example, a 100 px container, an 8 px bar and 12 px spacing give a 120 px background.
     */
    private void updateBackgroundHeight() {
        int textContainerHeight = textContainer.getHeight();
        int progressBarHeight = context.getResources()
            .getDimensionPixelSize(R.dimen.loading_progress_bar_height);
        int spaceHeight = context.getResources()
            .getDimensionPixelSize(R.dimen.magic_dimens_element_vertical_middle);
        backgroundHeight = textContainerHeight + progressBarHeight
            + spaceHeight;
        ViewGroup.LayoutParams lp = backgroundView.getLayoutParams();
        lp.height = backgroundHeight;
        backgroundView.setLayoutParams(lp);
    }
    /**
     * LayoutParams here is ConstraintLayout's nested type, and the width is only changed when the
     * container has those parameters.
     */
    private void updateTextContainerWidth() {
        ViewGroup.LayoutParams lp = textContainer.getLayoutParams();
        if (lp instanceof LayoutParams) {
            LayoutParams textContainerLP = (LayoutParams) lp;
            boolean isPhone = !DeviceUtilsKt.isTablet();
            int width;
            // Phones that are not foldable, fold vertically inward, or are not in display mode 1
            // subtract margins from this view's width; tablets and other foldables use the column
            // grid instead.
            if (isPhone && (!CompatHwFoldScreenManagerEx.isFoldable()
                    || CompatHwFoldScreenManagerEx.isVerticalInwardFoldDevice()
                    || CompatHwFoldScreenManagerEx.getDisplayMode() != 1)) {
                int horizontalMargin = context.getResources()
                    .getDimensionPixelSize(R.dimen.loading_text_container_horizontal_margin_small);
                if (context.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                    HLog.info(TAG, "landscape");
                    horizontalMargin = context.getResources().getDimensionPixelSize(
                        R.dimen.loading_text_container_horizontal_margin_large);
                }
                // For example, a 1080 px wide view with 24 px margins gives a 1032 px container.
                width = getWidth() - horizontalMargin * 2;
            } else {
                HLog.info(TAG, "pad ,or foldable and not vertical inward fold and expand");
                width = getPadTextContainerWidth(context);
            }
            textContainerLP.width = width;
            HLog.debug(TAG, "textContainerLP.width = " + textContainerLP.width);
            textContainer.setLayoutParams(textContainerLP);
        }
    }
    /**
     * Starts from a fixed dimension and replaces it with a column span width only when the grid is
     * wide enough: a landscape tablet needs at least 12 columns and spans 6, and every other case
     * needs at least 8 and spans 4; a grid with only 4 columns keeps the fixed value.
     */
    private int getPadTextContainerWidth(Context context) {
        int dimensionPixelSize = context.getResources()
            .getDimensionPixelSize(R.dimen.loading_progress_bar_width_unfold_pad);
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context);
        int columnCount = 0;
        int columnSpan = 0;
        int totalColumnCount = hwColumnSystem.getTotalColumnCount();
        if (DeviceUtilsKt.isTablet()
            && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            HLog.info(TAG, "pad and landscape");
            columnCount = 12;
            columnSpan = 6;
        } else {
            columnCount = 8;
            columnSpan = 4;
        }
        HLog.info(TAG, "totalColumnCount = " + totalColumnCount + ", moreThanEqual =" + columnCount + ","
            + "colum = " + columnSpan);
        if (totalColumnCount >= columnCount) {
            dimensionPixelSize = (int) hwColumnSystem.getColumnWidth(columnSpan);
        }
        return dimensionPixelSize;
    }
    /**
     * Each call adds a fresh listener, which removes itself after its first run.
     */
    public void addGlobalLayoutListener(View targetView) {
        LayoutAdjuster adjuster = new LayoutAdjuster(targetView);
        targetView.getViewTreeObserver().addOnGlobalLayoutListener(adjuster);
    }
    /**
     * A null or empty URL clears the image rather than loading one.
     */
    public void setBackground(String url) {
        if (TextUtils.isEmpty(url)) {
            backgroundView.setImageDrawable(null);
        } else {
            ImageUtil.loadRoundImageForNet(ActivityUtils.findActivity(context), url, backgroundView);
        }
    }
    public void setFlow(String flow) {
        addGlobalLayoutListener(flowView);
        flowView.setText(flow);
    }
    public void setMessage(String message) {
        addGlobalLayoutListener(messageView);
        messageView.setText(message);
    }
    public void setMessageTextColor(int color) {
        messageView.setTextColor(color);
        flowView.setTextColor(color);
        progressTextView.setTextColor(color);
    }
    public void setProgress(int progress) {
        progressBar.setProgress(progress, true);
    }
    /**
     * Fewer than two colors fall back to a flat gradient that repeats the inverse foreground color
     * in both slots.
     */
    public void setProgressColor(int[] colors) {
        boolean needChanged = false;
        // Fall back to the default color .
        if (colors == null || colors.length < 2) {
            colors = new int[2];
            colors[0] =
                context.getApplicationContext().getColor(R.color.magic_color_fg_inverse);
            colors[1] = colors[0];
        }
        // Determine if the color has changed .
        if (progressColors == null || progressColors.length < 2) {
            progressColors = colors;
            needChanged = true;
        } else {
            if (progressColors[0] != colors[0] || progressColors[1] != colors[1]) {
                progressColors = colors;
                needChanged = true;
            }
        }
        // Process color changes
        if (needChanged) {
            // Deconstruct the layered list process bar and specify the color .
            Drawable drawable = progressBar.getProgressDrawable();
            // Colors reach the bar only when its drawable is a LayerDrawable whose progress layer
            // is a ScaleDrawable that wraps a GradientDrawable; otherwise only progressColors
            // changes.
            if (drawable instanceof LayerDrawable) {
                Drawable lastDrawable =
                    ((LayerDrawable) drawable).findDrawableByLayerId(android.R.id.progress);
                if (lastDrawable instanceof ScaleDrawable) {
                    Drawable drawPorDrawable = ((ScaleDrawable) lastDrawable).getDrawable();
                    if (drawPorDrawable instanceof GradientDrawable) {
                        ((GradientDrawable) drawPorDrawable).setColors(progressColors);
                    }
                }
            }
        }
    }
    public void setTextProgress(String progress) {
        addGlobalLayoutListener(progressTextView);
        progressTextView.setText(progress);
    }

    public class LayoutAdjuster implements ViewTreeObserver.OnGlobalLayoutListener {
        private View anchorView;
        public LayoutAdjuster(View anchorView) {
            this.anchorView = anchorView;
        }
        @Override
        public void onGlobalLayout() {
            // Removing itself first makes the adjustment run once per registration, even though
            // the layout parameter changes below cause another layout pass.
            anchorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            updateTextContainerWidth();
            ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
            // If the message does not have LinearLayout parameters, neither the message width nor
            // the background height is updated.
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams messageLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                ViewGroup.LayoutParams textContainerLp = textContainer.getLayoutParams();
                if (textContainerLp instanceof LayoutParams) {
                    LayoutParams textContainerLayoutParams = (LayoutParams) textContainerLp;
                    HLog.debug(TAG,
                            "mLlTextContainer width = " + textContainerLayoutParams.width);
                    float progressWidth = progressTextView.getPaint()
                            .measureText(progressTextView.getText().toString());
                    HLog.debug(TAG, "mLlTextContainer width = " + textContainerLayoutParams.width
                            + ",mTvFlow.getWidth() = " + flowView.getWidth() + ", progressWidth = "
                            + progressWidth);
                    // Space left for the message, for example a 600 px container minus a 100 px
                    // flow label and 80 px of progress text gives 420.
                    messageLayoutParams.width = (int) (
                            textContainerLayoutParams.width - flowView.getWidth()
                                    - progressWidth);
                    float messageWidth = messageView.getPaint()
                            .measureText(messageView.getText().toString());
                    HLog.debug(TAG, "messageWidth = " + messageWidth + ","
                            + "messageLayoutParams.width = " + messageLayoutParams.width);
                    // The message is never wider than its text needs: text measuring 300 px gets
                    // 300 px, and text measuring 500 px is held to 420 px.
                    messageLayoutParams.width =
                            Math.min(messageLayoutParams.width, (int) messageWidth);
                    messageView.setLayoutParams(messageLayoutParams);
                }
                // Runs after the widths are set, so the background is resized whenever the message
                // parameters check passes.
                updateBackgroundHeight();
            }
        }
    }
}

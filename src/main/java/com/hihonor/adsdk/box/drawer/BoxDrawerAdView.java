/*
 * Shows box ads in a drawer panel that slides horizontally in and out of view. The three-argument
 * constructor inflates the layout, applies a light or dark theme and wires the toggle button.
 * bindAds then fills a two-column, non-scrolling grid through a BoxDrawerAdapter. Clicking the
 * toggle calls hideAdView or showAdView, which animate translationX between zero and minus the
 * panel width and flip isShow. A shared animator listener blocks toggle clicks during the
 * animation and swaps the open text and the close arrow when it ends. The two shorter constructors
 * never call initView, so the view fields stay null when those constructors are used alone.
 */
package com.hihonor.adsdk.box.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.box.base.BaseBoxAdView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.picturetextad.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

/**
 * 抽屉流view
 */
@NBSInstrumented
public class BoxDrawerAdView extends BaseBoxAdView {
    private static final String TAG = "BoxDrawerAdView";

    private static final int ANIMATION_DURATION = 200;

    private RecyclerView recyclerView;

    private View btnOpenOrCloseView;

    /**
     * Starts true because the inflated drawer is open. It is flipped when an animation is started,
     * not when it ends, so the end listener already sees the new state.
     */
    private boolean isShow = true;

    private View layoutView;

    private View shadowView;

    private View shadowSideView;

    private TextView openView;

    private ImageView closeImageView;

    /**
     * A value of 0 selects the white backgrounds with black text in applyTheme, and any other
     * value selects the dark variants with white text. bindAds also passes it to the adapter as
     * the item style.
     */
    private int theme = 0;

    private int slotIndex;

    /**
     * 动画监听
     */
    private final AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            AdLog.info(TAG, "onAnimationEnd");
            // The views are null when initView never ran, for example when only the two-argument
            // constructor was used.
            if (btnOpenOrCloseView == null) {
                AdLog.info(TAG, "onAnimationEnd#mBtnOpenOrCloseView is null");
                return;
            }
            // This re-enables the toggle that onAnimationStart disabled. The open text is shown
            // when the drawer is closed and the close arrow when it is open, and the panel takes
            // clicks only while the drawer is open.
            btnOpenOrCloseView.setClickable(true);
            openView.setVisibility(isShow ? View.GONE : View.VISIBLE);
            closeImageView.setVisibility(isShow ? View.VISIBLE : View.GONE);
            layoutView.setClickable(isShow);
        }

        @Override
        public void onAnimationStart(Animator animation) {
            super.onAnimationStart(animation);
            AdLog.info(TAG, "onAnimationStart");
            if (btnOpenOrCloseView == null) {
                AdLog.info(TAG, "onAnimationStart#mBtnOpenOrCloseView is null");
                return;
            }
            // The toggle stays disabled for the 200 ms animation, so a second click cannot start
            // an overlapping slide.
            btnOpenOrCloseView.setClickable(false);
        }
    };

    public BoxDrawerAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxDrawerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 构造方法
     *
     * @param context        上下文
     * @param showAdItemView 展示参数
     * @param theme          主题色，0 为浅色
     */
    public BoxDrawerAdView(Context context, int showAdItemView, int theme) {
        // Delegates with null attrs and defStyleAttr 0. slotIndex and theme must be set before
        // initView, because applyTheme reads theme.
        this(context, null);
        this.slotIndex = showAdItemView;
        this.theme = theme;
        initView();
    }

    private void initView() {
        AdLog.info(TAG, "initView");
        inflate(getContext(), R.layout.honor_ads_picture_text_box_drawer, this);
        recyclerView = findViewById(R.id.ad_recycler_view);
        btnOpenOrCloseView = findViewById(R.id.ad_box_drawer_open_or_close);
        layoutView = findViewById(R.id.ad_layout_view);
        shadowView = findViewById(R.id.ad_shadow);
        shadowSideView = findViewById(R.id.ad_shadow_side);
        closeImageView = findViewById(R.id.ad_image_close_view);
        openView = findViewById(R.id.tv_open_view);
        layoutView.setClickable(true);
        applyTheme();
        initShadow();
        btnOpenOrCloseView.setOnClickListener(this::onOpenOrCloseClick);
    }

    private void applyTheme() {
        if (theme == 0) {
            layoutView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_white_bg);
            btnOpenOrCloseView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_side_white_bg);
            closeImageView.setImageResource(R.drawable.honor_ads_picture_text_box_left_triangle);
            openView.setTextColor(Color.BLACK);
        } else {
            layoutView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_bg);
            btnOpenOrCloseView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_side_bg);
            closeImageView.setImageResource(R.drawable.honor_ads_picture_text_box_left_triangle_white);
            openView.setTextColor(Color.WHITE);
        }
    }

    private void initShadow() {
        ViewGroup.LayoutParams params = shadowSideView.getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) params;
            // A negative start margin of 8 dp shifts the side shadow toward the start edge so it
            // overlaps the preceding view. It is applied only when the parent uses LinearLayout
            // params.
            linearLayoutParams.setMarginStart(-DensityUtil.dp2px(context, 8.0F));
        }
        shadowView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_shadow);
        shadowSideView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_drawer_side_shadow);
    }

    @Override
    public void bindAds(@NonNull List<BoxExpressAdImpl> boxAds) {
        AdLog.info(TAG, "bindData");
        BoxDrawerAdapter adapter = new BoxDrawerAdapter(boxAds);
        adapter.setItemStyle(theme);
        // Two columns with vertical scrolling disabled lay the adapter's six fixed items out as
        // three rows that never scroll.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // The 8 dp and 16 dp spacings are converted to pixels here; which gap each one controls is
        // decided by BoxDrawerItemDecoration.
        recyclerView.addItemDecoration(new BoxDrawerItemDecoration(DensityUtil.dp2px(context, 8.0F),
            DensityUtil.dp2px(context, 16.0F)));
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
    }

    private void onOpenOrCloseClick(View view) {
        // The current isShow state chooses the direction, so each click reverses the last slide.
        if (isShow) {
            hideAdView();
        } else {
            showAdView();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 隐藏抽屉
     */
    public void hideAdView() {
        AdLog.info(TAG, "hideAdView#isShow: " + isShow);
        // When the drawer is already closed it returns without animating, so repeated calls change
        // nothing.
        if (!isShow) {
            return;
        }
        // Slides the whole view left by the panel width; a 600 px wide panel animates from 0 to
        // -600 over 200 ms. If the width is still 0 before layout, nothing visibly moves.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
            new float[]{0, -layoutView.getWidth()});
        animator.addListener(animatorListener);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();

        // The state flips immediately, without waiting for the animation; onAnimationEnd reads it
        // to choose between the open text and the close arrow.
        isShow = false;
    }

    /**
     * There is no isShow guard here; it is reached only from the click handler while the drawer is
     * closed.
     */
    private void showAdView() {
        AdLog.info(TAG, "showAdView");
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
                new float[]{-layoutView.getWidth(), 0});
        animator.addListener(animatorListener);
        animator.setDuration(ANIMATION_DURATION);
        animator.start();
        isShow = true;
    }

    @Override
    public void refresh() {
    }
}

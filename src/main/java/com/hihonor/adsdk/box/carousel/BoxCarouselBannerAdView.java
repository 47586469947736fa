/*
 * Displays box ads in a RecyclerView that scrolls itself back and forth. The orientation-and-theme
 * constructor inflates the layout, applies shadow, background and size, and wires the close
 * button. bindAds then installs an adapter and posts startScrolling. Scrolling runs as a loop on
 * the main looper: ScrollHandler gets a message and calls tickScroll, which moves the list one
 * step and schedules the next message FRAME_DELAY_MS later. Window focus starts and stops the
 * loop. Detaching calls refresh, which ends the loop for good by dropping the handler.
 */
package com.hihonor.adsdk.box.carousel;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.adsdk.base.middleware.AdEventTracker;
import com.hihonor.adsdk.base.router.FoldScreenUtil;
import com.hihonor.adsdk.box.base.BaseBoxAdView;
import com.hihonor.adsdk.box.base.BoxExpressAdImpl;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.thread.TaskExecutor;
import com.hihonor.adsdk.common.util.DensityUtil;
import com.hihonor.adsdk.picturetextad.R;

import java.util.List;

import unnamed.LogHelper;

public class BoxCarouselBannerAdView extends BaseBoxAdView {

    private static final String TAG = "BoxCarouselBannerAdView";

    private static final int MSG_SCROLL = 1001;

    /**
     * 60fps scroll
     */
    private static final int FRAME_DELAY_MS = 17;

    public static final int STYLE_DEFAULT = 0;

    private RecyclerView recyclerView;

    private BoxCloseListener closeListener;

    private ImageView closeView;

    private View shadowView;

    private int orientation = 0;

    private int theme = STYLE_DEFAULT;

    /**
     * Pixels moved per tick. It starts at 1 and is replaced from the tracker config on a
     * background thread.
     */
    private int scrollSpeed = 1;

    /**
     * Signed step used on both axes of scrollBy. Positive moves toward the end and negative back
     * toward the start; the sign only flips at an edge.
     */
    private int scrollDirection = 1;


    /**
     * Bound to the main looper, so every scroll tick runs on the UI thread. Once refresh sets it
     * to null, neither startScrolling nor scrollRecyclerView schedules ticks any more.
     */
    private Handler scrollHandler = new ScrollHandler(this, Looper.getMainLooper());

    public BoxCarouselBannerAdView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BoxCarouselBannerAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TaskExecutor.runOnBackground(this::loadScrollSpeed);
    }

    /**
     * create view
     *
     * @param context     Context
     * @param orientation int
     * @param theme       int
     */
    public BoxCarouselBannerAdView(Context context, int orientation, int theme) {
        // call other Constructor
        this(context, null);
        // The attrs constructors never call initView, so only this constructor inflates the layout
        // and sets recyclerView. Orientation and theme must be assigned before initView because it
        // reads both.
        this.orientation = orientation;
        this.theme = theme;
        initView();
    }

    private void initView() {
        AdLog.i(TAG, "initView");
        if (!isLandscape()) {
            inflate(getContext(), R.layout.honor_ads_picture_text_box_carousel_banner, this);
        } else {
            inflate(getContext(), R.layout.honor_ads_picture_text_box_carousel_banner_land, this);
        }
        setClickable(true);
        shadowView = findViewById(R.id.ad_shadow);
        recyclerView = findViewById(R.id.ad_recycler_view);
        closeView = findViewById(R.id.ad_close_view);
        applyShadow();
        applyBackground();
        adjustRecyclerSize();
        closeView.setOnClickListener(this::onCloseClick);
    }

    private boolean isLandscape() {
        return orientation == 0;
    }

    /**
     * Load scrollSpeed
     */
    private void loadScrollSpeed() {
        scrollSpeed = AdEventTracker.getInstance().getConfig().getScrollSpeed();
        AdLog.i(TAG, LogHelper.newBuilder("AD_MOVE_SCROLL_SPEED:").append(scrollSpeed).toString());
    }

    public static void tickScroll(BoxCarouselBannerAdView weak) {
        weak.scrollRecyclerView();
    }

    private void scrollRecyclerView() {
        if (recyclerView == null) {
            AdLog.i(TAG, "scrollRecyclerView#mRecyclerView is null");
            return;
        }

        // The edge checks pick the direction along the list's axis: at the far end it becomes
        // -scrollSpeed, at the start +scrollSpeed, and otherwise it keeps its sign. With speed 3
        // in portrait, reaching the right end gives -3 per tick until the left edge, then +3. A
        // list that cannot scroll either way ends on +scrollSpeed, because the start check runs
        // last.
        if (!isLandscape() && !recyclerView.canScrollHorizontally(1)) {
            scrollDirection = -scrollSpeed;
        }
        if (isLandscape() && !recyclerView.canScrollVertically(1)) {
            scrollDirection = -scrollSpeed;
        }
        if (!isLandscape() && !recyclerView.canScrollHorizontally(-1)) {
            scrollDirection = scrollSpeed;
        }
        if (isLandscape() && !recyclerView.canScrollVertically(-1)) {
            scrollDirection = scrollSpeed;
        }
        // Both arguments carry the same step. The linear layout manager scrolls only along its own
        // orientation, so the other axis has no effect.
        recyclerView.scrollBy(scrollDirection, scrollDirection);
        if (scrollHandler == null) {
            return;
        }
        // Each tick schedules the next one, which keeps the loop running until the messages are
        // removed or the handler is dropped.
        scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY_MS); // 60FPS
    }

    private void applyBackground() {
        if (theme == STYLE_DEFAULT) {
            recyclerView.setBackgroundResource(isLandscape() ? R.drawable.honor_ads_picture_text_box_carousel_banner_bg
                    : R.drawable.honor_ads_picture_text_box_carousel_banner_bg_land);
            closeView.setImageResource(isLandscape() ? R.drawable.honor_ads_picture_text_box_close
                    : R.drawable.honor_ads_picture_text_box_close_land);
        } else {
            recyclerView.setBackgroundResource(isLandscape() ? R.drawable.honor_ads_picture_text_box_carousel_banner_black_bg
                    : R.drawable.honor_ads_picture_text_box_carousel_banner_black_bg_land);
            closeView.setImageResource(isLandscape() ? R.drawable.honor_ads_picture_text_box_close_white
                    : R.drawable.honor_ads_picture_text_box_close_black_land);
        }
    }

    private void applyShadow() {
        if (!isLandscape()) {
            shadowView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_carousel_shadow);
        } else {
            shadowView.setBackgroundResource(R.drawable.honor_ads_picture_text_box_carousel_land_shadow);
        }
    }

    /**
     * Leaves the size unchanged on an unfolded foldable or a small screen. Otherwise the list
     * spans the screen minus margins: a 1080 px wide portrait screen at density 3 with screen type
     * 0 gives 1080 - 96 = 984 px.
     */
    private void adjustRecyclerSize() {
        if (FoldScreenUtil.isFoldScreenDevice() && !FoldScreenUtil.isFolded()) {
            return;
        }

        if (FoldScreenUtil.isSmallScreen(context)) {
            return;
        }

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        if (isLandscape() && DensityUtil.getScreenType(context) != 0) {
            params.height = DensityUtil.getScreenHeight(context) - DensityUtil.dp2px(context, 16F);
        } else if (!isLandscape() && DensityUtil.getScreenType(context) == 0) {
            params.width = DensityUtil.getScreenWidth(context) - DensityUtil.dp2px(context, 32F);
        }
    }

    @Override
    public void bindAds(@NonNull List<BoxExpressAdImpl> expressAds) {
        AdLog.i(TAG, "bindData");
        BoxCarouselBannerAdapter adapter = new BoxCarouselBannerAdapter(expressAds, isLandscape());
        adapter.setStyle(theme);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(isLandscape() ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Caching as many item views as there are ads lets each ad keep its bound view while it
        // scrolls out of sight.
        recyclerView.setItemViewCacheSize(expressAds.size());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        recyclerView.addItemDecoration(new BoxCarouselBannerItemDecoration(DensityUtil.dp2px(context, 10.0F),
                !isLandscape()));
        recyclerView.setAdapter(adapter);
        // Posting defers the first tick until after the current message on the view's queue, once
        // the adapter has been set.
        this.post(this::startScrolling);
    }

    private void startScrolling() {
        AdLog.i(TAG, "startAnimation");
        if (scrollHandler != null) {
            // Removing pending ticks first keeps a single loop. Two pending messages would each
            // reschedule themselves and double the scroll rate.
            scrollHandler.removeMessages(MSG_SCROLL);
            scrollHandler.sendEmptyMessageDelayed(MSG_SCROLL, FRAME_DELAY_MS);
        }
    }

    private void stopScrolling() {
        AdLog.i(TAG, "stopAnimation");
        if (scrollHandler != null) {
            scrollHandler.removeMessages(MSG_SCROLL);
        }
    }

    /**
     * Ends auto-scrolling for this instance permanently, since the handler is not recreated. It
     * also drops the close listener, so taps on the close view then do nothing.
     */
    @Override
    public void refresh() {
        AdLog.i(TAG, "release");
        if (scrollHandler != null) {
            scrollHandler.removeMessages(MSG_SCROLL);
            scrollHandler = null;
        }
        closeListener = null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AdLog.i(TAG, "onDetachedFromWindow");
        refresh();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        AdLog.i(TAG, "onWindowFocusChanged");
        if (hasWindowFocus) {
            startScrolling();
        } else {
            stopScrolling();
        }
    }

    public void setBoxCloseListener(BoxCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    private void onCloseClick(View view) {
        if (closeListener != null) {
            closeListener.onClose();
        }
    }
}

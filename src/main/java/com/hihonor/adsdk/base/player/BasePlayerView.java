/*
 * Plays one ad's video inside a rounded container, with a cover image, a mask and an optional
 * loading bar laid over it. bindAd builds a key from the ad's request id and ad id, uses it to get
 * or create a shared player adapter through VideoPlayerAdapterManager, and registers
 * ProxyVideoListener under a scene key derived from that key. After that, playback follows
 * visibility signals: the monitor's start-show, scroll changes, window focus, size changes and
 * network changes. Each signal checks the visible area and then plays or pauses. playVideo reads
 * the adapter's integer state to choose between starting from the cache or the URL, resuming, or
 * only showing the cover. ProxyVideoListener reflects each player event in the cover, the loading
 * bar and the report data, then forwards it to the caller's listener. release stops the adapter,
 * removes it from the manager and detaches every listener.
 */
package com.hihonor.adsdk.base.player;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.ads.video.AdVideoSize;
import com.hihonor.ads.video.OnVideoPlayListener;
import com.hihonor.ads.video.VideoPlayerAdapter;
import com.hihonor.ads.video.VideoPlayerAdapterManager;
import com.hihonor.ads.video.VideoSizeCalculator;
import com.hihonor.ads.video.cache.VideoCacheManager;
import com.hihonor.ads.video.cache.proxy.VideoCacheProxy;
import com.hihonor.ads.video.error.ErrorMessages;
import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.bean.Style;
import com.hihonor.adsdk.base.bean.Video;
import com.hihonor.adsdk.base.bean.VideoReportBean;
import com.hihonor.adsdk.base.log.HiAdsLog;
import com.hihonor.adsdk.base.network.NetworkChangeManager;
import com.hihonor.adsdk.base.net.glide.GlideLoadBuild;
import com.hihonor.adsdk.base.tracker.VideoReporter;
import com.hihonor.adsdk.base.report.event.error.ErrorReport;
import com.hihonor.adsdk.base.util.AnimationUtil;
import com.hihonor.adsdk.base.util.DensityUtil;
import com.hihonor.adsdk.base.util.GsonUtil;
import com.hihonor.adsdk.base.util.NetworkUtil;
import com.hihonor.adsdk.base.util.ThreadUtil;
import com.hihonor.adsdk.base.util.ViewMonitor;
import com.hihonor.adsdk.base.widget.RadiusFrameLayout;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.SoftReference;

/**
 * Holds the playback state for one bound ad at a time: bindAd replaces it, and release ends it by
 * setting mIsReleased. Many fields are public, so the null checks below matter for values that can
 * change outside these methods.
 */
public class BasePlayerView extends FrameLayout {
    /**
     * Ad player content view.
     */
    public RadiusFrameLayout mAdPlayerContentView;
    /**
     * Ad video cover.
     */
    public ImageView adVideoCover;
    /**
     * The video texture view.
     */
    public View mTextureView;
    /**
     * The calculated size.
     */
    public AdVideoSize calSize;
    /**
     * Playable proxy video listener.
     */
    public final ProxyVideoListener mProxyVideoListener = new ProxyVideoListener(this);
    /**
     * Corner radius.
     */
    public float cornerRadius;
    /**
     * Video play reporter.
     */
    private final VideoReporter videoReporter = new VideoReporter();
    /**
     * Context.
     */
    public Context mContext;
    /**
     * BaseAd.
     */
    public BaseAd mBaseAd;
    /**
     * Video.
     */
    public Video mVideo;
    /**
     * Video cache proxy.
     */
    public VideoCacheProxy mCacheProxy;
    /**
     * Need auto play.
     */
    public boolean isNeedJudgeAutoPlay;
    /**
     * VideoReportBean.
     */
    private VideoReportBean reportBean = new VideoReportBean();
    /**
     * Playing video adapter.
     */
    private VideoPlayerAdapter playerAdapter;
    /**
     * The unique identifier of video data.
     */
    private String videoKey;
    /**
     * If allowCompletedReplay is false, player not support re-startAd after completed.
     */
    private boolean allowCompletedReplay = true;
    /**
     * Succeeded in finishing the video.
     */
    private boolean videoCompleted;
    /**
     * -1 means no default color; updateCoverImage passes the value to the image loader only when
     * it is not -1.
     */
    private int defaultDrawableColor = -1;
    /**
     * Is released.
     */
    public boolean mIsReleased = false;
    /**
     * Displays the video loading image.
     */
    private HwProgressBar loadingBar;
    /**
     * Scene key of the player listener.
     */
    public String mSceneKey = String.valueOf(1);
    /**
     * Mute state.
     */
    private boolean isMuted;
    /**
     * Is display load.
     */
    private Boolean mIsNeedShowLoading;
    /**
     * Mask layout.
     */
    private View mMaskLayout;
    /**
     * Gates scroll handling. It is read on every scroll callback, and when
     * requestDisAllowCheckScrollChange sets it to false the listener is also unregistered. Field
     * initializers run before the constructor body, so it is already true when initView checks it.
     */
    private boolean mIsCheckingScrollChange = true;
    private static final long SHOW_DELAY_MS = 2000L;
    /**
     * Fade-out length in milliseconds, shared by the loading bar and the cover image.
     */
    private static final long ANIMATION_DURATION_MS = 300L;
    /**
     * the player view max width.
     */
    private int maxWidth;
    /**
     * the player view max height.
     */
    private int maxHeight;
    /**
     * Per-corner flags passed to the cover image loader together with cornerRadius. When null, the
     * cover gets a radius only if auto-play judging is on.
     */
    private Boolean[] partCornerRadii;
    private ObjectAnimator animator;
    /**
     * Kept so that cancelAnimations can stop the fades started by showLoadingImage and
     * setVideoCoverImageVisibility when the view is released.
     */
    private AlphaAnimation loadingAnimation;
    private AlphaAnimation coverAnimation;
    /**
     * Registered in onAttachedToWindow and unregistered in onDetachedFromWindow. The callback
     * posts its check through ThreadUtil to the UI thread, so all adapter and view access happens
     * there.
     */
    private final NetworkChangeManager.NetworkChangeListener networkListener =
            new NetworkChangeManager.NetworkChangeListener() {
        // Acts only while auto-play judging is on, the area is valid, an adapter exists and its
        // state is 0. Any other state is left as it is, so a network change never restarts or
        // resumes a video already under way.
        private void autoPlayIfReady() {
            /*
             * After the network environment changes, check whether the auto play condition is met.
             */
            if (isNeedJudgeAutoPlay
                    && viewMonitor.isValidArea() && hasAdapter() && playerAdapter.getState() == 0) {
                HiAdsLog.i(TAG, "onNetWorkChange--->play");
                // playNow passes through playVideo, which checks the auto-play setting against the
                // current network again.
                playNow();
            }
        }

        @Override
        public void onNetworkChange() {
            ThreadUtil.runOnUiThread(this::autoPlayIfReady);
        }
    };
    private static final String TAG = "BasePlayerView";
    /**
     * Every play-or-pause decision in this class asks this monitor's isValidArea. Monitoring runs
     * only between attach and detach.
     */
    private final ViewMonitor viewMonitor = new ViewMonitor(this, 74) {
        @Override
        public void onViewHide(long showTime, int percent) {
            super.onViewHide(showTime, percent);
            // Only logs; pausing happens through the scroll, focus, size-change and onVideoStart
            // paths.
            HiAdsLog.d(TAG, "onViewHide#showDuration %s, showPercent %s, isNeedJudgeAutoPlay: %s", showTime, percent, isNeedJudgeAutoPlay);
        }

        /**
         * Automatically plays the video when the view starts being shown and the video area meets the requirement.
         */
        @Override
        public void onViewStartShow() {
            super.onViewStartShow();

            if (!isNeedJudgeAutoPlay) {
                return;
            }

            boolean validArea = viewMonitor.isValidArea();
            HiAdsLog.i(TAG, "onViewStartShow enter. isValidArea = %s", validArea);

            if (validArea) {
                HiAdsLog.i(TAG, "mViewMonitor--->play");
                // Uses playNow rather than playVideo(false), so a fresh start-show re-adds the
                // adapter's texture view through ensureAdapter(true).
                playNow();
            }
        }
    };
    /**
     * Runs on every scroll in the window's view tree and re-evaluates visibility each time.
     * playVideo(false) adds a texture view only when none is set, which keeps repeated scroll
     * events cheap.
     */
    private ViewTreeObserver.OnScrollChangedListener scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            if (!isNeedJudgeAutoPlay || !mIsCheckingScrollChange) {
                HiAdsLog.i(TAG, "#TestScroll#isNeedJudgeAutoPlay=%s, isAllowCheckScrollChange=%s", isNeedJudgeAutoPlay, mIsCheckingScrollChange);
                return;
            }

            HiAdsLog.i(TAG, "#TestScroll#isValidVisibleArea ---->hashCode=%s", hashCode());

            // 可见面积满足要求
            if (viewMonitor.isValidArea()) {
                HiAdsLog.i(TAG, "#TestScroll#isValidVisibleArea ---->play");
                playVideo(false);
            } else {
                // 可见面积不满足要求，暂停
                HiAdsLog.i(TAG, "#TestScroll#isValidVisibleArea ---->pause");
                // pause(false) keeps the adapter reference, so the next valid scroll reuses it
                // instead of looking it up again.
                pause(false);
            }
        }
    };
    /**
     * Added in initView and removed in release.
     */
    private ViewTreeObserver.OnWindowFocusChangeListener windowFocusListener = v -> handleWindowFocus(v);

    public BasePlayerView(Context context) {
        this(context, null);
    }

    /**
     * Reads the isShowLoading attribute, then inflates the layout and registers the scroll and
     * focus listeners. The two shorter constructors pass null attributes or -1 as defStyleAttr to
     * this one.
     */
    public BasePlayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initView(context);
    }

    public BasePlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /**
     * The player view bind ad.
     *
     * @param baseAd The API response of ad.
     */
    public void bindAd(@NonNull Object baseAd) {
        // Uses scene index 1, giving a scene key of the form videoKey + ":scene:1".
        bindAd(baseAd, 1);
    }

    /**
     * The player view bind ad.
     *
     * @param baseAd    The API response of ad.
     * @param sceneIndex Scene index used to build the scene key.
     */
    public void bindAd(@NonNull Object baseAd, int sceneIndex) {
        // Any argument that is not a BaseAd, including null, is reported with code 30067 together
        // with its JSON form (a single space for null), and nothing is bound.
        if (!(baseAd instanceof BaseAd)) {
            HiAdsLog.i(TAG, "bindAd but mBaseAd is not BaseAd type.");
            String info = String.format("method: BasePlayerView bindAd, msg:%s, baseAd gson is:%s",
                    "ad view set BaseAd fail.", baseAd == null ? " " : GsonUtil.toJson(baseAd));
            new ErrorReport(30067, info).report();
            return;
        }

        // mBaseAd is replaced even if the video check below returns early; videoKey, the adapter
        // and mVideo then keep their earlier values.
        mBaseAd = (BaseAd) baseAd;

        if (mBaseAd.getVideo() == null) {
            HiAdsLog.i(TAG, "bindAd but mBaseAd or getVideo is null.");
            return;
        }

        // The radius defaults to a dimension resource and is replaced by the style's border
        // radius, converted from dp to px. A style radius of 0 therefore leaves no rounding,
        // because every later use requires a value above 0.
        cornerRadius = mContext.getResources().getDimension(R.dimen.magic_corner_radius_small);
        Style tempStyle = mBaseAd.getStyle();
        if (tempStyle != null) {
            cornerRadius = DensityUtil.dp2px(mContext, (float) tempStyle.getBorderRadius());
        }
        // Request id and ad id are joined with no separator, so request "r1" and ad "23" give
        // "r123". This key names the shared adapter in VideoPlayerAdapterManager.
        String newVideoKey = mBaseAd.getRequestId() + mBaseAd.getAdId();
        // Removes the registration under the old scene key now, because setSceneKey below changes
        // mSceneKey and that registration could no longer be removed by key.
        removeProxyVideoListener();
        // A different key means the held adapter serves another video. It is paused, its texture
        // view is detached and the reference is dropped; the adapter itself is not stopped or
        // released here. Rebinding the same key keeps the adapter.
        if (hasAdapter() && !newVideoKey.equals(videoKey)) {
            pause(false);
            mAdPlayerContentView.removeView(mTextureView);
            removeAdapter();
        }
        videoKey = newVideoKey;
        // Must run after videoKey is assigned, because the scene key embeds it.
        this.setSceneKey(String.valueOf(sceneIndex));
        ensureAdapter(true);
        // ensureAdapter registers the proxy only when it had to fetch an adapter. Removing and
        // re-adding here leaves the proxy registered under the new scene key whichever path
        // ensureAdapter took.
        removeProxyVideoListener();
        if (playerAdapter != null) {
            playerAdapter.addVideoListener(mSceneKey, mProxyVideoListener);
        }

        //设置视频信息
        mVideo = mBaseAd.getVideo();
        // Fetched again on every bind; start falls back to plain URL playback when it is null.
        mCacheProxy = VideoCacheManager.getCacheProxy(mContext);
        // A reused adapter in state 8 shows the cover at once, consistent with how playVideo and
        // updateCoverImage treat state 8.
        if (getPlayState() == 8) {
            this.setVideoCoverImageVisibility(true);
        }
    }

    /**
     * Reports the adapter's mute state. Without an adapter it returns false even after
     * setMuted(true), because the cached isMuted field is not read here.
     */
    public boolean isMuted() {
        HiAdsLog.i(TAG, "#start#Call player view isMuted method.");
        if (hasAdapter()) {
            return playerAdapter.isMuted();
        }
        return false;
    }

    /**
     * Set mute.
     * <p>
     * If isMuted is true, play video with mute, otherwise play video.
     *
     * @param isMuted The previous or current sound mute status.
     */
    public void setMuted(boolean isMuted) {
        HiAdsLog.i(TAG, "#start#Call player view setMuted method.isMuted is " + isMuted);
        if (hasAdapter()) {
            playerAdapter.setMuted(isMuted);
        }
        // Cached even without an adapter; playVideo reapplies it at its end, so an adapter created
        // later picks it up.
        this.isMuted = isMuted;
    }

    /**
     * Get final player size.
     *
     * @return AdVideoSize.
     */
    public AdVideoSize getFinalPlayerSize() {
        // Null until setVideoViewSize has calculated a size from a non-null source.
        return calSize;
    }

    /**
     * Get play state.
     */

    public int getPlayState() {
        // Returns 0 when there is no adapter, the same state from which playVideo and
        // autoPlayIfReady allow a start.
        if (hasAdapter()) {
            HiAdsLog.i(TAG, "#getPlayState-----------" + playerAdapter.getState());
            return playerAdapter.getState();
        }

        HiAdsLog.i(TAG, "#getPlayState----------- adapter is null");
        return 0;
    }

    /**
     * 设置是否需要判断自动播放.
     */
    public void setNeedJudgeAutoPlay() {
        // Nothing sets it back to false, so from now on visibility, scroll, focus, size and
        // network events can start playback.
        this.isNeedJudgeAutoPlay = true;
    }

    /**
     * 设置封面默认颜色.
     *
     */
    public void setDefaultDrawableColorId(int colorId) {
        this.defaultDrawableColor = colorId;
    }

    /**
     * 设置是否需要展示加载中.
     *
     */
    public void setIsNeedShowLoading(Boolean show) {
        this.mIsNeedShowLoading = show;
    }

    /**
     * 暂停播放.
     */
    public void pause() {
        // Unlike pause(false), this also drops the adapter reference after pausing, but only when
        // the adapter was playing; the next play looks it up again by videoKey.
        pause(true);
    }

    /**
     * @return true 正在播放，false 当前未播放.
     */
    public boolean isPlaying() {
        if (hasAdapter()) {
            return playerAdapter.isPlaying();
        }
        return false;
    }

    /**
     * @return true 当前player已经release,false 当前未release.
     */
    public boolean isReleased() {
        return mIsReleased;
    }

    /**
     * judge Auto Play.
     */
    public void judgeAutoPlay() {
        // Makes the same decision as the scroll listener but skips the scroll-check flag;
        // onSizeChanged calls it so that a layout change re-evaluates playback.
        if (!isNeedJudgeAutoPlay) {
            return;
        }
        HiAdsLog.i(TAG, "#judgeAutoPlay#isValidVisibleArea ---->hashCode=%s", hashCode());
        // 可见面积满足要求
        if (viewMonitor.isValidArea()) {
            HiAdsLog.i(TAG, "#judgeAutoPlay#isValidVisibleArea ---->play");
            playVideo(false);
        } else {
            // 可见面积不满足要求，暂停
            HiAdsLog.i(TAG, "#judgeAutoPlay#isValidVisibleArea ---->pause");
            pause(false);
        }
    }

    /**
     * 恢复播放.
     */
    public void resume() {
        HiAdsLog.i(TAG, "#resume#basePlayerView#Call#resume mIsAllowCompletedReplay=%s", allowCompletedReplay);
        if (!hasAdapter()) {
            return;
        }
        // Resumes without checking completion or replay permission; that rule is enforced only in
        // playVideo.
        playerAdapter.resume();
    }

    /**
     * @param seekPosition The seek position.
     */
    @Deprecated
    public void seekTo(long seekPosition) {
        if (hasAdapter()) {
            playerAdapter.seekTo(seekPosition);
        }
    }

    /**
     * Set cover image height.
     */
    public void setVideoImageCoverHeight(int height) {
        // Changes only the height and sets the cover to INVISIBLE, so it keeps its layout space. A
        // later setVideoCoverImageVisibility(true) sees a value other than VISIBLE and shows it.
        if (adVideoCover != null) {
            ViewGroup.LayoutParams params = adVideoCover.getLayoutParams();
            params.height = height;
            adVideoCover.setLayoutParams(params);
            adVideoCover.setVisibility(INVISIBLE);
        }
    }

    /**
     * Set player adapter.
     *
     * @param playerAdapter The player adapter.
     */
    public void setAdapter(@NonNull VideoPlayerAdapter playerAdapter) {
        // Stores the adapter without registering the proxy or adding a texture view. ensureAdapter
        // skips its registration step once an adapter is present.
        this.playerAdapter = playerAdapter;
    }

    /**
     * Release adapter.
     */
    public void removeAdapter() {
        // Only clears the references; the adapter is not stopped or released. release and
        // ensureAdapter look it up again by videoKey.
        this.playerAdapter = null;
        this.mTextureView = null;
    }

    /**
     * Remove Proxy VideoListener.
     */
    public void removeProxyVideoListener() {
        // Must run while mSceneKey still holds the key the proxy was added under.
        if (hasAdapter()) {
            HiAdsLog.i(TAG, "release---removeProxyVideoListener");
            playerAdapter.removeVideoListener(mSceneKey);
        }
    }

    /**
     * Removes the listening callback on the ViewTree Observer in the ViewGroup.
     */
    public void removeScrollChangeListener() {
        HiAdsLog.i(TAG, "#removeScrollChangeListener-----------" + hasAdapter());
        this.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
    }

    /**
     * The removeOnWindowFocusChangeListener Observer in the ViewTreeObserver of the ViewGroup.
     */
    public void removeWindowFocusChangeListener() {
        HiAdsLog.i(TAG, "#removeWindowFocusChangeListener-----------" + hasAdapter());
        this.getViewTreeObserver().removeOnWindowFocusChangeListener(windowFocusListener);
    }

    /**
     * Call requestDisAllowCheckScrollChange when you want to remove a scroll listening callback from a ViewGroup.
     *
     * @param allowCheckScrollChange false removes the scroll listening callback.
     */
    public void requestDisAllowCheckScrollChange(boolean allowCheckScrollChange) {
        // Passing true only sets the flag again; it does not re-register a listener that was
        // already removed.
        HiAdsLog.i(TAG, "requestDisAllowCheckScrollChange--->allowCheckScrollChange=" + allowCheckScrollChange);
        this.mIsCheckingScrollChange = allowCheckScrollChange;
        if (this.mIsCheckingScrollChange == false) {
            removeScrollChangeListener();
        }
    }

    /**
     * Has adapter.
     *
     * @return true when playerAdapter != null
     */
    private boolean hasAdapter() {
        return playerAdapter != null;
    }

    /**
     * Register video play listener.
     *
     * @param listener The callback of listener.
     */
    public void setVideoListener(OnVideoPlayListener listener) {
        // The caller's listener is kept in the proxy even without an adapter. The proxy is
        // registered with an adapter later, in ensureAdapter or bindAd.
        if (listener == null) {
            HiAdsLog.i(TAG, "videoListener is invalid.");
            return;
        }
        mProxyVideoListener.setListener(listener);
        HiAdsLog.i(TAG, "#setVideoListener#hasAdapter --------- " + hasAdapter());
        if (hasAdapter()) {
            HiAdsLog.i(TAG, "hasAdapter is true.");
            playerAdapter.addVideoListener(mSceneKey, mProxyVideoListener);
        } else {
            HiAdsLog.i(TAG, "hasAdapter is false.");
        }
    }

    /**
     * Start playing the video.
     *
     * @param path     The video url.
     * @param hasCache Whether to play through the cache proxy.
     */
    public void start(String path, boolean hasCache) {
        HiAdsLog.i(TAG, "#start#Call player view start method." + path);
        // An empty or null path is reported through the proxy as error 30053, which shows the
        // cover, hides the loading bar and notifies the caller's listener.
        if (TextUtils.isEmpty(path)) {
            int errorCode = 30053;
            String message = ErrorMessages.getMessage(errorCode);
            HiAdsLog.w(TAG, "#start#Video start fail! Cause by %s", message);
            mProxyVideoListener.onVideoError(errorCode, message);
            return;
        }
        //参数校验正确
        if (hasAdapter()) {
            if (hasCache) {
                if (mCacheProxy == null) {
                    HiAdsLog.w(TAG, "start,mCacheProxy is null,online play");
                    playerAdapter.startUri(path);
                    // Source 3 is recorded for every play that does not go through the cache
                    // proxy.
                    reportBean.setSource(String.valueOf(3));
                } else {
                    // isCached decides between the local path and the URL, but getCachedPath is
                    // asked in both cases. The source is 3 when that path equals the input,
                    // otherwise 1 if cached and 0 if not. For example, a cached URL with a
                    // different local path reports 1.
                    boolean isCached = mCacheProxy.isCached(path);
                    String localVideoPath = mCacheProxy.getCachedPath(path);
                    if (isCached) {
                        HiAdsLog.i(TAG, "start,startPath");
                        playerAdapter.startPath(localVideoPath);
                    } else {
                        HiAdsLog.i(TAG, "start,startUri");
                        playerAdapter.startUri(path);
                    }

                    if (path.equals(localVideoPath)) {
                        reportBean.setSource(String.valueOf(3));
                    } else {
                        // 判断播放的是否为缓存文件
                        reportBean.setSource(isCached ? String.valueOf(1) :
                                String.valueOf(0));
                    }
                }
            } else {
                playerAdapter.startUri(path);
                reportBean.setSource(String.valueOf(3));

            }
        } else {
            HiAdsLog.w(TAG, "start,none adapter!!!");
            // Nothing plays without an adapter: code 30057 is reported instead, and the proxy is
            // not notified.
            new ErrorReport(30057, "start play, but none adapter.").report();
        }
    }

    /**
     * initView.
     */
    public void initView(Context context) {
        HiAdsLog.i(TAG, "initView");
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.honor_ads_base_player_layout, this);
        mAdPlayerContentView = this.findViewById(R.id.ad_player_content_view);
        adVideoCover = this.findViewById(R.id.ad_video_cover);
        loadingBar = this.findViewById(R.id.ad_video_loading);
        mMaskLayout = this.findViewById(R.id.ad_video_mask_layout);

        // Still at its initial true here, so the scroll listener is always added during
        // construction.
        if (this.mIsCheckingScrollChange) {
            this.getViewTreeObserver().addOnScrollChangedListener(scrollListener);
        }
        this.getViewTreeObserver().addOnWindowFocusChangeListener(windowFocusListener);
        this.setTag(R.id.ad_common_click_type_tag, 7);
    }

    /**
     * Drops the caller's listener and the proxy's reference to this view, so later player
     * callbacks neither update this view nor reach the caller.
     */
    public void proxyVideoListenerRelease() {
        this.mProxyVideoListener.clearPlayerView();
    }

    /**
     * Release player view.
     */
    public void release() {
        HiAdsLog.i(TAG, "#release-----------" + hasAdapter());
        // Even after pause(true) or removeAdapter dropped the reference, the adapter is looked up
        // again by videoKey so that it can be stopped and released.
        if (!hasAdapter()) {
            playerAdapter = VideoPlayerAdapterManager.get(videoKey);
        }
        if (hasAdapter()) {
            playerAdapter.stop();
            playerAdapter.release();
            removeAdapter();
            playerAdapter = null;
        }
        // The manager entry is removed whether or not an adapter was found.
        VideoPlayerAdapterManager.remove(videoKey);
        proxyVideoListenerRelease();
        removeScrollChangeListener();
        removeWindowFocusChangeListener();
        // Set only here and never cleared, so a later bindAd does not change isReleased.
        mIsReleased = true;
        cancelAnimations();
    }

    /**
     * @param allowCompletedReplay true allow, otherwise false.
     */
    public void setAllowCompletedReplay(boolean allowCompletedReplay) {
        this.allowCompletedReplay = allowCompletedReplay;
    }

    public void setPartCornerRadius(Boolean[] partCornerRadius) {
        this.partCornerRadii = partCornerRadius;
    }

    /**
     * The value is treated as dp, converted to px and stored as cornerRadius. Only array pairs 0-1
     * and 6-7 receive it; for example 8 dp becomes {r, r, 0, 0, 0, 0, r, r}. Values of 0 or below
     * change nothing.
     */
    public void setPlayerViewCornersLeft(int showReason) {
        if (showReason > 0) {
            float cornerRadius = DensityUtil.dp2px(mContext, (float) showReason);
            this.cornerRadius = cornerRadius;
            float[] tem = {cornerRadius, cornerRadius, 0, 0, 0, 0, cornerRadius, cornerRadius};
            mAdPlayerContentView.setRadius(tem);
        }
    }

    /**
     * Applies the uniform radius set by bindAd or by the last corner setter; a radius of 0 leaves
     * the container unchanged.
     */
    public void setPlayerViewCorners() {
        if (cornerRadius > 0) {
            mAdPlayerContentView.setRadius(cornerRadius);
        }
    }

    /**
     * Same conversion as the left variant, but only pairs 0-1 and 2-3 receive the radius. Values
     * of 0 or below change nothing.
     */
    public void setPlayerViewCornersTop(int showReason) {
        if (showReason > 0) {
            float cornerRadius = DensityUtil.dp2px(mContext, (float) showReason);
            this.cornerRadius = cornerRadius;
            float[] tem = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, 0, 0, 0, 0};
            mAdPlayerContentView.setRadius(tem);
        }
    }

    public void setSceneKey(String sceneKey) {
        // Embeds videoKey as it is at call time: "r123" and scene "2" give "r123:scene:2". The
        // initial value "1" has no such prefix.
        mSceneKey = videoKey + ":scene:" + sceneKey;
    }

    public void setVideoViewSize(AdVideoSize sourceSize, int maxWidth, int maxHeight) {
        // A null source only forwards null to the adapter and changes no layout or bounds.
        if (null == sourceSize) {
            if (hasAdapter()) {
                playerAdapter.setVideoSize(null, maxWidth, maxHeight);
            }
            HiAdsLog.w(TAG, "sourceSize is null.");
            return;
        }
        calSize = VideoSizeCalculator.calculate(sourceSize, maxWidth, maxHeight);
        // A null result returns before the bounds are saved, so addTextureView keeps using the
        // earlier maxWidth and maxHeight.
        if (calSize == null) {
            HiAdsLog.w(TAG, "calSize is null.");
            return;
        }
        // Saved so that addTextureView can run this again with the same limits after attaching a
        // new texture view.
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        if (mTextureView != null) {
            ViewGroup.LayoutParams layoutParams = mTextureView.getLayoutParams();
            layoutParams.width = calSize.getWidth();
            layoutParams.height = calSize.getHeight();
            mTextureView.setLayoutParams(layoutParams);
        }
        ViewGroup.LayoutParams containerLayoutParams = this.getLayoutParams();
        // If this view has no layout params yet, new ones are created with the calculated size.
        if (containerLayoutParams == null) {
            containerLayoutParams = new ViewGroup.LayoutParams(calSize.getWidth(), calSize.getHeight());
        } else {
            containerLayoutParams.width = calSize.getWidth();
            containerLayoutParams.height = calSize.getHeight();
        }
        this.setLayoutParams(containerLayoutParams);

        // The cover and the report bean follow the same calculated size as the texture view and
        // this container.
        updateCoverImage(calSize.getWidth(), calSize.getHeight());
        reportBean.setMeasuredHeight(calSize.getHeight());
        reportBean.setMeasuredWidth(calSize.getWidth());
    }

    public void setVideoReportBean(VideoReportBean reportBean) {
        // The new bean receives the already calculated size here, because setVideoViewSize writes
        // only to the bean that is current when it runs. The reporter binds whatever mBaseAd holds
        // now, which is null before bindAd.
        this.reportBean = reportBean;
        if (calSize != null) {
            reportBean.setMeasuredHeight(calSize.getHeight());
            reportBean.setMeasuredWidth(calSize.getWidth());
        }
        videoReporter.bind(reportBean, mBaseAd);
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops visibility tracking and network callbacks while detached; onAttachedToWindow
        // restores both.
        super.onDetachedFromWindow();
        viewMonitor.stopMonitor();
        NetworkChangeManager.unregister(networkListener);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        HiAdsLog.i(TAG, "onAttachedToWindow");
        viewMonitor.startMonitor();
        NetworkChangeManager.register(networkListener);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        HiAdsLog.d(TAG, "onSizeChanged w" + w + "  h:" + h + "  oldw:" + oldw + "  oldh:" + oldh);
        // A size change can change the visible area, so playback is re-evaluated.
        judgeAutoPlay();
    }

    /**
     * Gaining focus with a valid area plays at once, even when auto-play judging is off. Gaining
     * focus while judging is on and the monitor reports the view not visible only prepares the
     * adapter and texture view. Every other case, including losing focus, calls pause(), which
     * drops the adapter reference if it was playing.
     */
    private void handleWindowFocus(boolean hasFocus) {
        HiAdsLog.i(TAG, "#TestWindowFocus#hasFocus ------>" + hasFocus + " , currentPercent: " + viewMonitor.getCurrentPercent());
        if (hasFocus && viewMonitor.isValidArea()) {
            // 可见面积满足要求
            HiAdsLog.i(TAG, "#TestWindowFocus#hasFocus ------>play");
            playNow();
        } else {
            HiAdsLog.i(TAG, "#TestWindowFocus#hasFocus ------>pause");
            if (isNeedJudgeAutoPlay && !viewMonitor.isVisible() && hasFocus) {
                //create adapter，显示textureview，等待视频可见时播放
                ensureAdapter(true);
            } else {
                pause();
            }
        }
    }

    /**
     * play .
     *
     */
    private void playNow() {
        playVideo(true);
    }

    /**
     * play.
     *
     * @param isRetry true 时重新添加 textureView.
     */
    private void playVideo(boolean isRetry) {
        // Does nothing before bindAd has set mVideo.
        if (mVideo == null) {
            return;
        }
        ensureAdapter(isRetry);
        if (!hasAdapter()) {
            return;
        }
        HiAdsLog.i(TAG, "play---> state : " + playerAdapter.getState());
        //不满足自动播放条件时不自动播放
        if (isNeedJudgeAutoPlay && playerAdapter.getState() == 0) {
            if (!shouldAutoPlay()) {
                HiAdsLog.i(TAG, "play--->internalAutoPlay,unAble play,return");
                return;
            }
        }

        //如果当前播放结束，并且不允许从头开始播放，执行暂停状态
        if (videoCompleted && !allowCompletedReplay) {
            HiAdsLog.i(TAG, "play--->play has completed--->pause");
            pause();
            return;
        }

        // While judging auto-play, state 8 only shows the cover; the start branch below therefore
        // handles state 8 only when judging is off.
        if (isNeedJudgeAutoPlay && playerAdapter.getState() == 8) {
            setVideoCoverImageVisibility(true);
            return;
        }

        // States 0, -1 and 8 start through the cache path, and states 7 and 5 resume. Any other
        // state changes nothing except the mute setting.
        if (playerAdapter.getState() == 0
                || playerAdapter.getState() == -1
                || playerAdapter.getState() == 8
        ) {
            HiAdsLog.i(TAG, "play--->start");
            start(mVideo.getVideoUrl(), true);
        } else if (playerAdapter.getState() == 7
                || playerAdapter.getState() == 5) {
            HiAdsLog.i(TAG, "play--->resume");
            resume();
        }

        // Reapplies the cached mute flag, so a newly started adapter matches the last setMuted
        // call.
        setMuted(isMuted);
    }


    /**
     * Pause the video.
     *
     * @param isPauseAdapter Whether to remove the adapter after pausing.
     */
    public void pause(boolean isPauseAdapter) {
        HiAdsLog.i(TAG, "#pause#basePlayerView#Call#pause");
        // Does nothing unless the adapter reports playing, so the adapter is dropped only when a
        // pause actually happened.
        if (hasAdapter() && isPlaying()) {
            playerAdapter.pause();
            if (isPauseAdapter) {
                removeAdapter();
            }
        } else {
            HiAdsLog.i(TAG, "#pause#Adapter is null or current state is pause. hasAdapter:%s, isPlaying:%s", hasAdapter(), isPlaying());
        }
    }

    /**
     * has texture view
     *
     * @return true if has texture view
     */
    private boolean hasTextureView() {
        // Checks the container's children by type, so the result is true for any TextureView
        // child, not only mTextureView.
        int childCount = mAdPlayerContentView.getChildCount();
        boolean hasTexture = false;
        for (int i = 0; i < childCount; ++i) {
            if (mAdPlayerContentView.getChildAt(i) instanceof TextureView) {
                hasTexture = true;
            }
        }
        return hasTexture;
    }

    /**
     * Check if need for auto-play the video.
     *
     * @return true if necessary, otherwise false.
     */
    private boolean shouldAutoPlay() {
        // Setting 1 needs NetworkUtil.isNetworkEnable and setting 2 needs NetworkUtil.isWifi; any
        // other value returns false. For example, setting 2 on a connection that is not Wi-Fi
        // returns false, and the video waits for networkListener to check again.
        int autoPlayCfg = mVideo.getAutoPlay();
        boolean netHasConn = NetworkUtil.isNetworkEnable(mContext);
        boolean isNetEnable = NetworkUtil.isWifi(mContext);
        HiAdsLog.i(TAG, "autoPlay:" + autoPlayCfg + ",networkEnable:" + netHasConn + ",isWifi:" + isNetEnable + ",status:" + playerAdapter.getState());
        boolean ret = false;
        if (autoPlayCfg == 1 && netHasConn) {
            ret = true;
        } else if (autoPlayCfg == 2 && isNetEnable) {
            ret = true;
        }
        HiAdsLog.i(TAG, "autoPlay final: " + ret);
        return ret;
    }

    /**
     * A missing attribute gives false. If obtaining the attributes throws, mIsNeedShowLoading
     * stays null until setIsNeedShowLoading is called, and the array is still recycled in finally.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = null;
        try {
            typedArray = context.obtainStyledAttributes(attrs, R.styleable.BasePlayerView);
            if (typedArray != null) {
                mIsNeedShowLoading = typedArray.getBoolean(R.styleable.BasePlayerView_isShowLoading, false);
                HiAdsLog.i(TAG, "isShowLoading:" + mIsNeedShowLoading);
            }
        } catch (Exception e) {
            HiAdsLog.w(TAG, "get isShowLoading attribute exception! " + e.getMessage());
        } finally {
            if (typedArray != null) {
                typedArray.recycle();
            }
        }
    }

    /**
     * Add texture view to rootView.
     */
    private void addTextureView() {
        HiAdsLog.w(TAG, "addTextureView ----------------------------- " + hasAdapter());
        if (!hasAdapter()) {
            HiAdsLog.w(TAG, "Player adapter is null.");
            return;
        }
        // The adapter owns the texture view; this view only hosts it in the content container.
        mTextureView = playerAdapter.getTextureView();
        if (mTextureView == null) {
            HiAdsLog.w(TAG, "Texture is null.");
            return;
        }

        // A view can have only one parent, so the texture view is detached before being added.
        // removeAllViews also removes any other children of that former parent.
        ViewGroup parent = (ViewGroup) mTextureView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        mAdPlayerContentView.addView(mTextureView);
        // Reapplies the size to the new texture view. Before any calculation, the video's own
        // width and height are used as the source, with the saved bounds, which are 0 if never
        // set.
        if (calSize != null) {
            setVideoViewSize(calSize, maxWidth, maxHeight);
        } else if (mVideo != null) {
            setVideoViewSize(new AdVideoSize(mVideo.getVideoWidth(), mVideo.getVideoHeight()), maxWidth, maxHeight);
        }
    }

    private void cancelAnimations() {
        if (loadingAnimation != null) {
            loadingAnimation.cancel();
            loadingAnimation = null;
        }
        if (coverAnimation != null) {
            coverAnimation.cancel();
            coverAnimation = null;
        }
    }

    /**
     * Without an adapter, the manager's entry for videoKey is reused if there is one, otherwise
     * created, and the proxy is registered under mSceneKey. An adapter already held is neither
     * fetched again nor registered again. A texture view is added when asked for or when none is
     * set.
     */
    private void ensureAdapter(boolean createTextureView) {
        if (!hasAdapter()) {
            if (!VideoPlayerAdapterManager.contains(videoKey)) {
                playerAdapter = VideoPlayerAdapterManager.create(mContext, videoKey);
            } else {
                playerAdapter = VideoPlayerAdapterManager.get(videoKey);
            }
            if (playerAdapter != null) {
                playerAdapter.addVideoListener(mSceneKey, mProxyVideoListener);
            }
        }

        if (createTextureView || mTextureView == null) {
            //创建textureview
            addTextureView();
        }
    }

    /**
     * 显示加载中或者进度.
     *
     * @param isShow true 显示，否则隐藏.
     */
    private void showLoadingImage(boolean isShow) {
        HiAdsLog.i(TAG, "showLoadingImage: " + isShow);
        // Hiding returns early when the bar is already INVISIBLE, so repeated hides do not restart
        // the fade. Showing clears any running fade first.
        if (!mIsNeedShowLoading || loadingBar == null) {
            HiAdsLog.i(TAG, "!mIsNeedShowLoading || mLoadingImage == null");
            return;
        }
        if (isShow) {
            loadingBar.setVisibility(VISIBLE);
            loadingBar.clearAnimation();
        } else {
            if (loadingBar.getVisibility() == INVISIBLE) {
                return;
            }
            loadingBar.setVisibility(INVISIBLE);
            loadingAnimation = AnimationUtil.fadeOut(loadingBar, ANIMATION_DURATION_MS, null);
        }
    }

    /**
     * Set loading image visibility.
     *
     * @param isShow true if show, otherwise false.
     */
    public void setVideoCoverImageVisibility(boolean isShow) {
        // Once the video has completed and replay is off, the cover is forced visible whatever
        // isShow says, so progress callbacks cannot hide it again.
        if (videoCompleted && !allowCompletedReplay) {
            adVideoCover.setVisibility(VISIBLE);
            return;
        }
        if (adVideoCover != null) {
            int visibility = adVideoCover.getVisibility();

            // Showing cancels a running fade before becoming visible. Hiding sets GONE first and
            // then starts the fade-out, and is skipped when the cover is already GONE.
            if (isShow && visibility != VISIBLE) {
                adVideoCover.clearAnimation();
                adVideoCover.setVisibility(VISIBLE);
            } else if (!isShow && visibility != GONE) {
                adVideoCover.setVisibility(GONE);
                coverAnimation = AnimationUtil.fadeOut(adVideoCover, ANIMATION_DURATION_MS, null);
            }
        }
    }

    /**
     * 组装Glide加载类.
     */
    private void updateCoverImage(int width, int height) {
        // Needs a bound ad with a video. The cover and the mask receive the same LayoutParams
        // object, sized to the calculated player size.
        if (mBaseAd == null || mBaseAd.getVideo() == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = adVideoCover.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        adVideoCover.setLayoutParams(layoutParams);
        mMaskLayout.setLayoutParams(layoutParams);

        GlideLoadBuild.Builder glideLoadBuilder = new GlideLoadBuild.Builder()
                .setContext(mContext)
                .setNeedReport(true)
                .setUrl(mBaseAd.getVideo().getCoverUrl())
                .setImageView(adVideoCover);
        // The uniform radius is applied when auto-play judging is on, and also together with the
        // per-corner flags when those are set.
        if (cornerRadius > 0 && isNeedJudgeAutoPlay) {
            glideLoadBuilder.setCornerRadius((int) cornerRadius);
        }
        if (cornerRadius > 0 && partCornerRadii != null) {
            glideLoadBuilder.setCornerRadius((int) cornerRadius);
            glideLoadBuilder.setPartCornerRadiuss(partCornerRadii);
        }

        //默认颜色由调用者传入，未传入时不设置
        if (defaultDrawableColor != -1) {
            glideLoadBuilder.setDefaultDrawableColorId(defaultDrawableColor);
        }

        //设置监听地址
        if (mBaseAd.getTrackUrl() != null) {
            glideLoadBuilder.setCommonTrackUrls(mBaseAd.getTrackUrl().getCommons());
        }
        glideLoadBuilder.build().loadAd();
        if (hasAdapter()) {
            int state = playerAdapter.getState();
            HiAdsLog.i(TAG, "state----> " + state);
            // State 3 or above, except 8, hides the cover; lower states, negative states and 8
            // show it. For example, state 5 hides it and -1 shows it.
            if (state >= 3 && state != 8) {
                setVideoCoverImageVisibility(false);
            } else {
                setVideoCoverImageVisibility(true);
            }
        }
    }

    /**
     * Sits between the adapter and the caller's listener. Each callback first updates the bound
     * view, if the soft reference still holds it, and then forwards the event to the caller. The
     * soft reference lets the adapter keep the proxy without keeping the view strongly reachable.
     */
    public static class ProxyVideoListener extends OnVideoPlayListener {
        private SoftReference<BasePlayerView> playerViewRef;
        private OnVideoPlayListener listener;

        public ProxyVideoListener(BasePlayerView view) {
            playerViewRef = new SoftReference<>(view);
        }

        public void setListener(OnVideoPlayListener listener) {
            this.listener = listener;
        }

        /**
         * After this, getPlayerView returns null and no event reaches the caller.
         */
        public void clearPlayerView() {
            if (this.listener != null) {
                listener = null;
            }
            if (playerViewRef != null) {
                playerViewRef.clear();
            }
        }

        /**
         * Video play call back method.
         *
         * @param currentPosition The current player position.
         * @param bufferPosition  The buffer data position.
         * @param duration        The video file duration.
         */
        @Override
        public void onProgressUpdate(long currentPosition, long bufferPosition, long duration) {
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                // Remaining time is duration minus position, in the adapter's units; for example
                // 15000 and 4000 give 11000.
                playerView.reportBean.setRemainingTime(duration - currentPosition);
                if (playerView.isNeedJudgeAutoPlay) {
                    // While judging auto-play, every progress tick hides the cover, in case
                    // playback began without onVideoStart doing so.
                    playerView.setVideoCoverImageVisibility(false);
                }
            }

            if (listener != null) {
                listener.onProgressUpdate(currentPosition, bufferPosition, duration);
            }
        }

        /**
         * Video is buffering.
         *
         * @param isBuffering Is the video buffering status.
         */
        @Override
        public void onVideoBuffering(boolean isBuffering) {
            HiAdsLog.i(TAG, "player--->onVideoBuffering,isBuffering:" + isBuffering);
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                // The reporter is told about both the start and the end of buffering; the flag
                // only drives the loading bar.
                playerView.videoReporter.onBuffering();
                playerView.showLoadingImage(isBuffering);
            }

            if (listener != null) {
                listener.onVideoBuffering(isBuffering);
            }
        }

        /**
         * Video play complications.
         */
        @Override
        public void onVideoEnd() {
            HiAdsLog.i(TAG, "player--->onVideoEnd");
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                // Nothing in this file resets this flag, so once replay is disallowed the view
                // stays on the cover.
                playerView.videoCompleted = true;
                playerView.reportBean.setCompleted(true);
                playerView.videoReporter.onEnd();
                playerView.setVideoCoverImageVisibility(true);
                playerView.showLoadingImage(false);
            }

            if (listener != null) {
                listener.onVideoEnd();
            }
        }

        /**
         * Occurrence of video play errors.
         *
         * @param errorCode Detailed error code.
         * @param message   Error description.
         */
        @Override
        public void onVideoError(int errorCode, String message) {
            HiAdsLog.i(TAG, "player--->onVideoError,errorCode: " + errorCode + ",message: " + message);
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.videoReporter.onError(errorCode, message);
                playerView.setVideoCoverImageVisibility(true);
                playerView.showLoadingImage(false);
            }

            if (listener != null) {
                listener.onVideoError(errorCode, message);
            }
        }

        /**
         * Video mute callback.
         *
         * @param isMute Whether it is silent.
         */
        @Override
        public void onVideoMute(boolean isMute) {
            HiAdsLog.i(TAG, "player--->onVideoMute,isMute: " + isMute);
            // Only forwarded; the view's cached isMuted is not updated here.
            if (listener != null) {
                listener.onVideoMute(isMute);
            }

        }

        /**
         * Video pause callback.
         */
        @Override
        public void onVideoPause() {
            HiAdsLog.i(TAG, "player--->onVideoPause");
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.videoReporter.onPause();
            }
            if (listener != null) {
                listener.onVideoPause();
            }

        }

        /**
         * Video ready to play.
         */
        @Override
        public void onVideoPrepare() {
            super.onVideoPrepare();
            HiAdsLog.i(TAG, "player--->onVideoPrepare");
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                // The loading bar appears while preparing, and onVideoStart, onVideoEnd or
                // onVideoError hide it.
                playerView.showLoadingImage(true);
            }
            if (listener != null) {
                listener.onVideoPrepare();
            }

        }

        /**
         * Video resume callback.
         */
        @Override
        public void onVideoResume() {
            HiAdsLog.i(TAG, "player--->onVideoResume");
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.videoReporter.onResume();
            }

            if (listener != null) {
                listener.onVideoResume();
            }
        }

        /**
         * Video play start.
         */
        @Override
        public void onVideoStart() {
            HiAdsLog.i(TAG, "player--->onVideoStart");
            BasePlayerView playerView = getPlayerView();
            if (playerView != null) {
                playerView.videoReporter.onStart();

                playerView.setVideoCoverImageVisibility(false);
                playerView.showLoadingImage(false);
                HiAdsLog.i(TAG, "player--->onVideoStart hasFocus = " + playerView.hasWindowFocus() + ", hasTexture = " + playerView.hasTextureView());

                // If a texture view is attached and the area is no longer valid when the start is
                // reported, playback is paused at once and the adapter is kept.
                if (playerView.hasTextureView() && !playerView.viewMonitor.isValidArea()) {
                    HiAdsLog.i(TAG, "player--->onVideoStart  but video area is invalid. " + playerView.viewMonitor.getCurrentPercent());
                    playerView.pause(false);
                }
            }
            if (listener != null) {
                listener.onVideoStart();
            }
        }

        /**
         * Returns null after clearPlayerView, or once the soft reference has been cleared.
         */
        public BasePlayerView getPlayerView() {
            BasePlayerView view = null;
            if (playerViewRef != null) {
                view = playerViewRef.get();
            }
            return view;
        }
    }
}

/*
 * Renders an ad's call-to-action as one of several stacked buttons inside a RelativeLayout: a
 * progress button (also the idle button in the plain layout), an optional custom idle button, an
 * install button and an open button. setBaseAd binds an ad. Ads whose promotion purpose is nonzero
 * get a "view" label, and their clicks go to ClickReporter. All other ads get a DownloadController
 * and have DownloadStatusListener registered with it. The listener maps numeric download statuses
 * to the on* methods, which pick the visible button through showButtonVisibility and update
 * progress. Touch points captured in dispatchTouchEvent feed every click report, and registration
 * is paired with attach, detach and re-binding.
 */
package com.hihonor.adsdk.base.widget.download;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.hihonor.adsdk.base.R;
import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.common.DisplayUtil;
import com.hihonor.adsdk.base.common.GsonUtil;
import com.hihonor.adsdk.base.common.NetworkUtil;
import com.hihonor.adsdk.base.dialog.DateFlowTipActivity;
import com.hihonor.adsdk.base.download.DownloadController;
import com.hihonor.adsdk.base.download.DownloadInfo;
import com.hihonor.adsdk.base.download.DownloadStatusCallback;
import com.hihonor.adsdk.base.listener.ViewClickListener;
import com.hihonor.adsdk.base.log.HiAdsLog;
import com.hihonor.adsdk.base.report.common.event.ErrorReport;
import com.hihonor.adsdk.base.track.click.ClickReporter;
import com.hihonor.adsdk.base.utils.ToastUtil;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwprogressbutton.widget.HwProgressButton;

import java.lang.ref.WeakReference;

/**
 * supportCustomization, smallButton and lightTheme are set only from XML attributes before
 * inflation, so the inflated layout stays fixed for the life of the view.
 */
public class DownLoadButton extends RelativeLayout {
    private static final String TAG = "DownLoadButton";
    /**
     * Caps the width of the percentage text in the plain layout, converted to pixels in initView.
     */
    private static final int MAX_WIDTH_DP = 96;
    private final Context context;
    /**
     * Hold the last ACTION_DOWN and ACTION_UP coordinates, relative to this view, which
     * reportClick sends with each click.
     */
    private final Point downPoint;
    private final Point upPoint;
    private final ClickReporter clickReporter;
    /**
     * One listener instance is reused for every register and unregister call, so unregistering
     * always removes the same object that was registered.
     */
    private final DownloadStatusListener statusListener;
    private BaseAd baseAd;
    private DownloadController downloadController;
    private HwProgressButton progressButton;
    private HwButton customButton;
    private HwButton installButton;

    /**
     * False while installing, and dispatchTouchEvent then consumes every event without passing it
     * to the child buttons.
     */
    private boolean touchEnabled = true;

    /**
     * Prevents double registration, and lets detach or re-binding unregister only when a
     * registration is outstanding.
     */
    private boolean callbackRegistered = false;

    private HwButton openButton;

    private AdListener adListener;

    /**
     * Forwarded to the controller and the data-flow dialog; the one-argument setBaseAd passes 1.
     */
    private int position;

    /**
     * Flag indicating whether the click event of the ad is reported.
     */
    private boolean reportAdClickEvent = true;

    private boolean smallButton = false;

    private boolean lightTheme = true;

    private boolean supportCustomization = false;

    /**
     * Null after parsing means no attribute was given, and initView then falls back to the default
     * install string.
     */
    private String idleText;

    private String showMoreText;

    /**
     * Boxed so that null can mean no color attribute was set.
     */
    private Integer idleTextColor;

    public DownLoadButton(Context context) {
        this(context, null);
    }

    public DownLoadButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownLoadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        downPoint = new Point();
        upPoint = new Point();

        statusListener = new DownloadStatusListener(this);

        // Must run before initView because initView reads the three layout flags. The setIdleText
        // call inside it only stores text, because baseAd is still null.
        parseAttributes(context, attrs);
        initView(context);
        // Applied after inflation because customButton exists only then. Without customization the
        // color has no effect.
        if (idleTextColor != null) {
            setIdleTextColor(idleTextColor);
        }

        clickReporter = new ClickReporter(context);

        // Click type 3 in this tag matches the type 3 passed to reportClick.
        setTag(R.id.ad_common_click_type_tag, 3);
    }

    private void initView(Context context) {
        HiAdsLog.i(TAG, "initView#supportCustomization: " + supportCustomization
                + ", isSmallButton: " + smallButton + ", isLight: " + lightTheme);
        if (idleText == null) {
            idleText = context.getResources().getString(R.string.ads_download_botton_install);
        }

        DownLoadButton downLoadButton = this;
        View rootView;

        // With customization, smallButton picks small or big and lightTheme picks between the two
        // small layouts. Without customization, both flags are ignored.
        if (supportCustomization) {
            if (smallButton) {
                if (lightTheme) {
                    rootView = LayoutInflater.from(context).inflate(R.layout.honor_ads_download_button_small_light, this);
                } else {
                    rootView = LayoutInflater.from(context).inflate(R.layout.honor_ads_download_button_small_default, this);
                }
            } else {
                rootView = LayoutInflater.from(context).inflate(R.layout.honor_ads_download_button_big, this);
            }

            // customButton exists only in the custom layouts, so every other use of it is guarded
            // by supportCustomization.
            customButton = rootView.findViewById(R.id.ad_download_click);
            customButton.setOnClickListener(new ViewClickListener(v -> downLoadButton.onDownloadAndInstallClick(v)));
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.honor_ads_download_button, this);
        }

        progressButton = rootView.findViewById(R.id.ad_download_button);
        installButton = rootView.findViewById(R.id.ad_install_button);
        openButton = rootView.findViewById(R.id.ad_open_button);

        if (!supportCustomization) {
            progressButton.getPercentage().setMaxWidth(DisplayUtil.dpToPx(MAX_WIDTH_DP));
        }

        // The progress and install buttons share the download handler, and the open button has its
        // own.
        progressButton.setOnClickListener(new ViewClickListener(v -> downLoadButton.onDownloadAndInstallClick(v)));
        installButton.setOnClickListener(new ViewClickListener(v -> downLoadButton.onDownloadAndInstallClick(v)));
        openButton.setOnClickListener(new ViewClickListener(v -> downLoadButton.onOpenClick(v)));
    }

    private void onDownloadAndInstallClick(View v) {
        // Clicks before setBaseAd are ignored.
        if (baseAd == null) {
            HiAdsLog.i(TAG, "onDownloadAndInstallClick: baseAd is null");
            return;
        }
        // Ads that are not app promotions never download; the click is reported and handed to
        // ClickReporter.handleClick.
        if (baseAd.getPromotionPurpose() != 0) {
            onDetailClick(v);
            return;
        }

        // Reported before the network check, so a click counts even when it only opens the
        // data-flow dialog.
        reportAdClick();

        int state = progressButton.getState();
        boolean isWifi = NetworkUtil.isWifi(v.getContext());
        int networkType = NetworkUtil.getNetworkType(v.getContext());
        HiAdsLog.i(TAG, "onDownloadAndInstallClick state: " + state + ", InstallPkgType: " + baseAd.getInstallPkgType()
                + ", isWifi: " + isWifi + ", NetworkType: " + networkType);
        // The controller is called when the progress button's state is 1, the install package type
        // is nonzero, Wi-Fi is on, or the network type is 0. For example, state 0, package type 0,
        // no Wi-Fi and a nonzero network type shows the dialog instead.
        if (state == 1 || baseAd.getInstallPkgType() != 0
                || isWifi || networkType == 0) {
            downloadController.handleClick(baseAd, statusListener, position);
        } else {
            onNoWifi();
        }
    }

    /**
     * Uses the same handleClick entry point as the download path, but with no network check and no
     * promotion-purpose check.
     */
    private void onOpenClick(View v) {
        reportAdClick();
        downloadController.handleClick(baseAd, statusListener, position);
    }

    private void parseAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            HiAdsLog.w(TAG, "Attribute Set is null");
            return;
        }
        // The TypedArray is recycled in finally, so it is released even if parsing throws.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.DownLoadButton);
        try {
            supportCustomization = ta.getBoolean(R.styleable.DownLoadButton_ads_support_customization, supportCustomization);
            smallButton = ta.getBoolean(R.styleable.DownLoadButton_ads_button_small, smallButton);
            lightTheme = ta.getBoolean(R.styleable.DownLoadButton_ads_button_light, lightTheme);

            idleText = ta.getString(R.styleable.DownLoadButton_ads_idle_text);
            setIdleText(idleText);

            // The hasValue check keeps idleTextColor null when the attribute is absent, so the
            // fallback color 0 is never applied.
            if (ta.hasValue(R.styleable.DownLoadButton_ads_idle_text_color)) {
                idleTextColor = ta.getColor(R.styleable.DownLoadButton_ads_idle_text_color, 0);
            }
        } catch (Exception ex) {
            HiAdsLog.w(TAG, "Parse close view attribute exception!");
        } finally {
            if (ta != null) {
                ta.recycle();
            }
        }
    }

    /**
     * Records the down and up points for click reporting and swallows touches while disabled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Points are recorded before the touchEnabled check, so touches swallowed during install
        // still update them.
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downPoint.set((int) event.getX(), (int) event.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            upPoint.set((int) event.getX(), (int) event.getY());
        }
        if (!touchEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(event);
    }

    private void reportAdClick() {
        HiAdsLog.i(TAG, "call reportAdClick. isReportAdClickEvent = " + reportAdClickEvent);
        // When reporting is off, both the click report and adListener.onAdClicked are skipped.
        if (!reportAdClickEvent) {
            return;
        }
        clickReporter.reportClick(downPoint, upPoint, 3);

        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing until setBaseAd has created a controller; in that case setBaseAd performs
        // the registration itself.
        registerStateCallback();
    }

    private void registerStateCallback() {
        // A controller left over from an earlier app ad stays non-null after binding a non-app ad,
        // so the promotion-purpose check keeps it from being registered for that ad.
        if (downloadController != null && !callbackRegistered && baseAd.getPromotionPurpose() == 0) {
            callbackRegistered = true;
            HiAdsLog.i(TAG, "add stateChangeCallback" + this.toString());

            downloadController.registerCallback(baseAd, statusListener, position);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Mirrors registerStateCallback, so a view that leaves the window stops receiving status
        // updates.
        if (downloadController != null && callbackRegistered) {
            callbackRegistered = false;
            HiAdsLog.i(TAG, "remove stateChangeCallback" + this.toString());

            downloadController.unregisterCallback(statusListener);
        }
    }

    private void onDetailClick(View v) {
        reportAdClick();
        clickReporter.handleClick();
    }

    /**
     * Stores the text always, but shows it only for ads with a nonzero promotion purpose.
     * setIdleText is its counterpart for app-promotion ads.
     */
    public void setShowMoreText(String showMoreText) {
        this.showMoreText = showMoreText;
        if (baseAd != null && baseAd.getPromotionPurpose() != 0) {
            progressButton.setIdleText(this.showMoreText);
            if (supportCustomization) {
                customButton.setText(this.showMoreText);
            }
        }
    }

    public void setIdleText(String idleText) {
        this.idleText = idleText;
        if (baseAd != null && baseAd.getPromotionPurpose() == 0) {
            progressButton.setIdleText(this.idleText);
            if (supportCustomization) {
                customButton.setText(this.idleText);
            }
        }
    }

    /**
     * Unlike setIdleText, this does not store the text, so a later onStatusNone or setBaseAd
     * restores the stored idleText.
     */
    private void setTryOrResumeText(String text) {
        if (baseAd != null && baseAd.getPromotionPurpose() == 0) {
            progressButton.setIdleText(text);
            if (supportCustomization) {
                customButton.setText(text);
            }
        }
    }

    public void setReportAdClickEvent(boolean reportAdClickEvent) {
        this.reportAdClickEvent = reportAdClickEvent;
    }

    /**
     * Affects only the custom button. The plain layout's idle text is drawn by the progress
     * button, which this does not touch.
     */
    public void setIdleTextColor(int color) {
        if (supportCustomization) {
            customButton.setTextColor(color);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Switches to the progress button without changing the progress value.
     */
    public void onStartOrContinueDownLoad() {
        showButtonVisibility(1);
        progressButton.incrementProgressBy(0);
    }

    public void onDownloading(int progress) {
        showButtonVisibility(1);
        // Moves by the difference, then sets the absolute value. For example, going from 30 to 45
        // increments by 15 and then sets 45.
        progressButton.incrementProgressBy(progress - progressButton.getProgress());
        progressButton.setProgress(progress);
    }

    public void onDownloadSuccess() {
        showButtonVisibility(2);
        progressButton.stop();
        progressButton.resetUpdate();
    }

    public void onDownloadPaused(int progress) {
        // Progress is synced only when the button state is 0 or 2; in state 0, an extra zero
        // increment comes first.
        if (progressButton.getState() == 0) {
            progressButton.incrementProgressBy(0);
            progressButton.incrementProgressBy(progress - progressButton.getProgress());
            progressButton.setProgress(progress);
        }
        if (progressButton.getState() == 2) {
            progressButton.incrementProgressBy(progress - progressButton.getProgress());
            progressButton.setProgress(progress);
        }
        showButtonVisibility(1);
        // The pause label becomes the resume string, and stop() halts the button's progress
        // updates.
        progressButton.setPauseText(context.getResources().getString(R.string.ads_download_button_resume));
        progressButton.stop();
    }

    /**
     * Returns to the idle button with try-again text instead of the stored idle text.
     */
    public void onDownloadFail() {
        showButtonVisibility(0);
        progressButton.stop();
        progressButton.resetUpdate();
        setTryOrResumeText(context.getResources().getString(R.string.ads_try_again));
    }

    public void onDownloadWait(int progress) {
        HiAdsLog.i(TAG, "onDownloadWait mBaseAd.getPkgType = " + baseAd.getPkgType());
        // For package type 2, progress is raised to at least 1 and the wait label is shown. Any
        // other type is handled exactly like onDownloading.
        if (baseAd.getPkgType() == 2) {
            if (progressButton.getProgress() == 0) {
                progressButton.incrementProgressBy(1);
                progressButton.setProgress(1);
            }

            showButtonVisibility(1);

            progressButton.setPauseText(context.getResources().getString(R.string.ads_wait));
            progressButton.stop();
        } else {
            onDownloading(progress);
        }
    }

    /**
     * Full reset: idle button, zero progress, touches re-enabled, and the idle or recover text
     * chosen by install package type.
     */
    public void onStatusNone() {
        showButtonVisibility(0);
        progressButton.resetUpdate();
        progressButton.setProgress(0);
        touchEnabled = true;
        if (baseAd.getInstallPkgType() == 0) {
            setIdleText(idleText);
        } else {
            progressButton.setIdleText(context.getResources().getString(R.string.ads_download_button_recover));
        }
        progressButton.setPauseText(context.getResources().getString(R.string.ads_download_button_resume));
    }

    public void onStartInstall() {
        showButtonVisibility(2);
    }

    public void onInstalling() {
        showButtonVisibility(2);
        // Touches stay blocked until onStatusNone, onInstallSuccess or onInstallFail re-enables
        // them; onDownloadFail does not.
        touchEnabled = false;
        installButton.setText(context.getResources().getString(R.string.ads_download_button_installing));
        // The text color is picked by dark mode.
        int installColor = DisplayUtil.isDarkMode()
                ? 0x61256FFF
                : 0x613D7FFF;
        installButton.setTextColor(installColor);
    }

    public void onInstallSuccess() {
        showButtonVisibility(3);
        touchEnabled = true;
        openButton.setText(context.getResources().getString(R.string.ads_download_button_open));
    }

    /**
     * Same as onDownloadFail, and also re-enables touches that onInstalling disabled.
     */
    public void onInstallFail() {
        showButtonVisibility(0);
        progressButton.stop();
        progressButton.resetUpdate();
        setTryOrResumeText(context.getResources().getString(R.string.ads_try_again));
        touchEnabled = true;
    }

    /**
     * Only the dialog is shown. The download starts only if it is triggered from there.
     */
    public void onNoWifi() {
        DateFlowTipActivity.show(baseAd, position);
    }

    /**
     * 0 shows the idle button, 1 the progress button, 2 the install button and 3 the open button.
     */
    public void showButtonVisibility(int status) {
        if (supportCustomization) {
            customButton.setVisibility(status == 0 ? VISIBLE : GONE);
            progressButton.setVisibility(status == 1 ? VISIBLE : GONE);
        } else {
            progressButton.setVisibility(status == 1
                    || status == 0 ? VISIBLE : GONE);
        }
        installButton.setVisibility(status == 2 ? VISIBLE : GONE);
        openButton.setVisibility(status == 3 ? VISIBLE : GONE);
    }

    public void setBaseAd(Object ad) {
        // Binds with position 1.
        setBaseAd(ad, 1);
    }

    public void setBaseAd(Object ad, int position) {
        // Anything not a BaseAd sends error report 30067 with the ad as JSON, or a single space
        // for null, and returns without changing the current binding.
        if (!(ad instanceof BaseAd)) {
            String msg = "ad view set BaseAd fail.";
            Object baseAdParam = ad == null ? " " : GsonUtil.toJson(ad);
            String gsonParams = String.format("method: DownloadButton setBaseAd,msg:%s, baseAd gson is:%s", msg, baseAdParam);
            new ErrorReport(30067, gsonParams).report();
            return;
        }

        // The old ad's registration is removed before baseAd changes, using the controller it was
        // registered with.
        if (downloadController != null && callbackRegistered) {
            callbackRegistered = false;
            downloadController.unregisterCallback(statusListener);
        }

        baseAd = (BaseAd) ad;
        this.position = position;
        clickReporter.setBaseAd(baseAd);

        adListener = baseAd.getAdListener();

        // Non-app ads reset the view and return before a controller is obtained, so no status
        // callbacks follow.
        if (baseAd.getPromotionPurpose() != 0) {
            HiAdsLog.i(TAG, "checkAdValidity ad Non-App Promotion (Download)");
            showButtonVisibility(0);
            progressButton.resetUpdate();
            progressButton.setProgress(0);
            setShowMoreText(context.getResources().getString(R.string.ads_click_view));
            return;
        }

        downloadController = DownloadController.obtain(baseAd);
        // An install package type of 0 gets the stored idle text; any other type gets the recover
        // text.
        if (baseAd.getInstallPkgType() == 0) {
            setIdleText(idleText);
        } else {
            setTryOrResumeText(context.getResources().getString(R.string.ads_download_button_recover));
        }
        progressButton.setPauseText(context.getResources().getString(R.string.ads_download_button_resume));
        // Registers even if the view is not yet attached; callbackRegistered then stops
        // onAttachedToWindow from registering twice.
        registerStateCallback();
    }

    /**
     * Download status changed notification.
     */
    public static class DownloadStatusListener implements DownloadStatusCallback {
        /**
         * Weak reference to the download button.
         */
        public WeakReference<DownLoadButton> buttonRef;

        public DownloadStatusListener(DownLoadButton button) {
            buttonRef = new WeakReference<>(button);
        }

        private DownLoadButton getButton() {
            if (buttonRef != null) {
                return buttonRef.get();
            }
            return null;
        }

        @Override
        public void onStatusChange(DownloadInfo info) {
            if (info == null) {
                HiAdsLog.i(TAG, "onStatusChange: adDIInfo is null");
                return;
            }
            DownLoadButton button = getButton();
            if (button == null) {
                HiAdsLog.i(TAG, "onStatusChange: downLoadButton is null");
                return;
            }
            HiAdsLog.i(TAG, "adDIInfo status: " + info.getStatus() + ", adDIInfo progress: " + info.getProgress()
                    + ", AppPackage: " + info.getAd().getAppPackage());

            // Statuses not listed here are ignored and leave the button unchanged.
            switch (info.getStatus()) {
                case -1:
                case 2008:
                    button.onStatusNone();
                    break;
                case 2003:
                    button.onStartOrContinueDownLoad();
                    break;
                case 2004:
                    button.onDownloading(info.getProgress());
                    break;
                case 2007:
                    button.onDownloadPaused(info.getProgress());
                    break;
                case 2005:
                    // A finished download moves straight on to installing.
                    button.onDownloadSuccess();
                    button.onInstalling();
                    break;
                case 2006:
                    button.onDownloadFail();
                    break;
                case 2011:
                    button.onInstalling();
                    break;
                case 2012:
                case 2100:
                    button.onInstallSuccess();
                    break;
                case 2013:
                    button.onInstallFail();
                    break;
                case 2009:
                    button.onDownloadWait(info.getProgress());
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onStartInstallFail(int code, String msg) {
            // Start failures only show a toast and leave the button's visual state unchanged.
            HiAdsLog.i(TAG, "onStartInstallFail: " + code + ", " + msg);
            ToastUtil.showOnlyShortToast(R.string.ads_install_fail);
        }

        @Override
        public void onStartDownloadFail(int code, String msg) {
            HiAdsLog.i(TAG, "onStartDownloadFail: " + code + ", " + msg);
            ToastUtil.showOnlyShortToast(R.string.ads_download_fail);
        }

        /**
         * Pause, resume and cancel failures are ignored.
         */
        @Override
        public void onPauseFail(int code, String msg) {
        }

        @Override
        public void onResumeFail(int code, String msg) {
        }

        @Override
        public void onCancelFail(int code, String msg) {
        }
    }
}

/*
 * Base holder for the ad app-detail page. It keeps one AppDetailInfo and the ad, and wires the
 * back, privacy, permissions and introduction click listeners at construction. setDetailData
 * copies new data into the shared detailData and calls bindClicks, which fills the icon, texts and
 * install button and ends with the updateContentLayout hook that subclasses override. getLayoutId
 * picks the layout from the ad's page type. A download may start while the install button is
 * bound, or later through autoStartDownload, depending on signature verification and download type
 * 3.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail.holder;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.adsdk.common.util.GrsInterceptor;
import com.hihonor.adsdk.common.util.NullSafeUtil;
import com.hihonor.adsdk.common.util.ViewVisibilityUtil;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.api.BaseAdImpl;
import com.hihonor.mms.ads.ppskit.base.download.AdDIHandler;
import com.hihonor.mms.ads.ppskit.base.download.detail.AppDetailInfo;
import com.hihonor.mms.ads.ppskit.base.download.detail.DetailUtils;
import com.hihonor.mms.ads.ppskit.base.download.detail.DispatchAdDetailActivity;
import com.hihonor.mms.ads.ppskit.base.utils.AdHelper;
import com.hihonor.mms.ads.ppskit.base.net.glide.GlideLoadBuild;
import com.hihonor.mms.ads.ppskit.base.track.AdActionTracker;
import com.hihonor.mms.ads.ppskit.base.widget.download.HnDownloadButton;
import com.hihonor.mms.ads.ppskit.base.widget.web.WebPermissionsActivity;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The detail layout view management class
 */
@NBSInstrumented
public class DetailHolder extends BaseDetailHolder {
    private static final String TAG8 = "DispatchDetailHolder";
    private static final String VERSION_PREFIX = "v";
    /**
     * Final and updated in place through copyFrom, so subclasses always read the latest data from
     * this one instance.
     */
    public final AppDetailInfo detailData = new AppDetailInfo();
    /**
     * Set to true only in bindDownloadButton when the signature is unverified and the download
     * type is 3; nothing shown resets it. autoStartDownload requires it.
     */
    private final AtomicBoolean needAutoDownload = new AtomicBoolean(false);
    public BaseAdInfo baseAdInfo;

    /**
     * bindViews runs inside this constructor, before any subclass field initialisers or subclass
     * constructor statements; subclass view fields are therefore still null at that point.
     */
    public DetailHolder(Context context, BaseAdInfo baseAdInfo) {
        super(context);
        this.baseAdInfo = baseAdInfo;
        detailData.adInfo = baseAdInfo;
        bindViews();
    }

    private static void setIntroduceText(TextView textView) {
        textView.setText(R.string.ads_introduce_cn);
    }

    private static void setAdFlagText(TextView view) {
        view.setText(R.string.ads_ad_flag);
    }

    /**
     * Guards orientation lookups so a missing context, resources object or configuration skips
     * layout changes instead of throwing.
     */
    public boolean isContextReady() {
        return context != null && context.getResources() != null && context.getResources().getConfiguration() != null;
    }

    /**
     * Calls super first, then attaches listeners only to views that are non-null.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        NullSafeUtil.ifNotNull(backButton, this::bindBackButton);
        NullSafeUtil.ifNotNull(privacyLink, this::bindPrivacyLink);
        NullSafeUtil.ifNotNull(adPermissionsText, this::bindPermissionsLink);
        NullSafeUtil.ifNotNull(introduceText, this::bindIntroduceLink);
    }

    private void bindIntroduceLink(TextView introduceText ) {
        introduceText.setOnClickListener(this::onIntroduceClick);
    }

    private void bindPermissionsLink(TextView adPermissionsText ) {
        adPermissionsText.setOnClickListener(this::onPermissionsClick);
    }

    private void bindPrivacyLink(TextView privacyLink ) {
        privacyLink.setOnClickListener(this::onPrivacyClick);
    }

    private void onPrivacyClick(View ignore) {
        openPrivacy();
        // The click handlers end with onClickEventExit so the NBS instrumentation records the end
        // of each click on this @NBSInstrumented class.
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Copies the detail page's URL onto the ad before wrapping it, so BaseAdImpl sees the latest
     * value. An empty URL shows a toast whose wording depends on whether the ad is a reserve ad.
     * Otherwise the click is tracked and the web page opens, both with code 1; permissions and
     * introduction use codes 2 and 4 the same way.
     */
    private void openPrivacy() {
        if (baseAdInfo == null) {
            AdLog.warn(TAG8, "Detail privacy##mBaseAdInfo is null");
            return;
        }
        baseAdInfo.setPrivacyAgreementUrl(detailData.privacyAgreementUrl);
        BaseAdImpl baseAd = new BaseAdImpl(baseAdInfo);
        if (TextUtils.isEmpty(baseAd.getPrivacyAgreementUrl())) {
            AdLog.error(TAG8, "Detail ##PrivacyAgreementUrl is null");
            if (AdHelper.isReserveAd(baseAd)) {
                GrsInterceptor.showToast(R.string.ads_reserve_developer_not_provide_privacy);
            } else {
                GrsInterceptor.showToast(R.string.ads_developer_not_provide_privacy);
            }
        } else {
            AdLog.debug(TAG8, "Detail privacy## type = 1");
            AdActionTracker.track(1, baseAd);
            WebPermissionsActivity.launch(baseAd, 1);
        }
    }

    private void onPermissionsClick(View ignore) {
        openPermissions();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Same flow as openPrivacy, using permissionsUrl and code 2.
     */
    private void openPermissions() {
        if (baseAdInfo == null) {
            AdLog.warn(TAG8, "Detail permissions##mBaseAdInfo is null");
            return;
        }
        baseAdInfo.setPermissionsUrl(detailData.permissionsUrl);
        BaseAdImpl baseAd = new BaseAdImpl(baseAdInfo);
        if (TextUtils.isEmpty(baseAd.getPermissionsUrl())) {
            AdLog.error(TAG8, "Detail ##PermissionsUrl is null");
            if (AdHelper.isReserveAd(baseAd)) {
                GrsInterceptor.showToast(R.string.ads_reserve_developer_not_provide_permission);
            } else {
                GrsInterceptor.showToast(R.string.ads_developer_not_provide_permission);
            }
        } else {
            AdLog.debug(TAG8, "Detail permissions## type = 2");
            AdActionTracker.track(2, baseAd);
            WebPermissionsActivity.launch(baseAd, 2);
        }
    }

    private void onIntroduceClick(View ignore) {
        openIntroduce();
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Same flow as openPrivacy, using introUrl and code 4.
     */
    private void openIntroduce() {
        if (baseAdInfo == null) {
            AdLog.warn(TAG8, "Detail introduce##mBaseAdInfo is null");
            return;
        }
        baseAdInfo.setIntroUrl(detailData.introUrl);
        BaseAdImpl baseAd = new BaseAdImpl(baseAdInfo);
        if (TextUtils.isEmpty(baseAd.getIntroUrl())) {
            AdLog.error(TAG8, "Detail ##IntroUrl is null");
            if (AdHelper.isReserveAd(baseAd)) {
                GrsInterceptor.showToast(R.string.ads_reserve_developer_not_provide_introduce);
            } else {
                GrsInterceptor.showToast(R.string.ads_developer_not_provide_introduce);
            }
        } else {
            AdLog.debug(TAG8, "Detail introduce## type = 4");
            AdActionTracker.track(4, baseAd);
            WebPermissionsActivity.launch(baseAd, 4);
        }
    }

    private void bindBackButton(ImageView backButton ) {
        backButton.setOnClickListener(this::onBackClick);
    }

    private void onBackClick(View ignore) {
        // Back is forwarded only when the holder's context is the detail activity; with any other
        // context the click does nothing.
        if (context instanceof DispatchAdDetailActivity) {
            ((DispatchAdDetailActivity) context).onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Subclasses must call this. Content is filled first, then the install button is bound, which
     * may start a download; updateContentLayout runs last so layout adjustments follow the bound
     * content.
     */
    @CallSuper
    public void bindClicks() {
        // backView receives the app icon loaded from detailData.iconUrl.
        NullSafeUtil.ifNotNull(backView, this::loadIcon);
        NullSafeUtil.ifNotNull(titleText, this::setTitleText);
        NullSafeUtil.ifNotNull(brandText, this::setBrandText);
        NullSafeUtil.ifNotNull(adFlag, DetailHolder::setAdFlagText);
        NullSafeUtil.ifNotNull(downloadCountText, this::setDownloadCountText);
        NullSafeUtil.ifNotNull(versionText, this::setVersionText);
        NullSafeUtil.ifNotNull(developerText, this::setDeveloperText);
        NullSafeUtil.ifNotNull(descriptionText, this::bindSubtitle);
        NullSafeUtil.ifNotNull(introduceText, DetailHolder::setIntroduceText);
        bindInstallButton();
        updateContentLayout();
    }

    private void loadIcon(ImageView iconView) {
        // Loads without reporting and with square corners; the card background colour is the
        // default drawable.
        new GlideLoadBuild.Builder()
                .setContext(context)
                .setNeedReport(false)
                .setUrl(detailData.iconUrl)
                .setCornerRadius(0)
                .setDefaultDrawableColorId(R.color.honor_ads_magic_card_bg)
                .setImageView(iconView)
                .build()
                .loadImage();
    }

    private void setTitleText(TextView titleText) {
        titleText.setText(detailData.appName);
    }

    private void setBrandText(TextView brandText) {
        BaseAdInfo baseAdInfos = baseAdInfo;
        // With no ad info the brand view is left untouched; an empty brand hides it.
        if (null != baseAdInfos) {
            brandText.setText(baseAdInfos.getBrand());
            boolean isBrandTextVisible = !TextUtils.isEmpty(baseAdInfos.getBrand());
            ViewVisibilityUtil.setVisible(brandText, isBrandTextVisible);
        }
    }

    private void setDownloadCountText(TextView downloadCountText) {
        // The LEFT-TO-RIGHT EMBEDDING and POP DIRECTIONAL FORMATTING marks keep the count and
        // suffix in left-to-right order inside right-to-left text.
        downloadCountText.setText("\u202a"
                + DetailUtils.formatDownloadCount(detailData.downloadCount)
                + context.getResources().getString(R.string.ads_detail_installs)
                + "\u202c");
    }

    private void setVersionText(TextView versionText) {
        // Prefixes the version name, e.g. "2.3.1" becomes "v2.3.1".
        versionText.setText(MessageFormat.format("{0}{1}", VERSION_PREFIX, detailData.versionName));
    }

    private void setDeveloperText(TextView developerText) {
        developerText.setText(detailData.developerName);
    }

    private void bindSubtitle(TextView subtitleText) {
        subtitleText.setText(detailData.appDescription);
    }

    @Override
    public AppDetailInfo getDetailData() {
        return detailData;
    }

    @Override
    public void setDetailData(AppDetailInfo data) {
        // Copies the data rather than replacing the reference, then rebinds every view.
        detailData.copyFrom(data);
        bindClicks();
    }

    @LayoutRes
    @Override
    public int getLayoutId() {
        // Page type 5 selects the bottom layout, 4 the centre layout, and any other value the
        // half-screen layout.
        int pageType = DetailUtils.getDetailPageType(baseAdInfo);
        AdLog.info(TAG8, "getDetailLayoutId: " + pageType);
        switch (pageType) {
            case 5:
                return R.layout.honor_ads_ppskit_detail_bottom_screen;
            case 4:
                return R.layout.honor_ads_ppskit_detail_center_screen;
            default:
                return R.layout.honor_ads_ppskit_detail_half_screen;
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // After a successful load the whole page is rebound, which includes updateContentLayout
        // and rebinding the download button. Otherwise only the layout is resized.
        AdLog.info(TAG8, "onConfigurationChanged: " + newConfig.orientation);
        // 配置发生变化，需要重新绑定
        if (detailData.isSuccess()) {
            bindClicks();
        } else {
            updateContentLayout();
        }
    }

    /**
     * Hook for subclasses to adjust the content layout.
     */
    public void updateContentLayout() {
        // do nothing
    }

    private void bindInstallButton() {
        NullSafeUtil.ifNotNull(installButton, this::bindDownloadButton);
    }

    /**
     * Button and download calls share scene code 4. The idle text puts the formatted package size
     * into a resource pattern, e.g. 15,000,000 bytes shows as about 15 MB. The pattern is
     * formatted with Locale.ENGLISH and the size with the device locale.
     */
    private void bindDownloadButton(HnDownloadButton button) {
        BaseAdImpl baseAds = new BaseAdImpl(baseAdInfo);
        // 设置下载按钮的model
        button.setBaseAd(baseAds, 4);
        String sizeFormat = context.getResources().getString(R.string.ads_detail_app_install_size);
        String size = Formatter.formatFileSize(context, detailData.pkgSizeBytes);
        button.setIdleText(String.format(Locale.ENGLISH, sizeFormat, size));
        // An unverified signature with download type 3 only records the wish to auto-download;
        // nothing starts here.
        if (!detailData.signatureVerified && DetailUtils.getDownloadType(baseAdInfo)
                == 3) {
            needAutoDownload.set(true);
        }
        // A verified signature with download type 3 starts the download immediately, and does so
        // again each time the button is rebound.
        if (detailData.signatureVerified && DetailUtils.getDownloadType(baseAdInfo)
                == 3) {
            AdLog.info(TAG8,
                    "handleSuccess,isSingVerify:" + detailData.signatureVerified + " , Auto StartDownload");
            AdDIHandler.of(baseAds)
                    .setType(3)
                    .start(null, 4, 3);
        } else {
            AdLog.info(TAG8,
                    "handleSuccess,isSingVerify" + detailData.signatureVerified + " , no auto startDownload");
        }
        AdLog.info(TAG8, "handleSuccess,ButtonDownLoadModel:" + baseAds.getButtonDownLoadModel()
                + " ,GraphicDownLoadModel:" + baseAds.getGraphicDownLoadModel());
    }

    @Override
    public void autoStartDownload() {
        // Starts the same type 3 download as bindDownloadButton, but only when all four conditions
        // in isAutoDownloadAllowed hold.
        if (isAutoDownloadAllowed()) {
            AdDIHandler.of(new BaseAdImpl(baseAdInfo))
                    .setType(3)
                    .start(null, 4, 3);
        }
    }

    /**
     * Requires a successful load, a verified signature, download type 3 and needAutoDownload set
     * by an earlier unverified bind; all four values are logged first.
     */
    private boolean isAutoDownloadAllowed() {
        boolean isOk = detailData.isSuccess();
        boolean isSignVerify = detailData.signatureVerified;
        boolean isDownloadAPIType = DetailUtils.getDownloadType(baseAdInfo) == 3;
        boolean isNeedAutoDownload = needAutoDownload.get();
        AdLog.info(TAG8, "isAPIAutoDownload: isOk = "
                + isOk
                + ", isSigVerify = "
                + isSignVerify
                + ", isDownloadAPIType = "
                + isDownloadAPIType
                + ", isNeedAutoDownload = "
                + isNeedAutoDownload);
        return isOk && isSignVerify && isDownloadAPIType && isNeedAutoDownload;
    }
}

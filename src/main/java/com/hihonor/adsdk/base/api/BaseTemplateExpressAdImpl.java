/*
 * Wraps a template-rendered ad view and exposes it through the express-ad API, handing the view
 * and ad info to the superclass as well. Most material getters return fixed sentinels (-1, -1L,
 * false or null); only getImages and getTrackUrl return inherited fields. The ad and dislike
 * listeners are stored on the superclass and pushed into the view whenever they are set, and again
 * when the view is fetched. release tears down the view, drops the dislike listener, then lets the
 * superclass finish.
 */
package com.hihonor.adsdk.base.api;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.callback.AdListener;
import com.hihonor.adsdk.base.callback.DislikeItemClickListener;
import com.hihonor.adsdk.base.widget.base.BaseAdView;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.bean.AdSrc;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.CouponInfo;
import com.hihonor.mms.ads.ipc.bean.Style;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

import java.util.List;

public class BaseTemplateExpressAdImpl extends BaseExpressAdImpl implements BaseExpressAd {
    private static final String TAG = "BaseTemplateExpressAdImpl";

    /**
     * Kept here so getExpressAdView can reapply it to the view; set to null in release.
     */
    public DislikeItemClickListener dislikeClickListener;

    /**
     * The same view given to the superclass constructor; it may be null, so every use below checks
     * it first.
     */
    public BaseAdView adView;

    public BaseTemplateExpressAdImpl(BaseAdView adView, @NonNull BaseAdInfo baseAdInfo) {
        super(adView, baseAdInfo);
        this.adView = adView;
    }

    /**
     * 获取广告内容view
     */
    @Override
    @CallSuper
    public View getExpressAdView() {
        AdLog.d(TAG, "getExpressAdView");
        if (adView != null) {
            // Reapplying both listeners on each fetch means the returned view carries the current
            // ones, even if a listener changed after construction.
            adView.setDislikeItemClickListener(dislikeClickListener);
            adView.setAdListener(getAdListener());
        }
        return adView;
    }

    /**
     * 获取广告图片宽度
     */
    @Override
    public int getImgWidth() {
        // -1 is the "no value" sentinel used by the int getters in this class, since the template
        // view lays out its own material.
        return -1;
    }

    /**
     * 获取广告图片高度
     */
    @Override
    public int getImgHeight() {
        return -1;
    }

    /**
     * 媒体图片集合
     */
    @Override
    public List<String> getImages() {
        // Unlike most getters here, this returns the inherited images field rather than a
        // sentinel.
        return this.images;
    }

    /**
     * 广告样式
     */
    @Override
    public int getAdSpecTemplateType() {
        return -1;
    }

    /**
     * 获取图片比例
     */
    @Override
    public float getProportion() {
        return -1;
    }

    /**
     * 贴片广告是否支持媒体服务方自定义视频控制器
     *
     * @return true支持 false不支持
     */
    @Override
    public boolean isMediaUseCustomVideo() {
        return false;
    }

    /**
     * 交互类型
     *
     * @return InteractType
     */
    @Override
    public int getInteractType() {
        return -1;
    }

    /**
     * 广告类型
     *
     * @return dataType
     */
    @Override
    public int getDataType() {
        return -1;
    }

    /**
     * 点击区域优化策略
     *
     * @return dnComponentStyle
     */
    @Override
    public int getDnComponentStyle() {
        return -1;
    }

    @Override
    public int getItemPosition() {
        return -1;
    }

    @Override
    public boolean isDownload() {
        return false;
    }

    @Override
    public String getExtraJson() {
        return null;
    }

    @Override
    public BaseAdInfo getAdInfo() {
        // Yields null like the other material getters; the BaseAdInfo given to the constructor is
        // only passed to the superclass.
        return null;
    }

    @Override
    public String getSubChannel() {
        return null;
    }

    @Override
    public String getAdnId() {
        return null;
    }

    @Override
    public String getAdnType() {
        return null;
    }

    @Override
    public Style getStyle() {
        return null;
    }

    @Override
    public int getSequence() {
        return -1;
    }

    @Override
    public String getLogo() {
        return null;
    }

    @Override
    public String getBrand() {
        return null;
    }

    @Override
    public TrackUrl getTrackUrl() {
        // Returns the inherited trackUrl field rather than a sentinel.
        return trackUrl;
    }

    @Override
    public String getStoreChannel() {
        return null;
    }

    @Override
    public int getCloseFlag() {
        return -1;
    }

    @Override
    public String getLandingPageUrl() {
        return null;
    }

    @Override
    public int getDetailPageOpenMode() {
        return -1;
    }

    @Override
    public int getShakeMode() {
        return -1;
    }

    @Override
    public int getMaterialFormat() {
        return -1;
    }

    @Override
    public int getInstallPkgType() {
        return -1;
    }

    @Override
    public String getPkgSign() {
        return null;
    }

    @Override
    public String getDpPackageName() {
        return null;
    }

    @Override
    public long getPkgSizeBytes() {
        // Long sentinel, matching the -1 used by the int getters.
        return -1L;
    }

    @Override
    public List<Integer> getIncentivePoints() {
        return null;
    }

    @Override
    public AdSrc getAdSrc() {
        return null;
    }

    @Override
    public int getCreativeTemplateId() {
        return -1;
    }

    @Override
    public String getTemplateId() {
        return null;
    }

    @Override
    public String getChannelInfo() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getButtonText() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getAppVersion() {
        return null;
    }

    @Override
    public int getPkgType() {
        return -1;
    }

    @Override
    public String getPermissionsUrl() {
        return null;
    }

    @Override
    public String getIntroUrl() {
        return null;
    }

    @Override
    public String getDeveloperName() {
        return null;
    }

    @Override
    public String getPrivacyAgreementUrl() {
        return null;
    }

    @Override
    public String getAppIntro() {
        return null;
    }

    @Override
    public String getHomePage() {
        return null;
    }

    @Override
    public String getUnInstallFilter() {
        return null;
    }

    @Override
    public int getAxisAngleX() {
        return -1;
    }

    @Override
    public int getAxisAngleY() {
        return -1;
    }

    @Override
    public int getAxisAngleZ() {
        return -1;
    }

    @Override
    public int getLevel() {
        return -1;
    }

    @Override
    public CouponInfo getCouponInfo() {
        return null;
    }

    @Override
    public long getUseTime() {
        return -1;
    }

    @Override
    public int getAdFlag() {
        return -1;
    }

    /**
     * Builds a standalone BaseAdImpl for another ad info that shares this ad's listener and item
     * position, so its events reach the same listener and report the same position. Both values
     * come from inherited fields read at call time, so later changes here do not reach the created
     * instance.
     */
    public BaseAdImpl createAdImpl(@NonNull BaseAdInfo baseAdInfo) {
        BaseAdImpl baseAdImpl = new BaseAdImpl(baseAdInfo);
        baseAdImpl.bindAdListener(adListener);
        baseAdImpl.setItemPosition(itemPosition);
        return baseAdImpl;
    }

    /**
     * 释放资源
     */
    @Override
    public void release() {
        // Teardown order: the view is released first, the local dislike listener is dropped, and
        // the superclass release runs last.
        AdLog.d(TAG, "--------------------- release");
        if (adView != null) {
            adView.release();
        }
        if (dislikeClickListener != null) {
            dislikeClickListener = null;
        }
        super.release();
    }


    @Override
    public void setAdListener(AdListener adListener) {
        // The superclass is updated first so a later getAdListener, as used in getExpressAdView,
        // returns this listener; it is then forwarded to the view if one exists.
        super.setAdListener(adListener);
        if (adView != null) {
            AdLog.d(TAG, "setAdListener to ad view");
            adView.setAdListener(adListener);
        }
    }

    /**
     * 设置外部的不感兴趣点击监听
     *
     * @param listener listener
     */
    @Override
    @CallSuper
    public void setDislikeClickListener(DislikeItemClickListener listener) {
        // The listener is recorded in three places: the superclass, this field (reused by
        // getExpressAdView) and the view when present.
        super.setDislikeClickListener(listener);
        this.dislikeClickListener = listener;
        if (this.adView != null) {
            this.adView.setDislikeItemClickListener(listener);
        }
    }
}

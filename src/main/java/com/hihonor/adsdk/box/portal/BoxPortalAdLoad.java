/*
 * The public entry point for box ads: Builder creates one BoxPortalAdLoadImpl and configures it
 * with the ad slot and a load listener, and build() wraps it. Each public method only delegates.
 * loadAd fills the loader, and showAd launches the portal with whatever the last response held,
 * reporting failure 30005 if it holds nothing.
 */
package com.hihonor.adsdk.box.portal;

import android.app.Activity;

import androidx.annotation.Keep;

import com.hihonor.adsdk.box.BoxAdLoadUtils;
import com.hihonor.mms.ads.ipc.bean.AdSlot;

/**
 * 盒卡广告位加载框架，提供预拉取广告及广告展示实现
 *
 */
@Keep
public final class BoxPortalAdLoad {

    /**
     * Loader created by the Builder; every call on this object goes to it.
     */
    private final BoxPortalAdLoadImpl adLoad;

    /**
     * 预拉取广告
     */
    public void loadAd() {
        adLoad.loadAd();
    }

    /**
     * Releases every loaded ad and detaches the show listener. A later showAd reports 30005 until
     * a new response arrives.
     */
    public void releaseAd() {
        adLoad.releaseAd();
    }

    /**
     * 展示广告
     *
     * @param activity 用于启动广告展示页的activity
     * @param listener 广告状态监听器
     */
    public void showAd(Activity activity, BoxPortalListener listener) {
        adLoad.showAd(activity, listener);
    }

    private BoxPortalAdLoad(Builder build) {
        this.adLoad = build.adLoad;
    }

    @Keep
    public static class Builder {

        /**
         * Each Builder owns one loader, so several build() calls on the same Builder would return
         * objects that share it.
         */
        private final BoxPortalAdLoadImpl adLoad = new BoxPortalAdLoadImpl();

        /**
         * 设置广告位请求信息
         *
         * @param adSlot 广告位请求信息
         * @return Builder
         */
        public Builder setAdSlot(AdSlot adSlot) {
            // Passes the slot to BoxAdLoadUtils with style value 1.
            BoxAdLoadUtils.setAdSlotWithStyle(adLoad, adSlot, 1);
            return this;
        }

        /**
         * 设置监听器
         *
         * @param boxPortalAdLoadListener 监听器
         * @return Builder
         */
        public Builder setBoxPortalAdLoadListener(
                BoxPortalAdLoadListener boxPortalAdLoadListener) {
            adLoad.setAdLoadListener(boxPortalAdLoadListener);
            return this;
        }

        /**
         * 构建广告对象
         *
         * @return BoxPortalAdLoad BoxPortalAdLoad
         */
        public BoxPortalAdLoad build() {
            return new BoxPortalAdLoad(this);
        }
    }

    /**
     * 广告状态监听器
     */
    @Keep
    public interface BoxPortalListener {
        /**
         * 生命周期：用户点击了广告素材
         *
         */
        void onAdClicked();

        /**
         * 生命周期：上报曝光事件。
         */
        void onAdImpression();

        /**
         * 生命周期：曝光失败。
         *
         * @param errorCode errorCode
         * @param msg msg
         */
        void onAdImpressionFailed(int errorCode, String msg);

        /**
         * 广告显示成功
         */
        void onShow();

        /**
         * 广告展示失败
         *
         * @param errorCode errorCode
         * @param msg msg
         */
        void onShowFail(int errorCode, String msg);

        /**
         * 关闭广告
         */
        void onCancel();
    }
}

package com.hihonor.adsdk.base.middleware.callback;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.base.bean.BaseAdInfoResp;

/**
 * 广告信息的回调观察者
 *
 */
public interface AdInfoCallback {

    /**
     * 收到广告信息
     *
     * @param adInfo 广告回复数据
     */
    void onAdInfoReceived(@NonNull BaseAdInfoResp adInfo);

    /**
     * 广告事件上报回调
     *
     * @param adPosId  广告位Id
     * @param eventTag 事件标记
     */
    void onAdEventReported(String adPosId, String eventTag);

}

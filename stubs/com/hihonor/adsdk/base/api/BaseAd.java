// Stand-in for the Honor ad SDK's BaseAd: what any loaded ad tells about itself (ids, texts, images,
// app facts, tracking URLs; -1 or null where the ad service sent nothing).
package com.hihonor.adsdk.base.api;

import android.os.Parcelable;

import com.hihonor.adsdk.base.callback.AdListener;

import com.hihonor.mms.ads.ipc.bean.AdSrc;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.CouponInfo;
import com.hihonor.mms.ads.ipc.bean.Style;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

public interface BaseAd extends Parcelable {
    int getImgWidth();

    int getImgHeight();

    java.util.List<String> getImages();

    int getAdSpecTemplateType();

    float getProportion();

    boolean isMediaUseCustomVideo();

    int getInteractType();

    int getDataType();

    int getDnComponentStyle();

    int getItemPosition();

    boolean isDownload();

    String getExtraJson();

    BaseAdInfo getAdInfo();

    String getSubChannel();

    String getAdnId();

    String getAdnType();

    Style getStyle();

    int getSequence();

    String getLogo();

    String getBrand();

    TrackUrl getTrackUrl();

    String getStoreChannel();

    int getCloseFlag();

    String getLandingPageUrl();

    int getDetailPageOpenMode();

    int getShakeMode();

    int getMaterialFormat();

    int getInstallPkgType();

    String getPkgSign();

    String getDpPackageName();

    long getPkgSizeBytes();

    java.util.List<Integer> getIncentivePoints();

    AdSrc getAdSrc();

    int getCreativeTemplateId();

    String getTemplateId();

    String getChannelInfo();

    String getTitle();

    String getButtonText();

    String getAppName();

    String getAppVersion();

    int getPkgType();

    String getPermissionsUrl();

    String getIntroUrl();

    String getDeveloperName();

    String getPrivacyAgreementUrl();

    String getAppIntro();

    String getHomePage();

    String getUnInstallFilter();

    int getAxisAngleX();

    int getAxisAngleY();

    int getAxisAngleZ();

    int getLevel();

    CouponInfo getCouponInfo();

    long getUseTime();

    int getAdFlag();

    String getAdId();

    String getRequestId();

    String getAdUnitId();

    int getSubType();

    int getPromotionPurpose();

    String getAppPackage();

    AdListener getAdListener();

    void setAdListener(AdListener adListener);
}

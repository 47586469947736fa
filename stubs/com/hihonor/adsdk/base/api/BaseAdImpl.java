// Stand-in for the Honor ad SDK's BaseAdImpl: an ad built on one BaseAdInfo; its getters read that info.
// Parcelable (the info travels, the listener does not) so that BoxPortalActivity can get its ads in an Intent.
package com.hihonor.adsdk.base.api;

import android.os.Parcel;

import com.hihonor.adsdk.base.callback.AdListener;

import com.hihonor.mms.ads.ipc.bean.AdSrc;
import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ipc.bean.CouponInfo;
import com.hihonor.mms.ads.ipc.bean.Style;
import com.hihonor.mms.ads.ipc.bean.TrackUrl;

public class BaseAdImpl implements BaseAd {
    public BaseAdInfo adInfo;
    public AdListener adListener;
    public int itemPosition = -1;

    public BaseAdImpl(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    protected BaseAdImpl(Parcel in) {
        this.adInfo = in.readParcelable(BaseAdInfo.class.getClassLoader(), BaseAdInfo.class);
        this.itemPosition = in.readInt();
    }

    @Override
    public int getImgWidth() {
        return -1;
    }

    @Override
    public int getImgHeight() {
        return -1;
    }

    @Override
    public java.util.List<String> getImages() {
        return adInfo == null ? null : adInfo.getImages();
    }

    @Override
    public int getAdSpecTemplateType() {
        return -1;
    }

    @Override
    public float getProportion() {
        return -1;
    }

    @Override
    public boolean isMediaUseCustomVideo() {
        return false;
    }

    @Override
    public int getInteractType() {
        return -1;
    }

    @Override
    public int getDataType() {
        return -1;
    }

    @Override
    public int getDnComponentStyle() {
        return -1;
    }

    @Override
    public int getItemPosition() {
        return itemPosition;
    }

    @Override
    public boolean isDownload() {
        return adInfo != null && adInfo.getPromotionPurpose() == 0;
    }

    @Override
    public String getExtraJson() {
        return null;
    }

    @Override
    public BaseAdInfo getAdInfo() {
        return adInfo;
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
        return adInfo == null ? null : adInfo.getLogo();
    }

    @Override
    public String getBrand() {
        return adInfo == null ? null : adInfo.getBrand();
    }

    @Override
    public TrackUrl getTrackUrl() {
        return adInfo == null ? null : adInfo.getTrackUrl();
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
        return adInfo == null ? null : adInfo.getLandingPageUrl();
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
        return adInfo == null ? -1 : adInfo.getInstallPkgType();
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
        return -1L;
    }

    @Override
    public java.util.List<Integer> getIncentivePoints() {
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
        return adInfo == null ? null : adInfo.getTitle();
    }

    @Override
    public String getButtonText() {
        return adInfo == null ? null : adInfo.getButtonText();
    }

    @Override
    public String getAppName() {
        return adInfo == null ? null : adInfo.getAppName();
    }

    @Override
    public String getAppVersion() {
        return adInfo == null ? null : adInfo.getAppVersion();
    }

    @Override
    public int getPkgType() {
        return adInfo == null ? -1 : adInfo.getPkgType();
    }

    @Override
    public String getPermissionsUrl() {
        return adInfo == null ? null : adInfo.getPermissionsUrl();
    }

    @Override
    public String getIntroUrl() {
        return adInfo == null ? null : adInfo.getIntroUrl();
    }

    @Override
    public String getDeveloperName() {
        return adInfo == null ? null : adInfo.getDeveloperName();
    }

    @Override
    public String getPrivacyAgreementUrl() {
        return adInfo == null ? null : adInfo.getPrivacyAgreementUrl();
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

    @Override
    public String getAdId() {
        return adInfo == null ? null : adInfo.getAdId();
    }

    @Override
    public String getRequestId() {
        return adInfo == null ? null : adInfo.getRequestId();
    }

    @Override
    public String getAdUnitId() {
        return adInfo == null ? null : adInfo.getAdUnitId();
    }

    @Override
    public int getSubType() {
        return adInfo == null ? -1 : adInfo.getSubType();
    }

    @Override
    public int getPromotionPurpose() {
        return adInfo == null ? -1 : adInfo.getPromotionPurpose();
    }

    @Override
    public String getAppPackage() {
        return adInfo == null ? null : adInfo.getAppPackage();
    }

    @Override
    public AdListener getAdListener() {
        return adListener;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void bindAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(adInfo, flags);
        dest.writeInt(itemPosition);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseAdImpl> CREATOR = new Creator<BaseAdImpl>() {
        @Override
        public BaseAdImpl createFromParcel(Parcel in) {
            return new BaseAdImpl(in);
        }

        @Override
        public BaseAdImpl[] newArray(int size) {
            return new BaseAdImpl[size];
        }
    };
}

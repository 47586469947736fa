// Stand-in for the Honor ad SDK's BaseAdInfo: one ad as the ad service sends it (ids, texts, app facts,
// image URIs, tracking URLs). Parcelable so that ads can travel in an Intent to BoxPortalActivity.
package com.hihonor.mms.ads.ipc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class BaseAdInfo implements Parcelable {
    private String adId;
    private String adRequestId;
    private String adUnitId;
    private int adType;
    private int subType;
    private int promotionPurpose;
    private int installPkgType;
    private String appPackage;
    private int pkgType;
    private int mediaBidMode;
    private boolean autoOpen;
    private String title;
    private String appName;
    private String logo;
    private String brand;
    private String appVersion;
    private String developerName;
    private String permissionsUrl;
    private String privacyAgreementUrl;
    private String introUrl;
    private String buttonText;
    private String landingPageUrl;
    private long winPrice;
    private List<String> images = new ArrayList<>();
    private TrackUrl trackUrl;

    /**
     * 0 template rendering (the SDK draws the ad), 1 self rendering (the media's own layout).
     */
    private int renderMode;

    /** Whether an app ad is dropped when its app is not installed (2: kept). */
    private int uninstalleFilter;
    /** 1: a video ad. */
    private int materialFormat;
    private Video video;
    private int detailPageOpenMode;
    private DetailPageCtrl detailPageCtrl;

    public BaseAdInfo() {
    }

    protected BaseAdInfo(Parcel in) {
        adId = in.readString();
        adRequestId = in.readString();
        adUnitId = in.readString();
        adType = in.readInt();
        subType = in.readInt();
        promotionPurpose = in.readInt();
        installPkgType = in.readInt();
        appPackage = in.readString();
        pkgType = in.readInt();
        mediaBidMode = in.readInt();
        autoOpen = in.readInt() != 0;
        title = in.readString();
        appName = in.readString();
        logo = in.readString();
        brand = in.readString();
        appVersion = in.readString();
        developerName = in.readString();
        permissionsUrl = in.readString();
        privacyAgreementUrl = in.readString();
        introUrl = in.readString();
        buttonText = in.readString();
        landingPageUrl = in.readString();
        winPrice = in.readLong();
        in.readStringList(images);
        ArrayList<String> commons = new ArrayList<>();
        in.readStringList(commons);
        trackUrl = in.readInt() != 0 ? new TrackUrl(commons) : null;
        renderMode = in.readInt();
    }

    public int getRenderMode() {
        return renderMode;
    }

    public int getUninstalleFilter() {
        return uninstalleFilter;
    }

    public int getMaterialFormat() {
        return materialFormat;
    }

    public Video getVideo() {
        return video;
    }

    public int getDetailPageOpenMode() {
        return detailPageOpenMode;
    }

    public DetailPageCtrl getDetailPageCtrl() {
        return detailPageCtrl;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getPromotionPurpose() {
        return promotionPurpose;
    }

    public void setPromotionPurpose(int promotionPurpose) {
        this.promotionPurpose = promotionPurpose;
    }

    public int getInstallPkgType() {
        return installPkgType;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public int getPkgType() {
        return pkgType;
    }

    public int getMediaBidMode() {
        return mediaBidMode;
    }

    public boolean isAutoOpen() {
        return autoOpen;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getPermissionsUrl() {
        return permissionsUrl;
    }

    public void setPermissionsUrl(String permissionsUrl) {
        this.permissionsUrl = permissionsUrl;
    }

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public void setPrivacyAgreementUrl(String privacyAgreementUrl) {
        this.privacyAgreementUrl = privacyAgreementUrl;
    }

    public String getIntroUrl() {
        return introUrl;
    }

    public void setIntroUrl(String introUrl) {
        this.introUrl = introUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getLandingPageUrl() {
        return landingPageUrl;
    }

    public void setLandingPageUrl(String landingPageUrl) {
        this.landingPageUrl = landingPageUrl;
    }

    public long getWinPrice() {
        return winPrice;
    }

    public String getRequestId() {
        return adRequestId;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images == null ? new ArrayList<>() : images;
    }

    public TrackUrl getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(TrackUrl trackUrl) {
        this.trackUrl = trackUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adId);
        dest.writeString(adRequestId);
        dest.writeString(adUnitId);
        dest.writeInt(adType);
        dest.writeInt(subType);
        dest.writeInt(promotionPurpose);
        dest.writeInt(installPkgType);
        dest.writeString(appPackage);
        dest.writeInt(pkgType);
        dest.writeInt(mediaBidMode);
        dest.writeInt(autoOpen ? 1 : 0);
        dest.writeString(title);
        dest.writeString(appName);
        dest.writeString(logo);
        dest.writeString(brand);
        dest.writeString(appVersion);
        dest.writeString(developerName);
        dest.writeString(permissionsUrl);
        dest.writeString(privacyAgreementUrl);
        dest.writeString(introUrl);
        dest.writeString(buttonText);
        dest.writeString(landingPageUrl);
        dest.writeLong(winPrice);
        dest.writeStringList(images);
        dest.writeStringList(trackUrl == null ? new ArrayList<>() : trackUrl.getCommons());
        dest.writeInt(trackUrl == null ? 0 : 1);
        dest.writeInt(renderMode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseAdInfo> CREATOR = new Creator<BaseAdInfo>() {
        @Override
        public BaseAdInfo createFromParcel(Parcel in) {
            return new BaseAdInfo(in);
        }

        @Override
        public BaseAdInfo[] newArray(int size) {
            return new BaseAdInfo[size];
        }
    };
}

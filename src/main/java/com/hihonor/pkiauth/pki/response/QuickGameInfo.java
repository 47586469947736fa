/*
 * Holds one game entry with display, category, ranking and reporting fields, read and written
 * through plain getters and setters. It can be passed as an Android Parcelable: writeToParcel
 * flattens the fields in a fixed sequence, and the Parcel constructor, reached through CREATOR,
 * reads them back in that same sequence. Instances order themselves by rankNum, so sorting a list
 * puts lower rank numbers first.
 */
package com.hihonor.pkiauth.pki.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class QuickGameInfo implements Comparable<QuickGameInfo>, Parcelable {
    private String appIcon;

    private String briefIntroduction;

    private String categories;

    private String appName;

    private String channelCode;

    private String deeplink;

    private String developerId;

    private String packageName;

    private String cateId;

    private String secondCateId;

    private String secondCateName;

    private String thirdCateId;

    private String thirdCateName;

    private int versionCode;

    /**
     * itemType starts at 1 only for objects built with the no-argument constructor; the Parcel
     * constructor replaces it with the value it reads.
     */
    private int itemType = 1;

    private boolean isReported;

    private int rankNum;

    private long appId;

    private String supportType;

    private String impId;

    private String traceId;

    private String pageId;

    /**
     * isCache and isPreload are int flags starting at 0 rather than booleans, and they travel
     * through the parcel with writeInt and readInt.
     */
    private int isCache = 0;

    private int isPreload = 0;

    /**
     * saleIds starts as an empty string and is neither written nor read by the parcel methods, so
     * a copy rebuilt from a Parcel keeps the empty string whatever the source object held.
     */
    private String saleIds = "";

    private String salePoint;

    private long mPlayTime;

    private String exItemReportInfo;

    /**
     * Leaves every field at its declared default, for callers that fill the object through
     * setters.
     */
    public QuickGameInfo() {

    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Parcel values carry no
     * names, so inserting, removing or reordering a read on one side without the other shifts
     * every later value into the wrong field. appId is read second, not in declaration order.
     */
    public QuickGameInfo(Parcel in) {
        appIcon = in.readString();
        appId = in.readLong();
        appName = in.readString();
        briefIntroduction = in.readString();
        cateId = in.readString();
        categories = in.readString();
        secondCateId = in.readString();
        secondCateName = in.readString();
        thirdCateId = in.readString();
        thirdCateName = in.readString();
        channelCode = in.readString();
        deeplink = in.readString();
        developerId = in.readString();
        packageName = in.readString();
        rankNum = in.readInt();
        supportType = in.readString();
        versionCode = in.readInt();
        itemType = in.readInt();
        // isReported arrives as one byte: any nonzero byte becomes true, which matches the 1 or 0
        // that writeToParcel emits.
        isReported = (in.readByte() != 0);
        impId = in.readString();
        traceId = in.readString();
        pageId = in.readString();
        isCache = in.readInt();
        isPreload = in.readInt();
        salePoint = in.readString();
        mPlayTime = in.readLong();
        exItemReportInfo = in.readString();
    }

    /**
     * Android rebuilds Parcelable objects through a static field with this exact name.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an empty
     * array of the requested size.
     */
    public static final Creator<QuickGameInfo> CREATOR = new Creator<QuickGameInfo>() {
        @Override
        public QuickGameInfo createFromParcel(Parcel in) {
            return new QuickGameInfo(in);
        }

        @Override
        public QuickGameInfo[] newArray(int size) {
            return new QuickGameInfo[size];
        }
    };

    public String getAppIcon() {
        return appIcon;
    }

    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getBriefIntroduction() {
        return briefIntroduction;
    }

    public String getCateId() {
        return cateId;
    }

    public String getCategories() {
        return categories;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public String getExItemReportInfo() {
        return exItemReportInfo;
    }

    public String getImpId() {
        return impId;
    }

    public int getIsCache() {
        return isCache;
    }

    public int getIsPreload() {
        return isPreload;
    }

    public int getItemType() {
        return itemType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPageId() {
        return pageId;
    }

    public int getRankNum() {
        return rankNum;
    }

    public String getSaleIds() {
        return saleIds;
    }

    public String getSalePoint() {
        return salePoint;
    }

    public String getSecondCateId() {
        return secondCateId;
    }

    public String getSecondCateName() {
        return secondCateName;
    }

    public String getSupportType() {
        return supportType;
    }

    public String getThirdCateId() {
        return thirdCateId;
    }

    public String getThirdCateName() {
        return thirdCateName;
    }

    public String getTraceId() {
        return traceId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public long getmPlayTime() {
        return mPlayTime;
    }

    public boolean isReported() {
        return isReported;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBriefIntroduction(String briefIntroduction) {
        this.briefIntroduction = briefIntroduction;
    }

    public void setCateId(String cateId) {
        this.cateId = cateId;
    }

    public void setCategories(String categories) {
        this.categories = categories;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setExItemReportInfo(String exItemReportInfo) {
        this.exItemReportInfo = exItemReportInfo;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setIsCache(int isCache) {
        this.isCache = isCache;
    }

    public void setIsPreload(int isPreload) {
        this.isPreload = isPreload;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setRankNum(int rankNum) {
        this.rankNum = rankNum;
    }

    public void setReported(boolean reported) {
        isReported = reported;
    }

    public void setSaleIds(String saleIds) {
        this.saleIds = saleIds;
    }

    public void setSalePoint(String salePoint) {
        this.salePoint = salePoint;
    }

    public void setSecondCateId(String secondCateId) {
        this.secondCateId = secondCateId;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
    }

    public void setSupportType(String supportType) {
        this.supportType = supportType;
    }

    public void setThirdCateId(String thirdCateId) {
        this.thirdCateId = thirdCateId;
    }

    public void setThirdCateName(String thirdCateName) {
        this.thirdCateName = thirdCateName;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setmPlayTime(long mPlayTime) {
        this.mPlayTime = mPlayTime;
    }

    /**
     * Returns 0 because no field is a file descriptor, so the parcel needs no special content
     * flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 27 values in a fixed order that the Parcel constructor mirrors, and ignores flags.
     * Adding a field means adding a write here and a read at the same position in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appIcon);
        dest.writeLong(appId);
        dest.writeString(appName);
        dest.writeString(briefIntroduction);
        dest.writeString(cateId);
        dest.writeString(categories);
        dest.writeString(secondCateId);
        dest.writeString(secondCateName);
        dest.writeString(thirdCateId);
        dest.writeString(thirdCateName);
        dest.writeString(channelCode);
        dest.writeString(deeplink);
        dest.writeString(developerId);
        dest.writeString(packageName);
        dest.writeInt(rankNum);
        dest.writeString(supportType);
        dest.writeInt(versionCode);
        dest.writeInt(itemType);
        // The boolean is sent as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (isReported ? 1 : 0));
        dest.writeString(impId);
        dest.writeString(traceId);
        dest.writeString(pageId);
        dest.writeInt(isCache);
        dest.writeInt(isPreload);
        dest.writeString(salePoint);
        dest.writeLong(mPlayTime);
        dest.writeString(exItemReportInfo);
    }

    /**
     * Orders by rankNum ascending. For ranks 3 and 5 the result is 3 - 5 = -2, so the rank 3 entry
     * sorts first. Equal ranks give 0 whatever the other fields hold.
     */
    @Override
    public int compareTo(QuickGameInfo o) {
        return this.rankNum - o.rankNum;
    }

}

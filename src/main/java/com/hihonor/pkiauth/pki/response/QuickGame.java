/*
 * Holds one game entry: ids, names, category ids and names, icon, deeplink, a displaySort
 * position, and traceId, impId and pageId strings. As a Parcelable it can be passed between
 * Android components; writeToParcel and the Parcel constructor must handle the fields in the same
 * order. compareTo sorts entries by displaySort. toQuickGameInfo copies part of the entry into a
 * new QuickGameInfo and joins the category ids and names.
 */
package com.hihonor.pkiauth.pki.response;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class QuickGame implements Comparable<QuickGame>, Parcelable {

    private long appId;

    private String traceId;

    private String packageName;

    private String appName;

    private String icon;

    private String secondCateId;

    private String secondCateName;

    private String thirdCateId;

    private String thirdCateName;

    private String briefIntroduction;

    /**
     * Used as the sort key in compareTo and passed on as the rank number in toQuickGameInfo.
     */
    private int displaySort;

    private String deeplink;

    private int ageType;

    private String impId;

    private int flowTypeSources;

    private int flowTypeFinal;

    private String salePoint;

    private int isCache = 0;//是否缓存数据

    private String pageId;

    private int isPreload = 0;//是否预加载

    /**
     * Defaults to 1 and travels through the parcel, so a restored copy keeps whatever value was
     * set.
     */
    private int itemType = 1;

    private String developerId;
    public int getAgeType() {
        return ageType;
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

    public String getDeeplink() {
        return deeplink;
    }

    public String getDeveloperId() {
        return developerId;
    }

    public int getDisplaySort() {
        return displaySort;
    }

    public int getFlowTypeFinal() {
        return flowTypeFinal;
    }

    public int getFlowTypeSources() {
        return flowTypeSources;
    }

    public String getIcon() {
        return icon;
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

    public String getSalePoint() {
        return salePoint;
    }

    public String getSecondCateId() {
        return secondCateId;
    }

    public String getSecondCateName() {
        return secondCateName;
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

    public void setAgeType(int ageType) {
        this.ageType = ageType;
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

    public void setDeeplink(String deeplink) {
        this.deeplink = deeplink;
    }

    public void setDeveloperId(String developerId) {
        this.developerId = developerId;
    }

    public void setDisplaySort(int displaySort) {
        this.displaySort = displaySort;
    }

    public void setFlowTypeFinal(int flowTypeFinal) {
        this.flowTypeFinal = flowTypeFinal;
    }

    public void setFlowTypeSources(int flowTypeSources) {
        this.flowTypeSources = flowTypeSources;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public void setSalePoint(String salePoint) {
        this.salePoint = salePoint;
    }

    public void setSecondCateId(String secondCateId) {
        this.secondCateId = secondCateId;
    }

    public void setSecondCateName(String secondCateName) {
        this.secondCateName = secondCateName;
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

    /**
     * traceId, pageId, ageType, isCache, isPreload, itemType and both flowType values are not
     * passed to the new object.
     */
    public QuickGameInfo toQuickGameInfo() {
        QuickGameInfo quickGameInfo = new QuickGameInfo();
        quickGameInfo.setAppIcon(getIcon());
        quickGameInfo.setAppId(getAppId());
        quickGameInfo.setAppName(getAppName());
        quickGameInfo.setBriefIntroduction(getBriefIntroduction());
        // A null id becomes the text null, so a null second id and a third id of "7" give
        // "null,7".
        quickGameInfo.setCateId(getSecondCateId() + "," + getThirdCateId());
        // Joined with a comma, as WidgetGameData.getCategory splits it. For example, "Action" and
        // "RPG" give "Action,RPG".
        quickGameInfo.setCategories(getSecondCateName() + "," + getThirdCateName());
        quickGameInfo.setDeeplink(getDeeplink());
        quickGameInfo.setPackageName(getPackageName());
        quickGameInfo.setSalePoint(getSalePoint());
        quickGameInfo.setImpId(getImpId());
        quickGameInfo.setSecondCateId(getSecondCateId());
        quickGameInfo.setThirdCateId(getThirdCateId());
        quickGameInfo.setSecondCateName(getSecondCateName());
        quickGameInfo.setThirdCateName(getThirdCateName());
        quickGameInfo.setDeveloperId(getDeveloperId());
        // displaySort becomes the rank number of the converted object.
        quickGameInfo.setRankNum(getDisplaySort());
        return quickGameInfo;
    }

    /**
     * Builds instances through the Parcel constructor, which has to read fields in exactly the
     * order writeToParcel writes them.
     */
    public static final Creator<QuickGame> CREATOR = new Creator<QuickGame>() {
        @Override
        public QuickGame createFromParcel(Parcel parcel) {
            return new QuickGame(parcel);
        }

        @Override
        public QuickGame[] newArray(int size) {
            return new QuickGame[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes 22 values in a fixed order, starting with the long appId and then the strings and
     * ints as listed. A new field must be added at the same position here and in
     * QuickGame(Parcel). Otherwise every later read lands on the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(appId);
        dest.writeString(traceId);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(icon);
        dest.writeString(secondCateId);
        dest.writeString(secondCateName);
        dest.writeString(thirdCateId);
        dest.writeString(thirdCateName);
        dest.writeString(briefIntroduction);
        dest.writeInt(displaySort);
        dest.writeString(deeplink);
        dest.writeInt(ageType);
        dest.writeString(impId);
        dest.writeInt(flowTypeSources);
        dest.writeInt(flowTypeFinal);
        dest.writeString(salePoint);
        dest.writeInt(isCache);
        dest.writeString(pageId);
        dest.writeInt(isPreload);
        dest.writeInt(itemType);
        dest.writeString(developerId);

    }

    /**
     * Sorts by displaySort ascending: 3 against 5 gives -2, so the first entry comes ahead. Two
     * games with the same displaySort compare as equal here.
     */
    @Override
    public int compareTo(QuickGame o) {
        return this.displaySort - o.displaySort;
    }

    /**
     * Leaves isCache and isPreload at 0 and itemType at 1 from the field initializers.
     */
    public QuickGame() {

    }

    /**
     * The field initializers run first and are then overwritten by the parcel values, read in
     * writeToParcel's order.
     */
    public QuickGame(Parcel parcel) {
        appId = parcel.readLong();
        traceId = parcel.readString();
        packageName = parcel.readString();
        appName = parcel.readString();
        icon = parcel.readString();
        secondCateId = parcel.readString();
        secondCateName = parcel.readString();
        thirdCateId = parcel.readString();
        thirdCateName = parcel.readString();
        briefIntroduction = parcel.readString();
        displaySort = parcel.readInt();
        deeplink = parcel.readString();
        ageType = parcel.readInt();
        impId = parcel.readString();
        flowTypeSources = parcel.readInt();
        flowTypeFinal = parcel.readInt();
        salePoint = parcel.readString();
        isCache = parcel.readInt();
        pageId = parcel.readString();
        isPreload = parcel.readInt();
        itemType = parcel.readInt();
        developerId = parcel.readString();
    }
}

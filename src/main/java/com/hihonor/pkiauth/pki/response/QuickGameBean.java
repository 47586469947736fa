/*
 * Holds a serializable game record with ids, names, categories, sale points, image data and cache
 * and preload flags. Equality and hashing use only appId, packageName, appName and icon. Two beans
 * that differ only in other fields therefore count as the same in sets and maps. toQuickGameInfo
 * copies many of the fields into a new QuickGameInfo.
 */
package com.hihonor.pkiauth.pki.response;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class QuickGameBean implements Serializable {

    public long appId;

    public String cateId;

    public String categories;

    public String thirdCateName;

    public String secondCateId;

    public String secondCateName;

    public String appName;

    public String packageName;

    public String thirdCateId;

    /**
     * Starts as an empty string rather than null and is passed unchanged by toQuickGameInfo.
     */
    public String saleIds = "";

    public String developerId;

    public String icon;

    public boolean isReported;

    public String briefIntroduction;

    public String traceId;

    public String impId;

    public String pageId;

    public String exItemReportInfo;

    public int sort;

    public String status;

    public Integer ageRange;

    public int ageType;

    public List<SalePoint> salePoints;

    public String imgName;

    public String imgUrl;

    public String imgDesc;

    public String language;

    public boolean isShowOldSalePoint = true;

    public long mLastOpenTime = 0;

    public int isCache = 0;//是否缓存数据

    public int isPreload = 0;//是否预加载

    /**
     * Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
     * QuickGameBean.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        QuickGameBean quickGame = (QuickGameBean) obj;
        return appId == quickGame.appId && Objects.equals(packageName, quickGame.packageName)
                && Objects.equals(appName, quickGame.appName) && Objects.equals(icon, quickGame.icon);
    }

    /**
     * Hashes the same four fields that equals compares, so equal beans get equal hashes. Change
     * both methods together.
     */
    @Override
    public int hashCode() {
        return Objects.hash(appId, packageName, appName, icon);
    }

    public QuickGameBean() {
    }

    /**
     * Unlike QuickGame's version, cateId and categories are copied as stored rather than joined.
     * isReported, sort, status, ageRange, ageType, salePoints, the image fields, language,
     * isShowOldSalePoint and mLastOpenTime are not passed on.
     */
    public QuickGameInfo toQuickGameInfo() {
        QuickGameInfo quickGameInfo = new QuickGameInfo();
        quickGameInfo.setAppId(appId);
        quickGameInfo.setCateId(cateId);
        quickGameInfo.setCategories(categories);
        quickGameInfo.setThirdCateName(thirdCateName);
        quickGameInfo.setSecondCateId(secondCateId);
        quickGameInfo.setSecondCateName(secondCateName);
        quickGameInfo.setAppName(appName);
        quickGameInfo.setPackageName(packageName);
        quickGameInfo.setThirdCateId(thirdCateId);
        quickGameInfo.setDeveloperId(developerId);
        quickGameInfo.setAppIcon(icon);
        quickGameInfo.setBriefIntroduction(briefIntroduction);
        quickGameInfo.setTraceId(traceId);
        quickGameInfo.setImpId(impId);
        quickGameInfo.setPageId(pageId);
        quickGameInfo.setIsCache(isCache);
        quickGameInfo.setIsPreload(isPreload);
        quickGameInfo.setCategories(categories);
        quickGameInfo.setExItemReportInfo(exItemReportInfo);
        quickGameInfo.setSaleIds(saleIds);
        return quickGameInfo;
    }
}

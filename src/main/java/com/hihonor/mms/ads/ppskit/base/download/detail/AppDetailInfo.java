/*
 * Holds one app's detail result: the result code and message, the app metadata taken from a
 * DetailResp, and extra display values (tags, download count, ad info, verification flag) that
 * callers set one by one afterwards. The DetailResp constructor fills the response fields and
 * flattens the snapshots into a list of HD URLs. copyFrom brings over those response fields from
 * another instance. isSuccess and isCode1012 test resultCode as text, so callers branch on the
 * string "0" or "1012", not on a number.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.text.TextUtils;

import com.hihonor.mms.ads.ipc.bean.BaseAdInfo;
import com.hihonor.mms.ads.ppskit.base.net.resp.DetailResp;

import java.util.ArrayList;
import java.util.List;

public class AppDetailInfo {

    public AppDetailInfo() {

    }

    /**
     * A null source leaves this object unchanged. tags, tagsText, downloadCount, adInfo and
     * isVerified are not copied and keep their current values.
     */
    public void copyFrom(AppDetailInfo detail) {
        if (detail != null) {
            this.resultCode = detail.resultCode;;
            this.resultMessage = detail.resultMessage;
            this.packageName = detail.packageName;
            this.appName = detail.appName;
            this.briefIntroduction = detail.briefIntroduction;
            this.iconUrl = detail.iconUrl;
            this.privacyAgreementUrl = detail.privacyAgreementUrl;
            this.permissionsUrl = detail.permissionsUrl;
            this.appDescUrl = detail.appDescUrl;
            this.appDescription = detail.appDescription;
            this.pkgVersion = detail.pkgVersion;
            this.developerName = detail.developerName;
            this.pkgSizeBytes = detail.pkgSizeBytes;
            // The list reference is assigned, so both objects share one snapshot list afterwards.
            this.snapShots = detail.snapShots;
            this.snapShootImageType = detail.snapShootImageType;
        }
    }

    /**
     * Stores the comma-separated string as an array, for example "game,puzzle" becomes ["game",
     * "puzzle"].
     */
    public void setTags(String tags) {
        this.tags  = splitTags(tags);
    }

    public void setTagsText(String tagsText) {
        this.tagsText = tagsText;
    }

    /**
     * TextUtils.equals returns false when resultCode is null, so a missing code counts as failure.
     */
    public boolean isSuccess() {
        return TextUtils.equals(this.resultCode, String.valueOf(0));
    }

    /**
     * The result code and message are always kept, but the app fields are filled only when a
     * response body is present. Otherwise they stay null or zero, and the snapshot list stays
     * empty.
     */
    public AppDetailInfo(String resultCode, String resultMessage, DetailResp detail) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;

        if (detail != null) {
            this.packageName = detail.packageName;
            this.appName = detail.appName;
            this.briefIntroduction = detail.briefIntroduction;
            this.iconUrl = detail.iconUrl;
            this.privacyAgreementUrl = detail.privacyAgreementUrl;
            this.permissionsUrl = detail.permissionsUrl;
            this.appDescUrl = detail.appDescUrl;
            this.appDescription = detail.appDescription;
            this.pkgVersion = detail.pkgVersion;
            this.developerName = detail.developerName;
            this.pkgSizeBytes = detail.pkgSizeBytes;
            if (detail.appSnapShoots != null) {
                this.snapShootImageType = detail.appSnapShoots.snapShootImageType;
                // Only the HD URL of each snapshot is kept, added in response order to the list
                // that starts out empty.
                for (DetailResp.SnapShoot snapShoot : detail.appSnapShoots.snapShoots) {
                    this.snapShots.add(snapShoot.hdUrl);
                }
            }
        }
    }

    /**
     * Empty or null input gives an empty array, never null. String.split drops trailing empty
     * pieces, so "a,,b," gives ["a", "", "b"].
     */
    private String[] splitTags(String tags) {
        if (TextUtils.isEmpty(tags)) {
            return new String[0];
        }
        return tags.split(",");
    }

    public boolean isCode1012() {
        return TextUtils.equals(this.resultCode, String.valueOf(1012));
    }

    public void setDownloadCount(long downloadCount) {
        this.downloadCount = downloadCount;
    }

    public void setAdInfo(BaseAdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public void setVerified(boolean isVerified) {
        this.isVerified = isVerified;
    }

    public String resultCode;
    public String resultMessage;
    public String packageName;
    public String appName;
    public String briefIntroduction;
    public String iconUrl;
    public String privacyAgreementUrl;
    public String permissionsUrl;
    public String appDescUrl;
    public String appDescription;
    public String pkgVersion;
    public String developerName;
    public long pkgSizeBytes;
    public String[] tags;
    public String tagsText;
    /**
     * Created empty at construction so the DetailResp constructor can append to it directly.
     */
    public List<String> snapShots = new ArrayList<>();
    public int snapShootImageType;
    public long downloadCount;
    public BaseAdInfo adInfo;
    public boolean isVerified;
}

// Stand-in for the HONOR ID SDK's UserInfo (the sign-in SDK is not served): the profile of the
// signed-in account, handed over in a Bundle under "userInfo" and read back with Gson.
package com.hihonor.honorid.core.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds a signed-in account's profile as seven strings, set together by the constructor or read
 * back from a Parcel; writeToParcel writes them in the same order the Parcel constructor reads
 * them, so both must change together.
 */
public class UserInfo implements Parcelable {
    private String nickName;
    private String loginUserName;
    private String headPictureUrl;
    private String agegroupflag;
    private String updateTime;
    private String guardianUserId;
    private String guardianAccount;

    public UserInfo() {
    }

    public UserInfo(String nickName, String loginUserName, String headPictureUrl, String agegroupflag,
                    String updateTime, String guardianUserId, String guardianAccount) {
        this.nickName = nickName;
        this.loginUserName = loginUserName;
        this.headPictureUrl = headPictureUrl;
        this.agegroupflag = agegroupflag;
        this.updateTime = updateTime;
        this.guardianUserId = guardianUserId;
        this.guardianAccount = guardianAccount;
    }

    protected UserInfo(Parcel in) {
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public String getHeadPictureUrl() {
        return headPictureUrl;
    }

    public String getAgegroupflag() {
        return agegroupflag;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getGuardianUserId() {
        return guardianUserId;
    }

    public String getGuardianAccount() {
        return guardianAccount;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(loginUserName);
        dest.writeString(headPictureUrl);
        dest.writeString(agegroupflag);
        dest.writeString(updateTime);
        dest.writeString(guardianUserId);
        dest.writeString(guardianAccount);
    }
}

package com.cocos.runtime;

/**
 * One user's record of one game: play count and time, permission scopes and extra data. Unset
 * fields are null.
 */
public class UserGameRecord {
    public String userId;
    public String gameId;
    public Integer scopeUserLocation;
    public Integer scopeRecord;
    public Integer scopeUserInfo;
    public Integer scopeWritePhotosAlbum;
    public Integer scopeCamera;
    public Integer played;
    public Integer removed;
    public Long lastPlayTime;
    public String extraInfo;
    public String reserve;
}

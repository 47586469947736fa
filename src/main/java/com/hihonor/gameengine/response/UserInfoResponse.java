/*
 * Serves get and set requests for a cloud account's user info, stored through GameAccountStorage.
 * A get answers from a per-instance cache, fills it from storage the first time and remembers
 * which user the data came from. A set writes the new info to storage and, when the cached user
 * differs from the one being set, deletes the cached user's stored entry. Only the get path sends
 * a reply.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import java.util.Optional;

import org.brivirel.account.game.GameAccountStorage;
import org.brivirel.log.HLog;

public class UserInfoResponse extends Response {
    /**
     * request key for userinfo api
     */
    public static final String REQUEST_KEY = "UserInfo";
    public static final String PARAM_KEY_ACTION_TYPE = "action_type";
    public static final String PARAM_KEY_USER_ID = "user_id";
    public static final String PARAM_KEY_USER_INFO = "user_info";
    public static final String ACTION_TYPE_GET = "get";
    public static final String ACTION_TYPE_SET = "set";
    /**
     * Holds the cached user info and the user it was loaded for. Only a successful get writes
     * these two fields; a set never does.
     */
    private String mData;
    private String mUserId;

    /**
     * This is an instance field built from the runtime class, so a subclass logs under its own
     * name.
     */
    private final String TAG = getClass().getSimpleName();

    public UserInfoResponse(Context context, RemoteRequest remoteRequest, QuickGameClient mClient) {
        super(context, remoteRequest, mClient);
    }

    @ResponseMethod
    public void onCloudAccountUserInfo(@ResponseParam(name = PARAM_KEY_ACTION_TYPE, notnull = true, type = 1)
                                                   String actionType,
                                       @ResponseParam(name = PARAM_KEY_USER_ID, notnull = true, type = 1)
                                       String userId,
                                       @ResponseParam(name = PARAM_KEY_USER_INFO, notnull = false, type = 1)
                                       String userInfo) {
        if (actionType.equals(ACTION_TYPE_GET)) {
            HLog.debug(TAG, "get user info ");
            // Storage is read only while the cache is empty. Once the cache is filled, later gets
            // reply with the cached value without reading storage. If storage has nothing, the
            // reply carries the still-empty value.
            if (TextUtils.isEmpty(mData)) {
                Optional<String> userInfoData = GameAccountStorage.getInstance().getMMkvCloudAccountUserInfo(userId);
                if (userInfoData.isPresent()) {
                    mData = userInfoData.get();
                    mUserId = userId;
                }
            }
            callback(SUCCESS, mData);
        } else if (actionType.equals(ACTION_TYPE_SET)) {
            HLog.debug(TAG, "set userInfo ");
            // An empty user id or empty info drops the request silently, with no storage write and
            // no reply.
            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userInfo)) {
                return;
            }
            GameAccountStorage.getInstance().setMMkvCloudAccountUserInfo(userId, userInfo);
            // Example: a get for user A caches A's data. A later set for user B stores B's info
            // and removes A's stored entry, while mData and mUserId still hold A's data.
            if (!TextUtils.isEmpty(mUserId) && !mUserId.equals(userId)) {
                GameAccountStorage.getInstance().deleteMMkvCloudAccountUserInfo(mUserId);
            }
        } else {
            HLog.err(TAG, "unknown action type");
        }
    }
}

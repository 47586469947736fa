/*
 * Builds the recent-games list for a remote caller on the IO executor. It loads every stored app,
 * sorts them by AppItem's natural order, keeps the first maxCount, turns each into JSON and
 * returns the array string through the callback. The callback is sent from the IO thread, not from
 * the thread that called getRecentRpkList.
 */
package com.hihonor.gameengine.response;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.databases.AppsModel;
import com.hihonor.gameengine.sdk.QuickGameClient;
import com.hihonor.gameengine.sdk.remote.RemoteRequest;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseMethod;
import com.hihonor.gameengine.sdk.remote.annotation.ResponseParam;
import com.hihonor.gameengine.sdk.remote.response.Response;

import java.util.Collections;
import java.util.List;

import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;

public class GetRecentRpkListResponse extends Response {
    private static final String TAG = "GetRecentRpkListResponse";

    /**
     * Used when the caller passes zero or a negative max.
     */
    private static final int DEFAULT_MAX_COUNT = 20;

    /**
     * Upper bound on max; larger requests are cut down to this value.
     */
    private static final int MAX_COUNT = 200;

    public GetRecentRpkListResponse(Context context, RemoteRequest request,
        QuickGameClient quickGameClient) {
        super(context, request, quickGameClient);
    }

    /**
     * 获取最近列表
     *
     * @param max 最大数量
     */
    @ResponseMethod
    public void getRecentRpkList(
        @ResponseParam(name = "max", type = 2) final int max) {
        Executors.io().execute(new Runnable() {
            @Override
            public void run() {
                // Clamping examples: max -5 or 0 gives 20, max 500 gives 200, and max 50 stays 50.
                int maxCount = max;
                if (max <= 0) {
                    maxCount = DEFAULT_MAX_COUNT;
                } else if (max > MAX_COUNT) {
                    maxCount = MAX_COUNT;
                }

                /* get all apps */
                List<AppItem> rpks = AppsModel.queryAllAppsListSync(getContext());

                /* sort */
                Collections.sort(rpks);
                // Truncation happens before items without an openAppId are skipped, so the array
                // can hold fewer than maxCount entries. For example, if 20 items are kept and 3 of
                // them lack ids, the array holds 17.
                if (rpks.size() > maxCount) {
                    rpks = rpks.subList(0, maxCount);
                }

                /* toJsonForRecentInfo */
                JSONArray rpkArray = new JSONArray();
                for (int i = 0; i < rpks.size(); i++) {
                    AppItem appItem = rpks.get(i);
                    if (TextUtils.isEmpty(appItem.getOpenAppId())) {
                        HLog.info(TAG, "app id is null: " + appItem.getPackageName());
                        continue;
                    }
                    try {
                        rpkArray.put(appItem.toJsonForRecentInfo());
                    } catch (JSONException e) {
                        HLog.err(TAG, "Parse error: " + i);
                    }
                }

                callback(SUCCESS, rpkArray.toString());
            }
        });

    }
}

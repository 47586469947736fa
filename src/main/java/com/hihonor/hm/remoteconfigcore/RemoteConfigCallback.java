/*
 * Handles the outcome of an OkHttp config request for a RemoteConfigCoreManager. Transport errors
 * and non-success replies become a FailureInfo that is passed to the manager's failure execution.
 * A successful reply replaces the manager's database contents and saved version, then hands the
 * config list and version to the success execution. Every path checks the relevant listener for
 * null and logs instead of calling it. Only a successful outcome records the request timestamp in
 * shared preferences.
 */
package com.hihonor.hm.remoteconfigcore;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hihonor.hm.remoteconfigcore.db.ConfigItem;
import com.hihonor.hm.remoteconfigcore.gson.FailureInfoDeserializer;
import com.hihonor.hm.remoteconfigcore.gson.ResponseBodyDeserializer;
import com.hihonor.hm.remoteconfigcore.net.ConfigResponseBody;
import com.hihonor.hm.remoteconfigcore.net.FailureInfo;
import com.hihonor.hm.remoteconfigcore.util.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class RemoteConfigCallback implements Callback {
    /**
     * Shared manager: the callback uses its database, version storage, context, logger and both
     * listeners.
     */
    public final RemoteConfigCoreManager manager;

    public RemoteConfigCallback(final RemoteConfigCoreManager manager) {
        this.manager = manager;
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A transport failure has no HTTP or service status, so both codes are -1 and the
        // exception is attached for the listener to inspect.
        FailureInfo info = new FailureInfo(-1, -1, "IO Exception, see Exception for details", e);
        if (manager.onFailureExecution != null) {
            manager.onFailureExecution.execute(info);
        } else {
            manager.loge("No available onFailureListener");
        }
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        // Taken before the body is read and before parsing and database work, so the stored
        // last-request time is when the reply was handled, not when processing finished.
        final String timestamp = Long.toString(System.currentTimeMillis());
        final int httpCode = response.code();
        final String headers = response.headers().toString();
        // An OkHttp body can be consumed only once, so it is kept as a string that every branch
        // and the final debug log reuse. A missing body becomes "{}".
        final String body = response.body() != null ? response.body().string() : "{}";
        List<ConfigItem> configs = new ArrayList<>();
        int version = -1;
        // Stays true unless the success listener is to be notified
        boolean failed = true;
        switch (httpCode) {
            case 200: {
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(
                                    ConfigResponseBody.class, new ResponseBodyDeserializer())
                            .create();
                    ConfigResponseBody responseBody;
                    try {
                        responseBody = gson.fromJson(body, ConfigResponseBody.class);
                    } catch (RuntimeException e) {
                        responseBody = null;
                    }
                    // Gson throws RuntimeException subclasses on malformed JSON, which is mapped
                    // to null above. Either way, the raw body is reported as the message, with the
                    // HTTP code in both code slots.
                    if (responseBody == null) {
                        if (manager.onFailureExecution != null) {
                            manager.onFailureExecution.execute(new FailureInfo(httpCode, httpCode, body, null));
                        } else {
                            manager.loge("No available onFailureListener");
                        }
                        break;
                    }
                    int errorCode = responseBody.getStatusCode();
                    // A 200 reply can still carry a non-zero service status, and only status 0
                    // counts as success. For example, status 3 with message "bad" gives
                    // FailureInfo(200, 3, "bad").
                    if (errorCode != 0) {
                        if (manager.onFailureExecution != null) {
                            FailureInfo failureInfo = new FailureInfo(
                                    httpCode, responseBody.getStatusCode(), responseBody.getStatusMessage(), null);
                            manager.onFailureExecution.execute(failureInfo);
                        } else {
                            manager.loge("No available onFailureListener");
                        }
                    } else {
                        configs = responseBody.getConfigItems();
                        version = responseBody.getConfigVersion();
                        // Clearing before inserting replaces the whole cache, so keys absent from
                        // the new reply do not survive.
                        manager.db.clear();
                        manager.db.insertAll(configs);
                        // Saved after the items are written, so the stored version pairs with the
                        // rows now in the database.
                        manager.saveVersion(responseBody.getConfigVersion());
                        failed = false;
                    }
                    break;
                }
            case 401: {
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(FailureInfo.class, new FailureInfoDeserializer())
                            .create();
                    // 401 bodies have their own JSON shape, decoded by FailureInfoDeserializer.
                    // The HTTP slot of the result is then set to 401.
                    FailureInfo failureInfo = gson.fromJson(body, FailureInfo.class);
                    failureInfo.setHttpCode(401);
                    if (manager.onFailureExecution != null) {
                        manager.onFailureExecution.execute(failureInfo);
                    } else {
                        manager.loge("No available onFailureListener");
                    }
                    break;
                }
            // For this code nothing new is stored. The items and version already cached go to the
            // success listener, and the timestamp is still updated.
            case 100429: {
                    configs = manager.db.getAll();
                    version = manager.getCacheVersion();
                    failed = false;
                    break;
                }
            // Any other code, e.g. 500, is reported with the raw body as the message and the same
            // code in both slots.
            default: {
                    if (manager.onFailureExecution != null) {
                        FailureInfo failureInfo = new FailureInfo(httpCode, httpCode, body, null);
                        manager.onFailureExecution.execute(failureInfo);
                    } else {
                        manager.loge("No available onFailureListener");
                    }
                    break;
                }
        }
        // Closed once parsing is done. The body string is already in memory, so the success
        // listener does not need the response.
        response.close();
        // Failure paths have already notified the failure listener or logged, so they skip the
        // debug log, the timestamp and the success listener.
        if (failed) {
            return;
        }
        manager.logd("RemoteConfig Response: " + "Header: " + headers + " Body: " + body);
        // Stored under key last-request-timestamp only on success, including the cache-reuse case.
        SharedPreferencesUtil.putString(manager.mContext, "last-request-timestamp", timestamp);
        if (manager.onSuccessExecution != null) {
            manager.onSuccessExecution.execute(configs, version);
        } else {
            manager.loge("No available OnSuccessListener");
        }
    }
}

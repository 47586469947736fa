/*
 * Bridges four asynchronous script actions to a cloud key-value store for the current app.
 * invokeInner dispatches on the action name to a private handler, which reads the request's raw
 * JSON parameters and wraps them in a map. The handler passes that map, with the open app id and
 * package name from GameRuntime, to the matching CloudStorageManager call. Every outcome reaches
 * the caller through request.getCallback(): directly when parsing fails or the manager call
 * returns false, otherwise from the Retrofit Callback's onResponse or onFailure. Response bodies
 * are checked in a fixed order: null body, then isSuccessful false, then the success path that
 * shapes the data into JSON.
 */
package org.brivirel.features;

import android.text.TextUtils;

import com.hihonor.pkiauth.pki.manager.CloudStorageManager;
import com.hihonor.pkiauth.pki.response.HttpResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

import unnamed.LogHelper;

/**
 * 托管数据
 */
@FeatureExtensionAnnotation(
        name = CloudStorageFeature.FEATURE_NAME,
        actions = {
                @ActionAnnotation(name = CloudStorageFeature.ACTION_SET_USER_CLOUD_STORAGE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = CloudStorageFeature.ACTION_GET_USER_CLOUD_STORAGE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = CloudStorageFeature.ACTION_REMOVE_USER_CLOUD_STORAGE,
                        mode = Extension.Mode.ASYNC),
                @ActionAnnotation(name = CloudStorageFeature.ACTION_GET_USER_CLOUD_STORAGE_KEY,
                        mode = Extension.Mode.ASYNC)
        }
)
public class CloudStorageFeature extends FeatureExtension {

    // Feature name under which these actions are grouped, matching the name in the class
    // annotation; getName returns it.
    public static final String FEATURE_NAME = "system.cloud.storage";

    private static final String LOG_TAG = "CloudStorageFeature";

    // Action names compared against request.getAction() in invokeInner; each also appears in the
    // annotation above with ASYNC mode.
    public static final String ACTION_SET_USER_CLOUD_STORAGE = "setUserCloudStorage";
    public static final String ACTION_GET_USER_CLOUD_STORAGE = "getUserCloudStorage";
    public static final String ACTION_REMOVE_USER_CLOUD_STORAGE = "removeUserCloudStorage";
    public static final String ACTION_GET_USER_CLOUD_STORAGE_KEY = "getUserCloudStorageKeys";

    // Top-level key of the map handed to CloudStorageManager.setUserCloudStorage, wrapping the
    // collected key-value pairs.
    private static final String KV_DATA_KEY = "KVData";

    // Names the array of key-value objects both in setUserCloudStorage's input and in
    // getUserCloudStorage's output.
    private final String kvDataListKey = "KVDataList";

    // Key under which getUserCloudStorageKeys returns the key list to the caller.
    private final String keysKey = "keys";

    // Used twice by the get and remove handlers: as the request parameter holding the requested
    // keys, and as the key of the map sent to the manager.
    private final String keyListKey = "keyList";

    // Fetches stored values for a list of keys, e.g. params {keyList: [a, b]} become the map
    // {keyList: [a, b]} passed to CloudStorageManager with the app's open app id and package name.
    // The synchronized lock covers only this method body; the anonymous Callback's methods are
    // separate methods and do not run under it.
    private synchronized void getUserCloudStorage(Request request) {
        ArrayList<String> keyArrayList = new ArrayList<>();
        try {
            JSONObject params = new JSONObject(request.getRawParamsString());
            JSONArray jsonArray = params.getJSONArray(keyListKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                keyArrayList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            // Any parsing failure, such as unreadable JSON or a missing keyList array, ends the
            // request here with a generic error and no call to the manager.
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "json exception!"));
            return;
        }

        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put(keyListKey, keyArrayList);
        // A false return is answered below with a generic error; on a true return the reply comes
        // only from the Callback.
        boolean getSuccess = CloudStorageManager.getUserCloudStorage(GameRuntime.getInstance().getAppItem().getOpenAppId(),
                GameRuntime.getInstance().getAppItem().getPackageName(),
                keyMap, new Callback<HttpResponse<Object>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<Object>> call,
                                           retrofit2.Response<HttpResponse<Object>> response) {
                        HttpResponse<Object> myResponse = response.body();
                        // A missing body is reported through LogHelper.callbackResponse with a
                        // failure message rather than as data.
                        if (myResponse == null) {
                            HLog.err(LOG_TAG, "getUserCloudStorage: response is null");
                            LogHelper.callbackResponse(200,
                                    "getUserCloudStorage Failure:response is null", request.getCallback());
                        } else if (!myResponse.isSuccessful()) {
                            // A body whose isSuccessful is false passes its message to the caller
                            // with CODE_GENERIC_ERROR; its code is only logged.
                            HLog.err(LOG_TAG, "getUserCloudStorage: errorMsg=" + myResponse.getMessage()
                                    + ", errorCode=" + myResponse.getCode());
                            request.getCallback()
                                    .callback(new Response(Response.CODE_GENERIC_ERROR,
                                            "getUserCloudStorage Failure:" + myResponse.getMessage()));
                        } else {
                            HLog.debug(LOG_TAG, "response success");
                            try {
                                Object responseData = myResponse.getData();
                                // Only a map payload is accepted, e.g. {a: x, b: y}; it is copied
                                // into a JSONObject and wrapped as the single element of
                                // KVDataList, giving {KVDataList: [{a: x, b: y}]}. Any other
                                // payload type is answered with a failure message.
                                if (responseData instanceof Map) {
                                    Map<String, String> result = (Map<String, String>) responseData;
                                    JSONObject data = new JSONObject(result);
                                    ArrayList resultList = new ArrayList<>();
                                    resultList.add(data);
                                    JSONObject jsonObject = new JSONObject();
                                    jsonObject.put(kvDataListKey, new JSONArray(resultList));
                                    request.getCallback().callback(new Response(jsonObject));
                                } else {
                                    HLog.err(LOG_TAG, "getUserCloudStorage: data is not a map");
                                    LogHelper.callbackResponse(200,
                                            "getUserCloudStorage Failure:data is not a map", request.getCallback());
                                }
                            } catch (JSONException e) {
                                // A JSONException while building the result is answered with the
                                // message json exception! instead of the data.
                                LogHelper.callbackResponse(200,
                                        "json exception!", request.getCallback());
                            }

                        }
                    }

                    // A transport-level failure reaches the caller as a generic error whose
                    // message appends the Throwable's string form.
                    @Override
                    public void onFailure(Call<HttpResponse<Object>> call, Throwable t) {
                        request.getCallback()
                                .callback(new Response(Response.CODE_GENERIC_ERROR,
                                        "getUserCloudStorage Failure:" + t));
                    }
                });
        // Covers a false return from the manager, so the caller still receives an answer.
        if (!getSuccess) {
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR,
                    "getUserCloudStorage Failure"));
        }

    }

    // Lists the keys stored for the current app; it reads no request parameters and, on success,
    // returns {keys: [...]} built from the payload list.
    private synchronized void getUserCloudStorageKeys(Request request) {
        boolean getSuccess = CloudStorageManager.getUserCloudStorageKeys(GameRuntime.getInstance().getAppItem().getOpenAppId(),
                GameRuntime.getInstance().getAppItem().getPackageName(), new Callback<HttpResponse<List<String>>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<List<String>>> call,
                                           retrofit2.Response<HttpResponse<List<String>>> response) {
                        // Body checks follow the same order as in getUserCloudStorage: missing
                        // body, unsuccessful body, then the data.
                        HttpResponse<List<String>> myResponse = response.body();
                        if (myResponse == null) {
                            HLog.err(LOG_TAG, "getUserCloudStorageKeys: response is null");
                            LogHelper.callbackResponse(200,
                                    "getUserCloudStorageKeys Failure:response is null", request.getCallback());
                        } else if (!myResponse.isSuccessful()) {
                            HLog.err(LOG_TAG, "getUserCloudStorageKeys: errorMsg=" + myResponse.getMessage()
                                    + ", errorCode=" + myResponse.getCode());
                            request.getCallback()
                                    .callback(new Response(Response.CODE_GENERIC_ERROR,
                                            "getUserCloudStorageKeys Failure:" + myResponse.getMessage()));
                        } else {
                            HLog.debug(LOG_TAG, "response success");
                            try {
                                JSONObject resultData = new JSONObject();
                                List<String> result = myResponse.getData();
                                // The returned list goes under keys as a JSON array, e.g. [a, b] becomes
                                // keys -> [a, b].
                                resultData.put(keysKey, new JSONArray(result));
                                request.getCallback().callback(new Response(resultData));
                            } catch (JSONException e) {
                                LogHelper.callbackResponse(200,
                                        "json exception!", request.getCallback());
                            }

                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<List<String>>> call, Throwable t) {
                        request.getCallback()
                                .callback(new Response(Response.CODE_GENERIC_ERROR,
                                        "getUserCloudStorageKeys Failure:" + t));
                    }
                });
        if (!getSuccess) {
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR,
                    "getUserCloudStorageKeys Failure"));
        }

    }

    // Deletes the listed keys; parameters are parsed exactly as in getUserCloudStorage, so
    // {keyList: [a]} sends {keyList: [a]}, and a missing or malformed keyList stops before the
    // manager is called.
    private synchronized void removeUserCloudStorage(Request request) {
        ArrayList<String> keyArrayList = new ArrayList<>();
        try {
            JSONObject params = new JSONObject(request.getRawParamsString());
            JSONArray jsonArray = params.getJSONArray(keyListKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                keyArrayList.add(jsonArray.getString(i));
            }
        } catch (Exception e) {
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "json exception!"));
            return;
        }

        HashMap<String, Object> keyMap = new HashMap<>();
        keyMap.put(keyListKey, keyArrayList);
        // Only the status matters here: the String payload of a successful body is never read.
        boolean removeSuccess = CloudStorageManager.removeUserCloudStorage(GameRuntime.getInstance().getAppItem().getOpenAppId(),
                GameRuntime.getInstance().getAppItem().getPackageName(), keyMap, new Callback<HttpResponse<String>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<String>> call,
                                           retrofit2.Response<HttpResponse<String>> response) {
                        HttpResponse<String> myResponse = response.body();
                        if (myResponse == null) {
                            HLog.err(LOG_TAG, "removeUserCloudStorage: response is null");
                            LogHelper.callbackResponse(200,
                                    "removeUserCloudStorage Failure:response is null", request.getCallback());
                        } else if (!myResponse.isSuccessful()) {
                            HLog.err(LOG_TAG, "removeUserCloudStorage: errorMsg=" + myResponse.getMessage()
                                    + ", errorCode=" + myResponse.getCode());
                            request.getCallback()
                                    .callback(new Response(Response.CODE_GENERIC_ERROR,
                                            "removeUserCloudStorage Failure:" + myResponse.getMessage()));
                        } else {
                            HLog.debug(LOG_TAG, "response success");
                            // Success is reported through LogHelper with code 0 and a fixed
                            // message, carrying no data.
                            LogHelper.callbackResponse(0,
                                    "removeUserCloudStorage Success", request.getCallback());
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<String>> call, Throwable t) {
                        request.getCallback()
                                .callback(new Response(Response.CODE_GENERIC_ERROR,
                                        "removeUserCloudStorage Failure:" + t));
                    }
                });

        // A false return from the manager gets an immediate generic error, as in the other
        // handlers.
        if (!removeSuccess) {
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR,
                    "removeUserCloudStorage Failure"));
        }

    }

    // Stores key-value pairs collected from every object in KVDataList, merged into one map; e.g.
    // {KVDataList: [{a: 1}, {b: x, a: 2}]} yields {a: 2, b: x}, because a later duplicate key
    // overwrites an earlier one in the HashMap.
    private synchronized void setUserCloudStorage(Request request) {
        HashMap<String, String> keyValue = new HashMap<>();
        try {
            JSONObject params = new JSONObject(request.getRawParamsString());
            JSONArray jsonArray = params.getJSONArray(kvDataListKey);
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element must be an object; getJSONObject throws otherwise, which aborts the
                // whole request through the catch below rather than skipping the element.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Iterator<String> keysIterator = jsonObject.keys();
                while (keysIterator.hasNext()) {
                    Object obj = keysIterator.next();
                    if (obj instanceof String) {
                        String key = (String) obj;
                        // optString turns every value into its string form, so the number 2 is
                        // stored as the text 2; pairs with an empty key are dropped.
                        String value = jsonObject.optString(key);
                        if (!key.isEmpty()) {
                            keyValue.put(key, value);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // On any parse error nothing is sent, and pairs already collected are discarded.
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR, "json exception!"));
            return;
        }

        // The pairs are nested under KVData, e.g. {KVData: {a: 2, b: x}}, before being passed with
        // the app id and package name.
        HashMap<String, Object> kvData = new HashMap<>();
        kvData.put(KV_DATA_KEY, keyValue);
        boolean setSuccess = CloudStorageManager.setUserCloudStorage(GameRuntime.getInstance().getAppItem().getOpenAppId(),
                GameRuntime.getInstance().getAppItem().getPackageName(), kvData,
                new Callback<HttpResponse<String>>() {
                    @Override
                    public void onResponse(Call<HttpResponse<String>> call,
                                           retrofit2.Response<HttpResponse<String>> response) {
                        HttpResponse<String> myResponse = response.body();
                        if (myResponse == null) {
                            HLog.err(LOG_TAG, "setUserCloudStorage: response is null");
                            LogHelper.callbackResponse(200,
                                    "setUserCloudStorage Failure:response is null", request.getCallback());
                        } else if (!myResponse.isSuccessful()) {
                            HLog.err(LOG_TAG, "setUserCloudStorage: errorMsg=" + myResponse.getMessage()
                                    + ", errorCode=" + myResponse.getCode());
                            request.getCallback()
                                    .callback(new Response(Response.CODE_GENERIC_ERROR,
                                            "setUserCloudStorage Failure:" + myResponse.getMessage()));
                        } else {
                            HLog.debug(LOG_TAG, "response success");
                            LogHelper.callbackResponse(0, "setUserCloudStorage Success", request.getCallback());
                        }
                    }

                    @Override
                    public void onFailure(Call<HttpResponse<String>> call, Throwable t) {
                        // A transport failure yields a generic error carrying the Throwable's
                        // string form after the fixed prefix.
                        request.getCallback()
                                .callback(new Response(Response.CODE_GENERIC_ERROR, "setUserCloudStorage Failure" + t));
                    }
                });
        if (!setSuccess) {
            request.getCallback().callback(new Response(Response.CODE_GENERIC_ERROR,
                    "setUserCloudStorage Failure"));
        }
    }

    // Routes by exact action string to one handler. Each handler answers through
    // request.getCallback(), so the returned Response.SUCCESS carries no result of the operation.
    // That value is returned on every path, including an unknown action, which is only logged.
    @Override
    public Response invokeInner(final Request request) throws Exception {
        String action = request.getAction();
        HLog.info(LOG_TAG, "action: " + action);
        if (TextUtils.equals(action, ACTION_SET_USER_CLOUD_STORAGE)) {
            setUserCloudStorage(request);
        } else if (TextUtils.equals(action, ACTION_GET_USER_CLOUD_STORAGE)) {
            getUserCloudStorage(request);
        } else if (TextUtils.equals(action, ACTION_REMOVE_USER_CLOUD_STORAGE)) {
            removeUserCloudStorage(request);
        } else if (TextUtils.equals(action, ACTION_GET_USER_CLOUD_STORAGE_KEY)) {
            getUserCloudStorageKeys(request);
        } else {
            HLog.err(LOG_TAG, "Unknown action");
            return Response.SUCCESS;
        }
        return Response.SUCCESS;
    }

    // Returns FEATURE_NAME, the same name given in the class annotation.
    @Override
    public String getName() {
        return FEATURE_NAME;
    }
}

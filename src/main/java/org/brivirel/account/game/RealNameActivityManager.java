/*
 * Caches the real-name activity info fetched from the server for up to ten minutes, plus a
 * RealActivityRet that callers set and read directly. requestRealNameActivityInfo starts an
 * asynchronous Retrofit request only when the cache is empty or stale, and a successful response
 * feeds setActivityInfo, which stamps lastUpdateTime. Readers get whatever is cached at that
 * moment, which is null before the first success.
 */
package org.brivirel.account.game;

import com.hihonor.pkiauth.pki.manager.AccountHttpManager;
import com.hihonor.pkiauth.pki.response.ActivityInfo;
import com.hihonor.pkiauth.pki.response.HttpResponse;
import com.hihonor.pkiauth.pki.response.RealActivityRet;

import org.brivirel.log.HLog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.LogHelper;

public class RealNameActivityManager {
    private final String TAG = RealNameActivityManager.class.getSimpleName();
    private static RealNameActivityManager sInstance;
    private ActivityInfo activityInfo;
    private long lastUpdateTime;
    /** 缓存时间：10分钟 */
    private static final int CACHE_TIMEOUT_MS = 10 * 60 * 1000;

    private RealNameActivityManager() {}

    public static RealNameActivityManager getInstance() {
        // Lazy creation is guarded by the class lock, so concurrent first calls build one
        // instance.
        synchronized (RealNameActivityManager.class) {
            if (sInstance == null) {
                sInstance = new RealNameActivityManager();
            }
        }
        return sInstance;
    }

    public ActivityInfo getActivityInfo() {
        return activityInfo;
    }

    public RealActivityRet getRealActivityRet() {
        return realActivityRet;
    }

    private RealActivityRet realActivityRet;

    public void requestRealNameActivityInfo() {
        if (activityInfo == null
                || (System.currentTimeMillis() - lastUpdateTime) > CACHE_TIMEOUT_MS) {
            AccountHttpManager.requestRealNameActivity(
                    new Callback<HttpResponse<ActivityInfo>>() {
                        @Override
                        public void onFailure(Call<HttpResponse<ActivityInfo>> call, Throwable t) {
                            LogHelper.logError(t, LogHelper.wrap("requestRealNameActivity: fail  "), TAG);
                        }

                        @Override
                        public void onResponse(Call<HttpResponse<ActivityInfo>> call,
                                Response<HttpResponse<ActivityInfo>> response) {
                            // A non-2xx HTTP response is dropped without logging; only a body that
                            // is present and reports success updates the cache.
                            if (response.isSuccessful()) {
                                HttpResponse<ActivityInfo> httpResponse = response.body();
                                if ((null != httpResponse) && httpResponse.isSuccessful()) {
                                    HLog.info(TAG, "requestRealNameActivity: success ,setActivityInfo");
                                    setActivityInfo(httpResponse.getData());
                                } else {
                                    HLog.err(TAG, "requestRealNameActivity: unsuccessful");
                                }
                            }
                        }
                    });
        }
    }

    public void setActivityInfo(ActivityInfo activityInfo) {
        HLog.info(TAG, "setActivityInfo: activityInfo=" + activityInfo);
        // Null data leaves both the cached info and its timestamp unchanged, so a later request
        // call still fetches again.
        if (activityInfo != null) {
            lastUpdateTime = System.currentTimeMillis();
            this.activityInfo = activityInfo;
        }
    }

    public void setRealActivityRet(RealActivityRet realActivityRet) {
        this.realActivityRet = realActivityRet;
    }
}

/*
 * Fetches an app's detail-page data by package name and reports progress and outcome through a
 * single optional listener. Each call to requestAd first signals loading, then ends with loading
 * turned off and exactly one AppDetailInfo result. Local checks on network and package name can
 * end the call at once; otherwise the request is enqueued and the Retrofit callback maps the
 * response to a status code, message and body.
 */
package com.hihonor.mms.ads.ppskit.base.download.detail;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ppskit.R;
import com.hihonor.mms.ads.ppskit.base.PpsHnAds;
import com.hihonor.mms.ads.ppskit.base.net.NetworkUtils2;
import com.hihonor.mms.ads.ppskit.base.net.NetClient;
import com.hihonor.mms.ads.ppskit.base.net.resp.DetailResp;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Requests the detail page data of an app.
 */
public class DetailRequestManager {
    
    private static final String TAG = "DetailRequestManager";

    /**
     * The only receiver of results; while it is null, loading changes and results are dropped
     * without error.
     */
    private RequestListener2 listener;

    /** 
    * SetListener
    *@param listener RequestListener2
    **/
    public void setListener(RequestListener2 listener) {
        this.listener = listener;
    }

    private void notifyLoading(boolean isLoading) {
        if (listener != null) {
            listener.onLoadingChanged(isLoading);
        }
    }

    private void notifyResult(AppDetailInfo response) {
        if (listener != null) {
            listener.onResult(response);
        }
    }

    /**
     * 拉去详情页数据
     *
     * @param packageName 包名
     */
    public void requestAd(String packageName) {
        AdLog.d(TAG, "requestAd alreadyRequest=");
        // Loading is signalled before any check, so every exit path below must turn it off before
        // its result is delivered.
        notifyLoading(true);
        // The network check runs before the package check, so an offline call with an empty
        // package reports code 1012, which BaseDetailHolder.updateText treats as its network-error
        // case.
        if (!NetworkUtils2.isNetworkAvailable()) {
            AdLog.d(TAG, "network disabled");
            notifyLoading(false);
            notifyResult(new AppDetailInfo(String.valueOf(1012),
                    "The network may appear as error, or you are not connected to the network. Please check the network and try again.",
                    null));
            return;
        }
        if (TextUtils.isEmpty(packageName)) {
            AdLog.d(TAG, "package is empty");
            notifyLoading(false);
            notifyResult(new AppDetailInfo(String.valueOf(30176),
                    "Detail page package is empty.", null));
            return;
        }
        // Maps the response to a code string: an HTTP error status is passed through with its
        // reason, an empty body gives 30175, a parsed body gives 0 with the body attached.
        Callback<DetailResp> callback = new Callback<DetailResp>() {
            @Override
            public void onResponse(@NonNull Call<DetailResp> call, Response<DetailResp> response) {
                notifyLoading(false);
                AdLog.d(TAG, "onResponse :" + response.isSuccessful());
                if (!response.isSuccessful()) {
                    notifyResult(new AppDetailInfo(String.valueOf(response.code()), response.message(), null));
                    return;
                }
                DetailResp detailResp = response.body();
                if (null == detailResp) {
                    notifyResult(new AppDetailInfo(String.valueOf(30175),
                            "DetailResp is null.", null));
                    return;
                }
                notifyResult(new AppDetailInfo(String.valueOf(0),
                        "success", detailResp));
            }

            @Override
            public void onFailure(@NonNull Call<DetailResp> call, @NonNull Throwable throwable) {
                notifyLoading(false);
                // Transport or parsing failures all become code 30006, carrying the throwable's
                // message as the status text.
                notifyResult(new AppDetailInfo(String.valueOf(30006), throwable.getMessage(),
                        null));
            }
        };
        // The server base address comes from a string resource, so the host can differ per
        // resource configuration without code changes.
        String appServer = PpsHnAds.get().getContext().getString(R.string.ads_detail_url);
        AdLog.i(TAG, "requestAd path=/AdPlatformDelivery/allianceDownloadPagePkgName/{packageName}.json");
        // The call is asynchronous; requestAd returns before either callback method runs.
        NetClient.create(1, appServer).getDetailPage(packageName).enqueue(callback);
    }

    /**
     * RequestListener2
     */
    public interface RequestListener2 {
        /**
         * 异步请求完成后回调的结果
         *
         * @param result 异步请求数据回调结果
         */
        void onResult(AppDetailInfo result);

        /**
         * 异步请求数据加载状态变化
         *
         * @param isLoading 是否加载中
         */
        void onLoadingChanged(boolean isLoading);
    }
}

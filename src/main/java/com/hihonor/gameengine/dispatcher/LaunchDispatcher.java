/*
 * Sends a launch request through a chain of interceptors and finishes up when the chain calls
 * back. dispatcher builds a Request from the context, intent and privacy flag, lists five
 * interceptors and starts a ChainImpl at index 0 over them. The callback gets the final Response
 * and triggers an app update check and an engine update check. It also reports launch statistics
 * timed from the start of dispatch, and if the context is an Activity it finishes it 500 ms later
 * on the UI executor.
 */
package com.hihonor.gameengine.dispatcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.apps.AppUpdateManager;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.dispatcher.interceptor.ActionInterceptorImpl;
import com.hihonor.gameengine.dispatcher.interceptor.AppUpgradeInterceptorImpl;
import com.hihonor.gameengine.dispatcher.interceptor.BlackListInterceptorImpl;
import com.hihonor.gameengine.dispatcher.interceptor.ChainImpl;
import com.hihonor.gameengine.dispatcher.interceptor.DeeplinkInterceptorImpl;
import com.hihonor.gameengine.dispatcher.interceptor.LaunchInterceptorImpl;
import com.hihonor.gameengine.dispatcher.interceptor.base.Interceptor;
import com.hihonor.gameengine.dispatcher.interceptor.base.Request;
import com.hihonor.gameengine.dispatcher.interceptor.base.Response;
import com.hihonor.gameengine.dispatcher.interceptor.base.SourceInfo;
import com.hihonor.gameengine.hastatistics.HAStatisticsHelper;
import com.hihonor.gameengine.hastatistics.ReportHelper;
import com.hihonor.gameengine.upgrade.MainProcessEngineUpgrade;

import java.util.ArrayList;
import java.util.HashMap;

import org.brivirel.game.GameRuntime;
import org.brivirel.log.HLog;
import org.brivirel.statistics.Source;
import org.brivirel.statistics.StatisticsHelper;

public class LaunchDispatcher {

    private static final String TAG = "LaunchDispatcher";

    /**
     * 对Request进行分发，请求依次经过各拦截器处理，结束后回调检查更新、上报结果并延迟结束当前Activity。
     */
    public static void dispatcher(Context context, Intent intent, boolean isShowPrivacy) {
        // Captured before the chain runs, so the logged dTime and finish delay cover the whole
        // interceptor chain and the callback.
        long start = System.currentTimeMillis();//计时初始
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.buildContext(context);
        requestBuilder.buildIntent(intent);
        requestBuilder.buildIsShowPrivacy(isShowPrivacy);
        Request request = requestBuilder.build();//构造request

        // ChainImpl receives this list with start index 0, so the list order sets the order in
        // which the interceptors see the request.
        ArrayList<Interceptor> interceptors = new ArrayList<>();
        interceptors.add(new AppUpgradeInterceptorImpl());
        interceptors.add(new DeeplinkInterceptorImpl());
        interceptors.add(new ActionInterceptorImpl());
        interceptors.add(new BlackListInterceptorImpl());
        interceptors.add(new LaunchInterceptorImpl());

        // 在拉起动作后最后回调
        Interceptor.Callback callback = new Interceptor.Callback() {
            // 检查应用及引擎更新并上报拉起结果
            @Override
            public void callback(Response response) {
                // Update checks and reporting share one try block, so any throwable there is
                // recorded as a pre-launch error with "2" and does not stop the activity from
                // being finished.
                try {
                    if (response != null) {
                        // The per-app update check needs the request's appId, while the engine
                        // check runs for any non-null response.
                        if (response.request != null) {
                            AppUpdateManager.getInstance().checkUpdateSingleAsync(4,
                                    response.request.appId, context.getApplicationContext());
                        }
                        MainProcessEngineUpgrade.getInstance()
                                .checkOnMainProcess(context.getApplicationContext());
                        HLog.info(TAG, "code: " + response.code + ", " + response.message);
                        reportLaunchResponse(response, start);//上报启动request信息。
                    } else {
                        HLog.err(TAG, "null of response");
                    }
                } catch (Throwable e) {
                    HLog.err(TAG, "Error of report");
                    AppStatisticsManager.getDefault().recordAppPreLaunchError(String.valueOf(2), "Error of report");
                }
                // Sits outside the try, so the activity is finished even when response is null or
                // reporting throws.
                finishTimedActivity(context, start);
            }
        };

        // 创建链条实现并发起流转动作执行拉起操作。
        ChainImpl chain = new ChainImpl(interceptors, null, 0, request, callback);
        chain.proceedNextChain(request);
    }

    /**
     * Code 30 also skips setting the original URI on GameRuntime and ReportHelper. When source or
     * request is null, the matching fields stay null and are put into the params map as null
     * values. dTime is only logged and is not reported.
     */
    private static void reportLaunchStatistics(Response response, long start) {
        // 已启动内部页面，不上报
        if (response.code == 30) {
            HLog.info(TAG, "Start inner activity, do not report");
            return;
        }
        long dTime = System.currentTimeMillis() - start;
        HLog.info(TAG, "dTime: " + dTime);
        String jumpType = null;
        String sourceApp = null;
        String sourceAppJson = null;
        Source source = response.source;
        if (source != null) {
            jumpType = source.getType();
            sourceApp = source.getHostPackageName();
            sourceAppJson = source.toJson().toString();
        }
        SourceInfo sourceInfo = null;
        Request request = response.request;
        if (request != null) {
            sourceInfo = request.sourceInfo;
            // The request's source URI goes to both GameRuntime and ReportHelper. A null request
            // leaves them unchanged and passes a null SourceInfo to StatisticsHelper.
            GameRuntime.getInstance().setOriginalUri(response.request.sourceUri);
            ReportHelper.getInstance().setOriginalUri(response.request.sourceUri);
        }
        StatisticsHelper.setSourceInfo(sourceInfo);

        HashMap<String, String> params = new HashMap<>();

        params.put("jumpType", jumpType);
        params.put("sourceApp", sourceApp);
        params.put("sourceAppJson", sourceAppJson);
        params.put("status", String.valueOf(response.code));
        params.put("error_msg", response.message);
        String dlId = HAStatisticsHelper.getDlId();
        params.put("dl_id", dlId);
        // error_code repeats the status value, both holding the response code as a string.
        params.put("error_code", response.code + "");
        AppStatisticsManager.getDefault().recordAppPreLaunch(params, sourceInfo);
    }

    private static void reportLaunchResponse(Response response, long start) {
        reportLaunchStatistics(response, start);
    }

    private static void finishTimedActivity(Context context, long start) {
        finishActivityDelayed(context, start);
    }

    /**
     * Only Activity contexts are finished, after a 500 ms delay on the UI executor. Any error
     * while scheduling is logged and ignored.
     */
    private static void finishActivityDelayed(Context context, long start) {
        try {
            if (context instanceof Activity) {
                HLog.info(TAG, "finish activity: dtime: " + (System.currentTimeMillis() - start));
                Executors.ui().executeWithDelay(() -> finishActivity(context), 500);
            }
        } catch (Exception e) {
            HLog.info(TAG, "error of finish");
        }
    }

    /**
     * Casts without checking, so the context must be an Activity; finishActivityDelayed calls this
     * only after its instanceof test.
     */
    public static void finishActivity(Context context) {
        ((Activity) context).finish();
    }
}

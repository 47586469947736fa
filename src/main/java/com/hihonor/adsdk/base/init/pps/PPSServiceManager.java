/*
 * Singleton that owns the binder link to the ads service. init picks a PpsStrategy through
 * BinderStrategySelector and gives it a callback. When that callback fires, onBinderConnected
 * registers this process's AdsListener, SdkController and HnCustomControlWrapper with the remote
 * API through an interceptor chain that first compresses requests. sendCmd starts init if it has
 * not run and hands out the strategy's ApiHolder. Events that the service pushes back reach
 * SdkControlProxy and are routed by code to the download, tracking, observer and settings
 * handlers.
 */
package com.hihonor.adsdk.base.init.pps;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.hihonor.adsdk.base.GlobalSettingsConfig;
import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.base.download.pps.PpsDownloadListenerManager;
import com.hihonor.adsdk.base.init.HnAdConfig;
import com.hihonor.adsdk.base.init.pps.strategy.BinderStrategySelector;
import com.hihonor.adsdk.base.init.pps.strategy.PpsStrategy;
import com.hihonor.adsdk.base.middleware.ObserveDataHandler;
import com.hihonor.adsdk.base.middleware.builder.LiveDataHolder;
import com.hihonor.adsdk.base.router.JsonUtils;
import com.hihonor.adsdk.base.strategy.StrategyDispatcher;
import com.hihonor.adsdk.base.track.TrackDataHandler;
import com.hihonor.adsdk.common.log.AdLog;
import com.hihonor.mms.ads.ipc.AbsPPSServiceApiInterceptor;
import com.hihonor.mms.ads.ipc.AdsListener;
import com.hihonor.mms.ads.ipc.CompressInterceptor;
import com.hihonor.mms.ads.ipc.IHnCustomController;
import com.hihonor.mms.ads.ipc.IPPSServiceApi;
import com.hihonor.mms.ads.ipc.InterceptorChain;
import com.hihonor.mms.ads.ipc.SdkController;

import java.util.Objects;

import unnamed.LogHelper;

/**
 * 广告SDK PPS服务连接中间件
 */
public class PPSServiceManager {

    private static final String TAG = "PPSServiceManager";

    /**
     * Shared by registerObserver/unregisterObserver and by SdkControlProxy event 3, which delivers
     * pushed data to the observers registered here.
     */
    private final ObserveDataHandler observeDataHandler = new ObserveDataHandler();

    /**
     * Written only inside the synchronized init but read without a lock by sendCmd, isConnected
     * and dispatchStrategy, so volatile makes the assigned strategy visible to those readers.
     */
    private volatile PpsStrategy connection;
    private AdsListener.Stub listener = new AdsListener.Stub() {
        // Logs the query and returns null for every listener type and event.
        @Override
        public Bundle getSdkData(int listenerType, int event, Bundle data) throws RemoteException {
            AdLog.info(TAG, "getSdkData listenerType: " + listenerType + " event: " + event);
            return null;
        }
    };
    /**
     * An inner-class instance, so its event handling can reach this manager's observeDataHandler.
     */
    private SdkController.Stub sdkController = new SdkControlProxy();

    /**
     * 业务类通过该方法获取PPS引擎AIDL具体服务Api
     *
     * @return 建议返回值判空
     */
    public PpsStrategy.ApiHolder sendCmd() {
        try {
            // If init leaves connection null, the dereference below throws and the Throwable
            // handler catches it, so callers get null rather than an exception.
            if (connection == null) {
                AdLog.debug("HiAds-PPSServiceConnection", "mayForeInit");
                init(HnAds.get().getContext());
            }
            return connection.getApiHolder();
        } catch (Throwable e) {
            AdLog.error(TAG, LogHelper.appendThrowable(e, new StringBuilder("sendCmd error: ")));
        }
        return null;
    }

    /**
     * The ads kit's API may be called once the SDK is initialized.
     */
    public boolean isApiEnabled() {
        // Depends only on SDK initialization; it says nothing about whether the binder is ready,
        // which isConnected reports.
        return HnAds.get().isInitialized();
    }

    public boolean isDisabled() {
        return !isApiEnabled();
    }

    public boolean isConnected() {
        return connection != null && connection.isReady();
    }

    private PPSServiceManager() {
    }

    /**
     * get PPSServiceManager by singleton
     *
     * @return PPSServiceManager
     */
    public static PPSServiceManager getInstance() {
        // The holder class is loaded on first use, and JVM class initialization makes creating the
        // single instance thread-safe without locking.
        return InstanceHolder.getInstance();
    }

    /**
     * 初始化当前连接服务
     *
     * @param context Context
     * @return 连接服务
     */
    @WorkerThread
    public synchronized boolean init(Context context) {
        AdLog.info(TAG, "start init start");
        // Returns true once any strategy is set, even if it is not ready yet, so repeated calls
        // from sendCmd do not rebind.
        if (!Objects.isNull(connection)) {
            return true;
        }

        // The selector's result is returned even when getStrategy yields null, in which case no
        // callback is attached.
        boolean result = BinderStrategySelector.init(context);
        connection = BinderStrategySelector.getStrategy();
        if (connection != null) {
            connection.setInitCallback(e -> onBinderConnected(context, e));
        }
        return result;
    }

    /**
     * 注册数据观察者
     *
     * @param LiveDataHolder 消息livedata
     */
    public void registerObserver(LiveDataHolder LiveDataHolder) {
        if (LiveDataHolder.getType() != null) {
            AdLog.info(TAG, "observeData:" + LiveDataHolder.getType().getName());
        }
        this.observeDataHandler.registerObserver(LiveDataHolder);
    }


    /**
     * 移除已注册的观察者
     *
     * @param LiveDataHolder 订阅消息返回
     */
    public void unregisterObserver(LiveDataHolder LiveDataHolder) {
        this.observeDataHandler.unRegisterObserver(LiveDataHolder);
    }

    /**
     * Binder连接成功后，注册PPS服务回调
     */
    private void onBinderConnected(Context context, PpsStrategy e) {
        try {
            AdLog.info(TAG, "on binder get");

            // Without an API there is nothing to register with, so the failure is recorded under
            // apiNullCode and registration stops.
            IPPSServiceApi api = e.getApiHolder().getApi();
            if (api == null) {
                ConnectRecord.recordConnectFail(ConnectRecord.apiNullCode);
                AdLog.error(TAG, "api is null");
                return;
            }

            // Uses the context's package name unless the config supplies a non-empty
            // cpPackageName, which then takes its place.
            String packageName = context.getPackageName();

            HnCustomControlWrapper customContronl = null;
            HnAdConfig cfg = HnAds.get().getCfg();

            if (null != cfg) {
                // Without a config, customContronl stays null and null is sent as the custom
                // controller.
                customContronl = new HnCustomControlWrapper(cfg.getCustomController(),
                        cfg.getRewardListener());
                String cpPackageName = cfg.getCpPackageName();
                if (!TextUtils.isEmpty(cpPackageName)) {
                    packageName = cpPackageName;
                }
            }
            AbsPPSServiceApiInterceptor absPPSServiceApiInterceptor = new InterceptorChain()
                    //请求压缩
                    .addInterceptor(new CompressInterceptor(JsonUtils.getSerializer()))
                    //注册回调
                    .addInterceptor(new AbsPPSServiceApiInterceptor() {
                        @Override
                        public void registerListener(String packageName, @NonNull AdsListener listener, @NonNull SdkController controller, IHnCustomController customController) throws RemoteException {
                            try {
                                // Failures of the remote call are caught here and recorded as
                                // registFailCode, so they never reach the outer RemoteException
                                // handler.
                                api.registerListener(packageName, listener, controller, customController);
                            } catch (Throwable e) {
                                ConnectRecord.recordConnectFail(ConnectRecord.registFailCode);
                                AdLog.error(TAG, LogHelper.appendThrowable(e, new StringBuilder("registerListener error: ")));
                            }
                        }
                    })
                    .build();

            absPPSServiceApiInterceptor.registerListener(packageName, listener, sdkController, customContronl);
        } catch (RemoteException ex) {
            AdLog.warn(TAG, "register error:  " + ex.getMessage());
        }
    }

    /**
     * 处理策略分发
     *
     * @return Bundle
     */
    @Nullable
    public Bundle dispatchStrategy(String action, Bundle request) {
        // Passes the current connection as it is, which may be null if init has not produced a
        // strategy.
        return StrategyDispatcher.getInstance()
                .dispatch(connection, action, request);
    }

    /**
     * InnerClass for PPSServiceManager
     */
    public static final class InstanceHolder {
        private static final PPSServiceManager instance = new PPSServiceManager();

        private InstanceHolder() {
        }

        public static PPSServiceManager getInstance() {
            return instance;
        }
    }

    /**
     * 分发PPS引擎下发的SDK事件
     */
    public class SdkControlProxy extends SdkController.Stub {

        private SdkControlProxy() {
        }

        @Override
        public void onSdkEvent(int event, Bundle data) throws RemoteException {
            AdLog.debug(TAG, "onSdkEvent:" + event);
            // Event 1 carries download info, 2 tracking data, 3 data for registered observers and
            // 4 global settings; any other code is ignored.
            switch (event) {
                case 1:
                    PpsDownloadListenerManager.getInstance()
                            .handlePpsDownloadInfo(data);
                    break;

                case 2:
                    TrackDataHandler.handle(data);
                    break;

                case 3:
                    getObserveDataHandler(PPSServiceManager.this).onSdkEvent(event, data);
                    break;

                case 4:
                    GlobalSettingsConfig.saveSettings(data);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Static accessor that lets the inner SdkControlProxy reach the outer instance's handler.
     */
    public static ObserveDataHandler getObserveDataHandler(PPSServiceManager service) {
        return service.observeDataHandler;
    }

}

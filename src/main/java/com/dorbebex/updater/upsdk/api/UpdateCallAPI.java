/*
 * Static entry points of the update SDK. Each method forwards its arguments to UpdateSdkImpl, to
 * the object from CallApiImpl.getInstance(), or to AppUtils2. The class adds no update logic of
 * its own, except the app market test mode flag, which it stores and reads itself. Overloads
 * without an autoCheck argument pass false for it. RequestParamsBuilder collects options for
 * checkDirectedVersion and checkUpdateAndShowRemind, and build copies them into a RequestParams
 * whose fields cannot change afterwards.
 */
package com.dorbebex.updater.upsdk.api;

import android.app.Activity;
import android.content.Context;

import com.dorbebex.updater.upsdk.CallApiImpl;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;
import com.dorbebex.updater.upsdk.util.AppUtils2;
import com.dorbebex.updater.upsdk.util.Logger2;

public class UpdateCallAPI {


    /**
     * Log tag passed to Logger2.
     */
    private static final String TAG = "UpdateCallAPI";

    /**
     * 应用市场测试模式。
     */
    private static volatile boolean appMarketTestMode;

    /**
     * 通过应用市场检查更新。
     */
    public static void checkUpdateFromAppMarket(Context context, Callback callback) {
        UpdateSdkImpl.checkUpdateFromAppMarket(context, callback);
    }

    /**
     * 通过系统更新服务检查更新。
     */
    public static void checkUpdateFromSystemUpdater(Context context, Callback callback) {
        UpdateSdkImpl.checkUpdateFromSystemUpdater(context, callback);
    }

    /**
     * 通过应用市场处理更新。
     *
     * @param appResponseInfo 检测更新中API返回的AppResponseInfo对象
     */
    public static void handleUpdateWithAppMarket(Activity activity, boolean showAgreement,AppResponseInfo appResponseInfo, InteractionCallback callback) {
        // appResponseInfo is forwarded unchanged; this class does not compare it with the result
        // of an earlier check.
        UpdateSdkImpl.handleUpdateWithAppMarket(activity, showAgreement, appResponseInfo, callback);
    }

    /**
     * 通过应用市场处理更新，使用 Context。
     *
     * @param appResponseInfo 检测更新中API返回的AppResponseInfo对象
     */
    public static void handleUpdateWithAppMarketAdaptAppContext(Context context, boolean showAgreement,AppResponseInfo appResponseInfo, InteractionCallback callback) {
        // Same delegate as handleUpdateWithAppMarket, but the caller may pass a Context that is
        // not an Activity.
        UpdateSdkImpl.handleUpdateWithAppMarket(context, showAgreement, appResponseInfo, callback);
    }

    /**
     * 通过系统更新服务处理更新。
     *
     * @param appResponseInfo 检测更新中API返回的AppResponseInfo对象
     */
    public static void handleUpdateWithSystemUpdater(Activity activity, boolean forceUpdate, AppResponseInfo appResponseInfo, InteractionCallback callback, UpdateListener listener) {
        UpdateSdkImpl.handleUpdateWithSystemUpdater(activity, forceUpdate, appResponseInfo, callback, listener);
    }

    /**
     * 通过系统更新服务处理更新，使用 Context。
     *
     * @param appResponseInfo 检测更新中API返回的AppResponseInfo对象
     */
    public static void handleUpdateWithSystemUpdaterAdaptAppContext(Context context, boolean forceUpdate, AppResponseInfo appResponseInfo, InteractionCallback callback, UpdateListener listener) {
        // Same delegate as handleUpdateWithSystemUpdater, but the caller may pass a Context that
        // is not an Activity.
        UpdateSdkImpl.handleUpdateWithSystemUpdater(context, forceUpdate, appResponseInfo, callback, listener);
    }

    /**
     * 主动查询本应用更新信息。
     */
    @Deprecated
    public static void queryAppUpdateInfo(Context context, Callback callback) {
        // Delegates with autoCheck set to false.
        queryAppUpdateInfo(context, false, callback);
    }

    /**
     * 主动触发本应用更新。
     */
    @Deprecated
    public static void startAppUpdateAndInstall(Context context, Callback callback) {
        // Delegates with autoCheck set to false.
        startAppUpdateAndInstall(context, false, callback);
    }

    /**
     * 更新本应用获取下载进度。
     */
    public static void updateAndMonitorProgress(Context context, boolean showAgreement, UpdateListener listener) {
        // Delegates with autoCheck fixed to false.
        updateAndMonitorProgress(context, false, showAgreement, listener);
    }

    /**
     * 主动查询本应用更新信息。
     */
    @Deprecated
    public static void queryAppUpdateInfo(Context context, boolean autoCheck, Callback callback) {
        CallApiImpl.getInstance().queryAppUpdate(context, autoCheck, callback);
    }

    /**
     * 主动触发本应用更新。
     */
    @Deprecated
    public static void startAppUpdateAndInstall(Context context, boolean autoCheck, Callback callback) {
        CallApiImpl.getInstance().startUpdateAndInstall(context, autoCheck, callback);
    }

    /**
     * 更新本应用获取下载进度。
     */
    public static void updateAndMonitorProgress(Context context, boolean autoCheck, boolean showProgress, UpdateListener listener) {
        CallApiImpl.getInstance().updateAppAndMonitor(context, autoCheck, showProgress, listener);
    }

    /**
     * 更新其它应用获取下载进度。
     */
    public static void updateOtherApp(Context context, String appResponseInfo, boolean showAgreement, boolean showProgress, UpdateListener listener) {
        // appResponseInfo here is a String, not an AppResponseInfo, and is forwarded unchanged.
        CallApiImpl.getInstance().updateOtherAppAndMonitor(context, appResponseInfo, showAgreement, showProgress, listener);
    }

    /**
     * 查询其它应用更新信息。
     */
    public static void queryAppInfoFromSystemUpdater(Context context, String appResponseInfo, long directedVersion, boolean autoCheck, Callback callback) {
        CallApiImpl.getInstance().queryOtherAppUpdate(context, appResponseInfo, directedVersion, autoCheck, callback);
    }

    /**
     * 设置应用市场测试模式。
     */
    public static void setAppMarketTestMode(boolean testMode) {
        Logger2.log(TAG, "setAppMarketTestMode " + testMode);
        // Only stores the flag. Because it is volatile, a change is seen by isAppMarketTestMode on
        // any thread without locking. Nothing in this class reads it apart from that getter.
        appMarketTestMode = testMode;
    }

    /**
     * 是否为应用市场测试模式。
     */
    public static boolean isAppMarketTestMode() {
        return appMarketTestMode;
    }

    public static boolean setMarkCanUpdate(Context context, boolean canUpdate) {
        return CallApiImpl.getInstance().setAppCanUpdateMark(context, canUpdate);
    }

    public static boolean getMarkCanUpdate(Context context) {
        return CallApiImpl.getInstance().isUpdateNotMarked(context);
    }

    /**
     * 检测是否支持更新其它应用
     */
    public static boolean updateOtherAppSupport(Context context) {
        // Answered by AppUtils2 from the context, without going through CallApiImpl.
        return AppUtils2.isUpdateOtherAppSupported(context);
    }

    /**
     * 取消应用可升级提醒
     */
    public static boolean cancelUpdateRemind(Activity activity) {
        return CallApiImpl.getInstance().cancelUpdateRemind(activity);
    }

    public static void checkDirectedVersion(RequestParams params) {
        // Unpacks params through the static accessors, so a null params fails with
        // NullPointerException before anything is forwarded. A directed version never set on the
        // builder arrives as -1.
        CallApiImpl.getInstance().checkDirectedVersion(RequestParams.getActivity(params),
                RequestParams.isShowAgreement(params), RequestParams.isAutoCheck(params), RequestParams.isShowLoading(params),
                RequestParams.getDirectedVersion(params), RequestParams.getCallback(params));
    }

    @Deprecated
    public static void checkUpdateAndShowRemind(RequestParams params) {
        // Same unpacking as checkDirectedVersion, except that the directed version is not
        // forwarded.
        CallApiImpl.getInstance().checkUpdateAndShowRemind(RequestParams.getActivity(params),
                RequestParams.isShowAgreement(params), RequestParams.isAutoCheck(params), RequestParams.isShowLoading(params), RequestParams.getCallback(params));

    }

    /**
     * Mutable collector for request options. Every field starts at its Java default (null Activity
     * and Callback, false flags) except directedVersion. Each setter returns this, so calls chain,
     * for example new RequestParamsBuilder().setActivity(a).setAutoCheck(true).build().
     */
    public static class RequestParamsBuilder {
        private Activity activity;
        private boolean showAgreement;
        private boolean autoCheck;
        private boolean showLoading;
        private Callback callback;
        /**
         * Value passed on when setDirectedVersion is never called.
         */
        private long directedVersion = -1L;

        public RequestParamsBuilder setActivity(Activity mActivity) {
            activity = mActivity;
            return this;
        }

        public RequestParamsBuilder setShowAgreement(boolean mShowAgreement) {
            showAgreement = mShowAgreement;
            return this;
        }

        public RequestParamsBuilder setAutoCheck(boolean mAutoCheck) {
            autoCheck = mAutoCheck;
            return this;
        }

        public RequestParamsBuilder setShowLoading(boolean mShowLoading) {
            showLoading = mShowLoading;
            return this;
        }

        public RequestParamsBuilder setCallback(Callback mCallback){
            callback = mCallback;
            return this;
        }

        public RequestParamsBuilder setDirectedVersion(long mDirectedVersion){
            directedVersion = mDirectedVersion;
            return this;
        }

        public RequestParams build() {
            // Each call creates a new RequestParams from the builder's current values, so setter
            // calls made later do not change params already built.
            return new RequestParams(this);
        }

        /**
         * Static accessors that the RequestParams constructor uses to read the builder's private
         * fields.
         */
        public static Activity getActivity(RequestParamsBuilder builder) {
            return builder.activity;
        }

        public static boolean isShowAgreement(RequestParamsBuilder builder) {
            return builder.showAgreement;
        }

        public static boolean isAutoCheck(RequestParamsBuilder builder) {
            return builder.autoCheck;
        }

        public static boolean isShowLoading(RequestParamsBuilder builder) {
            return builder.showLoading;
        }

        public static Callback getCallback(RequestParamsBuilder builder) {
            return builder.callback;
        }

        public static long getDirectedVersion(RequestParamsBuilder builder) {
            return builder.directedVersion;
        }
    }

    /**
     * Immutable snapshot of a builder; the constructor is private, so instances come only from
     * RequestParamsBuilder.build.
     */
    public static class RequestParams {
        private final Activity activity;
        private final boolean showAgreement;
        private final boolean autoCheck;
        private final boolean showLoading;
        private final Callback callback;
        private final long directedVersion;

        /**
         * Copies each field once; the Activity and Callback references are shared with the
         * builder, not cloned.
         */
        private RequestParams(RequestParamsBuilder builder) {
            this.activity = RequestParamsBuilder.getActivity(builder);
            this.showAgreement = RequestParamsBuilder.isShowAgreement(builder);
            this.autoCheck = RequestParamsBuilder.isAutoCheck(builder);
            this.showLoading = RequestParamsBuilder.isShowLoading(builder);
            this.directedVersion = RequestParamsBuilder.getDirectedVersion(builder);
            this.callback = RequestParamsBuilder.getCallback(builder);
        }

        /**
         * Static accessors used in place of instance getters; each takes the params object as an
         * argument and throws NullPointerException when it is null.
         */
        public static Activity getActivity(RequestParams params) {
            return params.activity;
        }

        public static boolean isShowAgreement(RequestParams params) {
            return params.showAgreement;
        }

        public static boolean isAutoCheck(RequestParams params) {
            return params.autoCheck;
        }

        public static boolean isShowLoading(RequestParams params) {
            return params.showLoading;
        }

        public static Callback getCallback(RequestParams params) {
            return params.callback;
        }

        public static long getDirectedVersion(RequestParams params) {
            return params.directedVersion;
        }
    }
}

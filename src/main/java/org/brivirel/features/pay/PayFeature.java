/*
 * Serves the bridge's asynchronous pay action. invokeInner caches the manager and activity, then
 * lets guest-mode handling choose the path: in guest mode a login-retain dialog is shown and only
 * a successful login starts payment, otherwise payment starts at once. doPay throttles attempts,
 * requires a recent enough account app, takes the order or product JSON from the request
 * parameters, builds CpPayParams and hands them with the request to the pay manager singleton.
 * Every early rejection goes through sendErrorResponse, which answers the request callback and
 * records a statistics event.
 */
package org.brivirel.features.pay;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.SystemClock;

import com.hihonor.gameengine.AppStatisticsManager;

import org.brivirel.bridge.Extension;
import org.brivirel.bridge.FeatureExtension;
import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.bridge.annotation.ActionAnnotation;
import org.brivirel.bridge.annotation.FeatureExtensionAnnotation;
import org.brivirel.common.utils.PackageUtils;
import org.brivirel.game.GameRuntime;
import org.brivirel.game.loading.guest.GuestModeManager;
import org.brivirel.game.loading.guest.GuestModeUtil;
import org.brivirel.log.HLog;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CpPayParams;

@FeatureExtensionAnnotation(name = PayFeature.FEATURE_NAME,
        actions = {@ActionAnnotation(name = PayFeature.ACTION_PAY, mode = Extension.Mode.ASYNC)})
public class PayFeature extends FeatureExtension {
    public static final String FEATURE_NAME = "system.pay";
    public static final String ACTION_PAY = "pay";
    public static final String VALUE_DATA = "data";
    private static final String TAG = "PayFeature";
    // Lower bound for the account package's long version code; a lower code, or no package info at
    // all, blocks payment.
    private static final long MIN_ACCOUNT_VERSION_CODE = 80300354;
    private static final String ACCOUNT_PACKAGE_NAME = "com.hihonor.id";

    private static final String PRODUCT_INFO_KEY = "productInfo";
    private static final String ORDER_INFO_KEY = "orderInfo";


    private HybridManager hybridManager;
    private Activity activity;
    // Elapsed-realtime stamp of the last attempt that passed the throttle; starting at 0, the
    // first attempt is refused only within a second of boot.
    private long lastPayTimeMillis = 0;

    public static void startPay(PayFeature feature, Request request) {
        feature.doPay(request);
    }

    public static Activity getActivityFrom(PayFeature feature) {
        return feature.activity;
    }

    public static GuestModeManager.GuestModeLoginListener createLoginListenerFor(PayFeature feature, Request request) {
        return feature.createLoginListener(request);
    }

    // Failure answers the request with ERROR_PAY_TASK_CANCEL; success runs doPay on the same
    // request, so the throttle, version and parameter checks still apply.
    private GuestModeManager.GuestModeLoginListener createLoginListener(Request request) {
        return new GuestModeManager.GuestModeLoginListener() {
            @Override
            public void onLoginFail() {
                HLog.info(TAG, "onLoginFail()");
                sendErrorResponse(request, PayConstants.ERROR_PAY_TASK_CANCEL, "Login canceled or failed");
            }

            @Override
            public void onLoginSuccess() {
                HLog.info(TAG, "onLoginSuccess()");
                PayFeature.startPay(PayFeature.this, request);
            }
        };
    }

    // Null package info counts as too low; a version code of 80300353 is refused, while 80300354
    // passes.
    private boolean isAccountVersionTooLow() {
        PackageInfo accountInfo = PackageUtils.getPackageInfo(GameRuntime.getInstance().getContext(), ACCOUNT_PACKAGE_NAME, 0);
        return accountInfo == null || (accountInfo.getLongVersionCode() < MIN_ACCOUNT_VERSION_CODE);
    }

    private void doPay(Request request) {
        AppStatisticsManager.getDefault().recordPayStartEvent();

        // 检查触发频率
        if (SystemClock.elapsedRealtime() - lastPayTimeMillis < 1000) {
            sendErrorResponse(request, PayConstants.ERROR_TOO_FREQUENTLY, "Triggering too frequently");
            return;
        }
        // Stamped before the version and parameter checks, so an attempt that fails them still
        // opens a new one-second window.
        lastPayTimeMillis = SystemClock.elapsedRealtime();

        if (isAccountVersionTooLow()) {
            sendErrorResponse(request, PayConstants.ERROR_ACCOUNT_APP_VERSION_TOO_LOW, "Account app version is too low, need update");
            return;
        }
        JSONObject productInfoJSON = null;
        try {
            JSONObject requestParams = request.getJSONParams();
            HLog.debug(TAG, "pay: " + requestParams.toString());
            // orderInfo wins when both keys exist; a value that is not a JSON object makes
            // getJSONObject throw, which is reported below as a JSON error.
            if (requestParams.has(ORDER_INFO_KEY)) {
                productInfoJSON = requestParams.getJSONObject(ORDER_INFO_KEY);
            } else if (requestParams.has(PRODUCT_INFO_KEY)) {
                productInfoJSON = requestParams.getJSONObject(PRODUCT_INFO_KEY);
            } else {
                String errorMsg = "No order info";
                sendErrorResponse(request, PayConstants.ERROR_PARAMS_INVALIDE, errorMsg);
                return;
            }
        } catch (JSONException e) {
            HLog.err(TAG, "Error of pay", e);
            sendErrorResponse(request, PayConstants.ERROR_PARAMS_INVALIDE, "Json error of pay");
            return;
        }
        CpPayParams params1;
        try {
            // Any exception from create, not only JSON ones, becomes ERROR_PARAMS_INVALIDE with
            // the exception's message as the error text.
            params1 = CpPayParams.create(request.getHybridManager().getAppID(), productInfoJSON);
        } catch (Exception e) {
            HLog.err(TAG, "Error of pay", e);
            sendErrorResponse(request, PayConstants.ERROR_PARAMS_INVALIDE, e.getMessage());
            return;
        }

        // Logged as a successful call with code "0" at hand-off; the payment result itself is then
        // up to the pay manager, which gets the request.
        AppStatisticsManager.getDefault().recordPayCallResultEvent("0", "0", null);
        HonorPayManager.getInstance().onPay(request, params1);
    }

    // Sends the error through the request callback, then records a "-1" result event carrying the
    // code as a string and the same message.
    private void sendErrorResponse(Request request, int errorCode, String errorMsg) {
        request.getCallback().callback(new Response(errorCode, errorMsg));
        AppStatisticsManager.getDefault().recordPayCallResultEvent("-1", errorCode + "", errorMsg);
    }

    @Override
    public Response invokeInner(final Request request) throws Exception {
        if (PayFeature.ACTION_PAY.equals(request.getAction())) {

            // 初始化参数
            if (hybridManager == null) {
                hybridManager = request.getHybridManager();
            }
            activity = hybridManager.getActivity();

            // onGuestMode shows the login-retain dialog with a listener bound to this request;
            // normal and not-guest-game modes both pay straight away.
            GuestModeUtil.handleGuestMode(GameRuntime.getInstance().getAppItem(), activity, new GuestModeUtil.OnGuestModeListener() {
                        @Override
                        public void onGuestMode() {
                            HLog.info(TAG, "onGuestMode(): enter");
                            GuestModeManager.getInstance().showLoginRetainDialog(getActivityFrom(PayFeature.this), false, createLoginListenerFor(PayFeature.this, request));
                        }

                        @Override
                        public void onNormalMode() {
                            HLog.info(TAG, "onLoginMode(): enter");
                            PayFeature.startPay(PayFeature.this, request);
                        }

                        @Override
                        public void onNotGuestGameMode() {
                            HLog.info(TAG, "onNotGuestGameMode(): enter");
                            PayFeature.startPay(PayFeature.this, request);
                        }
                    }
            );
        }

        // Returned for every action, pay or not; pay outcomes and errors reach the caller through
        // the request callback instead.
        return Response.SUCCESS;
    }

    @Override
    public String getName() {
        return PayFeature.FEATURE_NAME;
    }
}

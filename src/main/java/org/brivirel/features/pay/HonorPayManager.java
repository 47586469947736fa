/*
 * Runs in-app purchases for hybrid page requests: each request becomes a PayTask, and one task at
 * a time moves through init, order creation, the purchase screen, signature checking and
 * consumption. Every step is a message to a PayHandler on the main looper, so shared state
 * (payingTask, pendingTasks, iapReady, consumeLatch, loadingDialog) changes in posting order. Most
 * IAP client listeners post messages instead of acting directly. An order rejected with code 10406
 * first queries owned purchases and verifies and consumes each one before the order is retried.
 * PayLifecycleListener sends the purchase screen's activity result back in and clears the queued
 * state when the page is destroyed.
 */
package org.brivirel.features.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.iap.framework.data.ApiException;
import com.hihonor.iap.framework.utils.JsonUtil;
import com.hihonor.iap.sdk.Iap;
import com.hihonor.iap.sdk.IapClient;
import com.hihonor.iap.sdk.bean.ConsumeReq;
import com.hihonor.iap.sdk.bean.ConsumeResult;
import com.hihonor.iap.sdk.bean.OwnedPurchasesReq;
import com.hihonor.iap.sdk.bean.OwnedPurchasesResult;
import com.hihonor.iap.sdk.bean.ProductOrderIntentReq;
import com.hihonor.iap.sdk.bean.ProductOrderIntentResult;
import com.hihonor.iap.sdk.bean.PurchaseProductInfo;
import com.hihonor.iap.sdk.bean.PurchaseResultInfo;
import com.hihonor.iap.sdk.utils.IapUtil;
import com.hihonor.quickgame.R;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.CountDownLatch;

import org.brivirel.bridge.HybridManager;
import org.brivirel.bridge.LifecycleListener;
import org.brivirel.bridge.Request;
import org.brivirel.bridge.Response;
import org.brivirel.common.utils.RSAUtil;
import org.brivirel.log.HLog;
import org.json.JSONObject;

import unnamed.CpPayParams;
import unnamed.LogHelper;

public class HonorPayManager {

    /**
     * Values of Message.what that PayHandler.doMessage switches on; the default branch only logs
     * any other value.
     */
    private static final int MSG_INIT_IAP = 1;
    private static final int MSG_CREATE_ORDER = 2;
    private static final int MSG_ERROR = 3;
    private static final int MSG_QUERY_OWNED = 4;
    private static final int MSG_VERIFY_PURCHASE = 5;
    private static final int MSG_CONSUME_PURCHASE = 6;
    private static final int MSG_CONSUME_RESULT = 8;
    private static final int MSG_NEXT_TASK = 9;

    private static final int RESULT_NONE = 1;
    private static final int RESULT_RETRY = 2;

    private static final String TAG = "HonorPayManager";
    private static final String RSA_SIG_ALGORITHM = "RSA_V2";
    /**
     * Set once initIapClient has run, so later tasks skip MSG_INIT_IAP and go straight to
     * MSG_CREATE_ORDER; onDestroy does not reset it.
     */
    private boolean iapReady;
    private Dialog loadingDialog;
    /**
     * Counts the owned purchases still to be settled in one dispatchOwnedPurchases batch. Nothing
     * in this class awaits it: it is only counted down and read with getCount.
     */
    private CountDownLatch consumeLatch;
    private HybridManager hybridManager;
    private LifecycleListener lifecycleListener;
    private Map<Integer, String> errorMessages;
    private IapClient iapClient;
    /**
     * A Stack, so pop returns the most recently added task; tasks waiting behind a busy one start
     * newest first.
     */
    private final Stack<PayTask> pendingTasks = new Stack<>();
    /**
     * Bound to the main looper, so every doMessage step and the dialog calls it makes run on the
     * UI thread.
     */
    private final Handler handler = new PayHandler(Looper.getMainLooper());
    /**
     * The task in flight, or null between tasks; its callback receives the result or error, and
     * its CpPayParams supply the order fields and the RSA public key.
     */
    private PayTask payingTask;

    private HonorPayManager() {
    }

    /**
     * Returns the lazily created singleton held by InstanceHolder.
     */
    public static HonorPayManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The HybridManager and lifecycle listener come from the first request and are kept until
     * onDestroy clears them, so later calls reuse them. The new task is pushed and then, if no
     * task is in flight, popped straight back out as payingTask. A message is then posted whether
     * or not a task was already running.
     */
    public void onPay(Request request, CpPayParams cpPayParams) {
        if (hybridManager == null) {
            hybridManager = request.getHybridManager();
        }
        if (lifecycleListener == null) {
            lifecycleListener = new PayLifecycleListener();
            hybridManager.addLifecycleListener(lifecycleListener);
        }
        enqueueTask(request, cpPayParams);
        if (payingTask == null) {
            payingTask = pendingTasks.pop();
        } else {
            HLog.info(TAG, "mPayingTask is not null");
        }
        // Before the first task the client has to be built, and initIapClient itself then posts
        // MSG_CREATE_ORDER, so both branches end in order creation.
        if (iapReady) {
            handler.sendEmptyMessage(MSG_CREATE_ORDER);
        } else {
            handler.sendEmptyMessage(MSG_INIT_IAP);
        }
    }

    /**
     * Called from MSG_INIT_IAP with the activity and ids of the current task's params. Setting
     * iapReady before posting MSG_CREATE_ORDER makes every later onPay or MSG_NEXT_TASK skip this
     * step.
     */
    private void initIapClient(Context context, String hostPackageName, String appId,
        String cpId) {
        iapClient = Iap.getIapClient(context, appId, cpId);
        Iap.setQuickPackageName(hostPackageName);
        iapReady = true;
        handler.sendEmptyMessage(MSG_CREATE_ORDER);
    }

    /**
     * Builds an order request from the paying task's params and hands the outcome to listeners:
     * cancel and failure post MSG_ERROR or MSG_QUERY_OWNED, and success launches the purchase
     * screen through onOrderIntentSuccess.
     */
    private void createProductOrder(Activity activity, String productId, String developPayload,
        String bizOrderNo, int testState) {
        ProductOrderIntentReq req = new ProductOrderIntentReq();
        // Product type 0 is also what queryOwnedPurchases asks for, so the owned purchases it
        // finds are the ones that block this kind of order.
        req.setProductType(0);
        req.setProductId(productId);
        req.setDeveloperPayload(developPayload);
        req.setBizOrderNo(bizOrderNo);
        req.setNeedSandboxTest(testState);

        iapClient.createProductOrderIntent(req)
            .addOnCanceledListener(this::onOrderCanceled)
            .addOnFailureListener(this::onOrderFailure)
            .addOnCompleteListener(task -> HLog.info(TAG, "pay: onComplete"))
            .addOnSuccessListener(result -> onOrderIntentSuccess(activity, result));
    }

    /**
     * Fetches owned purchases of product type 0 after an order failed with 10406, so they can be
     * verified and consumed before the order is tried again.
     */
    private void queryOwnedPurchases() {
        OwnedPurchasesReq req = new OwnedPurchasesReq();
        req.setProductType(0);
        // An empty continuation token asks for the first page, and only that page is processed in
        // dispatchOwnedPurchases.
        req.setContinuationToken("");
        iapClient.obtainOwnedPurchases(req)
            .addOnCanceledListener(this::onObtainCanceled)
            .addOnFailureListener(this::onObtainFailure)
            .addOnCompleteListener(task -> HLog.info(TAG, "obtainOwnedPurchases: onComplete"))
            .addOnSuccessListener(this::onObtainSuccess);
    }

    /**
     * arg2 30022 makes recordErrorEvent log this as a failed order creation instead of a failed
     * pay result.
     */
    private void onOrderCanceled() {
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = 200002;
        msg.arg2 = 30022;
        msg.obj = "Pay task canceld";
        handler.sendMessage(msg);
    }

    /**
     * Code 10406, which getErrorMessage labels "UN consume error", is handled by querying owned
     * purchases rather than failing the task. Any other code becomes MSG_ERROR. The SDK message is
     * preferred and the local table is the fallback: an empty message with code 80109 yields
     * "network error".
     */
    private void onOrderFailure(ApiException e) {
        if (e.getErrorCode() == 10406) {
            handler.sendEmptyMessage(MSG_QUERY_OWNED);
        } else {
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.arg1 = e.getErrorCode();
            msg.arg2 = 30022;
            String errMsg = e.getMessage();
            if (TextUtils.isEmpty(errMsg)) {
                errMsg = getErrorMessage(e.getErrorCode());
            }
            msg.obj = errMsg;
            handler.sendMessage(msg);
        }
    }

    /**
     * A non-null intent is launched with request code 100001, which
     * PayLifecycleListener.onActivityResult matches to call onPurchaseResult. The order-create
     * success is recorded before the launch.
     */
    private void onOrderIntentSuccess(Activity activity, ProductOrderIntentResult result) {
        HLog.info(TAG, "pay: onSuccess");
        Intent intent = result.getIntent();
        if (intent != null) {
            HLog.info(TAG, "create order success, startActivity");
            try {
                recordOrderCreateResult("0", "0", null);
                activity.startActivityForResult(intent, 100001);
                AppStatisticsManager.getDefault().recordPullUpIAPPayStartEvent();
            } catch (ActivityNotFoundException exp) {
                HLog.err(TAG, "doCreateOrder, ActivityNotFoundException", exp);
            }
        } else {
            HLog.err(TAG, "null of intent");
            Message msg = handler.obtainMessage(MSG_ERROR);
            msg.arg1 = 200003;
            msg.arg2 = 30022;
            msg.obj = "null intent";
            handler.sendMessage(msg);
        }
    }

    /**
     * No arg2 is set, so arg2 stays 0 and recordErrorEvent takes its last branch for this error.
     */
    private void onObtainCanceled() {
        HLog.err(TAG, "obtainOwnedPurchases: onCanceled");
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = 200007;
        msg.obj = "obtain purchase info canceld";
        handler.sendMessage(msg);
    }

    /**
     * Like onOrderFailure, but without arg2 and without the 10406 special case, so every failure
     * to list owned purchases ends the current task.
     */
    private void onObtainFailure(ApiException e) {
        HLog.err(TAG, "obtainOwnedPurchases: onFailure: " + e.getErrorCode() + ", " + e
            .getMessage());
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = e.getErrorCode();
        String errMsg = e.getMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getErrorMessage(e.getErrorCode());
        }
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the listener's thread and only posts messages through dispatchOwnedPurchases, so the
     * actual work happens on the handler.
     */
    private void onObtainSuccess(OwnedPurchasesResult result) {
        HLog.info(TAG, "obtainOwnedPurchases: onSuccess");
        dispatchOwnedPurchases(result);
    }

    /**
     * The purchase and signature lists are paired by index and must be non-empty and of equal
     * length. With 3 purchases and 3 signatures, consumeLatch starts at 3 and three
     * MSG_VERIFY_PURCHASE messages with arg1 2 are posted. With mismatched or empty lists nothing
     * is consumed, and the flow moves straight on to the order or the next task.
     */
    private void dispatchOwnedPurchases(OwnedPurchasesResult ownedPurchasesResult) {
        List<String> signData = ownedPurchasesResult.getSigList();
        List<String> ownedPurchaseList = ownedPurchasesResult.getPurchaseList();
        if (ownedPurchaseList != null
            && ownedPurchaseList.size() > 0
            && signData != null
            && signData.size() > 0
            && signData.size() == ownedPurchaseList.size()) {
            consumeLatch = new CountDownLatch(ownedPurchaseList.size());
            for (int i = 0; i < ownedPurchaseList.size(); i++) {
                PurchaseResultInfo resultInfo = new PurchaseResultInfo();
                // All entries share the one signature algorithm reported for the whole result;
                // verifyPurchase checks it before each payload.
                resultInfo.setSigAlgorithm(ownedPurchasesResult.getSigAlgorithm());
                resultInfo.setPurchaseProductInfoSig(signData.get(i));
                resultInfo.setPurchaseProductInfo(ownedPurchaseList.get(i));
                Message msg = handler.obtainMessage(MSG_VERIFY_PURCHASE);
                msg.arg1 = 2;
                msg.obj = resultInfo;
                handler.sendMessage(msg);
            }
        } else {
            // Nothing to consume, so the blocked order is retried for the current task, or the
            // queue moves on if there is none.
            if (payingTask != null) {
                handler.sendEmptyMessage(MSG_CREATE_ORDER);
            } else {
                handler.sendEmptyMessage(MSG_NEXT_TASK);
            }
        }
    }

    /**
     * Receives the purchase screen's resultCode and data from PayLifecycleListener. Only RESULT_OK
     * with parseable data goes on to verification with action 1. Every other outcome posts
     * MSG_ERROR with arg2 30023, which recordErrorEvent records as a failed pay result.
     */
    private void onPurchaseResult(int code, Intent data) {
        if (code == Activity.RESULT_OK) {
            PurchaseResultInfo purchaseResultInfo = IapUtil
                .parsePurchaseResultInfoFromIntent(data);
            if (purchaseResultInfo != null) {
                AppStatisticsManager.getDefault().recordPayResultEvent("0", "0", null);
                Message msg = handler.obtainMessage(MSG_VERIFY_PURCHASE);
                msg.arg1 = 1;
                msg.obj = purchaseResultInfo;
                handler.sendMessage(msg);
            } else {
                HLog.err(TAG, "null purchaseResultInfo");
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.arg1 = 200004;
                msg.arg2 = 30023;
                msg.obj = "null purchaseResultInfo";
                handler.sendMessage(msg);
            }
        } else {
            HLog.err(TAG, "onParsePurchaseResultInfoFromIntent: resultCode: " + code);
            Message msg = handler.obtainMessage(MSG_ERROR);
            // 80001 maps to "order cancel" in getErrorMessage, matching the text sent here.
            msg.arg1 = 80001;
            msg.arg2 = 30023;
            msg.obj = "order cancel";
            handler.sendMessage(msg);
        }
    }

    // action 1: result of a new purchase, action 2: re-check of an already owned purchase
    private void verifyPurchase(PurchaseResultInfo result, int action) {
        // Stays false unless the algorithm is RSA_V2 and RSAUtil.verify succeeds. A key-parsing or
        // verify exception is only logged, so it also ends in the "Sign error" branch.
        boolean validSig = false;
        if (RSA_SIG_ALGORITHM.equals(result.getSigAlgorithm())) {
            try {
                // Uses the public key from the paying task's params, so the signature is checked
                // against the key given for the current request.
                PublicKey key = RSAUtil.getPublicKey(payingTask.mCpPayParams.publicKey);
                boolean success = RSAUtil.verify(result.getPurchaseProductInfo(), key,
                    result.getPurchaseProductInfoSig());
                validSig = success;
            } catch (Exception e) {
                HLog.err(TAG, "Error of sign verify", e);
            }
        } else {
            HLog.err(TAG, "Unsupport sig: " + result.getSigAlgorithm());
        }
        if (validSig) {
            try {
                PurchaseProductInfo info = JsonUtil
                    .parse(result.getPurchaseProductInfo(), PurchaseProductInfo.class);
                // Purchase state 0 leads to consumption with the same action passed on in arg1.
                // For any other state, action 1 posts MSG_CONSUME_RESULT with no obj, and
                // doMessage turns that into MSG_ERROR 200 "Error json". Action 2 counts this
                // purchase as settled and moves on.
                if (info.getPurchaseState() == 0) {
                    Message msg = handler.obtainMessage(MSG_CONSUME_PURCHASE);
                    msg.arg1 = action;
                    msg.obj = info.getPurchaseToken();
                    handler.sendMessage(msg);
                } else {
                    HLog.info(TAG, "purchase state: " + info.getPurchaseState() + ", " + action);
                    if (action == 1) {
                        handler.sendEmptyMessage(MSG_CONSUME_RESULT);
                    } else {
                        // Counts down without consuming, so the batch total still drops and a
                        // purchase that can't be consumed does not hold the others back.
                        if (action == 2 && consumeLatch != null) {
                            consumeLatch.countDown();
                        }
                        if (payingTask != null) {
                            handler.sendEmptyMessage(MSG_CREATE_ORDER);
                        } else {
                            handler.sendEmptyMessage(MSG_NEXT_TASK);
                        }
                    }
                }
            } catch (Throwable t) {
                HLog.err(TAG, "Error of consume", t);
                Message msg = handler.obtainMessage(MSG_ERROR);
                msg.arg1 = 200005;
                msg.obj = "Error of consume";
                handler.sendMessage(msg);
            }
        } else {
            Message msg = handler.obtainMessage(MSG_ERROR);
            // 10204 is the code the local table labels "sign error", so the callback code and the
            // logged message agree.
            msg.arg1 = 10204;
            msg.obj = "Sign error";
            handler.sendMessage(msg);
        }
    }

    /**
     * Consumes one purchase by its token; action travels with the call so handleConsumeResult
     * knows whether this was a new purchase (1) or part of an owned-purchase batch (2).
     */
    private void consumeProduct(String purchaseToken, int action) {
        ConsumeReq consumeReq = new ConsumeReq();
        consumeReq.setPurchaseToken(purchaseToken);
        iapClient.consumeProduct(consumeReq)
            .addOnCanceledListener(this::onConsumeCanceled)
            .addOnFailureListener(this::onConsumeFailure)
            .addOnCompleteListener(task -> HLog.info(TAG, "consumeProduct: onComplete"))
            .addOnSuccessListener(result -> handleConsumeResult(action, result));
    }

    /**
     * A new purchase's result goes straight to MSG_CONSUME_RESULT. In a batch each success counts
     * the latch down, and only the consume that brings it to 0 posts MSG_CONSUME_RESULT. With a
     * latch of 3, the first two successes post nothing and the third posts its own ConsumeResult.
     */
    private void handleConsumeResult(int action, ConsumeResult result) {
        if (action == 1) {
            Message msg = handler.obtainMessage(MSG_CONSUME_RESULT);
            msg.obj = result;
            handler.sendMessage(msg);
        } else {
            if (action == 2 && consumeLatch != null) {
                consumeLatch.countDown();
            }
            if (consumeLatch.getCount() <= 0) {
                Message msg = handler.obtainMessage(MSG_CONSUME_RESULT);
                msg.obj = result;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * Shares the "Pay task canceld" text with onOrderCanceled but uses code 200006 and no arg2, so
     * the two cancels can be told apart.
     */
    private void onConsumeCanceled() {
        HLog.err(TAG, "consumeProduct: onCanceled");
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = 200006;
        msg.obj = "Pay task canceld";
        handler.sendMessage(msg);
    }

    /**
     * arg2 30021 is not 30022 or 30023, so recordErrorEvent logs consume failures through its last
     * branch, passing 30021 through LogHelper.concat.
     */
    private void onConsumeFailure(ApiException e) {
        HLog.err(TAG,
            "consumeProduct: onFailure: " + e.getErrorCode() + ", " + e.getMessage());
        Message msg = handler.obtainMessage(MSG_ERROR);
        msg.arg1 = e.getErrorCode();
        msg.arg2 = 30021;
        String errMsg = e.getMessage();
        if (TextUtils.isEmpty(errMsg)) {
            errMsg = getErrorMessage(e.getErrorCode());
        }
        msg.obj = errMsg;
        handler.sendMessage(msg);
    }

    /**
     * Lazily fills a code-to-text table on first use; onDestroy nulls it, so the next lookup
     * rebuilds it. Codes not in the table, such as 12345, return "pay error".
     */
    private String getErrorMessage(int errCode) {
        if (errorMessages == null) {
            errorMessages = new HashMap<>();
            errorMessages.put(-1, "failed");
            errorMessages.put(500, "service error");
            errorMessages.put(80001, "order cancel");
            errorMessages.put(80002, "HNID not activated");
            errorMessages.put(80003, "HNID not installed");
            errorMessages.put(80004, "HNID too old");
            errorMessages.put(80005, "HNID not login");
            errorMessages.put(80006, "error API RESP");
            errorMessages.put(80007, "IAP SDK too old");
            errorMessages.put(80101, "error bind service");
            errorMessages.put(80102, "error service disconnected");
            errorMessages.put(80103, "error service timeout");
            errorMessages.put(80104, "error service arguments invalid");
            errorMessages.put(80105, "error service binding");
            errorMessages.put(80106, "error service invalid");
            errorMessages.put(80107, "error service disabled");
            errorMessages.put(80108, "error service missing");
            errorMessages.put(80109, "network error");
            errorMessages.put(80110, "frequent purchases");
            errorMessages.put(10200, "app null");
            errorMessages.put(10201, "appID error");
            errorMessages.put(10202, "sign null");
            errorMessages.put(10203, "app not found");
            errorMessages.put(10204, "sign error");
            errorMessages.put(10205, "timestamp error");
            errorMessages.put(10250, "auth exceed limit");
            errorMessages.put(10300, "parse error");
            errorMessages.put(10301, "auth failure");
            errorMessages.put(10304, "auth responose failure");
            errorMessages.put(10305, "other error");
            errorMessages.put(10306, "invalid auth header");
            errorMessages.put(10307, "UP service error");
            errorMessages.put(10400, "app name null");
            errorMessages.put(10401, "appID null");
            errorMessages.put(10402, "package name null");
            errorMessages.put(10403, "app type null");
            errorMessages.put(10404, "package name error");
            errorMessages.put(10405, "database save error");
            errorMessages.put(10406, "UN consume error");
            errorMessages.put(10407, "product not exist error");
            errorMessages.put(10408, "state verify failed");
            errorMessages.put(10409, "get order error");
            errorMessages.put(10500, "product null");
            errorMessages.put(10501, "payment order exist");
            errorMessages.put(10601, "order state anti addiction");
            errorMessages.put(10602, "child exceed limit amount");
            errorMessages.put(10603, "teen exceed limit amount");
        }
        if (errorMessages.containsKey(errCode)) {
            return errorMessages.get(errCode);
        }
        return "pay error";
    }

    /**
     * Reads the consume data's fields with optString, so a missing key is passed on as an empty
     * string instead of throwing.
     */
    private void recordPayComplete(JSONObject data) {
        AppStatisticsManager.getDefault().recordPayCompleteEvent(data.optString("productId"),
            data.optString("productName"), data.optString("price"), "0",
            data.optString("purchaseState"),
            data.optString("consumptionState"),
            data.optString("purchaseTime"), data.optString("orderId"),
            data.optString("payMoney"));
    }

    /**
     * Reads payingTask, so it may run only while a task is in flight; MSG_CREATE_ORDER is the one
     * caller.
     */
    private void recordPayRequestEvent() {
        AppStatisticsManager.getDefault()
            .recordPayRequestEvent(payingTask.mCpPayParams.packageName,
                payingTask.mCpPayParams.productId,
                payingTask.mCpPayParams.payRequestDetail);
    }

    /**
     * Reports the error to the current task's callback and then drops every queued handler
     * message. The MSG_ERROR case posts MSG_NEXT_TASK only after this returns, so that message
     * survives the purge.
     */
    private void callbackError(int code, String message) {
        HLog.info(TAG, "doCallbackErrorInfo: " + code + ", " + message);
        if (payingTask != null) {
            LogHelper
                .callbackError(code, message, payingTask.mRequest.getCallback());
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Only pushes; onPay and MSG_NEXT_TASK decide when a task is popped into payingTask.
     */
    private void enqueueTask(Request request, CpPayParams cpPayParams) {
        PayTask task = new PayTask(request, cpPayParams);
        pendingTasks.add(task);
    }

    /**
     * Builds the dialog on the paying task's activity when none exists, and shows it if it is not
     * already showing. The dialog is non-cancelable and has no title, transparent background or
     * dim. It stays up across the steps of one task and is removed by dismissDialog once no tasks
     * are left.
     */
    private void showLoadingDialog() {
        if (payingTask == null) {
            HLog.err(TAG, "null of mPayingTask");
            return;
        }
        if (loadingDialog == null) {
            Activity activity = payingTask.mRequest.getHybridManager().getActivity();
            loadingDialog = new Dialog(activity);
            loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            loadingDialog.setContentView(R.layout.pay_loading_layout);
            loadingDialog.setCancelable(false);
            loadingDialog.setCanceledOnTouchOutside(false);
            Window win = loadingDialog.getWindow();
            win.setBackgroundDrawableResource(R.drawable.dialog_background_transparent);
            WindowManager.LayoutParams params = win.getAttributes();
            params.dimAmount = 0.0f;
            win.setAttributes(params);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * Drops the reference as well as hiding the dialog, so the next showLoadingDialog builds a new
     * one on whatever activity the next task has.
     */
    private void dismissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog = null;
        }
    }

    private void recordOrderCreateResult(String result, String code, String message) {
        AppStatisticsManager.getDefault().recordOrderCreateResultEvent(result, code, message);
    }

    /**
     * The error's arg2 picks the event: 30022 records an order-create failure and 30023 a
     * pay-result failure. Anything else goes to the pay-result event with a different argument
     * order. For example, onObtainFailure leaves arg2 at 0, so code 500 with "service error" is
     * recorded as recordPayResultEvent("500", "service error", "-1", concat(0, "")).
     */
    private void recordErrorEvent(int action, int code, String message) {
        if (action == 30022) {
            recordOrderCreateResult("-1", LogHelper.concat(code, ""),
                message);
        } else if (action == 30023) {
            AppStatisticsManager.getDefault().recordPayResultEvent("-1",
                code + "", message);
        } else {
            AppStatisticsManager.getDefault().recordPayResultEvent(code + "", message,
                "-1",
                LogHelper.concat(action, ""));
        }
    }


    /**
     * Holder idiom: INSTANCE is created when this class is first touched in getInstance, and the
     * JVM's class initialisation makes that creation happen once.
     */
    public static class InstanceHolder {

        public static final HonorPayManager INSTANCE = new HonorPayManager();

        private InstanceHolder() {
        }
    }

    /**
     * Serialises the whole purchase flow on the main looper; each step posts the next instead of
     * calling it, so listener callbacks from the IAP client never touch state directly.
     */
    @NBSInstrumented
    public class PayHandler extends Handler {

        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        public PayHandler(Looper looper) {
            super(looper);
        }

        private void doMessage(@NonNull Message msg) throws Exception {
            HLog.info(TAG, "handleMessage: " + msg.what);
            Object data = msg.obj;
            switch (msg.what) {
                // A String obj is the only case that records the error and calls back. payingTask
                // is cleared either way, then the queue moves on, or the dialog is closed when
                // nothing is waiting.
                case MSG_ERROR:
                    int code = msg.arg1;
                    String message = null;
                    if (data instanceof String) {
                        message = (String) data;
                        recordErrorEvent(msg.arg2, code, message);
                        callbackError(code, message);
                    }
                    payingTask = null;
                    if (pendingTasks.size() > 0) {
                        sendEmptyMessage(MSG_NEXT_TASK);
                    } else {
                        dismissDialog();
                    }
                    break;
                case MSG_INIT_IAP:
                    // The dialog goes up before the client is built so it covers the whole task;
                    // initIapClient then posts MSG_CREATE_ORDER.
                    showLoadingDialog();
                    initIapClient(payingTask.mRequest.getHybridManager().getActivity(),
                        payingTask.mCpPayParams.packageName, payingTask.mCpPayParams.appId,
                        payingTask.mCpPayParams.cpId);
                    break;
                case MSG_CREATE_ORDER:
                    // Also reached again after owned purchases are settled, so a retried order
                    // records another pay request event.
                    showLoadingDialog();
                    recordPayRequestEvent();
                    createProductOrder(payingTask.mRequest.getHybridManager().getActivity(),
                        payingTask.mCpPayParams.productId,
                        payingTask.mCpPayParams.extInfo, payingTask.mCpPayParams.bizOrderNo,
                        payingTask.mCpPayParams.needSandboxTest);
                    break;
                case MSG_VERIFY_PURCHASE:
                    if (data instanceof PurchaseResultInfo) {
                        verifyPurchase((PurchaseResultInfo) data, msg.arg1);
                    }
                    break;
                case MSG_CONSUME_PURCHASE:
                    // The token is consumed with the action from verifyPurchase still in arg1.
                    if (data instanceof String) {
                        AppStatisticsManager.getDefault().recordConsumeProductStartEvent();
                        consumeProduct(
                            (String) data, msg.arg1);
                    }
                    break;
                case MSG_CONSUME_RESULT:
                    // A ConsumeResult's consume data is parsed and wrapped as {"data": ...} for
                    // the task's callback, then payingTask is cleared and the next task, if any,
                    // is started. With no payingTask the result is not delivered, and only the
                    // queue advances.
                    if (data instanceof ConsumeResult) {
                        ConsumeResult rst = (ConsumeResult) data;
                        if (payingTask != null) {
                            try {
                                JSONObject r = new JSONObject();
                                JSONObject o = new JSONObject(rst.getConsumeData());
                                r.put("data", o);
                                recordPayComplete(o);
                                payingTask.mRequest.getCallback()
                                    .callback(new Response(r));
                                payingTask = null;
                                if (pendingTasks.size() > 0) {
                                    sendEmptyMessage(MSG_NEXT_TASK);
                                }
                            } catch (Exception e) {
                                HLog.err(TAG, "Error json", e);
                                Message errMsg = handler
                                    .obtainMessage(MSG_ERROR);
                                errMsg.arg1 = 200;
                                errMsg.obj = "Error json";
                                handler.sendMessage(errMsg);
                            }
                        } else if (pendingTasks.size() > 0) {
                            sendEmptyMessage(MSG_NEXT_TASK);
                        }
                        // Checked after both branches, so the dialog closes once the last task
                        // finishes even when the callback path threw.
                        if (pendingTasks.size() <= 0) {
                            dismissDialog();
                        }
                    } else {
                        Message errMsg = handler.obtainMessage(MSG_ERROR);
                        errMsg.arg1 = 200;
                        errMsg.obj = "Error json";
                        handler.sendMessage(errMsg);
                    }
                    break;
                case MSG_QUERY_OWNED:
                    queryOwnedPurchases();
                    break;
                case MSG_NEXT_TASK:
                    // Pops the newest waiting task and starts it the same way onPay does; with an
                    // empty stack the message does nothing.
                    if (pendingTasks.size() > 0) {
                        payingTask = pendingTasks.pop();
                        if (iapReady) {
                            handler.sendEmptyMessage(MSG_CREATE_ORDER);
                        } else {
                            handler.sendEmptyMessage(MSG_INIT_IAP);
                        }
                    }
                    break;
                default:
                    HLog.info(TAG, "unsupport msg: " + msg.what);
                    break;
            }
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            try {
                doMessage(msg);
            } catch (Throwable e) {
                HLog.err(TAG, "Error of handle msg", e);
                if (payingTask != null) {
                    payingTask.mRequest.getCallback()
                        .callback(Response.ERROR);
                }
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    }

    public class PayLifecycleListener extends LifecycleListener {

        private PayLifecycleListener() {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == 100001) {
                onPurchaseResult(resultCode, data);
            }
        }

        @Override
        public void onDestroy() {
            if (hybridManager != null) {
                if (lifecycleListener != null) {
                    hybridManager.removeLifecycleListener(lifecycleListener);
                    lifecycleListener = null;
                }
                hybridManager = null;
            }
            handler.removeCallbacksAndMessages(null);
            payingTask = null;
            errorMessages = null;
            pendingTasks.clear();
        }
    }
}

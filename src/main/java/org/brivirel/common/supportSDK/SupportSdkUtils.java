/*
 * Sets up the support SDK as a process-wide singleton and supplies it with the user's access token
 * and user ID on demand. jumpSupportSDK initializes the SDK with the application context if needed
 * and then launches it, both under the singleton's monitor. The user-info callbacks registered by
 * setUserInfoListener each block their thread on a new FutureCloudAccountResult while authorize
 * requests a cloud account. On failure or a null account it retries, then cancels. authorize reads
 * the context stored by initSupportSdk, so initialization must come before the callbacks run.
 */
package org.brivirel.common.supportSDK;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.support.SupportReq;
import com.hihonor.android.support.SupportSDK;
import com.hihonor.android.support.global.UserInfo;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.gameengine.common.environment.EncryptedKeyProvider;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.XLogUtil;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import org.brivirel.account.common.util.AuthorizationUtil;
import org.brivirel.log.HLog;

import unnamed.LogHelper;

public class SupportSdkUtils {
    private static final String TAG = "SupportSdkUtils";
    /**
     * Counts retries after the first attempt. With retryCount starting at 0, counts 0, 1 and 2
     * allow another attempt and 3 cancels, so one fetch gets at most four authorization attempts.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private static final String INIT = "init";
    private Context context;
    /**
     * Reset to 0 by fetchCloudAccount and increased once per retry by the auth listener.
     */
    private int retryCount;

    /**
     * Holder idiom: INSTANCE is created when this class is first loaded. Its monitor also guards
     * SDK initialization and launch.
     */
    public static class InstanceHolder {

        private static final SupportSdkUtils INSTANCE = new SupportSdkUtils();

        private InstanceHolder() {
        }

        public static SupportSdkUtils get() {
            return INSTANCE;
        }
    }

    /**
     * Starts one asynchronous authorization using the context stored by initSupportSdk. Success
     * with an account completes the result. Any other outcome goes through retryOrCancel, which
     * either starts another attempt on the same result or cancels it, and cancelling unblocks
     * waitForCloudAccount.
     */
    private void authorize(final FutureCloudAccountResult futureCloudAccountResult) {
        AuthorizationUtil.authorizeForEngine(this.context, false, false, new AuthorizationUtil.OnAuthListener() {

            // Retries authorization until the retry limit is reached, then cancels the pending result.
            private void retryOrCancel() {
                if (SupportSdkUtils.this.retryCount < MAX_RETRY_COUNT) {
                    SupportSdkUtils.this.retryCount++;
                    SupportSdkUtils.this.authorize(futureCloudAccountResult);
                } else {
                    futureCloudAccountResult.cancel();
                }
            }

            @Override
            public void onAuthFailure(int errorCode, String errorMsg) {
                HLog.err(SupportSdkUtils.TAG, "onAuthFailure: errorCode=" + errorCode + ", errorMsg=" + errorMsg);
                retryOrCancel();
            }

            @Override
            public void onAuthSuccess(CloudAccount cloudAccount) {
                HLog.info(SupportSdkUtils.TAG, "onAuthSuccess: enter");
                if (cloudAccount != null) {
                    futureCloudAccountResult.set(cloudAccount);
                } else {
                    HLog.err(SupportSdkUtils.TAG, "onAuthSuccess: cloudAccount is null");
                    retryOrCancel();
                }
            }
        });
    }

    private SupportReq buildSupportReq(Context context) {
        // UAT is enabled only when the environment is not production and the flavor is not
        // production either. Country and language codes are fixed, and WebView setup is turned off
        // at init.
        return new SupportReq.Builder().setAppCode("com.hihonor.quickgame").setAppKey(EncryptedKeyProvider.INSTANCE.getSUPPORT_SDK_APP_KEY()).setCountryCode("CN").setLanguageCode("zh-cn").enableInitWebView(false).setDefaultLanguageCode("en-us").setSupportServerUrl(EnvironmentUtil.getSupportSdkUrl(context)).setLogPath(XLogUtil.INSTANCE.createLogPath(context)).enableUat(!EnvironmentUtil.isPrdEnvironment() && !EnvironmentUtil.isProductionFlavor()).build();
    }

    /**
     * Blocks the calling thread until authorization succeeds or is cancelled, and returns null in
     * the cancel or error case.
     */
    private CloudAccount fetchCloudAccount() {
        FutureCloudAccountResult futureCloudAccountResult = new FutureCloudAccountResult();
        this.retryCount = 0;
        authorize(futureCloudAccountResult);
        return waitForCloudAccount(futureCloudAccountResult);
    }

    public static SupportSdkUtils getInstance() {
        return InstanceHolder.get();
    }

    private CloudAccount waitForCloudAccount(FutureCloudAccountResult futureCloudAccountResult) {
        CloudAccount cloudAccount = null;
        try {
            // get returns only after the task has completed, and set runs the task only after
            // storing an account that the listener has checked is non-null, so this loop normally
            // runs once. Cancellation leaves through CancellationException.
            do {
                cloudAccount = futureCloudAccountResult.get();
            } while (cloudAccount == null);
        } catch (CancellationException e) {
            HLog.err(TAG, "waitForCloudAccountResult: occurs CancellationException");
        } catch (ExecutionException | InterruptedException e) {
            HLog.err(TAG, "waitForCloudAccountResult: occurs exception ", e);
        }
        // cloudAccount is still null here after cancellation, an execution error or interruption,
        // and the user-info callbacks turn that into an empty string.
        if (cloudAccount == null) {
            HLog.err(TAG, "waitForCloudAccountResult: accessToken is null");
        }
        return cloudAccount;
    }

    public static void jumpSupportSDK(Context context) {
        // Locking on the singleton serializes this with initSupportSdk, so two threads cannot both
        // pass the alreadyInit check and initialize. initSupportSdk re-enters the same monitor,
        // which Java allows for the thread that holds it.
        synchronized (InstanceHolder.get()) {
            if (!SupportSDK.alreadyInit()) {
                // The application context is what initSupportSdk keeps in the singleton for later
                // authorization calls.
                getInstance().initSupportSdk(context.getApplicationContext());
            }
            SupportSDK.launchSdk(context, false);
        }
    }

    public void initSupportSdk(Context context) {
        synchronized (InstanceHolder.get()) {
            this.context = context;
            try {
                XLogUtil.INSTANCE.init(context);
                XLogUtil.INSTANCE.flush(false);
            } catch (Throwable e) {
                HLog.err(TAG, "xlog init error");
            }
            if (!SupportSDK.alreadyInit()) {
                SupportSDK.init(context, buildSupportReq(context));
            }
        }
    }

    public void setUserInfoListener() {
        SupportSDK.setUserInfo(new UserInfo() {
            @Override
            public String getAccessToken() {
                // Runs a full blocking authorization each time the SDK asks. It returns an empty
                // string when no account was obtained, and the log shows only whether a token is
                // present, never the token itself.
                CloudAccount cloudAccount = SupportSdkUtils.this.fetchCloudAccount();
                String accessToken = cloudAccount != null ? cloudAccount.getAccessToken() : "";
                LogHelper.logConcat("getAccessToken:", TextUtils.isEmpty(accessToken) ? "" : "***", SupportSdkUtils.TAG);
                return accessToken;
            }

            @Override
            public String getUserId() {
                // Performs its own separate authorization rather than reusing the account fetched
                // for the token.
                CloudAccount cloudAccount = SupportSdkUtils.this.fetchCloudAccount();
                String userId = cloudAccount != null ? cloudAccount.getUserId() : "";
                LogHelper.logConcat("getUserId:", userId, SupportSdkUtils.TAG);
                return userId;
            }
        });
    }
}

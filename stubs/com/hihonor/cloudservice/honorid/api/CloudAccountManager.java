// Stand-in for the HONOR ID SDK's CloudAccountManager (the sign-in SDK and the HONOR ID app are not
// here). One account is signed in on the device by default; the system property "honorid.account"
// names it, and "none" means no account is signed in. Each sign-in hands out a fresh server auth
// code "<account>.<n>" that the engine server exchanges for a user token. Nothing leaves the machine.
package com.hihonor.cloudservice.honorid.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.hihonor.cloudservice.common.data.SignInOptions;
import com.hihonor.cloudservice.common.internal.CloudAccount;
import com.hihonor.cloudservice.common.internal.LoginHandler;
import com.hihonor.honorid.core.data.UserInfo;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public final class CloudAccountManager {
    public static final String ACCOUNT_PROPERTY = "honorid.account";
    public static final String NO_ACCOUNT = "none";
    private static final String DEFAULT_ACCOUNT = "player";
    private static final String DEVICE_ID = UUID.randomUUID().toString();
    private static final AtomicLong SIGN_INS = new AtomicLong();

    /** The answer of isLoginWithWhiteList: whether an account is signed in, and a result code. */
    public interface LoginStateCallback {
        void onResult(boolean isLogin, int code);
    }

    private CloudAccountManager() {
    }

    private static String accountName() {
        return System.getProperty(ACCOUNT_PROPERTY, DEFAULT_ACCOUNT);
    }

    private static boolean isSignedIn() {
        return !NO_ACCOUNT.equals(accountName());
    }

    private static CloudAccount signIn() {
        String name = accountName();
        String userId = "uid-" + Integer.toHexString(name.hashCode());
        UserInfo info = new UserInfo(name, name, "", "0", "1", "", "");
        return new CloudAccount(userId, "at-" + UUID.randomUUID(), name + "." + SIGN_INS.incrementAndGet(),
                DEVICE_ID, info);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public static void isLoginWithWhiteList(Context context, LoginStateCallback callback) {
        boolean signedIn = isSignedIn();
        post(() -> callback.onResult(signedIn, signedIn ? 0 : -1));
    }

    /** A signed-in account answers onLogin; with none the device reports a logout. */
    public static void silentSignIn(Context context, SignInOptions options, LoginHandler handler) {
        answer(handler);
    }

    public static void getAccountsByType(Context context, String packageName, Bundle bundle, LoginHandler handler) {
        answer(handler);
    }

    private static void answer(LoginHandler handler) {
        if (isSignedIn()) {
            CloudAccount[] accounts = {signIn()};
            post(() -> {
                handler.onLogin(accounts, 0);
                handler.onFinish(accounts);
            });
        } else {
            post(() -> {
                handler.onLogout(new CloudAccount[0], -1);
                handler.onFinish(new CloudAccount[0]);
            });
        }
    }

    /** The HONOR ID app's consent screen; nothing on this device resolves it. */
    public static Intent getSignInIntent(Activity activity, SignInOptions options) {
        return new Intent("com.hihonor.id.ACTION_SIGN_IN").putExtra("subAppId", options.getSubAppId());
    }

    public static CloudAccount parseSignInResultFromIntent(Context context, Intent data) {
        return data == null || !isSignedIn() ? null : signIn();
    }

    /** The HONOR ID app's guardian password screen; nothing on this device resolves it. */
    public static Intent getPwdVerifyIntent(Activity activity) {
        return new Intent("com.hihonor.id.ACTION_VERIFY_PASSWORD");
    }
}

/*
 * Shows the settings page, which has account details, service and data-policy entries, an update
 * check and an about entry. Once the view exists, it registers a receiver for account broadcasts
 * and starts a login. Login and refresh results are moved to the UI thread, where they fill in the
 * avatar and nickname or bring back the login prompt. Clicks are routed by view id, and each
 * action records a statistics event. The update check stores what it finds and shows a badge. Two
 * separate flags track the login state: isLoggedIn controls whether the user-info row responds,
 * and isLogin controls whether retryRequestData runs.
 */
package com.hihonor.gameengine.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.apps.AppManager;
import com.hihonor.gameengine.apps.items.AppItem;
import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.magicCompat.MagicCompatUtils;
import com.hihonor.gameengine.common.utils.FileUtils;
import com.hihonor.gameengine.common.utils.ImageUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.common.utils.WorkerThread;
import com.hihonor.gameengine.personalize.PersonalizedServicesActivity;
import com.hihonor.gameengine.selectservice.SelectServicesActivity;
import com.hihonor.gameengine.stopserve.ActivityCollector;
import com.hihonor.gameengine.ui.activity.EngineAboutActivity;
import com.hihonor.gameengine.ui.activity.InnerWebViewActivity;
import com.hihonor.gameengine.utils.QuickGameToastUtils;
import com.hihonor.gameengine.utils.UpgradeSdkUtil;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.phone.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;
import com.dorbebex.updater.upsdk.api.AppResponseInfo;
import com.dorbebex.updater.upsdk.api.InteractionCallback;
import com.dorbebex.updater.upsdk.api.UpdateCallAPI;
import com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.File;
import java.util.List;

import org.brivirel.account.common.OnLoginListener;
import org.brivirel.account.common.UserInfo;
import org.brivirel.account.engine.EngineAccountManager;
import org.brivirel.bridge.ApplicationContext;
import org.brivirel.dialog.LoadingDialog;
import org.brivirel.log.HLog;

/**
 * 游戏中心设置界面视图区
 */
@NBSInstrumented
public class EngineSettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * Public launch tag; when the fragment is created with this value, bindViews makes the
     * top_space view visible.
     */
    public static final String FROM_GAME_CENTER = "from_game_center";
    private static final String FROM_TYPE_KEY = "from_type";
    private static final String TAG = "SettingsFragmentTag";
    /**
     * Used both as the badge count and as the update result code that means no upgrade is pending.
     */
    private static final int INT_ONE = 1;
    private static final int INT_TWO = 2;
    /**
     * Delay before every activity is stopped, giving the kill broadcast and the file cleanup in
     * exitEngineApp a moment to be sent first.
     */
    private static final int ACCOUNT_ACTION_DELAY_MS = 200;

    /**
     * Used only by gotoAccountCenter, as the action of an intent sent to ACCOUNT_PACKAGE_NAME; the
     * three actions below are the ones the account receiver listens for.
     */
    private static final String ACTION_MAIN_SETTINGS = "com.hihonor.id.ACTION_MAIN_SETTINGS";
    private static final String ACTION_ACCOUNT_REMOVED = "com.hihonor.id.ACTION_REMOVE_ACCOUNT";
    private static final String ACTION_AVATAR_CHANGED = "com.hihonor.id.ACTION_HEAD_PIC_CHANGE";
    private static final String ACTION_LOGIN_SUCCESS_ANONYMOUS = "com.hihonor.id.loginSuccess.anonymous";

    private static final String ACCOUNT_PACKAGE_NAME = "com.hihonor.id";
    private Activity hostActivity;
    private Context appContext;

    private HwImageView avatarView;
    private HwTextView nicknameView;
    private HwEventBadge updateBadge;
    private HwTextView updateVersionView;
    private HwTextView newJourneyView;
    private HwButton loginButton;

    private LoadingDialog loadingDialog;

    /**
     * Set to true in handleLoginSuccess and to false in handleLoginFailure; the user-info row
     * ignores clicks while it is false.
     */
    private boolean isLoggedIn;

    private String fromType;
    private View rootView;
    private BroadcastReceiver accountReceiver;

    /**
     * Set inside the login callbacks, on the callback's thread, straight after the UI update is
     * posted, so it can turn true before the views change; only retryRequestData reads it.
     */
    private boolean isLogin;

    /**
     * 新建一个 Fragment 的实例
     *
     * @param from 启动 page
     * @return SettingsFragment 的实例
     */
    public static EngineSettingsFragment newInstance(String from) {
        // The launch tag goes into the arguments, so onCreate can read it back even after the
        // framework recreates the fragment.
        EngineSettingsFragment fragment = new EngineSettingsFragment();
        Bundle args = new Bundle();
        args.putString(FROM_TYPE_KEY, from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // When the key is missing, fromType stays null, so the top space keeps the visibility set
        // in the layout.
        if (arguments != null && arguments.containsKey(FROM_TYPE_KEY)) {
            fromType = arguments.getString(FROM_TYPE_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Both contexts are captured here, so any method that uses appContext or hostActivity must
        // only run after the view has been created.
        appContext = requireContext();
        hostActivity = requireActivity();
        rootView = inflater.inflate(R.layout.fragment_engine_settings, container, false);
        bindViews(rootView);
        View view = rootView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The null guard inside registerAccountReceiver registers the receiver at most once per
        // fragment, even if the view is created again; it is only unregistered in onDestroy.
        registerAccountReceiver();
        // When no user info is cached yet, startLogin runs after a 250 ms delay; it reads the
        // cache again at that point and only calls authorize if it is still empty.
        if (EngineAccountManager.getInstance().getUserInfo() == null) {
            // user info may not be ready yet, start login after 250ms
            Executors.ui().executeWithDelay(this::startLogin, 250L);
        } else {
            startLogin();
        }
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * 隐藏或展现动作
     *
     * @param hidden true 隐藏，false 展现
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The show event is recorded only when the fragment becomes visible, not when it is
        // hidden.
        if (!hidden) {
            AppStatisticsManager.getDefault().recordGameCenterShowEvent(103);
        }
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AppStatisticsManager.getDefault().recordGameCenterShowEvent(103);
        AppStatisticsManager.getDefault().recordVisitEvent(String.valueOf(103), null, null);
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterAccountReceiver();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view);
        int id = view.getId();
        // When not logged in, a click on this row does nothing at all, and no click statistic is
        // recorded.
        if (id == R.id.ll_user_info) {
            if (isLoggedIn) {
                recordSettingsClick("6");
                gotoAccountCenter();
            }
        } else if (id == R.id.hbtn_login) {
            recordSettingsClick("7");
            startLogin();
        } else if (id == R.id.settings_services_select) {
            String country = LocaleUtil.getCountry();
            // Messages sent through this Messenger are handled by SettingsMessageHandler on
            // WorkerThread's looper, not on the UI thread.
            Messenger messenger = new Messenger(new SettingsMessageHandler(EngineSettingsFragment.this, WorkerThread.getLooper()));
            UserInfo userInfo = EngineAccountManager.getInstance().getUserInfo();
            // Stays null when no user is cached, and is passed on as null in that case.
            String userID = null;
            if (userInfo != null) {
                userID = userInfo.uid;
            }
            SelectServicesActivity.startActivity(hostActivity, userID, country, messenger);
            recordSettingsClick("9");
        } else if (id == R.id.settings_data_collected) {
            recordSettingsClick("1");
            String dataCollected = EnvironmentUtil.getAmsUrl(AgreementType.COLLECTED_DATA_LIST, appContext, LocaleUtil.getCountry());
            InnerWebViewActivity.startActivity(hostActivity, dataCollected);
        } else if (id == R.id.settings_data_shared) {
            recordSettingsClick("2");
            String dataShared = EnvironmentUtil.getAmsUrl(AgreementType.SHARED_DATA_LIST, appContext, LocaleUtil.getCountry());
            InnerWebViewActivity.startActivity(hostActivity, dataShared);
        } else if (id == R.id.settings_check_update) {
            recordSettingsClick("4");
            checkUpdate();
        } else if (id == R.id.settings_about) {
            recordSettingsClick("5");
            Intent aboutIntent = new Intent(appContext, EngineAboutActivity.class);
            startActivity(aboutIntent);
        } else if (id == R.id.settings_personalized_services) {
            Intent intent = new Intent(appContext, PersonalizedServicesActivity.class);
            startActivity(intent);
            recordSettingsClick("8");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 从应用市场检查更新
     */
    private void checkUpdate() {
        // The result goes to postUpdateResult, which posts it to the UI executor before any view
        // or dialog is touched.
        UpdateCallAPI.checkUpdateFromAppMarket(appContext, EngineSettingsFragment.this::postUpdateResult);
    }

    private void bindViews(View view) {
        view.findViewById(R.id.ll_user_info).setOnClickListener(this);
        avatarView = view.findViewById(R.id.iv_user_avatar);
        nicknameView = view.findViewById(R.id.tv_user_nickname);
        newJourneyView = view.findViewById(R.id.tv_new_journey);
        loginButton = view.findViewById(R.id.hbtn_login);

        loginButton.setOnClickListener(this);
        view.findViewById(R.id.settings_personalized_services).setOnClickListener(this);
        view.findViewById(R.id.settings_services_select).setOnClickListener(this);
        view.findViewById(R.id.settings_data_collected).setOnClickListener(this);
        view.findViewById(R.id.settings_data_shared).setOnClickListener(this);
        view.findViewById(R.id.settings_check_update).setOnClickListener(this);
        view.findViewById(R.id.settings_about).setOnClickListener(this);

        updateBadge = view.findViewById(R.id.heb_update_dot);
        updateVersionView = view.findViewById(R.id.htv_update_version);
        // The badge is restored from the saved upgrade info when the views are bound, so it
        // appears before any new check finishes.
        if (UpgradeSdkUtil.needUpgrade()) {
            String versionName = UpgradeSdkUtil.getUpgradeVersionNameMMkv();
            showUpdateBadge(versionName);
        }
        if (FROM_GAME_CENTER.equals(fromType)) {
            view.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
        }
    }

    private void postUpdateResult(AppResponseInfo appResponseInfo) {
        Executors.ui().execute(() -> handleUpdateResult(appResponseInfo));
    }

    private void handleUpdateResult(AppResponseInfo appResponseInfo) {
        // Runs first, even for a null result; if no dialog is showing, it does nothing.
        dismissLoadingDialog();
        if (appResponseInfo == null) {
            HLog.err(TAG, "checkUpdateFromAppMarket Fail:appResponseInfo == null");
            return;
        }
        HLog.debug(TAG, "checkUpdateFromAppMarket: " + appResponseInfo);
        // Result code 0 saves the version code, name and size and shows the badge with that name;
        // code 1 clears the saved info and the badge; any other code only logs and leaves the
        // badge as it was.
        if (appResponseInfo.getResultCode() == 0) {
            UpgradeSdkUtil.setUpgradeVersionMMkv(
                    appResponseInfo.getVersionCode(), appResponseInfo.getVersionName(), appResponseInfo.getApkSize());
            showUpdateBadge(appResponseInfo.getVersionName());
        } else if (appResponseInfo.getResultCode() == INT_ONE) {
            UpgradeSdkUtil.resetUpgradeMMkv();
            clearUpdateBadge();
        } else {
            HLog.debug(TAG, "getVersionCode: " + appResponseInfo.getVersionCode());
        }

        // Any non-null result is passed on here, whatever its code; toasts the API asks for are
        // shown through the application context.
        UpdateCallAPI.handleUpdateWithAppMarket(hostActivity, false, appResponseInfo, new InteractionCallback() {
            @Override
            public void onToastShow(String message) {
                QuickGameToastUtils.showShortToast(appContext, message);
            }
        });
    }

    private void onUserInfoReceived(UserInfo userInfo) {
        handleLoginSuccess(userInfo);
    }

    /**
     * Starts a login or reuses the cached user; either way, the views are updated through the UI
     * executor.
     */
    private void startLogin() {
        UserInfo userInfo = EngineAccountManager.getInstance().getUserInfo();
        if (userInfo == null) {
            // Shows a "login ongoing" placeholder and hides the prompt and button while authorize
            // runs; a failure brings them back through handleLoginFailure.
            nicknameView.setText(R.string.login_account_ongoing);
            newJourneyView.setVisibility(View.GONE);
            loginButton.setVisibility(View.GONE);
            EngineAccountManager.getInstance().authorize(hostActivity, false, new OnLoginListener() {
                @Override
                public void onLoginSuccess(UserInfo info) {
                    Executors.ui().execute(() -> handleSuccess(info));
                    isLogin = true;
                }

                @Override
                public void onLoginFailure(int errorCode, String errorMsg) {
                    Executors.ui().execute(() -> handleFailure(errorCode, errorMsg));
                    isLogin = false;
                }

                private void handleSuccess(UserInfo info) {
                    EngineSettingsFragment.this.onUserInfoReceived(info);
                }

                private void handleFailure(int errorCode, String errorMsg) {
                    EngineSettingsFragment.this.onLoginError(errorCode, errorMsg);
                }
            });
        } else {
            // Even with cached info, the view update is posted rather than run directly, so calls
            // from the receiver or the delayed task all go the same way.
            Executors.ui().execute(() -> EngineSettingsFragment.this.onUserInfoReceived(userInfo));
            isLogin = true;
        }
    }

    /**
     * A count of 0 clears the badge; both views are null-checked before use.
     */
    private void clearUpdateBadge() {
        if (updateBadge != null) {
            updateBadge.setCount(0);
        }
        if (updateVersionView != null) {
            updateVersionView.setText("");
        }
    }

    private void showUpdateBadge(String versionName) {
        if (updateBadge != null) {
            updateBadge.setCount(INT_ONE);
        }
        if (updateVersionView != null) {
            updateVersionView.setText(versionName);
        }
    }

    private void handleLoginSuccess(UserInfo userInfo) {
        HLog.info(TAG, "handleLoginSuccess: enter");
        // A null result leaves isLoggedIn and the placeholder text unchanged.
        if (userInfo == null) {
            HLog.err(TAG, "handleLoginSuccess: userInfo is null");
            return;
        }
        isLoggedIn = true;
        updateUserInfoViews(userInfo);
    }

    private void updateUserInfoViews(@NonNull UserInfo userInfo) {
        if (!TextUtils.isEmpty(userInfo.avatarUrl)) {
            // INT_TWO * INT_TWO * 7 evaluates to 28, and that value is passed to the round image
            // loader; without a URL, the default avatar drawable is used.
            ImageUtil.loadRoundImageForNet(getContext(), userInfo.avatarUrl, INT_TWO * INT_TWO * 7, avatarView, 0, 0);
        } else {
            HLog.info(TAG, "updateUserInfoViews: avatarUrl is empty");
            Drawable drawable = ContextCompat.getDrawable(appContext, R.drawable.user_avatar_default);
            avatarView.setImageDrawable(drawable);
        }
        if (!TextUtils.isEmpty(userInfo.nickname)) {
            nicknameView.setText(userInfo.nickname);
        } else {
            HLog.err(TAG, "updateUserInfoViews: nickname is empty");
            // An empty nickname clears the text, replacing the "login ongoing" placeholder.
            nicknameView.setText("");
        }
        // The prompt and login button are hidden whenever user info is shown, including after a
        // refresh.
        newJourneyView.setVisibility(View.GONE);
        loginButton.setVisibility(View.GONE);
    }

    private void handleLoginFailure(int errorCode, String errorMessage) {
        HLog.err(TAG, "handleLoginFailure: errorCode=" + errorCode + ", errorMsg="
                + errorMessage);

        isLoggedIn = false;
        // Restores the login prompt that startLogin hid, so the user can retry with the button.
        nicknameView.setText(R.string.login_account);
        newJourneyView.setVisibility(View.VISIBLE);
        loginButton.setVisibility(View.VISIBLE);
        QuickGameToastUtils.showShortToast(appContext, R.string.login_failed);
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // If the host is finishing or destroyed, the method returns without dismissing, and
            // loadingDialog keeps its reference.
            if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()) {
                return;
            }

            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    private void showLoadingDialog(@StringRes int messageResId) {
        // One dialog is created lazily and then reused; later calls only change its message and
        // show it if it is not already showing.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(hostActivity);
        }

        loadingDialog.setMessage(messageResId);
        if (!loadingDialog.isShowing()) {
            loadingDialog.showDialogByActivity(hostActivity);
        }
    }

    /**
     * Tears down in order: broadcasts a kill action limited to this package and a permission,
     * deletes every app item, removes the user's data files, then stops all activities after a
     * delay. Each cleanup step has its own try block, so a failure in one does not skip the ones
     * after it.
     */
    private void exitEngineApp() {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.quickgame.kill.child_process");
        try {
            intent.setPackage(appContext.getPackageName());
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "exitEngineApp Failed to setPackage", e);
            return;
        }
        hostActivity.sendBroadcast(intent, "com.hihonor.quickgame.permission.RECEIVE_BROADCAST");
        try {
            List<AppItem> appItems = AppManager.getInstance().getAppItems();
            // A null or empty list is only logged; nothing is deleted.
            if (appItems != null && appItems.size() > 0) {
                for (AppItem appItem : appItems) {
                    AppManager.getInstance().deleteAppItem(appItem);
                }
            } else {
                HLog.err(TAG, "null of appItem");
            }
        } catch (Throwable throwable) {
            HLog.err(TAG, "Error of delete AppItem", throwable);
        }

        try {
            String userID = EngineAccountManager.getInstance().getUserID();
            // Files match on the prefix userID + "_"; for example, user "42" removes "42_cache"
            // but not "420_cache".
            if (!TextUtils.isEmpty(userID)) {
                File userDataDir = ApplicationContext.getApplicationProvider()
                        .getUserDataDir(appContext.getApplicationContext());
                if (userDataDir.isDirectory()) {
                    File[] files = userDataDir.listFiles();
                    for (File file : files) {
                        String fileName = file.getName();
                        if (file.getName().startsWith(userID + "_")) {
                            HLog.info(TAG, "RM: fileName: " + fileName + ", " + FileUtils.rmRF(file));
                        }
                    }
                }
            } else {
                HLog.info(TAG, "null of userInfo");
            }
        } catch (Throwable throwable) {
            HLog.err(TAG, "Error of delete User data", throwable);
        }

        // Posted on rootView, so it runs on the UI thread ACCOUNT_ACTION_DELAY_MS (200 ms) after
        // the cleanup.
        rootView.postDelayed(() -> ActivityCollector.getInstance().stopAllActivityAndRemoveTask(),
                ACCOUNT_ACTION_DELAY_MS);
    }

    private void registerAccountReceiver() {
        // Makes repeat calls do nothing, so only one receiver is ever registered.
        if (accountReceiver != null) {
            return;
        }
        accountReceiver = new BroadcastReceiver() {
            @SuppressWarnings("checkstyle:DesignForExtension")
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    HLog.err(TAG, "accountReceiver: intent is null");
                    return;
                }

                String action = intent.getAction();
                if (TextUtils.isEmpty(action)) {
                    HLog.err(TAG, "accountReceiver: action is empty");
                    return;
                }

                // An anonymous login success re-runs startLogin, which picks up the new cached
                // user or authorizes again.
                if (ACTION_LOGIN_SUCCESS_ANONYMOUS.equals(action)) {
                    HLog.info(TAG, "accountReceiver: account login");
                    EngineSettingsFragment.this.startLogin();
                } else if (ACTION_ACCOUNT_REMOVED.equals(action)) {
                    HLog.info(TAG, "accountReceiver: account logout");
                    // Removing the account finishes the host activity instead of resetting the
                    // views.
                    hostActivity.finish();
                } else if (ACTION_AVATAR_CHANGED.equals(action)) {
                    HLog.info(TAG, "accountReceiver: account update");
                    // An avatar change fetches fresh user info and redraws the avatar and
                    // nickname.
                    EngineSettingsFragment.this.refreshAccountInfo();
                } else {
                    HLog.info(TAG, "accountReceiver, unknown action : " + action);
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_LOGIN_SUCCESS_ANONYMOUS);
        intentFilter.addAction(ACTION_ACCOUNT_REMOVED);
        intentFilter.addAction(ACTION_AVATAR_CHANGED);
        // Only senders that hold this permission can deliver these broadcasts to the receiver.
        String permission = MagicCompatUtils.getConstantPermissionSignatureOrSystem();
        hostActivity.registerReceiver(accountReceiver, intentFilter, permission, null);
    }

    private void unregisterAccountReceiver() {
        try {
            // Exceptions from unregistering, such as a receiver that is already gone, are caught
            // and logged.
            if (accountReceiver != null) {
                hostActivity.unregisterReceiver(accountReceiver);
            }
        } catch (Exception e) {
            HLog.err(TAG, "unregisterAccountReceiver: ", e);
        }
    }

    private void refreshAccountInfo() {
        // Refreshing changes only the views, not isLoggedIn or isLogin; a null result or a failure
        // is only logged.
        EngineAccountManager.getInstance().refreshUserInfo(hostActivity, new OnLoginListener() {
            @Override
            public void onLoginSuccess(UserInfo userInfo) {
                if (userInfo == null) {
                    HLog.err(TAG, "refreshCloudAccountInfo: userInfo is null");
                    return;
                }
                // runOnUiThread runs the update at once when already on the UI thread, and posts
                // it otherwise.
                hostActivity.runOnUiThread(() -> handleRefreshedInfo(userInfo));
            }

            @Override
            public void onLoginFailure(int errorCode, String errorMessage) {
                HLog.err(TAG, "refreshCloudAccountInfo: errorCode = " + errorCode + ", errorMsg = " + errorMessage);
            }

            private void handleRefreshedInfo(UserInfo userInfo) {
                EngineSettingsFragment.this.updateUserInfoViews(userInfo);
            }
        });
    }

    private void onLoginError(int errorCode, String errorMessage) {
        handleLoginFailure(errorCode, errorMessage);
    }

    private void gotoAccountCenter() {
        Intent intent = new Intent();
        intent.setAction(ACTION_MAIN_SETTINGS);
        try {
            // An explicit package means only the account app can handle this action.
            intent.setPackage(ACCOUNT_PACKAGE_NAME);
        } catch (IllegalArgumentException e) {
            HLog.err(TAG, "gotoAccountCenter Failed to setPackage", e);
            return;
        }
        try {
            // If the account app is missing or cannot handle the action, the failure is only
            // logged.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HLog.err(TAG, "gotoAccountCenter failed", e);
        }
    }

    private void recordSettingsClick(String buttonType) {
        // The button type is one of the fixed codes passed in by onClick.
        AppStatisticsManager.getDefault().recordSettingsButtonClickEvent("103", buttonType);
    }

    /**
     * 重新请求数据
     */
    public void retryRequestData() {
        // Returns early once a login callback has reported success; after a failure, or before any
        // login, it starts again.
        if (isLogin) {
            HLog.debug(TAG, "retryRequestData isLogin=true");
            return;
        }
        HLog.debug(TAG, "retryRequestData start");
        startLogin();
    }

    @Override
    @NBSInstrumented
    public void onPause() {
        super.onPause();
        // Reports the pause to the fragment tracking helper after the framework handles it.
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @NBSInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}

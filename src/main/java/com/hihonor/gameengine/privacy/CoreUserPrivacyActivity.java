/*
 * Runs a privacy-consent screen for a user or guest and reports the outcome to a caller through a
 * Messenger. Setup reads the uid, country and Messenger from the saved state or the launch intent,
 * and the screen finishes at once when no Messenger is found. Agreeing from the main button or
 * from the basic/full dialog does several things: it stores the personalization switches, signs
 * the user on the IO executor (or a guest when the uid is empty), posts a MSG_SIGN_RESULT message,
 * marks the engine activated and finishes. A sign completed elsewhere arrives through onUserSigned
 * or onGuestSigned. It is handled at once if the screen is resumed; otherwise it waits for
 * onResume through the resumed and pendingSignResult flags. The screen and dialog texts are
 * SpannableStrings with keyword spans and clickable link spans.
 */
package com.hihonor.gameengine.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.SpannableString;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.AppStatisticsManager;
import com.hihonor.gameengine.R;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.executors.Executors;
import com.hihonor.gameengine.common.foldable.PocketScreenManager;
import com.hihonor.gameengine.personalize.PersonalizationStorage;

import java.util.Locale;
import java.util.Objects;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

import unnamed.BasicServiceListener;
import unnamed.ExitListener;
import unnamed.FullServiceListener;
import unnamed.LogHelper;

/**
 * 用户隐私Activity
 *
 */
public abstract class CoreUserPrivacyActivity extends BaseUserPrivacyActivity {

    /**
     * Bundle key for the country string, read by readExtras and compared with the country that
     * sign callbacks report.
     */
    public static final String KEY_COUNTRY = "key_country";

    /**
     * Bundle key for the reply Messenger; without it restoreSignParams returns false and the
     * activity finishes.
     */
    public static final String KEY_MESSENGER = "key_messenger";

    /**
     * The what code of the reply message; arg1 is 1 when agreed and 0 otherwise, and arg2 is 1
     * when the result comes from an agree path.
     */
    public static final int MSG_SIGN_RESULT = 1;

    private static final String TAG = "CoreUserPrivacyActivityTag";

    /**
     * Bundle key for the user id; a null or empty value makes the activity sign as a guest.
     */
    public static final String KEY_UID = "key_uid";

    /**
     * Reply channel to the caller; while it is null, deliverSignResult logs and drops every
     * result.
     */
    private Messenger messenger;

    private String userId;

    /**
     * Passed to both sign calls and returned by getUserPrivacyCountry; sign callbacks for any
     * other country are ignored.
     */
    private String country;

    /**
     * Created on the first showBasicFullServiceSelectDialog call and reused by every later call.
     */
    private CustomAlertDialog basicFullServiceDialog;

    /**
     * True between onResume and onPause; decides whether a remote sign is handled now or deferred.
     */
    private boolean resumed;

    /**
     * Set when a matching sign callback arrives while paused; onResume consumes it once and clears
     * it.
     */
    private boolean pendingSignResult;

    /**
     * When setIsNeedFinishActivity clears it, agreeFromRemote only posts the result and leaves
     * engine activation and the activity as they are.
     */
    private boolean needFinishActivity = true;

    /**
     * Shared tail of both agree paths, in this order: sign, post result, activate engine, run the
     * onUserPrivacyAgreed hook, finish. Signing and delivery are both handed to the IO executor,
     * so neither blocks the UI thread. A basic agreement sends what=1, arg1=1, arg2=1.
     */
    private void completeAgreement(boolean isBasicService) {
        signInAsync(isBasicService);
        postSignResult(true, true);
        EnvironmentUtil.setEngineActivated();
        onUserPrivacyAgreed();
        finishActivity(true);
    }
    /**
     * Basic mode forces both personalization switches off before signing, whatever the on-screen
     * toggles show.
     */
    private void agreeBasicService() {
        PersonalizationStorage.getInstance().setPersonalizedContentState(false);
        PersonalizationStorage.getInstance().setPersonalizedAdsState(false);
        completeAgreement(true);
    }
    /**
     * Handles a sign made elsewhere, so no new sign is started and only the result is reported. It
     * still passes fromAgreeButton as true, so arg2 is 1 here as well.
     */
    private void agreeFromRemote() {
        HLog.info(TAG, "agreeFromRemote: enter");
        postSignResult(true, true);
        if (needFinishActivity) {
            EnvironmentUtil.setEngineActivated();
            onUserPrivacyAgreed();
            finishActivity(true);
        }
    }
    /**
     * Full mode stores the base activity's current toggle states, then signs with isBasicService
     * false.
     */
    private void agreeFullService() {
        PersonalizationStorage.getInstance().setPersonalizedContentState(isPersonalizedContentOn());
        PersonalizationStorage.getInstance().setPersonalizedAdsState(isPersonalizedAdsOn());
        completeAgreement(false);
    }
    /**
     * Builds the links paragraph of the service dialog. The three link labels are formatted into
     * the template, then the first occurrence of each label gets its clickable span. Example: for
     * a formatted text "See Terms." with the label "Terms", indexOf gives 4 and the span covers 4
     * to 9. Each range depends on indexOf finding its label in the formatted text.
     */
    private CharSequence buildLinksText() {
        String userAgreementText = getString(R.string.user_privacy_user_agreement_link_text);
        String permissionInstructionsText = getString(R.string.permission_instructions_link_text);
        String privacyStatementText = getString(R.string.user_privacy_privacy_statement_link_text_v2);
        String fullText = String.format(Locale.ROOT,
                getString(R.string.basic_full_dialog_message3), userAgreementText,
                permissionInstructionsText, privacyStatementText);
        int userAgreementStart = fullText.indexOf(userAgreementText);
        int userAgreementEnd = userAgreementStart + userAgreementText.length();
        int permissionInstructionsStart = fullText.indexOf(permissionInstructionsText);
        int permissionInstructionsEnd = permissionInstructionsStart + permissionInstructionsText.length();
        int privacyStatementStart = fullText.indexOf(privacyStatementText);
        int privacyStatementEnd = privacyStatementStart + privacyStatementText.length();
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(new BaseUserPrivacyActivity.UserAgreementClickableSpan(),
                userAgreementStart, userAgreementEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BaseUserPrivacyActivity.PermissionInstructionsClickableSpan(),
                permissionInstructionsStart, permissionInstructionsEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BaseUserPrivacyActivity.PrivacyStatementClickableSpan(),
                privacyStatementStart, privacyStatementEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Delivers on the calling thread, while postSignResult moves the same work to the IO executor.
     */
    private void sendSignResult(boolean isAgreed, boolean fromAgreeButton) {
        deliverSignResult(isAgreed, fromAgreeButton);
    }

    /**
     * The dialog and button index are ignored; any call leads to the full-service agreement.
     */
    private void handleFullServiceClick(DialogInterface dialog, int which) {
        onClickFullServiceButton();
    }

    /**
     * The dialog and button index are ignored; any call leads to the basic-service agreement.
     */
    private void handleBasicServiceClick(DialogInterface dialog, int which) {
        onClickBasicServiceButton();
    }

    /**
     * The dialog and button index are ignored; any call is treated as exiting.
     */
    private void handleExitClick(DialogInterface dialog, int which) {
        exitApp();
    }

    /**
     * Signs as a guest when userId is null or empty and as the user otherwise; both calls use the
     * country from the extras. It runs on the IO executor through signInAsync.
     */
    private void signUserOrGuest(boolean isBasicService) {
        if (TextUtils.isEmpty(userId)) {
            UserPrivacyManager.getInstance().signGuestFromLocal (country, isBasicService);
        } else {
            UserPrivacyManager.getInstance().signUserFromLocal(
                    userId, country, isBasicService);
        }
    }

    /**
     * Overwrites all three fields from the bundle, with null for any absent key, so a later read
     * fully replaces an earlier one.
     */
    private void readExtras(Bundle bundle) {
        userId = bundle.getString(KEY_UID);
        country = bundle.getString(KEY_COUNTRY);
        messenger = bundle.getParcelable(KEY_MESSENGER);
    }

    /**
     * The flags are captured by the lambda, and Messenger.send runs on the IO executor instead of
     * the caller's thread.
     */
    private void postSignResult(boolean isAgreed, boolean fromAgreeButton) {
        HLog.info(TAG, "sendSignResult: isAgreed=" + isAgreed);
        Executors.io().execute(() -> deliverSignResult(isAgreed, fromAgreeButton));
    }

    /**
     * Encodes both flags as 0 or 1 into arg1 and arg2 of a MSG_SIGN_RESULT message; exiting, for
     * example, sends what=1, arg1=0, arg2=0. A RemoteException is only logged, so the activity
     * carries on as if delivery had worked.
     */
    private void deliverSignResult(boolean isAgreed, boolean fromAgreeButton) {
        LogHelper.logBooleanInfo("sendSignResultOnBackground: isAgreed=", isAgreed, TAG);
        if (messenger == null) {
            HLog.err(TAG, "sendSignResultOnBackground: targetMessenger is null");
            return;
        }
        try {
            messenger.send(Message.obtain(null, MSG_SIGN_RESULT,
                    isAgreed ? 1 : 0, fromAgreeButton ? 1 : 0));
        } catch (RemoteException ex) {
            HLog.err(TAG, "sendSignResultOnBackground: occurs exception "
                    + ex.getMessage());
        }
    }

    /**
     * Uses the saved state only when it carries a Messenger; otherwise it falls back to the intent
     * extras. Returns true only when the bundle read last supplied a Messenger.
     */
    private boolean restoreSignParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            readExtras(savedInstanceState);
            if (messenger != null) {
                return true;
            }
        }
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle intentExtras = intent.getExtras();
        if (intentExtras == null) {
            return false;
        }
        // Intent extras replace the uid and country that may already have been read from the saved
        // state.
        readExtras(intentExtras);
        return messenger != null;
    }

    /**
     * Gives the foldable pocket area a gradient from the start color to the end color.
     */
    private void applyPocketAreaColor() {
        int colorStart =  getColor(R.color.pocket_area_c_bg_start);
        int colorEnd =  getColor(R.color.pocket_area_c_bg_end);
        PocketScreenManager.setAreaCBackgroundColor(getWindow(), colorStart, colorEnd);
    }

    /**
     * Signing runs off the UI thread and its completion is not awaited; callers go on at once.
     */
    private void signInAsync(boolean isBasicService) {
        Executors.io().execute(() -> signUserOrGuest(isBasicService));
    }

    /**
     * Dialog-callback signature; the dialog and button arguments are not used.
     */
    public void onFullServiceDialogClick(DialogInterface dialog, int whichButton) {
        onClickFullServiceButton();
    }

    /**
     * Dialog-callback signature; the arguments are not used and basic agreement follows.
     */
    public void onBasicServiceDialogClick(DialogInterface dialog, int whichButton) {
        onClickBasicServiceButton();
    }

    /**
     * Dialog-callback signature; the arguments are not used and exiting follows.
     */
    public void onExitDialogClick(DialogInterface dialog, int whichButton) {
        exitApp();
    }

    /**
     * 退出应用
     */
    public void exitApp() {
        // Treated as a refusal: it posts arg1=0, arg2=0 and finishes without signing or activating
        // the engine.
        HLog.info(TAG, "exitApp: enter");
        postSignResult(false, false);
        finishActivity(false);
    }

    /**
     * 关闭
     *
     */
    public void finishActivity(boolean result) {
        // The result flag is only logged; it neither changes how the activity closes nor sends a
        // message.
        HLog.info(TAG, "finishActivity: isAgreed=" + result);
        finish();
    }

    /**
     * Basic全功能Dialog消息1
     *
     */
    public CharSequence getBasicFullDialogMessage1() {
        // Formats the five permission keywords and the personalized-services label into the
        // template in that argument order. Each keyword is then passed to setupKeyword, and the
        // personalized-services label gets a clickable span.
        String networkStr = getString(R.string.user_privacy_network_key_word);
        String locationStr = getString(R.string.user_privacy_location_key_word);
        String cameraStr = getString(R.string.user_privacy_camera_key_word);
        String microphoneStr = getString(R.string.user_privacy_microphone_key_word);
        String storageStr = getString(R.string.user_privacy_storage_key_word);
        String personalizedServicesStr = getString(R.string.personalized_services);
        String fullText = String.format(Locale.ROOT,
                getString(R.string.basic_full_dialog_message1_v2), networkStr, locationStr,
                cameraStr, microphoneStr, storageStr, personalizedServicesStr);
        // Ranges start at the first occurrence of each word. negParamValue and negParamValueStart
        // hold the camera range, negUrlText and negUrlTextEnd the microphone range, and typeText
        // and typeTextEnd the storage range.
        int negParamText = fullText.indexOf(networkStr);
        int negParamTextEnd = negParamText + networkStr.length();
        int locationStart = fullText.indexOf(locationStr);
        int negParamValueEnd = locationStart + locationStr.length();
        int negParamValue = fullText.indexOf(cameraStr);
        int negParamValueStart = negParamValue + cameraStr.length();
        int negUrlText = fullText.indexOf(microphoneStr);
        int negUrlTextEnd = negUrlText + microphoneStr.length();
        int typeText = fullText.indexOf(storageStr);
        int typeTextEnd = typeText + storageStr.length();
        int privilegeValueText = fullText.indexOf(personalizedServicesStr);
        int privilegeValueTextEnd = privilegeValueText + personalizedServicesStr.length();
        SpannableString spannableString = new SpannableString(fullText);
        setupKeyword(spannableString, negParamText,
                negParamTextEnd);
        setupKeyword(spannableString, locationStart, negParamValueEnd);
        setupKeyword(spannableString, negParamValue,
                negParamValueStart);
        setupKeyword(spannableString, negUrlText, negUrlTextEnd);
        setupKeyword(spannableString, typeText, typeTextEnd);
        spannableString.setSpan(
                new BaseUserPrivacyActivity.PersonalizedServicesClickableSpan(),
                privilegeValueText, privilegeValueTextEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Basic全功能Dialog消息2
     *
     */
    public CharSequence getBasicFullDialogMessage2() {
        // Arguments go to the template in this order: network, location, camera, microphone,
        // storage, user agreement, permission instructions, privacy statement. The five keywords
        // are marked as in message 1, and the three links become clickable.
        String networkStr = getString(R.string.user_privacy_network_key_word);
        String locationStr = getString(R.string.user_privacy_location_key_word);
        String cameraStr = getString(R.string.user_privacy_camera_key_word);
        String microphoneStr = getString(R.string.user_privacy_microphone_key_word);
        String storageStr = getString(R.string.user_privacy_storage_key_word);
        String userAgreementText = getString(R.string.user_privacy_user_agreement_link_text);
        String permissionInstructionsText = getString(R.string.permission_instructions_link_text);
        String privacyStatementText =
                getString(R.string.user_privacy_privacy_statement_link_text_v2);
        String fullText = String.format(Locale.ROOT,
                getString(R.string.basic_full_dialog_message2_v2), networkStr, locationStr,
                cameraStr, microphoneStr, storageStr, userAgreementText,
                permissionInstructionsText, privacyStatementText);
        int negParamText = fullText.indexOf(networkStr);
        int negParamTextEnd = negParamText + networkStr.length();
        int locationStart = fullText.indexOf(locationStr);
        int negParamValueEnd = locationStart + locationStr.length();
        // Here typeText covers camera, privilegeValueText covers microphone and negParamValue
        // covers storage, a different mapping from message 1.
        int typeText = fullText.indexOf(cameraStr);
        int typeTextEnd = typeText + cameraStr.length();
        int privilegeValueText = fullText.indexOf(microphoneStr);
        int privilegeValueTextEnd = privilegeValueText + microphoneStr.length();
        int negParamValue = fullText.indexOf(storageStr);
        int negParamValueStart = negParamValue + storageStr.length();
        // negUrlText, typeTextSecond and privacyStatementStart open the three link ranges, each
        // ending at its start plus the label length.
        int negUrlText = fullText.indexOf(userAgreementText);
        int negUrlTextEnd = negUrlText + userAgreementText.length();
        int typeTextSecond = fullText.indexOf(permissionInstructionsText);
        int typeTextSecondEnd = typeTextSecond + permissionInstructionsText.length();
        int privacyStatementStart = fullText.indexOf(privacyStatementText);
        int privilegeValueTextSecond = privacyStatementStart + privacyStatementText.length();
        SpannableString spannableString = new SpannableString(fullText);
        setupKeyword(spannableString, negParamText,
                negParamTextEnd);
        setupKeyword(spannableString, locationStart, negParamValueEnd);
        setupKeyword(spannableString, typeText, typeTextEnd);
        setupKeyword(spannableString, privilegeValueText,
                privilegeValueTextEnd);
        setupKeyword(spannableString, negParamValue,
                negParamValueStart);
        spannableString.setSpan(new BaseUserPrivacyActivity.UserAgreementClickableSpan(),
                negUrlText, negUrlTextEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BaseUserPrivacyActivity.PermissionInstructionsClickableSpan(),
                typeTextSecond, typeTextSecondEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new BaseUserPrivacyActivity.PrivacyStatementClickableSpan(),
                privacyStatementStart, privilegeValueTextSecond, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * 主用户隐私
     *
     */
    public CharSequence getMainUserPrivacyText() {
        // Half-screen mode uses a different template; both templates receive the same nine
        // arguments.
        int textResId = isHalfScreen() ? R.string.half_screen_user_privacy_main_entire_text_v2 : R.string.user_privacy_main_entire_text_v5;
        String entireText = getString(textResId);
        //网络
        String networkStr = getString(R.string.user_privacy_network_key_word);
        //位置
        String locationStr = getString(R.string.user_privacy_location_key_word);
        //相机
        String cameraStr = getString(R.string.user_privacy_camera_key_word);
        //麦克风
        String microphoneStr = getString(R.string.user_privacy_microphone_key_word);
        //存储
        String storageStr = getString(R.string.user_privacy_storage_key_word);
        //用户须知
        String userAgreementStr = getString(R.string.user_privacy_user_agreement_link_text);
        //权限说明
        String permissionInstructionsStr =
                getString(R.string.permission_instructions_link_text);
        //隐私声明
        String privacyStatementStr =
                getString(R.string.user_privacy_privacy_statement_link_text_v2);
        //个性化联网服务
        String personalizedServicesStr = getString(R.string.personalized_services);
        // Personalized services is the sixth argument, before the three links, so sequential
        // placeholders in the template receive the values in this order.
        String fullText = String.format(Locale.ROOT, entireText, networkStr, locationStr,
                cameraStr, microphoneStr, storageStr, personalizedServicesStr, userAgreementStr,
                permissionInstructionsStr, privacyStatementStr);
        int networkStart = fullText.indexOf(networkStr);
        int networkEnd = networkStart + networkStr.length();
        int locationStart = fullText.indexOf(locationStr);
        int locationEnd = locationStart + locationStr.length();
        int cameraStart = fullText.indexOf(cameraStr);
        int cameraEnd = cameraStart + cameraStr.length();
        int microphoneStart = fullText.indexOf(microphoneStr);
        int microphoneEnd = microphoneStart + microphoneStr.length();
        int storageStart = fullText.indexOf(storageStr);
        int storageEnd = storageStart + storageStr.length();
        int userAgreementStart = fullText.indexOf(userAgreementStr);
        int userAgreementEnd = userAgreementStart + userAgreementStr.length();
        int permissionInstructionsStart = fullText.indexOf(permissionInstructionsStr);
        int permissionInstructionsEnd = permissionInstructionsStart + permissionInstructionsStr.length();
        int privacyStatementStart = fullText.indexOf(privacyStatementStr);
        int privacyStatementEnd = privacyStatementStart + privacyStatementStr.length();
        int personalizedServicesStart = fullText.indexOf(personalizedServicesStr);
        int personalizedServicesEnd = personalizedServicesStart + personalizedServicesStr.length();
        // The five permission keywords get the keyword styling, and the other four ranges get the
        // base activity's clickable span classes.
        SpannableString spannableString = new SpannableString(fullText);
        //关键词
        setupKeyword(spannableString, networkStart, networkEnd);
        setupKeyword(spannableString, locationStart, locationEnd);
        setupKeyword(spannableString, cameraStart, cameraEnd);
        setupKeyword(spannableString, microphoneStart, microphoneEnd);
        setupKeyword(spannableString, storageStart, storageEnd);
        //用户须知
        spannableString.setSpan(new BaseUserPrivacyActivity.UserAgreementClickableSpan(),
                userAgreementStart, userAgreementEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        //权限说明
        spannableString.setSpan(new BaseUserPrivacyActivity.PermissionInstructionsClickableSpan(),
                permissionInstructionsStart, permissionInstructionsEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        //隐私声明
        spannableString.setSpan(new BaseUserPrivacyActivity.PrivacyStatementClickableSpan(),
                privacyStatementStart, privacyStatementEnd, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        //个性化联网服务
        spannableString.setSpan(
                new BaseUserPrivacyActivity.PersonalizedServicesClickableSpan(), personalizedServicesStart, personalizedServicesEnd,
                SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public String getUserPrivacyCountry() {
        return country;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The base setup runs first; if no Messenger can be restored, the activity finishes, since
        // no result could be delivered.
        super.initData(savedInstanceState);
        if (!restoreSignParams(savedInstanceState)) {
            HLog.info(TAG, "initData: finish, hashCode=" + this.hashCode());
            finishActivity(false);
        }
    }

    /**
     * 初始化View
     *
     */
    @Override
    public void initView() {
        super.initView();
        // Applied after the base view setup.
        applyPocketAreaColor();
    }

    /**
     * 判断Basic全功能选择Dialog是否显示中
     *
     */
    public boolean isShowingBasicFullServiceSelectDialog() {
        // False until the dialog has been built by its first show call.
        return basicFullServiceDialog != null && basicFullServiceDialog.isShowing();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back counts as a refusal and reports arg1=0 before finishing.
        exitApp();
    }

    public void onClickAgreeButton() {
        // Main-screen agreement takes the full-service path with the current toggles, then records
        // the click.
        agreeFullService();
        AppStatisticsManager.getDefault().recordWelcomePageClickAgreeEvent();
    }

    /**
     * 用户点击弹窗Basic服务按钮
     *
     */
    public void onClickBasicServiceButton() {
        HLog.info(TAG, "onClickBasicServiceButton: enter");
        // Agrees in basic mode first, then records the basic-button statistics event.
        agreeBasicService();
        AppStatisticsManager.getDefault().recordBasicFullServiceDialogClickBasicEvent();
    }

    /**
     * 用户点击弹窗Full服务按钮
     *
     */
    public void onClickFullServiceButton() {
        HLog.info(TAG, "onClickFullServiceButton: enter");
        // Agrees in full mode with the current toggles, then records the full-button statistics
        // event.
        agreeFullService();
        AppStatisticsManager.getDefault().recordBasicFullServiceDialogClickFullEvent();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        HLog.info(TAG, "onCreate: hashCode=" + this.hashCode());
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        HLog.info(TAG, "onDestroy: hashCode=" + this.hashCode());
        super.onDestroy();
    }

    /**
     * 游客签署回调
     *
     * @param isBasicService 是否为Basic服务
     * @param country        国家
     */
    @Override
    public void onGuestSigned(boolean isBasicService, String country) {
        LogHelper.logBooleanInfo("onGuestSigned: isBasicService=", isBasicService, TAG);
        // A guest sign is ignored when the screen was opened for a user id.
        if (!TextUtils.isEmpty(userId)) {
            HLog.err(TAG, "onGuestSigned: ignore, current is user");
            return;
        }
        // Objects.equals treats two nulls as equal, so a null country matches a null callback
        // country.
        if (!Objects.equals(this.country, country)) {
            HLog.err(TAG, "onGuestSigned: ignore, not same country");
            return;
        }
        // Detaches from the manager before reporting the sign.
        UserPrivacyManager.getInstance().unregisterOnSignChangedListener(this);
        // While paused, the agreement waits for onResume through pendingSignResult instead of
        // running now.
        if (resumed) {
            agreeFromRemote();
        } else {
            pendingSignResult = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        HLog.info(TAG, "onNewIntent: hashCode=" + this.hashCode());
        super.onNewIntent(intent);
        // The new intent replaces the old one, so restoreSignParams, given null, reads only its
        // extras.
        setIntent(intent);
        if (!restoreSignParams(null)) {
            HLog.info(TAG, "onNewIntent: call finish, hashCode=" + this.hashCode());
            finishActivity(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // From now on, sign callbacks are deferred instead of handled.
        resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        // Runs a deferred remote sign; the flag is cleared after the call, so it is consumed once
        // even when agreeFromRemote finishes the activity.
        if (pendingSignResult) {
            agreeFromRemote();
            pendingSignResult = false;
        }
    }

    /**
     * 用户选择Basic服务模式，点击按钮
     *
     */
    public void onSelectBasicServiceButton() {
        HLog.info(TAG, "onSelectBasicServiceButton: enter");
        // This select path signs and activates the engine, but it posts no result and does not
        // finish.
        selectBasicService();
        // 弹窗点击事件打点：Basic服务
        AppStatisticsManager.getDefault()
                .recordDialogClickEvent("111", "3", "1");
    }

    /**
     * 用户选择Full服务模式，点击按钮
     *
     */
    public void onSelectFullServiceButton() {
        HLog.info(TAG, "onSelectFullServiceButton: enter");
        selectFullService();
        // 弹窗点击事件打点：Full服务
        AppStatisticsManager.getDefault()
                .recordDialogClickEvent("111", "4", "1");
    }

    /**
     * 用户签署回调
     *
     * @param isBasicService 是否为Basic服务
     * @param uid            用户id
     * @param country        国家
     */
    @Override
    public void onUserSigned(boolean isBasicService, String uid, String country) {
        LogHelper.logBooleanInfo("onUserSigned: isBasicService=", isBasicService, TAG);
        // The uid must match exactly; with Objects.equals, a null userId only matches a null uid.
        if (!Objects.equals(this.userId, uid)) {
            HLog.err(TAG, "onUserSigned: ignore, not same uid");
            return;
        }
        if (!Objects.equals(this.country, country)) {
            HLog.err(TAG, "onUserSigned: ignore, not same country");
            return;
        }
        // Detaches from the manager before reporting the sign.
        UserPrivacyManager.getInstance().unregisterOnSignChangedListener(this);
        // While paused, the agreement waits for onResume through pendingSignResult instead of
        // running now.
        if (resumed) {
            agreeFromRemote();
        } else {
            pendingSignResult = true;
        }
    }

    /**
     * 选择Basic服务模式签署
     *
     */
    public void selectBasicService() {
        // Same settings and sign as agreeBasicService, but with no result posted, no
        // onUserPrivacyAgreed call and no finish.
        PersonalizationStorage.getInstance().setPersonalizedContentState(false);
        PersonalizationStorage.getInstance().setPersonalizedAdsState(false);
        signInAsync(true);
        EnvironmentUtil.setEngineActivated();
    }

    /**
     * 选择FULL服务模式签署
     *
     */
    public void selectFullService() {
        // Same settings and sign as agreeFullService, but with no result posted and no finish.
        PersonalizationStorage.getInstance().setPersonalizedContentState(isPersonalizedContentOn());
        PersonalizationStorage.getInstance().setPersonalizedAdsState(isPersonalizedAdsOn());
        signInAsync(false);
        EnvironmentUtil.setEngineActivated();
    }

    public void setIsNeedFinishActivity() {
        // After this, agreeFromRemote stops after posting the result and leaves the activity open.
        needFinishActivity = false;
    }

    /**
     * 展示Basic全功能选择Dialog
     *
     */
    public void showBasicFullServiceSelectDialog() {
        // Built only once; later calls show the same dialog again, so the parts that depend on
        // isHalfScreen are fixed when it is first built.
        if (basicFullServiceDialog == null) {
            CustomAlertDialog.MessageFontSize messageFontSize = isHalfScreen() ?
                    CustomAlertDialog.MessageFontSize.MSG_FONT_SIZE_SMALLEST :
                    CustomAlertDialog.MessageFontSize.MSG_FONT_SIZE_SMALL;
            basicFullServiceDialog = new CustomAlertDialog(this,
                    CustomAlertDialog.ButtonType.EMPHASIZE_BUTTON_VERTICAL,
                    CustomAlertDialog.MessageType.ALIGNMENT_START,
                    messageFontSize);
            basicFullServiceDialog
                    .setTitle(getString(R.string.basic_full_dialog_title));
            basicFullServiceDialog
                    .setSecondaryMessage(getBasicFullDialogMessage1(), getBasicFullDialogMessage2(), buildLinksText());
            // In half-screen mode the message area is limited to a fixed pixel height and scrolls.
            if (isHalfScreen()) {
                int height = getResources().getDimensionPixelSize(com.hihonor.gameengine.R.dimen.half_screen_service_mode_dialog_message_height);
                basicFullServiceDialog.setMessageScrollable(height);
            }
            // Neither the back key nor taps outside the dialog dismiss it.
            basicFullServiceDialog.setCancelable(false);
            basicFullServiceDialog.setCanceledOnTouchOutside(false);
            // The positive button carries the full-service label and the negative button the
            // basic-service label; each listener is handed this activity.
            basicFullServiceDialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.basic_full_dialog_full_service, new FullServiceListener(this));
            basicFullServiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.basic_full_dialog_basic_service), new BasicServiceListener(this));
            // Half-screen mode labels the neutral button as cancel instead of exit; the same
            // listener type is used for both.
            int cancelText = isHalfScreen() ?
                    R.string.user_privacy_cancel : R.string.basic_full_dialog_exit_app;
            basicFullServiceDialog
                    .setButton(DialogInterface.BUTTON_NEUTRAL, cancelText, new ExitListener(this));   // add exit button listener
        }
        // Shown on every call, whether the dialog was just built or reused.
        basicFullServiceDialog.showDialogByActivity(this);
    }
    /**
     * Empty hook called after an agreement and before finishing; subclasses can override it.
     */
    public void onUserPrivacyAgreed() { }
    /**
     * Defaults to false; it selects the half-screen text, font size, scroll height and cancel
     * label.
     */
    public boolean isHalfScreen() {
        return false;
    }
}

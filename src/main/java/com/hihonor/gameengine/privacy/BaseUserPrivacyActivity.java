/*
 * Base activity for the privacy pages: it shows a permission-instructions dialog and a dialog
 * offering the full service, reads the stored personalization switches through
 * PersonalizationStorage, bolds key words in agreement text and supplies clickable spans that open
 * the agreements, the permission dialog or the personalized services page. Both dialogs are
 * created on first use and then reused, so what is set at creation stays for the activity's life.
 * The OnSignChangedListener callbacks only log here. Accepting the full-service dialog reports the
 * change through UserPrivacyManager.updateServiceType.
 */
package com.hihonor.gameengine.privacy;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;
import com.hihonor.gameengine.common.AgreementType;
import com.hihonor.gameengine.common.environment.EnvironmentUtil;
import com.hihonor.gameengine.common.utils.LocaleUtil;
import com.hihonor.gameengine.personalize.PersonalizationStorage;
import com.hihonor.gameengine.personalize.PersonalizedServicesActivity;
import com.hihonor.gameengine.ui.activity.InnerWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.brivirel.account.common.UserInfo;
import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

/**
 * 用户个人信息-基础页面
 */
public abstract class BaseUserPrivacyActivity extends BaseAppCompatActivity implements OnSignChangedListener {
    public static final String TAG = "BaseUserPrivacyActivity";
    private static final String PERMISSION_NAME_KEY = "permission_name";
    private static final String PERMISSION_DESC_KEY = "permission_desc";
    /**
     * Indexed in step with PERMISSION_DESC_RES_IDS: entry i of each describes the same permission,
     * and this array's length sets both the list size and the subtitle count.
     */
    private static final int[] PERMISSION_NAME_RES_IDS = {
            R.string.permission_phone,
            R.string.permission_location,
            R.string.permission_camera,
            R.string.permission_microphone,
            R.string.permission_storage
    };

    private final int[] PERMISSION_DESC_RES_IDS = {
            R.string.permission_phone_desc,
            R.string.permission_location_desc,
            R.string.permission_camera_desc,
            R.string.permission_microphone_desc,
            R.string.permission_storage_desc
    };
    private CustomAlertDialog permissionInstructionsDialog;
    private CustomAlertDialog fullServiceDialog;

    /**
     * The server's full service type
     */
    private static final int FULL_SERVICE_TYPE = 2;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 用户授权说明弹窗
     *
     * @param onClickListener 点击事件
     */
    public void showPermissionInstructionsDialog(DialogInterface.OnClickListener onClickListener) {
        HLog.info(TAG, "showPermissionInstructionsDialog: enter");
        // The dialog is built only once, so the listener given on the first call stays on the
        // button; later calls reuse the dialog and their argument is not applied. For example, a
        // span click passing null after a call with a listener still leaves that first listener on
        // the button.
        if (permissionInstructionsDialog == null) {
            permissionInstructionsDialog = new CustomAlertDialog(BaseUserPrivacyActivity.this);
            permissionInstructionsDialog.setCancelable(false);
            permissionInstructionsDialog.setTitle(R.string.permission_instructions_dialog_title);
            // The count is passed both as the plural quantity and as the format argument, so with
            // five permissions the plural form for five is chosen and shows the number five.
            permissionInstructionsDialog.setSubtitle(
                    getResources().getQuantityString(R.plurals.permission_instructions_dialog_subtitle,
                            PERMISSION_NAME_RES_IDS.length, PERMISSION_NAME_RES_IDS.length));
            // Must come before findViewById below, because the ListView with id list is looked up
            // inside this custom layout.
            permissionInstructionsDialog.setCustomView(R.layout.dialog_permission_instructions);

            List<Map<String, String>> data = new ArrayList<>();
            // PERMISSION_DESC_RES_IDS is read at the same index, so it needs at least as many
            // entries as the name array or this loop throws.
            for (int i = 0; i < PERMISSION_NAME_RES_IDS.length; i++) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put(PERMISSION_NAME_KEY, getString(PERMISSION_NAME_RES_IDS[i]));
                map.put(PERMISSION_DESC_KEY, getString(PERMISSION_DESC_RES_IDS[i]));
                data.add(map);
            }
            // Each map's name and description go to htv_permission_name and htv_permission_desc of
            // one item_permission_desc row, matched by position in the two arrays.
            SimpleAdapter permissionInstructionsAdapter = new SimpleAdapter(
                    BaseUserPrivacyActivity.this, data, R.layout.item_permission_desc,
                    new String[]{PERMISSION_NAME_KEY, PERMISSION_DESC_KEY},
                    new int[]{R.id.htv_permission_name, R.id.htv_permission_desc}
            );
            ListView permissionInstructionsListView =
                    permissionInstructionsDialog.findViewById(R.id.list);
            permissionInstructionsListView.setAdapter(permissionInstructionsAdapter);
            permissionInstructionsDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE, R.string.button_got_it, onClickListener);
        }
        // Runs on every call, whether the dialog was just built or already existed.
        permissionInstructionsDialog.showDialogByActivity(BaseUserPrivacyActivity.this);
    }


    /**
     * The country whose agreements the page shows; the device's country unless the page was
     * started for another one
     *
     * @return country
     */
    public String getUserPrivacyCountry() {
        return LocaleUtil.getCountry();
    }

    /**
     * Personalized content recommendation as stored
     *
     * @return whether it is on
     */
    public boolean isPersonalizedContentOn() {
        return PersonalizationStorage.getInstance().isPersonalizedContentOn();
    }

    /**
     * Personalized ads as stored
     *
     * @return whether they are on
     */
    public boolean isPersonalizedAdsOn() {
        return PersonalizationStorage.getInstance().isPersonalizedAdsOn();
    }

    /**
     * Marks a key word of the agreement text in bold; a word the text lacks (start -1) is skipped
     *
     * @param spannableString the text
     * @param start           start of the word
     * @param end             end of the word
     */
    public void setupKeyword(SpannableString spannableString, int start, int end) {
        // Rejects any range setSpan would not take: a negative start, an end past the text, or an
        // empty or reversed range. Example: with text of length 10, start 3 and end 7 bold
        // characters 3 to 6; start -1 logs and returns.
        if (start < 0 || end > spannableString.length() || start >= end) {
            HLog.err(TAG, "setupKeyword: key word not in the text");
            return;
        }
        // Exclusive at both ends, so text later inserted at either edge is not bolded.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onGuestSigned(boolean isBasicService, String country) {
        HLog.info(TAG, "onGuestSigned: enter");
    }

    @Override
    public void onUserSigned(boolean isBasicService, String uid, String country) {
        HLog.info(TAG, "onUserSigned: enter");
    }

    /**
     * The user moved from the basic to the full service
     */
    public void onChangeToFullServiceMode() {
        HLog.info(TAG, "onChangeToFullServiceMode: enter");
        // Reports type 2, the full service, to UserPrivacyManager; this is what the full-service
        // dialog's positive button runs.
        UserPrivacyManager.getInstance().updateServiceType(FULL_SERVICE_TYPE);
    }

    /**
     * Personalized services need the full service: offer it when the guest signed for the basic
     * service only
     */
    public void showFullServiceDialogIfNeeded() {
        // A dialog shown for an activity that is finishing or destroyed has no live window to
        // attach to, so nothing is shown then.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Uses the page's country, so a subclass overriding getUserPrivacyCountry changes which
        // guest record is checked.
        if (UserPrivacyManager.getInstance().isGuestSignedBasicService(getUserPrivacyCountry())) {
            showFullServiceDialog();
        }
    }

    /**
     * The server says the signed-in user chose the basic service: offer the full service
     *
     * @param userInfo the signed-in user
     */
    public void showFullServiceDialogFromService(UserInfo userInfo) {
        HLog.info(TAG, "showFullServiceDialogFromService: enter");
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Unlike showFullServiceDialogIfNeeded, no guest check is made here; the dialog is shown
        // whenever the activity is still alive.
        showFullServiceDialog();
    }

    private void showFullServiceDialog() {
        // Built once and reused; the positive button switches to the full service and the negative
        // button's listener adds no action.
        if (fullServiceDialog == null) {
            fullServiceDialog = new CustomAlertDialog(this);
            fullServiceDialog.setTitle(R.string.full_service_dialog_title);
            fullServiceDialog.setMessage(getString(R.string.full_service_dialog_message));
            fullServiceDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                    R.string.basic_full_dialog_full_service, (dialog, which) -> onChangeToFullServiceMode());
            fullServiceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.cancel, (dialog, which) -> {
            });
        }
        fullServiceDialog.showDialogByActivity(this);
    }

    /**
     * Opens the user agreement of the page's country
     */
    public class UserAgreementClickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // The URL is resolved at click time with getUserPrivacyCountry, so the country at the
            // moment of the click is used, including any subclass override.
            InnerWebViewActivity.startActivity(BaseUserPrivacyActivity.this, EnvironmentUtil.getAmsUrl(
                    AgreementType.USER_AGREEMENT, BaseUserPrivacyActivity.this, getUserPrivacyCountry()));
        }
    }

    /**
     * Opens the privacy statement of the page's country
     */
    public class PrivacyStatementClickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // Resolved at click time in the same way as the user agreement link.
            InnerWebViewActivity.startActivity(BaseUserPrivacyActivity.this, EnvironmentUtil.getAmsUrl(
                    AgreementType.PRIVACY_STATEMENT, BaseUserPrivacyActivity.this, getUserPrivacyCountry()));
        }
    }

    /**
     * Shows the permission instructions
     */
    public class PermissionInstructionsClickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // Passes no listener, so the button gets no action of its own unless an earlier call
            // already built the dialog with one.
            showPermissionInstructionsDialog(null);
        }
    }

    /**
     * Opens the personalized services page
     */
    public class PersonalizedServicesClickableSpan extends ClickableSpan {
        @Override
        public void onClick(@NonNull View widget) {
            // Explicit intent with no extras; the new page reads its state on its own.
            startActivity(new Intent(BaseUserPrivacyActivity.this, PersonalizedServicesActivity.class));
        }
    }
}

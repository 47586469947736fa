package com.hihonor.gameengine.privacy;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.ArrayMap;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;

import com.hihonor.gameengine.R;
import com.hihonor.gameengine.base.BaseAppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.brivirel.dialog.CustomAlertDialog;
import org.brivirel.log.HLog;

/**
 * 用户个人信息-基础页面
 */
public abstract class BaseUserPrivacyActivity extends BaseAppCompatActivity {
    public static final String TAG = "BaseUserPrivacyActivity";
    private static final String PERMISSION_NAME_KEY = "permission_name";
    private static final String PERMISSION_DESC_KEY = "permission_desc";
    private static final int[] PERMISSION_NAME_RES_IDS = {
            R.string.permission_phone,
            R.string.permission_location,
            R.string.permission_camera,
            R.string.permission_microphone,
            R.string.permission_storage
    };

    /**
     * This array must stay index-aligned with PERMISSION_NAME_RES_IDS and be at least as long. The
     * dialog loop reads both arrays with the same index, bounded by the name array.
     */
    private final int[] PERMISSION_DESC_RES_IDS = {
            R.string.permission_phone_desc,
            R.string.permission_location_desc,
            R.string.permission_camera_desc,
            R.string.permission_microphone_desc,
            R.string.permission_storage_desc
    };
    private CustomAlertDialog permissionInstructionsDialog;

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
        // The dialog is built once per activity and later calls only reshow it. A listener passed
        // on a later call is ignored because the button keeps the first one.
        if (permissionInstructionsDialog == null) {
            permissionInstructionsDialog = new CustomAlertDialog(BaseUserPrivacyActivity.this);
            // The dialog cannot be cancelled, so the user can leave it only through the positive
            // button.
            permissionInstructionsDialog.setCancelable(false);
            permissionInstructionsDialog.setTitle(R.string.permission_instructions_dialog_title);
            // The plural form and the number shown both come from the count of listed permissions.
            permissionInstructionsDialog.setSubtitle(
                    getResources().getQuantityString(R.plurals.permission_instructions_dialog_subtitle,
                            PERMISSION_NAME_RES_IDS.length, PERMISSION_NAME_RES_IDS.length));
            permissionInstructionsDialog.setCustomView(R.layout.dialog_permission_instructions);

            List<Map<String, String>> data = new ArrayList<>();
            for (int i = 0; i < PERMISSION_NAME_RES_IDS.length; i++) {
                ArrayMap<String, String> map = new ArrayMap<>();
                map.put(PERMISSION_NAME_KEY, getString(PERMISSION_NAME_RES_IDS[i]));
                map.put(PERMISSION_DESC_KEY, getString(PERMISSION_DESC_RES_IDS[i]));
                data.add(map);
            }
            // Keys bind to view ids by position: the name goes to htv_permission_name and the
            // description to htv_permission_desc.
            SimpleAdapter permissionInstructionsAdapter = new SimpleAdapter(
                    BaseUserPrivacyActivity.this, data, R.layout.item_permission_desc,
                    new String[]{PERMISSION_NAME_KEY, PERMISSION_DESC_KEY},
                    new int[]{R.id.htv_permission_name, R.id.htv_permission_desc}
            );
            // The list is looked up only after setCustomView, because it lives in the custom
            // layout.
            ListView permissionInstructionsListView =
                    (ListView) permissionInstructionsDialog.findViewById(R.id.list);
            permissionInstructionsListView.setAdapter(permissionInstructionsAdapter);
            permissionInstructionsDialog.setButton(
                    DialogInterface.BUTTON_POSITIVE, R.string.button_got_it, onClickListener);
        }
        permissionInstructionsDialog.showDialogByActivity(BaseUserPrivacyActivity.this);
    }

}

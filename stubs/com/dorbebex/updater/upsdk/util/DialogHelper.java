// Stand-in for the Honor updater SDK (not served): its update dialogs. The remind dialog shows the new
// version (name, size, description) and sends the user to the app's page in the app market; the
// updating dialog says an update is already running. Leaving the remind dialog ends the interaction.
package com.dorbebex.updater.upsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.WindowManager;

import com.dorbebex.updater.upsdk.R;
import com.dorbebex.updater.upsdk.UpdateSdkImpl;
import com.dorbebex.updater.upsdk.api.InteractionCallback;
import com.dorbebex.updater.upsdk.api.UpdateListener;
import com.dorbebex.updater.upsdk.model.AppInfo2;

public final class DialogHelper {
    private static final String TAG = "DialogHelper";
    private static final String APP_MARKET_PACKAGE = "com.hihonor.appmarket";

    private DialogHelper() {
    }

    public static Dialog showRemindDialog(Context context, AppInfo2 appInfo, boolean showError,
            InteractionCallback callback, UpdateListener updateListener) {
        StringBuilder message = new StringBuilder();
        message.append(context.getString(R.string.update_app_version, appInfo.getVersionName()));
        message.append('\n').append(context.getString(R.string.update_app_size,
                Formatter.formatFileSize(context, AppInfoUtils.getUpdateSize(appInfo))));
        if (!TextUtils.isEmpty(appInfo.getDesc())) {
            message.append("\n\n").append(appInfo.getDesc());
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.update_new_version_found)
                .setMessage(message)
                .setPositiveButton(R.string.update_btn_go_to_update,
                        (d, which) -> openAppMarket(context, appInfo.getPkgName()))
                .setNegativeButton(R.string.update_btn_cancel, null)
                .create();
        dialog.setOnDismissListener(d -> UpdateSdkImpl.notifyInteractionEnd(callback, 0));
        show(context, dialog);
        return dialog;
    }

    public static void showUpdatingDialog(Context context, boolean cancelable, AppInfo2 appInfo,
            boolean supportMobileNet, InteractionCallback callback, UpdateListener updateListener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setMessage(R.string.update_message_updating)
                .setPositiveButton(android.R.string.ok, null)
                .setCancelable(cancelable)
                .create();
        show(context, dialog);
    }

    private static void show(Context context, Dialog dialog) {
        if (!(context instanceof Activity) && dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();
    }

    private static void openAppMarket(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        intent.setPackage(APP_MARKET_PACKAGE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            Logger2.error(TAG, "open app market " + e);
        }
    }
}

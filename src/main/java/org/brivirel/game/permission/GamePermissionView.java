/*
 * Builds and shows two modal alert dialogs for permission prompts and reports the user's choice
 * through one DialogClickListener. showQueryDlg shows a caller-supplied message and reports
 * through onQueryDlgClick. showSysPermissionDlg shows fixed resource text and reports through
 * onSystemDlgClick. Both dialogs are non-cancelable, so only their two buttons close them. Each
 * button dismisses the dialog before calling the listener with true for positive and false for
 * negative.
 */
package org.brivirel.game.permission;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hihonor.quickgame.R;

import org.brivirel.log.HLog;

public class GamePermissionView {

    private static final String TAG = "GamePermissionView";
    private final Context context;
    /**
     * Receives every button result and is called on each click without a null check.
     */
    private final DialogClickListener listener;

    public GamePermissionView(Context context, DialogClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showQueryDlg(String queryMessage) {
        HLog.i(TAG, "showQueryDlg: " + queryMessage);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        CharSequence title = context.getString(R.string.permission_dlg_auth_title);
        CharSequence grantBtnHint = context.getString(R.string.permission_dlg_grant_hint);
        CharSequence revokeBtnHint = context.getString(R.string.permission_dlg_negative_hint);
        builder.setIcon(null);
        // Non-cancelable, so a back press or an outside touch cannot close the dialog without
        // producing a listener callback.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(queryMessage);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only positive and negative buttons are registered, so these two branches cover
                // every button click.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    listener.onQueryDlgClick(true);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    listener.onQueryDlgClick(false);
                }
            }
        };
        builder.setPositiveButton(grantBtnHint, clickListener);
        builder.setNegativeButton(revokeBtnHint, clickListener);
        builder.show();
    }

    public void showSysPermissionDlg() {
        HLog.i(TAG, "showSysPermissionDlg");
        // Unlike the query dialog, the message here comes from resources rather than from the
        // caller.
        String elemPermissionHint = context.getString(R.string.permission_dlg_auth);
        String elemPermissionTitle = context.getString(R.string.permission_dlg_auth_title);
        String positiveBtnInfo = context.getString(R.string.permission_dlg_positive_hint);
        String negativeButtonInfo = context.getString(R.string.cancel);
        AlertDialog.Builder builder = new AlertDialog.Builder(context,
                android.R.style.Theme_Material_Light_Dialog_Alert);
        builder.setIcon(null);
        builder.setTitle(elemPermissionTitle);
        builder.setMessage(elemPermissionHint);
        // Same non-cancelable rule as the query dialog, so the listener always hears the outcome.
        builder.setCancelable(false);
        DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    dialog.dismiss();
                    listener.onSystemDlgClick(true);
                } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                    dialog.dismiss();
                    listener.onSystemDlgClick(false);
                }
            }
        };
        builder.setPositiveButton(positiveBtnInfo, clickListener);
        builder.setNegativeButton(negativeButtonInfo, clickListener);
        builder.show();
    }

    /**
     * One callback per dialog kind. agreed is true only when the positive button was pressed.
     */
    public interface DialogClickListener {
        void onSystemDlgClick(boolean agreed);

        void onQueryDlgClick(boolean agreed);
    }
}

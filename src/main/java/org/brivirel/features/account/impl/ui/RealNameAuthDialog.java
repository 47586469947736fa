/*
 * Shows a dialog that collects a real name and an ID number, then reports them to an
 * OnResultListener. The submit button checks that both fields are non-empty before calling the
 * listener with trimmed values. The listener later calls success() or fail(...), which post their
 * UI changes through ThreadUtils.runOnUiThread, so they may be called from any thread. Statistics
 * are recorded when the dialog is shown, on success() and on fail(int).
 */
package org.brivirel.features.account.impl.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hihonor.gameengine.PlatformStatisticsManager;
import com.hihonor.gameengine.common.utils.ThreadUtils;
import com.hihonor.quickgame.R;

import com.hihonor.gameengine.base.BaseDialog;

public class RealNameAuthDialog extends BaseDialog {
    /**
     * Both fail overloads write to this view, and it is hidden again on the next valid submit.
     */
    private final TextView failMessageView;

    public RealNameAuthDialog(Context context, OnResultListener listener) {
        super(context, R.style.HapTheme_Dialog);
        setContentView(R.layout.dialog_real_name_auth);

        PlatformStatisticsManager.getDefault().recordShowRealNameAuthDialog();
        // Back presses and outside touches do not close the dialog; only cancel or success()
        // dismisses it.
        setCancelable(false);
        TextView title = findViewById(R.id.hwdialogpattern_title);
        title.setText(R.string.real_name_auth_title);
        failMessageView = findViewById(R.id.tvFailMessage);
        EditText etRealName = findViewById(R.id.etRealName);
        EditText etIdNumber = findViewById(R.id.etIdNumber);
        View btnSubmit = findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(view -> submit(etRealName, etIdNumber, listener, view));
        View btnCancel = findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(view -> onCancelButtonClicked(listener, view));
    }

    private void showFailMessage(int textId) {
        failMessageView.setText(textId);
        failMessageView.setVisibility(View.VISIBLE);
    }

    private void showFailMessage(String message) {
        failMessageView.setText(message);
        failMessageView.setVisibility(View.VISIBLE);
    }

    private void submit(EditText etRealName, EditText etIdNumber, OnResultListener listener,
            View view) {
        Editable realName = etRealName.getText();
        Editable idNumber = etIdNumber.getText();
        // The empty check runs on the text before trimming, so an input of only spaces passes and
        // reaches the listener as "".
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idNumber)) {
            showFailMessage(R.string.real_name_auth_fail_empty_name_or_id);
            return;
        }
        failMessageView.setVisibility(View.GONE);
        // The dialog stays open after submit; it waits for the listener to call success() or
        // fail(...).
        listener.onResult(this, realName.toString().trim(), idNumber.toString().trim());
    }

    private void handleCancelClick(OnResultListener listener, View view) {
        listener.onCancel(this);
        dismiss();
    }

    private void showSuccess() {
        Toast.makeText(getContext(), R.string.real_name_auth_success, Toast.LENGTH_SHORT).show();
        dismiss();
    }

    /**
     * Records "-1" as the result; fail(String) below records nothing.
     */
    public void fail(int textId) {
        PlatformStatisticsManager.getDefault().recordRealNameAuthResult("-1");
        ThreadUtils.runOnUiThread(() -> showFailMessage(textId));
    }

    /**
     * Tells the listener first, then dismisses, so the listener still sees the dialog before it
     * closes.
     */
    public void onCancelButtonClicked(OnResultListener listener, View view) {
        listener.onCancel(this);
        dismiss();
    }

    /**
     * Records "0", then on the UI thread shows a short toast and dismisses the dialog.
     */
    public void success() {
        PlatformStatisticsManager.getDefault().recordRealNameAuthResult("0");
        ThreadUtils.runOnUiThread(() -> showSuccess());
    }

    public void fail(String message) {
        ThreadUtils.runOnUiThread(() -> showFailMessage(message));
    }

    /**
     * onResult hands over the trimmed name and ID, and onCancel is called only from the cancel
     * button.
     */
    public interface OnResultListener {
        void onCancel(RealNameAuthDialog dialog);

        void onResult(RealNameAuthDialog dialog, String realName, String idNumber);
    }
}

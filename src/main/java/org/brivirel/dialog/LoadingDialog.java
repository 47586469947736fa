/*
 * Loading dialog that neither the back key nor an outside touch can dismiss, so the caller must
 * close it; setMessage replaces its text from a string resource.
 */
package org.brivirel.dialog;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.hihonor.gameengine.base.BaseDialog;
import com.hihonor.quickgame.R;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

public class LoadingDialog extends BaseDialog {
    private HwTextView messageView;

    public LoadingDialog(@NonNull Context context) {
        super(context, R.style.HapTheme_Dialog);
        super.setContentView(R.layout.dialog_loading);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        messageView = findViewById(R.id.htv_loading_msg);
    }

    public void setMessage(@StringRes int resId) {
        messageView.setText(resId);
    }
}

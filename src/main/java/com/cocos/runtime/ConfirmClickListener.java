/*
 * Handles a click on the input dialog's confirm view. The edit text's current contents go to the
 * dialog's native confirm call along with the game handle's JNI pointer, and the dialog is then
 * dismissed unless it is already marked finished.
 */
package com.cocos.runtime;

import android.view.View;

import com.cocos.game.EditTextHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class ConfirmClickListener implements View.OnClickListener {
    public final EditTextHelper dialog;

    public ConfirmClickListener(EditTextHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v);
        dialog.nativeOnConfirm(dialog.gameHandle.getJNIPtr(), dialog.editText.getText().toString());
        if (!dialog.finished) {
            EditTextHelper.dismiss(dialog);
        }
        NBSActionInstrumentation.onClickEventExit();
    }
}

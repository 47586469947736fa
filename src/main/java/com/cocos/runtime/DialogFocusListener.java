/*
 * Dismisses the input dialog when its watched view loses focus, by posting a DismissRunnable to
 * the game handle's activity UI thread. Gaining focus does nothing.
 */
package com.cocos.runtime;

import android.view.View;

import com.cocos.game.EditTextHelper;
import com.cocos.game.EditTextHelper.DismissRunnable;

public class DialogFocusListener implements View.OnFocusChangeListener {
    public final EditTextHelper dialog;

    public DialogFocusListener(EditTextHelper dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            dialog.gameHandle.activity.runOnUiThread(new DismissRunnable(dialog));
        }
    }
}

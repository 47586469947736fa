/*
 * Handles the keyboard action key: unless the holder asks to keep editing, it detaches this
 * listener and the text watcher, then finishes input; returning false leaves the default action
 * handling in place.
 */
package com.cocos.runtime;

import android.view.KeyEvent;
import android.widget.TextView;

import com.cocos.game.EditTextHelper;

public class EditorActionHandler implements TextView.OnEditorActionListener {
    public final EditTextHelper.EditTextHolder editText;

    public EditorActionHandler(EditTextHelper.EditTextHolder editText) {
        this.editText = editText;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (!editText.keepEditing) {
            editText.setOnEditorActionListener(null);
            editText.removeTextChangedListener(editText.textWatcher);
            editText.finishInput();
        }
        return false;
    }
}

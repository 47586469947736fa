/*
 * Stand-in for the Cocos runtime's text-input helper (native engine's Java side, not rebuilt
 * here). The stand-in engine's games ask for no keyboard input; it keeps the layout an input box
 * would be added to, the input box (EditTextHolder) once one is shown, and the members the
 * runtime's input listeners call: dismissing removes the box from the layout and marks the helper
 * finished; the confirmed text would go to the game (nativeOnConfirm), which is dropped.
 */
package com.cocos.game;

import android.content.Context;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.widget.EditText;

public class EditTextHelper {
    public final GameSystemJNI gameHandle;
    public final ViewGroup layout;
    public EditTextHolder editText;
    public boolean finished;

    public EditTextHelper(GameSystemJNI gameHandle, ViewGroup layout) {
        this.gameHandle = gameHandle;
        this.layout = layout;
    }

    public void nativeOnConfirm(long gameSystemPtr, String text) {
    }

    public static void dismiss(EditTextHelper helper) {
        helper.finished = true;
        if (helper.editText != null) {
            helper.layout.removeView(helper.editText);
        }
    }

    public static class DismissRunnable implements Runnable {
        public final EditTextHelper helper;

        public DismissRunnable(EditTextHelper helper) {
            this.helper = helper;
        }

        @Override
        public void run() {
            dismiss(helper);
        }
    }

    /** The input box: keepEditing keeps it open across editor actions. */
    public static class EditTextHolder extends EditText {
        public boolean keepEditing;
        public TextWatcher textWatcher;

        public EditTextHolder(Context context) {
            super(context);
        }

        public void finishInput() {
            clearFocus();
        }
    }
}

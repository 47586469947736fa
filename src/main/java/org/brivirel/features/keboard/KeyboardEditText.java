package org.brivirel.features.keboard;

import android.content.Context;
import android.util.AttributeSet;

import com.hihonor.uikit.phone.hwedittext.widget.HwEditText;

/**
 * The input field of the game keyboard's bottom bar (layout_game_input_bar, id edt_input), which
 * KeyboardFeature drives as an HwEditText.
 */
public class KeyboardEditText extends HwEditText {
    public KeyboardEditText(Context context) {
        super(context);
    }

    public KeyboardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

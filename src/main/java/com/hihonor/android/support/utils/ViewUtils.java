/*
 * Stateless static helpers for window layout, the soft keyboard, night-mode detection and text
 * selection handles. adjustInputMethodDialog and hideKeyboard change window and keyboard state.
 * isShouldHideKeyboard decides from a touch whether the keyboard should be dismissed. The two
 * setTextSelectHandleColor overloads tint the handle drawables of a search field or of any
 * EditText.
 */
package com.hihonor.android.support.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.hihonor.uikit.hwsearchview.widget.HwSearchView;

public class ViewUtils {
    /**
     * adjustInputMethodDialog
     * @param activity activity
     */
    public static void adjustInputMethodDialog(Activity activity) {
        Window window = activity.getWindow();
        // Without a window nothing changes. The edited attributes only take effect once they are
        // written back through setAttributes.
        if (window != null) {
            WindowManager.LayoutParams in = window.getAttributes();
            // place the window on a bottom
            in.gravity = Gravity.BOTTOM;
            // resize the window when the keyboard is shown
            in.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
            window.setAttributes(in);
        }
    }
    /**
     * hide soft keyboard
     * @param view view int edittext
     */
    public static void hideKeyboard(View view) {
        // The keyboard is hidden for the view's window token. Focus is cleared only when the input
        // method service was obtained.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
            Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            view.clearFocus();
        }
    }

    /**
     * isAppNightMode
     */
    public static boolean isAppNightMode(Context context) {
        // 获取是否是夜间模式
        try {
            Configuration mConfiguration = context.getResources().getConfiguration();
            // The mask keeps only the night bits of uiMode, so other flags such as the UI type
            // don't affect the result. Any exception reports day mode.
            int currentMode = mConfiguration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
            return currentMode == Configuration.UI_MODE_NIGHT_YES;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * setTextSelectHandleColor
     */
    public static void setTextSelectHandleColor(HwSearchView.HwSearchAutoComplete hwSearchAutoComplete, int color) {
        if (hwSearchAutoComplete == null) {
            return;
        }

        // Each of the three handles (middle, left, right) is read, tinted with SRC_ATOP and set
        // back, so the view draws the tinted drawable. SRC_ATOP keeps the drawable's shape and
        // alpha while painting it with color.
        Drawable textSelectHandle = hwSearchAutoComplete.getTextSelectHandle();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        textSelectHandle.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandle(textSelectHandle);
        Drawable textSelectHandleLeft = hwSearchAutoComplete.getTextSelectHandleLeft();
        textSelectHandleLeft.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandleLeft(textSelectHandleLeft);
        Drawable textSelectHandleRight = hwSearchAutoComplete.getTextSelectHandleRight();
        textSelectHandleRight.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandleRight(textSelectHandleRight);
    }

    /**
     * setTextSelectHandleColor
     */
    public static void setTextSelectHandleColor(EditText hwSearchAutoComplete, int color) {
        if (hwSearchAutoComplete == null) {
            return;
        }

        // Same tinting as the HwSearchAutoComplete overload, for a plain EditText. TextView has
        // these handle getters and setters only from API level 29.
        Drawable textSelectHandle = hwSearchAutoComplete.getTextSelectHandle();
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_ATOP;
        textSelectHandle.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandle(textSelectHandle);
        Drawable textSelectHandleLeft = hwSearchAutoComplete.getTextSelectHandleLeft();
        textSelectHandleLeft.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandleLeft(textSelectHandleLeft);
        Drawable textSelectHandleRight = hwSearchAutoComplete.getTextSelectHandleRight();
        textSelectHandleRight.setColorFilter(color, mode);
        hwSearchAutoComplete.setTextSelectHandleRight(textSelectHandleRight);
    }

    /**
     * whether to response event to dispatchTouchEvent
     * @param eventView  view where event happened
     * @param ev event Object
     * @return true or false
     */
    public static boolean isShouldHideKeyboard(View eventView, MotionEvent ev) {
        // Only an EditText can trigger hiding; a touch on any other view returns false.
        if (eventView instanceof EditText) {
            int[] leftTop = {0, 0};
            eventView.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + eventView.getHeight();
            int right = left + eventView.getWidth();
            // Returns true when the touch lies outside the EditText's window bounds or exactly on
            // an edge. For a field at (100, 200) sized 300 by 50, a touch at x=250, y=220 is
            // inside and returns false, while x=100 sits on the left edge and returns true. The
            // bounds are in window coordinates, so the result is meaningful only when ev's
            // coordinates are relative to the same window.
            return !(ev.getX() > left) || !(ev.getX() < right) || !(ev.getY() > top) || !(ev.getY() < bottom);
        }
        return false;
    }
}

/*
 * Stand-in for the Honor UI kit bottom navigation bar
 * (com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView), which no registry
 * serves: a horizontal LinearLayout of menu items, each shown as a text under its icon. Items are
 * set with replaceMenuItem (an index past the end adds one); checking an item (setItemChecked or a
 * click) tells the listener which item was unselected, selected or reselected. Blur is a device
 * ability this host lacks, so setBlurEnable only records the wish.
 */
package com.hihonor.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.hihonor.uikit.phone.hwunifiedinteract.widget.HwKeyEventDetector;

public class HwBottomNavigationView extends LinearLayout {
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem menuItem, int index);

        void onBottomNavItemUnselected(MenuItem menuItem, int index);

        void onBottomNavItemReselected(MenuItem menuItem, int index);
    }

    private final Menu mMenu;
    private BottomNavListener mListener;
    private int mChecked = -1;
    private boolean mBlurEnable;

    public HwBottomNavigationView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HwBottomNavigationView(Context context, int style) {
        this(context, null, style);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        mMenu = new PopupMenu(context, this).getMenu();
        createKeyEventDetector();
    }

    public String getHonorWidgetName() {
        return HwBottomNavigationView.class.getName();
    }

    public HwKeyEventDetector createKeyEventDetector() {
        return null;
    }

    public void setBottomNavListener(BottomNavListener listener) {
        mListener = listener;
    }

    public void setBlurEnable(boolean blurEnable) {
        mBlurEnable = blurEnable;
    }

    /** Sets the title and icon of the item at index, adding items up to it as needed. */
    public void replaceMenuItem(CharSequence title, Drawable icon, int index, boolean isMessage) {
        while (mMenu.size() <= index) {
            int position = mMenu.size();
            mMenu.add(Menu.NONE, position, position, "");
            TextView itemView = new TextView(getContext());
            itemView.setGravity(Gravity.CENTER);
            itemView.setOnClickListener(v -> setItemChecked(position));
            addView(itemView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        MenuItem item = mMenu.getItem(index);
        item.setTitle(title);
        item.setIcon(icon);
        TextView itemView = (TextView) getChildAt(index);
        itemView.setText(title);
        itemView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, icon, null, null);
        itemView.setSelected(index == mChecked);
    }

    public void setItemChecked(int index) {
        if (index == mChecked) {
            if (mListener != null && index >= 0 && index < mMenu.size()) {
                mListener.onBottomNavItemReselected(mMenu.getItem(index), index);
            }
            return;
        }
        int old = mChecked;
        mChecked = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
        }
        if (mListener == null) {
            return;
        }
        if (old >= 0 && old < mMenu.size()) {
            mListener.onBottomNavItemUnselected(mMenu.getItem(old), old);
        }
        if (index < mMenu.size()) {
            mListener.onBottomNavItemSelected(index >= 0 ? mMenu.getItem(index) : null, index);
        }
    }
}

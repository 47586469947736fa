/*
 * Stand-in for the Honor UI kit bottom navigation bar (com.hihonor.uikit.hwbottomnavigationview.widget.HwBottomNavigationView),
 * which no registry serves: a row of items (icon over title) from the menu resource named by the layout's app:menu; one item
 * is checked at a time. A tap or setItemChecked checks an item and tells the listener (unselected for the old
 * item, then selected, or reselected for the same item).
 */
package com.hihonor.uikit.hwbottomnavigationview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.hihonor.uikit.hwunifiedinteract.widget.HwKeyEventDetector;

import java.util.ArrayList;
import java.util.List;

public class HwBottomNavigationView extends LinearLayout {
    private final List<MenuItem> menuItems = new ArrayList<>();
    private final Menu menu;
    private BottomNavListener bottomNavListener;
    private int checkedIndex = -1;
    private boolean blurEnable;

    public HwBottomNavigationView(Context context) {
        this(context, (AttributeSet) null);
    }

    public HwBottomNavigationView(Context context, int menuRes) {
        this(context, (AttributeSet) null);
        inflateMenu(menuRes);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        menu = new PopupMenu(context, this).getMenu();
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, new int[] {androidx.appcompat.R.attr.menu});
            int menuRes = array.getResourceId(0, 0);
            array.recycle();
            if (menuRes != 0) {
                inflateMenu(menuRes);
            }
        }
    }

    private void inflateMenu(int menuRes) {
        new MenuInflater(getContext()).inflate(menuRes, menu);
        for (int i = 0; i < menu.size(); i++) {
            addMenuItem(menu.getItem(i));
        }
    }

    private void addMenuItem(MenuItem item) {
        int index = menuItems.size();
        menuItems.add(item);
        LinearLayout itemView = new LinearLayout(getContext());
        // The item's view carries the menu item's id, as the platform's bottom navigation does.
        itemView.setId(item.getItemId());
        itemView.setOrientation(VERTICAL);
        itemView.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(getContext());
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        itemView.addView(icon, new LayoutParams(size, size));
        TextView title = new TextView(getContext());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        itemView.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        itemView.setOnClickListener(v -> setItemChecked(index));
        addView(itemView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        showItem(index);
    }

    private void showItem(int index) {
        MenuItem item = menuItems.get(index);
        LinearLayout itemView = (LinearLayout) getChildAt(index);
        ((ImageView) itemView.getChildAt(0)).setImageDrawable(item.getIcon());
        ((TextView) itemView.getChildAt(1)).setText(item.getTitle());
        itemView.setSelected(index == checkedIndex);
        itemView.setActivated(index == checkedIndex);
    }

    public String getHonorWidgetName() {
        return HwBottomNavigationView.class.getName();
    }

    public HwKeyEventDetector createKeyEventDetector() {
        return new HwKeyEventDetector(getContext());
    }

    /** Sets the title and icon of the item at index. */
    public void replaceMenuItem(CharSequence title, Drawable icon, int index, boolean showBadge) {
        if (index < 0 || index >= menuItems.size()) {
            return;
        }
        menuItems.get(index).setTitle(title).setIcon(icon);
        showItem(index);
    }

    /** Checks the item at index and tells the listener. */
    public void setItemChecked(int index) {
        if (index < 0 || index >= menuItems.size()) {
            return;
        }
        if (index == checkedIndex) {
            if (bottomNavListener != null) {
                bottomNavListener.onBottomNavItemReselected(menuItems.get(index), index);
            }
            return;
        }
        int old = checkedIndex;
        checkedIndex = index;
        if (old >= 0) {
            showItem(old);
            if (bottomNavListener != null) {
                bottomNavListener.onBottomNavItemUnselected(menuItems.get(old), old);
            }
        }
        showItem(index);
        if (bottomNavListener != null) {
            bottomNavListener.onBottomNavItemSelected(menuItems.get(index), index);
        }
    }

    public void setBottomNavListener(BottomNavListener listener) {
        bottomNavListener = listener;
    }

    public void setBlurEnable(boolean blurEnable) {
        this.blurEnable = blurEnable;
    }

    /** Told when an item is checked, checked again, or loses its check. */
    public interface BottomNavListener {
        void onBottomNavItemSelected(MenuItem menuItem, int index);

        void onBottomNavItemUnselected(MenuItem menuItem, int index);

        void onBottomNavItemReselected(MenuItem menuItem, int index);
    }
}
